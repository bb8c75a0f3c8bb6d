/*
 * Shows quote categories from a live Room query in a list inside a navigation drawer, and opens
 * QuotesActivity with a numeric category_type: 16 for a tapped category, 17 for Favourite and 18
 * for Popular. Before some of these navigations it may start loading an interstitial through the
 * shared AdManager singleton. All setup happens once in initView: it resets daily counters,
 * attaches a cached banner, schedules the rating prompt, and wires the adapter, drawer toggle and
 * menu. onResume sets the resumed flag and onStop clears it, and the delayed rating prompt reads
 * that flag.
 */
package com.zenroro.basequotes.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomSQLiteQuery

import com.google.android.material.navigation.NavigationView
import com.zenroro.basequotes.BaseActivity
import com.zenroro.basequotes.CustomApplication
import com.mmdts.product.R

import app.ads.AdLimiter
import app.ads.AdManager
import app.ads.AdViewHelper
import app.category.CategoryAdapter
import app.category.DividerItemDecoration
import app.category.viewmodel.MainViewModel
import app.room.dao.CategoryDao_Impl
import app.quotes.core.dao.CategoryQueryCallable

import com.zenroro.basequotes.AppUtils

import java.util.Calendar
import java.util.Date

class MainActivity : BaseActivity() {

    /**
     * Only used to reach categoryDao for the live query in initView.
     */
    private val viewModel by viewModels<MainViewModel>()
    /**
     * Assigned in initView; the LiveData observer and the item click listener both read it.
     */
    lateinit var adapter: CategoryAdapter
    /**
     * Must be assigned in initView before onOptionsItemSelected runs, or the lateinit access
     * throws.
     */
    lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    /**
     * Starts true; checkRatingPrompt reads it to avoid opening RatingActivity after the screen has
     * stopped.
     */
    private var resumed = true

    override fun getLayoutId() = R.layout.main_activity

    companion object {
        /**
         * Starts a load only when none is in progress, AdLimiter.canShow(3) allows it and no ad is
         * already loaded. isLoading is set before loadInterstitial, so a second call cannot start
         * a parallel load.
         */
        fun queueInterstitial(
            mActivity: MainActivity,
            id: Int
        ) {
            val adManager = AdManager.getInstance()
            if (!adManager.isLoading && AdLimiter.canShow(
                    3
                ) && adManager.loadedAds.isEmpty()
            ) {
                adManager.isLoading = true
                adManager.loadInterstitial(CustomApplication.getInstance().getString(id))
            }
        }

        /**
         * The prompt opens only when IS_SHOW_RATING was already set, rating_value is still 0 and
         * the activity is resumed. Otherwise the flag is set, so the first call only arms it.
         * Example: on the first launch the flag is false and becomes true; on the next launch, 2 s
         * after start, with rating_value 0, RatingActivity opens.
         */
        fun checkRatingPrompt(mActivity: MainActivity) {
            if (CustomApplication.getInstance().getPreferences()
                    .getBoolean("IS_SHOW_RATING", false)
                && AppUtils.getInt(mActivity, "rating_value") == 0 && mActivity.resumed
            ) {
                mActivity.startActivity(Intent(mActivity, RatingActivity::class.java))
            } else {
                CustomApplication.getInstance().getPreferences()
                        .edit {
                            putBoolean("IS_SHOW_RATING", true)
                        }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back closes an open start drawer instead of leaving the screen; returning true consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<DrawerLayout>(R.id.dlContainer).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.dlContainer).closeDrawers()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle handles the hamburger item first; other items fall through to the superclass.
        if (actionBarDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(
                item
            )
        ) return true
        return false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Re-checks Category on return, since other drawer items launch separate activities and
        // leave their own entry checked.
        findViewById<NavigationView>(R.id.navView).setCheckedItem(R.id.navCategory)
    }


    override fun onStop() {
        super.onStop()
        resumed = false
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Holds the millis of the last daily reset.
        val time = CustomApplication.getInstance().getPreferences().getLong("to_day", 0)
        val day = Calendar.getInstance()
        day.time = Date(System.currentTimeMillis())
        val savedDay = Calendar.getInstance()
        savedDay.time = Date(time)
        // Same calendar day only when year and day of year both match; with no stored "to_day" the
        // default 0 is the epoch, so both counters are reset and today is stored.
        if (!(savedDay.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && savedDay.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR) == 0)
        ) {
            // These counters are zeroed at most once per calendar day, because to_day is rewritten
            // right after.
            AppUtils.putInt(this, "popular_limit", 0)
            AppUtils.putInt(this, "popular_offset", 0)
            CustomApplication.getInstance().getPreferences().edit { putLong("to_day", System.currentTimeMillis()) }
        }
        val banner = if (AdViewHelper.bannerAds.isNotEmpty()) AdViewHelper.bannerAds[0] else null
        banner?.let {
            // A View can have only one parent, so the banner's old container is emptied before it
            // is added here.
            if (it.parent != null) {
                (it.parent as ViewGroup).removeAllViews()
            }
            findViewById<LinearLayout>(R.id.llBanner).apply {
                visibility = View.VISIBLE
                addView(it)
            }
        }
        // Requests a banner load whether or not a cached banner was attached above.
        AdViewHelper.loadBannerAd(
            R.string.id11,
            AdViewHelper.quotesKey,
            applicationContext,
            null
        )
        // Runs 2000 ms later on the main thread; if onStop has cleared resumed by then, the prompt
        // is only armed.
        findViewById<RecyclerView>(R.id.rlCategory).postDelayed({
            checkRatingPrompt(this)
        }, 2000)
        setSupportActionBar(findViewById<Toolbar>(R.id.tbTitle))
        // Starts empty and is filled by the LiveData observer below.
        adapter = CategoryAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.rlCategory).adapter = adapter
        findViewById<RecyclerView>(R.id.rlCategory).layoutManager = LinearLayoutManager(
            /* context = */ this,
            /* orientation = */ RecyclerView.VERTICAL,
            /* reverseLayout = */ false
        )
        DividerItemDecoration(this, RecyclerView.VERTICAL, false).apply {
            // A transparent color makes the divider invisible.
            drawable = ColorDrawable(ContextCompat.getColor(this@MainActivity, R.color.transparent))
            findViewById<RecyclerView>(R.id.rlCategory).addItemDecoration(this)
        }
        // Live category list straight from the Room query
        val categoryDao = viewModel.categoryDao as CategoryDao_Impl
        val query = RoomSQLiteQuery.acquire("SELECT * FROM category LIMIT 15 offset 17", 0)
        // The invalidation tracker reruns the callable whenever the category table changes; false
        // means the query is not wrapped in a transaction. The observer is bound to this
        // activity's lifecycle.
        categoryDao.db.invalidationTracker
            .createLiveData(arrayOf("category"), false, CategoryQueryCallable(categoryDao, query))
            .observe(this, Observer {
                adapter.setList(it)
            })
        setNavBarColor(this)
        adapter.setOnItemClickListener { _, _, i ->
            val adManager = AdManager.getInstance()
            // This uses the same guard as queueInterstitial, but the ad unit id is drawn from a
            // pool.
            if (!adManager.isLoading && AdLimiter.canShow(3) && adManager.loadedAds.isEmpty()) {
                adManager.isLoading = true
                var stringId = R.string.id1
                if (adManager.adUnitIds.isEmpty()) {
                    // The pool is refilled only when empty, so each of the three ids is used once
                    // before any repeats. Example: from [id1, id2, id3], a random value of 0.7
                    // gives index 2; id3 is loaded and [id1, id2] remains.
                    adManager.adUnitIds.addAll(listOf(R.string.id1, R.string.id2, R.string.id3))
                }
                // Pick one of the pooled ids at random and take it out of the pool
                val index = (Math.random() * adManager.adUnitIds.size).toInt()
                if (index < adManager.adUnitIds.size) {
                    stringId = adManager.adUnitIds.removeAt(index)
                }
                adManager.loadInterstitial(CustomApplication.getInstance().getString(stringId))
            }
            // Navigation happens whether or not an ad load started; i is the tapped adapter
            // position.
            val category = adapter.data[i]
            var intent = Intent(this@MainActivity, QuotesActivity::class.java)
            intent.putExtra("category_name", category.categoryName)
            intent.putExtra("category_type", 16)
            startActivity(intent)
        }
        // Both drawer content descriptions use app_name.
        actionBarDrawerToggle = ActionBarDrawerToggle(
            /* act = */ this,
            /* drawerLayout = */ findViewById<DrawerLayout>(R.id.dlContainer),
            /* toolbar = */ findViewById<Toolbar>(R.id.tbTitle),
            /* openDrawerContentDescRes = */ R.string.app_name,
            /* closeDrawerContentDescRes = */ R.string.app_name
        )
        findViewById<DrawerLayout>(R.id.dlContainer).addDrawerListener(actionBarDrawerToggle)
        actionBarDrawerToggle.syncState()
        // The listener returns true for every item, so the tapped item is shown as selected until
        // onResume re-checks Category.
        findViewById<NavigationView>(R.id.navView)?.setNavigationItemSelectedListener{
            when(it.itemId){
                R.id.navFavourite -> {
                    queueInterstitial(this@MainActivity,R.string.id4)
                    findViewById<DrawerLayout>(R.id.dlContainer).closeDrawers()
                    var intent = Intent(this@MainActivity, QuotesActivity::class.java)
                    intent.putExtra("category_type", 17)
                    startActivity(intent)
                }
                R.id.navPopular -> {
                    queueInterstitial(this,R.string.id5)
                    findViewById<DrawerLayout>(R.id.dlContainer).closeDrawers()
                    var intent = Intent(this@MainActivity, QuotesActivity::class.java)
                    intent.putExtra("category_type", 18)
                    startActivity(intent)
                }
                R.id.navRate -> {
                    findViewById<DrawerLayout>(R.id.dlContainer).closeDrawers()
                    // A rating_value of 0 opens the in-app RatingActivity; any other value opens
                    // the store page with FLAG_ACTIVITY_NEW_TASK.
                    if (AppUtils.getInt(this, "rating_value") == 0)
                        startActivity(Intent(this, RatingActivity::class.java))
                    else
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).apply { addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK) })
                }
                R.id.navPrivacy -> {
                    findViewById<DrawerLayout>(R.id.dlContainer).closeDrawers()
                    startActivity(Intent().apply { action = Intent.ACTION_VIEW
                        data = Uri.parse("http://privacy.example")})
                }
                R.id.navExit -> {
                    // Exit finishes only this activity.
                    finish()
                }
            }
            true
        }
    }
}
