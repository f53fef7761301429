/* Stand-in for the mtop SDK's per-instance settings (MtopConfig). The fields keep the names the
 * callers write: M the signer, h the auth code, j the app key, k the app key index, f and g the
 * online/test key indexes. */
package mtopsdk.mtop.global;

import android.content.Context;

public class MtopConfig {

    public Context context;
    public mtopsdk.framework.b.a.b M;
    public String h;
    public String j;
    public int k;
    public int f;
    public int g;
}
