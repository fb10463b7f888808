/*
 * Picks the fragment to show from the runtime type of the start reference and hosts it in a layout
 * with a drawer. Once content is set, the start drawer can be swiped freely, while the end-side
 * slide-in container stays locked closed. A listener unlocks the slide-in container only while it
 * is open, so code elsewhere can open it and the user can then swipe it shut. Back closes any
 * visible drawer before falling through to the normal back handling.
 */
package com.tickaroo.common.app

import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.tickaroo.apimodel.ICommentsRef
import com.tickaroo.apimodel.ITickerRef
import com.tickaroo.common.app.base.AbsTikBaseActivity
import com.tickaroo.common.app.base.TikCommonDrawerFragment
import com.tickaroo.ticker.comments.TikCommentsFragmentBuilder
import com.tickaroo.ticker.read.TikTickerFragmentBuilder
import com.tickaroo.ui.views.IDrawerActivity
import kotlinx.android.synthetic.main.activity_common_drawer.*

/**
 * Automatically creates a comments, ticker or [TikCommonDrawerFragment] depending on the type of the given {@param abstractRef}
 */
open class TikCommonDrawerActivity : TikCommonActivity(), IDrawerActivity {

    override val layoutRes: Int
        get() = R.layout.activity_common_drawer

    override fun createFragmentToDisplay(): Fragment {
        // Explicit casts are needed because abstractRef is a mutable property and cannot be
        // smart-cast; comments are checked first, so a ref implementing both interfaces gets the
        // comments fragment.
        return when (abstractRef) {
            is ICommentsRef -> TikCommentsFragmentBuilder(abstractRef as ICommentsRef, isFanMode).build()
            is ITickerRef -> TikTickerFragmentBuilder(abstractRef as ITickerRef).build()
            else -> TikCommonDrawerFragment().withRef(abstractRef)
        }
    }

    override fun onContentChanged() {
        super.onContentChanged()

        // The slide-in container is one of the drawer's child drawers and is used below both as a
        // lock target and to identify which drawer changed.
        val slideInContainer = drawer_layout.findViewById<View>(R.id.dialog_slide_in_container)

        // Locked closed, the end drawer cannot be swiped open by the user.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START)

        drawer_layout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // The listener fires for every drawer, so the lock is only restored once the
                // slide-in container itself is no longer open.
                if (!drawer_layout.isDrawerOpen(slideInContainer)) {
                    drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, slideInContainer)
                }
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // Unlocking while it is open lets the user swipe the container closed, which the
                // closed lock would block.
                if (drawer_layout.isDrawerOpen(slideInContainer)) {
                    drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, slideInContainer)
                }
            }
        })
    }

    override fun getDrawerLayout(): DrawerLayout {
        return drawer_layout
    }

    override fun onBackPressed() {
        // isDrawerVisible is also true while a drawer is partly dragged out, so back closes
        // half-open drawers too.
        if (drawer_layout.isDrawerVisible(Gravity.START) || drawer_layout.isDrawerVisible(Gravity.END)) {
            drawer_layout.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    companion object : AbsTikBaseActivity.IBaseCompanion {
        override val baseClass = TikCommonDrawerActivity::class.java
    }

}
