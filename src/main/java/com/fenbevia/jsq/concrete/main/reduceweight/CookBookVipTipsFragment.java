/*
 * Dialog that sends the user to the VIP join guide web page: tapping confirm opens it with the
 * cookbook source and an empty plan id, and every click, on confirm or on the background, closes
 * the dialog.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.app.Constant;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.Locale;

public class CookBookVipTipsFragment extends BaseQueueDialogFragment implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // The relative path is resolved to a full URL before the web activity is started.
            startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl(String.format(Locale.CHINA, "/vip/join-guide.html?from=%s&systemPlanId=%s",
                    Constant.From.COOK_BOOK, ""))));
        }
        // Runs for both the confirm button and the root view, so any tap dismisses.
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cook_book_vip_tips_fragment_layout, null);

        rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        //点击空白处关闭
        rootView.setOnClickListener(this);
        return rootView;
    }

}
