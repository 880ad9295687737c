/*
 * Base activity that keeps the screen on and offers two result paths. In the first, the launcher
 * registered in onCreate delivers results to a single replaceable activityResultCallback through
 * dispatchResult. In the second, the onActivityResult override passes each result to an optional
 * listener and then to every named fragment listener. getActivityResultLauncher returns null until
 * onCreate has run.
 */
package com.selrito.commonlib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public abstract class AbstractActivity extends AppCompatActivity {
    public Function1<? super ActivityResult, Unit> activityResultCallback;

    public Function3<? super Integer, ? super Integer, ? super Intent, Unit> activityResultListener;

    public ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Keyed by fragment name, so registering the same name again replaces the earlier listener.
     */
    public final HashMap<String, Function3<Integer, Integer, Intent, Unit>> fragmentListeners =
            new HashMap<>();

    public final void registerFragmentListener(
            String fragmentName, Function3<? super Integer, ? super Integer, ? super Intent, Unit> listener) {
        // The unchecked cast narrows the wildcard type so the listener can be stored in this map.
        fragmentListeners.put(fragmentName, (Function3<Integer, Integer, Intent, Unit>) listener);
    }

    public final ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return activityResultLauncher;
    }

    public final void removeFragmentListener(String fragmentName) {
        fragmentListeners.remove(fragmentName);
    }

    public final void setActivityResultCallback(Function1<? super ActivityResult, Unit> callback) {
        // Holds one callback at a time. It is not cleared after a result, so it also receives
        // later launcher results until it is replaced.
        activityResultCallback = callback;
    }

    public final void setActivityResultListener(
            Function3<? super Integer, ? super Integer, ? super Intent, Unit> listener) {
        activityResultListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            activityResultListener.invoke(requestCode, resultCode, data);
        }
        // Every listener receives every result regardless of request code, in the map's
        // unspecified iteration order.
        for (Map.Entry<String, Function3<Integer, Integer, Intent, Unit>> entry : fragmentListeners.entrySet()) {
            entry.getValue().invoke(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registering inside onCreate satisfies the Activity Result API rule that registration
        // happen before the activity is started.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> dispatchResult(AbstractActivity.this, result));
    }

    public static final void dispatchResult(AbstractActivity abstractActivity, ActivityResult it) {
        // The callback is read when the result arrives, not when the launch happened, so whichever
        // callback was set last receives the result.
        Function1<? super ActivityResult, Unit> callback = abstractActivity.activityResultCallback;
        if (callback != null) {
            callback.invoke(it);
        }
    }
}
