package com.fenbevia.jsq.fragment;

/**
 * Scanner of the activation screens. It keeps the base's formats, QR codes plus 1D barcodes.
 */
public class ScanBarcodeFragment extends BaseScanFragment {
}
