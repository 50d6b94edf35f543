/*
 * Stands in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning: hands out
 * BarcodeScanner stand-ins.
 */
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return new BarcodeScanner(new BarcodeScannerOptions(0));
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
