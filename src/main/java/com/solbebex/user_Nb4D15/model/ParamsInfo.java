/*
 * A key and a value, both strings, set and read through plain getters and setters, with no checks
 * on either.
 */
package com.solbebex.user_Nb4D15.model;

public class ParamsInfo {

    private String key;
    private String value;


    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
