/*
 * Loads a weex page holding one chat-list component from a JSON file under a temporary server data
 * root, then drives a chat room and the modal module against it under Robolectric. setUp registers
 * the component and module, writes the page, starts the page activity on the page's URL and waits
 * for the instance's root component. The helpers reach the instance and the list's adapter through
 * reflection, and they bind single items to read their texts. tearDown exits room L1, which three
 * of the four tests enter, and clears the data root property.
 */
package com.youku.livesdk2.weex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.youku.live.ailpchat.ChatRoomManager;
import com.youku.livesdk2.chat.ChatLayout;
import com.youku.livesdk2.chat.CommentAdapter;
import com.yunos.tv.weexsdk.WXFragment;
import com.yunos.tv.weexsdk.WXPageActivity;
import com.yunos.tv.weexsdk.WeexSdk;
import com.yunos.tv.yingshi.boutique.R;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LiveMessageChannel;

/**
 * The chat list and the modal module of a weex page, registered as the app registers them: the
 * room's chat shows on the list (newest at the bottom, its text one of the page's preset comments),
 * and the module's toast and prompt answer the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WXChatListTest {

    /**
     * A fresh folder per test, deleted afterwards, so files one test writes are not seen by
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WXPageActivity activity;

    @Before
    public void setUp() throws Exception {
        // Set before the SDK and the page start, because the page is written under this root at a
        // path that mirrors its URL.
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        WeexSdk.init(RuntimeEnvironment.getApplication(), null, null);
        // Registration comes before the activity starts, so the page's chat-list and modal names
        // resolve to these classes when it renders.
        WXSDKEngine.registerComponent("chat-list", WXChatList.class, false);
        WXSDKEngine.registerModule("modal", WXOTTModalUIModule.class, false);
        // The cList attribute gives the preset comments nice and great, and the tests expect each
        // message's shown text to be one of them.
        write("http/weex.example/chat.json", "{\"type\":\"div\",\"children\":[{\"type\":\"chat-list\",\"ref\":\"chat\","
                + "\"attr\":{\"cList\":[{\"cp\":[\"nice\",\"great\"]}]},\"style\":{\"width\":600,\"height\":400}}]}");
        activity = Robolectric.buildActivity(WXPageActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("yunostv_weex://page?url=" + Uri.encode("http://weex.example/chat.json")))).setup().get();
        // Rendering finishes asynchronously, so this polls up to 200 rounds, each advancing the
        // main looper 50 ms and sleeping 10 ms for other threads. It does not fail on timeout; the
        // tests' later lookups would then find no instance.
        for (int i = 0; i < 200 && (instance() == null || instance().getRootComponent() == null); i++) {
            idle(50);
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        // Leaves the room so the next test does not start inside it.
        ChatRoomManager.exitRoom("L1", "L1");
        System.clearProperty("server.data.dir");
    }

    /** The page's weex instance (the page fragment's). */
    private WXSDKInstance instance() throws Exception {
        // mFragment and mInstance are private fields, so reflection reads them, and renaming
        // either one breaks every test here.
        Field fragment = WXPageActivity.class.getDeclaredField("mFragment");
        fragment.setAccessible(true);
        Field instance = WXFragment.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        return (WXSDKInstance) instance.get(fragment.get(activity));
    }

    private void write(String path, String body) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ChatLayout chat() throws Exception {
        // chat is the list's ref in the page JSON, and the host view of that component is the
        // ChatLayout that owns the adapter.
        return (ChatLayout) instance().getComponent("chat").getHostView();
    }

    /** The user name and text of the list's item at that position. */
    private String[] item(int position) throws Exception {
        // Instead of reading a laid-out RecyclerView, this creates and binds a holder directly, so
        // any position can be read even when it is off screen. The item's own view type is passed
        // so that the matching layout is inflated.
        CommentAdapter adapter = chat().mChatAdapter;
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity),
                adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return new String[] {((TextView) holder.itemView.findViewById(R.id.tv_item_comment_username)).getText()
                .toString(), ((TextView) holder.itemView.findViewById(R.id.tv_item_comment_content)).getText()
                .toString()};
    }

    @Test
    public void theRoomsChatShowsNewestAtTheBottom() throws Exception {
        // Two messages for channel L1 are written to the data root before the room is entered, and
        // a third arrives later through the channel.
        write("live/channel/L1.json", "[{\"userName\":\"ann\",\"data\":\"a\"},{\"userName\":\"bob\",\"data\":\"b\"}]");
        ChatRoomManager.enterRoom("L1", "L1");
        // Entering the room and delivering messages are asynchronous, and 300 ms of looper time
        // lets each step post its result.
        idle(300);
        LiveMessageChannel.push("L1", "{\"userName\":\"cid\",\"data\":\"c\"}");
        idle(300);

        // Two stored messages plus the pushed one make 3 items.
        assertEquals(3, chat().mChatAdapter.getItemCount());
        // the list is laid out bottom up: the adapter's first item is the newest
        assertEquals("cid", item(0)[0]);
        assertEquals("bob", item(1)[0]);
        assertEquals("ann", item(2)[0]);
        // The pushed message's own data was c, yet the shown text is one of the preset comments.
        assertTrue(Arrays.asList("nice", "great").contains(item(0)[1]));
    }

    /** A room message with no fields still shows one of the page's preset comments. */
    @Test
    public void anEmptyMessageShowsAPresetComment() throws Exception {
        ChatRoomManager.enterRoom("L1", "L1");
        idle(300);
        LiveMessageChannel.push("L1", "{}");
        idle(300);

        // An empty object still becomes one item, so a message needs no fields to be listed.
        assertEquals(1, chat().mChatAdapter.getItemCount());
        assertTrue(Arrays.asList("nice", "great").contains(item(0)[1]));
    }

    @Test
    public void ownChatShowsOnlyInARoom() throws Exception {
        JSONObject mine = new JSONObject();
        mine.put("userName", "me");
        mine.put("data", "hi");
        WXChatList list = (WXChatList) instance().getComponent("chat");
        // Sent before any room is entered, so the list stays empty.
        list.sendMyChat(mine);
        idle(300);
        assertEquals(0, chat().mChatAdapter.getItemCount());

        ChatRoomManager.enterRoom("L1", "L1");
        list.sendMyChat(mine);
        idle(300);
        assertEquals(1, chat().mChatAdapter.getItemCount());
        // The adapter reports view type 0 for the user's own chat.
        assertEquals(0, chat().mChatAdapter.getItemViewType(0));
        assertEquals("hi", item(0)[1]);
    }

    @Test
    public void modalToastAndPromptAnswerThePage() throws Exception {
        // Module calls are addressed by the instance id, and the same id keys the bridge messages
        // that are read below.
        String id = instance().getInstanceId();
        // The options go in as a URL-encoded JSON string inside the argument array, and the
        // toast's text is taken from its message field.
        WXModuleManager.callModuleMethod(id, "modal", "toast",
                args(URLEncoder.encode("{\"message\":\"saved\",\"duration\":5}", "utf-8")));
        idle(100);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        WXModuleManager.callModuleMethod(id, "modal", "prompt",
                args(URLEncoder.encode("{\"message\":\"Name?\",\"okTitle\":\"Go\",\"default\":\"Ann\"}", "utf-8"), "cb1"));
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Name?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("Ann", ((EditText) dialog.findViewById(R.id.wx_edit)).getText().toString());
        ((EditText) dialog.findViewById(R.id.wx_edit)).setText("Kim");
        ((Button) dialog.findViewById(R.id.button1)).performClick();
        // The click must close the dialog and queue the answer on the bridge.
        idle(100);
        assertFalse(dialog.isShowing());
        Map<?, ?> answer = null;
        // Scans the instance's queued bridge messages for target cb1. If several match, the last
        // one wins; if none match, answer stays null and the lookups below throw.
        for (WXBridgeManager.JSMessage message : WXBridgeManager.getInstance().getMessages(id)) {
            if ("cb1".equals(message.target)) {
                answer = (Map<?, ?>) message.data;
            }
        }
        assertEquals("Go", answer.get("result"));
        assertEquals("Kim", answer.get("data"));
    }

    /**
     * Wraps the values in a fastjson array, the argument form that callModuleMethod is given here.
     */
    private static JSONArray args(Object... values) {
        JSONArray array = new JSONArray();
        array.addAll(Arrays.asList(values));
        return array;
    }
}
