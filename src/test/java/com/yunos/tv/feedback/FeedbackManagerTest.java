/*
 * Tests that pushing feedback reports an id through the callback. setUp points the server.data.dir
 * property at a fresh temporary folder, and a test may write there the answer the request reads.
 * push waits up to 10 s on a one-slot queue that the callback fills. With an answer file the id
 * comes from its JSON; without one the callback gives an empty string.
 */
package com.yunos.tv.feedback;

import static org.junit.Assert.assertEquals;

import com.yunos.tv.config.BusinessConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's feedback goes to the feedback service, which answers its id. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File server;
    /**
     * One slot is enough because each push expects a single callback, and offer never blocks the
     * callback's thread.
     */
    private final BlockingQueue<String> ids = new ArrayBlockingQueue<String>(1);

    @Before
    public void setUp() throws Exception {
        server = folder.newFolder("server");
        System.setProperty("server.data.dir", server.getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
    }

    private String push() throws Exception {
        new FeedbackManager(new FeedbackManager.FeedbackCallback() {
            @Override
            public void onFeedbackId(String feedId) {
                ids.offer(feedId);
            }
        }).pushFeedback("no sound", null);
        // poll returns null if no callback arrives within 10 s, and the equality checks then fail.
        return ids.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void feedbackIsUploaded() throws Exception {
        // The server's answer lies under mtop/, in a file named after the feedback API with .json
        // added.
        File answer = new File(server, "mtop/com.taobao.client.user.feedback2.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"id\":\"F7\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals("F7", push());
    }

    @Test
    public void unansweredFeedbackHasNoId() throws Exception {
        assertEquals("", push());
    }
}
