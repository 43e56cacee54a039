package com.fenbevia.jsq.fragment;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;

/**
 * Scanner for QR codes, as used by ScanActivity.
 */
public class ScanFragment extends BaseScanFragment {

    @Override
    protected void addDecodeFormats(Collection<BarcodeFormat> decodeFormats) {
        decodeFormats.add(BarcodeFormat.QR_CODE);
    }
}
