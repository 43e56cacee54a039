/*
 * Lets the user search topics as they type and then either pick an existing topic or create a new
 * one. Each edit reaches afterTextChanged, which asks PreTopicAdapter to search, and the adapter's
 * empty callback swaps the result list for the create-topic row. Picking a result either hands it
 * back to the caller or opens the topic page, depending on the "name" extra. Creating sends
 * AddTopicReq with this activity as observer; its reply arrives in onParsed, which stores the
 * topic in CommonUtil's static fields and broadcasts "add_exp_update". chooseTopic also writes
 * those CommonUtil fields and then moves on to the photo picker.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.adapter.recycle.EmptyRecyclerAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.adapter.PreTopicAdapter;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.concrete.base.request.AddTopicReq;
import com.fenbevia.jsq.concrete.base.request.PreTopicReq;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.task.ShowSoftInputTask;

public class FindTopicActivity extends LoadingActivity implements View.OnClickListener, TextWatcher,
		BaseRecycleAdapter.OnRecycleItemClickListener<HotTopicItem>, EmptyRecyclerAdapter.EmptyListener,
		OnParseObserver2<Object> {
	/**
	 * Shown only while the search box holds text, and afterTextChanged keeps it that way.
	 */
	private View clearButton;
	private EditText searchEditText;
	private RecyclerView recyclerView;
	private PreTopicAdapter preTopicAdapter;
	private LinearLayout createTopicLayout;
	private TextView cancelButton;
	/**
	 * Posted with a 500 ms delay on every onResume, so the keyboard for searchEditText is
	 * requested each time the screen comes back.
	 */
	private ShowSoftInputTask showInputTask;
	/**
	 * Read from the int extra "name", defaulting to 0. The value 1 makes item taps return a result
	 * instead of opening a new screen.
	 */
	private int fromType;

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);

		this.setContentView(R.layout.search_topic_layout);
		findViewById(R.id.common_delete).setOnClickListener(this);
		cancelButton = (TextView) findViewById(R.id.common_search);
		cancelButton.setOnClickListener(this);
		cancelButton.setText(R.string.common_cancel);
		clearButton = findViewById(R.id.common_delete);
		clearButton.setOnClickListener(this);
		createTopicLayout = (LinearLayout) findViewById(R.id.ll_create_topic);
		createTopicLayout.setOnClickListener(this);

		searchEditText = (EditText) findViewById(R.id.common_edit_text_view);
		searchEditText.addTextChangedListener(this);
		// The watcher is already attached, so this fires afterTextChanged with empty text. That
		// hides the clear button at startup without starting a search.
		searchEditText.setText("");
		showInputTask = new ShowSoftInputTask(searchEditText);

		recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// The adapter owns the request and reports whether it has results through onEmptyChanged.
		preTopicAdapter = new PreTopicAdapter(this, new PreTopicReq());
		preTopicAdapter.setOnItemClickListener(this);
		preTopicAdapter.setEmptyListener(this);
		recyclerView.setAdapter(preTopicAdapter);

		fromType = getIntent().getIntExtra("name", 0);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// INVISIBLE keeps the button's space in the layout. Empty text skips the search, so
		// clearing the box leaves the last results in the list.
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		if (s.length() > 0)
			preTopicAdapter.search(s.toString());
	}

	/**
	 * requirePermissions runs first. If it throws, nothing below runs and no shared state changes.
	 * After it passes, the code resets CommonUtil.fromtype, commits tag_exp_flag = false
	 * synchronously, and casts the argument to HotTopicItem, so any other type throws
	 * ClassCastException.
	 */
	public void chooseTopic(Object object) throws PermissionMissingException {
		requirePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

		CommonUtil.fromtype = 0;
		getSharedPreferences("tag_exp", MODE_PRIVATE).edit().putBoolean("tag_exp_flag", false).commit();

		HotTopicItem topic = (HotTopicItem) object;
		CommonUtil.topicId = topic.getId();
		CommonUtil.topicName = topic.getName();
		// Opens the photo picker with a limit of 9 images, and finish removes this screen from the
		// back stack.
		startActivity(GridPhotoActivity.createIntent(this, 9));
		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_delete:
				searchEditText.setText("");
				break;
			case R.id.common_search:
				hideSoftInput(searchEditText);
				finish();
				break;
			case R.id.ll_create_topic:
				// The emptiness check trims the text, but the length check below does not. For
				// example, 14 characters plus 2 trailing spaces count as 16 and are rejected.
				if (!searchEditText.getText().toString().trim().isEmpty()) {
					if (searchEditText.getText().length() > 15) {
						showToast("话题名称不能超过15个字");
					} else {
						// The trimmed name is sent, and this activity receives the parsed reply in
						// onParsed.
						new AddTopicReq(AppManager.getInstance().getUserToken(),
								searchEditText.getText().toString().trim(), this).executeTask();
					}
				} else {
					showToast("请输入话题名称");
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, not only the first, so returning to the screen raises the keyboard
		// again.
		searchEditText.postDelayed(showInputTask, 500);
	}

	@Override
	public void onItemClick(HotTopicItem item) {
		// With fromType 1, the chosen item goes back to the caller through setResult under
		// "topic". Otherwise TopicMessageActivity is started with it. Both paths close this
		// screen.
		if (fromType == 1) {
			Intent intent = new Intent(this, FindMoreTopicActivity.class);
			intent.putExtra("topic", item);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent(this, TopicMessageActivity.class);
			intent.putExtra("topic", item);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onEmptyChanged(boolean isEmpty) {
		// The create-topic row and the result list are never visible together.
		if (isEmpty) {
			createTopicLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			createTopicLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onParsed(Object result, int action, MultiLoader<?> multiLoader) {
		// Only AddTopicReq replies are handled, and other action codes are ignored. The result
		// must be a HotTopicItem for the cast to succeed.
		if (action == AddTopicReq.requestCode) {
			HotTopicItem topic = (HotTopicItem) result;
			CommonUtil.topicId = topic.getId();
			CommonUtil.topicName = topic.getName();
			LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("add_exp_update"));
			showToast("创建成功");
			finish();
		}
	}
}
