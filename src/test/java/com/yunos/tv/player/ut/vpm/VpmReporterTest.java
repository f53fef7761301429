/*
 * Checks the records VpmReporter commits to AppMonitor under the "vpm" module, reading them back
 * through AppMonitor.committed(), a list of commits as strings. Each test fills a record object
 * and commits it through one VpmReporter method. It then finds the latest commit for that point
 * with lastCommit and checks that "name=value" pieces appear in it. Fields are renamed on the way:
 * the abnormal record's cdnType goes out as isP2P and isRtmpe as drmType, and the change
 * statistics' costTime, bufferTime, speed and dolbyTime as videoPlayDuration, videoFrameRate,
 * avgVideoBitrate and DolbyTime.
 */
package com.yunos.tv.player.ut.vpm;

import static org.junit.Assert.assertTrue;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VPM records as VpmReporter commits them to the "vpm" monitor points. */
@RunWith(RobolectricTestRunner.class)
public class VpmReporterTest {

    /**
     * Searches from the newest commit back so an earlier commit of the same point does not match;
     * the trailing space keeps a point from matching a longer name that starts with it.
     */
    private static String lastCommit(String point) {
        List<String> commits = AppMonitor.committed();
        for (int i = commits.size() - 1; i >= 0; i--) {
            if (commits.get(i).contains("vpm/" + point + " ")) {
                return commits.get(i);
            }
        }
        throw new AssertionError("no commit of " + point + " in " + commits);
    }

    @Test
    public void abnormalPlayGoesOutWithThePlaysDimensionsAndThePlayersOwn() {
        PlayAbnormalInfo info = new PlayAbnormalInfo();
        info.psid = "psid-1";
        info.vid = "vid-1";
        // LIVE is reported as mediaType=1.
        info.mediaType = MotuMediaType.LIVE;
        info.cdnType = "2";
        info.isRtmpe = "3";
        info.extras = new HashMap<String, String>();
        // Extras go out beside the fixed dimensions, and the detail's values go out as measures,
        // e.g. stuckCount=2.0.
        info.extras.put("eventType", "01");
        PlayAbnormalDetail detail = new PlayAbnormalDetail();
        detail.values = new HashMap<String, Double>();
        detail.values.put("stuckCount", 2.0);

        VpmReporter.commitPlayAbnormalDetail(info, detail);
        String commit = lastCommit("playAbnormalDetail");
        for (String part : new String[] {"psid=psid-1", "vid=vid-1", "mediaType=1", "isP2P=2", "drmType=3",
                "eventType=01", "stuckCount=2.0"}) {
            assertTrue(commit, commit.contains(part));
        }
    }

    @Test
    public void definitionChangeMeasuresGoOutUnderThePointsNames() {
        VpmDimensions dims = new VpmDimensions();
        dims.changeType = "begin";
        dims.videoFormat = "超清";
        dims.videoFormatBefore = "高清";
        DefinitionChangeStatistics statistics = new DefinitionChangeStatistics();
        // Floats and doubles appear in Java's string form, so 120000f reads "120000.0".
        statistics.costTime = 120000f;
        statistics.bufferTime = 25f;
        statistics.speed = 1800.0;
        statistics.dolbyTime = 3000f;
        Map<String, Double> playerValues = new HashMap<String, Double>();
        // Player-supplied values go out under their own names beside the named measures.
        playerValues.put("abrSwitchID", 7.0);
        statistics.values = playerValues;

        VpmReporter.commitOneChange(dims, statistics);
        String commit = lastCommit("oneChange");
        for (String part : new String[] {"changeType=begin", "videoFormat=超清", "videoFormatBefore=高清",
                "videoPlayDuration=120000.0", "videoFrameRate=25.0", "avgVideoBitrate=1800.0", "DolbyTime=3000.0",
                "abrSwitchID=7.0"}) {
            assertTrue(commit, commit.contains(part));
        }
    }

    @Test
    public void playSceneTellsWhatWasPreloadedAndWhatTheProxyDid() {
        PlayScene scene = new PlayScene();
        scene.psid = "psid-2";
        // With one preload condition set, the commit carries isPreload=1 and names the condition,
        // while isShuttle stays 0.
        scene.getPreloadScene().put("video_pre_condition", "1");
        scene.step = 2;

        // The null second argument still lets the record be committed.
        VpmReporter.commitPlayScene(scene, null);
        String commit = lastCommit("playScene");
        for (String part : new String[] {"psid=psid-2", "isPreload=1", "isShuttle=0", "video_pre_condition", "step=2"}) {
            assertTrue(commit, commit.contains(part));
        }
    }
}
