// Stand-in for the Alibaba Baichuan trade SDK's AlibcShowParams (not served by the registry): how
// and in which client app a page is shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private OpenType openType;
    private String clientType;

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
