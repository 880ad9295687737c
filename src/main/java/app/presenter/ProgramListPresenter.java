/*
 * Builds the card layout for one column's program list page and keeps it in step when the user
 * switches child labels. loadPrograms requests the column data with a per-column cache key. On
 * success, buildProgramListOf lays out the header or top spacer, the recommend row, the label row
 * and the selected label's programs, and indexes every program by child id into programsByChildId.
 * selectChildLabel then reuses that map through buildProgramItems to append another label's
 * programs without a new request. While firstLoad holds, rows are counted up to the focused
 * program so the load callback can post a FocusRowEvent.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.ChildLabel;
import com.selrito.androidtv.mvp.data.Program;
import com.selrito.androidtv.mvp.data.ProgramListData;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;

import app.channel.ColumnIdHelper;
import app.common.CommonUtil;
import app.common.EventBus;
import app.event.ChildLabelChangedEvent;
import model.FocusRowEvent;
import item.FooterItem;
import item.HeaderItem;
import model.SpaceItem;
import item.VideoCardItem;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import app.layout.CardItem;
import app.layout.CardRow;
import log.Logger;
import app.network.DataManager;
import player.PlayerSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public final class ProgramListPresenter extends BasePresenter {
    /**
     * Column id sent with the program-list request. It also feeds the cache key, the event tags on
     * recommends and programs, and the footer text, and it is parsed as an integer for the
     * fragment focus index.
     */
    public String columnId = "";
    /**
     * Adapter position where program items start; selectChildLabel uses it. With both a recommend
     * row and a label row present, buildProgramListOf emits 5 leading items when fromStart (no
     * header) and 6 otherwise.
     */
    public int pageSize = 6;
    /**
     * Stays true until the focused program is laid out or the first successful load ends. While
     * true, buildProgramItems flags the focused program for entry focus and counts rows.
     */
    public boolean firstLoad = true;
    /**
     * Programs per child id, rebuilt on every buildProgramListOf call and read by
     * buildProgramItems.
     */
    public final HashMap<String, ArrayList<Program>> programsByChildId = new HashMap<>();
    /**
     * Rows laid out during the first load, up to and including the focused program's row; nothing
     * here resets it.
     */
    public int rowCount;
    /**
     * Currently selected label; selectChildLabel dereferences it, so buildProgramListOf must have
     * set it first.
     */
    public ChildLabel lastChildLabel;
    public String selectedChildId;
    public String focusedProgramId;
    public VideoCardItem recommendItem;

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setFocusedProgramId(String programId) {
        this.focusedProgramId = programId;
    }

    /**
     * 切换选中的子栏目标签，并刷新对应的节目列表
     */
    public void selectChildLabel(ChildLabel newLabel) {

        // Reselecting the current label does nothing, so no event or refresh fires.
        if (newLabel.equals(lastChildLabel)) {
            return;
        }
        lastChildLabel.setFocus_column(false);

        newLabel.setFocus_column(true);
        {
            // Listeners receive both the old and the new label so each can update its focus state.
            EventBus.Companion.getInstance().post(new ChildLabelChangedEvent(lastChildLabel, newLabel));
        }

        // The refresh starts at pageSize and spans the old label's program count plus one; with no
        // programs for that label, only one item is refreshed.
        ArrayList<Program> programs = programsByChildId.get(lastChildLabel.getChild_id());
        if (programs == null || programs.isEmpty()) {
            PageView emptyView = getView();
            if (emptyView != null) {
                emptyView.notifyItemRangeChanged(pageSize, 1);
            }
        } else {
            PageView rangeView = getView();
            if (rangeView != null) {
                rangeView.notifyItemRangeChanged(pageSize, programs.size() + 1);
            }
        }

        PageView view = getView();
        if (view != null) {
            // The new label's rows come from the cached map, with no network request.
            view.appendItems(buildProgramItems(newLabel.getChild_id()));
        }
        // Stored so that the next switch clears the focus on this label.
        lastChildLabel = newLabel;
    }

    /**
     * 构建或生成CardRow
     */
    public ArrayList<Object> buildProgramItems(String childId) {
        // Returns an empty list, without a footer, when the child id has no programs.
        ArrayList<Object> childItems = new ArrayList<>();
        ArrayList<Program> programList = programsByChildId.get(childId);
        if (programList == null || programList.isEmpty()) {
            return childItems;
        }
        int listIndex = 0;
        // Left x of the next card in design units; it resets at each new row and advances by the
        // card width plus a 45 gap.
        int startX = 90;
        ArrayList<CardItem> cards = new ArrayList<>();

        for (Program program : programList) {
            // Only the first three programs, which form the first row, get the sub-column focus
            // flag set here; the others keep whatever value they already had.
            if (listIndex <= 2) {
                program.set_focus_sub_column(true);
            }
            //初次加载时，标记需要获得焦点的节目
            program.set_program_list_enter_focus(firstLoad && Objects.equals(program.getProgram_id(), focusedProgramId));

            int cardWidth, cardHeight;
            // The layout repeats every 14 programs: slots 0–8 are 550×390 cards (horit) in three
            // rows of three, and slots 9–13 are 312×499 cards in one row of five. For example,
            // listIndex 16 is slot 2, a 550-wide card in the first row of the second block.
            if (listIndex % 14 < 9) {
                cardWidth = 550;
                cardHeight = 390;
                program.set_horit(true);

            } else {
                cardWidth = 312;
                cardHeight = 499;
                program.set_horit(false);

            }

            // Slots 0, 3, 6 and 9 open a CardRow as tall as their cards; the following cards of
            // that row are added through the shared cards reference.
            if (listIndex % 14 == 0 || listIndex % 14 == 3 || listIndex % 14 == 6 || listIndex % 14 == 9) {
                CardRow cardRow = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(cardHeight));
                cards = new ArrayList<>();
                cardRow.setItems(cards);
                childItems.add(cardRow);
                if (firstLoad) {
                    // Only rows opened while firstLoad is true are counted, so counting stops
                    // after the focused program's row.
                    ++rowCount;
                }
                startX = 90;
            }

            if (Objects.equals(program.getProgram_id(), focusedProgramId)) {
                // Cleared only after this program's row has been counted and its enter-focus flag
                // set above.
                firstLoad = false;
            }

            CardItem cardItem = new CardItem();
            cardItem.setWidth(CommonUtil.INSTANCE.scaleWithPadding(cardWidth));
            cardItem.setHeight(CommonUtil.INSTANCE.scaleWithPadding(cardHeight));
            // Unscaled x values are 90, 685 and 1280 in a 550 row, and 90, 447, 804, 1161 and 1518
            // in the 312 row.
            cardItem.setX(CommonUtil.INSTANCE.scaleClamped(startX));
            cardItem.setData(program);
            cards.add(cardItem);

            startX += cardWidth + 45;

            if (listIndex % 14 == 0 || listIndex % 14 == 3 || listIndex % 14 == 6 || listIndex % 14 == 9) {
                // A 45 gap follows each opened row unless that row's first card is the last
                // program. The spacer comes after the CardRow in childItems, so it separates this
                // row from whatever follows.
                if (listIndex != programList.size() - 1) {
                    SpaceItem spaceItem = new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(45));
                    childItems.add(spaceItem);

                }
            }
            ++listIndex;
        }
        childItems.add(new FooterItem(ColumnIdHelper.INSTANCE.getFooterText(columnId)));
        return childItems;
    }

    /**
     * 加载节目列表数据
     */
    public void loadPrograms(boolean fromStart, Function1<? super VideoCardItem, Unit> callback) {
        // Drops to 5 because a fromStart page has no header item.
        if (fromStart) {
            pageSize = 5;
        }
        ApiObserver<ProgramListData> observer = new ApiObserver<ProgramListData>() {
            @Override
            public void onNext(ProgramListData programListData) {
                ApiObserver.DefaultImpls.onNext(this, programListData);
            }

            @Override
            public void onSuccess(ProgramListData programListData) {
                PageView view = getView();
                if (view != null) {
                    view.appendItems(buildProgramListOf(programListData, fromStart));
                }
                // Fires only if the focused program was reached during the build, which cleared
                // firstLoad, and at least one row was counted. For example, a focused program in
                // the second row gives rowCount 2 and FocusRowEvent(4, false).
                if (rowCount > 0 && !firstLoad) {
                    EventBus.Companion.getInstance().post(new FocusRowEvent(rowCount + 2, false));
                }
                // Later builds no longer flag entry focus or count rows.
                firstLoad = false;
                VideoCardItem cardItem = recommendItem;
                // The callback receives the video recommend built from this response, if any.
                if (cardItem != null && callback != null) {
                    callback.invoke(cardItem);
                }
            }

            @Override
            public void onError(Throwable e) {
                ApiObserver.DefaultImpls.onError(this, e);
            }
        };
        Class<ProgramListData> clazz = ProgramListData.class;
        String cacheKey = "PersonListData_" + columnId;
        // 掩码 48：最后两个参数取默认值
        requestNetworkData(DataManager.instance.getProgramList(this.columnId), observer, cacheKey, clazz, true, true);
    }

    /**
     * 构建栏目列表页：标题、推荐位、子栏目标签和节目列表
     */
    public ArrayList<Object> buildProgramListOf(ProgramListData data, boolean fromStart) {

        // columnId must be decimal integer text, because Integer.valueOf throws
        // NumberFormatException otherwise.
        ProgramListFragment.Companion.setFocusIndex(Integer.valueOf(columnId).intValue());
        ArrayList<Object> returnData = new ArrayList<>();
        // Only a video card of this build may autoplay.
        recommendItem = null;

        SpaceItem toolbarSpaceItem;
        // A fromStart page gets a top spacer sized from the screen page size. Other pages instead
        // get a header with the column name followed by a 48 spacer.
        if (fromStart) {
            toolbarSpaceItem = new SpaceItem(-1, CommonUtil.INSTANCE.scaleToScreen(CommonUtil.INSTANCE.getPageSize()));
        } else {

            HeaderItem headerItem = new HeaderItem(data.getColumn_name(), 1, false);
            returnData.add(headerItem);
            toolbarSpaceItem = new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(48));
        }
        returnData.add(toolbarSpaceItem);

        if (!data.getRecommend_list().isEmpty()) {
            ArrayList<CardItem> recommendList1 = new ArrayList<>();
            CardRow cardRow = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(488));

            for (Recommend recommend : data.getRecommend_list()) {
                recommend.setUmeng_event("programList_" + columnId + "_rec");

                // The four ints are read as x, y, width and height in design units; a recommend
                // whose coordinates cannot be parsed is skipped.
                int[] posList = CommonUtil.INSTANCE.parseFourInts(recommend.getCoordinate_position());
                if (posList == null) {
                    continue;
                }
                // A bottom edge (y plus height) of at least 478 sets sub-column focus. For
                // example, y 300 with height 180 gives 480, true, while y 0 with height 390 gives
                // 390, false.
                recommend.set_focus_sub_column(posList[1] + posList[3] >= 478);

                CardItem cardItem = new CardItem();
                cardItem.setWidth(CommonUtil.INSTANCE.scaleWithPadding(posList[2]));
                cardItem.setHeight(CommonUtil.INSTANCE.scaleWithPadding(posList[3]));
                cardItem.setX(CommonUtil.INSTANCE.scaleClamped(posList[0]));
                cardItem.setY(CommonUtil.INSTANCE.scaleClamped(posList[1]));

                // A non-blank video URL wraps the recommend in a VideoCardItem. When several
                // recommends have videos, recommendItem ends up holding the last one in list
                // order.
                if (!StringsKt.isBlank(recommend.getVideo_url())) {
                    PlayerSource playerSource = new PlayerSource(recommend.getVideo_url(), recommend.getItem_name(), 0L, 0, 0L, 0L, null, null);
                    VideoCardItem recommendItem = new VideoCardItem(recommend.getItem_img(), true, playerSource, recommend, false, false, null, false);
                    this.recommendItem = recommendItem;
                    recommendItem.setFocusSubColumn(recommend.is_focus_sub_column());

                    cardItem.setData(recommendItem);

                } else {
                    cardItem.setData(recommend);
                }

                recommendList1.add(cardItem);
            }
            cardRow.setItems(recommendList1);
            returnData.add(cardRow);
        }

        returnData.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(45)));

        if (!data.getChild_label_list().isEmpty()) {

            // The first label is the default selection; the loop replaces it with the label whose
            // id equals selectedChildId.
            lastChildLabel = data.getChild_label_list().get(0);

            // The label row is a 90-wide leading spacer cell, then a 253-wide cell for each label,
            // each followed by a 45-wide spacer cell.
            CardRow childSection = new CardRow(-2, CommonUtil.INSTANCE.scaleWithPadding(120));

            ArrayList<CardItem> cells = new ArrayList<>();

            CardItem firstCell = new CardItem();

            firstCell.setViewType(-1);
            firstCell.setWidth(CommonUtil.INSTANCE.scaleInnerWidth(90));
            firstCell.setData(new SpaceItem(-1, -1));
            cells.add(firstCell);
            int xIndex = 0;
            for (ChildLabel label : data.getChild_label_list()) {
                int i = xIndex + 1;
                if (xIndex < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                if (Objects.equals(label.getChild_id(), getSelectedChildId())) {
                    lastChildLabel = label;
                }

                CardItem childCell = new CardItem();
                childCell.setViewType(-1);
                childCell.setWidth(CommonUtil.INSTANCE.scaleWithPadding(253));
                childCell.setData(label);
                cells.add(childCell);

                CardItem spaceCell = new CardItem();
                spaceCell.setViewType(-1);
                spaceCell.setWidth(CommonUtil.INSTANCE.scaleInnerWidth(45));
                spaceCell.setData(new SpaceItem(-1, -1));
                cells.add(spaceCell);

                xIndex = i;
            }

            // More than six labels adds one trailing 45-wide cell scaled to the screen.
            if (data.getChild_label_list().size() > 6) {
                CardItem moreCell = new CardItem();
                moreCell.setViewType(-1);
                moreCell.setWidth(CommonUtil.INSTANCE.scaleToScreen(45));
                moreCell.setData(new SpaceItem(-1, -1));
                cells.add(moreCell);
            }

            childSection.setItems(cells);
            returnData.add(childSection);
        }

        returnData.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(45)));

        // Cleared on each build, so ids from an earlier response do not survive.
        programsByChildId.clear();
        if (!data.getProgram_list().isEmpty()) {
            // The first label's entry gets a copy of the full list. Each program is also added
            // under every non-empty id in its semicolon-separated child_ids; for example, "12;15;"
            // adds it to 12 and 15 and skips the trailing empty piece.
            programsByChildId.put(data.getChild_label_list().get(0).getChild_id(), new ArrayList<>(data.getProgram_list()));

            for (Program program : data.getProgram_list()) {
                program.setFrom_column_id(this.columnId);
                program.setUmeng_event("programList_" + columnId + "_program");

                Iterator<String> iterator = StringsKt.split(program.getChild_ids(), new String[]{";"}, false, 0).iterator();

                while (iterator.hasNext()) {

                    String childId = iterator.next();
                    if (childId.length() <= 0) {
                        continue;
                    }

                    ArrayList<Program> childPrograms = programsByChildId.get(childId);
                    // A missing or empty list is replaced with a fresh one before the program is
                    // added.
                    if (childPrograms == null || childPrograms.isEmpty()) {
                        childPrograms = new ArrayList<>();
                        programsByChildId.put(childId, childPrograms);
                    }

                    childPrograms.add(program);
                }
            }

            Logger.log("programMap::" + programsByChildId);
        }

        // lastChildLabel must be set by this point, from the label list above or from an earlier
        // build. Its child id must be integer text for the focus index.
        lastChildLabel.setFocus_column(true);
        ProgramListFragment.Companion.setFocusIndex(Integer.valueOf(lastChildLabel.getChild_id()).intValue());

        // The selected label's programs come last, after the third spacer.
        Collection<? extends Object> programs = buildProgramItems(lastChildLabel.getChild_id());

        if (!programs.isEmpty()) {
            returnData.addAll(programs);
        }

        return returnData;

    }

    public String getSelectedChildId() {
        return selectedChildId;
    }

    public void setSelectedChildId(String str) {
        this.selectedChildId = str;
    }

}
