// Stand-in for the Alibaba Baichuan trade SDK's AlibcDetailPage (not served by the registry): the
// detail page of one item.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {

    public AlibcDetailPage(String itemId) {
        super(itemId);
    }
}
