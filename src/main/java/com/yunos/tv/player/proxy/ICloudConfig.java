package com.yunos.tv.player.proxy;

import java.util.Map;

/**
 * Cloud configuration access. Values are strings keyed by name, and the typed getters fall back to
 * the given default when a value is absent or unusable.
 */
public interface ICloudConfig {
    /**
     * 更新云端值
     * @param map 键值对
     */
    public void updatePropertys(Map<String, String> map);

    /**
     * In CloudConfigProxy this merges into the stored values exactly as updatePropertys does.
     */
    public void addPropertys(Map<String, String> map);
    /**
     * 获取属性值
     * @param map 接收属性值的哈希表
     */
    public void getConfigValues(Map<String, String> map);
    /**
     * 获取值
     * @param key
     * @param defValue
     * @return
     */
    public String getConfigValue(String key, String defValue);

    /**
     * Returns whether a feature is on. In CloudConfigProxy, a positive int value means on unless
     * blacklisted, and zero or less means off unless whitelisted by model or ttid regex.
     */
    public boolean isEnableIntValue(String key, int defaultValue);

    /**
     * 获取整型值
     * @param key
     * @param defaultValue
     * @return
     */
    public int getConfigIntValue(String key, int defaultValue);

    /**
     * 获取长整型值
     * @param key
     * @param defaultValue
     * @return
     */
    public long getConfigLongValue(String key, long defaultValue);

    /**
     * 获取boolean类型
     * @param key
     * @param defaultValue
     * @return
     */
    public boolean getConfigBoolValue(String key, boolean defaultValue);

    /**
     * In CloudConfigProxy, this combines system properties with a once-per-process device check.
     */
    public boolean isNeed4K();

    /**
     * Returns the highest definition level allowed. CloudConfigProxy falls back to 6 when the
     * property does not parse.
     */
    public int getMaxSupportDef();

    public boolean isPlayBrandVideo();

    public boolean isDnaTsProxyEnable();

    public boolean isTsProxyEnable();

    public boolean isPrePlayVideo();

    public boolean isSmallWindowLoadVideoData();

    public boolean isPlayerTsProxyEnable();

    public boolean supportLiveH265();

    public String get4KStreamType();

    public boolean isNeedDolbyLive();

    public boolean needForceClose4K();

    public boolean isSupportAutoHls();
}
