/*
 * Requests the toolbar info for the yingshi scope twice. The first request runs with an empty data
 * folder, and its deserialized result is null. The second runs after an answer file named after
 * the toolbar API is written, and the first button's name comes from that file.
 */
package com.youku.tv.common.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.youku.android.mws.provider.mtop.MtopProvider;
import com.youku.raptor.foundation.xjson.impl.TypeReference;
import com.youku.tv.common.entity.EScopeEnum;
import com.youku.tv.common.entity.EToolBarInfo;
import com.youku.tv.mws.impl.provider.mtop.BusinessMTopProvider;
import com.youku.uikit.model.entity.EResult;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The top bar's buttons of a scope come from the gateway's answer; without one there are none. */
@RunWith(RobolectricTestRunner.class)
public class ToolBarInfoProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    @Test
    public void buttonsOfTheScopeComeFromTheGateway() throws Exception {
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        MtopProvider.register(BusinessMTopProvider.class);
        // The anonymous subclass keeps the generic type EResult<EToolBarInfo> available at runtime
        // for deserializeResult.
        TypeReference<EResult<EToolBarInfo>> type = new TypeReference<EResult<EToolBarInfo>>() {
        };
        // No answer file exists yet, so the request and deserialization yield null rather than an
        // empty button list.
        assertNull(EResult.deserializeResult(ToolBarInfoProvider.requestToolBarInfo(EScopeEnum.SCOPE_YINGSHI.getValue()), type));

        File mtop = new File(folder.getRoot(), "mtop");
        mtop.mkdirs();
        // The result array becomes info.result, and its first entry's name is what the assertion
        // reads.
        Files.write(new File(mtop, ToolBarInfoProvider.API_TOOL_BAR + ".json").toPath(),
                "{\"result\":[{\"id\":\"1\",\"name\":\"Search\",\"uri\":\"yunostv_yingshi://search\"}]}"
                        .getBytes(StandardCharsets.UTF_8));
        EToolBarInfo info = EResult.deserializeResult(ToolBarInfoProvider.requestToolBarInfo(EScopeEnum.SCOPE_YINGSHI.getValue()), type);
        assertEquals("Search", info.result.get(0).name);
    }
}
