package app.common;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.ColorRes;

import com.selrito.androidtv.mvp.data.Video;

import java.util.ArrayList;
import java.util.List;

import player.PlayerSource;

public final class ViewExtKt {

    public static final int getColorCompat(Context context, @ColorRes int colorRes) {
        // Context.getColor exists only from API 23. Older releases fall back to the deprecated
        // Resources.getColor.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getColor(colorRes)
                : context.getResources().getColor(colorRes);
    }

    /**
     * 设置View为不可见
     */
    public static final void gone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * 设置View为不可见但占位
     */
    public static final void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置View为可见
     */
    public static final void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    public static final <T> List<List<T>> chunked(List<? extends T> list, int size) {
        ArrayList<List<T>> chunks = new ArrayList<>();
        if (list.isEmpty() || size <= 0) return chunks;
        if (list.size() <= size) {
            chunks.add((List<T>) list);
        } else {
            int groupNum = list.size() % size == 0 ? list.size() / size : list.size() / size + 1;
            for (int i = 0; i < groupNum; i++) {
                int from = i * size;
                int to = i < groupNum - 1 ? (i + 1) * size : list.size();
                chunks.add((List<T>) list.subList(from, to));
            }
        }
        return chunks;
    }

    public static final PlayerSource toPlayInfo(
            Video video,
            int episode,
            long seekTime
    ) {
        return new PlayerSource(video.getPlay_url(), video.getName(), seekTime, episode, 0L, 0L, video, null, 176, null);
    }

    public static PlayerSource toPlayInfo$default(Video video, int episode, long seekTime, int mask, Object marker) {
        // Bit 2 makes seekTime -1, while video and episode have no default.
        return toPlayInfo(video, episode, (mask & 2) != 0 ? -1L : seekTime);
    }
}
