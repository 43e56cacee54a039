/*
 * Shows an image from a URL argument in a dialog fragment. The header's right text ("替换") calls
 * the optional listener's onReplace and then dismisses, and back only dismisses. A status argument
 * of 3 hides that replace action. The listener lives only in a field, not in the arguments, so a
 * fragment recreated by the system has none until setListener is called again.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;

public class PlanPreviewImageViewFragment extends BaseQueueDialogFragment implements View.OnClickListener {

    /**
     * The arguments are stored under the keys "URL" and "status", which onViewCreated reads back.
     */
    public static PlanPreviewImageViewFragment newInstance(String imageURL, int status) {
        PlanPreviewImageViewFragment fragment = new PlanPreviewImageViewFragment();
        Bundle args = new Bundle();
        args.putString("URL", imageURL);
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    private PlanPreviewImageOnClickListener listener;

    public interface PlanPreviewImageOnClickListener {
        void onReplace();
    }

    public void setListener(PlanPreviewImageOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_header_right_text:
                // With no listener set, the replace action just dismisses.
                if (listener != null) {
                    listener.onReplace();
                }
                dismiss();
                break;
            case R.id.common_back:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plan_preview_image_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // INVISIBLE hides the title but keeps its layout space.
        view.findViewById(R.id.common_header_title).setVisibility(View.INVISIBLE);
        TextView headRightView = view.findViewById(R.id.common_header_right_text);
        headRightView.setText("替换");
        headRightView.setVisibility(View.VISIBLE);
        headRightView.setOnClickListener(this);
        view.findViewById(R.id.common_back).setOnClickListener(this);
        if (getArguments() != null) {
            // A missing status defaults to 0, which keeps the replace action visible.
            if (getArguments().getInt("status", 0) == 3) {
                headRightView.setVisibility(View.INVISIBLE);
            }
            ImageView imageView = view.findViewById(R.id.image);
            // Without arguments nothing is loaded and the replace action stays visible.
            ImageUtil.getInstance().loadImage(getArguments().getString("URL"), imageView);
        }
    }
}
