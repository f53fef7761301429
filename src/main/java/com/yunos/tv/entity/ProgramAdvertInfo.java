package com.yunos.tv.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The adverts placed in a program's video.
 */
public class ProgramAdvertInfo implements Serializable {
    public List<ProgramAdvertItem> result;
}
