/* Stand-in for the Atlas plug-in framework's bundle registry. The app is one APK here: it lists
 * no bundles. */
package android.taobao.atlas.bundleInfo;

public class AtlasBundleInfoManager {

    private static final AtlasBundleInfoManager instance = new AtlasBundleInfoManager();
    private final BundleListing listing = new BundleListing();

    public static AtlasBundleInfoManager instance() {
        return instance;
    }

    public BundleListing getBundleInfo() {
        return listing;
    }
}
