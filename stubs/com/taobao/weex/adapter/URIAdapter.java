/* Stand-in for the Weex SDK's rewriting of a page's resource URIs. */
package com.taobao.weex.adapter;

import android.net.Uri;

import com.taobao.weex.WXSDKInstance;

public interface URIAdapter {
    Uri rewrite(WXSDKInstance instance, String type, Uri uri);
}
