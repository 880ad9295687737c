/*
 * Plays the items of a video theme in an embedded player and opens an order dialog when the viewer
 * lacks permission or has used up the allowed time. loadContent asks VideoThemePresenter for the
 * theme named by the "theme_id" argument. Clicks on a theme item or a video card go to
 * loadThemeDetail, which works out the time limit, builds a one-source play list and hands it to
 * startPlayback. Shared fields track the chosen theme, the episode and position to resume from,
 * and whether the limit has been hit. Player, bus and activity-result listeners are set up in
 * onContextReady and removed in onDestroyView.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;
import android.content.Intent;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.BackgroundData;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.mvp.data.ThemeDetail;
import com.selrito.androidtv.mvp.data.ThemeDetailObject;
import com.selrito.androidtv.mvp.data.Video;

import app.channel.StatisticsFactory;
import app.common.AnalysisUtil;
import app.common.DialogManager;
import app.common.EventBus;
import app.common.Navigator;
import item.VideoCardItem;
import event.StopEvent;
import event.NameChangeEvent;
import event.UserChangeEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import log.Logger;
import app.presenter.BasePresenter;
import app.presenter.VideoThemePresenter;
import player.PlayerManager;
import player.PlayerSource;
import app.presenter2.BackgroundPresenter;
import app.presenter2.ThemeDetailPresenter;
import app.presenter2.VideoPlayerPresenter;
import rx.Subscription;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;
import statistics.Statistics;

import java.util.ArrayList;
import java.util.List;

public final class VideoThemeFragment extends BaseFragment {

    /**
     * Created once and reused, so every VideoCardItem row shares one presenter bound to the same
     * player.
     */
    public VideoPlayerPresenter themeOverlay;
    /**
     * Set when the player reports the limit or the full-screen player returns callback 1. While it
     * is set, clicks on the current theme or a video card open the order dialog instead of
     * playing. It is cleared by a successful order, a login, or choosing a different theme.
     */
    public boolean limitReached;
    public boolean purchasePending;
    /**
     * Resume point, updated by the progress listener and by the full-screen result, and reset to 0
     * together with seekTime when the limit is reached.
     */
    public int currentEpisode;
    public long seekTime;
    /**
     * The last theme passed to loadThemeDetail; a click on an equal item replays it instead of
     * switching.
     */
    public ThemeDetailObject currentTheme;
    public String themeId;
    /**
     * One player for the fragment: initialised in onContextReady, paused in onPause and released
     * in onDestroyView.
     */
    public final PlayerManager player = new PlayerManager();
    /**
     * Cleared and refilled by each loadThemeDetail; the progress and position listeners read the
     * entry at currentEpisode from it.
     */
    public final ArrayList<PlayerSource> playSourceList = new ArrayList<>();
    public Subscription loginSubscription;
    public Subscription payResultSubscription;
    /**
     * Registered under the class's simple name in onContextReady and removed under the same name
     * in onDestroyView.
     */
    public final Function3<Integer, Integer, Intent, Unit> activityResultHandler = new ActivityResultHandler();

    /**
     * Receives results passed in through registerActivityListener; invoke unboxes the request
     * code, the result code and the intent, then calls handleResult.
     */
    private final class ActivityResultHandler extends Lambda implements Function3 {

        ActivityResultHandler() {
            super(3);
        }

        public final void handleResult(int i, int i2, Intent intent) {
            // 233 is the request code of the full-screen player
            if (i2 == -1 && i == 233) {
                // Runs only for Activity.RESULT_OK (-1). With no intent, episode and seek fall
                // back to 0 and the callback code to null, which matches neither branch below.
                int i3 = intent == null ? 0 : intent.getIntExtra("episode", 0);
                long j = intent == null ? 0L : intent.getLongExtra("seekTime", 0L);
                Integer valueOf = intent == null ? null : intent.getIntExtra("callback", 0);
                currentEpisode = i3;
                seekTime = j;
                Logger.log("FullVideoResult", "Receive " + valueOf + " " + currentEpisode + " " + seekTime);
                // Callback 1 marks the limit as reached, stops the embedded player and asks for a
                // purchase; 2 replays the current theme from the returned episode and position.
                if (valueOf != null && valueOf.intValue() == 1) {
                    limitReached = true;
                    player.stop();
                    onPurchaseRequired(VideoThemeFragment.this);
                } else if (valueOf != null && valueOf.intValue() == 2) {
                    ThemeDetailObject themeDetailObject = currentTheme;
                    Intrinsics.checkNotNull(themeDetailObject);
                    loadThemeDetail(themeDetailObject);
                }
            }
        }

        @Override
        public Object invoke(Object obj, Object obj2, Object obj3) {
            handleResult(((Number) obj).intValue(), ((Number) obj2).intValue(), (Intent) obj3);
            return Unit.INSTANCE;
        }
    }

    /**
     * Used by the limit listener and the result handler; it only forwards to showPurchaseDialog.
     */
    public static final void onPurchaseRequired(VideoThemeFragment fragment) {
        fragment.showPurchaseDialog();
    }

    public final void startPlayback(List<PlayerSource> list) {
        Logger.log("DetailState", Intrinsics.stringPlus("Player State:", player.getPlayState()));
        int w = player.getPlayState();
        // States 0, 2 and 3 load the list at the saved episode and position and play it in place.
        // State 1 stops the embedded player and opens the full-screen player with the same list,
        // episode and position. Any other state does nothing.
        if (w == 0 || w == 2 || w == 3) {
            player.setPlayList(list, currentEpisode, seekTime);
            player.play();
        } else if (w == 1) {
            player.stop();
            Navigator.INSTANCE.openFullVideo(requireContext(), null, list, currentEpisode, seekTime);
        }
    }

    public final void loadThemeDetail(ThemeDetailObject themeDetailObject) {
        long j;
        // The theme is recorded and the list emptied before the permission check, so the purchase
        // path leaves currentTheme set and no sources queued.
        currentTheme = themeDetailObject;
        playSourceList.clear();
        // allow_time is a decimal string multiplied by 1000, so "30" gives 30000. A non-numeric
        // string makes parseLong throw NumberFormatException.
        long parseLong = Long.parseLong(themeDetailObject.getAllow_time()) * 1000;
        VideoThemePresenter videoThemePresenter = (VideoThemePresenter) getPresenter();
        ThemeDetail themeDetail = videoThemePresenter == null ? null : videoThemePresenter.getThemeDetail();
        // The limit j is 0 when the loaded detail grants permission. It is 0 again for 9999000,
        // and otherwise the scaled value, for example 30000. A value of 0 or below opens the order
        // dialog and plays nothing.
        if (themeDetail != null && themeDetail.getHas_permission()) {
            j = 0;
        } else if (parseLong == 9999000) {
            // an allowance of 9999 seconds is treated like full permission
            j = 0;
        } else if (parseLong <= 0) {
            showPurchaseDialog();
            return;
        } else {
            j = parseLong;
        }
        // Each call leaves a single source in the list, holding the item content, its name and the
        // limit j.
        playSourceList.add(new PlayerSource(themeDetailObject.getItem_content(), themeDetailObject.getName(), j, 0, 0L, 0L, null, null, 248, null));
        EventBus.Companion.getInstance().post(new NameChangeEvent(themeDetailObject.getName()));
        // The name change is posted before playback starts, whichever branch startPlayback then
        // takes.
        startPlayback(playSourceList);
    }

    /**
     * Gives the order dialog the theme's permission product ids, or null when no theme detail is
     * loaded, and records an analytics event each time the dialog is shown.
     */
    public final void showPurchaseDialog() {
        String str = null;
        VideoThemePresenter videoThemePresenter = (VideoThemePresenter) getPresenter();
        if (videoThemePresenter != null) {
            ThemeDetail themeDetail = videoThemePresenter.getThemeDetail();
            if (themeDetail != null) {
                str = themeDetail.getPermission_product_ids();
            }
        }
        final class OrderResultCallback extends Lambda implements Function1 {

            OrderResultCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                onPurchase(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            }

            /**
             * On success the limit flag is cleared and the loaded detail is marked as permitted,
             * so the next loadThemeDetail takes the j = 0 branch. Playback does not restart by
             * itself. A failed order changes nothing.
             */
            public final void onPurchase(boolean z) {
                if (z) {
                    limitReached = false;
                    VideoThemePresenter videoThemePresenter2 = (VideoThemePresenter) VideoThemeFragment.this.getPresenter();
                    ThemeDetail themeDetail2 = videoThemePresenter2 == null ? null : videoThemePresenter2.getThemeDetail();
                    if (themeDetail2 != null) {
                        themeDetail2.setHas_permission(true);
                    }
                    purchasePending = false;
                }
            }
        }
        DialogManager.INSTANCE.showOrderDialog(requireContext(), null, null, null, str, new OrderResultCallback());
        AnalysisUtil.INSTANCE.trackEvent(requireContext(), "detail_play", "无播放权限");
    }

    @Override
    public String getTitle() {
        String string = getString(R.string.title_video_theme);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.title_video_theme)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        player.init(context);
        EventBus.Companion companion = EventBus.Companion;
        loginSubscription = companion.getInstance().subscribe(LoginData.class, data -> onLoginChanged(this, data));
        // Both subscriptions reload the theme through the presenter and are released in
        // onDestroyView.
        payResultSubscription = companion.getInstance().subscribe(UserChangeEvent.class, event -> onPayResult(this, event));

        final class LimitReachedListener extends Lambda implements Function0 {

            LimitReachedListener() {
                super(0);
            }

            @Override
            public Object invoke() {
                onLimitReached();
                return Unit.INSTANCE;
            }

            /**
             * Episode and position go back to 0, so after a purchase the next play starts from the
             * beginning.
             */
            public final void onLimitReached() {
                Logger.log("LimitDuration", "到达播放限制");
                limitReached = true;
                currentEpisode = 0;
                seekTime = 0L;
                onPurchaseRequired(VideoThemeFragment.this);
            }
        }
        player.setOnLimitReachedListener(new LimitReachedListener());

        final class ProgressListener extends Lambda implements Function3 {

            ProgressListener() {
                super(3);
            }

            @Override
            public Object invoke(Object obj, Object obj2, Object obj3) {
                onProgress(((Number) obj).intValue(), ((Number) obj2).longValue(), ((Number) obj3).longValue());
                return Unit.INSTANCE;
            }

            /**
             * Stores the episode and position for resuming, then reports them with the current
             * source's program and video details. A source with no detail is reported with empty
             * strings.
             */
            public final void onProgress(int i, long j, long j2) {
                currentEpisode = i;
                seekTime = j;
                PlayerSource playerSource = playSourceList.get(currentEpisode);
                Intrinsics.checkNotNullExpressionValue(playerSource, "playSourceList[currentEpisode]");
                PlayerSource playerSource2 = playerSource;
                Video detail = playerSource2.getDetail();
                String str = "";
                String str2 = "";
                String str3 = "";
                String str4 = "";
                if (detail != null) {
                    str = String.valueOf(detail.getProgramID());
                    str2 = String.valueOf(detail.getProgramName());
                    str3 = detail.getId();
                    str4 = detail.getName();
                }
                Statistics baseStatistics = StatisticsFactory.INSTANCE.getStatistics();
                if (baseStatistics != null) {
                    baseStatistics.recordSeekPlay(str, str2, str3, str4, i, playerSource2.getUrl(), j2, j);
                }
            }
        }
        player.setOnProgressListener(new ProgressListener());

        final class PositionListener extends Lambda implements Function2 {

            PositionListener() {
                super(2);
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                onPosition(((Number) obj).intValue(), ((Number) obj2).longValue());
                return Unit.INSTANCE;
            }

            /**
             * Unlike onProgress, this leaves currentEpisode and seekTime unchanged and passes the
             * position j for both time arguments of recordSeekPlay.
             */
            public final void onPosition(int i, long j) {
                PlayerSource playerSource = playSourceList.get(currentEpisode);
                Intrinsics.checkNotNullExpressionValue(playerSource, "playSourceList[currentEpisode]");
                PlayerSource playerSource2 = playerSource;
                Video detail = playerSource2.getDetail();
                String str = "";
                String str2 = "";
                String str3 = "";
                String str4 = "";
                if (detail != null) {
                    str = String.valueOf(detail.getProgramID());
                    str2 = String.valueOf(detail.getProgramName());
                    str3 = detail.getId();
                    str4 = detail.getName();
                }
                Statistics baseStatistics = StatisticsFactory.INSTANCE.getStatistics();
                if (baseStatistics != null) {
                    baseStatistics.recordSeekPlay(str, str2, str3, str4, i, playerSource2.getUrl(), j, j);
                }
            }
        }
        player.setOnPositionListener(new PositionListener());
        String simpleName = VideoThemeFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        // The key here and in onDestroyView must stay the same, or the handler is left registered.
        registerActivityListener(simpleName, activityResultHandler);
    }


    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);

        ThemeDetailObject detailObject;
        if (item instanceof ThemeDetailObject) {
            // Compared with areEqual, so an equal but separate object counts as the current theme.
            // It is replayed, or the order dialog opens if the limit has been hit.
            if (Intrinsics.areEqual(item, currentTheme)) {
                if (limitReached) {
                    showPurchaseDialog();
                } else {
                    detailObject = currentTheme;
                    Intrinsics.checkNotNull(detailObject);
                    loadThemeDetail(detailObject);
                }
                return;
            } else {
                // A different theme starts fresh: the limit is cleared, the position is reset to
                // 0, and the embedded player is stopped if it is in state 1.
                limitReached = false;
                seekTime = 0L;
                if (player.getPlayState() == 1) {
                    player.stop();
                }
                detailObject = (ThemeDetailObject) item;
            }
        } else if (!(item instanceof VideoCardItem)) {
            return;
        } else {
            // A video card replays the current theme. It does nothing before a theme has been
            // chosen, and it opens the order dialog once the limit is hit.
            if (currentTheme == null) {
                return;
            } else if (limitReached) {
                showPurchaseDialog();
                return;
            } else {
                detailObject = currentTheme;
                Intrinsics.checkNotNull(detailObject);
            }
        }
        loadThemeDetail(detailObject);
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // With no arguments, or a null or blank "theme_id", nothing loads and the callback is not
        // run. The stored themeId is the one the login and pay-result handlers reload.
        if (getArguments() == null) {
            return;
        }
        themeId = requireArguments().getString("theme_id");
        String str = themeId;
        if ((str != null && !StringsKt.isBlank(str) ? 0 : 1) != 0) {
            return;
        }
        VideoThemePresenter videoThemePresenter = (VideoThemePresenter) getPresenter();
        if (videoThemePresenter != null) {
            String str2 = themeId;
            Intrinsics.checkNotNull(str2);
            videoThemePresenter.loadVideoTheme(str2, z, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new VideoThemePresenter();
    }

    @Override
    public Presenter createAdapterItem(Object item) {
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object data) {
                // Video cards share the player presenter, and background data gets a plain
                // background presenter. Every other item gets a theme-item presenter whose clicks
                // come back to onItemClick.
                if (data instanceof VideoCardItem) {
                    if (themeOverlay == null) {
                        themeOverlay = new VideoPlayerPresenter(player);
                    }
                    VideoPlayerPresenter presenter = themeOverlay;
                    Intrinsics.checkNotNull(presenter);
                    return presenter.withListener(VideoThemeFragment.this);
                } else if (data instanceof BackgroundData) {
                    return new BackgroundPresenter();
                } else {
                    return new ThemeDetailPresenter(VideoThemeFragment.this.getPageTag()).withListener(VideoThemeFragment.this);
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        String simpleName = VideoThemeFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        // Undoes what onContextReady registered and releases the player.
        removeActivityListener(simpleName);
        EventBus.Companion.getInstance().unsubscribe(loginSubscription);
        EventBus.Companion.getInstance().unsubscribe(payResultSubscription);
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A StopEvent is posted to the bus before the embedded player is paused.
        EventBus.Companion.getInstance().post(new StopEvent());
        player.pause();
    }

    public static final void onLoginChanged(VideoThemeFragment this$0, LoginData data) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A login clears the limit flag and, when a non-blank theme id is stored, reloads that
        // theme with no callback.
        this$0.limitReached = false;
        String str = this$0.themeId;
        if ((str != null && !StringsKt.isBlank(str) ? 0 : 1) == 0) {
            VideoThemePresenter videoThemePresenter = (VideoThemePresenter) this$0.getPresenter();
            if (videoThemePresenter != null) {
                String str2 = this$0.themeId;
                Intrinsics.checkNotNull(str2);
                videoThemePresenter.loadVideoTheme(str2, false, null);
            }
        }
    }

    public static final void onPayResult(VideoThemeFragment this$0, UserChangeEvent it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        VideoThemePresenter videoThemePresenter = (VideoThemePresenter) this$0.getPresenter();
        if (videoThemePresenter != null) {
            String str = this$0.themeId;
            // Reloads the stored theme with no callback; limitReached is not changed here.
            Intrinsics.checkNotNull(str);
            videoThemePresenter.loadVideoTheme(str, false, null);
        }
    }

}
