/*
 * About page that shows the app version, links to the agreement and privacy pages, and checks for
 * updates. initContent wires the rows, disables the update button and fires a CheckUpdateReq with
 * this activity as its observer. The result comes back in onParsed under tag 23 and decides the
 * button's text, colors and whether it can be tapped. Tapping the enabled update button opens the
 * update dialog.
 */
package com.fenbevia.jsq.concrete.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.request.CheckUpdateReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.Locale;

@InitTitle(getTitle = R.string.mine_tab_hint72)
public class AboutUsActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object> {

    private TextView tvUpdate;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.about_us_activity_layout);

        findViewById(R.id.common_update).setOnClickListener(this);

        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.name).setOnClickListener(this);

        ((TextView) findViewById(R.id.common_version)).setText(String.format(Locale.CHINA, "%1$s", AppUtil.getVersionName(this)));

        tvUpdate = (TextView) findViewById(R.id.common_update);
        // Kept disabled until the check answers, so the update dialog cannot be opened before the
        // result is known.
        tvUpdate.setEnabled(false);

        CheckUpdateReq req = new CheckUpdateReq(this);
        req.executeTask();

        LogUtil.log("uid_", getAppManager().getUid());
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.common_update:
                enqueueDialog(new UpdateInfoFragment());
                break;
            case R.id.agreement:
                // The agreement and privacy pages are paths that UrlUtil resolves to full
                // addresses, shown in the shared web activity.
                intent = BaseWebActivity.createIntent(view.getContext(), UrlUtil.resolveUrl("/protocol/protocol.html"));
                startActivity(intent);
                break;
            case R.id.privacy:
                intent = BaseWebActivity.createIntent(view.getContext(), UrlUtil.resolveUrl("/privacy/privacy.html"));
                startActivity(intent);
                break;
            case R.id.name:
                // The name row opens a test page only when debug logging is on; otherwise the tap
                // does nothing.
                if (LogUtil.debugEnabled) {
                    intent = BaseWebActivity.createIntent(view.getContext(), UrlUtil.resolveUrl("/test/entry.html"));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onParsed(Object result, int tag, MultiLoader<?> loader) {
        // A result that arrives after the page started finishing is dropped, so no view is updated
        // on a closing page.
        if (isFinishing()) {
            return;
        }
        switch (tag) {
            case 23:
                // For tag 23 the result must be a Boolean. True shows the latest-version text in
                // gray on a transparent background and leaves the button disabled; false shows the
                // update text in white on blue and enables it.
                boolean isNewest = (boolean) result;
                tvUpdate.setText(isNewest ? getAppManager().getString(R.string.text_lasted) : getAppManager().getString(R.string.text_update));
                tvUpdate.setTextColor(isNewest ? ContextCompat.getColor(this, R.color.gray_color) : Color.WHITE);
                tvUpdate.setBackgroundColor(ContextCompat.getColor(this, isNewest ? R.color.transparent : R.color.blue6));
                tvUpdate.setEnabled(!isNewest);

                break;
        }
    }
}
