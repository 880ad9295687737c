/*
 * Subtitle holding at most one cue, with a single event at time zero. Queries at or after zero
 * return the cue list, and earlier queries return an empty list. EMPTY is built with the no-cue
 * constructor.
 */
package app.subtitle;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;

public final class SingleCueSubtitle implements Subtitle {
    public static final SingleCueSubtitle EMPTY = new SingleCueSubtitle();
    public final List<Cue> cues;

    public SingleCueSubtitle() {
        this.cues = Collections.emptyList();
    }

    public SingleCueSubtitle(Cue cue) {
        this.cues = Collections.singletonList(cue);
    }

    // The only event sits at time zero.
    @Override
    public int getNextEventTimeIndex(long time) {
        // For a negative time, event 0 is still ahead; from time zero on no event remains, so the
        // result is -1.
        return time < 0 ? 0 : -1;
    }

    @Override
    public long getEventTime(int index) {
        // Index 0 is the only valid index; checkArgument rejects any other.
        Assertions.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public List<Cue> getCues(long time) {
        return time >= 0 ? this.cues : Collections.emptyList();
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }
}
