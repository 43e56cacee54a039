/*
 * Runs an older detection screen for one image. It shows the photo, adds five stacked fragment
 * panels (result, empty, dish, fail and loading) and submits the path through DetectReq, then
 * reveals the panel that matches the outcome of the request with what 7. The scan animation runs
 * from onLoadStart to onLoadDone for that request. A local broadcast with ACTION_CLOSE_DETECTING
 * finishes the screen; its receiver is registered in onCreate and removed in onDestroy. Subclasses
 * supply the empty-result panel and showDetectResult, which handles both list taps and search
 * picks with the stored result.
 */
package com.fenbevia.jsq.concrete.main.common.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectResult;
import com.fenbevia.jsq.concrete.base.request.DetectReq;
import com.fenbevia.jsq.concrete.main.common.search.SearchFoodFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.ScanAnimationView;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class PicDetectingActivity extends LoadingActivity implements OnParseObserver2<Object>,
        OnPhotoAgainListener, OnSearchListener, DetectDoneFragment.OnClickDetectItemListener,
        SearchFoodFragment.OnClickSearchItemListener, OnClickBuyListener
{
    private ScanAnimationView scanView;
    private String imagePath;
    private View resultView;
    private View loadingView;
    private View emptyView;
    private View failView;
    private View dishView;

    private static final String TAG_RESULT = "result";
    private static final String TAG_EMPTY = "empty";
    private static final String TAG_DISH = "dish";
    private static final String TAG_FAIL = "fail";
    private static final String TAG_LOADING = "loading";

    /**
     * Sending this action through LocalBroadcastManager closes any open instance of this screen.
     */
    public static final String ACTION_CLOSE_DETECTING = "close_detecting";

    private BroadcastReceiver closeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Repeated broadcasts do not call finish again on a screen that is already closing.
            if (!isFinishing())
            {
                finish();
            }
        }
    };

    /**
     * Only the "path" extra is set. The caller sets the target class, as the factory in
     * NonVIpPicDetectingActivity does.
     */
    public static Intent newIntent(String path)
    {
        Intent intent = new Intent();
        intent.putExtra("path", path);

        return intent;
    }

    protected abstract Fragment createEmptyFragment();

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        super.initContent(savedInstanceState);

        setContentView(R.layout.pic_detect_layout);
        // A restored instance closes itself instead of resuming detection. The layout is already
        // set before this check.
        if (savedInstanceState != null)
        {
            finish();
            return;
        }

        ImageView imageView = findViewById(R.id.common_image_view);
        scanView = findViewById(R.id.common_scan);
        imagePath = getIntent().getStringExtra("path");

        // With no path, the screen stays on the bare layout: no panels are prepared and no request
        // is sent.
        if (TextUtils.isEmpty(imagePath))
        {
            showToast("图片路径不能为空");
            return;
        }

        int width = Graphic.getAvailableWidth(this, 0);
        ViewUtil.resizeByRatio(imageView, width, 5, 4);
        ImageUtil.getInstance().loadImage("file://" + imagePath, R.drawable.place_holder, imageView);

        // Every panel starts hidden except the loading one. onLoadStart, onParsed and onFail
        // switch them later.
        resultView = findViewById(R.id.common_result);
        resultView.setVisibility(View.GONE);
        emptyView = findViewById(R.id.common_empty);
        emptyView.setVisibility(View.GONE);
        failView = findViewById(R.id.common_fail);
        failView.setVisibility(View.GONE);
        dishView = findViewById(R.id.common_dish);
        dishView.setVisibility(View.GONE);
        loadingView = findViewById(R.id.common_loading);
        loadingView.setVisibility(View.VISIBLE);

        // TAG_RESULT is used later to find the DetectDoneFragment that shows the result. After
        // recreation the restored panels are kept.
        if (getSupportFragmentManager().findFragmentByTag(TAG_RESULT) == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(resultView.getId(), new DetectDoneFragment(), TAG_RESULT)
                    .add(emptyView.getId(), createEmptyFragment(), TAG_EMPTY)
                    .add(failView.getId(), new DetectFailFragment(), TAG_FAIL)
                    .add(dishView.getId(), new DishFragment(), TAG_DISH)
                    .add(loadingView.getId(), new DetectLoadingFragment(), TAG_LOADING)
                    .commit();
        }

        new DetectReq(imagePath, this, this,this).executeTask();
    }

    @Override
    public void onLoadStart(int what)
    {
        // When the request starts, the loading panel gives way to the scan animation over the
        // photo.
        if (what == 7)
        {
            scanView.startScan();
            loadingView.setVisibility(View.GONE);
        }
        else
        {
            // Only request 7 drives the scan animation; other loads keep the superclass behaviour.
            super.onLoadStart(what);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE_DETECTING));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    @Override
    public void onSearchClick()
    {
        new SearchFoodFragment().show(getSupportFragmentManager(), null);
    }

    @Override
    public void onBuyClick()
    {
        startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl("/buy-plate/buy-plate.html")));
    }

    protected abstract void showDetectResult(DetectResult detectResult, String path, DetectItem item);

    @Override
    public void onLoadDone(int what, MultiLoader<?> loader)
    {
        if (what == 7)
        {
            // Stops the animation that onLoadStart began for the same request.
            scanView.stopScan();
        }
        else
        {
            super.onLoadDone(what, loader);
        }
    }

    @Override
    public void onParsed(Object data, int what, MultiLoader<?> loader)
    {
        if (7 == what)
        {
            DetectResult result = (DetectResult) data;
            // The result is stored on resultView so that a later search pick can be paired with
            // the same detection.
            resultView.setTag(R.id.common_data, result);
            // A null result list counts as empty.
            List<DetectItem> options = result.getResults() == null ? new ArrayList<DetectItem>(0) : result.getResults();
            if (options.isEmpty())
            {
                // With no options, a result flagged by isYateDish shows the dish panel and any
                // other result shows the empty panel, so exactly one of the two becomes visible.
                dishView.setVisibility(result.isYateDish() ? View.VISIBLE : View.GONE);
                emptyView.setVisibility(dishView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
            else
            {
                resultView.setVisibility(View.VISIBLE);
                // The fragment may not be attached yet. In that case the result panel is shown,
                // but no result is passed to it.
                DetectDoneFragment detectDoneFragment = (DetectDoneFragment) getSupportFragmentManager().findFragmentByTag(TAG_RESULT);
                if (detectDoneFragment != null && detectDoneFragment.isAdded())
                {
                    detectDoneFragment.showResult(result, result.isYateDish());
                }
            }
        }
    }

    @Override
    public void onFail(String msg, int rspCode, int what, MultiLoader<?> loader)
    {
        if (what == 7)
        {
            // Only the fail panel is revealed; the other panels keep their state.
            failView.setVisibility(View.VISIBLE);
        }
        else
        {
            super.onFail(msg, rspCode, what, loader);
        }
    }

    @Override
    public void onDetectItemClick(DetectResult result, DetectItem item)
    {
        // Taps in the result list are passed on with the image path that was detected.
        showDetectResult(result, imagePath, item);
    }

    @Override
    public void onSearchItemClick(DetectItem item, List<DetectItem> options, SearchFoodFragment who)
    {
        // Set in onParsed. Null means no result has arrived yet, and the pick is dropped.
        DetectResult detectResult = (DetectResult) resultView.getTag(R.id.common_data);
        if (detectResult == null)
        {
            return;
        }
        showDetectResult(detectResult, imagePath, item);
    }
}
