/*
 * Holds one untyped list behind getPList and setPList; the nested listJson class is empty.
 */
package com.solbebex.user_Nb4D15.model;

import java.util.List;

public class PListInfo {

    private List pList;

    public List getPList() {
        return pList;
    }

    public void setPList(List pList) {
        this.pList = pList;
    }

    public static class listJson {
    }
}
