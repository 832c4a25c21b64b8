package com.solbebex.user_Nb4D15.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A size-bounded cache of files in one directory. Each key has valueCount values, stored as
 * "key.i"; a value being written is "key.i.tmp" until its editor commits. Entries are kept in
 * access order and the least recently used are deleted once the total size passes maxSize. The
 * order survives a restart through the files' modification times, which every read refreshes.
 */
public final class DiskLruCache {
    final File directory;
    final int valueCount;
    private final long maxSize;
    private long size;
    private final LinkedHashMap<String, CacheEntry> lruEntries = new LinkedHashMap<String, CacheEntry>(0, 0.75f, true);

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /** Opens the cache in directory (created when missing) with the entries already stored there. */
    public static DiskLruCache open(File directory, int valueCount, long maxSize) {
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        directory.mkdirs();
        cache.readDirectory();
        cache.trimToSize();
        return cache;
    }

    /**
     * Rebuilds the entries from the files, oldest first. Left-over dirty files of an interrupted
     * write are deleted, and so are the values of entries that miss one of their values.
     */
    private void readDirectory() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            int index = -1;
            if (!name.endsWith(".tmp") && dot > 0) {
                try {
                    index = Integer.parseInt(name.substring(dot + 1));
                } catch (NumberFormatException e) {
                    index = -1;
                }
            }
            if (index < 0 || index >= valueCount) {
                file.delete();
                continue;
            }
            String key = name.substring(0, dot);
            CacheEntry entry = lruEntries.get(key);
            if (entry == null) {
                entry = new CacheEntry(this, key);
                lruEntries.put(key, entry);
            }
            entry.lengths[index] = file.length();
            size += file.length();
        }
        List<String> incomplete = new ArrayList<String>();
        for (CacheEntry entry : lruEntries.values()) {
            entry.readable = true;
            for (int i = 0; i < valueCount; i++) {
                entry.readable &= entry.getCleanFile(i).exists();
            }
            if (!entry.readable) {
                incomplete.add(entry.key);
            }
        }
        for (String key : incomplete) {
            remove(key);
        }
    }

    /** The value at index of key, or null when the entry is missing or not yet committed. */
    public synchronized InputStream get(String key, int index) {
        CacheEntry entry = lruEntries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }
        File file = entry.getCleanFile(index);
        file.setLastModified(System.currentTimeMillis());
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // deleted behind the cache's back
            remove(key);
            return null;
        }
    }

    /** An editor for key, or null while another edit of the same key is running. */
    public synchronized Editor edit(String key) {
        CacheEntry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new CacheEntry(this, key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        return editor;
    }

    /**
     * A successful edit turns each written dirty file into the clean value; a failed one deletes
     * them. An entry that was never committed is dropped.
     */
    private synchronized void completeEdit(Editor editor, boolean success) {
        CacheEntry entry = editor.entry;
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success && dirty.exists()) {
                File clean = entry.getCleanFile(i);
                clean.delete();
                dirty.renameTo(clean);
                size += clean.length() - entry.lengths[i];
                entry.lengths[i] = clean.length();
            } else {
                dirty.delete();
            }
        }
        entry.currentEditor = null;
        if (success) {
            entry.readable = true;
        } else if (!entry.readable) {
            lruEntries.remove(entry.key);
        }
        trimToSize();
    }

    /** Deletes the values of key; an entry being edited is kept. */
    public synchronized boolean remove(String key) {
        CacheEntry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            entry.getCleanFile(i).delete();
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        lruEntries.remove(key);
        return true;
    }

    /** Deletes least recently used entries until the total size is within maxSize. */
    private synchronized void trimToSize() {
        Iterator<String> keys = new ArrayList<String>(lruEntries.keySet()).iterator();
        while (size > maxSize && keys.hasNext()) {
            remove(keys.next());
        }
    }

    /** Deletes every entry that is not being edited. */
    public synchronized void clear() {
        for (String key : new ArrayList<String>(lruEntries.keySet())) {
            remove(key);
        }
    }

    /** Writes the values of one entry; commit or abort ends the edit. */
    public final class Editor {
        final CacheEntry entry;

        private Editor(CacheEntry entry) {
            this.entry = entry;
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            directory.mkdirs();
            return new FileOutputStream(entry.getDirtyFile(index));
        }

        public void commit() {
            completeEdit(this, true);
        }

        public void abort() {
            completeEdit(this, false);
        }
    }
}
