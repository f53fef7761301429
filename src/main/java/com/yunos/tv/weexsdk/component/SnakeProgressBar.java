package com.yunos.tv.weexsdk.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The indeterminate progress bar of the weex players' loading state.
 */
public class SnakeProgressBar extends ProgressBar {

    public SnakeProgressBar(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public SnakeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
