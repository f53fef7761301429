/*
 * Tab data entity. A tab is valid only with a non-empty id and either a title or a picUrl, so a
 * tab with only an id and picUrl still passes.
 */
package com.youku.uikit.model.entity;

import android.text.TextUtils;

import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.uikit.model.entity.page.EPageStyle;

public class ETabNode extends BaseEntity {

    public static final int TAB_TYPE_IOT = 4;

    public String id;
    public String title;
    public String spm;
    public String focusPicUrl;
    public String picUrl;
    public int type;
    public String selectionPic;
    public String scmInfo;
    public int mark;
    public EPageStyle style;


    public boolean hasTitle() {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(picUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && hasTitle();
    }

}
