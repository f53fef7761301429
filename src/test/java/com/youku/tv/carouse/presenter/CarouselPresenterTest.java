/*
 * Drives a CarouselPresenter through its loads against a view that appends a name to calls for
 * each callback it records and keeps the delivered categories, channels and channel. settle waits
 * until calls reaches a count, so each step is checked by its position in calls. The first
 * category load is served from the list preloaded when the Router handles the carousel intent with
 * a cdnDataUrl extra. Later loads read the gateway answers written under server.data.dir. A second
 * category load finds no answer file and reports an error.
 */
package com.youku.tv.carouse.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calbetra.boottask.OKHttpInitJob;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.carouse.entity.ECarouselCategory;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.preload.CarouselPreloader;
import com.youku.uikit.router.click.Router;
import com.yunos.tv.config.BusinessConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The carousel's presenter: the categories preloaded when the carousel opens show first, later
 * loads ask the gateway; a category's channels and a channel with the video its schedule plays now
 * come from the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselPresenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * showLoading, showVideo and setPresenter record nothing, so indexes in this list count only
     * the recorded callbacks.
     */
    private final List<String> calls = new ArrayList<>();
    private List<ECarouselCategory> categories;
    private List<ECarouselChannel> channels;
    private ECarouselChannel channel;
    private CarouselPresenter presenter;

    private void write(String path, String json) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Morning ended a minute ago and Noon runs from a minute ago to ten minutes ahead, so Noon is
     * the video that holds now.
     */
    private static String channelJson(String id, long now) {
        return "{\"id\": \"" + id + "\", \"name\": \"News " + id + "\", \"videoList\": ["
                + "{\"id\": \"a\", \"name\": \"Morning\", \"videoExtType\": \"1\", \"videoId\": \"v1\", \"startTime\": " + (now - 600_000)
                + ", \"endTime\": " + (now - 60_000) + "},"
                + "{\"id\": \"b\", \"name\": \"Noon\", \"videoExtType\": \"1\", \"videoId\": \"v2\", \"startTime\": " + (now - 60_000)
                + ", \"endTime\": " + (now + 600_000) + "}]}";
    }

    /**
     * Up to 50 rounds of 100 ms: sleep for background loads, then idle the main looper to run
     * their callbacks. It stops early once calls holds count entries and never fails by itself.
     */
    private void settle(int count) throws InterruptedException {
        for (int i = 0; i < 50 && calls.size() < count; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() {
        // Set before the presenter exists so every load it makes reads from this folder.
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        presenter = new CarouselPresenter(new CarouselContract.CarouselView<CarouselContract.CarouselPresenter>() {
            public void showLoading() {
            }

            public void showLoadError(Throwable throwable) {
                calls.add("error");
            }

            public void showChannelError(String channelId, Throwable throwable) {
                calls.add("channelError");
            }

            public void showVideoError(String channelId, Throwable throwable) {
                calls.add("videoError");
            }

            public void showCategories(List<ECarouselCategory> list) {
                calls.add("categories");
                categories = list;
            }

            public void showChannels(String cId, List<ECarouselChannel> list) {
                calls.add("channels");
                channels = list;
            }

            public void showChannel(ECarouselChannel c) {
                calls.add("channel");
                channel = c;
            }

            public void showVideo(String channelId, String videoId, boolean sceneChange) {
            }

            // Recorded after the categories arrive, which is why the first load waits for two
            // calls.
            public void onCategoryListFinished() {
                calls.add("finished");
            }

            public void setPresenter(CarouselContract.CarouselPresenter p) {
            }
        });
    }

    @After
    public void tearDown() {
        // The presenter stops before the folder property is cleared.
        presenter.stop();
        System.clearProperty("server.data.dir");
    }

    @Test
    public void showsThePreloadedCategoriesThenTheGatewaysChannels() throws Exception {
        long now = System.currentTimeMillis();
        // the home opens the carousel: its categories are preloaded from the CDN address
        write("http/cdn.example/lunbo/home.json", "{\"categories\": [{\"id\": \"k1\", \"name\": \"News\", \"channels\": ["
                + channelJson("101", now) + "]}]}");
        // The HTTP client is set up first, and the preloader's router is registered, so handling
        // the intent can fetch the list named by cdnDataUrl. The written file's path under http
        // mirrors that URL's host and path.
        new OKHttpInitJob().run();
        CarouselPreloader.getInstance().registerRouter();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://new_lunbo?channelId=101"));
        intent.putExtra("cdnDataUrl", "http://cdn.example/lunbo/home.json");
        Router.getInstance().handleIntent(intent, new ENode());

        // calls is empty here, so index 0 is the first load's result: the preloaded list.
        presenter.onChannelSelected("101");
        settle(2);
        assertEquals("categories", calls.get(0));
        assertEquals("News", categories.get(0).name);
        // the channel plays the video whose slot holds now
        assertEquals("Noon", categories.get(0).channels.get(0).getCurrentVideoName());

        // a category's channels and a channel come from the gateway
        write("mtop/mtop.yingshi.carousel.channel.list.json", "{\"channels\": [" + channelJson("102", now) + "]}");
        write("mtop/mtop.yingshi.carousel.channel.get.json", "{\"channel\": " + channelJson("102", now) + "}");
        // Called with category k2, this delivers showChannels from channel.list. Each channel's
        // belongCategoryId is k2 although the answer JSON carries no category.
        presenter.onVideoSelected("k2");
        settle(3);
        assertEquals("102", channels.get(0).id);
        assertEquals("k2", channels.get(0).belongCategoryId);
        // Called with channel 102, this delivers showChannel from channel.get, with the current
        // video v2, Noon's.
        presenter.onCategorySelected("102");
        settle(4);
        assertNotNull(channel);
        assertEquals("v2", channel.getCurrentVideo().videoId);

        // the next category load asks the gateway, which has no answer
        presenter.onChannelSelected("101");
        // After categories, finished, channels and channel, the fifth call is the error. The
        // preloaded list served only the first load, and no category list file exists.
        settle(6);
        assertEquals("error", calls.get(4));
    }
}
