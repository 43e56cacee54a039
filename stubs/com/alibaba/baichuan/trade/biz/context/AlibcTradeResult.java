// Stand-in for the Alibaba Baichuan trade SDK's AlibcTradeResult (not served by the registry): a
// finished trade. The app reads nothing from it, and the stand-in makes no trades.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
