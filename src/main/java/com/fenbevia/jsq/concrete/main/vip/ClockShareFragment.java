/*
 * Shows a frameless share dialog built from a ClockShareContent passed at creation: it displays
 * the content's count as "+n" and hands the content to the hosting ShareActivity when one of three
 * share buttons is tapped. newInstance stores the content as a serializable argument, and both
 * onCreateView and onClick read it back from there rather than keeping a field. The close button
 * and the outer frame dismiss the dialog.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.concrete.base.bean.ClockShareContent;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;

import java.util.Locale;

public class ClockShareFragment extends BaseQueueDialogFragment implements View.OnClickListener {

    public static ClockShareFragment newInstance(ClockShareContent content) {
        ClockShareFragment fragment = new ClockShareFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupStyle() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.compat_dialog_style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_close:
            case R.id.common_frame_layout:
                dismiss();
                break;
            case R.id.common_wechat:
            case R.id.common_weibo:
            case R.id.common_timeline:
                // Nothing happens when the content is missing or the host is not a ShareActivity;
                // this branch never dismisses, so the dialog stays open after sharing.
                ClockShareContent content = getArguments() == null ? null : (ClockShareContent) getArguments().getSerializable("content");
                if(null == content) {
                    return;
                }
                if(!(getActivity() instanceof ShareActivity)) {
                    return;
                }
                // The wechat button passes 16, the timeline button 8 and the weibo button 1 as the
                // share type, along with the content's title, text, url and image.
                int type;
                if(v.getId() == R.id.common_wechat) {
                    type = 16;
                } else {
                    type = v.getId() == R.id.common_timeline ? 8 : 1;
                }
                ((ShareActivity) getActivity()).share(type, content.getTitle(), content.getContent(), content.getUrl(), content.getImg());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clock_share_layout, null);
        view.findViewById(R.id.common_frame_layout).setOnClickListener(this);
        // The inner layout gets this listener only so taps on it are consumed; its id matches no
        // case in onClick, so tapping the card does not close the dialog.
        view.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        view.findViewById(R.id.common_close).setOnClickListener(this);
        view.findViewById(R.id.common_wechat).setOnClickListener(this);
        view.findViewById(R.id.common_timeline).setOnClickListener(this);
        view.findViewById(R.id.common_weibo).setOnClickListener(this);

        TextView numberView = (TextView) view.findViewById(R.id.common_number);
        ClockShareContent content = getArguments() == null ? null : (ClockShareContent) getArguments().getSerializable("content");
        // Missing content counts as 0; the view is shown only for positive counts, e.g. 3 shows
        // "+3" while 0 hides the view.
        int num = content == null ? 0 : content.getNum();
        numberView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        numberView.setText(String.format(Locale.CHINA, "+%d", num));

        return view;
    }
}
