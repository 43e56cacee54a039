/*
 * Shows a dialog with two wheel pickers for year and month, with years limited to the span from
 * the user's registration year to the current year. onViewCreated reads the starting year and
 * month from the arguments written by newInstance. The listener is found in onAttach, checking the
 * host activity first, then the target fragment, then the parent fragment, and
 * setOnSelectDateListener can replace it. Done reports the picked year and a 1-based month, then
 * dismisses.
 */
package com.fenbevia.jsq.concrete.main.vip.summary;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weigan.loopview.LoopView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.preference.UserInfoCfg;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.ZoneId;

/**
 * 选择日期
 */
public class DateFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * These are set in onViewCreated, and onClick reads them to turn wheel positions back into
     * values.
     */
    private LoopView yearLoopView, monthLoopView;
    private List<String> yearItems, monthItems;
    private OnSelectDateListener dateListener;

    public static final int MONTH_COUNT = 12;
    public static DateFragment newInstance(int year, int month) {
        DateFragment instance = new DateFragment();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        instance.setArguments(args);
        return instance;
    }


    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSelectDateListener) {
            this.dateListener = (OnSelectDateListener) context;
        } else {
            if ((getTargetFragment() instanceof OnSelectDateListener)) {
                this.dateListener = (OnSelectDateListener) getTargetFragment();
            } else if (getParentFragment() instanceof OnSelectDateListener) {
                this.dateListener = (OnSelectDateListener) getParentFragment();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_cancel_id:
                dismiss();
                break;
            case R.id.common_done:
                // With no listener, Done does nothing and the dialog stays open.
                if (dateListener != null) {
                    // Year labels look like "2021年". The digits before "年" are parsed back, so
                    // "2021年" gives index 4, then substring "2021", then 2021. The month wheel
                    // position is 0-based, so 1 is added.
                    int position = yearItems.get(yearLoopView.getSelectedItem()).indexOf("年");
                    dateListener.onDateSelected(Integer.parseInt(yearItems.get(yearLoopView.getSelectedItem()).substring(0, position)), monthLoopView.getSelectedItem() + 1);
                    dismiss();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.date_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.common_cancel_id).setOnClickListener(this);
        view.findViewById(R.id.common_done).setOnClickListener(this);
        yearLoopView = (LoopView) view.findViewById(R.id.common_loop_view);
        monthLoopView = (LoopView) view.findViewById(R.id.common_loop_view2);
        // Missing arguments give 0, which falls through to the defaults below.
        int initYear = getArguments() == null ? 0 : getArguments().getInt("year", 0);
        int initMonth = getArguments() == null ? 0 : getArguments().getInt("month", 0);

        UserInfoCfg userInfoCfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken());

        // The registration time in milliseconds is turned into a local date in the device's time
        // zone.
        LocalDate regDate = Instant.ofEpochMilli(userInfoCfg.getRegTime()).
                atZone(ZoneId.systemDefault()).
                toLocalDate();
        // The count is inclusive. A registration year of 2021 with a current year of 2024 gives
        // |3| + 1 = 4 labels, 2021 through 2024. Because of abs, a registration year after the
        // current year still lists years going forward from registration.
        int yearSize = Math.abs(YearMonth.now().getYear() - regDate.getYear()) + 1;
        int startYear = regDate.getYear();
        yearItems = new ArrayList<>(yearSize);
        for (int i = 0; i < yearSize; i++) {
            yearItems.add(String.valueOf(startYear + i).concat("年"));
        }

        yearLoopView.setItems(yearItems);
        // The year wheel does not wrap around. The month wheel keeps the library's default.
        yearLoopView.setNotLoop();
        yearLoopView.setItemsVisibleCount(5);
        yearLoopView.setTextSize(20);
        int yearSelectPosition = yearItems.indexOf(String.valueOf(initYear).concat("年"));
        // A year outside the list, including the 0 default, selects the last entry, which is the
        // newest year.
        if (yearSelectPosition < 0) {
            yearSelectPosition = yearItems.size() - 1;
        }
        yearLoopView.setInitPosition(yearSelectPosition < 0 ? 0 : yearSelectPosition);
        yearLoopView.setCurrentPosition(yearSelectPosition < 0 ? 0 : yearSelectPosition);

        monthItems = new ArrayList<>(MONTH_COUNT);
        for (int i = 1; i <= MONTH_COUNT; i++) {
            monthItems.add(String.valueOf(i).concat("月"));
        }
        monthLoopView.setItems(monthItems);
        monthLoopView.setItemsVisibleCount(5);
        monthLoopView.setTextSize(20);

        // Month 1–12 maps to positions 0–11. A value of 0 or a missing month selects January.
        monthLoopView.setInitPosition(initMonth - 1 < 0 ? 0 : initMonth - 1);
        monthLoopView.setCurrentPosition(initMonth - 1 < 0 ? 0 : initMonth - 1);
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        this.dateListener = listener;
    }

    public interface OnSelectDateListener {
        void onDateSelected(int year, int month);
    }
}
