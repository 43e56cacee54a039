/*
 * Opens a product in the channel its type selects: a WeChat mini program, Taobao through the
 * AliBaiChuan helper, or an in-app web page. The lazily created singleton holds no state, and
 * openProduct only reads the product and hands off to the other helpers.
 */
package com.fenbevia.jsq.util;

import android.app.Activity;
import android.text.TextUtils;

import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.concrete.base.bean.Product;

public class ShopUtil {
    private static ShopUtil instance;
    public static final int TYPE_MINI_PROGRAM = 1;
    public static final int TYPE_TAOBAO = 2;
    public static final int TYPE_WEB = 3;

    private ShopUtil() {

    }

    public static ShopUtil getInstance() {
        if (instance == null) {
            synchronized (ShopUtil.class) {
                if (instance == null) {
                    instance = new ShopUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the product.
     *
     * @param activity The current activity context.
     * @param product  The product information.
     */
    public void openProduct(Activity activity, Product product) {
        int type = product.getType();
        switch (type) {
            // The product URL is passed as the page path inside the default mini program.
            case TYPE_MINI_PROGRAM:
                WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(activity, product.getUrl());
                break;
            case TYPE_TAOBAO:
            // Type 0 is treated the same as Taobao.
            case 0:
                // With an item id the detail page is opened; without one, the product URL is
                // opened instead.
                if (!TextUtils.isEmpty(product.getItemId())) {
                    AliBaiChuanUtil.getInstance().openDetailPage(activity, product.getItemId(), "taobao", product.getpId(),
                            "", "", product.getSellerId());
                } else {
                    AliBaiChuanUtil.getInstance().openUrl(activity, product.getUrl(), "taobao", "", "", "", "");
                }
                break;
            case TYPE_WEB:
                // Relative URLs are joined onto the server URL before the page is opened.
                activity.startActivity(BaseWebActivity.createIntent(activity, UrlUtil.resolveUrl(product.getUrl())));
                break;
            // Any other type does nothing.
            default:
                break;
        }
    }
}
