package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * The score board of a sports program: the two sides, their logos and scores, the button art and
 * the Weex page that opens on click.
 */
public class CompetitionInfo implements Serializable {
    public String leftName;
    public String leftLogo;
    public int leftScore;
    public String rightName;
    public String rightLogo;
    public int rightScore;
    public String beforceFocus;
    public String afterFocus;
    public String weexLink;
}
