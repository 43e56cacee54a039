/*
 * A small popup with delete and modify entries. Each entry calls its own optional listener and
 * then closes the popup. The single-listener constructors pass null for the other listener, so
 * that entry only dismisses.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenbevia.jsq.R;

public class TitleFoldWindow extends PopupWindow implements View.OnClickListener {

    private OnDeleteListener deleteListener;
    private OnModifyListener modifyListener;

    public TitleFoldWindow(Context context, OnDeleteListener deleteListener) {
        this(context, deleteListener, null);
    }

    public TitleFoldWindow(Context context, OnModifyListener modifyListener) {
        this(context, null, modifyListener);
    }

    /**
     * Either listener may be null; wrap-content sizing fits the popup to its layout.
     */
    public TitleFoldWindow(Context context, OnDeleteListener deleteListener, OnModifyListener modifyListener) {
        super(context);

        this.deleteListener = deleteListener;
        this.modifyListener = modifyListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.title_fold_layout, null);
        setContentView(contentView);
        contentView.findViewById(R.id.common_delete).setOnClickListener(this);
        contentView.findViewById(R.id.common_modify).setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Being focusable and outside-touchable with a background drawable lets a touch outside
        // close the window, and the transparent color keeps that background invisible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_delete:
                // The popup is dismissed whether or not a listener is set.
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
                dismiss();
                break;
            case R.id.common_modify:
                if (modifyListener != null) {
                    modifyListener.onModify();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnModifyListener {
        void onModify();
    }
}
