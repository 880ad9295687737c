/*
 * Wraps one PlayerModule and fans its events out to callbacks that pages and presenters set. init
 * installs forwarding lambdas on the module once. Those lambdas read the callback fields when each
 * event fires, so a callback set after init still takes effect. load and play work as a pair: load
 * stores a pending seek, and play writes it into PlayRecord before module.startPlayback. Many
 * setters and getters are aliases over the same fields, so two callers that use different names
 * still overwrite each other.
 */
package player;

import android.content.Context;
import android.view.SurfaceView;

import com.selrito.androidtv.mvp.data.Video;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The player the pages and presenters share: one PlayerModule, its playlist played in order, and
 * the callbacks each caller sets under its own names. Each setter replaces the previous callback.
 */
public final class PlayerManager {
    public final PlayerModule module = new PlayerModule();

    /**
     * Each field holds at most one callback. A null field means that event is ignored.
     */
    private Function0<Unit> onStart, onStop, onPause, onCompletion, onFirstFrame, onPlayEnd, onLimit, onPlayNext;
    private Function1<? super Long, Unit> onPrepared, onPosition, onRecordUpdate;
    private Function1<? super Boolean, Unit> onBuffering;
    private Function2<? super Long, ? super Boolean, Unit> onProgress;
    private Function3<? super Integer, ? super Long, ? super Long, Unit> onPlayProgress;
    /**
     * onEverySecond receives every progress tick. onSeek receives every seekTo.
     */
    private Function2<? super Integer, ? super Long, Unit> onEverySecond, onSeek;
    private Function3<? super Integer, ? super Long, ? super Integer, Unit> onInfo;
    /**
     * These are two separate slots, so both run on each error, onErrorReport first.
     */
    private Function2<? super Integer, ? super String, Unit> onErrorReport, onError;

    /** The position asked for with the playlist (-1: none), where play() starts instead of the saved one. */
    private long pendingSeek = -1L;

    /**
     * Must run before any playback, because it creates the player and installs every module
     * listener.
     */
    public void init(Context context) {
        init(context, new PlayerOptions());
    }

    public void init(Context context, PlayerOptions options) {
        module.createPlayer(context, options);
        // The module listeners are Kotlin function types and must return Unit. call() supplies
        // that Unit and skips a null callback.
        module.startListener = () -> call(onStart);
        module.stopListener = () -> {
            call(onStop);
            // After onStop, and likewise after onPause, the current source's record is pushed to
            // onRecordUpdate.
            return recordUpdate();
        };
        module.pauseListener = () -> {
            call(onPause);
            return recordUpdate();
        };
        module.completeListener = () -> {
            call(onCompletion);
            // onPlayNext fires only when the current source is not the last one. With 3 sources,
            // index 1 qualifies and index 2 does not. An index of -1 in a non-empty list also
            // passes this check.
            if (currentIndex() < module.playlist.size() - 1) {
                call(onPlayNext);
            }
            return recordUpdate();
        };
        module.firstFrameListener = () -> {
            call(onFirstFrame);
            if (onInfo != null) {
                // The first frame is reported as info code 3, with the current position and 0 as
                // the extra value.
                onInfo.invoke(3, module.getCurrentPosition(), 0);
            }
            return Unit.INSTANCE;
        };
        module.playlistEndListener = () -> call(onPlayEnd);
        module.endListener = () -> call(onLimit);
        module.preparedListener = duration -> {
            if (onPrepared != null) {
                onPrepared.invoke(duration);
            }
            return Unit.INSTANCE;
        };
        module.bufferedListener = buffering -> {
            if (onBuffering != null) {
                onBuffering.invoke(buffering);
            }
            return Unit.INSTANCE;
        };
        module.errorListener = (code, msg) -> {
            if (onErrorReport != null) {
                onErrorReport.invoke(code, msg);
            }
            if (onError != null) {
                onError.invoke(code, msg);
            }
            return Unit.INSTANCE;
        };
        module.progressListener = (position, lastSecond) -> {
            // The source and index are read once per tick, so every callback of this tick sees the
            // same episode.
            PlayerSource source = getCurrentSource();
            int index = currentIndex();
            if (onPosition != null) {
                onPosition.invoke(position);
            }
            if (onProgress != null) {
                onProgress.invoke(position, lastSecond);
            }
            if (onPlayProgress != null) {
                // -1 is passed as the duration when no source is current.
                onPlayProgress.invoke(index, position, source == null ? -1L : source.getDuration());
            }
            if (onEverySecond != null) {
                onEverySecond.invoke(index, position);
            }
            return Unit.INSTANCE;
        };
    }

    public void initPlayer(Context context) {
        init(context);
    }

    public void setup(Context context, PlayerOptions options) {
        init(context, options);
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        module.bindSurface(surfaceView);
    }

    public void attachSurface(SurfaceView surfaceView) {
        module.bindSurface(surfaceView);
    }

    public void detachSurface() {
        module.bindSurface(null);
    }

    /** Unbinds the surface and the callbacks a card presenter set. */
    public void detach() {
        // Only these five callbacks are cleared. onPause, onPrepared, the error slots and the rest
        // stay set.
        detachSurface();
        onStart = null;
        onStop = null;
        onCompletion = null;
        onPosition = null;
        onInfo = null;
    }

    /** Loads one source without starting it. */
    public void setVideo(PlayerSource source) {
        // Replaces the playlist with this one source. Any pendingSeek from an earlier load is left
        // as it was.
        module.setPlaylist(source);
    }

    public void setSource(PlayerSource source) {
        setVideo(source);
    }

    /**
     * Only loads the source, like setVideo. Playback begins with play().
     */
    public void play(PlayerSource source) {
        setVideo(source);
    }

    /** Loads the list at entry index; playback starts at seekTime when play() is called. */
    public void load(List<PlayerSource> sources, int index, long seekTime) {
        // The current source is set only for an index from 1 to size-1. An index of 0, a negative
        // index or one that is too large leaves whatever setPlaylist made current.
        module.setPlaylist(sources.toArray(new PlayerSource[0]));
        if (index > 0 && index < sources.size()) {
            module.setCurrentSource(sources.get(index));
        }
        // Any seekTime is stored, but play() uses it only when it is 0 or more. A negative value
        // means resume from the saved position.
        pendingSeek = seekTime;
    }

    public void setPlayList(List<PlayerSource> sources, int index, long seekTime) {
        load(sources, index, seekTime);
    }

    public void play() {
        PlayerSource source = getCurrentSource();
        if (pendingSeek >= 0 && source != null) {
            // startPlayback seeks to the saved position of the source (by program ID, else by URL)
            Video detail = source.getDetail();
            // A program ID that is empty or all whitespace falls back to the URL as the record
            // key.
            boolean byProgram = detail != null && detail.getProgramID() != null && !detail.getProgramID().trim().isEmpty();
            PlayRecord.instance.savePosition(byProgram ? detail.getProgramID() : source.getUrl(), pendingSeek);
        }
        // Cleared before starting, so a later play() without a new load resumes from the record
        // and does not reuse this seek.
        pendingSeek = -1L;
        module.startPlayback();
    }

    public void start() {
        play();
    }

    public void pause() {
        module.pause();
    }

    public void stop() {
        module.stopPlayback();
    }

    public void release() {
        module.release();
    }

    /** The play record follows the seek, so a later play() resumes from here. */
    public void seekTo(long position) {
        // The module seeks first, then saveProgress stores the same position. After that, onSeek
        // receives the playlist index and the position.
        module.seekTo(position);
        module.saveProgress(position);
        if (onSeek != null) {
            onSeek.invoke(currentIndex(), position);
        }
    }

    /** Seeks to the given percent of the current duration. */
    public void setProgress(int percent) {
        // A duration of 0 is passed when no player exists yet. The conversion from percent to
        // milliseconds is left to PlayRecord.
        seekTo(PlayRecord.instance.percentToMillis(percent, module.player == null ? 0L : module.player.getDuration()));
    }

    /** 0 loading, 1 playing, 2 paused, 3 stopped, 4 released. */
    public int getState() {
        // Reports 0, the loading state, before a player exists.
        return module.player == null ? 0 : module.player.getState();
    }

    public int getPlayState() {
        return getState();
    }

    public PlayerSource getCurrentSource() {
        return module.getCurrentSource();
    }

    public PlayerSource currentItem() {
        return getCurrentSource();
    }

    public PlayerSource currentMedia() {
        return getCurrentSource();
    }

    public long getPosition() {
        return module.getCurrentPosition();
    }

    public long currentPosition() {
        return getPosition();
    }

    private int currentIndex() {
        // Returns -1 when the current source is null or not in the playlist, following
        // List.indexOf.
        return module.playlist.indexOf(getCurrentSource());
    }

    private Unit recordUpdate() {
        PlayerSource source = getCurrentSource();
        if (source != null && onRecordUpdate != null) {
            // Passes the source's own seek millis, not the module's live position.
            onRecordUpdate.invoke(source.getSeekMillis());
        }
        return Unit.INSTANCE;
    }

    private static Unit call(Function0<Unit> listener) {
        if (listener != null) {
            listener.invoke();
        }
        return Unit.INSTANCE;
    }

    public void setOnStartListener(Function0<Unit> listener) { onStart = listener; }
    public void setOnPlay(Function0<Unit> listener) { onStart = listener; }
    public void setOnStopListener(Function0<Unit> listener) { onStop = listener; }
    public void setOnStop(Function0<Unit> listener) { onStop = listener; }
    public void setOnPause(Function0<Unit> listener) { onPause = listener; }
    public void setOnCompletionListener(Function0<Unit> listener) { onCompletion = listener; }
    public void setOnFirstFrameListener(Function0<Unit> listener) { onFirstFrame = listener; }
    public void setOnFirstFrame(Function0<Unit> listener) { onFirstFrame = listener; }
    public void setOnPlayEnd(Function0<Unit> listener) { onPlayEnd = listener; }
    public void setOnLimitReachedListener(Function0<Unit> listener) { onLimit = listener; }
    public void setPlayLimitCallback(Function0<Unit> listener) { onLimit = listener; }
    public void setPlayNextCallback(Function0<Unit> listener) { onPlayNext = listener; }
    public void setOnPrepared(Function1<? super Long, Unit> listener) { onPrepared = listener; }
    public void setOnBuffering(Function1<? super Boolean, Unit> listener) { onBuffering = listener; }
    /**
     * Setters are overloaded by arity. A one-argument progress callback goes to onPosition, a
     * two-argument one to onProgress and a three-argument one to onPlayProgress, so setters with
     * the same name fill different slots.
     */
    public void setOnProgressListener(Function1<? super Long, Unit> listener) { onPosition = listener; }
    public void setOnProgress(Function1<? super Long, Unit> listener) { onPosition = listener; }
    public void setOnProgress(Function2<? super Long, ? super Boolean, Unit> listener) { onProgress = listener; }
    public void setOnProgressListener(Function3<? super Integer, ? super Long, ? super Long, Unit> listener) { onPlayProgress = listener; }
    public void setPlayProgressCallback(Function3<? super Integer, ? super Long, ? super Long, Unit> listener) { onPlayProgress = listener; }
    /**
     * Fills onEverySecond, which the progress listener calls on each tick with the index and the
     * position.
     */
    public void setPlayRecordLoadCallback(Function2<? super Integer, ? super Long, Unit> listener) { onEverySecond = listener; }
    /**
     * This setter and the two below it all fill onSeek, the slot that seekTo calls, not the
     * position slot.
     */
    public void setOnPositionListener(Function2<? super Integer, ? super Long, Unit> listener) { onSeek = listener; }
    public void setPlaySeekCallback(Function2<? super Integer, ? super Long, Unit> listener) { onSeek = listener; }
    public void setOnPlayRecord(Function2<? super Integer, ? super Long, Unit> listener) { onSeek = listener; }
    public void setOnInfoListener(Function3<? super Integer, ? super Long, ? super Integer, Unit> listener) { onInfo = listener; }
    public void setOnRecordUpdate(Function1<? super Long, Unit> listener) { onRecordUpdate = listener; }
    public void setOnErrorListener(Function2<? super Integer, ? super String, Unit> listener) { onErrorReport = listener; }
    public void setErrorCallback(Function2<? super Integer, ? super String, Unit> listener) { onErrorReport = listener; }
    public void setPlayErrorCallback(Function2<? super Integer, ? super String, Unit> listener) { onErrorReport = listener; }
    public void setOnError(Function2<? super Integer, ? super String, Unit> listener) { onError = listener; }
    /**
     * Adapts a no-argument callback into the same onError slot, discarding the code and the
     * message.
     */
    public void setOnError(Function0<Unit> listener) {
        onError = (code, msg) -> listener.invoke();
    }
}
