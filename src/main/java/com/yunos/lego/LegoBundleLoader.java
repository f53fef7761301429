/*
 * Turns an asset file into LegoBundle instances in two steps. getBundleNames reads the JSON asset,
 * which maps process ids to lists of class names, and returns the list for the current process.
 * createBundle then instantiates one class by name through the application's class loader. Both
 * report failures by logging and returning an empty list or null rather than throwing, so callers
 * skip whatever could not be loaded.
 */
package com.yunos.lego;

import android.support.annotation.Nullable;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ProcUtil;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bundle加载及创建类.
 * 加载流程如下:
 * <ol>
 *     <li>获取应用的LegoBundle名: {@link LegoBundleLoader#getBundleNames(String)}中读取asset文件得到当前进程的bundle列表</li>
 *     <li>通过LegoBundle名创建实例: {@link LegoBundleLoader#createBundle(String)}</li>
 * </ol>
 * */

class LegoBundleLoader {

    /**
     * 读取{@code asset}并从中返回{@link LegoBundle}的名字
     * @param assetName asset文件名
     * @return 名字列表
     */
    static List<String> getBundleNames(String assetName) {
        AssertEx.check(StrUtil.isValidStr(assetName));
        LogEx.i("", "hit, asset: " + assetName);

        // The main process is keyed as "main"; any other process uses ProcUtil's suffix, e.g. if
        // that is "push", the asset entry "push": ["a.B"] yields ["a.B"].
        String procId = ProcUtil.isMainProc() ? "main" : ProcUtil.getProcSuffix();
        LogEx.i("", "proc id: " + procId);

        List<String> bundleNames = null;

        // An invalid process id skips reading the asset, and the method returns the empty list.
        if (StrUtil.isValidStr(procId)) {
            String assetJson = StrUtil.readAsset(LegoApp.getApplication(), assetName);
            if (StrUtil.isValidStr(assetJson)) {
                Map<String,List<String>> assetMap = parseAssetJson(assetJson);

                // Keys are compared exactly through StrUtil.isEqual; the first matching entry wins
                // and its parsed list is returned directly.
                for (Map.Entry<String,List<String>> entry : assetMap.entrySet()) {
                    if (StrUtil.isValidStr(entry.getKey())
                            && StrUtil.isEqual(procId, entry.getKey()))
                    {
                        bundleNames = entry.getValue();
                        break;
                    }
                }
            } else {
                LogEx.e("", "failed to read asset");
            }
        }

        // Callers can iterate the result without a null check.
        return (null != bundleNames) ? bundleNames : Collections.<String>emptyList();
    }

    @Nullable
    static LegoBundle createBundle(String bundleName) {
        AssertEx.check(StrUtil.isValidStr(bundleName));

        LegoBundle bundle = null;

        try {
            // asSubclass throws ClassCastException for a class that does not extend LegoBundle,
            // which is caught below.
            Class<? extends LegoBundle> clazz = LegoApp.getApplication().getClassLoader().loadClass(bundleName).asSubclass(LegoBundle.class);
            // Requires a no-argument constructor; setAccessible lets it be private.
            Constructor<? extends LegoBundle> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            // An exception thrown by the constructor arrives wrapped in InvocationTargetException.
            bundle = constructor.newInstance();
        } catch (ClassNotFoundException e) {
            LogEx.e("", bundleName + ", " + e.toString());
        } catch (NoSuchMethodException e) {
            LogEx.e("", bundleName + ", " + e.toString());
        } catch (InstantiationException e) {
            LogEx.e("", bundleName + ", " + e.toString());
        } catch (IllegalAccessException e) {
            LogEx.e("", bundleName + ", " + e.toString());
        } catch (InvocationTargetException e) {
            LogEx.e("", bundleName + ", " + e.toString());
        } catch (ClassCastException e) {
            LogEx.e("", bundleName + ", " + e.toString());
        }

        // Null when any of the caught failures occurred; the cause is logged together with the
        // class name.
        return bundle;
    }

    /**
     * 从asset的json内容获取 LegoBundle描述
     * @param jsonText json内容
     * @return Map<String, List<String>> key为进程id, value为bundle类名列表
     */
    private static Map<String,List<String>> parseAssetJson(String jsonText) {
        AssertEx.check(StrUtil.isValidStr(jsonText));

        Map<String,List<String>> result = new HashMap<>();

        try {
            //由 json内容生成 JSONObject
            JSONObject jsonObj = new JSONObject(jsonText);
            //由 JSONObject生成 key的迭代器
            Iterator<String> keys = jsonObj.keys();
            //获取 key
            while (keys.hasNext()) {
                String key;
                key = keys.next();
                //取 key对应的 JsonArray, 并赋值到 List<String>
                JSONArray arrays = jsonObj.getJSONArray(key);
                // A key whose value is not an array makes getJSONArray throw, which ends parsing;
                // keys already put stay in the result, so partial content comes back instead of
                // nothing.
                List<String> moduleNames = new LinkedList<>();
                for (int i = 0; i < arrays.length(); ++i) {
                    moduleNames.add(arrays.getString(i));
                }
                //将<[KEY], [VALUE]> 添加到 Map<String, List<String>>
                result.put(key, moduleNames);
            }
        } catch (JSONException e) {
            LogEx.e("", "JSONException: " + e.toString());
        }
        return  result;
    }
}
