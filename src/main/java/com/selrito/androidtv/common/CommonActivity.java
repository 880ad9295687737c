/*
 * Base activity for the old version's screens, tying together network watching, a progress dialog,
 * order results and item routing. onCreate registers a connectivity receiver and onDestroy
 * unregisters it, so subclasses must call through to both. The receiver compares the current
 * network state with wasConnected and calls onConnectionChanged only on a change, which shows or
 * closes the network dialog. One progress dialog is built lazily and reused, every activity result
 * is also passed to OrderUtility, and onRecItemClick maps an item type to the screen that shows
 * it.
 */
package com.selrito.androidtv.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.CommonWebviewActivity;
import com.selrito.androidtv.activity.FavoriteActivity;
import com.selrito.androidtv.activity.FullScreenVideoActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.activity.RecentHistoryActivity;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.util.OrderUtility;

/**
 * Base of the old version's screens: the progress dialog, the network dialog shown while the
 * connection is lost, the order and login dialogs' callbacks (OnDialogMenuAction), the pay SDKs'
 * activity results, and the router for recommended items.
 */
public class CommonActivity extends Activity implements CommonUtility.OnDialogMenuAction
{
    /**
     * Text of the network dialog, asking the user to check the network.
     */
    private static final String NETWORK_ERROR = "网络不给力哦，请检查您的网络";

    private Dialog progressDialog;
    private Dialog conDialog;
    /**
     * Last network state seen; only a change from it opens or closes the network dialog.
     */
    private boolean wasConnected = true;

    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            boolean connected = AppContext.getInstance().isNetworkConnected();
            // Only transitions act: repeated broadcasts while offline, for example, open the
            // dialog just once.
            if (connected != wasConnected)
            {
                wasConnected = connected;
                onConnectionChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before registering, so a broadcast that reports the state already known does
        // nothing.
        wasConnected = AppContext.getInstance().isNetworkConnected();
        registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the registration in onCreate; the progress dialog is closed here so it does
        // not outlive the screen.
        unregisterReceiver(connectionReceiver);
        dismissProgess();
        // Called on every destroy, so the order and login utilities' runnables are removed along
        // with the screen.
        OrderUtility.removeRunnabel();
        LoginOrRegisterUtility.removeRunnabel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, also goes to OrderUtility; subclasses that
        // override this call super first so order results still arrive.
        OrderUtility.onActivityResultForOrder(requestCode, resultCode, data);
    }

    /**
     * Shows the network dialog when the connection is lost and closes it when it is back.
     */
    protected void onConnectionChanged()
    {
        // wasConnected has already been updated by the receiver, so it holds the new state here.
        if (!wasConnected)
        {
            // The dialog is kept so it can be closed when the connection comes back.
            conDialog = CommonUtility.showAnyKeyDismissFailedDialog(this, NETWORK_ERROR);
        }
        else if (conDialog != null && conDialog.isShowing())
        {
            conDialog.dismiss();
        }
    }

    public Dialog getConDialog()
    {
        return conDialog;
    }

    public void setBackground()
    {
        getWindow().setBackgroundDrawableResource(R.drawable.common_activity_bg);
    }

    public void setApplicationLogo()
    {
        // The logo view is optional: layouts without it return null and nothing happens.
        ImageView logo = findViewById(R.id.application_logo);
        if (logo != null)
        {
            logo.setImageResource(R.drawable.application_logo);
        }
    }

    @Override
    public void showProgess()
    {
        // A finishing activity gets no new dialog.
        if (isFinishing())
        {
            return;
        }
        // Built once and reused, so repeated calls never stack dialogs.
        if (progressDialog == null)
        {
            progressDialog = new Dialog(this, R.style.MyDialog);
            progressDialog.setContentView(new ProgressBar(this));
            // The back key can close the dialog while a request is still running.
            progressDialog.setCancelable(true);
        }
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgess()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isProgessShow()
    {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void orderSuccess(boolean isSuccess)
    {
        // Any order result, success or not, opens the click gate again.
        AppContext.clickable = true;
    }

    @Override
    public void setLoginOrRegisterResult(boolean is)
    {
    }

    @Override
    public void pageRefresh()
    {
    }

    /**
     * Opens a recommended item by its type (the same types as the main version's items):
     * 0 program (content = program id, ext = column id), 1 program list (content = column id),
     * 3, 5, 16, 18, 33 web page (content = address), 6 play records, 7 favourites,
     * 8 video (content = video address).
     */
    public void onRecItemClick(Context context, int itemType, String content, String ext,
                               String content2, String ext2)
    {
        // Example: type 1 with content "12" opens ProgramListActivity for column 12; types with no
        // case, such as 2 or 4, do nothing.
        switch (itemType)
        {
            case 0:
                // A null column id is passed on as an empty string.
                ProgramDetailActivity.actionStart(context, content, ext == null ? "" : ext);
                break;
            case 1:
                ProgramListActivity.actionStart(context, content);
                break;
            case 3:
            case 5:
            case 16:
            case 18:
            case 33:
                CommonWebviewActivity.actionStart(context, content);
                break;
            case 6:
                RecentHistoryActivity.actionStart(context);
                break;
            case 7:
                FavoriteActivity.actionStart(context);
                break;
            case 8:
                FullScreenVideoActivity.actionStart(context, content);
                break;
            default:
                break;
        }
    }
}
