/* Stand-in for the TV share library's data object base: checkValid() says whether its fields
 * are usable (true unless a subclass says otherwise). */
package com.tmalltv.tv.lib.ali_tvsharelib.all.dataobj;

public abstract class DataObj {

    public boolean checkValid() {
        return true;
    }
}
