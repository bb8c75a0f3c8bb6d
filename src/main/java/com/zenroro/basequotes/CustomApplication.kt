/*
 * Sets up process-wide state at app start: the preferences file, screen metrics cached in
 * DisplayConstants, daily ad counters, ad lifecycle tracking, the ads SDK and the Room database.
 * Other code reaches the preferences and the database through the static getInstance accessor,
 * which works only after onCreate has stored instance.
 */
package com.zenroro.basequotes

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.room.Room
import app.ads.AdManager
import app.ads.DisplayConstants
import com.google.android.gms.ads.MobileAds
import com.zenroro.basequotes.db.AppDatabase
import java.util.Calendar
import java.util.Date

class CustomApplication : Application() {

    var database: AppDatabase? = null
    private lateinit var mSharedPreferences: SharedPreferences

    fun getPreferences(): SharedPreferences {
        return mSharedPreferences
    }

    override fun onCreate() {
        super.onCreate()
        mSharedPreferences = getSharedPreferences("data_local", Context.MODE_PRIVATE)
        // This must come before the getInstance calls below, because reading the lateinit field
        // earlier throws UninitializedPropertyAccessException.
        instance = this
        if (!DisplayConstants.metricsLoaded) {
            DisplayConstants.metricsLoaded = true
            val displayMetrics = DisplayMetrics()
            val windowManager =
                this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.getDefaultDisplay()
                .getMetrics(displayMetrics)
            // Width and height are stored in pixels, and density is the pixels-per-dp factor.
            DisplayConstants.screenWidth = displayMetrics.widthPixels
            DisplayConstants.screenHeight = displayMetrics.heightPixels
            DisplayConstants.density = displayMetrics.density
        }

        // hasData becomes true only when the stored stamp falls in the same calendar year and on
        // the same day of year as now. A missing stamp (0) or any other day resets the counters.
        // For example, a stamp from yesterday at 23:59 differs in DAY_OF_YEAR, so the counters go
        // back to their starting values.
        var hasData = false
        val toDayTime = getInstance().getPreferences().getLong("to_day_time", 0)
        if (toDayTime != 0L) {
            val nowCalendar = Calendar.getInstance()
            nowCalendar.time = Date(System.currentTimeMillis())
            val oldCalendar = Calendar.getInstance()
            oldCalendar.time = Date(toDayTime)
            if (
                ((oldCalendar[Calendar.YEAR] == nowCalendar[Calendar.YEAR])
                        && (
                        (oldCalendar[Calendar.DAY_OF_YEAR] - nowCalendar[Calendar.DAY_OF_YEAR])
                                == 0
                        ))
            ) {
                hasData = true
            }
        }
        if (!hasData) {
            // The starting daily limits and a new stamp are written together in one asynchronous
            // apply, so the stamp stops them from being reset again until the date changes.
            getInstance().getPreferences().edit().apply {
                putInt("banner_count", 20)
                putInt("banner_click_count", 5)
                putInt("native_count", 15)
                putInt("native_click_count", 5)
                putInt("interstitial_count", 10)
                putInt("interstitial_click_count", 3)
                putLong("to_day_time", System.currentTimeMillis())
            }.apply()
        }

        registerActivityLifecycleCallbacks(AdManager.getInstance())
        MobileAds.initialize(
            this
        ) {}

        // Single shared database instance, created on first use
        var appDatabase = AppDatabase.instance
        if (appDatabase == null) {
            synchronized(AppDatabase) {
                appDatabase = AppDatabase.instance
                if (appDatabase == null) {
                    // createFromAsset seeds a new database file from the bundled asset.
                    // fallbackToDestructiveMigration drops and recreates the database instead of
                    // failing when the version changes with no migration.
                    appDatabase = Room.databaseBuilder(this, AppDatabase::class.java, "database.db")
                        .fallbackToDestructiveMigration()
                        .createFromAsset("database/love.sqlite")
                        .build()
                    AppDatabase.instance = appDatabase
                }
            }
        }
        database = appDatabase
    }

    companion object {
        private lateinit var instance: CustomApplication

        fun getInstance(): CustomApplication {
            return instance
        }
    }
}
