package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * A page of a package's programs, as the package program list answers it.
 */
public class ProgramList implements Serializable {
}
