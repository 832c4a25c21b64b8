package com.solbebex.user_Nb4D15.model;

/**
 * Comment kinds. getValue gives the text form, "AUDIO" or "TEXT".
 */
public enum CommentInfo$CommentType {

    CommentTypeAUDIO("AUDIO"),
    CommentTypeTEXT("TEXT");

    private String value;


    CommentInfo$CommentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
