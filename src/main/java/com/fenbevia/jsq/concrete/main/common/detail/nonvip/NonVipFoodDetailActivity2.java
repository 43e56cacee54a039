/*
 * Variant of the non-VIP detail screen for recognition results. It keeps the parent's loading and
 * binding, but its detail request also carries the item uuid, and it shows the camera button so a
 * photo can be taken again. The header actions are remapped: the right icon returns to the main
 * screen and the right end icon shares instead of deleting.
 */
package com.fenbevia.jsq.concrete.main.common.detail.nonvip;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.request.DetectedFoodDetailReq;
import com.fenbevia.jsq.concrete.main.common.camera.nonvip.NoVipPicCaptureActivity;
import com.fenbevia.jsq.concrete.main.common.detail.BaseFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detect.OnPhotoAgainListener;
import com.fenbevia.jsq.concrete.main.nonvip.NonVipMainActivity;

@PageCodeProvider(getPageCode = "recognition_food_detail_non_vip")
public class NonVipFoodDetailActivity2 extends NonVipFoodDetailActivity implements OnPhotoAgainListener {

    public static Intent createIntent(Context context, DetectParam param) {
        // Same base intent as the parent, pointed at this class.
        Intent i = BaseFoodDetailActivity.createIntent(param);
        i.setClass(context, NonVipFoodDetailActivity2.class);
        return i;
    }

    @Override
    protected void onRightEndIconClick(View view) {
        // Replaces the parent's delete dialog with sharing; share() then also logs the parent's
        // share op code after this one.
        logOpCode("goto_share_recognition_food_detail_non_vip");
        share();
    }

    @Override
    public void onPhotoAgain() {
        logOpCode("goto_photograph_vip");
        // Builds a back stack with NonVipMainActivity at the bottom and the capture screen on top;
        // CLEAR_TOP removes anything above an existing main instance. This screen then finishes.
        startActivities(new Intent[]{
                new Intent(this, NonVipMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                new Intent(this, NoVipPicCaptureActivity.class)
        });
        finish();
    }

    @Override
    public void onManageClick() {
        logOpCode("goto_upgrade_by_recognition_food_detail_non_vip");
        // The parent logs its own upgrade op code too, so one click records two codes.
        super.onManageClick();
    }

    @Override
    protected void updateHeaderButtons(float scale, ImageView backView, ImageView shareView, ImageView favoriteView) {
        // Does not call the parent version; line visibility is updated here directly, and the
        // white variants are used below scale 0.85.
        updateLineVisibility(scale);
        backView.setImageResource(scale < 0.85f ? R.drawable.ico_return_white : R.drawable.ico_return_black);
        shareView.setImageResource(scale < 0.85f ? R.drawable.ico_home_white2 : R.drawable.ico_home_white);
        favoriteView.setImageResource(scale < 0.85f ? R.drawable.ico_share_white : R.drawable.ico_share_black);
    }

    @Override
    protected void bindInteractFragment(DetectedFoodDetail detail, InteractFragment fragment) {
        // The parent hides the camera, so showing it must come after the super call.
        super.bindInteractFragment(detail, fragment);
        fragment.setCameraVisibility(View.VISIBLE);
    }

    @Override
    protected void onRightIconClick(View view) {
        logOpCode("goto_record_non_vip");
        // Returns to the main screen, clearing what is above it, and closes this one.
        startActivity(new Intent(this, NonVipMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected DetectedFoodDetailReq createDetailReq(DetectParam param) {
        // Unlike the parent's non-VIP meal request, this request also sends the selected item's
        // uuid.
        return new DetectedFoodDetailReq(
                param.getDetectId(), param.getItem().getUuid(), this, this, this);
    }
}
