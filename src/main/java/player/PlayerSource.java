/*
 * Describes one playable item for PlayerModule: its address and name, an optional playback cap, an
 * episode number, an optional program detail and a second video object. Two fields change after
 * construction. duration is set when the backend is prepared, and seekMillis is set to the last
 * saved resume point. equals, hashCode and toString cover all eight fields, including the two
 * mutable ones, so an instance's hash changes whenever either is set. Being Serializable, it can
 * be written out only if non-null detail and webObject values are themselves serializable.
 */
package player;

import com.selrito.androidtv.mvp.data.Video;
import com.selrito.androidtv.mvp.data.VideoOjb5x;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerSource implements Serializable {
    public final String url;
    public final String name;
    /**
     * Cap in ms; PlayerModule stops and fires its end listener once the position reaches it. A
     * value of 0 or less, such as the mask constructor's default of -1, means no cap.
     */
    public final long limitDuration;
    public final int episode;
    /**
     * Last resume point written by PlayerModule.saveProgress; 0 when the saved entry was cleared.
     */
    public long seekMillis;
    /**
     * Length in ms from the backend's prepare callback; the mask constructor defaults it to -1,
     * which keeps PlayerModule's last-second flag false.
     */
    public long duration;
    /**
     * When its program ID is non-blank, that ID rather than url keys the saved position.
     */
    public final Video detail;
    public final VideoOjb5x webObject;

    /**
     * url and name must be non-null; the other arguments are stored as given.
     */
    public PlayerSource(final String url, final String name, final long limitDuration, final int episode, final long seekMillis, final long duration, final Video detail, final VideoOjb5x webObject) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(name, "name");
        this.url = url;
        this.name = name;
        this.limitDuration = limitDuration;
        this.episode = episode;
        this.seekMillis = seekMillis;
        this.duration = duration;
        this.detail = detail;
        this.webObject = webObject;
    }

    public final String getName() {
        return this.name;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setDuration(final long duration) {
        this.duration = duration;
    }

    public final long getSeekMillis() {
        return this.seekMillis;
    }

    public final Video getDetail() {
        return this.detail;
    }

    public final long getLimitDuration() {
        return this.limitDuration;
    }

    public final void setSeekMillis(final long seekMillis) {
        this.seekMillis = seekMillis;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * The same instance is always equal to itself. Distinct instances must match on every field,
     * including seekMillis and duration, so a copy whose position or duration has since changed no
     * longer matches in a playlist indexOf.
     */
    @Override
    public boolean equals(final Object o) {
        if (this != o) {
            if (!(o instanceof PlayerSource)) {
                return false;
            }
            final PlayerSource playerSource = (PlayerSource)o;
            if (!Intrinsics.areEqual(this.url, playerSource.url)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.name, playerSource.name)) {
                return false;
            }
            if (this.limitDuration != playerSource.limitDuration) {
                return false;
            }
            if (this.episode != playerSource.episode) {
                return false;
            }
            if (this.seekMillis != playerSource.seekMillis) {
                return false;
            }
            if (this.duration != playerSource.duration) {
                return false;
            }
            if (!Intrinsics.areEqual(this.detail, playerSource.detail)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.webObject, playerSource.webObject)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        final String url = this.url;
        int hashCode = 0;
        int hashCode2;
        if (url != null) {
            hashCode2 = ((Object)url).hashCode();
        }
        else {
            hashCode2 = 0;
        }
        final String name = this.name;
        int hashCode3;
        if (name != null) {
            hashCode3 = ((Object)name).hashCode();
        }
        else {
            hashCode3 = 0;
        }
        final long limitDuration = this.limitDuration;
        final Video detail = this.detail;
        final int n;
        if (detail != null) {
            n = ((Object)detail).hashCode();
        }
        else {
            n = 0;
        }
        final VideoOjb5x webObject = this.webObject;
        if (webObject != null) {
            hashCode = ((Object)webObject).hashCode();
        }
        // Each long is folded to int as value XOR (value >>> 32), the same as Long.hashCode, and
        // fields are combined with multiplier 31 in declaration order. A null detail or webObject
        // contributes 0.
        return ((((((hashCode2 * 31 + hashCode3) * 31 + (int)(limitDuration ^ limitDuration >>> 32)) * 31 + this.episode) * 31 + (int)(this.seekMillis ^ this.seekMillis >>> 32)) * 31 + (int)(this.duration ^ this.duration >>> 32)) * 31 + n) * 31 + hashCode;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PlayerSource(url=");
        sb.append(this.url);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", limitDuration=");
        sb.append(this.limitDuration);
        sb.append(", episode=");
        sb.append(this.episode);
        sb.append(", seekMillis=");
        sb.append(this.seekMillis);
        sb.append(", duration=");
        sb.append(this.duration);
        sb.append(", detail=");
        sb.append(this.detail);
        sb.append(", webObject=");
        sb.append(this.webObject);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Each mask bit replaces one argument with its default: 0x4 sets limitDuration to -1, 0x8 sets
     * episode to 0, 0x10 sets seekMillis to 0, 0x20 sets duration to -1, 0x40 sets detail to null
     * and 0x80 sets webObject to null. url and name have no default bits. Example: mask 0xFC sets
     * all six bits, building a source from url and name alone, with no cap and an unknown
     * duration.
     */
    public PlayerSource(final String s, final String s2, final long n, final int n2, final long n3, final long n4, final Video video, final VideoOjb5x videoOjb5x, final int n5, final DefaultConstructorMarker defaultConstructorMarker) {
        this(s, s2, (n5 & 0x4) != 0x0 ? -1L : n, (n5 & 0x8) != 0x0 ? 0 : n2, (n5 & 0x10) != 0x0 ? 0L : n3,
                (n5 & 0x20) != 0x0 ? -1L : n4, (n5 & 0x40) != 0x0 ? null : video, (n5 & 0x80) != 0x0 ? null : videoOjb5x);
    }
}
