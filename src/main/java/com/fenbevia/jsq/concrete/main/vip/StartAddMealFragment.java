/*
 * Dialog that lists the ways to start recording for one date. The date comes from the arguments
 * set by newInstance and is resolved in onAttach, with today as the fallback. Meal buttons open
 * PrePickListActivity for that date and a meal type; search picks the type from the current hour;
 * the camera button broadcasts an action; daily_package opens the add-experience flow after a
 * storage-permission check. Every handled button except the unmatched default closes the dialog.
 * onProbationDismissed, called through the probation listener interface, opens the meal plan for
 * the same date.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.ImageFolder;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.jsq.detect.PrePickListActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.AddExpActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.GridPhotoActivity;
import com.fenbevia.jsq.concrete.main.vip.plan.MyMealPlanActivity;
import com.fenbevia.jsq.concrete.main.vip.probation.ProbationVipFragment;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.util.JSQUtil;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

public class StartAddMealFragment extends BaseDialogFragment implements View.OnClickListener, ProbationVipFragment.OnFinishFetchProbationVipListener {

    /**
     * Never null after onAttach, because both a missing bundle and a missing value fall back to
     * today.
     */
    private LocalDate date;
    private List<ImageFolder> imageFolders;

    /**
     * The date is stored as a Serializable under "date", the key onAttach reads.
     */
    public static StartAddMealFragment newInstance(LocalDate date) {
        StartAddMealFragment fragment = new StartAddMealFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onProbationDismissed() {
        startActivity(MyMealPlanActivity.createIntent(getContext(), date));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Resolved here rather than in onCreateView, so the date is set before any view or click
        // code runs.
        date = (getArguments() == null ? LocalDate.now() : (LocalDate) getArguments().getSerializable("date"));
        if (date == null) {
            date = LocalDate.now();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_breakfast:
                startActivity(PrePickListActivity.createIntent(v.getContext(), date, MealType.BREAKFAST));
                dismiss();
                break;
            case R.id.tv_lunch:
                startActivity(PrePickListActivity.createIntent(v.getContext(), date, MealType.LUNCH));
                dismiss();
                break;
            case R.id.tv_dinner:
                startActivity(PrePickListActivity.createIntent(v.getContext(), date, MealType.DINNER));
                dismiss();
                break;
            case R.id.tv_snack:
                startActivity(PrePickListActivity.createIntent(v.getContext(), date, MealType.SNACK));
                dismiss();
                break;
            case R.id.common_search:
                // Only the meal type follows the current clock hour; the date stays the dialog's
                // date, which may be another day.
                startActivity(PrePickListActivity.createIntent(v.getContext(), date, JSQUtil.getMealTypeByHour(LocalDateTime.now().getHour())));
                dismiss();
                break;
            case R.id.common_camera_id:
                // This button opens nothing itself; it broadcasts an action that some other
                // registered receiver handles.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("show_fragment_updata_weight"));
                dismiss();
                break;
            case R.id.common_close:
                dismiss();
                break;
            case R.id.daily_package:
                // If openAddExperience throws, the exception is only printed and the dialog still
                // closes, so no experience screen opens.
                try {
                    openAddExperience();
                } catch (PermissionMissingException e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 补餐类型
     *
     * @param inflater              inflater
     * @param container             container
     * @param savedInstanceState    bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meal_type_layout, null);

        // 记体验
        view.findViewById(R.id.daily_package).setOnClickListener(this);

        view.findViewById(R.id.common_search).setOnClickListener(this);
        view.findViewById(R.id.common_camera_id).setOnClickListener(this);
        view.findViewById(R.id.common_close).setOnClickListener(this);
        view.findViewById(R.id.tv_breakfast).setOnClickListener(this);
        view.findViewById(R.id.tv_lunch).setOnClickListener(this);
        view.findViewById(R.id.tv_dinner).setOnClickListener(this);
        view.findViewById(R.id.tv_snack).setOnClickListener(this);

        imageFolders = new ArrayList<>();
        return view;
    }


    /**
     * 添加体验
     *
     * @throws PermissionMissingException 无权限
     */
    @PermissionAnnotation(requestCode = 101)
    public void openAddExperience() throws PermissionMissingException {
        // Uses the same request code, 101, as the annotation. If this throws, none of the steps
        // below run.
        ensurePermissions(101, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});

        // getActivity is used without a null check, so this must run while the fragment is
        // attached.
        SharedPreferences preferences = getActivity().getSharedPreferences("tag_exp", Context.MODE_PRIVATE);

        // Set to 1 on every call, before either screen is started.
        CommonUtil.fromtype = 1;

        // 已有体验标记时直接进入添加体验，否则先选择图片
        if (preferences.getBoolean("tag_exp_flag", false)) {
            startActivity(new Intent(getActivity(), AddExpActivity.class));
        } else {
            startActivity(GridPhotoActivity.createIntent(getActivity(), 9));
        }
    }
}
