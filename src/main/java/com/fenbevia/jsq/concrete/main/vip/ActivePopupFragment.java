/*
 * Shows a popup image built from the arguments that newInstance stores: a popup id, the image
 * address and a Banner. Tapping the close control only dismisses the popup. Tapping the image
 * opens the destination chosen by the banner's type, then reports the click with the popup id and
 * dismisses. The fragment is its own observer for that report, and onParsed ignores the result.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.concrete.base.request.ActivePopupClickReq;
import com.fenbevia.jsq.concrete.main.shop.ShopActivity;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AliBaiChuanUtil;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.util.WXMiniProgramUtil;

public class ActivePopupFragment extends BaseQueueDialogFragment implements View.OnClickListener, OnParseObserver2<Void> {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close control dismisses without reporting a click.
            case R.id.common_next:
                dismiss();
                break;
            case R.id.image:
                Banner banner = (Banner) getArguments().getSerializable("data");
                if (banner != null) {
                    // Types not listed here, and GOODS with any other goods id type, open nothing
                    // but still reach the click report below.
                    switch (banner.getType()) {
                        case PAGE:
                            // Opens a web page in BaseWebActivity after UrlUtil resolves the
                            // banner address.
                            startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl(banner.getUrl())));
                            break;
                        case NATIVE:
                            // AppUtil builds an in-app screen intent from the address and the
                            // extra; a null result means no screen matched, so a toast is shown
                            // instead.
                            Intent intent = AppUtil.createIntent(getContext(), banner.getUrl(), banner.getExtra());
                            if (intent != null) {
                                startActivity(intent);
                            } else {
                                showToast("没有该跳转的页面");
                            }
                            break;
                        case WELLATRA:
                            // Opens the banner address in the ShopActivity web screen, which falls
                            // back to its shop index when the address is empty.
                            startActivity(ShopActivity.newIntent(getContext(), banner.getUrl()));
                            break;
                        case MINI:
                            WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(getAppManager(), banner.getUrl());
                            break;
                        case GOODS:
                            // The goods id type is held as a string and compared with the enum
                            // constant names, so it must match TAO_BAO or WX_MINI exactly.
                            if (banner.getGoodsIdType().equals(Banner.GoodsIdType.TAO_BAO.name())) {//淘宝商品
                                AliBaiChuanUtil.getInstance().openDetailPage(getActivity(), banner.getGoodsId(),
                                        "taobao", banner.getTao_bao_pid(), "", "", "");
                            } else if (banner.getGoodsIdType().equals(Banner.GoodsIdType.WX_MINI.name())) {//微信小程序
                                WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(getAppManager(), banner.getUrl());
                            }
                            break;
                    }
                }
                // This runs even when the banner argument is null, so every image tap is reported
                // under the popup id.
                new ActivePopupClickReq(getArguments().getString("id"), this).executeTask();
                dismiss();
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.active_popup_fragment_layout, null);
        view.findViewById(R.id.common_next).setOnClickListener(this);
        view.findViewById(R.id.image).setOnClickListener(this);
        ImageUtil.getInstance().loadImage(getArguments().getString("URL"), (ImageView) view.findViewById(R.id.image));
        return view;
    }

    /**
     * The "URL" argument is the image shown, while the banner carries the tap destination;
     * onCreateView and onClick read both back from the arguments bundle.
     */
    public static ActivePopupFragment newInstance(String id, String url, Banner banner) {
        ActivePopupFragment fragment = new ActivePopupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("URL", url);
        bundle.putSerializable("data", banner);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The click report needs no follow-up, so its parsed result is dropped.
     */
    @Override
    public void onParsed(Void aVoid, int requestCode, MultiLoader<?> multiLoader) {

    }
}
