package com.youku.xadsdk.newArch;

import android.util.SparseArray;

import com.youku.xadsdk.config.AdConfig;
import com.youku.xadsdk.config.OrangeStateConfig;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;

import java.util.List;

/**
 * Loads the state config of each ad type that the remote config names (its local copy, then the
 * online one) and hands it to the presenters of that type.
 */
public class AdStateManager {
    private static final AdStateManager instance = new AdStateManager();
    private final SparseArray<StateConfigLoader> loaders = new SparseArray<>();

    public static AdStateManager getInstance() {
        return instance;
    }

    /** Starts loading every configured type that is not loading yet. */
    public synchronized void prepare() {
        List<OrangeStateConfig> configs = AdConfig.getInstance().getStateConfigList().getConfigs();
        if (configs == null) {
            return;
        }
        for (OrangeStateConfig config : configs) {
            if (config != null && loaders.get(config.type) == null) {
                StateConfigLoader loader = new StateConfigLoader(config.type, config.localFile);
                loaders.put(config.type, loader);
                loader.load(true, config.onlineUrl);
            }
        }
    }

    /** The loaded state config of the ad type, or null while there is none. */
    public synchronized StateConfigModel getStateConfig(int type) {
        StateConfigLoader loader = loaders.get(type);
        return loader != null && loader.isLoaded() ? loader.getStateConfig() : null;
    }
}
