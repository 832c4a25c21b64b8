/*
 * Feed ad item model, plus a loader that reads a list of ads from a JSON file. loadFromFile opens
 * the file through an 8192-byte buffer and makes a Jackson parser. It builds an anonymous
 * BaseListResponse whose parseItem calls parse, then runs parseResponseBody with "ads" as the list
 * key. The parsed ads therefore end up in that response's LooseListResponse list. parse reads one
 * ad object's "image", "id", "statistics" and nested "gotoPage", which GotoPageInfo.parse handles.
 */
package com.solbebex.user_Nb4D15.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

public class FeedAdItemInfo implements Serializable {

    /**
     * Returns null when opening or parsing throws, such as for a missing file or malformed JSON.
     * On success it returns the response, whose LooseListResponse may still hold no items.
     */
    public static BaseListResponse loadFromFile(File file) {
        BaseListResponse response = null;
        FileInputStream fileStream = null;
        BufferedInputStream bufferedStream = null;

        BaseListResponse result;
        try {
            try {
                fileStream = new FileInputStream(file);
                bufferedStream = new BufferedInputStream(fileStream, 8192);
                JsonParser parser = (new JsonFactory()).createJsonParser(bufferedStream);
                response = new BaseListResponse() {
                    // Parse and IO errors are printed and null is returned, so parseList adds
                    // nothing for that item.
                    public FeedAdItemInfo parseFeedAdItem(JsonParser parser) {
                        FeedAdItemInfo item = null;

                        try {
                            item = FeedAdItemInfo.parse(parser);
                            return item;
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return item;
                    }

                    // Left empty, so items are kept only in the list that parseList stores in the
                    // LooseListResponse.
                    public void addFeedAdItem(FeedAdItemInfo item) {
                    }

                    @Override
                    public void addItem(Object item) {
                        this.addFeedAdItem((FeedAdItemInfo)item);
                    }

                    @Override
                    public Object parseItem(JsonParser parser) {
                        return this.parseFeedAdItem(parser);
                    }
                };
                // The "ads" name tells parseResponse which key under "response" holds the list
                // object.
                response.parseResponseBody(parser, "ads");
                parser.close();
                result = response;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } finally {
            // Runs after both the success path and the early returns, closing the buffered stream
            // before the file stream it wraps.
            if(bufferedStream != null) {
                try {
                    bufferedStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }

    /**
     * Expects the parser on an ad's START_OBJECT. It returns null for a JSON null or an empty
     * object, because the instance is created on the first key.
     */
    public static FeedAdItemInfo parse(JsonParser parser) throws IOException {
        FeedAdItemInfo info = null;
        if(parser.getCurrentToken() != JsonToken.VALUE_NULL) {
            while(parser.nextToken() != JsonToken.END_OBJECT) {
                String key = parser.getCurrentName();
                if(key != null) {
                    if(info == null) {
                        info = new FeedAdItemInfo();
                    }

                    if("image".equals(key)) {
                        parser.nextToken();
                        info.setImage(parser.getText());
                    } else if("gotoPage".equals(key)) {
                        parser.nextToken();
                        info.setGotoPage(GotoPageInfo.parse(parser));
                    } else if("id".equals(key)) {
                        parser.nextToken();
                        // Read as an int, so "id": 42 stores 42.
                        info.setId(parser.getIntValue());
                    } else if("statistics".equals(key)) {
                        parser.nextToken();
                        info.setStatistics(parser.getText());
                    } else {
                        parser.skipChildren();
                    }
                }
            }
        }

        return info;
    }

    private GotoPageInfo gotoPage;
    private int id;
    private String image;
    private String statistics;


    public GotoPageInfo getGotoPage() {
        return this.gotoPage;
    }

    public int getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public String getStatistics() {
        return this.statistics;
    }

    public void setGotoPage(GotoPageInfo gotoPage) {
        this.gotoPage = gotoPage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }
}
