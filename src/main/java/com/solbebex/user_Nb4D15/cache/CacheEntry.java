/*
 * Holds one cache key's value sizes and files. The lengths array is sized to the cache's
 * valueCount. Value i lives in the cache directory as a clean file named key.i and a temporary
 * dirty file named key.i.tmp.
 */
package com.solbebex.user_Nb4D15.cache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class CacheEntry {
    final String key;

    final long[] lengths;

    boolean readable;

    DiskLruCache.Editor currentEditor;

    long sequenceNumber;
    final DiskLruCache cache;

    CacheEntry(DiskLruCache cache, String key) {
        this.cache = cache;
        this.key = key;
        this.lengths = new long[cache.valueCount];
    }

    /** Set lengths using decimal numbers like "10123". */
    private void setLengths(String[] strings) throws IOException {
        // A count other than valueCount, or any entry that is not a decimal number, rejects the
        // whole line. Entries parsed before a bad one stay written in lengths.
        if (strings.length != this.cache.valueCount) {
            throw invalidLengths(strings);
        }

        try {
            for (int i = 0; i < strings.length; i++) {
                lengths[i] = Long.parseLong(strings[i]);
            }
        } catch (NumberFormatException e) {
            throw invalidLengths(strings);
        }
    }

    /**
     * Always throws the IOException itself, so the throw at each call site is never reached. The
     * message lists the rejected strings.
     */
    private IOException invalidLengths(String[] strings) throws IOException {
        throw new IOException("unexpected journal line: " + Arrays.toString(strings));
    }

    public File getCleanFile(int i) {
        return new File(this.cache.directory, this.key + "." + i);
    }

    /**
     * Prefixes each length with a space, so lengths {10, 5} give " 10 5".
     */
    public String getLengths() {
        StringBuilder result = new StringBuilder();
        for (long size : lengths) {
            result.append(' ').append(size);
        }
        return result.toString();
    }

    public File getDirtyFile(int i) {
        return new File(this.cache.directory, this.key + "." + i + ".tmp");
    }
}
