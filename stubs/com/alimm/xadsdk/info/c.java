/* Stand-in for the outside ad SDK (com.alimm.xadsdk): AdInfoCallback under the SDK's short name. */
package com.alimm.xadsdk.info;

public interface c extends AdInfoCallback {
}
