package commonlib.timer;

/**
 * Receives the events of a {@link CountDownTimer}: the start with the time remaining, each tick,
 * and the end (also on cancel). Listeners override only the events they show.
 */
public interface CountdownCallback {
    default void onStart(long millisUntilFinished) {
    }

    void onTick(long millisUntilFinished);

    default void onSecondTick(long millisUntilFinished) {
    }

    void onFinish();
}
