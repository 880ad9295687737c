/*
 * Implements the video and player listener interfaces but overrides no callbacks.
 */
package app.device;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoListener;

public final class PlayerEventHandler implements VideoListener, Player.EventListener {
}
