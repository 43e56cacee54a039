/*
 * Read-only preview of a product window, with the owner's name and avatar in a header. initContent
 * takes its product and profile requests from the overridable factories createProductReq and
 * createMessageReq, and passes isOtherUser to the adapter. The base versions use the current uid
 * and false, so a subclass can point the same screen at another user. The profile result arrives
 * in onParsed, which fills in the name and icon.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.adapter.MyProductWindowAdapter;
import com.fenbevia.jsq.concrete.base.adapter.PreviewMyProductWindowAdapter;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.base.request.GetOtherMessageReq;
import com.fenbevia.jsq.concrete.base.request.MyProductWindowReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

@InitTitle
public class PreviewMyProtuctWindowActivity extends LoadingActivity implements OnParseObserver2<Object> {

    /**
     * Called once from initContent; overriding it changes whose products are loaded.
     */
    protected MyProductWindowReq createProductReq() {
        return new MyProductWindowReq();
    }

    protected GetOtherMessageReq createMessageReq() {
       // The activity is passed as observer, so the profile result is delivered to onParsed.
       return new GetOtherMessageReq(AppManager.getInstance().getUid(),this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.preview_my_product_window_activity_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PageAdapter<Product, MyProductWindowReq, MyProductWindowAdapter.Holder> adapter =
                new PreviewMyProductWindowAdapter(this, false, false, createProductReq(), isOtherUser());
        recyclerView.setAdapter(adapter);
        adapter.load();
        // The profile request runs alongside the product load; the header fills in whenever its
        // callback arrives.
        createMessageReq().executeTask();
    }

    @Override
    public void onParsed(Object result, int flag, MultiLoader<?> multiLoader) {
        if (flag == GetOtherMessageReq.requestCode) {
            OtherMessageBean otherMessageBean = (OtherMessageBean) result;
            TextView textView = (TextView) findViewById(R.id.tv_author_name);
            textView.setText(otherMessageBean.getUserName());
            ImageView iv_show = (ImageView)findViewById(R.id.user_icon);
            // The placeholder is picked from the gender stored for the signed-in uid: "F" gives
            // the female head, any other value the male one.
            ImageUtil.getInstance().loadImage(otherMessageBean.getIcon(),
                    new UserInfoCfg(getAppManager(), getAppManager().getUid()).getGender().equals("F") ? R.drawable.head_female_icon : R.drawable.head_male_icon, iv_show);
        }
    }

    /**
     * Subclasses return true to put the adapter in other-user mode.
     */
    protected boolean isOtherUser() {
        return false;
    }
}
