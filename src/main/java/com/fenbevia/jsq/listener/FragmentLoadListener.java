/*
 * Callback pair that receives the fragment when it is hidden or shown.
 */
package com.fenbevia.jsq.listener;

import android.support.v4.app.Fragment;

public interface FragmentLoadListener {
    void onFragmentHidden(Fragment fragment);

    void onFragmentShown(Fragment fragment);
}
