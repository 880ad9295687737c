package listener;

/**
 * Events a PlayerBackend reports to its owner (PlayerModule).
 */
public interface PlaybackListener {
    /** Buffering progress in percent, with the download speed when the backend knows it. */
    void onBuffering(int percent, float speed);

    /** The media is prepared; the duration in ms. */
    void onPrepared(long duration);

    /** The playback position in ms, about once per second. */
    void onPlayProgress(long position);

    void onStart();

    void onPause();

    void onStop();

    void onError(int code, String msg);

    void onComplete();

    void onFirstFrameRender();

    void onBuffered();
}
