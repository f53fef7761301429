package com.youku.passport.listener;

/**
 * Progress of binding a Taobao account by scanning a QR code. Status: 100 code shown, 101
 * scanned, 102 expired, 103 bound, 104 cancelled.
 */
public interface ScanBindListener {
    void onGenerateQrCodeSuccess(String qrCode, String description);

    void onGenerateQrCodeFail();

    void onStatusChanged(int status);
}
