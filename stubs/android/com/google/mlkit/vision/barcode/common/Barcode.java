/* Stand-in for the barcode scanner's result type (see GmsBarcodeScanning): only its raw value. */
package com.google.mlkit.vision.barcode.common;

public final class Barcode {
    private final String rawValue;

    /**
     * The real class lacks this constructor.
     */
    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
