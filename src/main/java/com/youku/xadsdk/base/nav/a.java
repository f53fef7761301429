package com.youku.xadsdk.base.nav;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens the landing page of an ad of navigation type 20: the picture at its url, full screen.
 */
public class a {

    public static void a(Context context, String imageUrl) {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Intent intent = new Intent(context, PicLandingPageActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
