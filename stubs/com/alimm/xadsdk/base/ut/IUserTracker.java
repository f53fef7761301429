/* Stand-in for the outside ad SDK (com.alimm.xadsdk): the analytics that the app hands the SDK;
 * the SDK records its ad events (requests, exposures, clicks) through it. */
package com.alimm.xadsdk.base.ut;

import java.util.Map;

public interface IUserTracker {

    void track(String eventName, String arg1, String arg2, Map<String, String> args);
}
