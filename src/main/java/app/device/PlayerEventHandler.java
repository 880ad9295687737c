package app.device;

import video.PlayerListener;

/**
 * Declares both listener interfaces but adds no members of its own.
 */
public final class PlayerEventHandler implements PlayerListener, EventCallback {
}
