/*
 * Abstract base for the share cards that carry a QR code. It has no layout of its own: createView
 * returns null and subclasses override it. It fills the iv_qrcode view of the subclass's layout
 * when a parent screen calls setQrCodeDrawable or onQrCodeUrlChanged through
 * QRCodeUrlChangeListener. The decoded bitmap is cached until onDetach recycles it.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.LoadingFragment;

public abstract class QRCode2ShareFragment extends LoadingFragment implements ShareFragment2ImagePlanClockFragment.QRCodeUrlChangeListener {
    private Bitmap qrBitmap;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void setQrCodeDrawable(int resId) {
        if (getView() != null) {
            ((ImageView)getView().findViewById(R.id.iv_qrcode)).setImageDrawable(getResources().getDrawable(resId == 0 ? R.drawable.ico_ewm126 : resId));
        }
    }

    @Override
    public void onQrCodeUrlChanged(String base64Url) {
        // Decoded only on the first call; later calls reuse the cached bitmap even when base64Url
        // differs. If the view does not exist yet, the bitmap is still cached but is shown only on
        // a later call.
        if (qrBitmap == null) {
            byte[] bitmapBytes = Base64.decode(base64Url, Base64.DEFAULT);
            qrBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        }
        if (getView() != null) {
            ((ImageView)getView().findViewById(R.id.iv_qrcode)).setImageBitmap(qrBitmap);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Recycling frees the bitmap's pixels, and clearing the field lets a call after
        // reattachment decode again.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }
}
