package com.fenbevia.jsq.util;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens Taobao goods, shops and pages through the Baichuan trade SDK, in the Taobao app when it
 * is installed (clientType "taobao"), with the rebate ids (pId, aId, taoKeAppKey, sellerId)
 * attached.
 */
public class AliBaiChuanUtil {
    private static AliBaiChuanUtil instance;

    /**
     * Results are only logged; the SDK shows its own failure pages.
     */
    private final AlibcTradeCallback tradeCallback = new AlibcTradeCallback() {
        @Override
        public void onTradeSuccess(AlibcTradeResult result) {
            LogUtil.log("alibc_trade", "success");
        }

        @Override
        public void onFailure(int code, String msg) {
            LogUtil.error("alibc_trade", "code : " + code + " msg : " + msg);
        }
    };

    private AliBaiChuanUtil() {
    }

    public static synchronized AliBaiChuanUtil getInstance() {
        if (instance == null) {
            instance = new AliBaiChuanUtil();
        }
        return instance;
    }

    /**
     * Opens the goods detail page of itemId.
     */
    public void openDetailPage(Activity activity, String itemId, String clientType, String pId, String aId,
                               String taoKeAppKey, String sellerId) {
        openPage(activity, new AlibcDetailPage(itemId), "detail", clientType, pId, aId, taoKeAppKey, sellerId);
    }

    public void showShop(Activity activity, String shopId, String clientType, String pId, String aId,
                         String taoKeAppKey, String sellerId) {
        openPage(activity, new AlibcShopPage(shopId), "shop", clientType, pId, aId, taoKeAppKey, sellerId);
    }

    /**
     * Opens a Taobao url in the SDK's own page.
     */
    public void openUrl(Activity activity, String url, String clientType, String pId, String aId,
                        String taoKeAppKey, String sellerId) {
        AlibcTrade.openByUrl(activity, "", url, null, null, null, createNativeShowParams(clientType),
                createTaokeParams(activity, pId, aId, taoKeAppKey, sellerId), new HashMap<String, String>(),
                tradeCallback);
    }

    /**
     * Loads a Taobao url in the given web view of the app.
     */
    public void openUrlPage(Activity activity, String title, String url, WebView webView, AlibcShowParams showParams,
                            AlibcTaokeParams taokeParams, Map<String, String> trackParams) {
        AlibcTrade.openByUrl(activity, title, url, webView, new WebViewClient(), new WebChromeClient(), showParams,
                taokeParams, trackParams, tradeCallback);
    }

    /**
     * Show parameters that prefer the native client named by clientType, e.g. "taobao".
     */
    public AlibcShowParams createNativeShowParams(String clientType) {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType(clientType);
        return showParams;
    }

    /**
     * Rebate parameters: pId is the promotion id and aId the ad zone id; the Taoke app key and the
     * seller id travel as extra parameters.
     */
    public AlibcTaokeParams createTaokeParams(Context context, String pId, String aId, String taoKeAppKey,
                                              String sellerId) {
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(pId, "", "");
        taokeParams.setAdzoneid(aId);
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("taokeAppkey", taoKeAppKey);
        extraParams.put("sellerId", sellerId);
        taokeParams.setExtraParams(extraParams);
        return taokeParams;
    }

    private void openPage(Activity activity, AlibcBasePage page, String bizCode, String clientType, String pId,
                          String aId, String taoKeAppKey, String sellerId) {
        AlibcTrade.openByBizCode(activity, page, null, null, null, bizCode, createNativeShowParams(clientType),
                createTaokeParams(activity, pId, aId, taoKeAppKey, sellerId), new HashMap<String, String>(),
                tradeCallback);
    }
}
