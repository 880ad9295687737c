/*
 * Holds what every playback engine shares: its listener, a numeric state code and the surface it
 * draws on. It also declares the control and query calls that a concrete engine implements. The
 * state is only stored here, and it changes only through setState.
 */
package player;

import android.view.SurfaceView;

import listener.PlaybackListener;

/**
 * One playback engine behind PlayerModule. State: 0 loading, 1 playing, 2 paused, 3 stopped,
 * 4 released.
 */
public abstract class PlayerBackend {
    private PlaybackListener listener;
    private int state;
    private SurfaceView surfaceView;

    public final PlaybackListener getListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener, so a backend reports to one listener at a time.
     */
    public final void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void release();

    public abstract void pause();

    public abstract void setVideo(String url);

    public abstract void seekTo(long msec);

    public abstract long getDuration();

    public abstract long getCurrentPosition();
}
