/* Stand-in for the outside ad SDK (com.alimm.xadsdk): its exposure reports. The ad service's
 * monitor hosts are not called; each exposure is recorded through the analytics that the app
 * handed the SDK (AdSdkConfig.setUserTrackerImpl), event "xad_expose", with the kind, the ad
 * type, its index and impression id. */
package com.alimm.xadsdk.base.expose;

import com.alimm.xadsdk.AdSdk;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.ut.IUserTracker;

import java.util.HashMap;
import java.util.Map;

public class ExposeManager {

    public void exposeItem(AdvItem item, boolean post, boolean offline) {
        record("item", item, null);
    }

    public void exposeStart(AdvItem item, boolean post, boolean offline) {
        record("start", item, null);
    }

    public void exposeEnd(AdvItem item, boolean post, boolean offline) {
        record("end", item, null);
    }

    public void exposeComplete(AdvItem item, boolean post, boolean offline) {
        record("complete", item, null);
    }

    public void exposeClick(AdvItem item, boolean post, boolean offline) {
        record("click", item, null);
    }

    public void exposeAtPosition(AdvItem item, int position, boolean post, boolean offline) {
        record("position", item, String.valueOf(position));
    }

    public void exposeSkip(AdvItem item, String trackType, int position, boolean post, boolean offline) {
        record(trackType, item, String.valueOf(position));
    }

    private void record(String kind, AdvItem item, String position) {
        IUserTracker tracker = AdSdk.getInstance().getConfig().getUserTracker();
        if (tracker == null || item == null) {
            return;
        }
        Map<String, String> args = new HashMap<>(item.getExtend());
        args.put("type", String.valueOf(item.getType()));
        args.put("index", String.valueOf(item.getIndex()));
        args.put("impid", item.getImpId());
        if (position != null) {
            args.put("position", position);
        }
        tracker.track("xad_expose", kind, item.getNavUrl(), args);
    }
}
