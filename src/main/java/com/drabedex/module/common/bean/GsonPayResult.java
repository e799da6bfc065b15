/*
 * Extends the base pay result with a data payload held as a DataResult.
 */
package com.drabedex.module.common.bean;

public class GsonPayResult extends BasePayResult {

    private DataResult data;

    public DataResult getData() {
        return data;
    }

    public void setData(DataResult data) {
        this.data = data;
    }

}
