package com.youku.passport.param;

/**
 * Code info of the havana QR code request.
 */
public class QrCodeGenRequest extends MemberRequestBase {
    public int qrCodeSize;
}
