/*
 * Loads a page through DataProvider with a DataLoader that reads the page from the HTTP data
 * folder and parses it with UIKit's NodeParser. setUp writes the page JSON under the page host's
 * path, points ServerData at the folder and registers UIKit's parsers; tearDown clears the
 * property again. onDataLoaded records each callback's source type and unit into two shared lists
 * and counts down a latch that each test sets before loading. One test checks the parsed tree and
 * then a second load from memory; the other checks that a missing page gives null units and no
 * memory entry.
 */
package com.youku.raptor.framework.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.youku.raptor.framework.data.interfaces.DataLoader;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.model.parser.NodeParser;
import com.youku.uikit.register.DataRegister;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ServerData;

/** A page of nodes from the server stand-in through DataProvider and UIKit's node parser. */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> sources = new ArrayList<>();
    private final List<CacheUnit> units = new ArrayList<>();
    /**
     * Replaced before each load; callbacks count it down, so the test waits on it for the loader's
     * results.
     */
    private CountDownLatch loaded;

    /**
     * Page tree by level: 0 the page, 1 the modules, 2 a component, 3 the items. Module m2 has an
     * empty node list and no data, and item i2 has an empty type; the test expects the parser to
     * drop both.
     */
    private static final String PAGE = "{\"data\":{\"id\":\"tab1\",\"level\":0,\"type\":\"0\",\"next\":true,"
            + "\"data\":{\"title\":\"Films\"},\"style\":{\"anchorVisible\":\"0\"},"
            + "\"report\":{\"spm-cnt\":\"a.b.c\",\"channel_name\":\"films\"},"
            + "\"nodes\":[{\"id\":\"m1\",\"level\":1,\"type\":\"10\",\"data\":{\"title\":\"Hot\"},"
            + "\"nodes\":[{\"id\":\"c1\",\"level\":2,\"type\":\"single\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"i1\",\"level\":3,\"type\":\"0\",\"data\":{\"title\":\"Film one\",\"bizType\":\"URI\","
            + "\"extra\":{\"uri\":\"yunostv_yingshi://yingshi_detail?id=1\",\"n\":2}}},"
            + "{\"id\":\"i2\",\"level\":3,\"type\":\"\",\"data\":{\"title\":\"no type\"}}]}]},"
            + "{\"id\":\"m2\",\"level\":1,\"type\":\"10\",\"nodes\":[]}]}}";

    @Before
    public void setUp() throws Exception {
        File dir = folder.newFolder("server");
        File page = new File(dir, "http/page.host.example/page/tab1");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
        System.setProperty(ServerData.PROPERTY, dir.getAbsolutePath());
        // Registers UIKit's parsers before any page is parsed, so item data can come out typed, as
        // the EItemClassicData cast below needs.
        DataRegister.register();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerData.PROPERTY);
    }

    private DataLoader loader() {
        // One parser per loader, used by every loadData call of that loader.
        final NodeParser parser = new NodeParser(NodeParserManager.getGlobalInstance());
        return new DataLoader() {
            // No preset or CDN data is offered, so only the server URL and the memory cache can
            // supply the page.
            public boolean hasPresetData(String prefix, String id) {
                return false;
            }

            public String getPresetRequestUrl(String prefix, String id) {
                return null;
            }

            public boolean hasCdnData(String prefix, String id) {
                return false;
            }

            public String getCdnRequestUrl(String prefix, String id) {
                return null;
            }

            public String getServerRequestUrl(String prefix, String id) {
                return "http://page.host.example/page/" + id;
            }

            public Serializable loadData(String prefix, String id, String url, String srcType) {
                // A null body, as for a page with no file, gives null data instead of a parse
                // attempt; missingPageAnswersNoData relies on that.
                byte[] body = ServerData.http(url);
                return body == null ? null : parser.parse(new String(body, StandardCharsets.UTF_8), true);
            }

            public Serializable readData(String prefix, String id, ObjectInputStream ois) {
                return null;
            }

            public void onDataLoaded(String prefix, String id, CacheUnit unit, String srcType, long cost) {
                // Both lists are filled under one lock so that sources.get(i) always belongs to
                // units.get(i).
                synchronized (units) {
                    sources.add(srcType);
                    units.add(unit);
                }
                // Counted down after the lists are filled, so once the latch reaches zero the
                // entries for every callback are in place.
                loaded.countDown();
            }
        };
    }

    @Test
    public void pageLoadsFromServerThenFromMemory() throws Exception {
        DataProvider provider = new DataProvider(RuntimeEnvironment.getApplication(), "test", 5, 1 << 20, null);
        DataLoader loader = loader();
        // Two callbacks are awaited from asyncLoadDataAndUpdate; the page is taken from the one
        // whose source is DATA_SOURCE_SERVER.
        loaded = new CountDownLatch(2);
        provider.asyncLoadDataAndUpdate("tab", "tab1", loader);
        assertTrue(loaded.await(30, TimeUnit.SECONDS));
        ENode page = null;
        // Callback order is not assumed, so every recorded unit is scanned for the server one.
        for (int i = 0; i < units.size(); i++) {
            if (DataProvider.DATA_SOURCE_SERVER.equals(sources.get(i))) {
                page = (ENode) units.get(i).getData();
            }
        }
        assertNotNull(page);
        assertTrue(page.isPageNode() && page.next);
        // the module without children or data is dropped, the item without a type too
        assertEquals(1, page.nodes.size());
        ENode component = page.nodes.get(0).nodes.get(0);
        // Of c1's two items only i1 remains, since i2's type is empty.
        assertEquals(1, component.nodes.size());
        ENode item = component.nodes.get(0);
        // Parent links lead from item to component to module to page.
        assertTrue(item.parent == component && component.parent.parent == page);
        EItemClassicData data = (EItemClassicData) item.data.s_data;
        assertEquals("Film one", data.title);
        // extra is kept as a JSON object, so the number n keeps its type and reads back as 2 with
        // optInt.
        assertEquals("yunostv_yingshi://yingshi_detail?id=1", data.extra.xJsonObject.optString("uri"));
        assertEquals(2, data.extra.xJsonObject.optInt("n"));
        assertEquals("a.b.c", page.report.getSpm());
        assertEquals("films", page.report.getMap().get("channel_name"));

        loaded = new CountDownLatch(1);
        units.clear();
        sources.clear();
        // The count is checked with no wait, so this load from memory is expected to call back
        // before it returns.
        provider.asyncLoadData("tab", "tab1", loader, false);
        assertEquals(0, loaded.getCount());
        assertEquals(DataProvider.DATA_SOURCE_MEM, sources.get(0));
        assertTrue(units.get(0).isDataExpired() == false && units.get(0).getData() instanceof ENode);
    }

    @Test
    public void missingPageAnswersNoData() throws Exception {
        DataProvider provider = new DataProvider(RuntimeEnvironment.getApplication(), "test2", 5, 1 << 20, null);
        loaded = new CountDownLatch(2);
        provider.asyncLoadDataAndUpdate("tab", "tab2", loader());
        assertTrue(loaded.await(30, TimeUnit.SECONDS));
        // Runs any work the failed load posted to the main looper before the cache is checked.
        ShadowLooper.idleMainLooper();
        // Both callbacks arrive with null units when the page file is missing.
        assertNull(units.get(0));
        assertNull(units.get(1));
        assertNull(provider.getMemCacheData("tab", "tab2"));
    }
}
