package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.Home.fragment.HomeFragment
import com.dalmetra.app107810.Login.activity.LoginActivity
import com.dalmetra.app107810.ModelClasses.GenericDrawer.DrawerItems
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.presenter.ScreenRemove
import com.dalmetra.app107810.structure.ItemInfo
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    companion object

    private var drawerItems: DrawerItems? = null
    private var initial_launch = true
    private var fetchingMenu = false

    // The runnable is only built here, never run.
    private fun loadDrawerInBackground() {
        val runnable = Runnable {
            loadDrawerFromDb()
        }
    }

    private fun clearDashboardItems() {
        try {
            // The list is read three times, once for the null check and again for the delete; any
            // database exception is swallowed, leaving the stored items as they were.
            if (AppDataBase.getAppDatabase(ctx).dashboardItemsDao()
                    .getDashboardArrayList() != null
            )
                AppDataBase.getAppDatabase(ctx).dashboardItemsDao()
                    .delete(AppDataBase.getAppDatabase(ctx).dashboardItemsDao().getDashboardArrayList())
        } catch (e: Exception) {
        }
    }

    private fun loadDrawerFromDb() {
        drawerItems = AppDataBase.getAppDatabase(this).drawerItemsDao().getDrawer()
    }

    private fun storeDashboardItems() {
        // Throws if dashboardItems is still null, so it must only run after the dashboard data has
        // been set.
        AppDataBase.getAppDatabase(this).dashboardItemsDao().insert(dashboardItems!!)
    }

    private fun storeDashboardItemsAgain() {
        AppDataBase.getAppDatabase(this).dashboardItemsDao().insert(dashboardItems!!)
    }

    private fun loadDrawerForDashboard() {
        drawerItems = AppDataBase.getAppDatabase(this).drawerItemsDao().getDrawer()
    }

    private fun storeDrawerItemsOnce() {
        // Throws if drawerItems is null; the reread result on the next line is discarded.
        AppDataBase.getAppDatabase(this).drawerItemsDao().insert(drawerItems!!)
        AppDataBase.getAppDatabase(this).drawerItemsDao().getDrawer()
        runOnUiThread {
        }
    }

    private fun storeDrawerItemsAgain() {
        AppDataBase.getAppDatabase(this).drawerItemsDao().insert(drawerItems!!)
        AppDataBase.getAppDatabase(this).drawerItemsDao().getDrawer()
        runOnUiThread {
        }
    }

    private fun noStoreFound() {
        Log.d("HomeActivity", "Going to Nostore")
        startActivity(Intent(this, NoStoreFoundActivity::class.java))
        // Finishing removes this screen from the back stack, so Back from the no-store screen does
        // not return here.
        finish()
        return
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Clears the in-progress flag on failure so a later menu fetch is not held back.
        fetchingMenu = false
        Log.e("errorcallback :", "$jsonstring apitype : $apitype")
    }

    private fun setupHome() {

        val executorService = Executors.newSingleThreadExecutor()
        executorService.submit {
            loadDrawerInBackground()
        }

        // Shut down and wait for the background task to complete
        executorService.shutdown()
        try {
            // Blocks the calling thread for at most 800 ms waiting on the drawer task; if it has
            // not finished by then, it is interrupted and setup continues without it.
            if (!executorService.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                executorService.shutdownNow()
            }
        } catch (e: InterruptedException) {
            executorService.shutdownNow()
        }


        // Set before the nav and dashboard fetches below so they see this as the first launch.
        initial_launch = true
        getGenericNavItems()

        getDashboardItems()

        InitSearchView()
        setMarker()

    }

    private fun setDashboardRecyclerview() {
        try {
            // The cast throws if the container holds no HomeFragment; the catch below only logs
            // it.
            val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
            homeFragment.disableShimmer()
            homeFragment.setRecyclerAdapter()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun disableSwipe() {
        try {
            val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
            // Any exception, including a failed cast, is swallowed, so the refresh indicator may
            // stay on.
            if (homeFragment != null&&homeFragment.swipRefreshLay!=null)
                homeFragment.swipRefreshLay.isRefreshing = false
        } catch (e: Exception) {
        }
    }

    private fun updateRecyclerview() {
        // Unlike setDashboardRecyclerview, a missing or different fragment here throws to the
        // caller.
        val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
         homeFragment.disableShimmer()
            homeFragment.setRecyclerAdapter()
    }
    fun setDashboard() {
      val fragmentManager = supportFragmentManager
        val fragmentExist = fragmentManager.findFragmentByTag(Constants.homeFragment)
        val activity = this
            // join() below makes the caller wait until the drawer has been read, so drawerItems is
            // set when setDashboard returns unless the join is interrupted.
            val thread = Thread {
                activity.loadDrawerForDashboard()
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {

                e.printStackTrace()
            }
    }



    fun sendToLoginScreen() {
        startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
        finish()
    }

    /**
     * Builds a readable position label with one-based level and index. For level 0, idxInLevel 2
     * and levelSize 5 it gives "level[1], idx in level[3/5]", followed by ", expanded[true]" when
     * the item is expandable and open.
     */
    private fun getItemInfoDsc(itemInfo: ItemInfo): String {
        val dscBuilder = StringBuilder()
        dscBuilder.append(
            String.format(
                "level[%d], idx in level[%d/%d]",
                itemInfo.level + 1,
                itemInfo.idxInLevel + 1,
                itemInfo.levelSize
            )
        )
        if (itemInfo.isExpandable) {
            dscBuilder.append(String.format(", expanded[%b]", itemInfo.isExpanded))
        }
        return dscBuilder.toString()
    }

}
