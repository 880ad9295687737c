/*
 * Builds and refreshes a personal page: loadPersonData fetches a PersonData, stores it in
 * personData and, on the first load, appends the whole item list from buildPageItems. While
 * building that list, buildPageItems records where each data-backed row sits in sectionPositions.
 * Later loads and showPersonData go through refreshSections, which rebuilds only those rows at the
 * recorded positions. Each build method turns one part of PersonData into a single CardRow of
 * fixed-size cards laid out left to right, or into a single EmptyItem when its list is empty.
 * signIn, showSignActivityDialog and checkAppUpdate send requests or open dialogs, update the
 * cached person data and post point events on the EventBus.
 */
package app.presenter;

import com.blankj.utilcode.util.AppUtils;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.AppUpdateData;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.FavoriteTeacher;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.mvp.data.PersonData;
import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.mvp.data.SignInData;
import com.selrito.androidtv.mvp.data.SignInLocalData;

import app.layout.CardItem;
import app.layout.CardRow;

import app.common.CommonUtil;
import app.common.DialogManager;
import app.common.EventBus;
import app.common.Navigator;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import model.BannerItem;
import app.model.ClickableItem;
import model.EmptyItem;
import item.FooterItem;
import model.IconItem;
import model.PointsChangedEvent;
import event.PointEvent;
import model.SpaceItem;

import log.Logger;

import app.network.DataManager;

import app.storage.AccountStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MinePresenter extends BasePresenter {
    /**
     * Only key used in dataCache; cachePersonData writes under it and getCachedData reads it.
     */
    private static final String KEY_PERSON_DATA = "PersonData";

    static {
        new Companion(null);
    }

    /**
     * Latest person data, set by a successful loadPersonData or by showPersonData; while it is
     * null, signIn skips both sign checks and goes straight to page navigation.
     */
    private PersonData personData;
    /**
     * Holds at most one entry: the PersonData last passed to cachePersonData.
     */
    private final HashMap<String, Object> dataCache = new HashMap<>();

    private final ArrayList<Object> menuItems;

    {
        // Fixed menu shown as the last card row of the page, in this order; the fifth entry is an
        // IconItem and the rest are ClickableItems, and buildPageItems places them at x 90, 388,
        // 686, 984, 1282 and 1580 before scaling.
        menuItems = new ArrayList<>();
        menuItems.add(new ClickableItem(15, null, R.drawable.ic_banguize, null, null));
        menuItems.add(new ClickableItem(14, null, R.drawable.ic_teenmode, null, null));
        menuItems.add(new ClickableItem(-3, null, R.drawable.ic_quit, null, null));
        menuItems.add(new ClickableItem(-4, null, R.drawable.ic_version, null, null));
        menuItems.add(new IconItem(-5, null, R.drawable.ic_signactivity, null, null));
        menuItems.add(new ClickableItem(-6, null, R.drawable.ic_feedback, null, null));
    }
    /**
     * Maps a section name to the index of its row in the list last built by buildPageItems; it
     * stays empty until that runs, and refreshSections skips any name missing here.
     */
    private final HashMap<String, Integer> sectionPositions = new HashMap<>();


    /**
     * Ignores null and anything that is not a PersonData and replaces any earlier cached value, so
     * the cache holds nothing of another type.
     */
    public final void cachePersonData(Object person) {
        if (person == null) return;
        if (person instanceof PersonData) {
            dataCache.put(KEY_PERSON_DATA, person);
        }
    }

    /**
     * Fills in omitted arguments: when bit 2 of mask is set, the callback is replaced by null,
     * while isFirst is always passed through; the last parameter is not read.
     */
    public static void loadPersonData$default(MinePresenter presenter, boolean isFirst, Function0<Unit> callback, int mask, Object unused) {
        if ((mask & 2) != 0) {
            callback = null;
        }
        presenter.loadPersonData(isFirst, callback);
    }

    /**
     * Always returns exactly one element, which refreshSections relies on when it rebuilds a
     * section by position; favoriteList must not be null, since isEmpty is called on it.
     */
    public final ArrayList<Object> buildFavoriteItems(final List<Favorite> favoriteList) {
        ArrayList<Object> items = new ArrayList<>();

        if (!favoriteList.isEmpty()) {
            CardRow favoriteRow = new CardRow(
                    -1,
                    CommonUtil.INSTANCE.scaleWithPadding(499)
            );
            // Card x positions start at 90 and step by 357 before scaling, so three favorites land
            // at 90, 447 and 804; the card width of 312 leaves a gap of 45 between cards.
            int offset = 90;
            ArrayList<CardItem> cards = new ArrayList<>();

            for (var favorite : favoriteList) {
                CardItem card = new CardItem();
                card.setWidth(CommonUtil.INSTANCE.scaleWithPadding(312));
                card.setHeight(-1);
                card.setX(CommonUtil.INSTANCE.scaleClamped(offset));
                card.setData(favorite);
                cards.add(card);
                offset += 357;
            }
            favoriteRow.setItems(cards);
            items.add(favoriteRow);
        } else {
            // EmptyItem(1) takes the row's place when there are no favorites; buildPlayItems uses
            // the same value, while the teacher and classmate sections use 3.
            items.add(new EmptyItem(1));
        }
        return items;
    }

    /**
     * Same one-element result and layout as buildFavoriteItems (row height 499, card width 312,
     * step 357), filled with play entries; playList must not be null.
     */
    public final ArrayList<Object> buildPlayItems(List<Play> playList) {
        ArrayList<Object> items = new ArrayList<>();

        if (!playList.isEmpty()) {
            CardRow playRow = new CardRow(
                    -1,
                    CommonUtil.INSTANCE.scaleWithPadding(499)
            );

            ArrayList<CardItem> cards = new ArrayList<>();

            int offset = 90;

            for (var play : playList) {
                CardItem card = new CardItem();
                card.setWidth(CommonUtil.INSTANCE.scaleWithPadding(312));
                card.setHeight(-1);
                card.setX(CommonUtil.INSTANCE.scaleClamped(offset));
                card.setData(play);
                cards.add(card);

                offset += 357;
            }

            playRow.setItems(cards);
            items.add(playRow);
        } else {
            items.add(new EmptyItem(1));
        }
        return items;
    }

    /**
     * Shows at most the first four classmates in a shorter row (height 288) of wider cards (width
     * 401), and returns a single element like the other builders.
     */
    public final ArrayList<Object> buildFocusUserItems(List<CommonInterest> focusUserList) {
        ArrayList<Object> items = new ArrayList<>();

        Object focusUserContent;
        if (!focusUserList.isEmpty()) {
            CardRow userRow = new CardRow(
                    -1,
                    CommonUtil.INSTANCE.scaleWithPadding(288)
            );

            ArrayList<CardItem> cards = new ArrayList<>();
            focusUserContent = userRow;
            int offset = 90;


            // subList returns a view of the caller's list, so the cards refer to the same
            // CommonInterest objects the caller holds.
            List<CommonInterest> displayList =
                    focusUserList.size() >= 4
                            ? focusUserList.subList(0, 4)
                            : focusUserList;

            int index = 0;
            for (CommonInterest item : displayList) {
                CardItem card = new CardItem();
                // Sets the event name on the caller's own objects, so the change stays on them
                // after this call returns.
                item.setUmeng_event("person_classmate");
                card.setWidth(CommonUtil.INSTANCE.scaleWithPadding(401));
                card.setHeight(-1);
                card.setX(CommonUtil.INSTANCE.scaleClamped(offset));

                Object data = item;
                // An entry whose id is the string "0" is not shown as a user; its card instead
                // gets a ClickableItem built with -8 and that entry's head portrait.
                boolean valid = Intrinsics.areEqual(item.getId(), "0");
                if (valid) {
                    data = new ClickableItem(-8, item.getHead_portrait(), 0, null, null);
                }
                card.setData(data);

                // The step is 448 except after the second card, where it is 447, which gives x 90,
                // 538, 985 and 1433 for four cards before scaling.
                offset += index == 1 ? 447 : 448;
                cards.add(card);
                index++;
            }

            userRow.setItems(cards);
        } else {
            focusUserContent = new EmptyItem(3);
        }

        items.add(focusUserContent);
        return items;
    }

    /**
     * Same layout as buildFavoriteItems but in a row of height 427, with EmptyItem(3) when
     * teacherList is empty; the list must not be null.
     */
    public final ArrayList<Object> buildFavoriteTeacherItems(final List<FavoriteTeacher> teacherList) {
        ArrayList<Object> items = new ArrayList<>();

        if (!teacherList.isEmpty()) {
            CardRow teacherRow = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(427));

            ArrayList<CardItem> cards = new ArrayList<>();

            int offset = 90;


            for (var teacher : teacherList) {
                CardItem card = new CardItem();
                card.setWidth(CommonUtil.INSTANCE.scaleWithPadding(312));
                card.setHeight(-1);
                card.setX(CommonUtil.INSTANCE.scaleClamped(offset));
                card.setData(teacher);
                cards.add(card);
                offset += 357;
            }

            teacherRow.setItems(cards);
            items.add(teacherRow);
        } else {
            items.add(new EmptyItem(3));
        }
        return items;
    }

    /**
     * Always returns one row of four cards: the user card, two stacked counters and a settings
     * entry. personData must not be null even when logged out, because the counters read it in
     * every case.
     */
    public final ArrayList<Object> buildUserInfoItems(final PersonData personData) {
        ArrayList<Object> items = new ArrayList<>();

        CardRow infoRow = new CardRow(
                -1,
                CommonUtil.INSTANCE.scaleWithPadding(433)
        );
        ArrayList<CardItem> cards = new ArrayList<>();

        CardItem userCard = new CardItem();
        userCard.setWidth(CommonUtil.INSTANCE.scaleWithPadding(900));
        userCard.setHeight(-1);
        userCard.setX(CommonUtil.INSTANCE.scaleClamped(90));
        // When not logged in, the card holds a LoginData with both fields null instead of the
        // person's user_info.
        userCard.setData(
                CommonUtil.INSTANCE.isLoggedIn()
                        ? personData.getUser_info()
                        : new LoginData(null, null)
        );

        cards.add(userCard);
        CardItem pointCard = new CardItem();
        pointCard.setWidth(CommonUtil.INSTANCE.scaleWithPadding(438));
        pointCard.setHeight(CommonUtil.INSTANCE.scaleWithPadding(194));
        // Both counter cards share x 1035 and size 438 by 194; the second is moved down by y 239,
        // so they stack, and both carry is_sign.
        pointCard.setX(CommonUtil.INSTANCE.scaleClamped(1035));
        pointCard.setData(
                new SignInLocalData(
                        -2,
                        personData.getCurrent_point(),
                        personData.is_sign()
                )
        );
        cards.add(pointCard);

        CardItem cardItem2 = new CardItem();
        cardItem2.setWidth(CommonUtil.INSTANCE.scaleWithPadding(438));
        cardItem2.setHeight(CommonUtil.INSTANCE.scaleWithPadding(194));
        cardItem2.setX(CommonUtil.INSTANCE.scaleClamped(1035));
        cardItem2.setY(CommonUtil.INSTANCE.scaleToScreen(239));
        // The lower counter carries card_count with 17, where the upper one carries current_point
        // with -2.
        cardItem2.setData(
                new SignInLocalData(
                        17,
                        personData.getCard_count(),
                        personData.is_sign()
                )
        );
        cards.add(cardItem2);

        CardItem cardItem3 = new CardItem();
        cardItem3.setWidth(CommonUtil.INSTANCE.scaleWithPadding(312));
        cardItem3.setHeight(-1);
        // The settings entry sits right of the counters at x 1518 and spans the row height, as the
        // user card does.
        cardItem3.setX(CommonUtil.INSTANCE.scaleClamped(1518));
        cardItem3.setY(CommonUtil.INSTANCE.scaleClamped(0));
        cardItem3.setData(
                new ClickableItem(
                        -1,
                        null,
                        R.drawable.ic_setting,
                        null,
                        null)
        );
        cards.add(cardItem3);

        infoRow.setItems(cards);
        items.add(infoRow);
        return items;
    }

    /**
     * Requests the personal page info, and a successful reply updates the account store,
     * personData and the page. With isFirst the whole page is appended and callback runs
     * afterwards; otherwise the existing rows are refreshed and callback is not called.
     */
    public final void loadPersonData(final boolean isFirst, final Function0<Unit> callback) {
        requestNetworkData(DataManager.instance.getPersonalPageInfo(),
                new ApiObserver<PersonData>() {

                    @Override
                    public void onNext(PersonData data) {
                        ApiObserver.DefaultImpls.onNext(this, data);
                    }

                    @Override
                    public void onSuccess(PersonData t) {
                        // Copies user name, nickname and points into the account store; the
                        // context is null when no view is attached, and user_info must not be null
                        // here.
                        AccountStore.Companion.getInstance(
                                getView() == null ? null : getView().getContext()
                        ).setAccount(t.getUser_info().getUser_name());

                        AccountStore.Companion.getInstance(
                                getView() == null ? null : getView().getContext()
                        ).setNickname(t.getUser_info().getNick_name());

                        AccountStore.Companion.getInstance(
                                getView() == null ? null : getView().getContext()
                        ).setPoints(t.getCurrent_point());

                        // signIn and the dialog callbacks read this field later, so it must hold
                        // the newest reply.
                        personData = t;

                        Logger.log("PersonFirst", String.valueOf(isFirst));

                        if (isFirst) {
                            PageView view = getView();
                            if (view != null) {
                                // buildPageItems also fills sectionPositions; a non-first load
                                // that arrives before any first load has built the page finds no
                                // positions and refreshes nothing.
                                view.appendItems(
                                        buildPageItems(t)
                                );
                            }
                            if (callback != null) {
                                // Runs even when no view was attached to append the page to.
                                callback.invoke();
                            }
                        } else {
                            refreshSections(t);
                        }

                        // Posted on every successful load, with true when is_sign is 0 and false
                        // otherwise.
                        EventBus.Companion
                                .getInstance()
                                .post(
                                        new PointEvent(
                                                3,
                                                t.is_sign() == 0
                                        )
                                );
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiObserver.DefaultImpls.onError(this, e);
                    }
                },
                "PersonData",
                PersonData.class, true, true);
    }

    /**
     * Returns the whole page in a fixed order and records in sectionPositions the index of each
     * data row it adds. Every builder adds exactly one element, so the list has 23 items and the
     * rows sit at info 1, history 5, class_collection 9, teacher_collection 13 and
     * student_collection 17. These indices count from the start of this list, so refreshSections
     * matches the view only when this page begins the view's contents.
     */
    public final ArrayList<Object> buildPageItems(PersonData personData) {
        ArrayList<Object> items = new ArrayList<>();

        Integer bannerIcon = R.drawable.ic_title_icon;

        // A leading space whose height comes from the page size, so the info row follows at index
        // 1.
        items.add(
                new SpaceItem(
                        -1,
                        CommonUtil.INSTANCE.scaleToScreen(CommonUtil.INSTANCE.getPageSize())
                )
        );

        // Each position is recorded just before its addAll, so the value is the index that the
        // section's single row takes.
        sectionPositions.put("info", items.size());
        items.addAll(buildUserInfoItems(personData));

        items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(77)));
        items.add(new BannerItem(bannerIcon, null, R.string.recent_courses, 0, 0));

        items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(40)));
        sectionPositions.put("history", items.size());
        items.addAll(buildPlayItems(personData.getPlay_list()));

        items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(84)));
        items.add(new BannerItem(bannerIcon, null, R.string.my_class_collection, 0, 0));

        items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(37)));
        sectionPositions.put("class_collection", items.size());
        items.addAll(buildFavoriteItems(personData.getFavorite_list()));

        items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(84)));
        int titleRes = R.string.my_teacher_collection;

        {
            items.add(new BannerItem(bannerIcon, null, titleRes, 0, 0));

            items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(37)));
            sectionPositions.put("teacher_collection", items.size());
            items.addAll(buildFavoriteTeacherItems(personData.getFavorite_teacher_list()));

            items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(84)));
            titleRes = R.string.my_classmates;

            items.add(new BannerItem(bannerIcon, null, titleRes, 0, 0));

            items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(37)));
            sectionPositions.put("student_collection", items.size());
            items.addAll(buildFocusUserItems(personData.getFocus_user_list()));

            items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(84)));
            titleRes = R.string.menu_list;

            items.add(new BannerItem(bannerIcon, null, titleRes, 0, 0));

            items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(37)));
            // Menu row of height 260, with cards 252 wide stepped by 298 from x 90; it gets no
            // section position, so refreshSections leaves it unchanged.
            CardRow menuRow =
                    new CardRow(
                            -1,
                            CommonUtil.INSTANCE.scaleWithPadding(260)
                    );
            ArrayList<CardItem> menuCards = new ArrayList<>();

            int cardX = 90;

            for (var menuItem : menuItems){
                CardItem card = new CardItem();
                card.setWidth(CommonUtil.INSTANCE.scaleWithPadding(252));
                card.setHeight(-1);
                card.setX(CommonUtil.INSTANCE.scaleClamped(cardX));
                card.setData(menuItem);
                menuCards.add(card);

                cardX += 298;
            }

            menuRow.setItems(menuCards);
            items.add(menuRow);

            // The footer closes the page; nothing is added after it.
            items.add(
                    new FooterItem(
                            CommonUtil.INSTANCE.getStringRes(R.string.footer_hint)
                    )
            );
        }

        return items;
    }

    /**
     * The argument serves only as a type check: a PersonData returns whatever cachePersonData
     * stored last (null if nothing), and any other value returns null.
     */
    public final Object getCachedData(Object registry) {
        if (registry instanceof PersonData) {
            return dataCache.get(KEY_PERSON_DATA);
        }
        return null;
    }

    /**
     * Opens the prize dialog; when it reports true, the current personData gets sign_activity set
     * to 1 and is cached, and nothing happens on false or when no data is loaded.
     */
    public final void showSignActivityDialog() {
        DialogManager dialogManager = DialogManager.INSTANCE;

        // Adapts the dialog's one-argument callback; super(1) gives the lambda an arity of one.
        class SignActivityListener extends Lambda<Unit> implements Function1<Boolean, Unit> {
            SignActivityListener() {
                super(1);
            }

            void onResult(boolean isActivity) {
                if (isActivity){
                    if (personData != null) {
                        personData.set_sign_activity(1);
                    }

                    // Reads the field again, which holds the object that was just updated.
                    PersonData personData = MinePresenter.this.personData;
                    if (personData != null) {
                        cachePersonData(personData);
                    }
                }
            }

            @Override
            public Unit invoke(Boolean aBoolean) {
                onResult(aBoolean);
                return Unit.INSTANCE;
            }

        }

        dialogManager.showPrizeDialog(getView() == null ? null : getView().getContext(), new SignActivityListener());
    }

    /**
     * Chooses one of three actions from personData: sign in when is_sign is 0, otherwise open the
     * sign activity dialog when is_sign_activity is 0, otherwise navigate to another page. With no
     * data loaded, both checks fail and it navigates.
     */
    public final void signIn() {
        PersonData personData = this.personData;
        boolean isNotSigned = personData != null && personData.is_sign() == 0;

        if (isNotSigned) {
            requestNetworkData(DataManager.instance.addSign(),
                    new ApiObserver<SignInData>() {

                        @Override
                        public void onNext(SignInData data) {
                            ApiObserver.DefaultImpls.onNext(this, data);
                        }

                        @Override
                        public void onSuccess(SignInData t) {
                            // The sign-in dialog gets a SignActivityCallback, through which it can
                            // open this presenter's sign activity dialog.
                            DialogManager.INSTANCE.showSignInDialog(
                                        getView() == null ? null : getView().getContext(),
                                            t,
                                            new SignActivityCallback(MinePresenter.this)
                            );

                            // This is the local captured when signIn was called, while the next
                            // step caches the field; both are the same object unless a reload
                            // replaced personData before the reply came.
                            PersonData signedData = personData;
                            if (signedData != null) {
                                signedData.set_sign(1);
                            }

                            MinePresenter.this.cachePersonData(MinePresenter.this.personData);

                            // Announces the points won by signing in, then posts a PointEvent with
                            // false, the value a load posts once is_sign is no longer 0.
                            EventBus.Companion
                                    .getInstance()
                                    .post(new PointsChangedEvent(t.getSign_point(), 1));

                            EventBus.Companion
                                    .getInstance()
                                    .post(
                                        new PointEvent(
                                                    3,
                                                    false
                                        )
                                    );
                        }

                        @Override
                        public void onError(Throwable e) {
                            ApiObserver.DefaultImpls.onError(this, e);
                        }
                    },
                    null,
                    null, true, true);

        } else {
            PersonData anotherData = this.personData;
            boolean activityNotSigned = anotherData != null && anotherData.is_sign_activity() == 0;
            if (activityNotSigned) {
                showSignActivityDialog();
            } else {
                Navigator navigator = Navigator.INSTANCE;
                navigator.openPageMinus2(getView() == null ? null : getView().getContext());
            }
        }
    }

    /**
     * Asks the server for the latest version and offers an update only when that version number is
     * greater than the installed version code.
     */
    public final void checkAppUpdate() {
        requestNetworkData(DataManager.instance.getAppUpdate(),
        new ApiObserver<AppUpdateData>() {

            @Override
            public void onNext(AppUpdateData data) {
                ApiObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(AppUpdateData t) {
                try {
                    // version_number must be a decimal integer: a null or non-numeric value
                    // throws, and the catch shows the same "already the latest version" toast, as
                    // it does for any failure while opening the dialog. For example, "12" against
                    // an installed 11 opens the dialog, while "11" or "abc" shows the toast.
                    if (Integer.parseInt(t.getVersion_number()) > AppUtils.getAppVersionCode()) {
                        // Mask 4 leaves the third optional parameter, passed here as null, at its
                        // default.
                        DialogManager.showAppUpdateDialog$default(
                                DialogManager.INSTANCE,
                                getView() == null ? null : getView().getContext(),
                                        t,
                                null,
                                4,
                                null
                        );
                    } else {
                        CommonUtil.INSTANCE.showToast("已经是最新版本");
                    }

                } catch (Exception e) {
                    CommonUtil.INSTANCE.showToast("已经是最新版本");
                }

            }

            @Override
            public void onError(Throwable e) {
                ApiObserver.DefaultImpls.onError(this, e);
            }
        },
        null, null, true, true);
    }

    /**
     * Shows person data that came by another way (the login reply) in place of the sections, as a
     * reload would.
     */
    public final void showPersonData(PersonData data) {
        personData = data;
        refreshSections(data);
        // Posts the same PointEvent as a load does, but unlike loadPersonData this path leaves the
        // account store untouched.
        EventBus.Companion.getInstance().post(new PointEvent(3, data.is_sign() == 0));
    }

    /**
     * For each section recorded by buildPageItems, notifies a change of the one row at its index
     * and then inserts the rebuilt single-element list there, in page order from info to
     * student_collection. Sections with no recorded index are skipped, and the menu row and
     * banners are left as they are.
     */
    public final void refreshSections(final PersonData updateData) {
        CommonUtil.INSTANCE.setRefreshFlag(false);
        Integer infoIndex = sectionPositions.get("info");
        if (infoIndex != null) {
            PageView view = getView();
            if (view != null) {
                view.notifyItemRangeChanged(infoIndex, 1);
            }
            // The view is fetched again before the insert, so a view detached after the notify is
            // not used.
            view = getView();
            if (view != null) {
                view.insertItems(infoIndex, buildUserInfoItems(updateData));
            }
        }

        Integer historyIndex = sectionPositions.get("history");
        if (historyIndex != null) {
            PageView view = getView();
            if (view != null) {
                view.notifyItemRangeChanged(historyIndex, 1);
            }
            view = getView();
            if (view != null) {
                view.insertItems(historyIndex, buildPlayItems(updateData.getPlay_list()));
            }
        }

        Integer classCollectionIndex = sectionPositions.get("class_collection");
        if (classCollectionIndex != null) {
            PageView view = getView();
            if (view != null) {
                view.notifyItemRangeChanged(classCollectionIndex, 1);
            }
            view = getView();
            if (view != null) {
                view.insertItems(classCollectionIndex, buildFavoriteItems(updateData.getFavorite_list()));
            }
        }

        Integer teacherCollectionIndex = sectionPositions.get("teacher_collection");
        if (teacherCollectionIndex != null) {
            PageView view = getView();
            if (view != null) {
                view.notifyItemRangeChanged(teacherCollectionIndex, 1);
            }
            view = getView();
            if (view != null) {
                view.insertItems(teacherCollectionIndex, buildFavoriteTeacherItems(updateData.getFavorite_teacher_list()));
            }
        }

        Integer studentCollectionIndex = sectionPositions.get("student_collection");
        if (studentCollectionIndex != null) {
            PageView view = getView();
            if (view != null) {
                view.notifyItemRangeChanged(studentCollectionIndex, 1);
            }
            view = getView();
            if (view != null) {
                view.insertItems(studentCollectionIndex, buildFocusUserItems(updateData.getFocus_user_list()));
            }
        }

    }

    /**
     * Holds no state; the static initializer builds one instance and keeps no reference to it.
     */
    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
