/*
 * Loads a program's detail page and turns the response into the flat list of rows the page view
 * displays. loadDetail records the program id and requests the detail. On success,
 * buildDetailItems stores the program info, fills in the column id when it is blank, and rewrites
 * the shared videos list. It then lays out the header, the player and info row, the episode grid,
 * the teacher and related sections, and the footer. The view is cleared and refilled only after
 * the items are built, so a failed request leaves the current page in place. requestPlayback needs
 * a logged-in user and otherwise opens the login window.
 */
package app.presenter;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.ProgramBaseInfo;
import com.selrito.androidtv.mvp.data.RelatedProgram;
import com.selrito.androidtv.mvp.data.ShowDetailsData;
import com.selrito.androidtv.mvp.data.Video;
import com.selrito.androidtv.ui.fragment.BaseFragment;
import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ViewExtKt;
import app.layout.CardItem;
import app.layout.CardRow;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import log.Logger;
import model.BannerItem;
import item.VideoCardItem;
import item.FooterItem;
import item.HeaderItem;
import model.SpaceItem;
import app.network.DataManager;
import player.PlayerSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds state that buildDetailItems writes and the getters read; a columnId set through
 * setColumnId before a load takes precedence over the program's own column.
 */
public final class DetailPresenter extends BasePresenter {
    /**
     * Filled from the response only when null or blank, so a value already present is kept across
     * loads.
     */
    public String columnId;
    public String programId;
    public ProgramBaseInfo programBaseInfo;
    /**
     * Episodes of the last successful load; the same list instance is cleared and refilled, so
     * anyone holding it through getVideos sees each new load.
     */
    public final ArrayList<Video> videos = new ArrayList<>();

    /**
     * Static bridge that lets the anonymous observer in loadDetail call buildDetailItems.
     */
    public static final ArrayList access$buildDetailItems(DetailPresenter presenter, ShowDetailsData showDetailsData) {
        return presenter.buildDetailItems(showDetailsData);
    }

    /**
     * Sends setProgramFavorite for the program with a flag that is true only when type is 1, and
     * PlayObserver posts the follow-up event with the same type; without a login nothing is sent,
     * and the login window opens only if both the view and its fragment exist.
     */
    public final void requestPlayback(ProgramBaseInfo program, int type) {
        Intrinsics.checkNotNullParameter(program, "program");
        if (CommonUtil.INSTANCE.isLoggedIn()) {
            requestNetworkData(DataManager.instance.setProgramFavorite(program.getId(), program.getColumn_id(), type == 1),
                    new PlayObserver(program, type), null, null, true, true);
        } else {
            PageView view = getView();
            if (view != null) {
                BaseFragment fragment = view.getFragment();
                if (fragment != null) {
                    fragment.showLoginWindow(true, null, null);
                }
            }
        }
    }

    public final String getColumnId() {
        return this.columnId;
    }

    /**
     * The callback runs only after a successful load with sidebar true; on error nothing happens,
     * because the default onError ignores the failure.
     */
    public final void loadDetail(String programID, boolean sidebar, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(programID, "programID");
        // Stored before the request so that buildDetailItems can stamp every video with it.
        this.programId = programID;
        requestNetworkData(DataManager.instance.getProgramDetail(programID), new ApiObserver<ShowDetailsData>() {
            @Override
            public void onNext(ShowDetailsData data) {
                ApiObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onError(Throwable e) {
                ApiObserver.DefaultImpls.onError(this, e);
            }

            @Override
            public void onSuccess(ShowDetailsData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // Items are built before the view is touched, so if building throws, the old page
                // is not cleared.
                ArrayList detailItems = DetailPresenter.access$buildDetailItems(DetailPresenter.this, t);
                PageView view = DetailPresenter.this.getView();
                if (view != null) {
                    // The page is replaced rather than extended: cleared first, then filled with
                    // the new items.
                    view.clear();
                }
                PageView view2 = DetailPresenter.this.getView();
                if (view2 != null) {
                    view2.appendItems(detailItems);
                }
                if (sidebar) {
                    Function0<Unit> function = callback;
                    if (function != null) {
                        function.invoke();
                    }
                }
            }
        }, null, null, true, true);
    }

    /**
     * Null until buildDetailItems has set the program info; the fragment checks for null.
     */
    public final ProgramBaseInfo getProgramBaseInfo() {
        return this.programBaseInfo;
    }

    public final ArrayList<Video> getVideos() {
        return this.videos;
    }

    /**
     * Expects a response whose program info, video list and related list are present; it writes
     * programBaseInfo, columnId and videos as side effects before it builds the rows.
     */
    public final ArrayList<Object> buildDetailItems(ShowDetailsData showDetailsData) {
        ArrayList<Object> items = new ArrayList<>();
        // Set first because every later getProgramBaseInfo call in this method reads this value.
        setProgramBaseInfo(showDetailsData.getProgram_info().getProgram_base_info());
        String str = this.columnId;
        // A null, empty or whitespace-only column id is replaced by the program's column id; any
        // other value is left as it is.
        if (str == null || StringsKt.isBlank(str)) {
            this.columnId = getProgramBaseInfo().getColumn_id();
        }
        Collection<Video> video_list = showDetailsData.getProgram_info().getVideo_list();
        if (!(video_list == null || video_list.isEmpty())) {
            for (Video video : showDetailsData.getProgram_info().getVideo_list()) {
                // From here on, each video carries the program id, the column id and the program
                // name.
                video.setProgramID(this.programId);
                video.setColumnID(getColumnId());
                video.setProgramName(getProgramBaseInfo().getName());
            }
        }
        // Cleared before refilling so that episodes of an earlier program do not remain.
        videos.clear();
        videos.addAll(showDetailsData.getProgram_info().getVideo_list());
        items.add(new HeaderItem(getProgramBaseInfo().getName(), 0, false));
        CommonUtil commonUtil = CommonUtil.INSTANCE;
        items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(40)));
        // Top row: a player cell at x 90 when there are episodes, then the info cell at x 1006 in
        // every case.
        CardRow cardRow = new CardRow(-1, commonUtil.scaleWithPadding(542));
        ArrayList<CardItem> cells = new ArrayList<>();
        if (!showDetailsData.getProgram_info().getVideo_list().isEmpty()) {
            CardItem cell = new CardItem();
            cell.setWidth(commonUtil.scaleWithPadding(862));
            cell.setHeight(-1);
            cell.setX(commonUtil.scaleClamped(90));
            // allow_time is multiplied by 1000, so "30" gives 30000, and zero or less gives -1;
            // the string must parse as a long, or NumberFormatException leaves buildDetailItems.
            long limit = Long.parseLong(getProgramBaseInfo().getAllow_time()) > 0 ? Long.parseLong(getProgramBaseInfo().getAllow_time()) * 1000 : -1L;
            Logger.d("LimitDuration", Intrinsics.stringPlus("\u5c0f\u7a97\u53e3Limit:", Long.valueOf(limit)));
            // The player starts on the first episode, using its url and name and the limit
            // computed above.
            PlayerSource playerSource = new PlayerSource(showDetailsData.getProgram_info().getVideo_list().get(0).getPlay_url(), showDetailsData.getProgram_info().getVideo_list().get(0).getName(), limit, 1, 0L, 0L, showDetailsData.getProgram_info().getVideo_list().get(0), null);
            // The card is flagged new when is_new is "1" and bought when is_buy is 1; the pay type
            // is passed through as it is.
            cell.setData(new VideoCardItem(getProgramBaseInfo().getImage_hori(), false, playerSource, null, false, Intrinsics.areEqual(getProgramBaseInfo().is_new(), "1"), getProgramBaseInfo().getPay_type(), getProgramBaseInfo().is_buy() == 1));
            cells.add(cell);
        }
        CardItem infoCell = new CardItem();
        infoCell.setWidth(commonUtil.scaleToScreen(880));
        infoCell.setHeight(-1);
        infoCell.setX(commonUtil.scaleToScreen(1006));
        infoCell.setY(commonUtil.scaleToScreen(0));
        ProgramBaseInfo program_base_info = showDetailsData.getProgram_info().getProgram_base_info();
        // The info cell's data takes the buy, favorite and good flags from the stored program
        // info.
        program_base_info.set_buy(getProgramBaseInfo().is_buy());
        program_base_info.set_favorite(getProgramBaseInfo().is_favorite());
        program_base_info.set_good(getProgramBaseInfo().is_good());
        infoCell.setData(program_base_info);
        cells.add(infoCell);
        cardRow.setItems(cells);
        items.add(cardRow);
        // The episode banner and grid are added only when there are episodes; the banner text
        // includes the episode count.
        if (!showDetailsData.getProgram_info().getVideo_list().isEmpty()) {
            items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(84)));
            items.add(new BannerItem(Integer.valueOf(R.drawable.ic_video_tip),
                    "\u9009\u96c6\u64ad\u653e \u4e28 \u5171" + showDetailsData.getProgram_info().getVideo_list().size() + "\u96c6",
                    0, 0, 0));
            items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(36)));
            int rowIndex = 0;
            // two episodes per row
            for (Object obj : ViewExtKt.chunked(showDetailsData.getProgram_info().getVideo_list(), 2)) {
                // Index overflow guard: rowIndex can go negative only by wrapping past
                // Integer.MAX_VALUE rows.
                int nextRowIndex = rowIndex + 1;
                if (rowIndex < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                List list = (List) obj;
                CardRow episodeRow = new CardRow(-1, commonUtil.scaleWithPadding(210));
                ArrayList<CardItem> episodeCells = new ArrayList<>();
                // The episode index runs across rows: row 0 holds episodes 0 and 1, and row 2
                // holds episodes 4 and 5.
                int episode = rowIndex * 2;
                // Before scaling, the two cells sit at x 90 and x 983 (90 + 893).
                int x = 90;
                for (Object obj2 : list) {
                    CardItem episodeCell = new CardItem();
                    episodeCell.setWidth(commonUtil.scaleWithPadding(848));
                    episodeCell.setHeight(commonUtil.scaleWithPadding(210));
                    episodeCell.setX(commonUtil.scaleClamped(x));
                    Video video = (Video) obj2;
                    // the first episode starts selected
                    if (episode == 0) {
                        // The free label shows only when the program is not bought, pay_type is
                        // "0" and allow_time is at least 9999; this parse uses int, so a value
                        // beyond int range throws here.
                        if (getProgramBaseInfo().is_buy() != 1 && Intrinsics.areEqual(getProgramBaseInfo().getPay_type(), "0")) {
                            video.setDisPlayFreeLabel(Integer.parseInt(getProgramBaseInfo().getAllow_time()) >= 9999);
                        } else {
                            video.setDisPlayFreeLabel(false);
                        }
                        video.setSelect(true);
                    }
                    // An index below 9 gets a 0 before its number, so index 8 shows 09 and index 9
                    // shows 10.
                    video.setPosition(episode < 9 ? "\u7b2c0" + (episode + 1) + "\u96c6\uff1a"
                            : "\u7b2c" + (episode + 1) + "\u96c6\uff1a");
                    video.setEpisode(episode);
                    // A new id is taken from EventBus on every build, so a video's tag changes
                    // with each load.
                    video.setRxTag(EventBus.Companion.getInstance().newUniqueId());
                    String video_img = video.getVideo_img();
                    // A null or blank episode image falls back to the program's horizontal image.
                    if (video_img == null || StringsKt.isBlank(video_img)) {
                        video.setVideo_img(getProgramBaseInfo().getImage_hori());
                    }
                    episodeCell.setData(video);
                    episodeCells.add(episodeCell);
                    x += 893;
                    episode++;
                }
                episodeRow.setItems(episodeCells);
                items.add(episodeRow);
                items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(45)));
                rowIndex = nextRowIndex;
            }
        }
        items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(35)));
        // The teacher row is added only when teacher info exists and its id is non-empty.
        if (showDetailsData.getTeacher_info() != null && showDetailsData.getTeacher_info().getId().length() > 0) {
            items.add(new BannerItem(Integer.valueOf(R.drawable.ic_introduce), commonUtil.getStringRes(R.string.fragment_detail_teacher_title), 0, 0, 0));
            items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(36)));
            CardRow teacherRow = new CardRow(-1, commonUtil.scaleWithPadding(380));
            ArrayList<CardItem> teacherCells = new ArrayList<>();
            CardItem teacherCell = new CardItem();
            teacherCell.setWidth(commonUtil.scaleWithPadding(1740));
            teacherCell.setHeight(-1);
            teacherCell.setData(showDetailsData.getTeacher_info());
            teacherCell.setX(commonUtil.scaleClamped(90));
            teacherCells.add(teacherCell);
            teacherRow.setItems(teacherCells);
            items.add(teacherRow);
        }
        // All related programs go in one row, however many there are, at x 90, 447, 804 and so on.
        if (!showDetailsData.getProgram_info().getRelated_program_list().isEmpty()) {
            items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(81)));
            items.add(new BannerItem(Integer.valueOf(R.drawable.ic_relative), commonUtil.getStringRes(R.string.item_search_related_title), 0, 0, 0));
            items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(43)));
            CardRow relatedRow = new CardRow(-1, commonUtil.scaleWithPadding(499));
            ArrayList<CardItem> relatedCells = new ArrayList<>();
            int x = 90;
            for (RelatedProgram relatedProgram : showDetailsData.getProgram_info().getRelated_program_list()) {
                CardItem relatedCell = new CardItem();
                relatedCell.setWidth(commonUtil.scaleWithPadding(312));
                relatedCell.setHeight(-1);
                relatedCell.setX(commonUtil.scaleClamped(x));
                relatedCell.setData(relatedProgram);
                x += 357;
                relatedCells.add(relatedCell);
            }
            relatedRow.setItems(relatedCells);
            items.add(relatedRow);
        }
        // The footer joins a string resource with the program name.
        items.add(new FooterItem(Intrinsics.stringPlus(CommonUtil.INSTANCE.getStringRes(R.string.footer_last_title), getProgramBaseInfo().getName())));
        return items;
    }

    public final void setColumnId(String str) {
        this.columnId = str;
    }

    public final void setProgramBaseInfo(ProgramBaseInfo programBaseInfo) {
        // Null is rejected, so once set, programBaseInfo cannot become null through this setter.
        Intrinsics.checkNotNullParameter(programBaseInfo, "<set-?>");
        this.programBaseInfo = programBaseInfo;
    }
}
