package com.yunos.tv.player.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.tv.player.errorstore.PlayErrorStore;
import com.yunos.tv.player.media.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorInfoFactoryTest {

    @Test
    public void errorOfAPlayServiceCodeCarriesItsCodeAndMessageAndNoExtra() {
        ErrorInfo info = ErrorInfoFactory.createErrorInfo(MediaType.FROM_YOUKU, ErrorType.DNA_UPS_ERROR,
                ErrorCodes.DNA_UPS_ERR_201003007);
        assertEquals(MediaType.FROM_YOUKU, info.getMediaType());
        assertEquals(ErrorType.DNA_UPS_ERROR, info.getErrorType());
        assertEquals(201003007, info.getCode());
        assertEquals(-1, info.getExtra());
        assertEquals(ErrorCodes.DNA_UPS_ERR_201003007.getMessage(), info.getErrorMsg());

        ErrorInfo withExtra = ErrorInfoFactory.createErrorInfoWithExtra(MediaType.FROM_TAOTV, ErrorType.NETWORK_ERROR,
                ErrorCodes.NETWORK_UNAVAILABLE, 7);
        assertEquals(ErrorCodes.NETWORK_UNAVAILABLE.getCode(), withExtra.getCode());
        assertEquals(7, withExtra.getExtra());
    }

    @Test
    public void segmentDownloadFailureTravelsWithTheErrorAndTheStoreKeepsTheFailedPlay() {
        ErrorInfo info = ErrorInfoFactory.createErrorInfoWithCodes(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, 30020, 404);
        info.setMediaEnvInfo(new MediaEnvInfo(1, 404, "12", 3, "127.0.0.1", "800"));
        assertEquals("127.0.0.1", info.getMediaEnvInfo().getValue("ts_d_ip"));
        assertEquals("ts_download_error:404@12", info.getMediaEnvInfo().getErrorReason());
        assertNull(new MediaEnvInfo(0, 0, "", 0, "", "").getValue("unknown"));

        Context context = RuntimeEnvironment.getApplication();
        PlayErrorStore store = new PlayErrorStore(context);
        store.saveM3u8Url("http://127.0.0.1/a.m3u8");
        store.saveVideoInfo("vid1", "youku");
        store.saveErrMsg(info.getCode() + ":" + info.getExtra());
        SharedPreferences prefs = context.getSharedPreferences(PlayErrorStore.KEY_ERR_MSG, Context.MODE_PRIVATE);
        assertEquals("http://127.0.0.1/a.m3u8", prefs.getString(PlayErrorStore.KEY_PLAY_URL, null));
        assertEquals("vid1", prefs.getString(PlayErrorStore.KEY_VIDEO_ID, null));
        assertEquals("youku", prefs.getString(PlayErrorStore.KEY_VIDEO_TYPE, null));
        assertEquals("30020:404", prefs.getString(PlayErrorStore.KEY_ERR_MSG, null));
    }
}
