/* Stand-in for the native media core's player (a renderer/device that cannot be had here): it
 * takes the URL and answers prepared, started, position moving, completed and error through the
 * listeners set, on the main looper. It decodes and fetches nothing: a network URL is taken as
 * playable, a file URL must exist, and every source plays for the duration given by the system
 * property aliplayercore.duration.ms (default 30000). States follow android.media.MediaPlayer's. */
package com.youku.aliplayercore.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercore.AliPlayer2;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AndroidPlayer implements AliPlayer2 {

    public static final String DURATION_PROPERTY = "aliplayercore.duration.ms";
    /** MediaPlayer's MEDIA_INFO_VIDEO_RENDERING_START: the first frame is shown. */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    /** MediaPlayer's MEDIA_ERROR_IO: the source can't be read. */
    public static final int MEDIA_ERROR_IO = -1004;
    /** MediaPlayer's MEDIA_ERROR_UNKNOWN. */
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR, END }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, String> parameters = new HashMap<Integer, String>();
    private State state = State.IDLE;
    private String url;
    private int duration;
    private int startPosition;
    private int position;
    private long startedAt;
    private boolean looping;
    private boolean firstFrameShown;

    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnPreparedListener onPreparedListener;
    private OnVideoSizeListener onVideoSizeListener;
    private OnNativeEventListener onNativeEventListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != State.STARTED) {
                return;
            }
            if (looping) {
                position = 0;
                startedAt = SystemClock.uptimeMillis();
                handler.postDelayed(this, duration);
                return;
            }
            position = duration;
            state = State.COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(AndroidPlayer.this);
            }
        }
    };

    private void check(boolean allowed, String call) {
        if (!allowed) {
            throw new IllegalStateException(call + " in state " + state);
        }
    }

    private void fail(final int what, final int extra) {
        state = State.ERROR;
        handler.removeCallbacks(completion);
        boolean handled = onNativeEventListener != null && onNativeEventListener.onNativeEvent(this, what, extra);
        if (!handled && onErrorListener != null) {
            onErrorListener.onError(this, what, extra);
        }
    }

    private static boolean readable(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new File(url).isFile();
        }
        if ("file".equals(scheme)) {
            return uri.getPath() != null && new File(uri.getPath()).isFile();
        }
        return "http".equals(scheme) || "https".equals(scheme) || "rtmp".equals(scheme) || "content".equals(scheme);
    }

    @Override
    public void setDataSource(String uri) throws AliPlayerCoreException {
        check(state == State.IDLE, "setDataSource");
        if (uri == null || uri.length() == 0) {
            throw new IllegalArgumentException("empty url");
        }
        url = uri;
        state = State.INITIALIZED;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerCoreException {
        setDataSource(uri == null ? null : uri.toString());
        startPosition = 0;
        if (headers != null && headers.get(DATASOURCE_HEADER_KEY_START_TIME_MS) != null) {
            try {
                startPosition = Integer.parseInt(headers.get(DATASOURCE_HEADER_KEY_START_TIME_MS));
            } catch (NumberFormatException e) {
                startPosition = 0;
            }
        }
    }

    @Override
    public void setDataSourceWithHeaders(Context context, Uri uri, Map<String, String> headers) throws AliPlayerCoreException {
        if (state == State.IDLE) {
            setDataSource(context, uri, headers);
        } else {
            url = uri.toString();
        }
    }

    @Override
    public void setSecondaryDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "secondary source");
    }

    @Override
    public void setPreloadDataSource(Context context, Uri uri, Map<String, String> headers) {
        parameters.put(KEY_PARAMETER_NETSOURCE_URL, uri.toString());
    }

    /**
     * Asynchronous, as the core's is: onPrepared or an error follows on the main looper.
     */
    @Override
    public void prepare() {
        check(state == State.INITIALIZED || state == State.STOPPED, "prepare");
        state = State.PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.PREPARING) {
                    return;
                }
                if (!readable(url)) {
                    fail(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    return;
                }
                duration = Integer.getInteger(DURATION_PROPERTY, 30000);
                position = Math.min(startPosition, duration);
                state = State.PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(AndroidPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        check(state == State.PREPARED || state == State.PAUSED || state == State.STARTED || state == State.COMPLETED, "start");
        if (state == State.STARTED) {
            return;
        }
        if (state == State.COMPLETED) {
            position = 0;
        }
        state = State.STARTED;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, duration - position);
        if (!firstFrameShown) {
            firstFrameShown = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null && state == State.STARTED) {
                        onInfoListener.onInfo(AndroidPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0, null);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (state == State.STARTED) {
            position = getCurrentPosition();
            handler.removeCallbacks(completion);
            state = State.PAUSED;
        }
    }

    @Override
    public void resume() {
        if (state == State.PAUSED) {
            start();
        }
    }

    @Override
    public void resumeAsync() {
        resume();
    }

    @Override
    public void startAsync() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "startAsync");
    }

    @Override
    public void pauseAsync() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "pauseAsync");
    }

    @Override
    public void stop() {
        if (state != State.IDLE && state != State.END) {
            position = getCurrentPosition();
            handler.removeCallbacks(completion);
            state = State.STOPPED;
        }
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = State.IDLE;
        url = null;
        position = 0;
        duration = 0;
        firstFrameShown = false;
    }

    @Override
    public void release() {
        reset();
        state = State.END;
        onCompletionListener = null;
        onInfoListener = null;
        onErrorListener = null;
        onSeekCompleteListener = null;
        onBufferingUpdateListener = null;
        onPreparedListener = null;
        onVideoSizeListener = null;
        onNativeEventListener = null;
    }

    @Override
    public void seekTo(int msec) {
        check(state == State.PREPARED || state == State.STARTED || state == State.PAUSED || state == State.COMPLETED, "seekTo");
        position = Math.max(0, Math.min(msec, duration));
        if (state == State.STARTED) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(AndroidPlayer.this);
                }
            }
        });
    }

    @Override
    public int getCurrentPosition() {
        if (state == State.STARTED) {
            return (int) Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    @Override
    public int getDuration() {
        return state == State.IDLE || state == State.INITIALIZED || state == State.PREPARING ? 0 : duration;
    }

    @Override
    public boolean isPlaying() {
        return state == State.STARTED;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setLooping(boolean isLooping) {
        looping = isLooping;
    }

    /**
     * Always false in this stub, so a live stream is treated as on-demand and ends after the fixed
     * duration, whereas the core reports a live source as live.
     */
    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isSeeking() {
        return false;
    }

    /**
     * Buffering is never reported here: isBuffering is always false, getBufferedBytes is always 0,
     * and onBufferingUpdateListener is stored but never called, whereas the core buffers network
     * sources and reports their progress.
     */
    @Override
    public boolean isBuffering() {
        return false;
    }

    @Override
    public String getCurrentUrl() {
        return url;
    }

    @Override
    public long getBufferedBytes() {
        return 0;
    }

    /**
     * Width and height are fixed at 0 in this stub and onVideoSizeListener is never called, so
     * code that sizes its view from the video gets no size; a real player reports the decoded
     * frame size.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void setCacheDuration(int duration) {
    }

    /**
     * Mute and volume are ignored here because no audio is produced.
     */
    @Override
    public void setMute(boolean mute) {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setVolume(float volume) {
    }

    /**
     * The surface and display are ignored here, so no frame is drawn to them, whereas the core
     * renders decoded video into the surface it is given.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void clearSurface() {
    }

    @Override
    public boolean setParameter(int key, int value) {
        parameters.put(key, String.valueOf(value));
        return true;
    }

    @Override
    public boolean setParameter(int key, String value) {
        parameters.put(key, value);
        return true;
    }

    @Override
    public String getParameterString(int key) {
        return parameters.get(key);
    }

    @Override
    public OutputParameterParcel getMediaParameter(int key) {
        return new OutputParameterParcel(key, parameters.get(key));
    }

    @Override
    public PlayAbnormalSummary getAbnormalSummary() {
        return new PlayAbnormalSummary();
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener lis) {
        onCompletionListener = lis;
    }

    @Override
    public void setOnInfoListener(OnInfoListener lis) {
        onInfoListener = lis;
    }

    @Override
    public void setOnErrorListener(OnErrorListener lis) {
        onErrorListener = lis;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener lis) {
        onSeekCompleteListener = lis;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener lis) {
        onBufferingUpdateListener = lis;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener lis) {
        onPreparedListener = lis;
    }

    @Override
    public void setOnVideoSizeListener(OnVideoSizeListener lis) {
        onVideoSizeListener = lis;
    }

    @Override
    public void setOnNativeEventListener(OnNativeEventListener lis) {
        onNativeEventListener = lis;
    }

    @Override
    public void setOnMediaInfoListener(OnMediaInfoListener lis) {
    }
}
