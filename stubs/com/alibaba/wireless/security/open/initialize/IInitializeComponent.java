/* Stand-in for the security guard SDK's initializer: initialize() answers 0 on success. */
package com.alibaba.wireless.security.open.initialize;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

public interface IInitializeComponent {

    int initialize(Context context) throws SecException;
}
