package com.tickaroo.common.app.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.christianbahl.appkit.core.activity.CBActivityToolbarFragment
import com.tickaroo.apimodel.IAbstractRef
import com.tickaroo.common.app.R
import java.io.Serializable

abstract class AbsTikBaseActivity : CBActivityToolbarFragment() {

    /**
     * Assigned only in readExtras; reading it earlier throws.
     */
    protected lateinit var abstractRef: IAbstractRef
    /**
     * readExtras overwrites this default, and getBoolean yields false when the extra is missing.
     */
    protected var isFanMode = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        toolbar.title = ""

    }


    override fun onContentChanged() {
        super.onContentChanged()

        // Done here rather than in onCreate so it runs after the layout has been set and the
        // toolbar view exists.
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }

        // draw behind translucent system bars and pad the views by the window insets
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // Its height becomes the top inset, filling the space under the translucent status bar.
        val statusbarReplacement = findViewById<View>(R.id.statusbar_replacement)
        statusbarReplacement.visibility = View.VISIBLE
        statusbarReplacement.setOnApplyWindowInsetsListener { v, insets ->
            v.layoutParams.height = insets.systemWindowInsetTop
            // Left and right insets keep the toolbar contents clear of side system bars, for
            // example in landscape.
            toolbar?.let {
                it.setPadding(insets.systemWindowInsetLeft, it.paddingTop, insets.systemWindowInsetRight, it.paddingBottom)
            }

            // Only layouts that have a slide-in container get this; its top margin pushes it below
            // the status bar.
            findViewById<View>(R.id.dialog_slide_in_container)?.let {
                val layoutParams = it.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.setMargins(layoutParams.leftMargin, insets.systemWindowInsetTop, layoutParams.rightMargin, layoutParams.bottomMargin)
                }
                it.setPadding(it.paddingLeft, it.paddingTop, insets.systemWindowInsetRight, it.paddingBottom)

                // The bottom padding keeps the inner content above the translucent navigation bar.
                it.findViewById<View>(R.id.container)?.let {
                    it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, insets.systemWindowInsetBottom)
                }
            }

            // The insets are returned unconsumed, so other views can still handle them.
            insets
        }
    }

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)

        // A missing extra gives null, and the cast then throws, so every start intent must carry
        // the reference.
        abstractRef = bundle.getSerializable(KEY_ABSTRACT_REF) as IAbstractRef

        isFanMode = bundle.getBoolean(KEY_FAN_MODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each fragment in the manager gets the result before the default handling runs.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Below Android N the assets are taken from the resources instead of the context.
     */
    override fun getAssets(): AssetManager {

        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            resources.assets
        } else
            super.getAssets()
    }

    /**
     * Each subclass supplies its layout here, and the override below hands it to the toolbar base
     * class.
     */
    protected abstract val layoutRes : Int

    override fun getLayoutRes(): Int = layoutRes

    interface IBaseCompanion {

        /**
         * should return the Base class that has to be started
         */
        val baseClass : Class<*>

        /**
         * The reference must also be Serializable, otherwise the cast throws ClassCastException.
         */
        fun getStartIntent(context: Context, abstractRef: IAbstractRef, isFanMode: Boolean): Intent {
            val intent = Intent(context, baseClass)
            intent.putExtra(KEY_ABSTRACT_REF, abstractRef as Serializable)

            intent.putExtra(KEY_FAN_MODE, isFanMode)

            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an activity, such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            return intent
        }
    }

    /**
     * These keys tie getStartIntent to readExtras, and both must use the same values.
     */
    companion object {
        @JvmStatic
        val KEY_ABSTRACT_REF = "abstract_ref"

        @JvmStatic
        val KEY_FAN_MODE = "fan_mode"
    }

}
