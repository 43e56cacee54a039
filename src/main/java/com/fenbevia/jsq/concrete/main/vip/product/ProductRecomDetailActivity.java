/*
 * Shows one recommended product's details and lets the user share it. parseSchemeUri can supply
 * the product id from a scheme URI. When that leaves the id empty, initContent takes it from the
 * "id" extra that newIntent sets, then starts a GetProductdetail request with this activity as
 * observer. onParsed fills the image and text views and stores the Product as a tag on the image
 * view, and the share buttons read that tag back, so sharing does nothing until a detail has been
 * parsed. The activity is also the share listener and reacts only to success, with a toast.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.UrlSchemeActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.base.request.GetProductdetail;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.Locale;

@InitTitle
@Deprecated
public class ProductRecomDetailActivity extends UrlSchemeActivity implements View.OnClickListener,OnParseObserver2<Object> ,UMShareListener {




    private String productId;

    /**
     * The id travels under the extra key "id". initContent reads that key only when parseSchemeUri left
     * the id empty.
     */
    public static Intent newIntent(Context context, String productId){
        Intent intent =  new Intent(context, ProductRecomDetailActivity.class);
        intent.putExtra("id", productId);
        return intent;
    }

    /**
     * Builds the share from the Product tagged on the image view: the title and reason come from
     * the product, and the URL comes from a resolved share path. If no product has been parsed
     * yet, the tag is null and nothing is shared.
     */
    private void shareToPlatform(int platform) {
         View contentView = findViewById(R.id.image);
         Product product = (Product) contentView.getTag(R.id.common_data);
         if(product!=null){
             String title = product.getRecommendTitle();
             String desc = product.getRecommendReason();
             String url = UrlUtil.resolveUrl("/h5-activity-page/community/share.html?id=%s");
             // Puts productId into the %s left in the resolved URL; a null id would be written as
             // the text "null".
             url = String.format(Locale.CHINA,url,productId);
             share(platform, title, desc, url, new UMImage(this, url), this);
         }
    }

    @Override
    public void onClick(View v) {
        // Each of the three share buttons passes its own fixed platform code to shareToPlatform.
        switch (v.getId()){
            case R.id.iv_share_weibo:
                shareToPlatform(1);
                break;
            case R.id.iv_share_weixin:
                shareToPlatform(16);
                break;
            case R.id.iv_share_time_lime:
                shareToPlatform(8);
                break;
            case R.id.common_next:
                View contentView = findViewById(R.id.image);
                Product product = (Product) contentView.getTag(R.id.common_data);
                break;
        }
    }


    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * Only a successful share gets feedback, a short toast; the start, error and cancel callbacks
     * are left empty.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    @Override
    protected void parseSchemeUri(Uri uri) {
        // getQueryParameter returns null when the URI has no id parameter, which leaves
        // initContent to fall back to the intent extra.
        productId = uri.getQueryParameter("id");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.product_recom_detail_activity_layout);
        findViewById(R.id.iv_share_weixin).setOnClickListener(this);
        findViewById(R.id.iv_share_time_lime).setOnClickListener(this);
        findViewById(R.id.iv_share_weibo).setOnClickListener(this);
        findViewById(R.id.common_next).setOnClickListener(this);
        // An id already set by parseSchemeUri wins. The intent extra is read only when that id is null
        // or empty.
        if(TextUtils.isEmpty(productId)){
            productId = getIntent().getStringExtra("id");
        }
        // The parsed result arrives in onParsed, which this activity implements as the request's
        // observer.
        new GetProductdetail(productId, this).executeTask();
    }

    @Override
    public void onParsed(Object jsonObject, int task, MultiLoader<?> multiLoader) {

        // Results from other tasks are ignored, and a null product leaves the views and the tag
        // untouched, so sharing stays inactive.
        if (task == GetProductdetail.requestCode) {
            Product product = (Product) jsonObject;
            if (product != null) {
                ImageView imageView = (ImageView) findViewById(R.id.image);

                // This tag is the only place the loaded product is kept; shareToPlatform and
                // onClick read it back from this view under the same common_data key.
                imageView.setTag(R.id.common_data, product);

                ImageUtil.getInstance().loadImage(product.getImg(),imageView);
                ((TextView) findViewById(R.id.tv_title)).setText(product.getRecommendTitle());
                ((TextView) findViewById(R.id.tv_price)).setText(product.getRecommendReason());
                ((TextView) findViewById(R.id.tv_content)).setText(product.getDesc());
                ((TextView) findViewById(R.id.tv_time)).setText(product.getRecommendDate());
            }
        }

    }
}
