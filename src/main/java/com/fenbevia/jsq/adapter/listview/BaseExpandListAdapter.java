/*
 * Expandable-list adapter fed by an ExpandListLoader. The constructor registers the adapter as the
 * loader's parse and fail observer, installs it on the ExpandableListView and sets up a row entry
 * animation. reload starts the loader, and parsed groups come back through onParsed to replace the
 * current groups. Failures other than 304 are shown as a toast.
 */
package com.fenbevia.jsq.adapter.listview;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;

import com.fenbevia.jsq.bean.ExpandableBean;
import com.fenbevia.jsq.request.ExpandListLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver;
import com.fenbevia.jsq.request.OnParseObserver;

import java.net.HttpURLConnection;
import java.util.List;

public abstract class BaseExpandListAdapter<C, G extends ExpandableBean<C>, P extends ExpandListLoader<C, G>, CH, GH>
        extends BaseCusExpandableAdapter<C, G, CH, GH> implements OnParseObserver<List<G>>, OnFailSessionObserver {

    private P loader;

    private ExpandableListView expandableListView;

    private boolean expandOnLoad;

    public BaseExpandListAdapter(P loader, ExpandableListView expandableListView) {
        super(expandableListView.getContext());

        loader.addParseObserver((OnParseObserver<List<G>>) this);
        loader.addFailObserver((OnFailSessionObserver) this);
        this.loader = loader;

        expandableListView.setAdapter(this);
        this.expandableListView = expandableListView;

        initLayoutAnimation();
    }

    @Override
    public void onParsed(List<G> data) {
        List<G> items = this.getGroups();
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();

        // With expandOnLoad set, every group index from 0 to the new group count minus one is
        // expanded after the data is swapped in; with 3 groups, groups 0, 1 and 2 open.
        if (!expandOnLoad) {
            return;
        }

        int groupCount = items.size();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }

    public ExpandableListView getExpandableListView() {
        return expandableListView;
    }

    public P getLoader() {
        return loader;
    }

    public boolean isExpandOnLoad() {
        return expandOnLoad;
    }

    public void setExpandOnLoad(boolean expandOnLoad) {
        this.expandOnLoad = expandOnLoad;
    }

    protected void initLayoutAnimation() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(150);
        set.addAnimation(animation);

        // Rows fade in over 100 ms while sliding down from one of their own heights above over 150
        // ms; the 0.5 delay staggers each row's start by half the animation length.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        expandableListView.setLayoutAnimation(controller);
    }

    public void reload() {
        loader.executeTask();
    }

    @Override
    public void onFail(String msg, int stateCode) {
        // A 304 Not Modified response means the data has not changed, so no message is shown.
        if (stateCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            return;
        }
        showToast(msg);
    }
}
