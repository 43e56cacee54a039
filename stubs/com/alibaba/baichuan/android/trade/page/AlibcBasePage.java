// Stand-in for the Alibaba Baichuan trade SDK's AlibcBasePage (not served by the registry): a shop
// page named by an id rather than a URL.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    final String id;

    AlibcBasePage(String id) {
        this.id = id;
    }
}
