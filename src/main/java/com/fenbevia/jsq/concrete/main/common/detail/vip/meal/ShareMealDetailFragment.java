/*
 * Dialog that previews a meal share card and either shares it or saves it as an image. newInstance
 * packs an image path or a drawable id, two bitmaps and a title into the arguments, and
 * onCreateView puts them into the card. Each share or download click renders cardView into a new
 * bitmap with ShareUtil.captureView. Share buttons hand that bitmap to a hosting ShareActivity.
 * Download writes it to a file in the download directory and then copies that file to the gallery
 * through saveToLocal.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.meal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.jsq.util.ShareUtil;

import java.lang.ref.WeakReference;

public class ShareMealDetailFragment extends BaseQueueDialogFragment implements View.OnClickListener {

    /**
     * Request code passed to ensurePermissions when asking for storage write permission.
     */
    private static final int REQUEST_WRITE_STORAGE = 1089;

    /**
     * Weak, so it does not keep the captured bitmap alive; it is replaced on each capture and
     * cleared in onDestroy.
     */
    private WeakReference<Bitmap> shareBitmapRef;
    private CardView cardView;

    /**
     * saveBitmapToFile sets both fields to the same file name; saveToLocal does nothing while
     * either one is empty.
     */
    private String imagePath;
    private String localPath;

    /**
     * data is a drawable resource id, shown only when path is empty; bitmap1 and bitmap2 are
     * stored under b2 and b3 and end up in image2 and image3.
     */
    public static ShareMealDetailFragment newInstance(String path, int data, Bitmap bitmap1, Bitmap bitmap2, String title) {
        ShareMealDetailFragment fragment = new ShareMealDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putInt("data", data);
        bundle.putParcelable("b2", bitmap1);
        bundle.putParcelable("b3", bitmap2);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_wechat:
            case R.id.tv_wechat_friend:
            case R.id.tv_weibo:

                // Sharing goes through the host only when it is a ShareActivity; otherwise the
                // bitmap is still captured but not shared.
                ShareActivity shareActivity = getActivity() instanceof ShareActivity ? ((ShareActivity)getActivity()) : null;

                // platform codes: 16 = wechat, 8 = wechat moments, 1 = weibo
                int platform = view.getId() == R.id.tv_wechat ? 16 : view.getId() == R.id.tv_wechat_friend ? 8 : 1;

                Bitmap shareBitmap = ShareUtil.captureView(cardView);
                shareBitmapRef = new WeakReference<>(shareBitmap);
                if(shareActivity != null) shareActivity.shareImage(platform, new UMImage(getContext(), shareBitmap));

                break;

            case R.id.tv_cancel:

                dismiss();
                break;

            case R.id.tv_download:

                Bitmap saveBitmap = ShareUtil.captureView(cardView);
                shareBitmapRef = new WeakReference<>(saveBitmap);
                // saveBitmapToFile already recycles the bitmap after writing it, so the isRecycled
                // check below skips a second recycle.
                saveBitmapToFile(shareBitmapRef);
                if (saveBitmap != null && !saveBitmap.isRecycled()) saveBitmap.recycle();

                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_meal_detail_fragment_layout, null);
        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_download).setOnClickListener(this);

        cardView = (CardView) view.findViewById(R.id.card_view);

        // Without arguments the card keeps the content from the layout.
        if(getArguments() != null) {
            ((TextView)view.findViewById(R.id.tv_title)).setText(getArguments().getString("title"));
            // A non-empty path is loaded through ImageUtil; otherwise data is used as a drawable
            // resource id.
            if(!TextUtils.isEmpty(getArguments().getString("path"))) {
                ImageUtil.getInstance().loadImage(getArguments().getString("path"), ((ImageView) view.findViewById(R.id.image)));
            } else {
                ((ImageView) view.findViewById(R.id.image)).setImageDrawable(inflater.getContext().getResources().getDrawable(getArguments().getInt("data")));
            }
            ((ImageView) view.findViewById(R.id.image2)).setImageBitmap((Bitmap) getArguments().getParcelable("b2"));
            ((ImageView) view.findViewById(R.id.image3)).setImageBitmap((Bitmap) getArguments().getParcelable("b3"));
        }

        return view;
    }

    @Override
    public void onDestroy() {

        // Clears Glide's memory cache and drops the weak reference as the dialog is destroyed.
        if(getContext() != null) Glide.get(getContext()).clearMemory();
        if(shareBitmapRef != null) {
            shareBitmapRef.clear();
            shareBitmapRef = null;
        }
        super.onDestroy();

    }

    public void saveToLocal() throws PermissionMissingException {

        // Runs only when both paths are set. If ensurePermissions throws
        // PermissionMissingException, the gallery copy and the toast are skipped and the exception
        // goes to the caller.
        if(!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(localPath)) {

            ensurePermissions(REQUEST_WRITE_STORAGE, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});

            AppUtil.saveImageToGallery(imagePath, localPath);
            Toast.makeText(getContext(), "已生成本地图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveBitmapToFile(WeakReference<Bitmap> bitmapRef) {

        // The name is the download dir, then "share_", then the MD5 of the current nanoTime, then
        // ".jpeg", giving a new file name on each click.
        StringBuilder srcFileName = new StringBuilder();
        srcFileName.append(AppUtil.getDownloadDir());
        srcFileName.append("share_");
        srcFileName.append(MD5.encode(String.valueOf(System.nanoTime())));
        srcFileName.append(".jpeg");

        String localFileName = srcFileName.toString();

        Bitmap bitmap = bitmapRef.get();
        Graphic.saveBitmap(bitmap, localFileName);

        // The bitmap is recycled once written. It may be null, hence the
        // null check. Each click renders a fresh one.
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();

        // Both paths point to the file just written. A missing permission is caught here and only
        // printed, so the click ends without the gallery copy or the toast.
        try {
            imagePath = localFileName;
            localPath = localFileName;
            saveToLocal();
        } catch (PermissionMissingException e) {
            e.printStackTrace();
        }
    }

}
