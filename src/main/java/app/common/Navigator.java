/*
 * Turns page requests into Intents and starts them. Most routes put string extras in a Bundle and
 * hand it to launchFragment, which points the Intent at FragmentActivity and tags it with an
 * integer page_id. Full-screen video, web, search and shop-route requests go straight to their own
 * activities. openByItemType maps a numeric type string to one of these routes or to a
 * DialogManager dialog, and the three item-click methods feed it while recording an analytics
 * event. The $default methods fill in omitted arguments from a bit mask, each set bit replacing
 * one parameter with its default.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Detail;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.FullVideoActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.SearchPOIActivity;
import com.selrito.androidtv.ui.activity.SearchProgramActivity;
import com.selrito.androidtv.ui.activity.ShopDetailActivity;
import com.selrito.androidtv.ui.activity.WebActivity;

import app.model.ClickableItem;
import app.model.RxEvent;
import com.selrito.androidtv.mvp.data.AppUpdateData;
import model.AppUpdateInfo;
import player.PlayerSource;
import utils.AlertUtil;

import java.util.ArrayList;
import java.util.List;

public final class Navigator {
    /**
     * Holds no state; in this code it only serves as the receiver argument that openByItemType
     * passes to the $default helpers.
     */
    public static final Navigator INSTANCE = new Navigator();

    // 带默认参数的调用入口，mask 中置位的参数使用默认值
    public static void openColumn$default(Navigator navigator, Context context, String columnId, String childColumnId,
            int mask, Object marker) {
        // Mask bit 4 marks childColumnId as omitted, and it is then filled with columnId rather
        // than null; other bits are ignored.
        navigator.openColumn(context, columnId, (mask & 4) != 0 ? columnId : childColumnId);
    }

    public static void openStudent$default(Navigator navigator, Context context, String studentId, int mask,
            Object marker) {
        // Bit 2 replaces studentId with null, and openByItemType's -8 case always passes mask 2.
        navigator.openStudent(context, (mask & 2) != 0 ? null : studentId);
    }

    public static void openFullVideo$default(Navigator navigator, Context context,
            ActivityResultLauncher<Intent> result, PlayerSource source, List<PlayerSource> playlist, int episode,
            long seekTime, int mask, Object marker) {
        // Bits 4, 8, 0x10 and 0x20 default source, playlist, episode and seekTime to null, null, 0
        // and 0L. The launcher has no bit and is passed through as given.
        navigator.openFullVideo(context, result, (mask & 4) != 0 ? null : source, (mask & 8) != 0 ? null : playlist,
                (mask & 0x10) != 0 ? 0 : episode, (mask & 0x20) != 0 ? 0L : seekTime);
    }

    public static void openFullVideo$default(Navigator navigator, Context context, PlayerSource source,
            List<PlayerSource> playlist, int episode, long seekTime, int mask, Object marker) {
        // The same scheme sits one bit lower because there is no launcher: 2 is source, 4
        // playlist, 8 episode, 0x10 seekTime. Example: mask 28 (4+8+16) keeps source and clears
        // the playlist, episode and seekTime.
        navigator.openFullVideo(context, (mask & 2) != 0 ? null : source, (mask & 4) == 0 ? playlist : null,
                (mask & 8) != 0 ? 0 : episode, (mask & 0x10) != 0 ? 0L : seekTime);
    }

    public static void openProgram$default(Navigator navigator, Context context, String columnId, String programId,
            String videoIndex, int mask, Object marker) {
        // Only bit 8 is honoured, defaulting videoIndex to null; columnId and programId are always
        // taken as given.
        navigator.openProgram(context, columnId, programId, (mask & 8) != 0 ? null : videoIndex);
    }

    /**
     * Routes like this carry no extras apart from the page_id that launchFragment adds, so the
     * number alone selects the page.
     */
    public static void openPageMinus7(Context context) {
        launchFragment(context, new Intent(), -7);
    }

    // 设置皮肤
    public static void openPageMinus3(Context context) {
        launchFragment(context, new Intent(), -3);
    }

    public static void openPageMinus2(Context context) {
        launchFragment(context, new Intent(), -2);
    }

    // 客服中心
    public static void openPageMinus1(Context context) {
        launchFragment(context, new Intent(), -1);
    }

    public static void openPage6(Context context) {
        launchFragment(context, new Intent(), 6);
    }

    public static void openPage7(Context context) {
        launchFragment(context, new Intent(), 7);
    }

    public static void openPage13(Context context) {
        launchFragment(context, new Intent(), 13);
    }

    public static void openPage19(Context context) {
        launchFragment(context, new Intent(), 19);
    }

    public static void openPage49(Context context) {
        launchFragment(context, new Intent(), 49);
    }

    public static void openPageMinus13(Context context) {
        launchFragment(context, new Intent(), -13);
    }

    // 栏目 -9, columnId：栏目id， childColumnId：二级标签ID，栏目id为空时不跳转
    public static void openColumn(Context context, String columnId, String childColumnId) {
        if (columnId == null || columnId.length() == 0) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("column_id", columnId);
        // childColumnId may be null and is then stored as a null string extra.
        bundle.putString("child_column_id", childColumnId);
        intent.putExtras(bundle);
        launchFragment(context, intent, -9);
    }

    // 关于页面
    public static void openPageMinus6(Context context) {
        launchFragment(context, new Intent(), -6);
    }

    // 多屏互动 -4
    public static void openPageMinus4(Context context) {
        launchFragment(context, new Intent(), -4);
    }

    // 当前学生
    public static void openStudent(Context context, String studentId) {
        // Uses the same focus_student_id key as openFocusStudent, so only the page id (-8 versus
        // -10) tells the two pages apart.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("focus_student_id", studentId);
        intent.putExtras(bundle);
        launchFragment(context, intent, -8);
    }

    // 场馆, venueType：场馆类型， venueTag：场馆标签
    public static void openVenue(Context context, String venueType, String venueTag) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("venue_type", venueType);
        bundle.putString("venue_tag", venueTag);
        intent.putExtras(bundle);
        launchFragment(context, intent, 10);
    }

    // 我要订购
    public static void openOrder(Context context) {
        launchFragment(context, new Intent(), 15);
    }

    // 我的订单
    public static void openMyOrders(Context context) {
        launchFragment(context, new Intent(), 14);
    }

    // 卡券兑换
    public static void openCardExchange(Context context) {
        launchFragment(context, new Intent(), 17);
    }

    // 老师, teacherId：老师id
    public static void openTeacher(Context context, String teacherId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("teacher_id", teacherId);
        intent.putExtras(bundle);
        // teacherId is stored unchanged, null included; case 48 of openByItemType passes its
        // content here.
        launchFragment(context, intent, 48);
    }

    // 更多同学
    public static void openFocusStudent(Context context, String focusStudentId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("focus_student_id", focusStudentId);
        intent.putExtras(bundle);
        launchFragment(context, intent, -10);
    }

    // 节目, columnId：栏目id, programId：节目id, videoIndex：剧集index
    public static void openProgram(Context context, String columnId, String programId, String videoIndex) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("column_id", columnId);
        bundle.putString("program_id", programId);
        bundle.putString("video_index", videoIndex);
        intent.putExtras(bundle);
        launchFragment(context, intent, 0);
    }

    // 栏目内定位节目, columnId：栏目id, focusProgramId：节目id
    public static void openFocusProgram(Context context, String columnId, String focusProgramId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("column_id", columnId);
        bundle.putString("focus_program_id", focusProgramId);
        intent.putExtras(bundle);
        // Page 1 gets a column plus a program to focus, while openProgram's page 0 gets the
        // program id directly.
        launchFragment(context, intent, 1);
    }

    // 启动全屏视频播放
    public static void openFullVideo(Context context, PlayerSource source, List<PlayerSource> playlist, int episode,
            long seekTime) {
        // The source goes first and the playlist is appended after it. For example, source S with
        // playlist [A, B] yields [S, A, B]; with both null an empty list is still sent.
        ArrayList<PlayerSource> sources = new ArrayList<>();
        if (source != null) {
            sources.add(source);
        }
        if (playlist != null) {
            sources.addAll(playlist);
        }
        Intent intent = new Intent(context, FullVideoActivity.class);
        Bundle bundle = new Bundle();
        // putSerializable is given the concrete ArrayList, and each PlayerSource must itself be
        // serializable for the extras to be marshalled.
        bundle.putSerializable("sources", sources);
        bundle.putInt("episode", episode);
        bundle.putLong("seekTime", seekTime);
        intent.putExtras(bundle);
        // The result can come back only to an AppCompatActivity context, under request code 233.
        // With any other context, null included, the built intent is never started.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).startActivityForResult(intent, 233);
        }
    }

    // 通过 ActivityResultLauncher 启动全屏视频播放
    public static void openFullVideo(Context context, ActivityResultLauncher<Intent> result, PlayerSource source,
            List<PlayerSource> playlist, int episode, long seekTime) {
        ArrayList<PlayerSource> sources = new ArrayList<>();
        if (source != null) {
            sources.add(source);
        }
        if (playlist != null) {
            sources.addAll(playlist);
        }
        Intent intent = new Intent(context, FullVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sources", sources);
        bundle.putInt("episode", episode);
        bundle.putLong("seekTime", seekTime);
        intent.putExtras(bundle);
        // With a null launcher the intent is built and then dropped. Otherwise the caller receives
        // the result through the launcher's callback rather than a request code.
        if (result != null) {
            result.launch(intent);
        }
    }

    // 主页第 2 个标签，不在主页时打开独立页面
    public static void openHomeTab(Context context) {
        // In MainActivity no new activity starts: tab 2 is selected with true and an RxEvent is
        // posted on the shared EventBus. In any other context page 4 opens with show_head set to
        // false.
        if (context instanceof MainActivity) {
            ((MainActivity) context).selectTab(2, true);
            EventBus.Companion.getInstance().post(new RxEvent());
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("show_head", false);
            intent.putExtras(bundle);
            launchFragment(context, intent, 4);
        }
    }

    // 打开网页
    public static void openWeb(Context context, String url) {
        WebActivity.Companion.launch(context, url);
    }

    public static void openAgreement(Context context) {
        launchFragment(context, new Intent(), -11);
    }

    // 主题 54
    public static void openTheme(Context context, String themeId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("theme_id", themeId);
        intent.putExtras(bundle);
        launchFragment(context, intent, 54);
    }

    // 按类型跳转, itemType：类型数字字符串, content：内容, ext：扩展参数
    public static void openByItemType(Context context, String itemType, String content, String ext) {
        // A null context returns before itemType is read.
        if (context == null) {
            return;
        }
        // An empty itemType returns as well. Any other value must be a decimal integer, because
        // Integer.parseInt throws NumberFormatException otherwise and nothing here catches it.
        if (itemType.length() == 0) {
            return;
        }

        // content and ext mean different things per type. For 0, content is the program id and ext
        // the video index; for 1, content is the column id and ext the focused program id; for -9,
        // they are the column and child column ids. Numbers without a case fall to default and do
        // nothing.
        switch (Integer.parseInt(itemType)) {
            case -14:
                openSearchPoi(context);
                break;
            case -13:
                openPageMinus13(context);
                break;
            case -11:
                openAgreement(context);
                break;
            case -10:
                openFocusStudent(context, content);
                break;
            case -9:
                openColumn(context, content, ext);
                break;
            case -8:
                // The student id is never forwarded on this route, because mask 2 replaces it with
                // null.
                openStudent$default(INSTANCE, context, null, 2, null);
                break;
            case -7:
                openPageMinus7(context);
                break;
            case -6:
                openPageMinus6(context);
                break;
            case -5:
                // 版本更新信息，解析失败时提示
                try {
                    // content is parsed as JSON into AppUpdateData. Any exception, whether from
                    // parsing or from showing the dialog, is caught and reported with the
                    // update_info_empty toast.
                    AppUpdateInfo iData = new Gson().fromJson(content, AppUpdateData.class);
                    DialogManager.showAppUpdateDialog$default(DialogManager.INSTANCE, context, iData, null, 4, null);
                } catch (Exception e) {
                    AlertUtil.INSTANCE.showToast(context, R.string.update_info_empty);
                }
                break;
            case -4:
                openPageMinus4(context);
                break;
            case -3:
                openPageMinus3(context);
                break;
            case -2:
                openPageMinus2(context);
                break;
            case -1:
                openPageMinus1(context);
                break;
            case 0:
                openProgram(context, null, content, ext);
                break;
            case 1:
                openFocusProgram(context, content, ext);
                break;
            case 3:
            // Five type numbers share the web route, and each treats content as the URL.
            case 5:
            case 16:
            case 18:
            case 33:
                openWeb(context, content);
                break;
            case 4:
                openHomeTab(context);
                break;
            case 6:
                openPage6(context);
                break;
            case 7:
                openPage7(context);
                break;
            case 8:
                // Null content returns without navigating; any non-null value, even an empty one,
                // becomes the PlayerSource's first constructor argument.
                if (content == null) {
                    return;
                }
                // Mask 28 clears the playlist, episode and seekTime, so the list holds just this
                // source with episode 0 and seek 0. This overload starts nothing unless the
                // context is an AppCompatActivity.
                openFullVideo$default(INSTANCE, context,
                        new PlayerSource(content, "", 0L, 0, 0L, 0L, null, null, 252, null), null, 0, 0L, 28, null);
                break;
            case 9:
                DialogManager.showOrderDialog$default(DialogManager.INSTANCE, context, content, null, null, null, null,
                        48, null);
                break;
            case 10:
                openVenue(context, content, ext);
                break;
            // Types 11 and 12 open the same dialog and differ only in the default mask passed to
            // it (12 versus 14).
            case 11:
                DialogManager.showLoginRegisterDialog$default(DialogManager.INSTANCE, context, false, null, null, 12,
                        null);
                break;
            case 12:
                DialogManager.showLoginRegisterDialog$default(DialogManager.INSTANCE, context, false, null, null, 14,
                        null);
                break;
            case 13:
                openPage13(context);
                break;
            case 14:
                openMyOrders(context);
                break;
            case 15:
                openOrder(context);
                break;
            case 17:
                openCardExchange(context);
                break;
            case 19:
                openPage19(context);
                break;
            case 39:
            // Two type numbers lead to the same bind-phone dialog with identical arguments.
            case 46:
                DialogManager.showBindPhoneDialog$default(DialogManager.INSTANCE, context, 0, 0, 6, null);
                break;
            case 48:
                openTeacher(context, content);
                break;
            case 49:
                openPage49(context);
                break;
            case 50:
                // content is handed to the custom dialog unchanged, with no null or empty check
                // here.
                DialogManager.showCustomDialog$default(DialogManager.INSTANCE, context, content, null, 4, null);
                break;
            case 54:
                openTheme(context, content);
                break;
            default:
                break;
        }
    }

    // 个人中心 item 点击：跳转后上报统计事件
    public static void openPersonItem(Context context, ClickableItem item) {
        // Navigation runs before tracking, and tracking switches on the same int type. The switch
        // below still runs when openByItemType returned early, and types with no case below
        // navigate but record nothing.
        openByItemType(context, String.valueOf(item.getType()), item.getText(), item.getExt());

        switch (item.getType()) {
            case -14:
                // Only this case labels the event with the item's own text; the other cases use
                // fixed labels grouped under a few event names.
                AnalysisUtil.INSTANCE.trackEvent(context, "find_shop", item.getText());
                break;
            case -10:
                AnalysisUtil.INSTANCE.trackEvent(context, "find_classmate", "\u66f4\u591a\u540c\u5b66");
                break;
            case -1:
                AnalysisUtil.INSTANCE.trackEvent(context, "person_info", "\u5ba2\u670d\u4e2d\u5fc3");
                break;
            case 17:
                AnalysisUtil.INSTANCE.trackEvent(context, "person_info", "\u5361\u5238\u5151\u6362");
                break;
            case -6:
                AnalysisUtil.INSTANCE.trackEvent(context, "person_function", "\u5173\u4e8e\u661f\u6865");
                break;
            case -5:
                AnalysisUtil.INSTANCE.trackEvent(context, "person_function", "\u7248\u672c\u66f4\u65b0");
                break;
            case -4:
                AnalysisUtil.INSTANCE.trackEvent(context, "person_function", "\u591a\u5c4f\u4e92\u52a8");
                break;
            case -3:
                AnalysisUtil.INSTANCE.trackEvent(context, "person_function", "\u8bbe\u7f6e\u76ae\u80a4");
                break;
            case 14:
                AnalysisUtil.INSTANCE.trackEvent(context, "person_function", "\u6211\u7684\u8ba2\u5355");
                break;
            case 15:
                AnalysisUtil.INSTANCE.trackEvent(context, "person_function", "\u6211\u8981\u8ba2\u8d2d");
                break;
            default:
                break;
        }
    }

    // 详情 item 点击事件
    public static void openDetailItem(Context context, Detail item) {
        // Unlike openPersonItem, the event is recorded before navigating, with both its name and
        // its label taken from the item.
        AnalysisUtil.INSTANCE.trackEvent(context, item.getUmeng_event(), item.getItem_name());
        openByItemType(context, item.getItem_type(), item.getItem_content(), item.getItem_ext());
    }

    // 推荐 item 点击事件
    public static void openRecommendItem(Context context, Recommend item) {
        // Same order and fields as openDetailItem, applied to a Recommend item.
        AnalysisUtil.INSTANCE.trackEvent(context, item.getUmeng_event(), item.getItem_name());
        openByItemType(context, item.getItem_type(), item.getItem_content(), item.getItem_ext());
    }

    // 店铺路线，起点与终点坐标
    public static void openShopRoute(Context context, LatLng stLatLng, LatLng edLatLng) {
        Bundle bundle = new Bundle();
        // Each point is flattened into a two-element [latitude, longitude] array, so neither
        // LatLng may be null.
        bundle.putDoubleArray("st_lat_lng", new double[]{stLatLng.latitude, stLatLng.longitude});
        bundle.putDoubleArray("ed_lat_lng", new double[]{edLatLng.latitude, edLatLng.longitude});
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtras(bundle);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    // POI 搜索
    public static void openSearchPoi(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SearchPOIActivity.class));
        }
    }

    // 搜索页
    public static void openSearchProgram(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SearchProgramActivity.class));
        }
        // The search event is recorded after the start attempt, whether or not context was null.
        AnalysisUtil.INSTANCE.trackEvent(context, "main_icon", "\u641c\u7d22\u6309\u94ae");
    }

    // 在 FragmentActivity 中打开指定 page_id 的页面
    public static void launchFragment(Context context, Intent intent, int pageId) {
        if (context == null) {
            return;
        }
        // setClass replaces any component already on the intent but keeps the extras the caller
        // put there. page_id is written last, so it overrides a page_id key in the caller's
        // bundle.
        intent.setClass(context, FragmentActivity.class);
        intent.putExtra("page_id", pageId);
        context.startActivity(intent);
    }
}
