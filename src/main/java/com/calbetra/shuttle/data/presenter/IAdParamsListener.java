package com.calbetra.shuttle.data.presenter;

import android.os.Bundle;

/**
 * Gives the ad request's parameters for a preload of the given ad duration.
 */
public interface IAdParamsListener {
    Bundle getAdTopParams(int duration);
}
