package com.fenbevia.jsq.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.request.OnParseObserver;

import java.util.Collection;

/**
 * Placeholder overlay that inflates the shared empty-page layout and is fed each parsed
 * collection. It hides itself when the collection has at least one item and shows itself when the
 * collection is empty. It starts hidden, so nothing appears before the first result.
 */
public class EmptyLayout<E, C extends Collection<E>> extends FrameLayout implements OnParseObserver<C> {

    public EmptyLayout(Context context) {
        super(context);
        initView();
    }

    @Override
    public void onParsed(C result) {
        if (result.size() > 0) {
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
        } else {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.empty_page_layout_full, this);
        setId(R.id.common_empty);
        setVisibility(GONE);
    }
}
