package auth;

import model.ThirdLoginType;

/** The result of a channel login; a caller overrides only what it handles. */
public interface LoginCallback {
    default void onSuccess(ThirdLoginType info) {
    }

    default void onFailure(String msg) {
    }
}
