// Stand-in for the Alibaba Baichuan trade SDK's OpenType (not served by the registry): how a page is
// opened; Native prefers the shop's own app.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}
