/*
 * Reuses the preview screen for another user. newIntent stores that user's id under "userId". The
 * three overrides make the product and profile requests use that id and tell the adapter it is
 * another user's window. The parent's initContent calls both factories, so the extra must be set
 * through newIntent before the screen starts.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.content.Context;
import android.content.Intent;

import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.request.GetOtherMessageReq;
import com.fenbevia.jsq.concrete.base.request.MyProductWindowReq;

@InitTitle
public class PreviewOtherProtuctWindowActivity extends PreviewMyProtuctWindowActivity {

    public static Intent newIntent(Context context, String otherUserId) {
        Intent intent = new Intent(context, PreviewOtherProtuctWindowActivity.class);
        intent.putExtra("userId", otherUserId);
        return intent;
    }

    @Override
    protected MyProductWindowReq createProductReq() {
        return new MyProductWindowReq(getIntent().getStringExtra("userId"));
    }

    @Override
    protected GetOtherMessageReq createMessageReq() {
        return new GetOtherMessageReq(getIntent().getStringExtra("userId"),this);
    }

    @Override
    protected boolean isOtherUser() {
        return true;
    }
}
