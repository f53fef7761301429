package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * The advert shown by the exit dialog, as the ad manager hands it over.
 */
public class AppExitAdInfo implements Serializable {
}
