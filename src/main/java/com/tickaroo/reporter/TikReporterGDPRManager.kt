package com.tickaroo.reporter

import android.content.Context
import com.tickaroo.common.tracking.TikGDPRManager

/** The reporter app's privacy choices, as the common manager keeps them. */
class TikReporterGDPRManager(context: Context) : TikGDPRManager(context)
