/* Stand-in for the ACCS push SDK's device id provider that the app installs: a(context) is the
 * device id the push channel identifies the device by. */
package com.taobao.accs;

import android.content.Context;

public interface c_2 {

    String a(Context context);
}
