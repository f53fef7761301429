/* Stand-in for the Atlas plug-in framework's list of bundles and their versions. */
package android.taobao.atlas.bundleInfo;

import java.util.LinkedHashMap;

public class BundleListing {

    public static class BundleInfo {
        private final String pkgName;
        private final String version;

        public BundleInfo(String pkgName, String version) {
            this.pkgName = pkgName;
            this.version = version;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getVersion() {
            return version;
        }
    }

    private final LinkedHashMap<String, BundleInfo> bundles = new LinkedHashMap<>();

    public LinkedHashMap<String, BundleInfo> getBundles() {
        return bundles;
    }
}
