/*
 * Dialog for creating a new favorites folder from a typed name. The name is trimmed and must be
 * non-empty and at most 20 characters before AddCollectReq is sent with an empty cover URL. On
 * success the new folder's id goes into the shared static CommonUtil.collectId, and three local
 * broadcasts are sent. CollectActivity's removeReceiver reacts to the last one by moving its
 * selected entries into the folder named by that id. The id must therefore be stored before the
 * broadcasts.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.CollectionBean;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.request.AddCollectReq;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

public class CreateCollectFragment extends BaseDialogFragment implements OnParseObserver2<Object>, View.OnClickListener {

    private TextView finishView;

    private EditText nameInput;

    private ImageView coverView;

    public static CreateCollectFragment newInstance() {
        return new CreateCollectFragment();
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.create_collect_layout, null);

        root.findViewById(R.id.common_blank).setOnClickListener(this);

        root.findViewById(R.id.tv_cancel).setOnClickListener(this);

        finishView = (TextView) root.findViewById(R.id.tv_finish);

        finishView.setOnClickListener(this);

        nameInput = (EditText) root.findViewById(R.id.et_content);

        // Focus and the soft keyboard are deferred by 500 ms through the view's message queue
        // instead of running inside onCreateView.
        nameInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusAndShowKeyboard(nameInput);
            }
        }, 500);

        coverView = (ImageView) root.findViewById(R.id.image);
        ImageUtil.getInstance().loadImage("", R.color.color_D3DEE3, coverView);

        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_finish) {
            // The same trimmed text is validated and sent, e.g. "  Trip  " is sent as "Trip";
            // length is String.length, so a 21-character name is refused.
            if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                showToast("文件夹名称不能为空");
            } else if (nameInput.getText().toString().trim().length() > 20) {
                showToast("文件夹名称不能超过20个字");
            } else {
                // No cover is chosen in this dialog, so the request always carries an empty
                // picture URL.
                String picUrl = "";
                new AddCollectReq(nameInput.getText().toString().trim(), picUrl, this).executeTask();
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onParsed(Object result, int flag, MultiLoader<?> loader) {
        if (flag == AddCollectReq.REQUEST_ID) {
            // Stored before the broadcasts below because CollectActivity's removeReceiver reads
            // this static id when COLLECT_UPDATE2_ACTION arrives.
            CommonUtil.collectId = ((CollectionBean) result).getId();
            showToast("新建收藏夹成功");
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("recom_itme_update"));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("my_collect_update"));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent(CollectActivity.COLLECT_UPDATE2_ACTION));

            dismiss();
        }
    }

    public void focusAndShowKeyboard(View v) {
        v.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service lookup can return null, so the keyboard is shown only when a manager exists.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(v, 0);
        }
    }
}
