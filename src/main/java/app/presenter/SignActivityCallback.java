/*
 * A no-argument callback that opens the sign activity dialog of the MinePresenter it was built
 * with; signIn hands it to the sign-in dialog.
 */
package app.presenter;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SignActivityCallback extends Lambda<Unit> implements Function0<Unit> {
    public final MinePresenter presenter;

    public SignActivityCallback(MinePresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    public final void invokeSignActivity() {
        presenter.showSignActivityDialog();
    }

    @Override
    public Unit invoke() {
        invokeSignActivity();
        return Unit.INSTANCE;
    }

}
