/*
 * Lists quotes from one of three sources, chosen by the "category_type" extra: 18 is a popular
 * slice of the quotes table with a stored random limit and offset, 17 is the favourites, and 16 is
 * the quotes of the named category. Each source builds a Room query and wraps it in LiveData from
 * the database's invalidation tracker on "quotes". Every emitted list is pushed into the adapter,
 * so changes to that table re-run the query and refresh the screen. A shared banner view is moved
 * into the layout on start, and the adapter's native ads are destroyed on teardown. Tapping a row
 * opens the detail screen with that quote.
 */
package com.zenroro.basequotes.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomSQLiteQuery
import com.zenroro.basequotes.BaseActivity
import com.zenroro.basequotes.CustomApplication
import com.mmdts.product.R
import app.ads.AdLimiter
import app.ads.AdManager
import app.ads.AdViewHelper
import app.ads.DisplayConstants
import app.ads.IgnoreBooleanCallback
import app.category.DividerItemDecoration
import app.category.QuotesAdapter
import app.category.viewmodel.MainViewModel
import app.quotes.base.dao.CategoryQuotesCallable
import app.quotes.base.dao.FavouriteQuotesCallable
import app.quotes.base.dao.PopularQuotesCallable
import app.room.dao.QuoteDao_Impl
import app.room.entity.Quote
import com.zenroro.basequotes.AppUtils
import kotlin.random.Random

/**
 * quotes activity
 *
 */
class QuotesActivity : BaseActivity() {

    /**
     * Assigned in initView before any observer or click listener can use it; onDestroy also reads
     * it, so initView must have run first.
     */
    private lateinit var adapter: QuotesAdapter
    private val viewModel by viewModels<MainViewModel>()

    // Shows the next interstitial ad when allowed and loaded, otherwise reports false to the close callback
    override fun onBeforeFinish() {
        AdManager.getInstance().run {
            if (AdLimiter.canShow(3) && loadedAds.isNotEmpty()) {
                // The ad is removed from the front of the queue even when it turns out not to be
                // loaded, so each attempt consumes one entry.
                val ad = loadedAds.removeAt(0)
                if (ad.isLoaded) {
                    // The callback is set before show so that closing the ad reaches the same
                    // callback the fallthrough path calls directly.
                    closeCallback = IgnoreBooleanCallback
                    ad.show()
                    return
                }
            }
        }
        IgnoreBooleanCallback(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.adLayouts.forEach {
            it.nativeAd?.destroy()
        }
    }

    override fun getLayoutId() = R.layout.activity_quotes

    override fun initView(savedInstanceState: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        AdViewHelper.getAdView(AdViewHelper.quotesKey)?.let {
            // A view can have only one parent, so its previous container is emptied first; the
            // progress bar is hidden only when a banner exists.
            if (null != it.parent) {
                (it.parent as ViewGroup).removeAllViews()
            }
            findViewById<LinearLayout>(R.id.bannerLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bannerLayout).addView(it)
            findViewById<ProgressBar>(R.id.pbLoad).visibility = View.GONE
        }

        // A missing extra gives -1, which matches no branch, so the list stays empty and no title
        // is set.
        val type = intent.getIntExtra("category_type", -1)
        adapter = QuotesAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rlQuotes).adapter = adapter
        findViewById<RecyclerView>(R.id.rlQuotes).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val divider = DividerItemDecoration(
            this,
            RecyclerView.VERTICAL, false
        )
        divider.drawable =
            ColorDrawable(
                ContextCompat.getColor(this, R.color.transparent)
            )
        // Converts 16 dp to pixels rounded to nearest: at density 2.0 this is 32.5, truncated to
        // 32.
        divider.dividerSize = (DisplayConstants.density * 16 + 0.5f).toInt()
        findViewById<RecyclerView>(R.id.rlQuotes).addItemDecoration(divider)
        when (type) {
            18 -> {
                supportActionBar?.title = getString(R.string.menu_popular)
                // Limit and offset are picked randomly once and kept in the preferences
                val limit = AppUtils.getInt(CustomApplication.getInstance(), "popular_limit")
                var offset = AppUtils.getInt(CustomApplication.getInstance(), "popular_offset")
                // A stored 0 counts as unset; nextInt(15, 50) yields 15 to 49 and nextInt(5, 10)
                // yields 5 to 9, never 0, so each value is drawn once and reused on later visits.
                val limitNew = if (limit == 0) {
                    val limitTemp = Random.nextInt(15, 50)
                    AppUtils.putInt(
                        CustomApplication.getInstance(),
                        "popular_limit",
                        limitTemp
                    )
                    limitTemp
                } else {
                    limit
                }
                offset = if (offset == 0) {
                    val offsetTemp = Random.nextInt(5, 10)
                    AppUtils.putInt(
                        CustomApplication.getInstance(),
                        "popular_offset",
                        offsetTemp
                    )
                    offsetTemp
                } else {
                    offset
                }
                val dao = viewModel.quoteDao as QuoteDao_Impl
                // The count passed to acquire must match the two placeholders, which are bound by
                // 1-based index; with limit 20 and offset 7 the rows after the first 7 are
                // returned, 20 at most, in table order.
                val query = RoomSQLiteQuery.acquire("SELECT * FROM quotes LIMIT ? offset ?", 2)
                query.bindLong(1, limitNew.toLong())
                query.bindLong(2, offset.toLong())
                // The callable re-runs the query whenever "quotes" is invalidated while the
                // activity's lifecycle is active.
                dao.__db.invalidationTracker
                    .createLiveData(arrayOf("quotes"), false, PopularQuotesCallable(dao, query))
                    .observe(this, Observer {
                        setQuotes(it)
                    })
            }
            17 -> {
                supportActionBar?.title = getString(R.string.menu_favourite)
                val dao = viewModel.quoteDao as QuoteDao_Impl
                val query = RoomSQLiteQuery.acquire("SELECT * FROM quotes where favourite = 1", 0)
                dao.__db.invalidationTracker
                    .createLiveData(arrayOf("quotes"), false, FavouriteQuotesCallable(dao, query))
                    .observe(this, Observer {
                        // Clearing first makes sure rows vanish when the last favourite is
                        // removed, since an empty result skips setQuotes.
                        if (adapter.data.isNotEmpty()) {
                            adapter.data.clear()
                            adapter.notifyDataSetChanged()
                        }
                        // The empty state hides the banner and loader, and nothing here shows them
                        // again if favourites later appear.
                        if (it.isEmpty()) {
                            findViewById<LinearLayout>(R.id.llLoad).visibility = View.GONE
                            findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvTip).text = getString(R.string.no_data)
                            findViewById<LinearLayout>(R.id.bannerLayout).visibility = View.GONE
                        } else {
                            setQuotes(it)
                        }
                    })
            }
            16 -> {
                // The fallback name is both the title and the bound category, so a missing extra
                // queries quotes whose category equals the app name.
                val categoryName = intent.getStringExtra("category_name") ?: getString(R.string.app_name)
                supportActionBar?.title = categoryName
                val dao = viewModel.quoteDao as QuoteDao_Impl
                val query = RoomSQLiteQuery.acquire("SELECT * FROM quotes where category = ?", 1)
                query.bindString(1, categoryName)
                dao.__db.invalidationTracker
                    .createLiveData(arrayOf("quotes"), false, CategoryQuotesCallable(dao, query))
                    .observe(this, Observer {
                        setQuotes(it)
                    })
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            startActivity(Intent(this, DetailsActivity::class.java).apply {
                putExtra("quote_item", item)
            })
        }
    }

    private fun setQuotes(data: List<Quote>) {
        // Replaces the adapter's whole list with the latest query result.
        adapter.setList(data)
    }
}
