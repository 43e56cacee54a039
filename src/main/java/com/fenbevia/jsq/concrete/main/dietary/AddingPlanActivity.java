/*
 * Plays a loading animation for three seconds, then opens the plan preview with the chosen
 * carbohydrate and protein sources and the plan date range, and closes itself. The activity is its
 * own Runnable. initContent posts it on a Handler, run reads the intent extras and forwards them,
 * and onDestroy removes the pending post so it cannot fire after the screen is gone.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.concrete.base.bean.OptionItem;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.ResoureceUtil;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.TemporalAdjusters;

public class AddingPlanActivity extends LoadingActivity implements Runnable {

    private Handler handler;

    /**
     * The lists are copied into ArrayLists so they can be put as Serializable extras; the four
     * keys must match the ones read in run.
     */
    public static Intent newIntent(Context context, List<OptionItem> carbohydrateSource, List<OptionItem> proteinSources,
                                   LocalDate start, LocalDate end){
        Intent intent = new Intent(context, AddingPlanActivity.class);
        intent.putExtra("CarbohydrateSource", new ArrayList<>(carbohydrateSource));
        intent.putExtra("ProteinSource", new ArrayList<>(proteinSources));
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        return intent;
    }

    @Override
    public void run() {
        List carbohydrateSource = (List) getIntent().getSerializableExtra("CarbohydrateSource");
        // Missing source lists are replaced by empty ones, so the preview always gets non-null
        // lists.
        if(carbohydrateSource == null){
            carbohydrateSource = new ArrayList();
        }
        List proteinSource = (List) getIntent().getSerializableExtra("ProteinSource");
        if(proteinSource == null){
            proteinSource = new ArrayList();
        }
        LocalDate now = LocalDate.now();
        LocalDate start = (LocalDate) getIntent().getSerializableExtra("start");
        // With no start date, the plan starts on the next Monday strictly after today; if today is
        // a Monday, that is the Monday a week later.
        if(start == null){
            start = now.with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        }
        LocalDate end = (LocalDate) getIntent().getSerializableExtra("end");
        // With no end date, the plan ends on the Sunday of the start week: from a Monday start,
        // nextOrSame gives the Sunday six days later.
        if(end == null){
            end = start.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        }
        startActivity(PlanPreviewActivity.createIntent(this, carbohydrateSource, proteinSource, start, end));
        finish();
    }

    @Override
    public void onBackPressed() {
        // back is ignored while the plan is being prepared
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.adding_plan_layout);
        ImageView imageView = (ImageView) findViewById(R.id.common_image_view);
        ImageUtil.getInstance().loadImage(ResoureceUtil.getAssetPath("animation_loading.gif").toString(), imageView);
        handler = new Handler();
        // run fires 3000 ms after the content is set up, unless onDestroy removes it first.
        handler.postDelayed(this, 3000);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        super.onDestroy();
    }
}
