/*
 * Resolves display names from string resources and picks between them according to the build
 * channel held in the AppConfig singleton. The four getters each read one fixed resource. The two
 * selectors compare the configured channel with one specific Channel constant on every call, so
 * they follow whatever AppConfig reports at that moment. Every method needs a non-null Context,
 * whose resources are read.
 */
package app.common;

import android.content.Context;

import com.selrito.androidtv.R;
import com.selrito.baselib.Channel;

import app.channel.AppConfig;

public final class ChannelStrings {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final String getPrimaryName(Context context) {
            return context.getResources().getString(R.string.channel_name);
        }

        public final String getSecondaryName(Context context) {
            return context.getResources().getString(R.string.channel_name02);
        }

        public final String getTertiaryName(Context context) {
            return context.getResources().getString(R.string.channel_name03);
        }

        public final String getLetvName(Context context) {
            return context.getResources().getString(R.string.letv);
        }

        // 乐视渠道使用专用名称
        public final String getChannelName(Context context) {
            return AppConfig.INSTANCE.getChannel() == Channel.LETV ? getLetvName(context) : getSecondaryName(context);
        }

        public final String getChannelLabel(Context context) {
            // For the label, the special channel gets the tertiary string and every other channel
            // gets the primary one. getChannelName pairs its special string with the secondary one
            // instead.
            return AppConfig.INSTANCE.getChannel() == Channel.LETV ? getTertiaryName(context) : getPrimaryName(context);
        }
    }
}
