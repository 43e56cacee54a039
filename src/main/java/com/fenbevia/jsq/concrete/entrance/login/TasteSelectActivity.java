/*
 * Shows a four-column grid of tastes that the user can select, and saves the selection. The "data"
 * extra picks the mode: any non-empty value loads the user's own tastes, while an empty one loads
 * all tastes. Submit saves the selected names, and skip saves a request without names. A parsed
 * result with tag 102 then opens the VIP or non-VIP main screen in a cleared task.
 */
package com.fenbevia.jsq.concrete.entrance.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.TasteSelectAdapter;
import com.fenbevia.jsq.concrete.base.bean.FoodType;
import com.fenbevia.jsq.concrete.base.request.GetAllTasteReq;
import com.fenbevia.jsq.concrete.base.request.GetUserTasteReq;
import com.fenbevia.jsq.concrete.base.request.SaveTasteReq;
import com.fenbevia.jsq.concrete.main.nonvip.NonVipMainActivity;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.widget.GridPaddingDecoration2;

@InitTitle(getTitle = R.string.text_hint3)
public class TasteSelectActivity extends LoadingActivity implements View.OnClickListener, TasteSelectAdapter.OnTasteChangeListener, OnParseObserver2<Object> {
    /**
     * Values for the "data" extra; only MINE_TASTE is compared directly, so any non-empty value
     * other than MINE_TASTE behaves like REGISTER_TASTE.
     */
    public static final String REGISTER_TASTE = "register_taste";
    public static final String MINE_TASTE = "mine_taste";
    private TasteSelectAdapter tasteAdapter;
    private TextView submitButton;

    public static Intent newIntent(Context context, String type) {
        Intent intent = new Intent(context, TasteSelectActivity.class);
        intent.putExtra("data", type);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skipping saves through the SaveTasteReq constructor that takes no selected names.
            case R.id.jump_over:
                new SaveTasteReq(this, this, this).executeTask();
                break;
            case R.id.submit:
                new SaveTasteReq(tasteAdapter.getSelectedNames(), this, this, this).executeTask();
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.select_taste_layout);
        String type = getIntent().getStringExtra("data");
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        findViewById(R.id.jump_over).setOnClickListener(this);
        // With REGISTER_TASTE, the button reads hint_complete and skip stays visible. With
        // MINE_TASTE, it reads common_save and skip is INVISIBLE, still taking up its space. An
        // empty or absent extra keeps the layout defaults and loads all tastes.
        if (!TextUtils.isEmpty(type)) {
            submitButton.setText(type.equals(MINE_TASTE) ? R.string.common_save : R.string.hint_complete);
            findViewById(R.id.jump_over).setVisibility(type.equals(MINE_TASTE) ? View.INVISIBLE : View.VISIBLE);
            tasteAdapter = new TasteSelectAdapter(this, new GetUserTasteReq(this));
        } else {
            tasteAdapter = new TasteSelectAdapter(this, new GetAllTasteReq(this));
        }
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        // The column count 4 is also given to GridPaddingDecoration2, together with a 10 dp gap,
        // so the two must change together.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GridPaddingDecoration2(4, getAppManager().dpToPx(10)));
        recyclerView.setAdapter(tasteAdapter);
        // The listener is attached before reloadNow, so it can receive changes that come from the
        // first load.
        tasteAdapter.setOnTasteChangeListener(this);
        tasteAdapter.reloadNow();
    }

    @Override
    public void onParsed(Object object, int tag, MultiLoader<?> loader) {
        switch (tag) {
            case 102:
                // The main screen is chosen by the current VIP flag, and the task is cleared so
                // that back does not return to the taste selection.
                Intent intent = new Intent(this, getAppManager().getUserInfoAgent().isVip() ? VipMainActivity.class : NonVipMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onTasteChanged(SparseArray<FoodType> tastes) {
        // A null array leaves the button unchanged; otherwise the button is enabled with the black
        // background when at least one taste is selected, and disabled with the gray background
        // when none is.
        if (tastes == null) {
            return;
        }
        submitButton.setEnabled(tastes.size() > 0);
        submitButton.setBackgroundResource(tastes.size() > 0 ? R.drawable.bg_rectangle_black_corner : R.drawable.bg_rectangle_gray_corner2);
    }
}
