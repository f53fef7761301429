/*
 * Turns a JSON object with a type and a string value into an Android Drawable. The result is null
 * when the object is null, the value is empty, the type is not recognised or the lookup finds
 * nothing. Colors go through Weex's color parser, drawable names are looked up as resources of the
 * application package, and URLs are rewritten by the Weex instance and wrapped in a UrlDrawable.
 * Shape entries pass their nested value object to parseShape.
 */
package com.yunos.tv.weexsdk.resource;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXResourceUtils;
import com.yunos.tv.weexsdk.WeexSdk;
import com.yunos.tv.weexsdk.component.focus.effect.JSONUtil;
import com.yunos.tv.weexsdk.component.focus.effect.UrlDrawable;

public class DrawableParser {

    private static final String DRAWABLE_TYPE_DRAWABLE = "drawable";

    private static final String DRAWABLE_TYPE_URL = "url";

    private static final String DRAWABLE_TYPE_COLOR = "color";

    private static final String DRAWABLE_TYPE_SHAPE = "shape";

    public static Drawable parse(WXSDKInstance instance, JSONObject jsonObject) {

        Drawable drawable = null;

        if (jsonObject != null) {

            String type = jsonObject.getString("type");
            String value = jsonObject.getString("value");

            // The emptiness check reads value as a string for every type, so a shape entry also
            // needs a non-empty value before its nested object is read.
            if (!TextUtils.isEmpty(value)) {

                if (DRAWABLE_TYPE_COLOR.equals(type)) {
                    drawable = new ColorDrawable(WXResourceUtils.getColor(value));
                } else if (DRAWABLE_TYPE_DRAWABLE.equals(type)) {
                    String pkgName = WeexSdk.getApplication().getPackageName();
                    // getIdentifier returns 0 when the package has no drawable of that name, and
                    // the result then stays null.
                    int resId = WeexSdk.getApplication().getResources().getIdentifier(value, "drawable", pkgName);
                    if (resId != 0)
                        drawable = WeexSdk.getApplication().getResources().getDrawable(resId);
                } else if (DRAWABLE_TYPE_URL.equals(type)) {

                    // 240 is the fallback handed to getInt, and a zero or negative density is also
                    // replaced with 240.
                    int density = JSONUtil.getInt(jsonObject, "density", 240);
                    if (density <= 0)
                        density = 240;

                    boolean preload = jsonObject.getBooleanValue("preload");
                    // The int cast truncates toward zero, so 12.7 becomes 12 and -0.5 becomes 0.
                    int x = (int) (jsonObject.getFloatValue("x"));
                    int y = (int) (jsonObject.getFloatValue("y"));
                    int w = (int) (jsonObject.getFloatValue("w"));
                    int h = (int) (jsonObject.getFloatValue("h"));

                    Uri uri = Uri.parse(value);
                    // The instance rewrites the parsed URI as an image resource before the path
                    // string is passed to UrlDrawable.
                    String path = instance.rewriteUri(uri, "image").toString();
                    drawable = UrlDrawable.from(instance, path, density, preload, x, y, w, h);
                } else if (DRAWABLE_TYPE_SHAPE.equals(type)) {
                    JSONObject obj = jsonObject.getJSONObject("value");
                    drawable = parseShape(instance, obj);
                }
            }
        }

        return drawable;
    }

    public static Drawable parseShape(WXSDKInstance instance, JSONObject jsonObject) {
        return null;
    }
}
