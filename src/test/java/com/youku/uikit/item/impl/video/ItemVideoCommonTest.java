/*
 * Runs a business activity subclass, uses its delegate as the raptor context, and binds video
 * items from the cache to nodes built from JSON. The first test checks the common video item's
 * title, and that startPlay puts a video view into the window container. It also checks that a
 * click starts an activity whose URI carries the program id and start position, and that a node
 * with no videoId leaves the video list empty. The second test binds a reserve video item and
 * checks its title, time and reserve text.
 */
package com.youku.uikit.item.impl.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.tv.common.activity.BusinessActivity;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.UIKitFacade;
import com.youku.uikit.model.parser.NodeParser;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.yingshi.boutique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The video item shows its node's title, plays its video in the screen's video window, and a click
 * opens the program's detail screen at the video's place; a node without a video source has no video. The
 * video with reservation shows its program and offers to reserve it.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemVideoCommonTest {

    /**
     * A minimal business activity that the test can launch; both overrides return fixed strings.
     */
    public static class VideoPage extends BusinessActivity {
        @Override
        public String b() {
            return "VideoPage";
        }

        @Override
        public String getPageSpm() {
            return "a2o4r.videopage";
        }
    }

    /**
     * Takes the type-2 item from the cache and binds a level-3 node titled Trailer, with the extra
     * members spliced in raw.
     */
    private static ItemVideoCommon bind(RaptorContext context, String extra) {
        ItemVideoCommon item = (ItemVideoCommon) UIKitFacade.getItemUsingCache(context, 2, null, false);
        item.bindData(new NodeParser(NodeParserManager.getGlobalInstance()).parse("{\"id\":\"v\",\"level\":3,\"type\":\"2\","
                + "\"data\":{\"title\":\"Trailer\",\"extra\":{" + extra + "}}}", true));
        return item;
    }

    @Test
    public void playsTheNodesVideoAndOpensItsProgram() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        VideoPage page = Robolectric.buildActivity(VideoPage.class).setup().get();
        // The page's delegate serves as the raptor context for the item.
        ItemVideoCommon item = bind(page.getDelegate(), "\"videoId\":\"v1\",\"programId\":\"p1\",\"startTime\":5000");
        page.setContentView(item);

        ViewGroup info = (ViewGroup) item.findViewById(R.id.videoInfoContainer);
        // The title sits in the first child of the info container's first child.
        assertEquals("Trailer", ((TextView) ((ViewGroup) info.getChildAt(0)).getChildAt(0)).getText().toString());

        assertTrue(item.startPlay());
        ViewGroup window = (ViewGroup) item.findViewById(R.id.videoWindowContainer);
        // After startPlay, the window container's first child holds the item_video view, which is
        // a TVBoxVideoView.
        assertTrue(((ViewGroup) window.getChildAt(0)).findViewById(R.id.item_video) instanceof TVBoxVideoView);

        item.onClick(item);
        // Robolectric records the started intent instead of launching it; the intent's data is the
        // detail URI.
        Uri opened = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("yingshi_detail", opened.getHost());
        assertEquals("p1", opened.getQueryParameter("id"));
        // startTime 5000 in the node becomes the last_playPosition query parameter, and programId
        // p1 becomes id.
        assertEquals("5000", opened.getQueryParameter("last_playPosition"));

        // Without a videoId the item builds no video entry, so the list size is 0.
        assertEquals(0, bind(page.getDelegate(), "\"programId\":\"p2\"").mVideoList.size());
    }

    @Test
    public void theReserveVideoShowsItsProgramAndOffersTheReservation() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        VideoPage page = Robolectric.buildActivity(VideoPage.class).setup().get();
        ItemVideoReserve item = (ItemVideoReserve) UIKitFacade.getItemUsingCache(page.getDelegate(), 19, null, false);
        item.bindData(new NodeParser(NodeParserManager.getGlobalInstance()).parse("{\"id\":\"r\",\"level\":3,\"type\":\"19\","
                + "\"data\":{\"title\":\"Finale\",\"subtitle\":\"Season 2\",\"extra\":{\"programId\":\"p9\",\"pre\":\"On air \","
                + "\"time\":\"20:00\",\"videoId\":\"v9\"}}}", true));
        assertEquals("Finale", ((TextView) item.findViewById(R.id.title)).getText().toString());
        assertEquals("20:00", ((TextView) item.findViewById(R.id.publish_time)).getText().toString());
        // publish_time shows the time field alone, without the pre text, and reserve_text shows
        // the fixed reserve label.
        assertEquals("立即预约", ((TextView) item.findViewById(R.id.reserve_text)).getText().toString());
    }
}
