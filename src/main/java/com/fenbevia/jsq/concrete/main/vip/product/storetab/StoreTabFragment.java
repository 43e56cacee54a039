/*
 * Builds a store page with an auto-scrolling banner carousel on top and, below it, a horizontal
 * tab strip linked to a ViewPager of product-list pages, one page per tab. Banner lists arrive
 * through onParsed and are requested again on resume and on reload. Tabs come from the
 * ProductRecomTabReq held by tabAdapter. Tabs and pages stay in step both ways: tapping a tab
 * moves the pager, and a page change scrolls and highlights the tab and, on the last page, asks
 * the tab request for its next batch. The page adapter reads its count and items from tabAdapter,
 * so tabAdapter must exist before the pager receives that adapter.
 */
package com.fenbevia.jsq.concrete.main.vip.product.storetab;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.concrete.base.adapter.BannerAdapter;
import com.fenbevia.jsq.concrete.base.adapter.StoreTabRecyclerViewAdapter;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.concrete.base.bean.ProductRecomTab;
import com.fenbevia.jsq.concrete.base.request.BannerClickReq;
import com.fenbevia.jsq.concrete.base.request.BannersMallReq;
import com.fenbevia.jsq.concrete.base.request.BannersReq;
import com.fenbevia.jsq.concrete.base.request.ProductRecomTabReq;
import com.fenbevia.jsq.concrete.main.shop.ShopActivity;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AliBaiChuanUtil;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.util.WXMiniProgramUtil;
import com.fenbevia.jsq.widget.CircleIndicator;
import com.fenbevia.jsq.widget.autoscrollviewpager.AutoScrollViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

public class StoreTabFragment extends LoadingFragment implements StoreTabRecyclerViewAdapter.OnTabSelectListener,
        OnParseObserver2<Object>, View.OnClickListener, ViewPager.OnPageChangeListener, BannerAdapter.OnClickBannerListener {

    /**
     * Null until the first onResume. It is separate from the request that createView fires on its
     * own.
     */
    private BannersMallReq bannersReq;

    private View bannerLayout;

    private AutoScrollViewPager bannerPager;
    private CircleIndicator indicator;

    private StoreTabRecyclerViewAdapter tabAdapter;
    private RecyclerView tabRecyclerView;
    private ViewPager viewPager;

    @Override
    public void onClick(View v) {
        // btn_reload is also the tab adapter's loading view, so tapping it retries both the tab
        // list and the banners. The null checks cover a tap before the first onResume has created
        // bannersReq.
        switch (v.getId()) {
            case R.id.btn_reload:
                if (null != tabAdapter) {
                    ((ProductRecomTabReq) tabAdapter.getRequest()).refresh();
                }
                if (null != bannersReq) {
                    bannersReq.executeTask();
                }
                break;
            case R.id.ll_buy_now:
                WXMiniProgramUtil.getInstance().launchHomeMiniProgram(v.getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot indicator on the same banner page the carousel shows.
        indicator.setCurrentItem(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only constructs the request. Later resumes execute it again, so
        // returning to the page reloads the banners.
        if(null == bannersReq){
            bannersReq = new BannersMallReq(this);
        }else{
            bannersReq.executeTask();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Holds the fragment weakly so the pager does not keep it alive. onPageSelected uses get()
     * without a check, so it relies on pages changing only while the fragment exists.
     */
    private static class OnPageChangerListener extends ViewPager.SimpleOnPageChangeListener {

        private final WeakReference<StoreTabFragment> fragmentRef;

        OnPageChangerListener(StoreTabFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPageSelected(int position) {
            StoreTabFragment fragment = fragmentRef.get();
            fragment.tabRecyclerView.scrollToPosition(position);
            fragment.tabAdapter.setSelectedIndex(position);
            // Reaching the last page asks for the next batch of tabs. For example, 6 tab items
            // give 5 pages, so selecting position 4 calls loadNext.
            if (fragment.viewPager.getAdapter().getCount() - 1 == position) {
                ((ProductRecomTabReq) fragment.tabAdapter.getRequest()).loadNext();
            }
        }
    }

    public static class StoreTabFragmentPageAdapter extends FragmentPagerAdapter {
        private final WeakReference<StoreTabFragment> fragmentRef;

        StoreTabFragmentPageAdapter(FragmentManager fm, StoreTabFragment fragment) {
            super(fm);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public int getCount() {
            StoreTabFragment fragment = fragmentRef.get();
            // The count is one less than the tab items, so 6 items give 5 pages. An empty tab list
            // yields 0 rather than -1.
            if (fragment.tabAdapter.getItemCount() == 0) {
                return 0;
            } else {
                return fragment.tabAdapter.getItemCount() - 1;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // The page position indexes the tab list directly, so page p shows the category named
            // by tab p.
            return ProductRecomFragment.newInstance(((ProductRecomTab) fragmentRef.get().tabAdapter.getItems().get(position)).getName());
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.store_tab_fragment_layout_v2, null);

        rootView.findViewById(R.id.ll_buy_now).setOnClickListener(this);
        rootView.findViewById(R.id.btn_reload).setOnClickListener(this);

        bannerLayout = rootView.findViewById(R.id.banner_layout_id);

        indicator = bannerLayout.findViewById(R.id.circle_indicator);
        // The banner area stays hidden until onParsed receives at least one banner.
        bannerLayout.setVisibility(View.GONE);

        bannerPager = bannerLayout.findViewById(R.id.common_view_pager_id);
        bannerPager.setBorderAnimation(false);
        // This interval is set here, but onParsed starts auto-scroll with its own 4000 value.
        bannerPager.setInterval(3000);
        bannerPager.setCycle(true);
        bannerPager.addOnPageChangeListener(this);
        // Fires an untracked banner request right away on view creation. Its result comes back
        // through onParsed like the bannersReq one.
        new BannersMallReq(this).executeTask();

        viewPager = rootView.findViewById(R.id.view_pager);
        tabRecyclerView = rootView.findViewById(R.id.tab_recycler_view);

        final StoreTabFragmentPageAdapter storeTabFragmentPageAdapter = new StoreTabFragmentPageAdapter(getChildFragmentManager(), this);

        // tabAdapter is assigned before viewPager.setAdapter because the page adapter's getCount
        // dereferences fragment.tabAdapter.
        tabAdapter = new StoreTabRecyclerViewAdapter(inflater.getContext(), new ProductRecomTabReq(), storeTabFragmentPageAdapter);
        tabAdapter.setOnTabSelectListener(this);
        tabAdapter.setLoadingView(rootView.findViewById(R.id.btn_reload));

        tabRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabRecyclerView.setAdapter(tabAdapter);
        tabAdapter.load();

        OnPageChangerListener changerListener = new OnPageChangerListener(this);
        viewPager.addOnPageChangeListener(changerListener);
        viewPager.setAdapter(storeTabFragmentPageAdapter);
        // Calls the listener directly so the first tab is highlighted at start. If the pager
        // reports exactly one page at this moment, it also triggers loadNext.
        changerListener.onPageSelected(0);
        viewPager.setCurrentItem(0);

        return rootView;
    }

    @Override
    public void onParsed(Object data, int requestCode, MultiLoader<?> baseRequest) {
        // Only responses carrying BannersReq.requestCode are handled; any other request code is
        // ignored.
        if (requestCode == BannersReq.requestCode) {
            List<Banner> banners = (List<Banner>) data;
            // A null or empty list hides the banner area, and the check below then returns without
            // building pages.
            bannerLayout.setVisibility(banners == null || banners.isEmpty() ? View.GONE : View.VISIBLE);

            if (bannerLayout.getVisibility() != View.VISIBLE) {
                return;
            }

            FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Height is (screen width in px − 30dp) / 2.5. For example, a 1080px screen at density
            // 3 gives (1080 − 90) / 2.5 = 396px.
            int height = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels - getAppManager().dpToPx(30)) / 2.5f);
            linearParams.height = height;

            bannerLayout.findViewById(R.id.banner_include_layout_id).setLayoutParams(linearParams);
            // Old pages and the old adapter are cleared first, so a repeat response from resume or
            // reload replaces the carousel instead of adding to it.
            bannerPager.removeAllViews();
            bannerPager.setAdapter(null);
            BannerAdapter adapter = new BannerAdapter(getActivity(), banners, this);
            bannerPager.setAdapter(adapter);
            bannerPager.startAutoScroll(4000);

            if (banners != null) {
                indicator.setCount(banners.size());
            }
            // The indicator is shown only when there are two or more banners.
            indicator.setVisibility(banners == null || banners.size() < 2 ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onTabSelected(View view) {
        // Each tab view carries its page index under the common_data tag. The Integer cast
        // requires that tag to be set.
        this.viewPager.setCurrentItem((Integer) view.getTag(R.id.common_data));
    }

    @Override
    public void onBannerClick(Banner data) {
        // The click report runs on its own thread and is not awaited, so navigation below happens
        // at once.
        new Thread(new BannerClickReq(data.getId())).start();
        //type 站内（PAGE）、小程序（MINI）、微页面（WELLATRA）、 开启apk原生页面（NATIVE）、商品（GOODS）
        switch (data.getType()) {
            case NATIVE:
                // A NATIVE banner whose url and extra resolve to no intent shows a toast instead
                // of navigating.
                Intent intent = AppUtil.createIntent(getContext(), data.getUrl(), data.getExtra());
                if (intent != null) {
                    startActivity(intent);
                } else {
                    showToast("没有该跳转的页面");
                }
                break;
            case PAGE:
                //跳转内部webActivity
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl(data.getUrl())));
                break;
            case MINI:
                WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(getAppManager(), data.getUrl());
                break;
            case WELLATRA:
                startActivity(ShopActivity.newIntent(getContext(), data.getUrl()));
                break;
            case GOODS:
                // GOODS banners dispatch on the goods-id type string compared with enum names. Any
                // other value does nothing.
                if (data.getGoodsIdType().equals(Banner.GoodsIdType.TAO_BAO.name())){
                    AliBaiChuanUtil.
                            getInstance().
                            openDetailPage(getActivity(), data.getGoodsId(), "taobao", data.getTao_bao_pid(), "", "", "");
                }else if(data.getGoodsIdType().equals(Banner.GoodsIdType.WX_MINI.name())){
                   WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(getAppManager(), data.getUrl());
                }
                break;
        }
    }
}
