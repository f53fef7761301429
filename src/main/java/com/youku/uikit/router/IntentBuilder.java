package com.youku.uikit.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.model.entity.EExtra;
import com.youku.uikit.model.entity.item.EItemBaseData;

/**
 * Makes the intent that a node points at: the view intent of the "uri" of the node's extra (an
 * item of bizType "URI", or any other kind that carries its target URI). A node of bizType "NON",
 * or without a URI, points nowhere.
 */
public class IntentBuilder {

    public Intent build(Context context, ENode node) {
        String uri = getUri(node);
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    static String getUri(ENode node) {
        if (node == null || node.data == null || !(node.data.s_data instanceof EItemBaseData)) {
            return null;
        }
        EItemBaseData data = (EItemBaseData) node.data.s_data;
        if ("NON".equals(data.bizType) || data.extra == null || data.extra.xJsonObject == null) {
            return null;
        }
        return data.extra.xJsonObject.optString(EExtra.PROPERTY_URI);
    }
}
