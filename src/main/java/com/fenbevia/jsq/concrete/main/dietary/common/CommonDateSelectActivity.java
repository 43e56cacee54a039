/*
 * Date selection for the common plan flow: the picked date becomes the preview's start date, and
 * calculateEndDate derives its end date.
 */
package com.fenbevia.jsq.concrete.main.dietary.common;

import android.content.Intent;

import com.fenbevia.jsq.concrete.base.bean.OptionItem;
import com.fenbevia.jsq.concrete.main.dietary.DateSelectActivity;

import java.util.List;

public class CommonDateSelectActivity extends DateSelectActivity{


    /**
     * The carb and protein lists are not forwarded; only the date is used.
     */
    @Override
    protected Intent createAddingPlanIntent(List<OptionItem> carb, List<OptionItem> protein, String date) {
        return CommonPlanPreviewActivity.createIntent(this, parseDate(date), calculateEndDate(date));
    }
}
