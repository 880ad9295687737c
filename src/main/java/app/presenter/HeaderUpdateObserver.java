/*
 * Handles a successful avatar update by writing the returned head portrait onto the held user info
 * object, then posting an AvatarChangedEvent carrying that same portrait on the event bus.
 */
package app.presenter;

import app.common.EventBus;
import app.event.AvatarChangedEvent;
import log.Logger;
import com.selrito.androidtv.mvp.data.HeaderUpdateData;

public final class HeaderUpdateObserver implements ApiObserver<HeaderUpdateData> {

    /**
     * Must be a UserInfo instance, because onSuccess casts it to that type.
     */
    private final Object userInfo;

    public HeaderUpdateObserver(Object userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onSuccess(HeaderUpdateData t) {
        Logger.log("====UserInfo====3==========");

        ((com.selrito.androidtv.mvp.data.UserInfo)userInfo).setHead_portrait(t.getHead_portrait());
        EventBus.Companion.getInstance().post(new AvatarChangedEvent(t.getHead_portrait()));
    }
}
