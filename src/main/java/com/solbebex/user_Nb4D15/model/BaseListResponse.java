/*
 * Abstract base for streaming Jackson parsing of a cursor-paged list. parseResponseBody finds the
 * "response" key, parseResponse reads its "timestamp" and the object named by listName, and
 * parseList fills a new LooseListResponse with items, "nextCursorId" and "hasMore". Subclasses
 * supply parseItem, which reads one item at the current token, and addItem, which receives each
 * non-null item as it is read.
 */
package com.solbebex.user_Nb4D15.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public abstract class BaseListResponse {

    /**
     * Replaced by a new instance on each parseResponse call before parseList writes to it.
     */
    private LooseListResponse looseListResponse;
    private long timestamp;

    /**
     * Expects the parser on the list object's START_OBJECT and leaves it on that object's
     * END_OBJECT; a JSON null reads nothing and leaves the list unset.
     */
    private void parseList(JsonParser parser) throws JsonParseException, IOException {
        if(parser.getCurrentToken() != JsonToken.VALUE_NULL) {
            ArrayList list = new ArrayList();

            while(parser.nextToken() != JsonToken.END_OBJECT) {
                String key = parser.getCurrentName();
                if(key != null) {
                    if("list".equals(key)) {
                        // move onto START_ARRAY (or a JSON null, which adds no items)
                        parser.nextToken();
                        // For a null list the loop ends at once. Otherwise parseItem must leave
                        // the parser on the element's last token so nextToken reaches the next
                        // element or END_ARRAY; [{..},{..}] gives two calls.
                        while(parser.getCurrentToken() != JsonToken.VALUE_NULL && parser.nextToken() != JsonToken.END_ARRAY) {
                            Object item = this.parseItem(parser);
                            if(item != null) {
                                this.addItem(item);
                                list.add(item);
                            }
                        }
                    }

                    if("nextCursorId".equals(key)) {
                        if(parser.nextToken() != JsonToken.VALUE_NULL) {
                            this.looseListResponse.setNextCursorId(parser.getText());
                        }
                    } else if("hasMore".equals(key)) {
                        parser.nextToken();
                        this.looseListResponse.setHasMore(parser.getBooleanValue());
                    } else {
                        parser.skipChildren();
                    }
                }
            }

            // Set even when no items were read, so a list object without items yields an empty
            // list.
            this.looseListResponse.setList(list);
        }
    }

    public abstract void addItem(Object item);

    public abstract Object parseItem(JsonParser parser);

    /**
     * Expects the parser on the "response" field name; nextToken moves onto its value, and a JSON
     * null leaves a new, empty LooseListResponse.
     */
    public void parseResponse(JsonParser parser, String listName) throws JsonParseException, IOException {
        this.looseListResponse = new LooseListResponse();
        if(parser.nextToken() != JsonToken.VALUE_NULL) {
            while(parser.nextToken() != JsonToken.END_OBJECT) {
                String key = parser.getCurrentName();
                if(key != null) {
                    if(listName.equals(key) && parser.getCurrentToken() != JsonToken.VALUE_NULL) {
                        parser.nextToken();
                        this.parseList(parser);
                    } else if("timestamp".equals(key)) {
                        parser.nextToken();
                        this.timestamp = parser.getLongValue();
                    } else {
                        parser.skipChildren();
                    }
                }
            }
        }
    }

    /**
     * An unhandled key is met twice: on its field name, where skipChildren does nothing, and on
     * its value, which still reports that name, so a nested value is then skipped whole.
     */
    public void parseResponseBody(JsonParser parser, String listName) throws JsonParseException, IOException {
        while(parser.nextToken() != JsonToken.END_OBJECT) {
            String key = parser.getCurrentName();
            if(key != null && "response".equals(key)) {
                this.parseResponse(parser, listName);
            } else if(key != null) {
                parser.skipChildren();
            }
        }
    }

    public LooseListResponse getLooseListResponse() {
        return this.looseListResponse;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setLooseListResponse(LooseListResponse looseListResponse) {
        this.looseListResponse = looseListResponse;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
