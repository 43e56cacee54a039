/*
 * Shows a feed with a horizontal strip of recommended people in a header, above a paged vertical
 * list of experience posts. The people list comes from GetRecomPersonListReq and lands in
 * onParsed, which refills the list the strip's adapter reads. ExpAdapter pages the posts itself,
 * and the scroll listener asks for the next page at the bottom. Two local broadcasts drive
 * reloads: UPDATE_ACTION is tied to the view's lifetime, and REFRESH_ACTION to attach and detach.
 * Sharing has a required order: onItemClick stores selectedExp, then onShareClick downloads its
 * first image and passes it to the host ShareActivity, and onResult reports the share.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.bean.FlagBean;
import com.fenbevia.jsq.concrete.base.bean.RecommendPerson;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.base.request.ExpReq;
import com.fenbevia.jsq.concrete.base.request.GetRecomPersonListReq;
import com.fenbevia.jsq.concrete.base.request.ShareExpReq;
import com.fenbevia.jsq.concrete.jsq.detect.BasePrePickFragment;
import com.fenbevia.jsq.concrete.main.vip.ShareExpFragment;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.widget.CustomDialog;
import com.fenbevia.jsq.widget.GridPaddingDecoration2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyFocusFragment extends BasePrePickFragment implements OnParseObserver2<Object>, RecommendPersonAdapter.OnItemClickListener
        , View.OnClickListener, ExpAdapter.OnDoClickListener, BaseRecycleAdapter.OnRecycleItemClickListener<ExperienceItem>
        , ShareExpFragment.onWechatClickListener, UMShareListener, RecommendPersonAdapter.OnPersonClickListener
        , ExpAdapter.OnUpClickListener {

    private RecyclerView recycleView;
    private RecommendPersonAdapter recommendAdapter;
    private ExpAdapter expAdapter;
    private DiscoveryReceiver discoveryReceiver;
    /**
     * Shared by reference with recommendAdapter, so onParsed refills it in place instead of
     * replacing it. The positions passed to onPersonClick and onItemClick index into it.
     */
    private List<RecommendPerson> recommendPersons = new ArrayList<>();
    private ProgressDialog loadingDialog;
    private View headView;
    private RecyclerView topRecycler;
    /**
     * Set only by onItemClick. Read by onShareClick and onResult, which therefore act on the post
     * tapped last.
     */
    ExperienceItem selectedExp;

    /**
     * The first time the last item is fully visible, no page is requested. The flag is never
     * reset, so every later bottom hit calls loadNext.
     */
    private boolean firstScroll = true;

    public static final String UPDATE_ACTION = "my_focus_fragment_update";
    /**
     * Reloads both the recommended people and the post list. The guard drops broadcasts that
     * arrive while the fragment is not attached.
     */
    private BroadcastReceiver updateReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(getActivity()==null || !isAdded()){
                return;
            }
            new GetRecomPersonListReq(MyFocusFragment.this).executeTask();
            expAdapter.load();
        }
    };


    /**
     * Static and weakly referenced, so the registration held from onAttach to onDetach keeps no
     * strong link to the fragment.
     */
    private static class DiscoveryReceiver extends BroadcastReceiver {
        private WeakReference<MyFocusFragment> fragmentRef;

        DiscoveryReceiver(MyFocusFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MyFocusFragment fragment = fragmentRef.get();
            // Does nothing until createView has built expAdapter.
            if(fragment.expAdapter != null){
                if (fragment.getView() != null) {
                    ((SwipeRefreshLayout)fragment.getView().findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
                }
                fragment.expAdapter.getRequest().refresh();
                fragment.recycleView.scrollToPosition(0);
            }
        }
    }

    public static final String REFRESH_ACTION = "refresh_discovery_tab_MyFocusFragment";

    /**
     * Nulls the field after dismissing, so the next showLoadingDialog builds a new dialog.
     */
    final void  dismissLoadingDialog(){
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog=null;
    }

    private void showLoadingDialog() {
        if(getActivity()==null || !isAdded()){
            return;
        }
        if(loadingDialog==null){
            loadingDialog=new CustomDialog(getActivity(),R.style.custom_dialog);
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public View createView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.myfocus_layout, null);
        // Registered on each view creation and paired with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(getAppManager()).registerReceiver(updateReceiver,new IntentFilter(UPDATE_ACTION));
        recycleView = (RecyclerView)rootView.findViewById(R.id.recycle_view);
        headView = inflater.inflate(R.layout.myfocus_head_layout,null);
        headView.findViewById(R.id.tv_find_more).setOnClickListener(this);
        topRecycler = (RecyclerView) headView.findViewById(R.id.recycle_view_top);
        //设置上部推荐人
        topRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        // The strip sits inside the outer list's header, so nested scrolling is off and only the
        // outer list handles vertical scroll.
        topRecycler.setNestedScrollingEnabled(false);
        recommendAdapter = new RecommendPersonAdapter(getActivity(),recommendPersons);
        topRecycler.setAdapter(recommendAdapter);
        // Adds five dp of padding per item, converted to pixels.
        topRecycler.addItemDecoration(new GridPaddingDecoration2(1,AppManager.getInstance().dpToPx(5)));
        new GetRecomPersonListReq(this).executeTask();
        recommendAdapter.setOnItemClickListener(this);
        recommendAdapter.setOnPersonClickListener(this);
        // The display width in pixels is converted to dp before ExpAdapter receives it.
        int screenWidth = DensityUtil.pxToDp(getActivity(),getActivity().getWindowManager().getDefaultDisplay().getWidth());
        //设置列表
        UserInfoCfg userCfg = new UserInfoCfg(getAppManager(),getAppManager().getUserToken());
        // Gets the header view, so the people strip scrolls as part of the post list.
        expAdapter = new ExpAdapter((SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout),new ExpReq(),headView,screenWidth,userCfg);
        expAdapter.setOnDoClickListener(this);
        expAdapter.setOnItemClickListener(this);
        expAdapter.setOnUpClickListener(this);
        recycleView.setAdapter(expAdapter);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        expAdapter.load();
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The condition holds when the last adapter position is fully shown, for example
                // position 9 of 10 items. With no items both sides are -1 (NO_POSITION), so it
                // also holds.
                if(layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount()-1) {
                    if(firstScroll){
                        firstScroll = false;
                    }else {
                        expAdapter.getRequest().loadNext();
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_find_more){
            Intent intent = new Intent(getContext(),RecommendPersonActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPersonClick(int position) {
        Intent intent = new Intent(getActivity(), OtherIndexActivity.class);
        // The id of the person at this position opens their page.
        intent.putExtra("id",recommendPersons.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        discoveryReceiver = new DiscoveryReceiver(this);
        // Uses the attaching context here; onDetach removes it through the app context.
        LocalBroadcastManager.getInstance(context).registerReceiver(discoveryReceiver, new IntentFilter(REFRESH_ACTION));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onDetach() {
        if(discoveryReceiver != null){
            LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }
        super.onDetach();
    }

    @Override
    public void onDoClick(FlagBean flagBean,String videoId) {
        if(flagBean.getType() == 1){
            if(flagBean.getContext() == null || TextUtils.isEmpty(flagBean.getContext())){
                return;
            }
            Intent intent = new Intent(getActivity(), OtherIndexActivity.class);
            intent.putExtra("id",flagBean.getContext());
            startActivity(intent);
        }else if(flagBean.getType() == 2 || flagBean.getType() == 3){
            if(flagBean.getContext() == null || TextUtils.isEmpty(flagBean.getContext())){
                return;
            }
            Intent intent;
            if(!videoId.equals("")){
                intent = new Intent(getActivity(),RecomVideoItemActivity.class);
                intent.putExtra("exp_id",flagBean.getContext());
                intent.putExtra("video_id",videoId);
            }else {
                intent = new Intent(getActivity(), RecomItemActivity.class);
                intent.putExtra("exp_id",flagBean.getContext());
                if(flagBean.getType() == 3){
                    intent.putExtra("type",RecomItemActivity.TYPE_DRY_CARGO);
                }
            }
            startActivity(intent);
        }
    }

    @Override
    public void onParsed(Object object, int requestCode, MultiLoader<?> loader) {
        if(requestCode == AddFocusReq.REQUEST_CODE){
            showToast("关注成功");
            new GetRecomPersonListReq(MyFocusFragment.this).executeTask();

        }else if(requestCode == GetRecomPersonListReq.requestCode){
            List<RecommendPerson> recommendPeople = (List<RecommendPerson>) object;
            recommendPersons.clear();
            recommendPersons.addAll(recommendPeople);
            recommendAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemClick(final int position) {
        String userId = recommendPersons.get(position).getId();
        if(userId==null || TextUtils.isEmpty(userId)){
            return;
        }
        new AddFocusReq(userId,this).executeTask();
    }


    @Override
    public void onItemClick(ExperienceItem item) {
        selectedExp = item;
    }

    @Override
    public void onShareClick(final int post) {
        // Position 0 maps to share type 16, and any other position maps to 8.
        final int shareType = post == 0 ? 16 : 8;
        showLoadingDialog();
        // Captured before the thread starts, so the posts back to the UI thread go through this
        // activity even if the fragment detaches meanwhile.
        final Activity host = getActivity();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the first image of the selected post.
                    URL url = new URL(selectedExp.getImgs().get(0).getUrl());
                    URLConnection conn = url.openConnection();
                    HttpURLConnection httpConn = (HttpURLConnection)conn;
                    // getContentLength already opens the connection, so the connect call below
                    // adds nothing.
                    int fileSize = httpConn.getContentLength();

                    conn.connect();
                    InputStream is =  conn.getInputStream();
                    // content length is -1 when the server does not send it
                    BufferedInputStream bis =  fileSize > 0 ? new BufferedInputStream(is, fileSize) : new BufferedInputStream(is);
                    final Bitmap bitmap =  BitmapFactory.decodeStream(bis);
                    bis.close();
                    is.close();

                    // The name combines the cache directory, a minute-precision timestamp and
                    // System.nanoTime(), so saves within the same minute still get distinct files.
                    final String savepath = AppUtil.getImageCacheDir() + "pic_detect_" + String.format(Locale.CHINA,"%tY_%<tm_%<td_%<tH_%<tM",
                            System.currentTimeMillis()) + "_" + System.nanoTime() + ".jpg";
                    Graphic.saveBitmap(bitmap,savepath, 30);

                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs before the attach check, so the dialog closes even when the
                            // fragment is gone.
                            dismissLoadingDialog();
                            if(getActivity() == null){
                                return;
                            }
                            String title = selectedExp.getTitle();
                            String content = selectedExp.getShareContent();
                            // The share link is the resolved share page with the post id filled
                            // into %s.
                            String url = String.format(Locale.CHINA,UrlUtil.resolveUrl("/h5-activity-page/community/share.html?id=%s"),selectedExp.getId());
                            // A successful decode uses the saved file as the thumbnail; otherwise
                            // the thumbnail is built from the share link.
                            if(bitmap!=null) {
                                UMImage thumb = new UMImage(getActivity(), new File(savepath));
                                // The host must be a ShareActivity. This fragment is passed as the
                                // listener, so onResult, onCancel and onError land here.
                                ShareActivity activity = ((ShareActivity)getContext());
                                activity.share(shareType, title, content, url, thumb, MyFocusFragment.this);
                            }else {
                                UMImage thumb = new UMImage(getActivity(), url);
                                ShareActivity activity = ((ShareActivity)getContext());
                                activity.share(shareType, title, content, url, thumb, MyFocusFragment.this);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });
                }
            }
        }).start();

    }


    @Override
    public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(getAppManager(), "分享成功", Toast.LENGTH_SHORT).show();
        // Reports the share for selectedExp to the server.
        new ShareExpReq(selectedExp.getId(),this).executeTask();

    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable throwable) {

    }

    @Override
    public void onLoadFirstPage() {

    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onUpClick(ExperienceItem item) {
        // Sends 2 when the post is already praised and 1 when it is not. onParsed does not handle
        // the result.
        if(item.isIfPraise()){
            new AddExpPraiseReq(item.getId(),2,this).executeTask();
        }else {
            new AddExpPraiseReq(item.getId(),1,this).executeTask();
        }
    }
}
