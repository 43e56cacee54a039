/*
 * Hosts two pages in one frame: a weekly page behind the line tab and a monthly page behind the
 * picture tab, both built by tag in createFragment. initContent resets a weekly summary count and
 * wires the title bar and tab buttons. It then posts a simulated click on the tab named by the
 * "position" extra, defaulting to the picture tab. Each click restyles the status bar, title and
 * buttons, then switches fragments. On every fragment resume, a user whose VIP value is not
 * positive or equals 4 is shown a dialog, and dismissing it finishes the activity.
 */
package com.fenbevia.jsq.concrete.main.vip.summary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.TagFragmentActivity;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.jsq.buy.VipSummaryFragment;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.preference.AmountCfg;

/**
 * 描述: 咱的记录的曲线跟图片日历
 */

@Deprecated
@PageCodeProvider(getPageCode = "calculate_record")
public class SummaryRecordActivity extends TagFragmentActivity implements View.OnClickListener, BaseDialogFragment.OnDialogFragmentDismissListener {

	@Override
	public void onDismissed() {
		// Dismissing the VIP dialog closes the whole screen.
		finish();
	}

	/**
	 * Tag of the VIP dialog, looked up before showing so that repeated resumes don't stack copies.
	 */
	public static final String VIP_TAG = "vip_";

	public static final int POSITION_LINE = 0;
	public static final int POSITION_PIC = 1;

	public static final String TAG_MONTH = "month";
	public static final String TAG_WEEK = "week";

	@Override
	protected Fragment createFragment(String tag) {
		// A switch on a null String throws NullPointerException, so null is mapped to "", which
		// falls through to the default branch.
		if (tag == null) {
			tag = "";
		}
		switch (tag) {
			case TAG_MONTH:
				return new MonthlyAnalyzeFragment();
			case TAG_WEEK: {
				return new WeeksAnalyzeFragment();
			}

			default:
				// Unknown tags get a blank Fragment.
				return new Fragment();
		}
	}

	private RelativeLayout titleLayout;
	private ImageView backButton;
	private Button lineButton, picButton;

	/**
	 * The line tab uses a dark title and status bar with a white back icon; any other id uses
	 * white with the light-status-bar flag. The status bar calls only run on API 23 (M) and above.
	 */
	private void updateTabStyle(int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(
					id == R.id.btn_line ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			getWindow().setStatusBarColor(id == R.id.btn_line ? ContextCompat.getColor(this, R.color.black_3A3D4E) :
					ContextCompat.getColor(this, R.color.colorWhite));
		}

		titleLayout.setBackgroundColor(id == R.id.btn_line ? ContextCompat.getColor(this, R.color.black_3A3D4E) : Color.WHITE);
		backButton.setImageResource(id == R.id.btn_line ? R.drawable.icon_back_white : R.drawable.back_icon2);
		lineButton.setBackgroundResource(id == R.id.btn_line ? R.drawable.ico_line_select : R.drawable.ico_line_un_select);
		picButton.setBackgroundResource(id == R.id.btn_pic ? R.drawable.ico_pic_select : R.drawable.ico_pic_un_select);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_line: {
				updateTabStyle(v.getId());

				switchFragment(R.id.common_frame_layout, TAG_WEEK);
				break;
			}

			case R.id.btn_pic:
				// Only the picture tab logs an operation code.
				logOpCode("goto_curve");
				updateTabStyle(v.getId());

				switchFragment(R.id.common_frame_layout, TAG_MONTH);
				break;

			case R.id.common_back:
				finish();
				break;
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		VipCfg vipCfg = new VipCfg(getAppManager(), getAppManager().getUid());
		// The dialog appears when the VIP value is zero, negative or exactly 4.
		if (vipCfg.getVip() <= 0 || vipCfg.getVip() == 4) {
			if (getSupportFragmentManager().findFragmentByTag(VIP_TAG) == null) {
				BaseDialogFragment fragment = new VipSummaryFragment();
				fragment.setDismissListener(this);
				fragment.show(getSupportFragmentManager(), VIP_TAG);
			}
		}
	}

	public static Intent newIntent(Context context, int defPosition) {
		Intent intent = new Intent(context, SummaryRecordActivity.class);
		intent.putExtra("position", defPosition);
		return intent;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);

		// The count is reset each time the content is initialized, before the layout is set.
		new AmountCfg(this, getAppManager().getUid()).resetWeeklySummaryCount();
		setContentView(R.layout.data_graph_layout);

		titleLayout = (RelativeLayout) findViewById(R.id.common_relative_id);
		backButton = (ImageView) findViewById(R.id.common_back);
		lineButton = (Button) findViewById(R.id.btn_line);
		lineButton.setOnClickListener(this);

		picButton = (Button) findViewById(R.id.btn_pic);
		picButton.setOnClickListener(this);

		backButton.setOnClickListener(this);
		// Posted so the initial click runs after initContent has finished wiring the buttons.
		// Positions other than 0 or 1 click nothing and leave the frame empty.
		titleLayout.post(new Runnable() {
			@Override
			public void run() {
				int position = getIntent().getIntExtra("position", POSITION_PIC);
				switch (position) {
					case POSITION_LINE:
						lineButton.performClick();
						break;
					case POSITION_PIC:
						picButton.performClick();
						break;
				}
			}
		});
	}
}
