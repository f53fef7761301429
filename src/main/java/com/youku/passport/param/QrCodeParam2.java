package com.youku.passport.param;

/**
 * Caller's side of the havana QR code request.
 */
public class QrCodeParam2 {
    public int qrCodeSize;
}
