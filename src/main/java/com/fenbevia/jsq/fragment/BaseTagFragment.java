/*
 * Switches child fragments inside one container by tag. The shown child is detached, not removed,
 * so switching back reattaches the same instance with its view state. Only tags with no existing
 * fragment go through createFragment.
 */
package com.fenbevia.jsq.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public abstract class BaseTagFragment extends BaseFragment {

    private Fragment currentFragment;

    protected void showTagFragment(int containerId, String showTag) {
        // currentFragment is null on the first call and after the fragment is recreated.
        if (currentFragment == null) {
            // After recreation the manager restores the child that was shown in the container.
            Fragment restored = getChildFragmentManager().findFragmentById(containerId);
            // A child that is still detached is not treated as the one being shown.
            currentFragment = restored != null && !restored.isDetached() ? restored : null;
        }

        if (currentFragment != null) {
            // If the requested tag is already showing, no transaction is made.
            if (showTag.equals(currentFragment.getTag())) {
                return;
            }
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (currentFragment != null) {
            transaction.detach(currentFragment);
        }

        Fragment newFragment = getChildFragmentManager().findFragmentByTag(showTag);

        currentFragment = newFragment == null ? createFragment(showTag) : newFragment;

        if (newFragment == null) {
            transaction.add(containerId, currentFragment, showTag);
        } else {
            transaction.attach(newFragment);
        }

        // commit is asynchronous, but currentFragment is updated at once, before the transaction
        // runs.
        transaction.commit();
    }

    protected abstract Fragment createFragment(String tag);

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
