package com.yunos.tv.player.plugin;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yunos.tv.player.media.ad.AdPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps three separate registries keyed by the same plugin type. A type is only usable through
 * getPluginWithType once it has a view class, meta info and a play info setter registered.
 */
public class OTTPlayerPluginManager {
    private static Map<Integer,Class<? extends AdPlayer>> mPluginStore;
    private static Map<Integer,PluginMetaInfo> mPluginMetaInfoStore;
    private static Map<Integer,PluginPlayInfoSetter> mPluginInfoSetter = new HashMap<Integer,PluginPlayInfoSetter>();
    private static volatile OTTPlayerPluginManager instance;

    /**
     * init plugin regsitry and store
     */
    @SuppressLint("UseSparseArrays")
    private OTTPlayerPluginManager() {
        // TreeMap with Integer keys uses natural ordering, so a null type throws
        // NullPointerException here. The setter map is a HashMap and does accept null.
        this.mPluginStore = new TreeMap<Integer, Class<? extends AdPlayer>>();
        this.mPluginMetaInfoStore = new TreeMap<Integer, PluginMetaInfo>();
    }

    /**
     * return a singleton instance of plugin manager
     */
    public static OTTPlayerPluginManager getInstance(){
        if(instance == null){
            synchronized (OTTPlayerPluginManager.class) {
                if(instance == null){
                    instance = new OTTPlayerPluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * register plugin basic information
     * @param type plugin type
     * @param fetcher plugin information fetcher
     */
    public void registerBasicInfo(Integer type, PluginMetaInfo fetcher) throws Exception {
        // A second registration for a type is rejected instead of replacing the first one. The
        // first registration stays in effect.
        if(mPluginMetaInfoStore.containsKey(type)) {
            throw new Exception("duplication register for pluginMetaInfo");
        }
        mPluginMetaInfoStore.put(type, fetcher);
    }

    /**
     * register plugin
     * @param type plugin type, register with declare plugin MetaInfo by plugin maker, identity plugin uniquely
     * @param videoViewClazz video view class of the plugin
     */
    public void registerVideoView(Integer type,Class<? extends AdPlayer> videoViewClazz) throws Exception {
        // The same no-overwrite rule applies as for meta info. Check isVideoViewExist first if a
        // type may already be registered.
        if(mPluginStore.containsKey(type)){
            throw new Exception("duplicated register for player plugin");
        }
        mPluginStore.put(type,videoViewClazz);
    }

    /**
     * register params setter
     * @throws Exception
     */
    public void registerPlayInfoSetter(Integer type, PluginPlayInfoSetter infoSetter) throws Exception {
        if(mPluginInfoSetter.containsKey(type)) {
            throw new Exception("duplcation register for playinfo setter");
        }

        mPluginInfoSetter.put(type, infoSetter);
    }

    /**
     * plugin wrapped with type
     */
    public PlayerPlugin getPluginWithType(Integer type)throws Exception {
        // The view class is looked up first, then meta info, then the setter. All three lookups
        // throw the same "not exist plugin" message, so the message does not say which registry
        // lacks the type.
        return new PlayerPlugin(this.getPluginVideoViewType(type), this.getPluginInfoFetcher(type), this.getPlayInfoSetter(type));
    }

    /**
     * return video view class registered with the given type
     * @param type plugin type
     * @return video view registered with the given plugin type
     */
    public Class<? extends AdPlayer> getPluginVideoViewType(Integer type) throws Exception {
        if(!mPluginStore.containsKey(type)) {
            throw new Exception("not exist plugin");
        }

        return mPluginStore.get(type);
    }

    /**
     * return plugin information fetcher of the given type param
     */
    public PluginMetaInfo getPluginInfoFetcher(Integer type) throws Exception{
        if(!mPluginMetaInfoStore.containsKey(type)) {
            throw new Exception("not exist plugin");
        }

        return mPluginMetaInfoStore.get(type);
    }

    /**
     * return the play info setter of the given type param
     * @throws Exception
     */
    public PluginPlayInfoSetter getPlayInfoSetter(Integer type) throws Exception {
        if(!mPluginInfoSetter.containsKey(type)) {
            throw new Exception("not exist plugin");
        }

        return mPluginInfoSetter.get(type);
    }

    /**
     * whether video view specified by plugin type param exist
     * @param type plugin type
     * @return true if video view specified by plugin type param exist, false otherwise
     */
    public boolean isVideoViewExist(Integer type) {
        return mPluginStore.containsKey(type);
    }

    /**
     * instance video view specified by class object param with context param
     */
    public static AdPlayer instanceVideoView(Class<? extends AdPlayer> videoViewClazz, Context context) {

        try {
            // getConstructor finds only public constructors, so the plugin class must declare a
            // public constructor taking exactly one Context.
            Constructor ct = videoViewClazz.getConstructor(Context.class);
            // An exception thrown inside the plugin's constructor arrives wrapped in
            // InvocationTargetException. An abstract class gives InstantiationException.
            return (AdPlayer)ct.newInstance(context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Every reflection failure above is printed and then reported as this one exception, so
        // callers never receive null. Exceptions not listed above propagate unchanged.
        throw new IllegalArgumentException("constructor calling failed.");
    }

}
