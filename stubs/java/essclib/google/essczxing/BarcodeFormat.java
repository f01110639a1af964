// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not available here.
package essclib.google.essczxing;

public enum BarcodeFormat {
    QR_CODE
}
