package app.player;

import android.content.Context;
import android.view.SurfaceView;

import app.internal.Intrinsics;
import app.internal.Lambda;
import app.internal.LongRef;

import selection.ListView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import http.HttpErrors;

import playback.PlaybackError;
import playback.PlaybackParameters;
import playback.PlayerListenerDefaults;
import playback.TextDefaults;

import video.DeviceInfo;
import video.VideoListenerDefaults;

import functions.UnaryFunction;

import audio.LoadingDefaults;

import tracks.TrackGroupArray;

import device.CueDefaults;
import device.CueGroup;

import java.util.List;

import logging.Logger;

import runtime.Unit;

import timing.PositionTicker;

import listener.PlaybackListener;

import player.PlayerBackend;
import player.PlayerOptions;

import metadata.Metadata;

/**
 * ExoPlayer-backed player. setState codes as used here: 1 playing, 2 paused, 3 stopped, 4
 * released.
 */
public final class ExoPlayerModule extends PlayerBackend {
    public final String tag = "ExoPlayerModule";

    public final PlayerOptions options;
    public ExoPlayer player;
    public final PositionTicker positionTicker = new PositionTicker();
    public SurfaceView surfaceView;

    public ExoPlayerModule(Context context, PlayerOptions options) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(options, "options");
        this.options = options;
        player = new SimpleExoPlayer.Builder(context).x();
        if (player!=null){
            // Loop option 1 repeats the current item and 2 repeats all items. Any other value,
            // including 0, turns repeating off.
            player.z((options.getLoop()==1)? Player.REPEAT_MODE_ONE
            :((options.getLoop()==2)? Player.REPEAT_MODE_ALL
            :Player.REPEAT_MODE_OFF) );
        }
        if (player!=null){
            player.t(false);
            // Most callbacks only delegate to the defaults helpers. The ones that also notify the
            // listener are the ones that matter for behaviour.
            player.v(new Player.Listener() {
              @Override
                public void S() {
                  VideoListenerDefaults.a(this);
                    // Forwards a render-start event to the listener, ahead of the log line.
                    if (getListener()!=null){
                        getListener().onRenderStart();
                    }
                    Logger.info(tag,"onRenderedFirstFrame First");
                }

                @Override
                public void b(DeviceInfo deviceInfo) {
                    VideoListenerDefaults.d(this,deviceInfo);
                }

              @Override
                public void g0(int width, int height) {
                  VideoListenerDefaults.b(this,width,height);
                }
                @Override
                public void O(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    VideoListenerDefaults.c(this, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                }

                @Override
                public void R(Timeline timeline, Object o, int reason) {
                  PlayerListenerDefaults.t(this,timeline,o,reason);
                }

                @Override
                public void U(List list) {
                    TextDefaults.a(this,list);
                }

                @Override
                public void l0(boolean error) {
                  PlayerListenerDefaults.d(this,error);
                }

                @Override
                public void a(boolean loading) {
                    LoadingDefaults.a(this,loading);
                }

                @Override
                public void d0(boolean playWhenReady, int reason) {
                    PlayerListenerDefaults.h(this,playWhenReady,reason);
                    // Buffering status is rechecked after every play-when-ready change as well as
                    // after every state change.
                    updateListenerState();
                }

              @Override
                public void y(int playbackState) {
                    PlayerListenerDefaults.j(this,playbackState);
                    Logger.info(tag,"onPlaybackStateChanged state="+ playbackState);
                    switch (playbackState){
                        case Player.STATE_BUFFERING:break;
                        // Fires on every entry into READY, including after rebuffering or a seek,
                        // so onDuration can arrive more than once per item.
                        case Player.STATE_READY:
                            if (getListener()!=null){
                                    Intrinsics.checkNotNull(player);
                                    getListener().onDuration(player.g());
                            }
                             break;
                        case Player.STATE_ENDED:
                            if (getListener()!=null){
                                getListener().onComplete();
                            }
                            break;
                        // stop() does not call onStop itself. The listener hears it here, once the
                        // player reaches IDLE.
                        case Player.STATE_IDLE:
                            if (getListener()!=null){
                                getListener().onStop();
                            }
                            break;

                    }
                    updateListenerState();
                }

                @Override
                public void o(boolean isLoading) {
                    PlayerListenerDefaults.c(this,isLoading);
                    Logger.info(tag,"onIsLoadingChanged Loading:"+isLoading);

                }

                @Override
                public void G(Player player, Player.Events events) {
                    PlayerListenerDefaults.b(this,player,events);
                }

              @Override
                public void e(PlaybackParameters playbackParameters) {
                    PlayerListenerDefaults.i(this,playbackParameters);
                }
                @Override
                public void l(PlaybackError error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    PlayerListenerDefaults.l(this, error);
                    if (getListener()!=null){
                        // Every error reaches the listener as error.a plus the error's string
                        // form, before anything else inspects it.
                        getListener().onError(error.a,error.toString());
                    }
                    if (error.a == 0){
                        Throwable exc = error.g();
                        if (exc instanceof HttpErrors.InvalidResponseCode){
                            HttpErrors.InvalidResponseCode invalidResponseCode = (HttpErrors.InvalidResponseCode) exc;
                        }
                    }
                }

              @Override
                public void C(CueGroup cueGroup) {

                    CueDefaults.a(this,cueGroup);
                }

                @Override
                public void M(int trackType, boolean blocked) {
                    CueDefaults.b(this,trackType,blocked);
                }

                @Override
                public void m(List list) {
                    PlayerListenerDefaults.r(this, list);
                }

                @Override
                public void u(Metadata metadata) {
                    TextDefaults.b(this,metadata);
                }

                @Override
                public void N(boolean playWhenReady, int reason) {
                    PlayerListenerDefaults.m(this,playWhenReady,reason);
                }

                @Override
                public void c(int repeatMode) {
                    PlayerListenerDefaults.p(this,repeatMode);
                }

                @Override
                public void h(boolean shuffleModeEnabled) {
                    PlayerListenerDefaults.e(this,shuffleModeEnabled);
                }

                @Override
                public void i(int reason) {
                    PlayerListenerDefaults.n(this,reason);
                }

              @Override
                public void g(int pendingMediaItemIndex) {
                    PlayerListenerDefaults.k(this,pendingMediaItemIndex);
                }

              @Override
                public void r(Player.Commands availableCommands) {
                    PlayerListenerDefaults.a(this,availableCommands);

                }

                @Override
                public void v(Timeline timeline, int reason) {
                    PlayerListenerDefaults.s(this,timeline,reason);

                }

                @Override
                public void q() {
                    PlayerListenerDefaults.q(this);
                }

                @Override
                public void H(TrackGroupArray trackGroups, ListView trackSelections) {
                    PlayerListenerDefaults.u(this, trackGroups, trackSelections);
                }

                @Override
                public void B(MediaMetadata mediaMetadata) {
                    PlayerListenerDefaults.g(this, mediaMetadata);
                }

                @Override
                public void T(MediaItem mediaItem, int reason) {
                    PlayerListenerDefaults.f(this, mediaItem, reason);
                }

                @Override
                public void f(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
                    Intrinsics.checkNotNullParameter(oldPosition, "oldPosition");
                    Intrinsics.checkNotNullParameter(newPosition, "newPosition");
                    PlayerListenerDefaults.o(this,oldPosition,newPosition,i);
                    // With repeating on, the player never reaches ENDED, so each automatic
                    // wrap-around is reported as a completion here. It comes once per pass, for
                    // loop values 1 and 2 only.
                    if (i == Player.DISCONTINUITY_REASON_AUTO_TRANSITION &&
                    (getOptions().getLoop()==2 || getOptions().getLoop()==1)) {
                        if (getListener()!=null){
                            getListener().onComplete();
                        }
                    }
                }
            });
        }
        // Last whole second reported. It is shared with the tick callback below and persists
        // across ticks.
        final LongRef lastSecond = new LongRef();
        // Reports the playback position to the listener once per whole second
        class ExoPositionSync extends Lambda implements UnaryFunction {
            ExoPositionSync() {
                super(1);
            }

            public void positionChanged(final long time) {

                ExoPlayer p = player;
                if (p!=null) {
                    // The tick's own time argument is ignored. The position is always read from
                    // the player, so seeks show up without extra bookkeeping.
                    long newPosition = p.h();
                    // Floors to a whole second, e.g. 2750 becomes 2000 and 3001 becomes 3000. 2999
                    // is not reported after 2750, but 3001 is, and it is reported as 3001.
                    long newSecond = newPosition / 1000L * 1000L;
                    if (lastSecond.value != newSecond) {
                        if (getListener()!=null){
                            getListener().onProgress(newPosition);
                        }
                        lastSecond.value = newSecond;
                    }
                }
            }

            @Override
            public Object invoke(Object o) {
                positionChanged(((Number)o).longValue());
                 return Unit.INSTANCE;
            }
        }
        // Ticks drive onProgress only while the ticker runs, which is between start() and pause()
        // or stop().
        positionTicker.setOnTick(new ExoPositionSync());
    }

    private final PlayerOptions getOptions() {
        return this.options;
    }

    @Override
    public void start() {
        // State is set before the listener is told, so onStart sees state 1.
        setState(1);
        if (player != null) {
            player.c();
        }

     if (player != null) {
         player.f();
     }
        positionTicker.start();
        Logger.info(tag,"start Start");
        if (getListener()!=null){

            getListener().onStart();
        }
    }

    @Override
    public void stop() {
        setState(3);
        if (player!=null){
          player.stop();
            }
        // Paused and then reset, so a later start() counts from a fresh ticker.
        positionTicker.pause();
        positionTicker.reset();
        Logger.info(tag,"stop Stop");
    }

    @Override
    public void release() {
            // The player field is not cleared here, so the null checks elsewhere still pass after
            // release.
            setState(4);
       if (player!=null){
                player.a();
               }

        positionTicker.reset();
    }

    @Override
    public  void pause() {
       // Unlike stop(), pause notifies the listener directly rather than through a state callback.
       setState(2);
        if (player!=null){

          player.b();
         }

        positionTicker.pause();
        Logger.info(tag,"stop Pause");
        if (getListener()!=null){
            getListener().onPause();
        }
    }
    @Override
    public void setVideo(String  url) {

        Intrinsics.checkNotNullParameter(url, "url");
        Logger.info(tag, "reset setVideo");
        MediaItem mediaItem = MediaItem.b(url);
        Intrinsics.checkNotNullExpressionValue(mediaItem, "fromUri(url)");
        if (player !=null){
          player.l(mediaItem);
        }
    // The ticker is reset so its count does not carry over from the previous item.
    positionTicker.reset();
    }
    @Override
    public void seekTo(long msec) {
        if (player !=null){

            player.d(msec);
        }
        // Keeps the ticker in step with the requested position even when there is no player.
        positionTicker.seekTo(msec);

    }
    @Override
    public long getDuration() {
        // Returns 0 when there is no player. Callers cannot tell that apart from a zero-length
        // item.
        return (player==null)?0L: player.g();
    }
    @Override
    public long getCurrentPosition() {
        return (player==null)?0L: player.h();
    }
    @Override
    public void setSurfaceView(SurfaceView surface) {
        super.setSurfaceView(surface);
        // The previous surface is passed to the player before the field is overwritten. Doing this
        // after the assignment would pass the new one instead.
        if (surfaceView!=null){
            if (player!=null){
                player.A(surfaceView);
            }
        }
        surfaceView=surface;
         if (player!=null){
          player.r(surface);
         }
            }

        public final void updateListenerState() {
            // Without a player this is false, so the listener still gets onBufferingEnd. The
            // listener must tolerate repeated onBufferingEnd calls, because this runs on every
            // state change.
            boolean isBuffering=(player != null) &&  (player.x() ==  Player.STATE_BUFFERING);
            if (isBuffering) {
                if (getListener()!=null){
                    PlaybackListener.PlaybackListenerDefaults.updateProgress(getListener(),player.n(),0.0F,2,null);
                }
            } else {
                if (getListener()!=null){
                    getListener().onBufferingEnd();
                }
            }
    }

}
