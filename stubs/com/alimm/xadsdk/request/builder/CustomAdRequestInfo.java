/* Stand-in for the outside ad SDK (com.alimm.xadsdk): a request for scene ads of a video. */
package com.alimm.xadsdk.request.builder;

public class CustomAdRequestInfo extends PlayerAdRequestInfo {
}
