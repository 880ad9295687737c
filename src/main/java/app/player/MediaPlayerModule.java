/*
 * Drives an android.media.MediaPlayer behind PlayerBackend and ties its lifetime to a
 * SurfaceView's surface. setSurfaceView registers a holder callback. When the surface is created,
 * it calls initVideoAndPlay, which creates or resets the MediaPlayer, attaches the static
 * handlers, sets the data source and starts asynchronous preparation. When the surface is
 * destroyed, it calls releaseVideo. Playback begins only when both prepared and playRequested are
 * set. A start() before preparation just records the request, and a seek before preparation is
 * queued in pendingSeekPosition. stop() keeps the position in savedPosition, and the next
 * initialisation for the same URL turns it into a queued seek.
 */
package app.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.LongRef;
import kotlin.text.StringsKt;

import log.Logger;

import kotlin.Unit;

import listener.PlaybackListener;

import timing.PositionTicker;

import player.PlayerBackend;
import player.PlayerOptions;

public final class MediaPlayerModule extends PlayerBackend {
    public final Context context;
    public SurfaceHolder surfaceHolder;
    public final PlayerOptions options;
    public MediaPlayer mediaPlayer;
    /**
     * The URL most recently given to setVideo. initVideoAndPlay reads it when the surface becomes
     * ready.
     */
    public String videoUrl;
    /**
     * The URL last handed to the MediaPlayer as a data source. Comparing it with videoUrl shows
     * whether the same item is being reloaded.
     */
    public String lastPlayUrl;
    /**
     * Set by onPrepared and cleared on every reset or release. seekTo and start() apply requests
     * directly only while it is true.
     */
    public boolean prepared;
    /**
     * Filled by stop() and used once by initVideoAndPlay, which clears it afterwards.
     */
    public long savedPosition;
    /**
     * Tracks the surface lifecycle callbacks. initVideoAndPlay does nothing while it is false.
     */
    public boolean surfaceReady;
    /**
     * Set by start() and cleared by pause() and releaseVideo(). onPrepared starts playback only while this is
     * set.
     */
    public boolean playRequested;
    /**
     * A value of 0 means nothing is queued, so a queued seek to 0 looks the same as no seek.
     */
    public long pendingSeekPosition;
    public final String tag;
    public final PositionTicker positionTicker;
    /**
     * Kept so that the same callback instance can be removed when another surface is set.
     */
    private SurfaceHolder.Callback surfaceCallback;

    /**
     * The static handlers take the module explicitly. The lambdas registered in initVideoAndPlay
     * supply this.
     */
    static final void onBufferingUpdate(MediaPlayerModule module, MediaPlayer mediaPlayer, int percent) {
        Intrinsics.checkNotNullParameter(module, "this$0");
        if (module.getListener()!=null){
            module.getListener().onBuffering(percent,0.0F);
        }
    }
    /**
     * The listener's onPrepared fires whether or not playback was requested. Only a pending play
     * request starts the video and applies a queued seek.
     */
    static final void onPrepared(MediaPlayerModule module, MediaPlayer mp) {
        Intrinsics.checkNotNullParameter(module, "this$0");
        Logger.info(module.tag,"onPrepared");
        module.prepared=true;
            if (module.playRequested) {
                module.startVideo();
                if (module.pendingSeekPosition > 0L) {
                    // MediaPlayer.seekTo takes int milliseconds, so the long position is cast
                    // down.
                    mp.seekTo((int)module.pendingSeekPosition);
                    module.positionTicker.seekTo(module.pendingSeekPosition);
                    module.pendingSeekPosition = 0L;
                }
            }
        if (module.getListener()!=null){
            module.getListener().onPrepared(mp.getDuration());
        }
    }
    /**
     * This handler and the other ignore handlers do nothing. releaseVideo installs them in place
     * of the module's handlers.
     */
    private static final void ignorePrepared(MediaPlayer it) {
    }
    static final void onCompletion(MediaPlayerModule module, MediaPlayer it) {
        Intrinsics.checkNotNullParameter(module, "this$0");
        Logger.info(module.tag,"OnCompletion");
        if (module.getListener()!=null){
            module.getListener().onComplete();
        }
    }
    private static final void ignoreCompletion(MediaPlayer it) {
    }
    static final boolean onError(MediaPlayerModule module, MediaPlayer it, int what, int extra) {
        Intrinsics.checkNotNullParameter(module, "this$0");
        Logger.info(module.tag,"onError what="+what+",extra="+extra);
        if (module.getListener()!=null){
            module.getListener().onError(what,String.valueOf(extra));
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
    private static final void ignoreBufferingUpdate(MediaPlayer it, int percent) {
    }

    public MediaPlayerModule(Context context, PlayerOptions options) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(options, "options");
        this.context = context;
        this.options = options;
        this.tag = "MediaPlayerModule";
        this.positionTicker = new PositionTicker();
        Logger.info(tag,"init");
    // Works as in the ExoPlayer backend: it holds the last reported whole second, starting at 0,
    // and is shared with the tick callback.
    final LongRef lastSecond = new LongRef();

    // Reports the playback position to the listener once per whole second
    class MediaPositionSync extends Lambda implements Function1 {
        MediaPositionSync() {
            super(1);
        }

        public void positionChanged(long j) {
            final MediaPlayer it = mediaPlayer;
            if (it!=null){
                final long newPosition=it.getCurrentPosition();
                // Rounds down to the whole second. For example, 5720 ms gives 5000, and a report
                // is sent only when this value changes.
                final long newSecond=(( newPosition/1000L)*1000L);
                if (lastSecond.element != newSecond){
                    if (getListener()!=null){
                        getListener().onPlayProgress(newPosition);
                    }

                    lastSecond.element = newSecond;
            }
        }
    }

    @Override
    public Object invoke(Object o) {
        positionChanged(((Number)o).longValue());
        return Unit.INSTANCE;
    }
}
    positionTicker.setOnTick(new MediaPositionSync());
  }

    public final Context getContext() {
         return this.context;
    }

    /**
     * Sets state 4 and drops the play request before any teardown. If any step throws, the
     * remaining steps are skipped and the exception is only logged.
     */
    public final void releaseVideo() {
         Logger.debug(tag,"releaseVideo");
        try {
             playRequested=false;
             setState(4);
           prepared=false;
          if (mediaPlayer != null) {
              if (mediaPlayer.isPlaying()) {
                  mediaPlayer.stop();
                  // onStop is sent only when the player was actually playing. Releasing a paused
                  // or unprepared player sends nothing.
                  if (getListener() != null) {
                      getListener().onStop();
                  }
              }
              mediaPlayer.reset();
              mediaPlayer.release();
              mediaPlayer.setOnPreparedListener(MediaPlayerModule::ignorePrepared);
              mediaPlayer.setOnCompletionListener(MediaPlayerModule::ignoreCompletion);
              mediaPlayer.setOnBufferingUpdateListener(MediaPlayerModule::ignoreBufferingUpdate);
          }
           // Clearing the field makes the next start() rebuild the player through
           // initVideoAndPlay.
           mediaPlayer=null;
          positionTicker.reset();
          }  catch (Exception e){
             Logger.debug(tag,"videoStop error:"+e);
            }
   }
    public final void startVideo() {
        Logger.info(tag,"startVideo");
        MediaPlayer it= mediaPlayer;
          if (it!=null){

            // onStart, onFirstFrameRender and the ticker start only on a transition into playing.
            // Calling again while playing only resets state 1.
            if (!it.isPlaying()) {
                it= mediaPlayer;
                if (it!=null){
                    it.start();
                }
                PlaybackListener l=getListener();
                if (l!=null){
                    l.onStart();
                  }
                l=getListener();
                if (l!=null){
                    l.onFirstFrameRender();
                   }
                 positionTicker.start();
                }
            // Runs even when the player was already playing, and is skipped entirely when there is
            // no player.
            setState(1);
         }
    }
    @Override
    public void start() {
        Logger.info(tag, "start," + "isPrepare=" + prepared + ", (mediaPlayer == null):" + (mediaPlayer == null));
        playRequested = true;
        // With no player, this waits on initVideoAndPlay, which does nothing until the surface
        // exists. Because playRequested is already set, the later onPrepared starts playback.
        if (mediaPlayer == null){
            initVideoAndPlay();
        }else if (prepared){
            startVideo();
            if (pendingSeekPosition > 0L) {
                mediaPlayer.seekTo((int)pendingSeekPosition);
                positionTicker.seekTo(pendingSeekPosition);
                pendingSeekPosition = 0L;
            }
        }
    }

    @Override
    public void stop() {
        Logger.info(tag,"stop Stop");
        // The position is kept only from a prepared player, because an unprepared one has no
        // meaningful position.
        if (prepared){
            savedPosition=getCurrentPosition();
        }
        releaseVideo();
    }

    @Override
    public void release() {
        Logger.info(tag,"release");
        releaseVideo();
    }

    @Override
    public  void pause() {
        setState(2);
        playRequested = false;
        MediaPlayer it = mediaPlayer;
        // onPause is sent only when a player exists. The ticker still pauses either way.
        if (it!=null){
            if (it.isPlaying()) {
                it.pause();
            }
            PlaybackListener l=getListener();
            if (l!=null){
                l.onPause();
            }
        }
        positionTicker.pause();
        Logger.info(tag,"stop Pause");
    }

    @Override
    public void setVideo(String  url) {
        try {
            Intrinsics.checkNotNullParameter(url, "url");
            Logger.info(tag, "setVideo url");
            // With no player, the URL is only stored, and initVideoAndPlay loads it once the
            // surface is ready.
            this.videoUrl = url;
            MediaPlayer it = mediaPlayer;
            if (it!=null){
               // reset() returns the player to its idle state, which setDataSource needs. prepared
               // is cleared because the new source has not been prepared.
               it.reset();
               prepared=false;
               lastPlayUrl=this.videoUrl;
               boolean isRaw = (videoUrl != null ) && StringsKt.startsWith(videoUrl, "android.resource://", false);
               it= mediaPlayer;
               if (isRaw){

                    if (it!=null){
                        it.setDataSource(getContext(), Uri.parse(videoUrl));
                    }
               } else {
                   if (it!=null){
                       it.setDataSource(videoUrl);
                   }
               }
               it= mediaPlayer;
               if (it!=null){
                   // Preparation finishes in onPrepared, which starts playback only if start() has
                   // been called.
                   it.prepareAsync();
               }
           }
        } catch (Throwable t) {
            // Checked exceptions from setDataSource, such as IOException, propagate without being
            // declared.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void seekTo(long msec) {
        Logger.info(tag,"seekTo time="+ msec+",isPrepare="+ prepared);
        if (prepared) {
            MediaPlayer it= mediaPlayer;
            if (it!=null){
             it.seekTo((int)msec);
            }
              positionTicker.seekTo(msec);
        } else {
                // A seek before prepare is queued. onPrepared applies it when play was
                // requested, and otherwise start() applies it.
                pendingSeekPosition = msec;
        }
    }
    @Override
    public long getDuration() {
        return (mediaPlayer==null)?0L:mediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return (mediaPlayer==null)?0L:mediaPlayer.getCurrentPosition();
    }

    @Override
    public void setSurfaceView(SurfaceView surface) {
        // The previous surface's callback goes, so its teardown no longer releases this player.
        if (surfaceHolder!=null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        // A null surface leaves no holder, so no callback is registered and the player is not
        // started from a surface event.
        surfaceHolder = (surface==null)?null:surface.getHolder();
        if (surfaceHolder!=null) {
            surfaceHolder.addCallback(surfaceCallback = (new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    Logger.info(tag, "surfaceChanged format=" + format + ",width=" + width + ",height=" + height);
                }
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    Logger.info(tag, "surfaceCreated");
                    surfaceReady=true;
                    // The surface was missing until now, so a player that start() or setVideo
                    // requested earlier is built here.
                    initVideoAndPlay();
                }
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    Logger.info(tag, "surfaceDestroyed");
                    surfaceReady=false;
                    // The position is not saved here, so after the surface is recreated playback
                    // starts from the beginning unless stop() saved a position first.
                    releaseVideo();
                }
            }));
        }
    }

    public final void initVideoAndPlay() {
        Logger.info(tag,StringsKt.trimIndent("\n                initVideoAndPlay::\n                isSurfaceCreated="+surfaceReady+",\n                state="+getState()+","+"\n                videoUrl="+videoUrl+",\n                lastPlayUrl="+lastPlayUrl+","+"               \n            "));
        // Initialisation needs a ready surface and a non-blank URL. It is skipped when the state
        // is 1 and the URL matches the last one loaded, so an item already playing is not
        // reloaded.
        if (surfaceReady && (!((videoUrl==null || StringsKt.isBlank(videoUrl))) &&
                (!((getState() == 1 && Intrinsics.areEqual(videoUrl, lastPlayUrl))))))
        {
            if (mediaPlayer == null) {
                prepared=false;
                mediaPlayer = new MediaPlayer();
            }
            // Resumes a stopped item. For example, stop() at 42000 ms saves 42000, and a later
            // start on the same URL queues a seek to 42000, which onPrepared applies. An
            // explicitly queued seek takes priority.
            if (Intrinsics.areEqual(this.videoUrl,lastPlayUrl) && pendingSeekPosition == 0L && savedPosition > 0L) {
                    pendingSeekPosition=savedPosition;
            }
            // Cleared so that the saved position is used for at most one reload.
            savedPosition=0L;
            positionTicker.reset();
            setState(0);
            MediaPlayer it=mediaPlayer;
            if (it!=null){
              // A reused player may still hold a data source, so resetting it to idle lets
              // setDataSource succeed.
              it.reset();
            }
            it= mediaPlayer;
            if (it!=null){
                // Any non-zero loop value loops the single item. Values 1 and 2 are not told apart
                // here.
                it.setLooping(options.getLoop() != 0);
            }
            // The AudioAttributes API exists from API level 21, and older devices use the
            // stream-type call instead.
            if (Build.VERSION.SDK_INT >= 21) {
                it= mediaPlayer;
                if (it!=null){
                    it.setAudioAttributes(new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                }
            } else {
                it= mediaPlayer;
                if (it!=null){
                it.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        }

        it= mediaPlayer;
        if (it!=null){
            it.setOnPreparedListener(mp -> onPrepared(this, mp));
          }
        it= mediaPlayer;
        if (it!=null){
           it.setOnCompletionListener(mp -> onCompletion(this, mp));
           }
        it= mediaPlayer; if (it!=null){
            it.setOnErrorListener((mp, what, extra) -> onError(this, mp, what, extra));
          }
        it= mediaPlayer;
        if (it!=null){
            it.setOnBufferingUpdateListener((mp, percent) -> onBufferingUpdate(this, mp, percent));
          }
        it= mediaPlayer;
        if (it!=null){
           // The surface must be attached before preparation so that video frames have somewhere
           // to render.
           it.setDisplay(surfaceHolder);
          }
        try {
             lastPlayUrl=this.videoUrl;
             boolean isRaw= (videoUrl != null) && StringsKt.startsWith(videoUrl, "android.resource://", false);
             it= mediaPlayer;
          if (isRaw){
              if (it!=null){

                   it.setDataSource(context,Uri.parse(videoUrl));
             }
          } else if (it!=null){
                      it.setDataSource(videoUrl);
            }
             it= mediaPlayer;
              if (it!=null){
                 it.prepareAsync();
               }
           } catch (Exception e) {
                   Logger.debug(tag, "videoPlay e:" + e);
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so the original throwable propagates
        // unchanged. The method never returns, and its RuntimeException return type only lets
        // callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
