/*
 * Hosts one fragment, chosen by the integer "page_id" intent extra, and passes the back key to it.
 * initView maps the id to a new BaseFragment subclass, gives it the whole intent extras bundle as
 * its arguments, and adds it to R.id.fragment_container in one transaction. currentFragment stays
 * set for the life of the activity, so onKeyDown can ask it whether it handled back before the
 * default behaviour runs.
 */
package com.selrito.androidtv.ui.activity;

import com.selrito.androidtv.R;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrito.androidtv.ui.fragment.AgreementFragment;
import com.selrito.androidtv.ui.fragment.BaseFragment;
import com.selrito.androidtv.ui.fragment.CardListFragment;
import com.selrito.androidtv.ui.fragment.CollectInterestStudentsFragment;
import com.selrito.androidtv.ui.fragment.CommonInterestStudentsFragment;
import com.selrito.androidtv.ui.fragment.CourseCollectionFragment;
import com.selrito.androidtv.ui.fragment.CoursePlayFragment;
import com.selrito.androidtv.ui.fragment.CustomerServiceCenterFragment;
import com.selrito.androidtv.ui.fragment.GoldBeanFragment;
import com.selrito.androidtv.ui.fragment.MultiScreenFragment;
import com.selrito.androidtv.ui.fragment.MyOrderListFragment;
import com.selrito.androidtv.ui.fragment.NearShopFragment;
import com.selrito.androidtv.ui.fragment.PersonalInfoFragment;
import com.selrito.androidtv.ui.fragment.PlazaFragment;
import com.selrito.androidtv.ui.fragment.PointExchangeFragment;
import com.selrito.androidtv.ui.fragment.ProductListFragment;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import com.selrito.androidtv.ui.fragment.ReboListFragment;
import com.selrito.androidtv.ui.fragment.ShowDetailsFragment;
import com.selrito.androidtv.ui.fragment.TeacherDetailFragment;
import com.selrito.androidtv.ui.fragment.TeacherFocusFragment;
import com.selrito.androidtv.ui.fragment.TeacherListFragment;
import com.selrito.androidtv.ui.fragment.ThemeChangeFragment;
import com.selrito.androidtv.ui.fragment.VideoThemeFragment;

public final class FragmentActivity extends BaseActivity {
    /**
     * Null when page_id matches no case. Both the add step and onKeyDown check for that.
     */
    public BaseFragment currentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public void initView(android.os.Bundle savedInstanceState) {
        // A missing extra reads as 0 and so opens ShowDetailsFragment. Some ids share a class: -11
        // and -6 both give AgreementFragment, and -9 and 1 both give ProgramListFragment. A
        // fragment that must tell them apart has to read page_id from its arguments, which carry
        // it.
        switch (getIntent().getIntExtra("page_id", 0)) {
            case -13:
                currentFragment = new PointExchangeFragment();
                break;
            case -11:
                currentFragment = new AgreementFragment();
                break;
            case -10:
                currentFragment = new CommonInterestStudentsFragment();
                break;
            case -9:
                currentFragment = new ProgramListFragment();
                break;
            case -8:
                currentFragment = new CollectInterestStudentsFragment();
                break;
            case -7:
                currentFragment = new TeacherFocusFragment();
                break;
            case -6:
                currentFragment = new AgreementFragment();
                break;
            case -4:
                currentFragment = new MultiScreenFragment();
                break;
            case -3:
                currentFragment = new ThemeChangeFragment();
                break;
            case -2:
                currentFragment = new GoldBeanFragment();
                break;
            case -1:
                currentFragment = new CustomerServiceCenterFragment();
                break;
            case 0:
                currentFragment = new ShowDetailsFragment();
                break;
            case 1:
                currentFragment = new ProgramListFragment();
                break;
            case 4:
                currentFragment = new PlazaFragment();
                break;
            case 6:
                currentFragment = new CoursePlayFragment();
                break;
            case 7:
                currentFragment = new CourseCollectionFragment();
                break;
            case 10:
                currentFragment = new NearShopFragment();
                break;
            case 13:
                currentFragment = new PersonalInfoFragment();
                break;
            case 14:
                currentFragment = new MyOrderListFragment();
                break;
            case 15:
                currentFragment = new ProductListFragment();
                break;
            case 17:
                currentFragment = new CardListFragment();
                break;
            case 19:
                currentFragment = new ReboListFragment();
                break;
            case 48:
                currentFragment = new TeacherDetailFragment();
                break;
            case 49:
                currentFragment = new TeacherListFragment();
                break;
            case 54:
                currentFragment = new VideoThemeFragment();
                break;
            // Any other id, such as 2, leaves currentFragment null. No fragment is added and the
            // container stays empty.
            default:
                break;
        }

        if (currentFragment != null) {
            // Arguments must be set before the fragment is added. The bundle holds page_id itself
            // along with every other extra of the intent.
            currentFragment.setArguments(getIntent().getExtras());
        }

        if (currentFragment != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add((int) R.id.fragment_container, currentFragment);
            // commit() is asynchronous, so the fragment's views do not exist yet when initView
            // returns.
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is offered to the fragment. Every other key goes straight to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            // A true result from toTop() consumes this back press and the activity stays open.
            // False falls through to the default handling.
            if (currentFragment.toTop()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
