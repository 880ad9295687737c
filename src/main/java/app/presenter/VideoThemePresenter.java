/*
 * Loads one video theme by id and turns it into a single full-screen row of absolutely positioned
 * cards: a background image, an optional small video and one card per theme detail object.
 * loadVideoTheme fetches the data, and buildVideoThemeItems stores the theme detail and builds the
 * cards. The view is cleared before the new items are appended, so each load replaces the page.
 * The builder reads the stored detail back through getThemeDetail.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.BackgroundData;
import com.selrito.androidtv.mvp.data.ThemeDetail;
import com.selrito.androidtv.mvp.data.ThemeDetailObject;
import com.selrito.androidtv.mvp.data.VideoThemeData;

import app.common.CommonUtil;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.layout.CardItem;
import app.layout.CardRow;

import item.VideoCardItem;

import app.network.DataManager;

import player.PlayerSource;

import java.util.ArrayList;

/**
 * 专题视频页面 Presenter
 */
public final class VideoThemePresenter extends BasePresenter {

    /**
     * Replaced by buildVideoThemeItems on every successful load.
     */
    public ThemeDetail themeDetail;


    /**
     * 加载视频主题
     */
    public final void loadVideoTheme(String themeId, boolean requestFocus, Function0<Unit> callback) {
        // The callback may be null; it is checked before use and runs only after success with
        // requestFocus true.
        Intrinsics.checkNotNullParameter(themeId,"themeId");
        requestNetworkData(DataManager.instance.getVideoTheme(themeId), new ApiObserver<VideoThemeData>() {
            @Override
            public void onSuccess(VideoThemeData t) {
                Intrinsics.checkNotNullParameter(t,"t");
                // Items are built before the view is cleared, so the theme detail is stored even
                // when no view is attached.
                ArrayList items = videoThemeItemsOf(VideoThemePresenter.this, t);
                PageView pageView = getView();
                if (pageView != null) {
                    // Clearing first makes a reload replace the page instead of adding to it.
                    pageView.clear();
                }
                pageView = getView();
                if (pageView != null) {
                    pageView.appendItems(items);
                }

                if (requestFocus && callback != null) {
                    callback.invoke();
                }
            }

            @Override
            public void onNext(VideoThemeData t) {
                ApiObserver.DefaultImpls.onNext(this, t);
            }

            @Override
            public void onError(Throwable e) {
                ApiObserver.DefaultImpls.onError(this,e);
            }
        }, null, null, true, true);
    }

    /**
     * 转换视频数据为显示项
     */
    public final ArrayList<Object> buildVideoThemeItems(VideoThemeData t) {
        ArrayList<Object> result = new ArrayList<>();

        // This must come first, because every later step reads the detail back through
        // getThemeDetail; a null detail fails the not-null check in the setter.
        setThemeDetail(t.getTheme_detail());

        // One row with no fixed size holds every card, and each card sets its own position.
        CardRow row = new CardRow(-1, -1);
        ArrayList<CardItem> rowChildren = new ArrayList<>();
        // region 装载布景数据
        BackgroundData bgData =new BackgroundData(getThemeDetail().getBg_image());
        CardItem bgItem = new CardItem();
        // The background covers 1920 by 1080 before scaling and gets no x or y.
        bgItem.setWidth(CommonUtil.INSTANCE.scaleToScreen(1920));
        bgItem.setHeight(CommonUtil.INSTANCE.scaleToScreen(1080));
        bgItem.setData(bgData);
        rowChildren.add(bgItem);
        // endregion

        // region 处理小视频
        boolean hasSmallVideo = false;
        String video_position = getThemeDetail().getVideo_position();
        // A small video is considered only when video_position is non-blank and parses into four
        // values, which are used as x, y, width and height.
        if (!((video_position == null || StringsKt.isBlank(video_position))?true:false)) {
            int[] videoPosition = CommonUtil.INSTANCE.parseFourInts(getThemeDetail().getVideo_position());
            if (videoPosition != null) {
                CardItem videoItem = new CardItem();
                videoItem.setWidth(CommonUtil.INSTANCE.scaleWithPadding(videoPosition[2]));
                videoItem.setHeight(CommonUtil.INSTANCE.scaleWithPadding(videoPosition[3]));
                videoItem.setX(CommonUtil.INSTANCE.scaleClamped(videoPosition[0]));
                videoItem.setY(CommonUtil.INSTANCE.scaleClamped(videoPosition[1]));

                if (getThemeDetail().getDetail_arr() != null
                        && !getThemeDetail().getDetail_arr().isEmpty()) {
                    for (ThemeDetailObject item : getThemeDetail().getDetail_arr()) {
                        // The first detail object of item type "8" supplies the video URL, title
                        // and progress, and the loop stops there; later ones are ignored, and with
                        // none, no video card is added.
                        if (Intrinsics.areEqual(item.getItem_type(), "8")) {
                            String url = item.getItem_content();
                            String title = item.getName();
                            // allow_time must be a decimal long, or Long.parseLong throws
                            // NumberFormatException and the build is aborted.
                            long progress = Long.parseLong(item.getAllow_time());

                            PlayerSource source = new PlayerSource(url, title, progress,
                                    1, 0L, 0L, null, null);
                            videoItem.setData(new VideoCardItem(getThemeDetail().getVideo_cover_image(),
                                    false, source,
                                    null, false, false, null, false));
                            rowChildren.add(videoItem);

                            // Set only once the video card has actually been added.
                            hasSmallVideo = true;
                            break;
                        }
                    }
                }
            }
        }
        // end region

        if (getThemeDetail().getDetail_arr()!=null
                && !getThemeDetail().getDetail_arr().isEmpty()) {
            int index = 0;
            for (Object element :getThemeDetail().getDetail_arr()) {
                int position = index;
                index++;
                // Guards against the counter overflowing past Integer.MAX_VALUE; the index has no
                // other use.
                if (position<0) CollectionsKt.throwIndexOverflow();
                ThemeDetailObject item = (ThemeDetailObject) element;
                // Every detail object gets the flag, including the type "8" one, which also gets
                // its own card here if its position parses.
                item.setHasSmallVideo(hasSmallVideo);

                int[] objectPosition = CommonUtil.INSTANCE.parseFourInts(item.getPosition());
                // An object whose position does not parse gets no card but still keeps the flag.
                if (objectPosition!=null) {
                    CardItem videoItem = new CardItem();

                    videoItem.setWidth(CommonUtil.INSTANCE.scaleWithPadding(objectPosition[2]));
                    videoItem.setHeight(CommonUtil.INSTANCE.scaleWithPadding(objectPosition[3]));
                    videoItem.setX(CommonUtil.INSTANCE.scaleClamped(objectPosition[0]));
                    videoItem.setY(CommonUtil.INSTANCE.scaleClamped(objectPosition[1]));
                    videoItem.setData(item);

                    rowChildren.add(videoItem);
                }
            }
        }

        // The returned list always holds exactly this one row.
        row.setItems(rowChildren);
        result.add(row);

        return result;
    }

    /**
     * Null until the first load has set it; the fragment checks for null.
     */
    public final ThemeDetail getThemeDetail() {
        return this.themeDetail;
    }

    public final void setThemeDetail(ThemeDetail themeDetail) {
        Intrinsics.checkNotNullParameter(themeDetail,"<set-?>");
        this.themeDetail = themeDetail;
    }

    public static final ArrayList videoThemeItemsOf(VideoThemePresenter presenter, VideoThemeData data) {
        return presenter.buildVideoThemeItems(data);
    }

}
