package com.youku.raptor.framework.model.entity;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;

/**
 * An entity whose keys are not fixed: it keeps the JSON object it was read from.
 */
public class EUnknown extends BaseEntity {

    public XJsonObject xJsonObject;

    public EUnknown() {
    }

    public EUnknown(IXJsonObject xJsonObject) {
        this.xJsonObject = (XJsonObject) xJsonObject;
    }

    @Override
    public boolean isValid() {
        return xJsonObject != null;
    }
}
