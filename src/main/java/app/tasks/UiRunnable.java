/*
 * Runs posted UI work, and only mode 11 does anything: it starts the Play services code scanner
 * for the main screen. A scanned code goes to QrScanResultHandler and a failure goes to
 * PermissionResultCallback.
 */
package app.tasks;

import android.app.Activity;

import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;

import app.auth.PermissionResultCallback;
import app.auth.QrScanResultHandler;
import bd.notify.app.MainActivity;

/** Work handed to the UI thread; mode 11 starts the QR scan of the main screen. */
public final class UiRunnable implements Runnable {
    public final int mode;
    public final Activity activity;

    public UiRunnable(int mode, Activity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (mode == 11) {
            // Mode 11 requires activity to be a MainActivity; any other activity throws
            // ClassCastException here.
            MainActivity main = (MainActivity) activity;
            QrScanResultHandler handler = new QrScanResultHandler(main);
            GmsBarcodeScanning.getClient(main).startScan()
                    .addOnSuccessListener(handler::invoke)
                    .addOnFailureListener(new PermissionResultCallback(main));
        }
    }
}
