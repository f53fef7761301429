/*
 * Adapts Android's MediaPlayer to the MediaPlayerCore interface, wrapping either a supplied
 * instance or a newly created one. An int state (0 idle through 8 reset, -1 error) mirrors the
 * platform player's lifecycle. Most lifecycle methods and getters check that state under the
 * object lock, log and return quietly when the call is not allowed, and otherwise call the
 * platform player and record the new state. The platform's prepared, completion, error and info
 * callbacks arrive at this object, which updates the state and then forwards each event to the
 * listener stored by the matching setter. The expected order is setDataSource, prepareAsync, wait
 * for onPrepared, then start, pause or seekTo, and finally stop, reset and release; many extension
 * members are fixed stubs.
 */
package com.yunos.tv.player.media.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcel;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayer.exception.AliPlayerException;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.error.ErrorInfoFactory;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.MediaPlayerCore;

import java.io.IOException;
import java.util.Map;

public class SystemMediaPlayer implements android.media.MediaPlayer.OnCompletionListener,
        android.media.MediaPlayer.OnErrorListener,
        android.media.MediaPlayer.OnInfoListener,
        android.media.MediaPlayer.OnPreparedListener,
        MediaPlayerCore
{
    /**
     * The wrapped platform player, which becomes null after release; from then on, methods that
     * check it do nothing, and prepareAsync throws NullPointerException.
     */
    MediaPlayer player;

    /**
     * Client listeners for the four callbacks this class receives itself; each may be null, in
     * which case the callback is only logged.
     */
    private com.yunos.tv.player.media.MediaPlayerCore.CompletionListener completionListener;

    private com.yunos.tv.player.media.MediaPlayerCore.ErrorListener errorListener;

    private com.yunos.tv.player.media.MediaPlayerCore.PreparedListener preparedListener;

    private com.yunos.tv.player.media.MediaPlayerCore.InfoListener infoListener;

    @Override
    public Object getPlayerCore() {
        return getMediaPlayer();
    }
    /**
     * Delegates to invokeForParcel, which returns null here, so every methodId yields null.
     */
    public Object invoke(int methodId) {
        return invokeForParcel(methodId);
    }
	/**
	 * A non-null player argument is cast to android.media.MediaPlayer, so any other type fails
	 * with ClassCastException; null creates a fresh instance.
	 */
	public SystemMediaPlayer(Context context, Object player) {
        if(player == null) {
            this.player = new android.media.MediaPlayer();
        } else {
            this.player = (android.media.MediaPlayer)player;
        }
        // Registering this object for four callbacks routes prepared, completion, error and info
        // events through the state updates in onPrepared, onCompletion, onError and onInfo before
        // any client listener sees them.
        this.player.setOnPreparedListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnErrorListener(this);
        this.player.setOnInfoListener(this);

        // Starts in idle (0), the only state in which setDataSource proceeds.
        synchronized (this) {
            playerState = 0;
        }
    }

    public android.media.MediaPlayer getMediaPlayer() {
        return player;
    }

    @Override
    public Object getRecyclablePlayerCore() {
        return player;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (SLog.isEnable()) {
            SLog.d("SystemPlayer", " setDisplay called with: sh = [" + sh + "]");
        }
        // This wrapper applies no state check here, so whether the call is accepted at this point
        // is left to the platform player.
        player.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        if (SLog.isEnable()) {
            SLog.d("SystemPlayer", " setSurface called with: surface = [" + surface + "]");
        }
        player.setSurface(surface);
    }

	@Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws Exception {
        if (SLog.isEnable()) {
            SLog.d("SystemPlayer", "setDataSource called");
        }
        if(player != null) {
            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "setDataSource: start");
            }

            synchronized (this) {
                if (playerState != 0) {
                    if (SLog.isEnable()) {
                        SLog.w("SystemPlayer", "setDataSource invalid state " + playerState);

                    }
                    return;
                }
            }
            // The state moves to 1 only after the platform call returns normally.
            player.setDataSource(context, uri, headers);
            synchronized (this) {
                playerState = 1;
            }
            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "setDataSource: end");
            }
            // The URI itself is logged only when the debug build flag is on as well as logging.
            if (DebugConfig.DEBUG && SLog.isEnable()) {
                SLog.d("SystemPlayer", "setDataSource: uri=" + uri);
            }
        }
    }

    @Override
    public void release() {
        if(player != null) {

            synchronized (this) {
                 if(playerState != 7 && playerState != 8) {
                    if (SLog.isEnable()) {
                        SLog.w("SystemPlayer", "release invalid state " + playerState);
                    }
                     return;
                 }
            }

            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "release: start");

            }
            try{
                player.release();
            }catch(Throwable e ) {
                SLog.e("SystemPlayer", "release error" , e);
            }

            // Dropping the reference turns later calls into no-ops; the state returns to 0, but
            // setDataSource still does nothing because player is null.
            player = null;
            synchronized (this) {
               playerState = 0;
            }

            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "release: end");
            }
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        if (SLog.isEnable()) {
            SLog.d("SystemPlayer", " setAudioStreamType called with: type = [" + streamtype + "]");

        }
        if(player != null) {
            player.setAudioStreamType(streamtype);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if(player == null) {
            throw new NullPointerException();
        } else {
            synchronized (this) {
                if (playerState != 1) {
                    if (SLog.isEnable()) {
                        SLog.w("SystemPlayer", "prepareAsync invalid state " + playerState);

                    }
                    return;
                }
            }

            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "prepareAsync: start");
            }
            // Preparing (2) is recorded before the asynchronous call, so an onPrepared callback
            // that sets 3 cannot afterwards be overwritten back to 2 by a write here.
            synchronized (this) {
                playerState = 2;

            }
            // Returns at once; the outcome arrives through onPrepared, or through onError on
            // failure.
            player.prepareAsync();
            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "prepareAsync: end");
            }
        }
    }

    @Override
    public int getVideoWidth() {
        int ret = 0;
        if(player != null) {
            synchronized (this) {
                if (playerState != 3 && playerState != 4
                        && playerState != 5 && playerState != 6) {
                    if (SLog.isEnable()) {
                        SLog.w("SystemPlayer", "getVideoWidth invalid state " + playerState);
                    }
                    return ret;
                }
            }
            ret = player.getVideoWidth();
        }
        return ret;
    }
    @Override
    public int getVideoHeight() {
        int ret = 0;
        if(player != null) {
            synchronized (this) {
                if (playerState != 3 && playerState != 4
                        && playerState != 5 && playerState != 6) {
                    if (SLog.isEnable()) {
                        SLog.w("SystemPlayer", "getVideoHeight invalid state " + playerState);
                    }
                    return ret;
                }
            }
            ret = player.getVideoHeight();
        }
        return ret;
    }

    @Override
    public boolean isPlaying() {
        return player==null?false:player.isPlaying();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("SystemPlayer", "seekTo called with: sec = [" + msec + "], mPlayer=" + player);
        }
        if(player != null) {
            synchronized (this) {
                if(playerState != 3 && playerState != 4
                        && playerState != 5 && playerState != 6) {
                    if (SLog.isEnable()) {
                        SLog.w("SystemPlayer", "seekTo invalid state " + playerState);
                    }
                    return;
                }
            }

            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "seekTo: start sec=" + msec);
            }
            player.seekTo(msec);
            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "seekTo: end");
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        int ret = 0;
        if(player != null) {
            synchronized (this) {
                if (playerState != 3 && playerState != 4
                        && playerState != 5 && playerState != 6) {
                    if (SLog.isEnable()) {
                        SLog.w("SystemPlayer", "getCurrentPosition invalid state " + playerState);
                    }
                    return ret;
                }
            }
            ret = player.getCurrentPosition();
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d("SystemPlayer", " getCurrentPosition called getCurrentPosition()=" + ret);
            }
        }
        return ret;
    }

    @Override
    public int getDuration() {
        int ret = 0;
        if(player != null) {
            synchronized (this) {
                if (playerState != 3 && playerState != 4
                        && playerState != 5 && playerState != 6) {
                    if (SLog.isEnable()) {
                        SLog.w("SystemPlayer", "getDuration invalid state " + playerState);
                    }
                    return ret;
                }
            }
            ret = player.getDuration();
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d("SystemPlayer", "getDuration duration=" + ret);
            }
        }
        return ret;

    }

    @Override
    public void reset() {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("SystemPlayer", " reset called AliPlayer = " + this.player);

        }
        if(this.player != null) {
            synchronized (this) {
                if(playerState != 0 && playerState != 7) {
                    if (SLog.isEnable()) {
                        SLog.w("SystemPlayer", "reset invalid state " + playerState);
                    }
                    return;
                }
            }

            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "reset: start");
            }
            try{
                player.reset();
            }catch(Throwable e ) {
                SLog.e("SystemPlayer", "reset error" , e);
            }

            // Because setDataSource needs state 0, a reset player (8) cannot take a new source
            // through this wrapper; release is the next allowed step.
            synchronized (this) {
                playerState = 8;
            }

            if(SLog.isEnable()) {
                SLog.d("SystemPlayer", "reset: end");
            }
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if(OTTPlayer.getInstance().isDebug()) {
            SLog.d("SystemPlayer", " start called AliPlayer = " + player);
        }
        if(player != null) {
            synchronized (this) {
                if (playerState != 3 && playerState != 5) {
                    if (SLog.isEnable()) {
                        SLog.w("SystemPlayer", "start invalid state " + playerState);

                    }
                    return;
                }
            }

            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "start: start");

            }
            player.start();
            synchronized (this) {
                playerState = 4;
            }

            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "start: end");
            }
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("SystemPlayer", " pause called AliPlayer = " + player);
        }
        if (player != null) {
            synchronized (this) {
                if(playerState != 3 && playerState != 4) {
                    if (SLog.isEnable()) {
                        SLog.w("SystemPlayer", "pause invalid state " + playerState);

                    }
                    return;
                }
            }

            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "pause: start");

            }
            player.pause();
            synchronized (this) {
                playerState = 5;
            }

            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "pause: end");

            }
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("SystemPlayer", " stop called AliPlayer = " + player);

        }
        if (player != null) {
            synchronized (this) {
                if(playerState == 0 || playerState == 7 || playerState == 8) {
                    if (SLog.isEnable()) {
                        SLog.w("SystemPlayer", "stop invalid state " + playerState);
                    }
                    return;
                }
            }

            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "stop: start");

            }
            try{
                player.stop();
            }catch(Throwable e ) {
                SLog.e("SystemPlayer", "stop error" , e);
            }
            synchronized (this) {
                playerState = 7;
            }

            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "stop: end");
            }
        }

    }

    @Override
    public String getDataSourceUrl() {
        return null;
    }

    @Override
    public void setOnPreparedListener(
            com.yunos.tv.player.media.MediaPlayerCore.PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(
            com.yunos.tv.player.media.MediaPlayerCore.CompletionListener listener) {
        this.completionListener = listener;
    }


    @Override
    public void setOnBufferingUpdateListener(
            final com.yunos.tv.player.media.MediaPlayerCore.BufferingUpdateListener listener) {
        if (player != null) {
            if (listener == null) {
                player.setOnBufferingUpdateListener(null);
            } else {
                player.setOnBufferingUpdateListener(
                new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                        if (listener != null) {
                            listener.onBufferingUpdate(SystemMediaPlayer.this, percent);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setOnSeekCompleteListener(
        final com.yunos.tv.player.media.MediaPlayerCore.SeekCompleteListener listener) {
        if (player != null) {
            if (listener == null) {
                player.setOnSeekCompleteListener(null);
            } else {
                // The platform player argument is discarded, and the client callback takes no
                // arguments.
                player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(android.media.MediaPlayer mp) {
                        if (listener != null) {
                            listener.onSeekComplete();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(
            final com.yunos.tv.player.media.MediaPlayerCore.OnVideoSizeChangedListener listener) {
        if (player != null) {
            if (listener == null) {
                player.setOnVideoSizeChangedListener(null);
            } else {
                // Width and height are forwarded as the platform reports them, with this wrapper
                // as the source.
                player.setOnVideoSizeChangedListener(
                new android.media.MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                        if (listener != null) {
                            listener.onVideoSizeChanged(SystemMediaPlayer.this, width, height);
                        }
                    }
                });
            }
        }
    }

    /**
     * The listener is ignored, so a render-start event is never delivered from this player.
     */
    @Override
    @SuppressLint("NewApi")
    public void setOnRenderStartListener(
            com.yunos.tv.player.media.MediaPlayerCore.OnRenderStartListener listener) {
    }

    @Override
    public void setOnErrorListener(
            com.yunos.tv.player.media.MediaPlayerCore.ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnInfoListener(
            com.yunos.tv.player.media.MediaPlayerCore.InfoListener listener) {
        this.infoListener = listener;
    }

    /**
     * Ignored, so state changes are not reported through this listener.
     */
    public void setStateChangeListener(
            com.yunos.tv.player.media.MediaPlayerCore.InfoExtendListener listener) {
    }

    public String getAudioTrack() {
        return null;
    }

    /**
     * Does nothing and never throws; only setDataSource loads a source and advances the state.
     */
    public void setDataSourceExt(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException
            , IllegalStateException, AliPlayerException {
    }

    public void setDataSourceSilently(Context context, Uri uri, Map<String, String> headers) {
        //do nothing
    }

    public String getStreamUrl() {
        return null;
    }

    public String getSecondaryUrl() {
        return null;
    }

    /**
     * Speed changes are not applied, and false tells the caller so.
     */
    @Override
    public boolean setPlaySpeed(float speed) {
        return false;
    }

    public String getSubtitleTrack() {
        return null;
    }

    @Override
    public boolean setParameter(int category, String value) {
        return false;
    }

    public boolean isLooping() {
        return false;
    }

    /**
     * A constant true, independent of the loaded media; seekTo still applies its own state gate.
     */
    public boolean isSeekable() {
        return true;
    }

    public void clearCache() {

    }

    /**
     * Returns false in every state; readiness is tracked only in playerState.
     */
    public boolean isPreparedReady() {
        return false;
    }

    public boolean isLive() {
        return false;
    }

    public void resetSubtitle() {
    }

    public void setMute() {
        // nothing to do
    }

    public void refresh() {
        // nothing to do
    }

    /**
     * No buffering information is read from the platform player, so this is always 0.
     */
    public long getBufferedDuration() {
        return 0;
    }

    @Override
    public com.yunos.tv.player.media.MediaPlayer.Type getPlayerType() {
        return com.yunos.tv.player.media.MediaPlayer.Type.SYSTEM_PLAYER;
    }

    /**
     * No extension calls are implemented; every methodId gives null, which invoke passes on.
     */
    public Parcel invokeForParcel(int methodId) {
        return null;
    }

    @Override
    public void suspend() {
        // nothing to do
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume,volume);
        }
    }


    // 0 idle, 1 data source set, 2 preparing, 3 prepared, 4 started, 5 paused,
    // 6 playback completed, 7 stopped, 8 reset, -1 error
    int playerState = 0;
    /**
     * Records prepared (3) before notifying, so a client that calls start, getDuration or the size
     * getters from inside its listener passes their state gates.
     */
    @Override
    public void onPrepared(android.media.MediaPlayer mp) {
        synchronized (this) {
            playerState = 3;

        }

        if(this.preparedListener != null) {
            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "onPrepared called");
            }
            this.preparedListener.onPrepared(this);
        } else {
            if (SLog.isEnable()) {
                SLog.i("SystemPlayer", "onPrepared() mOnPreparedListener==null");
            }
        }
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        synchronized (this) {
            playerState = 6;

        }

        if(this.completionListener != null) {
            if (SLog.isEnable()) {
                SLog.d("SystemPlayer", "onCompletion called");
            }
            this.completionListener.onCompletion(this);
        } else {
            if (SLog.isEnable()) {
                SLog.i("SystemPlayer", "onCompletion() OnCompletionListener==null");
            }
        }
    }

    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        SLog.e("SystemPlayer", "onError called what=" + what + " extra=" + extra);
        boolean ret = false;
        synchronized (this) {
            playerState = -1;

        }

        if(this.errorListener != null) {
            ret = this.errorListener.onError(ErrorInfoFactory.createErrorInfoWithCodes(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, what, extra));
        }else{
            if (SLog.isEnable()) {
                SLog.i("SystemPlayer", "onError() mOnErrorListener==null");
            }
        }
        return ret;
    }

    @Override
    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
        if (SLog.isEnable()) {
            SLog.i("SystemPlayer", "onInfo called what=" + what + " extra=" + extra);
        }
        boolean ret = false;
        if(this.infoListener != null) {
            ret = this.infoListener.onInfo(this, what, extra);
        }else{
            if (SLog.isEnable()) {
                SLog.i("SystemPlayer", "onInfo mOnInfoListener==null");
            }
        }
        return ret;
    }
}
