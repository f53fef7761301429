/* Stand-in for the update SDK's data source: update infos to fetch. There is no update server,
 * so nothing is fetched or installed. */
package com.taobao.update.datasource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UpdateDataSource {

    public static Context sContext;
    private static final UpdateDataSource INSTANCE = new UpdateDataSource();

    private final List<String> updateInfos = new ArrayList<String>();

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public synchronized void addUpdateInfo(String info) {
        updateInfos.add(info);
    }

    public void startUpdate(boolean background, boolean force) {
    }
}
