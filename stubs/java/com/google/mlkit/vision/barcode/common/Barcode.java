/*
 * Stands in for ML Kit's com.google.mlkit.vision.barcode.common.Barcode: a code read by the
 * BarcodeScanner stand-in (which decodes with ZXing).
 */
package com.google.mlkit.vision.barcode.common;

public class Barcode {

    public static final int FORMAT_QR_CODE = 256;

    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
