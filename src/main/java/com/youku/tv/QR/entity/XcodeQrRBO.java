package com.youku.tv.QR.entity;

import java.io.Serializable;

/**
 * The data of the airplay QR code answer (mtop.tvdesktop.airplay.generateXcodeQr), as
 * QRMTopDao reads it from the gateway's answer.
 */
public class XcodeQrRBO implements Serializable {
}
