/*
 * Button data entity that checks its own fields and converts itself into a classic item node whose
 * target comes from uri.
 */
package com.youku.uikit.model.entity;

import com.yunos.tv.common.log.Logger2;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.register.ItemRegister;

@Keep
public class EButtonNode extends BaseEntity {

    private static final String TAG = "EButtonNode";

    public String id;
    public String name;
    public String subTitle;
    public int showType;
    public int funcType;
    public int direction = 1;
    public String uri; // json 或 url
    public String picUrl;
    public String avatar;
    public String focusPicUrl;
    public Object style;
    public ECountDown countDown;
    public String spm;
    /**
     * Kept as a string. isEnableShow treats only "1" as true, so "0", null or any other text
     * counts as hidden, and setEnableShow writes back "1" or "0".
     */
    public String enableShow = "1";

    public boolean isEnableShow() {
        if ("1".equals(enableShow)) {
            return true;
        } else {
            return false;
        }
    }

    public void setEnableShow(boolean enableShow) {
        if (enableShow) {
            this.enableShow = "1";
        } else {
            this.enableShow = "0";
        }
    }

    /**
     * Builds a level-3 node of the classic item type with bizType URI. uri is first parsed as a
     * JSON object; if that throws, for example for plain text, the text is wrapped as a one-key
     * object under "uri". Either way the extra carries a JSON object.
     */
    public ENode toENode() {
        ENode enode = new ENode();
        enode.level = 3;
        enode.type = String.valueOf(ItemRegister.TYPE_CLASSIC);
        enode.data = new EData();
        EItemClassicData data = new EItemClassicData();
        data.bizType = "URI";
        data.extra = new EExtra();
        XJsonObject json = null;
        try {
            json = new XJsonObject(uri);
        } catch (Exception e) {
            Logger2.e(TAG, "toENode, uri can't be parsed as json, it should be an url: " + uri);
            json = new XJsonObject();
            try {
                json.put("uri", uri);
            } catch (Exception e1) {
                Logger2.info(TAG, "toENode", e1);
            }
        }
        data.extra.xJsonObject = json;
        enode.data.s_data = data;

        return enode;
    }

    @Override
    public boolean isValid() {
        // Valid only with a non-empty uri and at least one of name or picUrl. For example, a
        // button with uri and picUrl but no name passes.
        if (TextUtils.isEmpty(uri) || (TextUtils.isEmpty(name) && TextUtils.isEmpty(picUrl))) {
            Logger2.e(TAG, "data is invalid, id: "+id);
            return false;
        }
        return true;
    }

}
