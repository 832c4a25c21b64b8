/*
 * Holds one user's profile, relationship flags and counters, and converts it to and from JSON with
 * Jackson. fromNode reads an already parsed JsonNode tree and needs a fixed set of keys, while
 * fromParser streams tokens from a JsonParser and takes whichever known keys appear, in any order.
 * The nested UserJson.Serializer writes the same key names back out. Both readers pass follower,
 * following and register-time values to NumberUtils as text, whether the JSON holds a number or a
 * string.
 */
package com.solbebex.user_Nb4D15.model;

import com.solbebex.user_Nb4D15.service.CustomObjectMapper;
import com.solbebex.user_Nb4D15.utils.NumberUtils;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.io.Serializable;

/**
 * Mutable bean whose fields start at Java defaults and are filled by fromNode, fromParser or the
 * setters. Because it implements Serializable, Java serialization of a UserInfo with a non-null
 * config succeeds only if UserConfigInfo is serializable too.
 */
public class UserInfo implements Serializable {
    /**
     * Unlike the other avatar fields, both readers check for JSON null before reading it, and then
     * leave it null.
     */
    private String avatarHuge;

    private String avatarLarge;

    private String avatarMid;

    private String avatarSmall;

    private String background;

    private String backgroundMid;

    private String backgroundSmall;

    private boolean blocked;

    private boolean blocking;

    /**
     * 用户配置信息
     */
    private UserConfigInfo config;

    //是否已经关注了别人
    private boolean followed;

    /**
     * 是否关注了我
     */
    private boolean followedMe;

    /**
     * followerCount and followingCount are read as text and converted with NumberUtils.toInt in
     * both readers, but the serializer writes them as JSON numbers.
     */
    private int followerCount;
    private int followingCount;

    private String id;

    private String name;

    private String registerSource;

    /**
     * fromNode requires this key and converts it with NumberUtils.toLong; fromParser does the same
     * conversion when the key is present.
     */
    private long registerTime;

    private String signature;

    /**
     * Kept as a plain string; neither reader parses its content further.
     */
    private String statistics;

    /**
     * Optional in both readers and read as a number directly, without NumberUtils; the only setter
     * for it is setmTotalPlayedCount.
     */
    private long totalPlayedCount;

    private boolean verified;

    private String verifyInfo;

    /**
     * Fields read with a bare get() are required: if one is missing, get() returns null and the
     * asText() call throws NullPointerException. Fields guarded by has() are optional and keep
     * their Java default (null, false or 0) when absent; avatarHuge and verifyInfo, as in
     * fromParser, also when JSON null.
     */
    public static UserInfo fromNode(CustomObjectMapper mapper, JsonNode obj) {
        UserInfo user = new UserInfo();
        // hasNonNull treats a key holding JSON null like an absent key; backgroundMid below uses
        // has, so a JSON null there still reaches asText and is assigned.
        if (obj.hasNonNull("avatarHuge")) {
            user.avatarHuge = obj.get("avatarHuge").asText();
        }
        user.avatarLarge = obj.get("avatarLarge").asText();
        user.avatarMid = obj.get("avatarMid").asText();
        user.avatarSmall = obj.get("avatarSmall").asText();
        user.background = obj.get("background").asText();
        if (obj.has("backgroundMid")) {
            user.backgroundMid = obj.get("backgroundMid").asText();
        }
        user.backgroundSmall = obj.get("backgroundSmall").asText();
        user.followed = obj.get("followed").asBoolean();
        // Worked case: {"followerCount": 12} and {"followerCount": "12"} both give asText "12", so
        // NumberUtils.toInt receives the same input either way.
        user.followerCount = NumberUtils.toInt(obj.get("followerCount").asText());
        user.followingCount = NumberUtils.toInt(obj.get("followingCount").asText());
        user.id = obj.get("id").asText();
        user.name = obj.get("name").asText();
        user.signature = obj.get("signature").asText();
        user.verified = obj.get("verified").asBoolean();
        if (obj.hasNonNull("verifyInfo")) {
            user.verifyInfo = obj.get("verifyInfo").asText();
        }
        if (obj.has("registerSource")) {
            user.registerSource = obj.get("registerSource").asText();
        }
        if (obj.has("blocked")) {
            user.blocked = obj.get("blocked").asBoolean();
        }
        if (obj.has("blocking")) {
            user.blocking = obj.get("blocking").asBoolean();
        }
        if (obj.has("config")) {
            try {
                // config is bound as a whole object through the mapper's data binding rather than
                // field by field; it is the only step in fromNode wrapped in a catch.
                user.config = mapper.treeToValue(obj.get("config"), UserConfigInfo.class);
            } catch (Exception e) {
                // On a binding failure the stack trace is printed, config stays null and the rest
                // of the user is still built and returned.
                e.printStackTrace();
            }
        }
        if (obj.has("followedMe")) {
            user.followedMe = obj.get("followedMe").asBoolean();
        }
        if (obj.has("totalPlayedCount")) {
            user.totalPlayedCount = obj.get("totalPlayedCount").asLong();
        }
        if (obj.has("statistics")) {
            user.statistics = obj.get("statistics").asText();
        }
        // Read last with a bare get, so a missing registerTime throws only after every other field
        // was assigned, and the half-filled user is never returned.
        user.registerTime = NumberUtils.toLong(obj.get("registerTime").asText());
        return user;
    }

    /**
     * Expects the parser on the object's START_OBJECT token, or on VALUE_NULL, in which case it
     * returns null without advancing. Each loop turn reads a FIELD_NAME, advances once to its
     * value and stores it, so the loop stops on the object's END_OBJECT. The instance is created
     * on the first field name, so an empty object {} also yields null. Keys match
     * case-sensitively, and a repeated key overwrites the earlier value.
     */
    public static UserInfo fromParser(JsonParser jp) throws JsonParseException, IOException {
        String fieldName = null;
        UserInfo userInfo = null;
        if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
            return userInfo;
        } else {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                fieldName = jp.getCurrentName();
                if (fieldName != null) {
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                    }
                    // Every branch below calls nextToken exactly once to move from the FIELD_NAME
                    // to its value before reading, which keeps the loop's own nextToken landing on
                    // the next FIELD_NAME or the closing END_OBJECT.
                    if ("id".equals(fieldName)) {
                        jp.nextToken();
                        userInfo.id = jp.getText();
                    } else {
                        if ("avatarHuge".equals(fieldName)) {
                            // The advance and the null test happen in one step; a JSON null leaves
                            // avatarHuge null, as in fromNode.
                            if (jp.nextToken() != JsonToken.VALUE_NULL) {
                                userInfo.avatarHuge = jp.getText();
                            }
                        } else if ("avatarLarge".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.avatarLarge = jp.getText();
                        } else if ("avatarMid".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.avatarMid = jp.getText();
                        } else if ("avatarSmall".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.avatarSmall = jp.getText();
                        } else if ("background".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.background = jp.getText();
                        } else if ("backgroundMid".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.backgroundMid = jp.getText();
                        } else if ("backgroundSmall".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.backgroundSmall = jp.getText();
                        } else if ("followed".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.followed = jp.getBooleanValue();
                        } else if ("blocked".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.blocked = jp.getBooleanValue();
                        } else if ("blocking".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.blocking = jp.getBooleanValue();
                        } else if ("followerCount".equals(fieldName)) {
                            jp.nextToken();
                            // getText returns the token's text for both a number and a string, so
                            // 12 and "12" both reach NumberUtils.toInt as "12".
                            userInfo.followerCount = NumberUtils.toInt(jp.getText());
                        } else if ("followingCount".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.followingCount = NumberUtils.toInt(jp.getText());
                        } else if ("name".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.name = jp.getText();
                        } else if ("signature".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.signature = jp.getText();
                        } else if ("verified".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.verified = jp.getBooleanValue();
                        } else if ("verifyInfo".equals(fieldName)) {
                            if (jp.nextToken() != JsonToken.VALUE_NULL) {
                                userInfo.verifyInfo = jp.getText();
                            }
                        } else if ("registerSource".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.registerSource = jp.getText();
                        } else if ("registerTime".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.registerTime = NumberUtils.toLong(jp.getText());
                        } else if ("config".equals(fieldName)) {
                            jp.nextToken();
                            // The parser now sits on the config value, and UserConfigInfo.parse
                            // reads it from there.
                            userInfo.config = UserConfigInfo.parse(jp);
                        } else if ("followedMe".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.followedMe = jp.getBooleanValue();
                        } else if ("totalPlayedCount".equals(fieldName)) {
                            jp.nextToken();
                            // Read as a numeric token with getLongValue; unlike the counts above
                            // it does not go through NumberUtils.
                            userInfo.totalPlayedCount = jp.getLongValue();
                        } else if ("statistics".equals(fieldName)) {
                            jp.nextToken();
                            userInfo.statistics = jp.getText();
                        } else {
                            jp.skipChildren();
                        }
                    }
                }
            }
        }
        // Null when the parser held no field at all, as well as for a JSON null.
        return userInfo;
    }


    public String getAvatarHuge() {
        return avatarHuge;
    }

    public String getAvatarLarge() {
        return avatarLarge;
    }

    public String getAvatarMid() {
        return avatarMid;
    }

    public String getAvatarSmall() {
        return avatarSmall;
    }

    public String getBackground() {
        return background;
    }

    public String getBackgroundMid() {
        return backgroundMid;
    }

    public String getBackgroundSmall() {
        return backgroundSmall;
    }

    /**
     * Boolean getters use the get prefix rather than is; the serializer calls them directly.
     */
    public boolean getBlocked() {
        return blocked;
    }

    public boolean getBlocking() {
        return blocking;
    }

    public UserConfigInfo getConfig() {
        return config;
    }

    public boolean getFollowed() {
        return followed;
    }

    public boolean getFollowedMe() {
        return followedMe;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegisterSource() {
        return registerSource;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatistics() {
        return statistics;
    }

    public long getTotalPlayedCount() {
        return totalPlayedCount;
    }

    public boolean getVerified() {
        return verified;
    }

    public String getVerifyInfo() {
        return verifyInfo;
    }

    public void setAvatarHuge(String avatarHuge) {
        this.avatarHuge = avatarHuge;
    }

    public void setAvatarLarge(String avatarLarge) {
        this.avatarLarge = avatarLarge;
    }

    public void setAvatarMid(String avatarMid) {
        this.avatarMid = avatarMid;
    }

    public void setAvatarSmall(String avatarSmall) {
        this.avatarSmall = avatarSmall;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBackgroundMid(String backgroundMid) {
        this.backgroundMid = backgroundMid;
    }

    public void setBackgroundSmall(String backgroundSmall) {
        this.backgroundSmall = backgroundSmall;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void setConfig(UserConfigInfo config) {
        this.config = config;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFollowedMe(boolean followedMe) {
        this.followedMe = followedMe;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegisterSource(String registerSource) {
        this.registerSource = registerSource;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setVerifyInfo(String verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    /**
     * Sets totalPlayedCount, which has no setter under its own name; the readers assign the field
     * directly.
     */
    public void setmTotalPlayedCount(long totalPlayCount) {
        this.totalPlayedCount = totalPlayCount;
    }

    /**
     * Each constant carries a string returned by getValue; nothing in this class refers to the
     * enum.
     */
    public static enum UserType {
        UserTypeHelios("Helios"), UserTypeWeibo("Weibo"), UserTypeQQConnect("QQConnect"), UserTypeRenren("Renren");
        private String value;

        UserType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Only holds the nested Serializer; it has no members of its own.
     */
    public static class UserJson {
        /**
         * Raw JsonSerializer for UserInfo; serialize casts its argument, so any other type passed
         * in raises ClassCastException.
         */
        public static class Serializer extends JsonSerializer {

            /**
             * Writes every field in a fixed order, id first, under the same keys the readers
             * match; no field is skipped, so unset booleans and numbers appear as false or 0.
             */
            public void writeUserInfo(UserInfo value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
                jgen.writeStartObject();
                jgen.writeStringField("id", value.getId());
                jgen.writeStringField("avatarHuge", value.getAvatarHuge());
                jgen.writeStringField("avatarLarge", value.getAvatarLarge());
                jgen.writeStringField("avatarMid", value.getAvatarMid());
                jgen.writeStringField("avatarSmall", value.getAvatarSmall());
                jgen.writeStringField("background", value.getBackground());
                jgen.writeStringField("backgroundMid", value.getBackgroundMid());
                jgen.writeStringField("backgroundSmall", value.getBackgroundSmall());
                jgen.writeBooleanField("followed", value.getFollowed());
                jgen.writeBooleanField("blocked", value.getBlocked());
                jgen.writeBooleanField("blocking", value.getBlocking());
                jgen.writeNumberField("followerCount", value.getFollowerCount());
                jgen.writeNumberField("followingCount", value.getFollowingCount());
                jgen.writeStringField("name", value.getName());
                jgen.writeStringField("signature", value.getSignature());
                jgen.writeBooleanField("verified", value.getVerified());
                jgen.writeStringField("verifyInfo", value.getVerifyInfo());
                jgen.writeStringField("registerSource", value.getRegisterSource());
                jgen.writeNumberField("registerTime", value.getRegisterTime());
                // config goes through writeObjectField, which hands it to the generator's codec
                // instead of writing its fields here.
                jgen.writeObjectField("config", value.getConfig());
                jgen.writeBooleanField("followedMe", value.getFollowedMe());
                jgen.writeNumberField("totalPlayedCount", value.getTotalPlayedCount());
                jgen.writeStringField("statistics", value.getStatistics());
                jgen.writeEndObject();
            }

            @Override
            public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
                writeUserInfo((UserInfo) value, jgen, provider);
            }


        }
    }
}
