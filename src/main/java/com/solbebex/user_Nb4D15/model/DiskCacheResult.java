/*
 * Holds a single BaseListResponse, set and read through a plain getter and setter.
 */
package com.solbebex.user_Nb4D15.model;

public class DiskCacheResult {

    private BaseListResponse baseListResponse;


    public BaseListResponse getBaseListResponse() {
        return this.baseListResponse;
    }

    public void setBaseListResponse(BaseListResponse baseListResponse) {
        this.baseListResponse = baseListResponse;
    }
}
