/*
 * Stand-in for Play services' QR scanner (its scanning UI and the camera are a host this project
 * does not rebuild). There is no camera here: a run gives the text that the next scan reads in
 * scannedText; with none, the scan fails as a cancelled one does.
 */
package com.google.mlkit.vision.codescanner;

import android.content.Context;

public final class GmsBarcodeScanning {
    /** The text the next scan hands back; null makes it fail. */
    public static String scannedText;

    private GmsBarcodeScanning() {
    }

    /**
     * The context goes unused here, unlike in the real client.
     */
    public static GmsBarcodeScanner getClient(Context context) {
        return new GmsBarcodeScanner();
    }
}
