/*
 * Loads the user's personal info and shows it as a single full-width card, and turns clicks on
 * that card into an avatar update request. A click on a UserInfo sends its header index to
 * updateHeader, and HeaderUpdateObserver writes the result back into that same object.
 * loadUserInfo passes the response through buildItems to the attached view, if one is present.
 */
package app.presenter;

import com.selrito.androidtv.R;
import app.common.CommonUtil;
import app.layout.CardItem;
import app.layout.CardRow;
import item.FooterItem;
import model.SpaceItem;
import app.network.DataManager;
import log.Logger;
import com.selrito.androidtv.mvp.data.PersonalInfoData;

public final class UserInfoPresenter extends BasePresenter implements ItemActionListener {

    @Override
    public void onItemClick(java.lang.Object item) {
        Logger.log("====UserInfo=======1=======");

        // Other item types are ignored. The clicked object itself goes to the observer, so the new
        // portrait is written back into it.
        if ((item instanceof com.selrito.androidtv.mvp.data.UserInfo)) {

            Logger.log("====UserInfo=====2=========");

            requestNetworkData(
                    DataManager.instance.updateHeader(((com.selrito.androidtv.mvp.data.UserInfo)item).getHeader_index()),
                    new HeaderUpdateObserver(item), null, null, true, true);
        }
    }

    public final void loadUserInfo() {
        requestNetworkData(DataManager.instance.getPersonalInfo(),
                new ApiObserver<PersonalInfoData>() {
                    @Override
                    public void onSuccess(PersonalInfoData t) {
                        PageView iView = UserInfoPresenter.this.getView();
                        if (iView != null) {
                            iView.appendItems(buildItems(t));
                        }
                    }
                }, null, null, true, true);
    }

    /**
     * Builds, from top to bottom, a 64-unit spacer, one row 1740 units wide holding the user info
     * card at x = 90, an 80-unit spacer and a footer.
     */
    public final java.util.ArrayList<java.lang.Object> buildItems(PersonalInfoData data) {
        java.util.ArrayList<java.lang.Object> items = new java.util.ArrayList<>();

        {
            items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleToScreen(64)));
        }

        {
            CardRow row = new CardRow(CommonUtil.INSTANCE.scaleToScreen(1740), -2);
            java.util.ArrayList<CardItem> rowItems = new java.util.ArrayList<>();
            row.setItems(rowItems);

            CardItem item = new CardItem();
            item.setWidth(-1);
            item.setHeight(-2);
            item.setX(CommonUtil.INSTANCE.scaleToScreen(90));
            item.setData(data.getUser_info());
            rowItems.add(item);

            items.add(row);
        }

        {
            items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleToScreen(80)));
        }

        {
            items.add(new FooterItem(CommonUtil.INSTANCE.getStringRes(R.string.user_info_footer)));
        }

        return items;
    }
}
