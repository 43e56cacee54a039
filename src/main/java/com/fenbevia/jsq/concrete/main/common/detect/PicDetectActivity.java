/*
 * Runs a food-photo detection screen: initContent reads the crop and original image paths from the
 * intent, shows the original image, starts a looping progress bar and submits both paths through
 * DetectReq. A background thread posts counts from 0 to MAX_PROGRESS to ProgressHandler, which
 * turns each count into a percentage on the UI thread and starts a new thread at the top, so the
 * bar cycles until the shared detectFinished flag is set. onParsed and onFail set that flag when
 * the request with what 7 ends, and a parsed result goes to the abstract onDetectEmpty or
 * onDishDetected that subclasses implement. Back presses are ignored until the flag is set.
 */
package com.fenbevia.jsq.concrete.main.common.detect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectResult;
import com.fenbevia.jsq.concrete.base.request.DetectReq;
import com.fenbevia.jsq.concrete.main.common.search.SearchFoodFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.widget.squareprogressbar.SquareProgressView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class PicDetectActivity extends LoadingActivity implements OnParseObserver2<Object>,
        SearchFoodFragment.OnClickSearchItemListener
{
    /**
     * The "path" extra; DetectReq takes it as its second path argument, and both subclass hooks
     * receive it.
     */
    private String cropPath;
    private String originPath;
    private ImageView imageView;
    private TextView headView;
    private TextView nameView;
    private TextView statusView;
    private SquareProgressView progressView;
    /**
     * Shared by the UI thread and the progress thread. Once it is true, the progress loop stops at
     * its next check and back presses are honoured.
     */
    private boolean detectFinished;
    private ProgressHandler progressHandler;

    /**
     * Progress counts run from 0 to MAX_PROGRESS inclusive and are read as hundredths of a
     * percent, so 10000 stands for 100.00.
     */
    public static final int MAX_PROGRESS = 10000;
    public static final int DECIMAL_PLACES = 2;

    /**
     * Each pass sends MAX_PROGRESS + 1 messages about 3 ms apart, so one sweep of the bar takes at
     * least about 30 seconds (10001 × 3 ms). The last message, MAX_PROGRESS, makes the handler
     * start the next pass.
     */
    private void startProgressThread()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                for(int i=0;i<=MAX_PROGRESS;i++)
                {
                    try
                    {
                        // The flag is checked before each sleep, so the thread ends soon after
                        // detection finishes instead of completing the sweep.
                        if(detectFinished)
                        {
                            break;
                        }

                        Thread.sleep(3);
                        progressHandler.sendEmptyMessage(i);
                    }
                    catch(InterruptedException e)
                    {
                        // An interrupt is only logged, and the loop goes on with the next count.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed()
    {
        // Back is swallowed while detection runs, so the user cannot leave before a result or a
        // failure arrives.
        if(detectFinished)
        {
            super.onBackPressed();
        }
    }

    /**
     * Builds an intent that carries only extras and no target class, so a caller has to set the
     * component before starting it.
     */
    public static Intent newIntent(String path,String path2)
    {
        Intent intent = new Intent();
        intent.putExtra("path",path);
        intent.putExtra("path2", path2);
        return intent;
    }


    /**
     * cropPath is the "path" extra and originPath is the "path2" extra.
     */
    protected abstract void onDetectEmpty(DetectResult detectResult,String cropPath,String originPath);

    /**
     * Called with the first option when detection succeeds; options is then the full, non-empty
     * result list. It is called again with whichever item the user picks in SearchFoodFragment.
     */
    protected abstract void onDishDetected(DetectResult detectResult, String cropPath, String originPath,DetectItem item,List<DetectItem> options);

    @SuppressLint("WrongViewCast")
    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        super.initContent(savedInstanceState);

        cropPath = getIntent().getStringExtra("path");
        originPath = getIntent().getStringExtra("path2");

        // Without both paths, no layout is set and no request is sent. detectFinished is set so
        // that back can still close the screen.
        if(TextUtils.isEmpty(cropPath) || TextUtils.isEmpty(originPath))
        {
            showToast("图片路径不能为空");
            detectFinished = true;
            return;
        }

        setContentView(R.layout.pic_detect_layout2);

        imageView = findViewById(R.id.common_image_view);
        headView = findViewById(R.id.common_head);
        nameView = findViewById(R.id.name);
        statusView = findViewById(R.id.common_status);

        progressView = findViewById(R.id.common_progress_bar_id);
        progressView.setColor(ContextCompat.getColor(this, R.color.orange_ffc032));
        progressView.setWidthInDp(2);
        progressView.setOutline(true, getResources().getDimensionPixelSize(R.dimen._2dp));

        progressView.setClearOnHundred(true);

        // The handler is built here on the UI thread, so messages posted from the background
        // thread are handled on that thread.
        progressHandler = new ProgressHandler(this);
        startProgressThread();

        ImageUtil.getInstance().loadImage("file://" + originPath, R.drawable.place_holder, imageView);

        // The original path goes first and the crop path second, and this activity receives the
        // callbacks.
        new DetectReq(originPath,cropPath, this, this).executeTask();

        detectFinished = false;
    }

    @Override
    public void onParsed(Object data, int what, MultiLoader<?> loader)
    {
        // A late result for a closing screen only stops the progress thread.
        if(isFinishing())
        {
            detectFinished = true;
            return;
        }

        if(what == 7)
        {
            detectFinished = true;
            DetectResult detectResult = (DetectResult) data;
            // A null result list is treated like an empty one.
            List<DetectItem> options = detectResult.getResults() == null ? new ArrayList<DetectItem>(0)
                    : detectResult.getResults();

            statusView.setText(options.isEmpty() ? R.string.detect_hint11 : R.string.detect_hint10);

            // The result is kept on nameView so that onSearchItemClick can reuse it after the user
            // searches.
            nameView.setTag(R.id.common_data, detectResult);
            if (options.isEmpty())
            {
                onDetectEmpty(detectResult,cropPath,originPath);
            }
            else
            {
                //识别成功
                DetectItem item = options.get(0);
                // Only the first option's name is shown, and a null name shows as blank.
                nameView.setText(item.getName() == null ? "" : item.getName());
                headView.setVisibility(View.VISIBLE);
                headView.setText(detectResult.isYateDish() ? R.string.detect_hint7 : R.string.detect_hint8);
                onDishDetected(detectResult, cropPath, originPath,item, options);
            }
        }
    }

    @Override
    public void onFail(String msg, int rspCode, int what, MultiLoader<?> loader)
    {
        if(what == 7)
        {
            detectFinished = true;

            // A null message falls back to a fixed network-failure text.
            statusView.setText(msg == null ? "检测失败，请检查网络" : msg);
        }
        else
        {
            // Other request codes keep the superclass handling.
            super.onFail(msg, rspCode, what, loader);
        }
    }

    @Override
    public void onSearchItemClick(DetectItem item, List<DetectItem> options, SearchFoodFragment who)
    {
        // This is null until a result has been parsed, so search picks made before then are
        // ignored.
        DetectResult result = (DetectResult) nameView.getTag(R.id.common_data);
        if (result == null)
        {
            return;
        }
        onDishDetected(result, cropPath, originPath, item, options);
    }

    /**
     * Holds the activity through a weak reference, so pending progress messages do not keep a
     * finished activity in memory.
     */
    private static class ProgressHandler extends Handler
    {
        private WeakReference<PicDetectActivity> activityRef;

        ProgressHandler(PicDetectActivity activity)
        {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Messages that arrive after the activity is collected or finishing are dropped, so a
            // finished screen is never drawn.
            if(activityRef.get() == null)
            {
                return;
            }
            if(activityRef.get().isFinishing())
            {
                return;
            }

           int what = msg.what;
            // A count of MAX_PROGRESS ends a sweep, and a fresh progress thread starts instead of
            // 100 being drawn.
            if(what >=MAX_PROGRESS)
            {
                activityRef.get().startProgressThread();
            }
            else
            {
                // Converts the count to a percentage with two decimals: 1234 becomes 1234.00 after
                // setScale and 12.34 after movePointLeft.
                BigDecimal decimal = new BigDecimal(what);
                decimal = decimal.setScale(DECIMAL_PLACES,BigDecimal.ROUND_HALF_UP);
                decimal = decimal.movePointLeft(DECIMAL_PLACES);
                activityRef.get().progressView.setProgress(decimal.doubleValue());
            }
        }
    }
}
