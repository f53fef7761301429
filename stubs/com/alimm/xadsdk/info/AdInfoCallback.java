/* Stand-in for the outside ad SDK (com.alimm.xadsdk): values the SDK asks the app for at each
 * request, under the SDK's own short names (c = the user's stoken, e = the ad extension). */
package com.alimm.xadsdk.info;

public interface AdInfoCallback {

    String a();

    int b();

    String c();

    String d();

    String e();
}
