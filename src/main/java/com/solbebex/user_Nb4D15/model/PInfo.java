/*
 * Mutable holder for a single string p, with a getter and setter.
 */
package com.solbebex.user_Nb4D15.model;

public class PInfo {

    private String p;


    public String getP() {
        return this.p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
