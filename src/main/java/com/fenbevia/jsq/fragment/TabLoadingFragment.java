/*
 * Wraps one content fragment inside a tab. The content class name, optional arguments and a
 * first-tab flag are stored in the arguments bundle, and the content is created by name and added
 * as a child under CHILD_FRAGMENT_TAG into container_id. A first tab hides the loading view and
 * adds the content at once. Other tabs keep the loading view until fadeOutLoading runs a
 * one-second fade, whose end callback adds the content with a fade and hides the loading view.
 * Activity results are forwarded to the child.
 */
package com.fenbevia.jsq.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.fenbevia.jsq.R;

/**
 * describe: 对具有tab碎片做切换，简化
 */

public class TabLoadingFragment extends Fragment implements Animation.AnimationListener {

    private final static String CHILD_FRAGMENT_TAG = "child_fragment";
    private final static String FIRST_TAB_KEY = "first_tab";
    /**
     * Assigned in onCreateView; before that, fadeOutLoading returns without doing anything.
     */
    private View loadingView;

    public static TabLoadingFragment create(Class<? extends Fragment> fragmentClass){
        return create(fragmentClass, null);
    }

    public static TabLoadingFragment create(Class<? extends Fragment> fragmentClass, Bundle fragmentArgs){
        return create(fragmentClass, fragmentArgs, false);
    }

    public static TabLoadingFragment create(Class<? extends Fragment> fragmentClass, boolean isFirstTab){
        return create(fragmentClass, null, isFirstTab);
    }

    public static TabLoadingFragment create(Class<? extends Fragment> fragmentClass, Bundle fragmentArgs,
                                            boolean isFirstTab){
        TabLoadingFragment fragment = new TabLoadingFragment();
        // The sizing hint is 2, or 3 when nested content arguments are present.
        Bundle bundle = new Bundle(2 + (fragmentArgs == null ? 0 :1));
        bundle.putString("name", fragmentClass.getName());
        bundle.putBoolean(FIRST_TAB_KEY, isFirstTab);
        if(fragmentArgs != null)
            bundle.putBundle("bundle", fragmentArgs);
        fragment.setArguments(bundle);
        return fragment;
    }

    public Fragment getContentFragment(Context context){
        // Reuses a child already registered under the tag, so a fragment restored by the child
        // manager is returned instead of a second instance.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(CHILD_FRAGMENT_TAG);
        if(fragment == null) {
            String contentFragmentName = getArguments().getString("name", "");
            // An empty class name cannot be instantiated, so it fails fast with
            // IllegalArgumentException.
            if(TextUtils.isEmpty(contentFragmentName))
                throw new IllegalArgumentException("empty content fragment! ");
            Bundle bundle = getArguments();
            Bundle fragmentArgs = bundle == null ? null : bundle.getBundle("bundle");
            // The nested bundle may be null, and the content fragment is then created without
            // arguments.
            fragment = Fragment.instantiate(context, contentFragmentName, fragmentArgs);
        }
        return fragment;
    }

    private void addChildFragment(boolean animate){
        Fragment fragment = getContentFragment(getActivity());
        // Makes repeated calls harmless: once the tagged child is added, later calls add nothing.
        if(fragment.isAdded()) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if(animate) {
            // The fade-in and fade-out are used only when the content follows the loading
            // animation; a first tab adds it without animation.
            transaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
        }
        transaction.add(R.id.container_id, fragment, CHILD_FRAGMENT_TAG);
        transaction.commit();
    }

    public void fadeOutLoading(){
        // A hidden loading view means the content is already shown, so a second call after the
        // fade has finished does nothing.
        if(loadingView == null || loadingView.getVisibility() == View.GONE) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
        // Fades alpha from 1 to 0 over 1000 ms, played once; the listener set next continues the
        // flow in onAnimationEnd.
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setAnimationListener(this);
        loadingView.startAnimation(alphaAnimation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getChildFragmentManager().findFragmentByTag(CHILD_FRAGMENT_TAG);
        // Forwards the result only to an added child, so a child that is not yet attached does not
        // receive it.
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // Adds the content first and then hides the loading view, so the fading content takes the
        // loading view's place.
        addChildFragment(true);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.loading_fragment_layout, null);
        loadingView = root.findViewById(R.id.loading_layout_id);
        boolean isFirstTab = getArguments().getBoolean(FIRST_TAB_KEY, false);
        // A first tab skips the fade entirely: the loading view is hidden and the content is added
        // at once.
        if(isFirstTab){
            if(loadingView.getVisibility() != View.GONE){
                loadingView.setVisibility(View.GONE);
            }
            addChildFragment(false);
        }
        return root;
    }
}
