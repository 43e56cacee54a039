// Stand-in for the Alibaba Baichuan trade SDK's AlibcShopPage (not served by the registry): the page
// of one shop.
package com.alibaba.baichuan.android.trade.page;

public class AlibcShopPage extends AlibcBasePage {

    public AlibcShopPage(String shopId) {
        super(shopId);
    }
}
