package com.yunos.tv.playvideo.projection;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What the projection's sender asked to be told: the broadcast action and package of its
 * answers, the play list it sent, and the player's last state (infoParams).
 */
public class ProjectionCookies {
    public String callbackAction;
    public String packageName;
    public ArrayList<Parcelable> playList;
    public final Bundle infoParams = new Bundle();
}
