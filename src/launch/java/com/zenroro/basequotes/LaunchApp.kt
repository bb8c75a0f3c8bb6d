/*
 * Finds the package's launcher activity from its launch intent and runs it through the full
 * lifecycle under Robolectric. It waits for the category list to fill, then prints the action bar
 * title and one line per row, and renders the window into a PNG. The category data arrives off the
 * main thread, so the wait alternates real sleeps with main-looper idling.
 */
package com.zenroro.basequotes

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mmdts.product.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app in its host as Android would, prints the main screen and saves a screenshot. Asserts nothing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rlCategory)
        // The loop runs at most 100 rounds of 20 ms, about 2 s. Each sleep lets background work
        // finish, and each idle delivers its posted results to the list.
        for (i in 0 until 100) {
            if ((list.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("Title: " + (activity as AppCompatActivity).supportActionBar?.title)
        for (i in 0 until list.adapter!!.itemCount) {
            // A row with no laid-out holder gets a fresh one, created and bound by the adapter, so
            // off-screen rows print too.
            val holder = list.findViewHolderForAdapterPosition(i) ?: list.adapter!!.run {
                createViewHolder(list, getItemViewType(i)).also { onBindViewHolder(it, i) }
            }
            val name = holder.itemView.findViewById<TextView>(R.id.tvCategoryTitle).text
            val count = holder.itemView.findViewById<TextView>(R.id.tvCategoryCount).text
            println("  $name ($count)")
        }
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/main-screen.png")
        // PNG is lossless, so the quality of 100 has no effect; use closes the stream even if
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }
}
