package com.youku.tv.QR.entity;

import java.io.Serializable;

/**
 * The data of the airplay poll answer (mtop.tvdesktop.airplay.pollXcodeQr), as QRMTopDao reads
 * it from the gateway's answer.
 */
public class AirplayResultRBO implements Serializable {
}
