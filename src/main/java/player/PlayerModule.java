/*
 * Drives one playback backend over a playlist of PlayerSource items, turning backend events into
 * optional listener calls and saving resume positions in PlayRecord. createPlayer (or initialize)
 * builds the backend and installs the PlaybackListener through which every backend event arrives;
 * before that, backend calls are skipped by null checks. setPlaylist loads the sources and selects
 * the first, and each completion advances through the list until playlistEndListener fires after
 * the last entry. Positions are saved on pause, stop and completion and restored by startPlayback.
 * They are keyed by the source's program ID when it is non-blank, otherwise by its URL.
 */
package player;

import android.content.Context;
import android.view.SurfaceView;

import com.selrito.androidtv.App;
import com.selrito.androidtv.mvp.data.Video;

import app.common.AnalysisUtil;

import app.player.ExoPlayerModule;
import app.player.MediaPlayerModule;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import listener.PlaybackListener;

import log.Logger;

public final class PlayerModule {
    public String tag = "PlayerModule";
    /**
     * Backend built by createPlayer; null until then, and each method checks it before use.
     */
    public PlayerBackend player;
    /**
     * Ordered sources; playNext locates the current one here with indexOf, which relies on
     * PlayerSource.equals.
     */
    public final ArrayList<PlayerSource> playlist = new ArrayList<>();
    /**
     * Source last loaded into the backend; setPlaylist resets it to null so that playNext picks
     * the first entry.
     */
    private PlayerSource currentSource;
    public Function0<Unit> endListener;
    public Function0<Unit> completeListener;
    public Function0<Unit> startListener;
    public Function0<Unit> stopListener;
    public Function0<Unit> pauseListener;
    public Function0<Unit> playlistEndListener;
    public Function0<Unit> firstFrameListener;
    /**
     * Receives true while the backend reports buffering progress and false once it reports
     * buffering done.
     */
    public Function1<? super Boolean, Unit> bufferedListener;
    /**
     * Receives the duration the backend reported when prepared.
     */
    public Function1<? super Long, Unit> preparedListener;
    /**
     * Receives the backend's error code and message.
     */
    public Function2<? super Integer, ? super String, Unit> errorListener;
    /**
     * Receives the position in ms and whether it falls within the last 1100 ms of the source's
     * known duration.
     */
    public Function2<? super Long, ? super Boolean, Unit> progressListener;


    public final void setFirstFrameListener(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        firstFrameListener = listener;
    }

    public final void setPlaylistEndListener(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        playlistEndListener = listener;
    }

    public final void setProgressListener(Function2<? super Long, ? super Boolean, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        progressListener = listener;
    }

    public final void setErrorListener(Function2<? super Integer, ? super String, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        errorListener = listener;
    }

    public final void setEndListener(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        endListener = listener;
    }

    public final void setStopListener(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        stopListener = listener;
    }

    public final void setPauseListener(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        pauseListener = listener;
    }

    public final void setPreparedListener(Function1<? super Long, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        preparedListener = listener;
    }

    /**
     * Has no effect before createPlayer; a surface bound here is not passed on when createPlayer
     * later builds a new backend.
     */
    public final void bindSurface(SurfaceView surfaceView) {
        PlayerBackend playerBackend = this.player;
        if (playerBackend != null) {
            playerBackend.setSurfaceView(surfaceView);
        }
    }

    /**
     * Only loads the URL into the backend; starting and restoring the saved position are left to
     * startPlayback.
     */
    public final void setCurrentSource(PlayerSource videoSource) {
        Logger.log(tag, Intrinsics.stringPlus("setVideoSource source=", videoSource));
        currentSource = videoSource;
        PlayerBackend mediaPlayer2 = player;
        if (mediaPlayer2 != null) {
            mediaPlayer2.setVideo(videoSource.getUrl());
        }
    }

    /**
     * Clearing currentSource makes playNext take its first-entry branch, which loads that entry
     * without starting it. With no arguments the list ends up empty and nothing is selected.
     */
    public final void setPlaylist(PlayerSource... playerSources) {
        Intrinsics.checkNotNullParameter(playerSources, "sources");
        playlist.clear();
        currentSource = null;
        CollectionsKt.addAll(playlist, playerSources);
        Logger.log(tag, String.valueOf(playlist.size()));
        playNext();
    }

    /**
     * Starts the backend, then seeks to the saved position for the current source if one above 0
     * exists.
     */
    public final void startPlayback() {
        Logger.log(tag, "start");
        PlayerBackend mediaPlayer2 = player;
        if (mediaPlayer2 != null) {
            mediaPlayer2.start();
        }
        PlayerSource playerSource = currentSource;
        if (playerSource != null) {
            long j = 0;
            // Key choice matches saveProgress: a non-blank program ID wins, otherwise the URL,
            // which getPosition normalizes. Example: a blank program ID and 42000 saved for the
            // URL leads to seekTo(42000).
            if (!(playerSource != null && playerSource.getDetail() != null && playerSource.getDetail().getProgramID() != null && !StringsKt.isBlank(playerSource.getDetail().getProgramID()))) {
                PlayerSource playerSource2 = currentSource;
                // A blank URL skips the lookup and leaves the target at 0.
                if (!(playerSource2 != null && !StringsKt.isBlank(playerSource2.getUrl()))) {
                    j = 0;
                } else {
                    PlayRecord playRecord = PlayRecord.instance;
                    PlayerSource playerSource3 = currentSource;
                    Intrinsics.checkNotNull(playerSource3);
                    Long position = playRecord.getPosition(playerSource3.getUrl());
                    if (position != null) {
                        j = position.longValue();
                    }
                }
            } else {
                PlayRecord playRecord2 = PlayRecord.instance;
                PlayerSource playerSource4 = currentSource;
                Intrinsics.checkNotNull(playerSource4);
                Video detail = playerSource4.getDetail();
                Intrinsics.checkNotNull(detail);
                String programID = detail.getProgramID();
                Intrinsics.checkNotNull(programID);
                Long position2 = playRecord2.getPosition(programID);
                j = position2 == null ? 0L : position2.longValue();
            }
            // Only positive targets seek, so an entry cleared to 0 starts from the beginning.
            // seekTo may instead stop playback and fire endListener if the saved point is at or
            // past the source's limitDuration.
            if (j > 0) {
                seekTo(j);
            }
        }
    }

    /**
     * Only stops the backend. Any saving happens in the onStop callback, if the backend raises it.
     */
    public final void stopPlayback() {
        Logger.log(tag, "stop");
        PlayerBackend mediaPlayer2 = player;
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
        }
    }

    /**
     * True only when the source has a positive limitDuration and j has reached it, e.g. limit
     * 60000 and j 60000 give true. A limit of 0 or -1 means no cap.
     */
    public final boolean isPastDuration(long j) {
        if (this.currentSource == null) {
            return false;
        }
        Intrinsics.checkNotNull(currentSource);
        if (currentSource.getLimitDuration() <= 0) {
            return false;
        }
        return j >= currentSource.getLimitDuration();
    }

    /**
     * Stops and releases the backend and clears six listener fields; end, start, stop, pause and
     * first-frame listeners stay set. player keeps pointing at the released backend until
     * createPlayer replaces it.
     */
    public final void release() {
        Logger.log(tag, "destroy");
        PlayerBackend mediaPlayer2 = player;
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
        }
        PlayerBackend mediaPlayer22 = player;
        if (mediaPlayer22 != null) {
            mediaPlayer22.release();
        }
        completeListener = null;
        playlistEndListener = null;
        bufferedListener = null;
        preparedListener = null;
        errorListener = null;
        progressListener = null;
    }

    public final PlayerSource getCurrentSource() {
        return currentSource;
    }

    /**
     * Returns 0 before a backend exists.
     */
    public final long getCurrentPosition() {
        PlayerBackend mediaPlayer2 = player;
        return mediaPlayer2 == null ? 0L : mediaPlayer2.getCurrentPosition();
    }

    /**
     * Mask 7 defaults all three options: decode type 0, player type taken from stored user
     * settings, loop 0.
     */
    public final void initialize(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        createPlayer(context, new PlayerOptions(0, 0, 0, 7, null));
    }


    /**
     * Any existing backend is released before the new one is built. Source, playlist and listener
     * fields are left as they are, so the new backend has not been given the current URL until
     * setCurrentSource runs again.
     */
    public final void createPlayer(final Context context, final PlayerOptions playerOptions) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(playerOptions, "options");
        if (this.player != null) {
            final PlayerBackend mediaPlayer2 = this.player;
            if (mediaPlayer2 != null) {
                mediaPlayer2.release();
            }
        }
        // playerType 1 selects MediaPlayerModule and every other value selects ExoPlayerModule.
        this.player = playerOptions.getPlayerType() == 1 ? new MediaPlayerModule(context, playerOptions) : new ExoPlayerModule(context, playerOptions);
        // The listener reads the module's fields when each event arrives, so listeners set after
        // createPlayer still take effect.
        this.player.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onBuffering(final int i, final float f) {
                Logger.log(PlayerModule.this.tag, Intrinsics.stringPlus("Video progress: ", Integer.valueOf(i)) + " ,speed=" + f);
                final Function1 bufferedListener = PlayerModule.this.bufferedListener;
                if (bufferedListener != null) {
                    // The percentage and speed are only logged; the listener just learns that
                    // buffering is under way.
                    final Boolean b = true;
                    bufferedListener.invoke(b);
                }
            }

            @Override
            public void onPrepared(final long n) {
                Logger.log(PlayerModule.this.tag, Intrinsics.stringPlus("Video onPrepared: ", Long.valueOf(n)));
                final PlayerSource currentSource = PlayerModule.this.currentSource;
                if (currentSource != null) {
                    // The stored duration is what onPlayProgress uses for its last-second check.
                    currentSource.setDuration(n);
                }
                final Function1 preparedListener = PlayerModule.this.preparedListener;
                if (preparedListener != null) {
                    final long n2 = n;
                    preparedListener.invoke(n2);
                }
            }

            @Override
            public void onPlayProgress(final long n) {
                final PlayerSource currentSource = PlayerModule.this.currentSource;
                boolean b = false;
                if (currentSource != null) {
                    final long l = n;
                    // Remaining time. lastSecond holds for 0 to 1100 ms left, e.g. duration 120000
                    // at position 119000 leaves 1000, which gives true. Before onPrepared, the
                    // default duration of -1 makes the remainder negative, which gives false.
                    final long n2 = PlayerModule.this.currentSource.getDuration() - l;
                    final long n3 = 0;
                    if (n3 <= n2) {
                        if (n2 <= 1100) {
                            b = true;
                        }
                    }
                }
                Logger.log(PlayerModule.this.tag, "onPlayProgress millis=" + n + ",lastSecond=" + b);
                final Function2 progressListener = PlayerModule.this.progressListener;
                if (progressListener != null) {
                    final Boolean b2 = b;
                    progressListener.invoke(n, b2);
                }
                // Enforces limitDuration during playback: once the position reaches the cap,
                // playback stops and endListener fires, after progressListener has already seen
                // this position.
                if (PlayerModule.access$isPastDuration(PlayerModule.this, n)) {
                    PlayerModule.this.stopPlayback();
                    final Function0 endListener = PlayerModule.this.endListener;
                    if (endListener != null) {
                        endListener.invoke();
                    }
                }
            }

            @Override
            public void onStart() {
                Logger.log(PlayerModule.this.tag, "onStart");
                final Function0 startListener = PlayerModule.this.startListener;
                if (startListener != null) {
                    startListener.invoke();
                }
            }

            @Override
            public void onPause() {
                Logger.log(PlayerModule.this.tag, "onPause");
                // Saving first means pauseListener sees the source's seekMillis already updated.
                PlayerModule.this.savePosition();
                final Function0 pauseListener = PlayerModule.this.pauseListener;
                if (pauseListener != null) {
                    pauseListener.invoke();
                }
            }

            @Override
            public void onStop() {
                Logger.log(PlayerModule.this.tag, "onStop");
                PlayerModule.this.savePosition();
                final Function0 stopListener = PlayerModule.this.stopListener;
                if (stopListener != null) {
                    stopListener.invoke();
                }
            }

            @Override
            public void onError(final int n, final String s) {
                Intrinsics.checkNotNullParameter(s, "msg");
                Logger.log(PlayerModule.this.tag, "onError code=" + n + ",msg=" + s);
                // Every error is also recorded as an analytics event named video_play_exception
                // that carries the message.
                AnalysisUtil.INSTANCE.trackEvent(App.Companion.getContext(), "video_play_exception", s);
                final Function2 errorListener = PlayerModule.this.errorListener;
                if (errorListener != null) {
                    final int n2 = n;
                    errorListener.invoke(n2, s);
                }
            }


            @Override
            public void onComplete() {
                Logger.log(PlayerModule.this.tag, Intrinsics.stringPlus("onComplete:", context.getClass().getSimpleName()));
                // Near the end saveProgress usually stores 0, because 5000 ms or less remain, so a
                // finished source restarts from the beginning next time.
                PlayerModule.this.savePosition();
                final Function0 completeListener = PlayerModule.this.completeListener;
                if (completeListener != null) {
                    completeListener.invoke();
                }
                // Advances only after completeListener has run; on the last entry this fires
                // playlistEndListener instead.
                PlayerModule.access$loadNextVideo(PlayerModule.this);
            }

            @Override
            public void onFirstFrameRender() {
                Logger.log(PlayerModule.this.tag, "onFirstFrameRender");
                final Function0 firstFrameListener = PlayerModule.this.firstFrameListener;
                if (firstFrameListener != null) {
                    firstFrameListener.invoke();
                }
            }

            @Override
            public void onBuffered() {
                Logger.log(PlayerModule.this.tag, "onBuffered");
                final Function1 bufferedListener = PlayerModule.this.bufferedListener;
                if (bufferedListener != null) {
                    // Buffering finished.
                    bufferedListener.invoke(false);
                }
            }
        });
    }

    /**
     * With no current source, selects the first entry without starting it. Otherwise it stops the
     * old entry, loads the next one and starts it at its saved position. Past the last entry it
     * only fires playlistEndListener and keeps the current source.
     */
    public final void playNext() {
        Logger.log(tag, "loadNextVideo");
        PlayerSource playerSource = currentSource;
        if (playerSource == null) {
            if (!playlist.isEmpty()) {
                setCurrentSource(CollectionsKt.first(playlist));
            }
        } else {
            // indexOf returns the first equal entry or -1, so a current source missing from the
            // list gives index 0 and playback jumps to the first entry. Example: 3 entries with
            // current at index 2 gives nextIndex 3, which is past lastIndex 2, so the playlist
            // ends. An empty list has lastIndex -1 and also ends.
            final int nextIndex = CollectionsKt.indexOf(playlist, playerSource) + 1;
            if (nextIndex > CollectionsKt.getLastIndex(playlist)) {
                Function0<Unit> nullaryFunction = playlistEndListener;
                if (nullaryFunction != null) {
                    nullaryFunction.invoke();
                    return;
                }
                return;
            }
            Logger.log("PlayerTimer", "LoadNext");
            // Stop happens while currentSource still names the outgoing entry, so any onStop save
            // made during the stop goes to that entry's key.
            stopPlayback();
            PlayerSource playerSource2 = playlist.get(nextIndex);
            Intrinsics.checkNotNullExpressionValue(playerSource2, "playerList[nextIndex]");
            setCurrentSource(playerSource2);
            startPlayback();
        }
    }

    /**
     * Saves directly instead of relying on the backend's onPause callback.
     */
    public final void pause() {
        Logger.log(tag, "pause");
        PlayerBackend mediaPlayer2 = player;
        if (mediaPlayer2 != null) {
            mediaPlayer2.pause();
        }
        savePosition();
    }

    /**
     * Stores j as the resume point only when the backend reports a nonzero duration and more than
     * 5000 ms remain; otherwise it stores 0, which startPlayback treats as no position. Example:
     * with duration 600000, j 590000 leaves 10000 and is stored, while j 597000 leaves 3000 and
     * stores 0. Without a backend the duration is 0, so the entry is cleared. seekMillis on the
     * source mirrors whatever was stored.
     */
    public final void saveProgress(long j) {
        PlayerSource playerSource = currentSource;
        if (playerSource == null) {
            return;
        }
        PlayerBackend mediaPlayer2 = player;
        long j2 = 0;
        if (mediaPlayer2 != null) {
            j2 = mediaPlayer2.getDuration();
        }
        long j3 = j2 - j;
        if (j2 != 0 && j3 > 5000) {
            Logger.log("PlayerRecord", Intrinsics.stringPlus("Record:", Long.valueOf(j3)));
            // A non-blank program ID is the key; otherwise the URL is used, and PlayRecord strips
            // its query.
            if (playerSource == null || playerSource.getDetail() == null || playerSource.getDetail().getProgramID() == null || StringsKt.isBlank(playerSource.getDetail().getProgramID())) {
                PlayRecord.instance.savePosition(playerSource.getUrl(), j);
            } else {
                PlayRecord playRecord = PlayRecord.instance;
                Video detail = playerSource.getDetail();
                Intrinsics.checkNotNull(detail);
                String programID = detail.getProgramID();
                Intrinsics.checkNotNull(programID);
                playRecord.savePosition(programID, j);
            }
            playerSource.setSeekMillis(j);
            return;
        }
        Logger.log("PlayerRecord", Intrinsics.stringPlus("Clear:", Long.valueOf(j3)));
        if (playerSource == null || playerSource.getDetail() == null || playerSource.getDetail().getProgramID() == null || StringsKt.isBlank(playerSource.getDetail().getProgramID())) {
            PlayRecord.instance.savePosition(playerSource.getUrl(), 0L);
        } else {
            PlayRecord playRecord2 = PlayRecord.instance;
            Video detail2 = playerSource.getDetail();
            Intrinsics.checkNotNull(detail2);
            String programID2 = detail2.getProgramID();
            Intrinsics.checkNotNull(programID2);
            playRecord2.savePosition(programID2, 0L);
        }
        playerSource.setSeekMillis(0L);
    }

    /**
     * Passes the backend's current position (0 without one) to saveProgress, then logs the URL and
     * the source's resulting seekMillis.
     */
    public final void savePosition() {
        PlayerBackend mediaPlayer2 = player;
        long j = 0;
        if (mediaPlayer2 != null) {
            j = mediaPlayer2.getCurrentPosition();
        }
        saveProgress(j);
        String str = tag;
        StringBuilder sb = new StringBuilder();
        sb.append("recordPosition Position Record: ");
        PlayerSource playerSource = currentSource;
        sb.append((Object) (playerSource == null ? null : playerSource.getUrl()));
        sb.append(" | ");
        PlayerSource playerSource2 = currentSource;
        sb.append(playerSource2 == null ? null : Long.valueOf(playerSource2.getSeekMillis()));
        Logger.log(str, sb.toString());
    }

    /**
     * Ignores zero or negative targets and does nothing without a current source. A target at or
     * past limitDuration stops playback and fires endListener instead of seeking, e.g. limit 60000
     * and target 75000.
     */
    public final void seekTo(long j) {
        Logger.log(tag, Intrinsics.stringPlus("seekTo millis=", Long.valueOf(j)));
        if (j > 0) {
            if (currentSource == null) {
                return;
            }
            if (isPastDuration(j)) {
                stopPlayback();
                Function0<Unit> nullaryFunction = endListener;
                if (nullaryFunction != null) {
                    nullaryFunction.invoke();
                    return;
                }
                return;
            }
            PlayerBackend mediaPlayer2 = player;
            if (mediaPlayer2 != null) {
                mediaPlayer2.seekTo(j);
            }
        }
    }


    /**
     * Static forwarders that read a field or call a method on the given module; the anonymous
     * PlaybackListener calls access$isPastDuration and access$loadNextVideo.
     */
    public static final boolean access$isPastDuration(final PlayerModule playerModule, final long n) {
        return playerModule.isPastDuration(n);
    }

    public static final Function1 access$getBufferedListener(final PlayerModule playerModule) {
        return playerModule.bufferedListener;
    }

    public static final Function2 access$getErrorListener(final PlayerModule playerModule) {
        return playerModule.errorListener;
    }

    public static final Function0 access$getFirstFrameListener(final PlayerModule playerModule) {
        return playerModule.firstFrameListener;
    }

    public static final Function0 access$getEndListener(final PlayerModule playerModule) {
        return playerModule.endListener;
    }

    public static final Function0 access$getPauseListener(final PlayerModule playerModule) {
        return playerModule.pauseListener;
    }

    public static final Function1 access$getPreparedListener(final PlayerModule playerModule) {
        return playerModule.preparedListener;
    }

    public static final Function2 access$getProgressListener(final PlayerModule playerModule) {
        return playerModule.progressListener;
    }

    public static final Function0 access$getCompleteListener(final PlayerModule playerModule) {
        return playerModule.completeListener;
    }

    public static final Function0 access$getStartListener(final PlayerModule playerModule) {
        return playerModule.startListener;
    }

    public static final Function0 access$getStopListener(final PlayerModule playerModule) {
        return playerModule.stopListener;
    }

    public static final String access$getTag(final PlayerModule playerModule) {
        return playerModule.tag;
    }

    public static final void access$loadNextVideo(final PlayerModule playerModule) {
        playerModule.playNext();
    }

    public static final void access$savePosition(final PlayerModule playerModule) {
        playerModule.savePosition();
    }
}
