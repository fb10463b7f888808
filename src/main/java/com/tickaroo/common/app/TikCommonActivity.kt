/*
 * Shows whichever fragment TikCommonFragment builds with the reference read from the start intent,
 * inside the common layout; the companion lets callers build start intents that target this class.
 */
package com.tickaroo.common.app

import androidx.fragment.app.Fragment
import com.tickaroo.apimodel.IAbstractRef
import com.tickaroo.common.app.base.AbsTikBaseActivity
import com.tickaroo.common.app.base.TikCommonFragment

/**
 * Automatically creates a [TikCommonFragment] for the given {@param abstractRef}
 */
open class TikCommonActivity : AbsTikBaseActivity() {

    override val layoutRes: Int
        get() = R.layout.activity_common

    override fun createFragmentToDisplay(): Fragment {
        // abstractRef is lateinit, so this throws if it runs before readExtras has assigned it.
        return TikCommonFragment().withRef(abstractRef)
    }

    companion object : IBaseCompanion {
        override val baseClass = TikCommonActivity::class.java
    }

}
