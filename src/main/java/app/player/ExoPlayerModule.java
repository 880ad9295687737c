/*
 * Adapts an ExoPlayer to the PlayerBackend contract. The constructor builds the player, turns the
 * loop option into a repeat mode, and registers a Player.Listener that converts player events into
 * PlaybackListener calls. The control methods pass each request to the player and keep a
 * PositionTicker in step with it. The ticker's ticks produce onPlayProgress calls. The state codes
 * given to setState are 1 for start, 2 for pause, 3 for stop and 4 for release. setVideo only
 * loads the item, and playback needs a later start(), which prepares the player and calls play.
 */
package app.player;

import android.content.Context;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.LongRef;

import log.Logger;

import timing.PositionTicker;

import listener.PlaybackListener;

import player.PlayerBackend;
import player.PlayerOptions;

public final class ExoPlayerModule extends PlayerBackend {
    public final String tag = "ExoPlayerModule";

    public final PlayerOptions options;
    /**
     * Assigned once in the constructor from Builder.build(), yet every method still checks it for
     * null before use.
     */
    public ExoPlayer player;
    public final PositionTicker positionTicker = new PositionTicker();
    public SurfaceView surfaceView;

    public ExoPlayerModule(Context context, PlayerOptions options) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(options, "options");
        this.options = options;
        player = new SimpleExoPlayer.Builder(context).build();
        if (player!=null){
            // Loop value 1 repeats the current item and 2 repeats the whole list. Any other value,
            // such as 0 or 3, turns repeating off.
            player.setRepeatMode((options.getLoop()==1)? Player.REPEAT_MODE_ONE
            :((options.getLoop()==2)? Player.REPEAT_MODE_ALL
            :Player.REPEAT_MODE_OFF) );
        }
        if (player!=null){
            // Keeps the player from playing as soon as it is prepared, so playback begins only
            // when start() calls play().
            player.setPlayWhenReady(false);
            player.addListener(new Player.Listener() {
                @Override
                public void onRenderedFirstFrame() {
                    if (getListener()!=null){
                        getListener().onFirstFrameRender();
                    }
                    Logger.info(tag,"onRenderedFirstFrame First");
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    // Buffering is reported again whenever the play-when-ready flag changes, not
                    // only on playback-state changes.
                    updateListenerState();
                }

              @Override
                public void onPlaybackStateChanged(int playbackState) {
                    Logger.info(tag,"onPlaybackStateChanged state="+ playbackState);
                    switch (playbackState){
                        case Player.STATE_BUFFERING:break;
                        // Fires on every entry into READY, including after rebuffering or a seek,
                        // so onPrepared can arrive more than once per item.
                        case Player.STATE_READY:
                            if (getListener()!=null){
                                    Intrinsics.checkNotNull(player);
                                    // The duration comes straight from ExoPlayer, which gives
                                    // C.TIME_UNSET while the length is unknown.
                                    getListener().onPrepared(player.getDuration());
                            }
                             break;
                        case Player.STATE_ENDED:
                            if (getListener()!=null){
                                getListener().onComplete();
                            }
                            break;
                        // ExoPlayer returns to IDLE after stop() and after a playback error, so
                        // onStop can follow onError.
                        case Player.STATE_IDLE:
                            if (getListener()!=null){
                                getListener().onStop();
                            }
                            break;

                    }
                    // Runs after every case, BUFFERING included, so the listener gets a buffering
                    // or buffered report on each state change.
                    updateListenerState();
                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                    Logger.info(tag,"onIsLoadingChanged Loading:"+isLoading);

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    if (getListener()!=null){
                        // Every error reaches the listener as error.type plus the error's string
                        // form, before anything else inspects it.
                        getListener().onError(error.type,error.toString());
                    }
                    if (error.type == 0){
                        Throwable exc = error.getSourceException();
                        if (exc instanceof HttpDataSource.InvalidResponseCodeException){
                            HttpDataSource.InvalidResponseCodeException invalidResponseCode = (HttpDataSource.InvalidResponseCodeException) exc;
                        }
                    }
                }

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
                    Intrinsics.checkNotNullParameter(oldPosition, "oldPosition");
                    Intrinsics.checkNotNullParameter(newPosition, "newPosition");
                    // Under repeat modes ONE and ALL, the end of an item is an automatic
                    // transition, not STATE_ENDED, so onComplete is sent from here once per loop.
                    // With looping off, the ENDED case sends it instead.
                    if (i == Player.DISCONTINUITY_REASON_AUTO_TRANSITION &&
                    (getOptions().getLoop()==2 || getOptions().getLoop()==1)) {
                        if (getListener()!=null){
                            getListener().onComplete();
                        }
                    }
                }
            });
        }
        // Holds the last reported whole second and starts at 0. A tick while the position is
        // between 0 and 999 ms reports nothing, because its second also rounds down to 0.
        final LongRef lastSecond = new LongRef();
        // Reports the playback position to the listener once per whole second
        class ExoPositionSync extends Lambda implements Function1 {
            ExoPositionSync() {
                super(1);
            }

            public void positionChanged(final long time) {

                ExoPlayer p = player;
                if (p!=null) {
                    long newPosition = p.getCurrentPosition();
                    // Rounds down to the whole second. For example, 2350 ms gives 2000, so later
                    // ticks at 2400 or 2999 report nothing, and 3010 gives 3000 and is reported.
                    long newSecond = newPosition / 1000L * 1000L;
                    if (lastSecond.element != newSecond) {
                        if (getListener()!=null){
                            getListener().onPlayProgress(newPosition);
                        }
                        lastSecond.element = newSecond;
                    }
                }
            }

            @Override
            public Object invoke(Object o) {
                // The tick's own time argument is ignored, and the position is read from the
                // player instead.
                positionChanged(((Number)o).longValue());
                 return Unit.INSTANCE;
            }
        }
        // Ticks drive onPlayProgress only while the ticker runs, which is between start() and pause()
        // or stop().
        positionTicker.setOnTick(new ExoPositionSync());
    }

    private final PlayerOptions getOptions() {
        return this.options;
    }

    @Override
    public void start() {
        setState(1);
        if (player != null) {
            // Needed after setVideo or stop(), which leave the player idle. prepare() must come
            // before play() for the item to load.
            player.prepare();
        }

     if (player != null) {
         player.play();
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
          // Stopping puts the player in STATE_IDLE, and the listener above turns that into onStop,
          // so this method makes no onStop call of its own.
          player.stop();
            }
        positionTicker.pause();
        // Pausing and then resetting the ticker halts progress reports and clears its time before
        // the next start().
        positionTicker.reset();
        Logger.info(tag,"stop Stop");
    }

    @Override
    public void release() {
            setState(4);
       if (player!=null){
                player.release();
               }

        // Leaves the player field pointing at the released instance, and sends no listener
        // callback.
        positionTicker.reset();
    }

    @Override
    public  void pause() {
       setState(2);
        if (player!=null){

          player.pause();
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
        MediaItem mediaItem = MediaItem.fromUri(url);
        Intrinsics.checkNotNullExpressionValue(mediaItem, "fromUri(url)");
        if (player !=null){
          // Replaces whatever item was set before. The player stays unprepared until start() calls
          // prepare().
          player.setMediaItem(mediaItem);
        }
    positionTicker.reset();
    }
    @Override
    public void seekTo(long msec) {
        if (player !=null){

            player.seekTo(msec);
        }
        // Moves the ticker's time along with the player so that ticks go on from the new position.
        positionTicker.seekTo(msec);

    }
    @Override
    public long getDuration() {
        // Returns 0 when there is no player, or else the player's own value, which may be
        // C.TIME_UNSET.
        return (player==null)?0L: player.getDuration();
    }
    @Override
    public long getCurrentPosition() {
        return (player==null)?0L: player.getCurrentPosition();
    }
    @Override
    public void setSurfaceView(SurfaceView surface) {
        super.setSurfaceView(surface);
        // Detaches the previously attached view before the new one is attached, so the player
        // renders into only one view.
        if (surfaceView!=null){
            if (player!=null){
                player.clearVideoSurfaceView(surfaceView);
            }
        }
        surfaceView=surface;
         if (player!=null){
          player.setVideoSurfaceView(surface);
         }
            }

        /**
         * Called from the player listener on play-when-ready and playback-state changes. The
         * buffered percentage comes from the player, and the second onBuffering argument is always
         * 0.0F.
         */
        public final void updateListenerState() {
            // Without a player this is false, so the listener still gets onBuffered. The
            // listener must tolerate repeated onBuffered calls, because this runs on every
            // state change.
            boolean isBuffering=(player != null) &&  (player.getPlaybackState() ==  Player.STATE_BUFFERING);
            if (isBuffering) {
                if (getListener()!=null){
                    getListener().onBuffering(player.getBufferedPercentage(),0.0F);
                }
            } else {
                if (getListener()!=null){
                    getListener().onBuffered();
                }
            }
    }

}
