/*
 * Builds the item list for the customer service screen. loadCustomerService fills three fixed
 * question-and-answer lists and a list of device entries (version, device id, MAC address), and
 * wraps them in a CustomerServiceCenterData. buildPageItems then turns that data into an ordered
 * list of spacers, colored banners, card rows and a footer, and the view receives that list
 * through appendItems. appendQaItems is shared by the three Q&A sections.
 */
package app.presenter;

import com.selrito.androidtv.R;
import app.layout.CardItem;
import app.layout.CardRow;

import app.common.CommonUtil;

import com.selrito.androidtv.mvp.data.CurrentDevice;
import com.selrito.androidtv.mvp.data.CustomerServiceCenterData;
import com.selrito.androidtv.mvp.data.ServiceConnect;
import com.selrito.androidtv.mvp.data.ServiceQA;

import model.BannerItem;
import item.FooterItem;
import model.SpaceItem;

import java.util.ArrayList;
import java.util.List;

public final class CustomerServicePresenter extends BasePresenter {
    public final void loadCustomerService() {
        ArrayList<ServiceQA> watchList = new ArrayList<>();
        ArrayList<ServiceQA> payList = new ArrayList<>();
        ArrayList<ServiceQA> accountList = new ArrayList<>();
        ArrayList<CurrentDevice> deviceList = new ArrayList<>();
        watchList.add(new ServiceQA("视频播放不流畅、出错、卡顿、闪退怎么办？", "1.重启路由器、客户端；\n2.卸载TV客户端，重新下载安装尝试； \n3.若以上方案均无法解决，请联系客服处理。"));
        watchList.add(new ServiceQA("页面打不开怎么办？", "1.请检查您的网络和设备是否正常；\n2.请将客户端升级到最新版本；\n3.若以上方案均无法解决，请联系客服处理。"));
        watchList.add(new ServiceQA("付费后为什么不能观看节目？", "情况1：如果您是老用户，原因可能为：①用户未登录。②用户包月过期。\n首先，请到“个人”页面查看是否已登录。如果没有，登录后就能使用了。如果已登录，请打开“个人”页面下的“我的订单”，查看订单是否过期。\n情况2：刚刚完成扫描支付可能是讯息延迟，请稍等一下，退出客户端重新进入；\n情况3：若以上方案均无法解决，请联系客服处理。"));
        payList.add(new ServiceQA("如何订购？", "从【个人-我要订购】进入产品包选择页面，选取您中意的产品包，根据提示支付完成后即可畅享节目了。"));
        payList.add(new ServiceQA("订购【悦视家园畅享包】与【栏目主题包】有何区别？", "【悦视家园畅享包】包含16大“主题”内的全部节目内容；【栏目主题包】只能看该主题下的内容。"));
        payList.add(new ServiceQA("付费扫二维码无反应，或扫码后弹出支付失败？", "这可能是支付平台（微信或支付宝）偶发故障，请您选择其他支付方式，或稍后再试。"));
        payList.add(new ServiceQA("在电视（或手机）付了费，但手机（或电视）看不了？", "1.多屏共享需要注册会员并登录；\n2.如您已是会员，请检查确保手机和电视都在登录状态；\n3.不支持同账号两部及以上手机同时登录，或两台及以上电视同时登录。"));
        payList.add(new ServiceQA("如何取消连续包月？", "如您是微信订购，请在微信支付管理中取消连续包月；如您是支付宝支付，请在支付宝支付设置中取消连续包月。"));
        accountList.add(new ServiceQA("注册悦视家园会员需要付费吗？", "“悦视家园”系列应用均为免费下载，免费注册会员，不收取会员费。"));
        accountList.add(new ServiceQA("成为会员有什么福利？", "福利1：注册立送200金豆，价值2元；\n福利2：专享奖励金豆，看节目=赚钱，金豆可以兑换购买节目，随时赚，随时用；\n福利3：会员可专享观看免费节目；\n福利4：会员登录后，可电视/手机/平板多屏共享……"));
        accountList.add(new ServiceQA("如何注册会员？", "请到“个人”页面选择注册。您可用手机扫描注册二维码，按提示完成注册；也可以直接在电视端输入框里输入手机号，按提示完成注册。"));
        accountList.add(new ServiceQA("会员忘记密码怎么办？", "情况1：登录状态下进入“个人”页面的账户信息修改密码。\n情况2：未登录时，可在“登录”界面找到“忘记密码”按键，选择确定后按提示修改。修改密码需使用注册的手机号码完成短信认证。"));
        accountList.add(new ServiceQA("想要更换绑定手机号怎么办？", "情况1：如果旧手机可以接收验证码，可扫描二维码按提示更换绑定手机号。\n情况2：如果旧手机不能接收验证码，请联系客服处理。"));
        deviceList.add(new CurrentDevice("当前软件版本", "V5.00.07", R.drawable.service_version_bg));
        deviceList.add(new CurrentDevice("本机设备号码", CommonUtil.INSTANCE.getDeviceId(), R.drawable.service_device_id_bg));
        deviceList.add(new CurrentDevice("本机MAC地址", CommonUtil.INSTANCE.getMacAddress2(), R.drawable.service_mac_bg));
        // If getView returns null, the lists built above are discarded and no page items are
        // produced or appended.
        PageView view = this.getView();
        if (view != null) {
            ArrayList<Object> pageItems = this.buildPageItems(new CustomerServiceCenterData(watchList, payList, accountList, deviceList));
            view.appendItems(pageItems);
        }

    }

    /**
     * Appends one row per question, each holding a single card 1740 wide at x 90 (both scaled), in
     * the order of items. An empty list adds nothing. The caller's list is modified in place.
     */
    public final void appendQaItems(List<ServiceQA> items, ArrayList<Object> dataList) {
        for(ServiceQA qa: items) {
            ArrayList<CardItem> cards = new ArrayList<>();
            CardRow row = new CardRow(-1, -2);
            CardItem card = new CardItem();
            card.setWidth(CommonUtil.INSTANCE.scaleToScreen(1740));
            card.setHeight(-2);
            card.setX(CommonUtil.INSTANCE.scaleToScreen(90));
            card.setData(qa);
            cards.add(card);
            row.setCards(cards);
            dataList.add(row);
        }

    }

    public final ArrayList<Object> buildPageItems(CustomerServiceCenterData data) {
        ArrayList<Object> dataList = new ArrayList<>();
        CommonUtil utils = CommonUtil.INSTANCE;
        int heightBanners = utils.scaleToScreen(98);
        // Left unscaled here because it is used twice as a raw x offset: through scaleClamped for
        // the first device card and through scaleToScreen for the contact card.
        int heightCards = 90;
        int heightFaq = 45;
        dataList.add(new SpaceItem(-1, utils.scaleToScreen(50)));
        // The device row is skipped when the device list is empty, so the first section spacer
        // then follows the top spacer directly.
        if (!data.getCurrent_list().isEmpty()) {
            ArrayList<CardItem> cards = new ArrayList<>();
            CardRow row = new CardRow(-1, utils.scaleWithPadding(260));
            int y = heightCards;

            // device info cards sit side by side, 595 apart
            for (CurrentDevice device : data.getCurrent_list()) {
                CardItem card = new CardItem();
                card.setWidth(CommonUtil.INSTANCE.scaleWithPadding(550));
                card.setHeight(-1);
                // Offsets advance by 595 per card: three entries give 90, 685 and 1280 before
                // scaleClamped. With the unscaled width of 550, that leaves 45 units between
                // cards.
                card.setX(CommonUtil.INSTANCE.scaleClamped(y));
                card.setData(device);
                cards.add(card);
                y += 595;
            }

            row.setCards(cards);
            dataList.add(row);
        }

        // Every section follows the same pattern: a spacer of 45 scaled, a banner 98 scaled high,
        // then its rows. The banners are added even when a list is empty, so a section can appear
        // with a heading and no questions.
        dataList.add(new SpaceItem(-1, utils.scaleToScreen(heightFaq)));
        dataList.add(new BannerItem(null, "观看问题Q&A", 0, R.color.service_banner_watch, heightBanners));
        this.appendQaItems(data.getGk_list(), dataList);
        dataList.add(new SpaceItem(-1, utils.scaleToScreen(heightFaq)));
        dataList.add(new BannerItem(null, "付费问题Q&A", 0, R.color.service_banner_pay, heightBanners));
        this.appendQaItems(data.getFf_list(), dataList);
        dataList.add(new SpaceItem(-1, utils.scaleToScreen(heightFaq)));
        dataList.add(new BannerItem(null, "账号问题Q&A", 0, R.color.service_banner_account, heightBanners));
        this.appendQaItems(data.getZh_list(), dataList);
        dataList.add(new SpaceItem(-1, utils.scaleToScreen(heightFaq)));
        dataList.add(new BannerItem(null, "联系我们 意见反馈", 0, R.color.service_banner_contact, heightBanners));
        // The contact section is a single card holding a new ServiceConnect. Its width and height
        // match the Q&A cards, and its x comes from heightCards, which is the same 90.
        ArrayList<CardItem> cards2 = new ArrayList<>();
        CardRow row2 = new CardRow(-1, -2);

        CardItem card2 = new CardItem();
        card2.setWidth(CommonUtil.INSTANCE.scaleToScreen(1740));
        card2.setHeight(-2);
        card2.setX(CommonUtil.INSTANCE.scaleToScreen(heightCards));
        card2.setData(new ServiceConnect());
        cards2.add(card2);

        row2.setCards(cards2);
        dataList.add(row2);
        // The footer text is read from a string resource and always comes last. It closes the
        // fixed order of top spacer, optional device row, four banner sections and footer.
        dataList.add(new FooterItem(CommonUtil.INSTANCE.getStringRes(R.string.customer_service_footer)));
        return dataList;
    }
}
