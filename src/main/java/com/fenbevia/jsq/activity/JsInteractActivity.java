/*
 * Bridges a hosted H5 page and native Android code: the page calls appHandler with a JSON string
 * naming a method and its params, and appHandler invokes the public, JsInterface-annotated method
 * of that name on this activity by reflection. Most handlers read their fields with opt defaults,
 * then post the work to the WebView's handler so it runs on the UI thread. Results go back to the
 * page through callH5Handler, built by buildMethodJson and run by runJavascript. Payment orders
 * finish in onParsed, and the pay outcome comes back as local broadcasts. The receiver for those
 * broadcasts is registered in onCreate and removed in onDestroy.
 */
package com.fenbevia.jsq.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.bytedance.applog.GameReportHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.JsInterface;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.PayOrder;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.base.request.DieticianOrderReq;
import com.fenbevia.jsq.concrete.base.request.ShareNotifierReq;
import com.fenbevia.jsq.concrete.base.request.VipOrderReqV3;
import com.fenbevia.jsq.concrete.entrance.login.wx.SendAuthReq;
import com.fenbevia.jsq.concrete.main.dietary.PlanDetailActivity;
import com.fenbevia.jsq.concrete.main.shop.ShopActivity;
import com.fenbevia.jsq.concrete.main.vip.RecipeDetailsGBHGActivity;
import com.fenbevia.jsq.concrete.main.vip.RecipeDetailsGIActivity;
import com.fenbevia.jsq.concrete.main.vip.RecipeDetailsYSTActivity;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.main.vip.product.ProductFragment;
import com.fenbevia.jsq.concrete.mine.SendActivateCodeActivity;
import com.fenbevia.jsq.concrete.mine.ShareAppFragment;
import com.fenbevia.jsq.concrete.mine.ShareRewardWXQRCodeFragment;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.util.AliBaiChuanUtil;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.PayUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.util.WXMiniProgramUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public abstract class JsInteractActivity extends UpLoadCompactActivity {
    /**
     * Quotes the whole JSON text, so the page's h5Handler gets one string argument, not an object.
     * For example, {"method":"m","params":{}} is sent as
     * h5Handler("{\"method\":\"m\",\"params\":{}}").
     */
    protected void callH5Handler(JSONObject methodJson) {
        runJavascript(String.format(Locale.CHINA, "h5Handler(%1$s)", JSONObject.quote(methodJson.toString())));
    }

    /**
     * Hides both the right-side text and the right-side icon. The cast requires that the WebView
     * was created with this activity as its context; otherwise it throws ClassCastException on the
     * UI thread.
     */
    @JsInterface
    public void hideShareButton(JSONObject object) {
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                ((JsInteractActivity) getWebView().getContext()).setRightTextVisible(false);
                ((JsInteractActivity) getWebView().getContext()).setRightIconVisible(false);
            }
        });
    }

    @JsInterface
    public void gameReportEventPurchase(JSONObject object) {
        // A missing field falls back to a fixed default: count 1, channel "wechat", currency "¥",
        // isSucceed false, amount 0.
        final String type = object.optString("type", "");
        final String name = object.optString("name", "");
        final String id = object.optString("id", "");
        final int count = object.optInt("count", 1);
        final String channel = object.optString("channel", "wechat");
        final String currency = object.optString("currency", "¥");
        final boolean isSucceed = object.optBoolean("isSucceed", false);
        final int amount = object.optInt("amount", 0);
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                GameReportHelper.onEventPurchase(type, name, id, count, channel, currency,
                        isSucceed, amount);
            }
        });
    }

    /**
     * Runs the inherited share with a UMImage loaded from imageUrl. Only a successful result
     * reports back to the server, and only when scene is 10 or 11.
     */
    @JsInterface
    public void share(JSONObject object) {
        final int scene = object.optInt("scene", 0);
        final int platform = object.optInt("platform", 16);
        final String title = object.optString("title", "");
        final String content = object.optString("content", "");
        final String url = object.optString("url", "");
        final String imageUrl = object.optString("imageUrl", "");
        object.optString("image", "");

        getWebView().post(new Runnable() {
            @Override
            public void run() {
                share(platform, title, content, url, new UMImage(JsInteractActivity.this, imageUrl), new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // Scene 10 sends code 2 for WeChat and 3 for any other platform. Scene 11
                        // sends 0 or 1 in the same way. Every other scene sends nothing.
                        switch (scene) {
                            case 10:
                                new ShareNotifierReq(
                                        SHARE_MEDIA.WEIXIN == platform ? 2 : 3)
                                        .executeTask();
                                break;
                            case 11:
                                new ShareNotifierReq(
                                        SHARE_MEDIA.WEIXIN == platform ? 0 : 1)
                                        .executeTask();
                                break;
                            default:
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                });
            }
        });
    }

    /**
     * Starts WeChat authorization only when the stored register status is neither 2 nor 3; for
     * those two values the call does nothing.
     */
    @JsInterface
    public void bandingWX(JSONObject object) {
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                UserInfoCfg cfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken());
                if (cfg.getRegisterStatus() != 2
                        && cfg.getRegisterStatus() != 3) {
                    UMShareAPI umShareAPI = UMShareAPI.get(JsInteractActivity.this);
                    UMWXHandler handler = (UMWXHandler) umShareAPI.getHandler(SHARE_MEDIA.WEIXIN);
                    // The cast assumes the handler UMShareAPI returns for WEIXIN is a UMWXHandler.
                    handler.getWXApi().sendReq(new SendAuthReq());
                }
            }
        });
    }

    /**
     * Builds Product objects from the "shopWindows" array. If one element throws JSONException,
     * the loop stops, and the products parsed before it are still shown.
     */
    @JsInterface
    public void openShopWindow(JSONObject jsonObject) {
        final ArrayList<Product> products = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("shopWindows");
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                Product product = new Product(json);
                products.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no parsed products, no fragment is shown.
        if (products.size() > 0) {
            getWebView().post(new Runnable() {
                @Override
                public void run() {
                    ProductFragment productFragment = new ProductFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", products);
                    productFragment.setArguments(bundle);
                    productFragment.show(getSupportFragmentManager(), "");
                }
            });
        }
    }

    /**
     * The activity is passed as all three listener arguments. The parsed order then returns
     * through onParsed below.
     */
    @JsInterface
    public void buyVip(JSONObject object) {
        final String vipLevel = object.optString("vipLevel", "");
        final String autoRenewal = object.optString("autoRenewal", "");
        final String source = object.optString("from", "");
        final String systemPlanId = object.optString("systemPlanId", "");
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                VipOrderReqV3 vipOrderReq = new VipOrderReqV3(
                        vipLevel,
                        autoRenewal,
                        source,
                        systemPlanId,
                        JsInteractActivity.this,
                        JsInteractActivity.this,
                        JsInteractActivity.this);
                vipOrderReq.executeTask();
            }
        });
    }

    @JsInterface
    public void buyDietician(JSONObject object) {
        // autoRenewal is read as an int here, defaulting to 0, while buyVip passes it on as a
        // string.
        final int autoRenewal = object.optInt("autoRenewal", 0);
        final String from = object.optString("from", "");
        final String id = object.optString("id", "");
        final String systemPlanId = object.optString("systemPlanId", "");
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                DieticianOrderReq dieticianOrderReq = new DieticianOrderReq(autoRenewal, from, id,
                        systemPlanId, JsInteractActivity.this);
                dieticianOrderReq.executeTask();
            }
        });
    }

    /**
     * The orders of buyVip and buyDietician go on to WeChat pay; WXPayEntryActivity broadcasts the result.
     */
    @Override
    public void onParsed(Object object, int protocol, MultiLoader<?> request) {
        // Chooses the pay path by the request's code. Any other protocol goes to the superclass,
        // so its handling there is unchanged.
        if (protocol == VipOrderReqV3.requestCode) {
            PayUtil.payForVip((PayOrder) object);
        } else if (protocol == DieticianOrderReq.requestType) {
            PayUtil.payForDietician((PayOrder) object);
        } else {
            super.onParsed(object, protocol, request);
        }
    }

    /**
     * The URL is resolved through UrlUtil before it opens in a new BaseWebActivity.
     */
    @JsInterface
    public void callNewNativePageForUrl(JSONObject object) {
        String urlStr = object.optString("urlStr", "");
        urlStr = UrlUtil.resolveUrl(urlStr);
        Intent intent = BaseWebActivity.createIntent(this, urlStr);
        startActivity(intent);
    }

    @JsInterface
    public void openNativePage(JSONObject object) {
        String pageName = object.optString("pageName", "");
        JSONObject pageParams = object.optJSONObject("pageParams");
        // AppUtil.createIntent returns null for a page name it does not know, which shows the
        // upgrade toast instead of starting anything.
        final Intent intent = AppUtil.createIntent(getWebView().getContext(), pageName, pageParams);
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    startActivity(intent);
                } else {
                    showToast("没有此原生页面，请升级至最新版");
                }
            }
        });
    }

    /**
     * Missing strings become "" and missing ints become 0. A start that is empty or not in
     * yyyy-MM-dd form makes LocalDate.parse throw. That RuntimeException is caught in appHandler,
     * so no page opens and the page gets "".
     */
    @JsInterface
    public void openPlanDetailActivity(JSONObject object) {
        String title = object.optString("name");
        String plan_id = object.optString("id");
        String system_plan_id = object.optString("system_plan_id");
        String start = object.optString("start");
        int plan_page = object.optInt("plan_page");
        int curr_day = object.optInt("progress");
        int total = object.optInt("max");
        String plan_cate = object.optString("history");
        int ifTime = object.optInt("ifTime");
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        final Intent intent = PlanDetailActivity.getStartIntent(getWebView().getContext(), title, plan_id, system_plan_id,
                LocalDate.parse(start, formatter), plan_page, curr_day, total, plan_cate, ifTime);
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings back an existing VipMainActivity in this task and closes the
     * activities above it, instead of stacking a new copy on top.
     */
    @JsInterface
    public void gotoMainPage(JSONObject object) {
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(JsInteractActivity.this, VipMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * The tabId itself is sent as the broadcast action, 500 ms later on a Timer thread, after the
     * start of VipMainActivity has been requested. LocalBroadcastManager delivers only to
     * receivers registered when it sends, so the delay gives the main page time to come forward
     * first.
     */
    @JsInterface
    public void gotoMainPageAndSelectTab(JSONObject object) {
        final String tabId = object.optString("tabId");
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(tabId);
                        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(intent);
                    }
                }, 500);
                Intent intent = new Intent(JsInteractActivity.this, VipMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @JsInterface
    public void newUserCompleteJoinWXGroup(JSONObject object) {
        // Marks the try-VIP step finished for the current user's token, then closes this page.
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                UserInfoCfg infoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUserToken());
                infoCfg.markTryVipFinished();
                finish();
            }
        });
    }

    /**
     * Entry point exposed to JavaScript. The argument is a JSON string like
     * {"method":"share","params":{...}}; missing params become an empty object. getMethod finds
     * only public methods, inherited ones included, that take one JSONObject. A method without the
     * JsInterface annotation is not invoked. Any parse, lookup, reflection or runtime failure is
     * logged and returns "". A void method or a null result also returns "". JavascriptInterface
     * methods run on a WebView background thread, which is why most handlers post their work to
     * the UI thread.
     */
    @JavascriptInterface
    public String appHandler(String arg) {
        try {
            Class cls = getClass();
            JSONObject methodJson = new JSONObject(arg);
            String method = methodJson.optString("method", "");
            JSONObject params = methodJson.optJSONObject("params");
            if (params == null) {
                params = new JSONObject();
            }
            Method m = cls.getMethod(method, JSONObject.class);
            if (m.isAnnotationPresent(JsInterface.class)) {
                Object o = m.invoke(this, params);
                if (o != null && m.getReturnType() != void.class) {
                    return o.toString();
                } else {
                    return "";
                }
            }
        } catch (JSONException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException | RuntimeException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The WebView is touched only inside the posted Runnable. From API 19, evaluateJavascript runs
     * "window." + script and ignores the result. Older versions load a javascript: URL instead.
     */
    public void runJavascript(final String script) {
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWebView().evaluateJavascript(String.format(Locale.CHINA, "window.%s", script), null);
                } else {
                    getWebView().loadUrl(String.format(Locale.CHINA, "javascript:%s", script));
                }
            }
        });
    }

    /**
     * Builds {"method": method, "params": {...}}; null or no params still give an empty "params"
     * object. A repeated name keeps the last value, because JSONObject.put replaces it. On
     * JSONException, the partly filled object is returned.
     */
    public JSONObject buildMethodJson(String method, NameValueParams... params) {
        JSONObject methodJson = new JSONObject();
        try {
            methodJson.put("method", method);
            JSONObject p = new JSONObject();
            if (params != null && params.length > 0) {
                for (NameValueParams param : params) {
                    p.put(param.getName(), param.getValue());
                }
            }
            methodJson.put("params", p);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return methodJson;
    }

    /**
     * Starts directly on the calling thread, without posting to the WebView, as do activateVip,
     * close and openCookbookPlanDetailPage.
     */
    @JsInterface
    public void gotoWM(JSONObject object) {
        String url = object.optString("url", "");
        Intent intent = ShopActivity.newIntent(this, url);
        startActivity(intent);
    }

    /**
     * Sends only the local "updata_message" broadcast, with no extras.
     */
    @JsInterface
    public void updataMineMessage(JSONObject jsonObject) {
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("updata_message");
                LocalBroadcastManager.getInstance(getWebView().getContext()).sendBroadcast(intent);
            }
        });
    }

    @JsInterface
    public void activateVip(JSONObject jsonObject) {
        Intent intent = new Intent(JsInteractActivity.this, SendActivateCodeActivity.class);
        startActivity(intent);
    }

    /**
     * Returns nothing directly. The token goes back asynchronously as a getTokenCallback call to
     * h5Handler.
     */
    @JsInterface
    public void getToken(JSONObject object) {
        JSONObject methodJson = buildMethodJson("getTokenCallback",
                new NameValueParams("token", getAppManager().getToken()));
        callH5Handler(methodJson);
    }

    @JsInterface
    public void goApp(JSONObject object) {
        final String appName = object.optString("appName", "");
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                // Only "appstore", "wechat" and "weibo" do anything; any other appName, including
                // the empty default, is ignored.
                switch (appName) {
                    case "appstore":
                        AppUtil.openAppMarket(JsInteractActivity.this, getAppManager().getPackageName());
                        break;
                    case "wechat":
                        AppUtil.openWeChat(JsInteractActivity.this);
                        break;
                    case "weibo":
                        AppUtil.openWeibo(JsInteractActivity.this);
                        break;
                }
            }
        });
    }

    @JsInterface
    public void shareWXMiniProgram(JSONObject object) {
        final String webPageUrl = object.optString("webpageUrl", "");
        final String userName = object.optString("userName", "");
        final String path = object.optString("path", "");
        final String hdImageDataBase64 = object.optString("hdImageDataBase64", "");
        final boolean withShareTicket = object.optBoolean("withShareTicket", false);
        final int miniMiniProgramType = object.optInt("miniprogramType", 0);
        final String title = object.optString("title", "");
        final String description = object.optString("description", "");

        getWebView().post(new Runnable() {
            @Override
            public void run() {
                WXMiniProgramUtil.getInstance().shareMiniProgram(webPageUrl, userName, path, hdImageDataBase64,
                        withShareTicket, miniMiniProgramType, title, description);
            }
        });
    }

    /**
     * An empty miniAppId launches by path and type only. Either way, the page gets
     * openMiniProgramCallback with isOk "true" or "false", as returned by WXMiniProgramUtil.
     */
    @JsInterface
    public void openMiniProgram(JSONObject object) {
        final String miniAppId = object.optString("miniAppId", "");
        final String path = object.optString("path", "");
        final int miniMiniProgramType = object.optInt("miniProgramType", 0);
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                boolean isSend;
                if (TextUtils.isEmpty(miniAppId)) {
                    isSend = WXMiniProgramUtil.getInstance().launchMiniProgramWithType(getWebView().getContext(),
                            path, miniMiniProgramType);
                } else {
                    isSend = WXMiniProgramUtil.getInstance().launchMiniProgram(
                            getWebView().getContext(), miniAppId, path, miniMiniProgramType);
                }
                callH5Handler(buildMethodJson("openMiniProgramCallback",
                        new NameValueParams("isOk", String.valueOf(isSend))));
            }
        });
    }

    @JsInterface
    public void AliShopUtil(JSONObject object) {
        final String url = object.optString("url", "");
        final String webUrl = object.optString("webUrl", "");
        final String shopId = object.optString("shopId", "");
        final String itemId = object.optString("itemId", "");
        final String clientType = object.optString("clientType", "");
        final String pId = object.optString("pId", "");
        final String aId = object.optString("aId", "");
        final String sellerId = object.optString("sellerId", "");
        final String taoKeAppKey = object.optString("taoKeAppKey", "");
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                // Uses the first non-empty target, in this order: itemId, then shopId, then url,
                // then webUrl. webUrl opens in AlibcWebActivity instead of the Bai Chuan util.
                // With all four empty, nothing happens.
                if (!TextUtils.isEmpty(itemId)) {
                    AliBaiChuanUtil.getInstance().openDetailPage((JsInteractActivity) getWebView().getContext(), itemId,
                            clientType, pId, aId, taoKeAppKey, sellerId);
                } else if (!TextUtils.isEmpty(shopId)) {
                    AliBaiChuanUtil.getInstance().showShop((JsInteractActivity) getWebView().getContext(), shopId,
                            clientType, pId, aId, taoKeAppKey, sellerId);
                } else if (!TextUtils.isEmpty(url)) {
                    AliBaiChuanUtil.getInstance().openUrl((JsInteractActivity) getWebView().getContext(), url,
                            clientType, pId, aId, taoKeAppKey, sellerId);
                } else {
                    if (!TextUtils.isEmpty(webUrl)) {
                        Intent intent = AlibcWebActivity.createIntent(getWebView().getContext(),
                                webUrl, clientType, pId, aId, taoKeAppKey, sellerId);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @JsInterface
    public void showShareAppWindow(JSONObject object) {
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                ShareAppFragment shareAppFragment = new ShareAppFragment();
                shareAppFragment.show(getSupportFragmentManager(), null);
            }
        });
    }

    /**
     * Passes the fields on as fragment arguments under different keys: price goes under "money"
     * and wxqrcode under "QRCode".
     */
    @JsInterface
    public void showShareRewardQRFragment(JSONObject object) {
        final String number = object.optString("number", "");
        final String price = object.optString("price", "");
        final String wxqrcode = object.optString("wxqrcode", "");
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                ShareRewardWXQRCodeFragment shareRewardWXQRCodeFragment = new ShareRewardWXQRCodeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("money", price);
                bundle.putString("number", number);
                bundle.putString("QRCode", wxqrcode);
                shareRewardWXQRCodeFragment.setArguments(bundle);
                shareRewardWXQRCodeFragment.show(getSupportFragmentManager(), "");
            }
        });
    }

    @JsInterface
    public void setNavigationBtn(JSONObject object) {
        //返回需要的链接和参数
        final String callback = object.optString("callBack", "");
        // The callback name and its params are kept as WebView tags under R.id.common_exit and
        // R.id.common_back, and are set before the UI post. A false isCloseIco leaves the current
        // back icon unchanged.
        final JSONObject operParam = object.optJSONObject("callBackParams");
        final boolean isClose = object.optBoolean("isCloseIco", false);
        getWebView().setTag(R.id.common_exit, callback);
        getWebView().setTag(R.id.common_back, operParam);
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                if (isClose) {
                    setBackIcon(getResources().getDrawable(R.drawable.ico_close_detail_nav2));
                }
            }
        });
    }

    /**
     * Reads the fields and sets the WebView tags on a new thread, then switches to the UI thread
     * to change the toolbar.
     */
    @JsInterface
    public void showShareButton(final JSONObject object) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = object.optString("text", "");//分享文字
                final String shareTag = object.optString("activitykey", "");
                final String id = object.optString("id", "");
                final String imageBase64 = object.optString("imagebase64", "");//分享图片base64
                final JSONObject result = object.optJSONObject("opennativepage");//分享回传页面
                final JSONObject wx = object.optJSONObject("wxmini");
                final String path = object.optString("url", "");
                getWebView().setTag(R.id.common_share, shareTag);
                getWebView().setTag(R.id.common_id, id);
                getWebView().setTag(R.id.common_result, result);
                getWebView().setTag(R.id.common_path, path);
                getWebView().setTag(R.id.wx, wx);

                //右侧显示一个图片、文字
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Non-empty text wins and shows as right-side text. Otherwise the icon is
                        // the decoded base64 image. If decoding throws, for example on invalid
                        // base64, or if no image is given, the default share icon is used.
                        if (TextUtils.isEmpty(text)) {
                            if (!TextUtils.isEmpty(imageBase64)) {
                                try {
                                    byte[] bitmapArray;
                                    bitmapArray = Base64.decode(imageBase64, Base64.DEFAULT);
                                    Bitmap decodedByte = BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length);
                                    setRightIconBitmap(decodedByte);
                                } catch (Exception e) {
                                    LogUtil.error(e.getMessage());
                                    setRightIcon(getAppManager().getResources().getDrawable(R.drawable.ico_share_detail_nav));
                                }
                            } else {
                                setRightIcon(getAppManager().getResources().getDrawable(R.drawable.ico_share_detail_nav));
                            }
                            setRightIconVisible(true);
                        } else {
                            setRightText(text);
                            setRightTextVisible(true);
                        }
                    }
                });
            }
        }).start();
    }

    @JsInterface
    public void close(JSONObject json) {
        finish();
    }

    @JsInterface
    public void openCookbookPlanDetailPage(JSONObject json) {
        // A missing id reads as 0 and, like any value other than 1, 2 or 3, starts nothing.
        int id = json.optInt("id");
        switch (id) {
            case 1:
                startActivity(new Intent(this, RecipeDetailsGIActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, RecipeDetailsGBHGActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, RecipeDetailsYSTActivity.class));
                break;
        }
    }

    /**
     * Turns the four pay broadcasts into h5Handler calls. It does nothing once the activity is
     * finishing. A null action is treated as "" and falls through with type -1.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) return;
            String action = null;
            if (intent.getAction() == null) {
                action = "";
            } else {
                action = intent.getAction();
            }
            final int vipTypeSdkPay = 0;
            final int dieticianTypeSdkPay = 1;
            final int vipTypeFinalPay = 2;
            final int dieticianTypeFinalPay = 3;
            int type = -1;
            switch (action) {
                case "sdk_vip_pay":
                    type = vipTypeSdkPay;
                    break;
                case "sdk_dietician_pay":
                    type = dieticianTypeSdkPay;
                    break;
                case "final_vip_payed":
                    type = vipTypeFinalPay;
                    break;
                case "final_dietician_payed":
                    type = dieticianTypeFinalPay;
                    break;
            }
            switch (type) {
                case vipTypeFinalPay:
                    // A missing orderNo extra is sent as the text "null", because
                    // String.valueOf(null) gives that.
                    String orderNo = intent.getStringExtra("orderNo");
                    JSONObject object = buildMethodJson("vipPaidAction",
                            new NameValueParams("orderNo", String.valueOf(orderNo)));
                    callH5Handler(object);
                    break;
                case dieticianTypeFinalPay:
                    orderNo = intent.getStringExtra("orderNo");
                    object = buildMethodJson("dieticianPaidAction",
                            new NameValueParams("orderNo", String.valueOf(orderNo)));
                    callH5Handler(object);
                    break;
                case vipTypeSdkPay:
                    // A missing code extra is sent as "-2", and a missing desc as "".
                    int code = intent.getIntExtra("code", -2);
                    String desc = intent.getStringExtra("desc");
                    object = buildMethodJson("buyVipCallback",
                            new NameValueParams("errCode", String.valueOf(code)),
                            new NameValueParams("errStr", desc == null ? "" : desc));
                    callH5Handler(object);
                    break;
                case dieticianTypeSdkPay:
                    code = intent.getIntExtra("code", -2);
                    desc = intent.getStringExtra("desc");
                    object = buildMethodJson("buyDieticianCallback",
                            new NameValueParams("errCode", String.valueOf(code)),
                            new NameValueParams("errStr", desc == null ? "" : desc));
                    callH5Handler(object);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter's four actions match the four cases in the receiver's switch; an action added
        // there must also be added here to arrive.
        IntentFilter filter = new IntentFilter("sdk_vip_pay");
        filter.addAction("final_vip_payed");
        filter.addAction("sdk_dietician_pay");
        filter.addAction("final_dietician_payed");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so broadcasts stop reaching this
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
