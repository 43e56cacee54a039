/*
 * Hosts a single AnalyzeTabFragment in a container and finishes the activity when that fragment
 * reports a back click, under a dark status bar colour.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.concrete.analyze.AnalyzeTabFragment;
import com.fenbevia.jsq.widget.ScrollableViewPager;

public class AnalyzeAcitivity extends LoadingActivity {
    protected ScrollableViewPager viewPager;

    @Override
    protected int getDefaultStatusBarColor() {
        return ContextCompat.getColor(this, R.color.black_3A3D4E);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.analyze_layout);
        AnalyzeTabFragment found = (AnalyzeTabFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // After recreation the fragment manager restores the earlier fragment into the container,
        // so a new one is added only when none is found, which avoids two stacked copies.
        if (found == null) {
            found = new AnalyzeTabFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, found).commit();
        }
        final AnalyzeTabFragment fragment = found;
        // The listener is set on whichever instance was found or created, so a restored fragment
        // is also wired to finish this activity.
        fragment.setBackClickListener(new AnalyzeTabFragment.BackClickListener() {
            @Override
            public void onBackClick() {
                AnalyzeAcitivity.this.finish();
            }
        });
    }
}
