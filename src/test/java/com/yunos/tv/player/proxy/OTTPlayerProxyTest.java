/*
 * Checks OTTPlayerProxy as a facade with no implementation and after one is installed. Tests reach
 * its static stProxy and stInstance fields directly, and uninstall nulls them so each test starts
 * with a bare facade. The first test feeds compliance values through a map-backed callback; the
 * second installs a dynamic proxy that logs each call, to see which early settings are forwarded.
 */
package com.yunos.tv.player.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yunos.tv.player.callback.ITVComplianceCallback;
import com.yunos.tv.player.entity.PlayerType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's player facade before and after the player's implementation is installed. */
@RunWith(RobolectricTestRunner.class)
public class OTTPlayerProxyTest {

    @After
    public void uninstall() {
        // Nulling both fields makes the next getInstance build a new facade with no
        // implementation.
        OTTPlayerProxy.stProxy = null;
        OTTPlayerProxy.stInstance = null;
    }

    /**
     * The callback reads the map live, so a key put after the callback is set changes the next
     * answer.
     */
    private static ITVComplianceCallback compliance(final Map<String, String> values) {
        return new ITVComplianceCallback() {
            @Override
            public String getProperty(String key) {
                return values.get(key);
            }

            @Override
            public String getComplianceDomain(String key) {
                // Returns the key itself as the domain.
                return key;
            }

            @Override
            public String getDeviceMedia() {
                return "";
            }

            @Override
            public boolean isNeedDrmAbility() {
                return true;
            }
        };
    }

    @Test
    public void drmTypeComesFromTheComplianceValuesUntilThePlayerIsInstalled() {
        Map<String, String> values = new HashMap<String, String>();
        OTTPlayerProxy proxy = OTTPlayerProxy.getInstance();
        proxy.setComplianceCallback(compliance(values));
        // With no values the facade answers 7; a readable "ottsdk_drm_type" replaces it, an
        // unreadable one falls back to 7, and "yingshi.ability.drm" set to "FALSE" gives 1 even
        // with the type value still present.
        assertEquals(7, proxy.getSupportDrmType());
        values.put("ottsdk_drm_type", "4");
        assertEquals(4, proxy.getSupportDrmType());
        values.put("ottsdk_drm_type", "abc");
        assertEquals(7, proxy.getSupportDrmType());
        values.put("yingshi.ability.drm", "FALSE");
        assertEquals(1, proxy.getSupportDrmType());
    }

    @Test
    public void valuesSetEarlyAreHandedToTheImplementationWhenItIsInstalled() {
        final List<String> calls = new ArrayList<String>();
        IOTTPlayer player = (IOTTPlayer) Proxy.newProxyInstance(IOTTPlayer.class.getClassLoader(),
                new Class<?>[] {IOTTPlayer.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object self, Method method, Object[] args) {
                        // Logs "name=firstArg", e.g. "setPlayerType=SYSTEM", or the bare name for
                        // calls without arguments.
                        calls.add(method.getName() + (args == null ? "" : "=" + args[0]));
                        // Only calls returning PlayerType get a value, PRIVATE; the rest return
                        // null, so the later getCurPlayerType shows the facade asking the
                        // implementation.
                        return method.getReturnType() == PlayerType.class ? PlayerType.PRIVATE : null;
                    }
                });
        OTTPlayerProxy proxy = OTTPlayerProxy.getInstance();
        proxy.setPlayerType(PlayerType.SYSTEM);
        proxy.setEnableTsProxy(true);
        // Before install the facade reports no player type, even though one was set.
        assertEquals(null, proxy.getCurPlayerType());

        // Installing passes on the settings kept while the facade was bare.
        proxy.setOTTPlayerImpl(player);
        assertTrue(calls.toString(), calls.contains("setPlayerType=SYSTEM"));
        assertTrue(calls.toString(), calls.contains("setEnableTsProxy=true"));
        assertEquals(PlayerType.PRIVATE, proxy.getCurPlayerType());
    }
}
