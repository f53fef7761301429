package com.yunos.tv.player.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.yunos.tv.player.error.ErrorInfo;

import java.util.Map;

/**
 * A player core as the wrappers drive it (AliPlayerWrapper over the SDK player, SystemMediaPlayer
 * over the platform's, MediaPlayerWrapper and InteractionPlayerWrapper over either): data source,
 * surface, prepare and playback, and the listeners it reports through. What only some cores can
 * do (hold and resume, switching the source in place, the core's own parameters) answers "not
 * supported" unless the core says otherwise.
 */
public interface MediaPlayerCore {

    public interface PreparedListener {
        void onPrepared(Object player);
    }

    public interface CompletionListener {
        void onCompletion(Object player);
    }

    public interface BufferingUpdateListener {
        void onBufferingUpdate(Object player, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(Object player, int width, int height);
    }

    public interface ErrorListener {
        boolean onError(ErrorInfo error);
    }

    public interface InfoListener {
        boolean onInfo(Object player, int what, int extra);
    }

    public interface InfoExtendListener {
        boolean onInfoExtend(Object player, int what, int extra, Object info);
    }

    public interface SeekCompleteListener {
        void onSeekComplete();
    }

    /** Told when the first frame is drawn. */
    public interface OnRenderStartListener {
        void onRenderStart();
    }

    /** Told of each subtitle text of the stream. */
    public interface TimedTextListener {
        void onTimedText(Object player, Object text);
    }

    public interface PositionChangedListener {
        void onPositionChanged(int position, int duration);
    }

    void setOnPreparedListener(PreparedListener listener);

    void setOnCompletionListener(CompletionListener listener);

    void setOnBufferingUpdateListener(BufferingUpdateListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(ErrorListener listener);

    void setOnInfoListener(InfoListener listener);

    void setOnSeekCompleteListener(SeekCompleteListener listener);

    default void setOnInfoExtendListener(InfoExtendListener listener) {
    }

    default void setOnRenderStartListener(OnRenderStartListener listener) {
    }

    default void setOnTimedTextListener(TimedTextListener listener) {
    }

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws Exception;

    void setAudioStreamType(int streamType);

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void seekTo(int msec) throws IllegalStateException;

    void reset();

    void release();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setVolume(float volume);

    MediaPlayer.Type getPlayerType();

    /** The url being played (the core's own, after any redirect), or null. */
    default String getDataSourceUrl() {
        return null;
    }

    default String getCurrentPlayUrl() {
        return getDataSourceUrl();
    }

    /** Opens the next source ahead, to switch to it when the current one ends. */
    default void preloadDataSource(Context context, Uri uri, Map<String, String> headers) throws Exception {
    }

    default void cancelPreloadDataSource() {
    }

    default void prepareForReopen() {
    }

    /** Whether the core exists and can take calls. */
    default boolean isReady() {
        return true;
    }

    /** Stops loading while paused in the background. */
    default void suspend() {
    }

    default boolean isSupportSwitchDataSource() {
        return false;
    }

    /** Plays another source in the same core; a core that can't throws. */
    default void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws Exception {
        throw new UnsupportedOperationException("changeDataSource");
    }

    default boolean isHoldEnabled() {
        return false;
    }

    default boolean isHold() {
        return false;
    }

    /** Keeps the core and its surface for a later play (see isHoldEnabled). */
    default void hold() throws Exception {
    }

    default void cancelHold() throws Exception {
    }

    default void resumeHold() throws Exception {
    }

    default boolean isSupportSpeed() {
        return false;
    }

    default boolean setPlaySpeed(float speed) {
        return false;
    }

    default Object getParameter(int key) {
        return null;
    }

    default boolean setParameter(int key, String value) {
        return false;
    }

    default String getPlayerName() {
        return null;
    }

    /** Bytes per second the core downloads at, 0 when unknown. */
    default long getNetSpeed() {
        return 0L;
    }

    default String getServerInfo() {
        return null;
    }

    default String getCodecInfo() {
        return null;
    }

    default String getAudioCodec() {
        return null;
    }

    default String getVideoCodec() {
        return null;
    }

    /** How far the core has buffered, in ms. */
    default long getBufferPosition() {
        return 0L;
    }

    default String getTsUrl() {
        return null;
    }

    /** The core object under this player (the SDK's or the platform's player). */
    default Object getPlayerCore() {
        return null;
    }

    /** The core object that can be handed to the next play to reuse. */
    default Object getRecyclablePlayerCore() {
        return null;
    }

    default void recycle() {
    }

    /** Lets go of the surface so the next play starts on a clean one. */
    default void resetSurface() {
    }

    /** Drops the listeners set on the core, so a core being torn down tells nobody. */
    default void clearCallbacks() {
    }
}
