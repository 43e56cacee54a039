/*
 * The user's product window. It lists products and opens edit mode, pid binding, text add and a
 * preview, and it checks through GetIsBindPidReq whether an account is bound. The "next_action"
 * extra sets selection mode: with "tag_exp" both back paths return the adapter's selected products
 * under "data". A "data" extra pre-selects products. The selected state of common_next is a flag
 * shared by onClick and onParsed; it marks a bind check started by that button. Child results with
 * RESULT_OK refresh the list for REQUEST_EDIT or repeat the bind check for REQUEST_BIND.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.MyProductWindowAdapter;
import com.fenbevia.jsq.concrete.base.bean.BindPid;
import com.fenbevia.jsq.concrete.base.request.GetIsBindPidReq;
import com.fenbevia.jsq.concrete.base.request.MyProductWindowReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;

@InitTitle(getTitle = R.string.product_recom_3, getRightText = R.string.hint_control)
public class MyProductWindowActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object> {

    /**
     * Edit mode, text add and search all share this code, so a successful return from any of them
     * refreshes the list.
     */
    private static final int REQUEST_EDIT = 69;
        private static final int REQUEST_BIND = 70;

    private MyProductWindowAdapter adapter;

    /**
     * The screen reads "next_action" with equals and no null check in three places, so the extra
     * must be present.
     */
    public static Intent newIntent(Context context, String action){
        Intent intent = new Intent(context,MyProductWindowActivity.class);
        intent.putExtra("next_action",action);
        return intent;
    }

    @Override
    protected void onRightTextClick(View v) {
        startActivityForResult(new Intent(this, EditMyProductWindowActivity.class), REQUEST_EDIT);
    }

    @Override
    protected void onBackClick(View v) {
        if (getIntent().getStringExtra("next_action").equals("tag_exp")) {
            // The result carries the adapter's current selection; for any other action no result
            // is set.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("data", adapter.getSelectedProducts()));
        }
        super.onBackClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled children are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT:
                    adapter.getRequest().refresh();
                    break;
                case REQUEST_BIND:
                    new GetIsBindPidReq(this).executeTask();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("next_action").equals("tag_exp")) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("data", adapter.getSelectedProducts()));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_next:
                // Marks this bind check as started by the button, so onParsed opens search or
                // warns instead of only storing the pid.
                v.setSelected(true);
                new GetIsBindPidReq(this).executeTask();
                break;
            case R.id.ll_binding:
                 // The tag holds the pid stored by onParsed, or "" when none is known yet, which
                 // BindingPIDActivity treats as a new binding.
                 startActivityForResult(new Intent(this,BindingPIDActivity.class).putExtra("pId",
                         v.getTag(R.id.common_data) != null ? (String) v.getTag(R.id.common_data) :""),REQUEST_BIND);
                break;
            case R.id.tv_tkl:
                startActivityForResult(new Intent(this, LinkAddProductActivityV2.class), REQUEST_EDIT);
                break;
            case R.id.small_btn:
                startActivity(new Intent(this,PreviewMyProtuctWindowActivity.class));
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.my_product_window_activity_layout);

        // The preview button is built in code with the small_btn id, so its clicks reach the
        // preview case in onClick.
        TextView tv_preview = new TextView(this);
        tv_preview.setTextColor(getResources().getColor(R.color.common_text_color));
        tv_preview.setTextSize(14.0f);
        tv_preview.setId(R.id.small_btn);
        tv_preview.setOnClickListener(this);
        tv_preview.setText(R.string.text_image_viewer_txt);
        tv_preview.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // It is placed at the start of the header's right text and added to the app bar's first
        // child, which is cast to RelativeLayout for these rules.
        params.addRule(RelativeLayout.START_OF,R.id.common_header_right_text);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        tv_preview.setLayoutParams(params);

        RelativeLayout appBar = (RelativeLayout) findViewById(R.id.appbar);
        RelativeLayout content = (RelativeLayout) appBar.getChildAt(0);
        content.addView(tv_preview);

        findViewById(R.id.ll_binding).setOnClickListener(this);
        findViewById(R.id.common_next).setOnClickListener(this);
        findViewById(R.id.tv_tkl).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyProductWindowAdapter(this, getIntent().getStringExtra("next_action").equals("tag_exp"),false,  new MyProductWindowReq());
        recyclerView.setAdapter(adapter);
        // Pre-selection is applied only when the caller passed a list.
        if (( ArrayList) getIntent().getParcelableArrayListExtra("data")!=null){
            adapter.setSelectedProducts(getIntent().getParcelableArrayListExtra("data"));
        }
        adapter.load();
        // This first check runs with the button unselected, so it only stores the pid and updates
        // the label.
        new GetIsBindPidReq(this).executeTask();

    }

    @Override
    public void onParsed(Object result, int flag, MultiLoader<?> loader) {
        if (flag == GetIsBindPidReq.requestCode) {
            BindPid bindPid = (BindPid)result;
            boolean isBind = bindPid.isIfBind();
            View nextButton = findViewById(R.id.common_next);
            // Cases: bound and tapped opens search; unbound and tapped shows a toast asking to
            // bind; bound and not tapped stores the pid on the binding row for BindingPIDActivity;
            // unbound and not tapped changes nothing here.
            if (isBind  && nextButton.isSelected()) {
                startActivityForResult(new Intent(this, SearchAddProductActivity.class), REQUEST_EDIT);
            } else if (! isBind && nextButton.isSelected()) {
                Toast.makeText(this,"帐号绑定后才能搜索添加",Toast.LENGTH_SHORT).show();
            } else if (isBind && ! nextButton.isSelected()) {
                findViewById(R.id.ll_binding).setTag(R.id.common_data,bindPid.getPid());
            }
            // The bound label is set on every check, but nothing resets it when the account is not
            // bound.
            if (isBind) {
                TextView textView = (TextView) findViewById(R.id.tv_content);
                textView.setText("已绑定账号");
            }
            // Clearing the flag keeps later automatic checks, such as the one after returning from
            // binding, from opening search.
            nextButton.setSelected(false);
        }

    }
}
