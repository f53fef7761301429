package com.youku.tv.multiMode;

import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

/** Whether this build offers the multi-mode layer. */
public class MultiModeConfig {
    public static boolean supportMultiMode = !BoutiqueConfig.multiModeDisabled;
}
