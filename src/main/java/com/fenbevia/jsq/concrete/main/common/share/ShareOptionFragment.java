/*
 * Shows a compact dish summary from the ShareBundle in its arguments: photo, name with level icon,
 * calories, eaten number and the user's name. Its buttons only launch activities that do the real
 * work. The two WeChat buttons open SharePreViewActivity with platform 16 or 8. Download opens
 * DownloadPreviewActivity, which builds and captures the card itself. Nothing is captured or saved
 * inside this fragment.
 */
package com.fenbevia.jsq.concrete.main.common.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle;
import com.fenbevia.jsq.concrete.base.set.FoodLevel;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.UserInfoCfg;

@PageCodeProvider(getPageCode = "share_food_pic")
public class ShareOptionFragment extends BaseQueueDialogFragment implements View.OnClickListener {
    /**
     * Puts the bundle under "bundle", the key that onClick and onCreateView read.
     */
    public static Bundle createArguments(ShareBundle bundle) {
        Bundle args = new Bundle(1);
        args.putSerializable("bundle", bundle);
        return args;
    }

    @Override
    public void onClick(View v) {
        Bundle arguments = getArguments();
        ShareBundle sharebundle = arguments == null ? null : (ShareBundle)arguments.getSerializable("bundle");
        String imgPath = sharebundle == null ? "" : sharebundle.getImgPath();
        switch (v.getId()) {
            case R.id.common_wechat:
                if (sharebundle == null) {
                    return;
                }
                // Logged only after the null check, so a missing bundle produces no event and no
                // activity.
                logOpCode("wechat_friends_share");
                // platform code 16: WeChat friends
                startActivity(SharePreViewActivity.createIntent(v.getContext(), 16, sharebundle));
                break;
            case R.id.common_timeline:
                if (sharebundle == null) {
                    return;
                }
                logOpCode("wechat_moments_share");
                // platform code 8: WeChat moments
                startActivity(SharePreViewActivity.createIntent(v.getContext(), 8, sharebundle));
                break;
            case R.id.common_download:
                logOpCode("download_pictuers_success");
                // No bundle check here. A null bundle makes SharePreViewActivity.initContent show
                // a toast and finish.
                startActivity(DownloadPreviewActivity.createIntent(v.getContext(), sharebundle));
                break;
            case R.id.common_close:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.share_option_layout, null);
        root.findViewById(R.id.common_wechat).setOnClickListener(this);
        root.findViewById(R.id.common_timeline).setOnClickListener(this);
        root.findViewById(R.id.common_download).setOnClickListener(this);
        root.findViewById(R.id.common_close).setOnClickListener(this);

        Bundle bundle = getArguments();
        final ShareBundle shareBundle = bundle == null ? null : (ShareBundle)bundle.getSerializable("bundle");
        ImageView imageView = (ImageView) root.findViewById(R.id.common_image_view);
        String imgUrl = shareBundle == null ? "" : shareBundle.getImgPath();
        if (!imgUrl.startsWith("http")) {
            imgUrl = "file://" + imgUrl;
        }
        ImageUtil.getInstance().loadImage(imgUrl, R.drawable.pic_share_no, imageView);

        TextView foodNameTV = root.findViewById(R.id.food_name);
        foodNameTV.setText(shareBundle == null ? "" : shareBundle.getFoodName());

        // A missing bundle or a null level both fall back to R, so the red icon appears whenever
        // the level is unknown. Values other than R, G and Y set no icon.
        FoodLevel level = shareBundle == null ? FoodLevel.R : shareBundle.getLevel();
        switch (level == null ? FoodLevel.R : level) {
            case R:
                foodNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_red2, 0);
                break;
            case G:
                foodNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_green2, 0);
                break;
            case Y:
                foodNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_yellow2, 0);
                break;
        }

        TextView calorieTV = root.findViewById(R.id.common_calories);
        calorieTV.setText(shareBundle == null ? "" : shareBundle.getCalories());

        TextView numberTV = root.findViewById(R.id.common_number);
        numberTV.setText(shareBundle == null ? "" : shareBundle.getEatenNum());

        TextView nameTV = root.findViewById(R.id.name);
        // The displayed name comes from the preferences of the currently logged-in uid.
        UserInfoCfg userInfoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUid());
        nameTV.setText(userInfoCfg.getName());
        return root;
    }
}
