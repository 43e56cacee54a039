/*
 * Shows one fragment at a time in a container, chosen by tag. The current fragment is detached
 * rather than removed, so it stays in the fragment manager and is attached again when its tag
 * comes back; createFragment runs only for a tag the manager has never held.
 */
package com.fenbevia.jsq.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public abstract class TagFragmentActivity extends LoadingActivity {

    private Fragment currentFragment;

    /**
     * Called only when no fragment with this tag exists.
     */
    protected abstract Fragment createFragment(String tag);

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    protected void switchFragment(int containerId, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switchFragment(containerId, tag, transaction);
    }

    protected void switchFragment(int containerId, String tag, FragmentTransaction transaction) {

        // Asking for the current tag does nothing and the transaction is left uncommitted.
        if (currentFragment != null && tag.equals(currentFragment.getTag())) {
            return;
        }
        if (currentFragment != null) {
            transaction.detach(currentFragment);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        currentFragment = fragment == null ? createFragment(tag) : fragment;
        if (fragment == null)
            transaction.add(containerId, currentFragment, tag);
        else
            transaction.attach(fragment);
        transaction.commit();
    }
}
