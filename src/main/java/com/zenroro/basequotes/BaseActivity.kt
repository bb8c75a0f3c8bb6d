/*
 * Base for the app's activities. onCreate inflates the layout a subclass reports, tints the
 * navigation bar, then hands off to the subclass's initView. The back key and the up button both
 * call the onBeforeFinish hook and finish the activity, so subclasses override that hook for last
 * work before closing.
 */
package com.zenroro.basequotes

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.mmdts.product.R

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of zero or less skips setContentView, the bar tint and initView alike, so
        // initView only runs once its views exist.
        if(getLayoutId() > 0){
            setContentView(getLayoutId())
            setNavBarColor(this);
            initView(savedInstanceState)
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * The back key runs onBeforeFinish and then finishes the activity; other keys go on to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBeforeFinish()
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        onBeforeFinish()
        return super.onSupportNavigateUp()
    }

    open fun onBeforeFinish(){

    }

    companion object{
        fun setNavBarColor(activity: BaseActivity, colorRes: Int = R.color.colorPrimaryDark) {
            activity.window.navigationBarColor = ContextCompat.getColor(activity, colorRes)
        }
    }
}
