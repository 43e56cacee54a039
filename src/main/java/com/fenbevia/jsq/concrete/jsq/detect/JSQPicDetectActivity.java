/*
 * Routes the result of a food photo detection to the screen that fits it. When a dish is
 * recognized, it requests the food detail with DetectedFoodDetailReq2. When that reply comes back
 * through onParsed, it picks the quantitative detail, the post-dish detail or the non-dish
 * quantitative detail. When nothing is recognized, it opens DefaultResultActivity with the
 * result's default items. The date and meal type travel as the "date" and "type" extras from
 * createIntent to each next screen. After opening a detail screen, it finishes and broadcasts
 * FINISH_ACTION so the capture screen closes as well.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectResult;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.request.DetectedFoodDetailReq2;
import com.fenbevia.jsq.concrete.jsq.detail.PostDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detect.DefaultResultActivity;
import com.fenbevia.jsq.concrete.main.common.detect.PicDetectActivity;
import com.fenbevia.jsq.request.MultiLoader;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

public class JSQPicDetectActivity extends PicDetectActivity {

    public static Intent createIntent(Context context, String imagePath, String imageUri, @Nullable LocalDate date, @Nullable MealType type) {
        Intent intent = PicDetectActivity.newIntent(imagePath,imageUri);
        intent.setClass(context, JSQPicDetectActivity.class);

        // These keys are the ones read back in onDetectEmpty and openFoodDetail. LocalDate and
        // MealType are stored as Serializable extras and read back with getSerializableExtra.
        intent.putExtra("date", date);
        intent.putExtra("type", type);

        return intent;
    }

    @Override
    protected void onDishDetected(DetectResult result, String imagePath, String imageUri, DetectItem topPrediction, List<DetectItem> othersPrediction) {
        // The other predictions are copied into a new ArrayList before they go into the parameter.
        DetectParam param = new DetectParam(result.getDetectId(),imagePath,imageUri,topPrediction,new ArrayList<>(othersPrediction));
        // The reply is handled in onParsed under code 56.
        new DetectedFoodDetailReq2(param,this,this).executeTask();
    }

    @Override
    protected void onDetectEmpty(DetectResult result, String imagePath, String imageUri) {
        // With no detection, the top prediction is null and the result's default items become the
        // candidate list.
        DetectParam param = new DetectParam(result.getDetectId(),imagePath,imageUri,null,new ArrayList<>(result.getDefaultItems()));
        LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
        MealType type = (MealType) getIntent().getSerializableExtra("type");
        startActivity(DefaultResultActivity.newIntent(this,param,result,imagePath,imageUri,date,type));
        // Finishing takes this screen off the back stack, so pressing back from the default result
        // does not return here.
        finish();
    }

    @Override
    public void onParsed(Object object, int code, MultiLoader<?> request) {
        // Codes other than 56 are left to the parent class.
        if(code!=56){
            super.onParsed(object, code, request);
        }else{
            // The request carries the DetectParam it was built with, so the parameter from
            // onDishDetected is recovered here without a field.
            DetectedFoodDetailReq2 detailRequest= (DetectedFoodDetailReq2) request;
            DetectedFoodDetail detail= (DetectedFoodDetail) object;
            openFoodDetail(detailRequest.getDetectParam(),detail);
        }
    }

    /**
     * A quantitative dish opens QuantFoodDetailActivity with true. A non-quantitative dish opens
     * PostDishFoodDetailActivity. Anything that is not a dish opens QuantFoodDetailActivity with
     * false.
     */
    protected void openFoodDetail(DetectParam param,DetectedFoodDetail detail){
        JsqDetectParam jsqParam = new JsqDetectParam(param);
        LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
        MealType type = (MealType) getIntent().getSerializableExtra("type");
        Intent intent;
        if(detail.isYateDish()){
            if (detail.isQuantitative()) {
                intent = QuantFoodDetailActivity.buildIntent(this,jsqParam,type,date,true);
            }else {
                intent = PostDishFoodDetailActivity.createIntent(this,jsqParam,type,date);
            }
        }else {
            intent = QuantFoodDetailActivity.buildIntent(this,jsqParam,type,date,false);
        }
        // CLEAR_TOP clears the screens above an existing instance of the target in the task
        // instead of stacking a new copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        // JSQPicCaptureActivity listens for this action and finishes, so the capture screen is not
        // left beneath the detail screen.
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent(JSQPicCaptureActivity.FINISH_ACTION));
    }

}
