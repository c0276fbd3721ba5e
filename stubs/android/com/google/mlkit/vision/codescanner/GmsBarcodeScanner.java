/* Stand-in for Play services' code scanner client (see GmsBarcodeScanning). */
package com.google.mlkit.vision.codescanner;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;

public final class GmsBarcodeScanner {
    GmsBarcodeScanner() {
    }

    /** A scan that hands back GmsBarcodeScanning.scannedText, or fails when no text is given. */
    public Task<Barcode> startScan() {
        String text = GmsBarcodeScanning.scannedText;
        GmsBarcodeScanning.scannedText = null;
        if (text == null) {
            // A user cancel in the real scanner gives a cancelled task, not this failure.
            return Tasks.forException(new IllegalStateException("scan cancelled"));
        }
        return Tasks.forResult(new Barcode(text));
    }
}
