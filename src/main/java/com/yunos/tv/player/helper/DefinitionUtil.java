package com.yunos.tv.player.helper;

import com.yunos.tv.player.definition.HuazhiConstants;

/** Names of definitions. */
public class DefinitionUtil {

    /** The name of the definition, "" for a number that has none. */
    public static String getDefinitionName(int definition) {
        if (definition >= 0 && definition < HuazhiConstants.HUAZHI_ARRAY.length) {
            return HuazhiConstants.HUAZHI_ARRAY[definition];
        }
        return "";
    }
}
