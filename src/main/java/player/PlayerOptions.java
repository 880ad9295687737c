/*
 * Holds three integer playback settings: decode type, which backend to use and a loop value.
 * PlayerModule.createPlayer uses playerType to choose between its two backends. Instances compare,
 * hash and print by those three values. The mask constructor fills in omitted values, reading the
 * player type from stored user settings when the instance is built.
 */
package player;

import com.selrito.androidtv.App;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.storage.UserSettings;

public final class PlayerOptions {
    public int decodeType;
    public int playerType;
    public int loop;

    static {
        new Companion(null);
    }

    /**
     * Mask 7 defaults all three fields, so the player type comes from the stored user settings.
     */
    public PlayerOptions() {
        this(0, 0, 0, 7, null);
    }

    public PlayerOptions(final int decodeType, final int playerType, final int loop) {
        super();
        this.decodeType = decodeType;
        this.playerType = playerType;
        this.loop = loop;
    }

    public final int getPlayerType() {
        return this.playerType;
    }

    public final int getLoop() {
        return this.loop;
    }

    public boolean equals(final Object o) {
        if (this != o) {
            if (!(o instanceof PlayerOptions)) {
                return false;
            }
            final PlayerOptions playerOptions = (PlayerOptions)o;
            if (this.decodeType != playerOptions.decodeType) {
                return false;
            }
            if (this.playerType != playerOptions.playerType) {
                return false;
            }
            if (this.loop != playerOptions.loop) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Combines the fields with multiplier 31, e.g. decode 0, player 1, loop 0 gives
        // (0*31+1)*31+0 = 31.
        return (this.decodeType * 31 + this.playerType) * 31 + this.loop;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PlayerOptions(decode=");
        sb.append(this.decodeType);
        sb.append(", player=");
        sb.append(this.playerType);
        sb.append(", isLoop=");
        sb.append(this.loop);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Bit 1 replaces decodeType with 0, bit 2 replaces playerType with the UserSettings value and
     * bit 4 replaces loop with 0. An argument is used only when its bit is clear, e.g. mask 5
     * keeps only playerType. The marker argument is never read.
     */
    public PlayerOptions(final int n, final int n2, final int n3, final int n4, final DefaultConstructorMarker defaultConstructorMarker) {
        this((n4 & 0x1) != 0x0 ? 0 : n,
                (n4 & 0x2) != 0x0 ? UserSettings.Companion.getInstance(App.Companion.getContext()).getPlayerType() : n2,
                (n4 & 0x4) != 0x0 ? 0 : n3);
    }

    /**
     * Has no state or methods of its own; one instance is built when the class is initialized.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
