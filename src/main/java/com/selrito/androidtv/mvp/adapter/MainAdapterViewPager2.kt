/*
 * Builds one fragment per class name and hands them to a ViewPager2. All instances are created up
 * front in init and kept in the public fragments list. createFragment, getItemCount and
 * getFragment all read that list by position, so page order follows the order of the given names.
 */
package com.selrito.androidtv.mvp.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.selrito.androidtv.ui.activity.MainActivity
import com.selrito.androidtv.ui.fragment.BaseFragment
import com.selrito.androidtv.ui.fragment.ProgramListFragment

import app.channel.AppConfig

class MainAdapterViewPager2(mainActivity: MainActivity, fragments: List<String>?) : FragmentStateAdapter(mainActivity) {
    @JvmField
    val fragments = ArrayList<BaseFragment>()

    init {
        // A null list yields no pages.
        fragments?.forEach {
            if (it == ProgramListFragment::class.java.name) {
                // The program list page opens on the recommended column
                val fragment = Class.forName(it).newInstance() as BaseFragment
                // Both column ids carry the same string, taken from AppConfig.versionCode.
                val data = AppConfig.versionCode.toString()
                val bundle = Bundle()
                bundle.putString("column_id", data)
                bundle.putString("child_column_id", data)
                bundle.putBoolean("is_recommend", true)
                fragment.arguments = bundle
                this.fragments.add(fragment)
            } else {
                // Reflection needs a loadable class with a no-argument constructor that extends
                // BaseFragment, or this throws.
                val fragment = Class.forName(it).newInstance() as BaseFragment
                this.fragments.add(fragment)
            }

        }
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the instance already built in init for this position.
        return this.fragments[position]
    }

    override fun getItemCount(): Int {
        return this.fragments.size
    }

    fun getFragment(index: Int): BaseFragment? {
        // Only indices 0 through 3 are looked up; any other index gives null.
        if (index in 0..3) {
            return fragments[index]
        }
        return null
    }
}
