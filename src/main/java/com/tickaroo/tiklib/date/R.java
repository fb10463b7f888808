package com.tickaroo.tiklib.date;

/**
 * Resource ids of this sub project.
 */

public final class R {

    private R() { }

    public static final class string {

        public static final int time_now_future_short = 2131886384;

        public static final int time_now_future_normal = 2131886383;

        public static final int time_now_past_short = 2131886386;

        public static final int time_now_past_normal = 2131886385;

        public static final int time_format_yesterday_short = 2131886382;

        public static final int time_format_yesterday_normal = 2131886381;

        public static final int time_format_week_ago_short = 2131886380;

        public static final int time_format_week_ago_normal = 2131886379;

        public static final int time_format_hour_future_short = 2131886369;

        public static final int time_format_hour_future_normal = 2131886368;

        public static final int time_format_hour_past_short = 2131886371;

        public static final int time_format_hour_past_normal = 2131886370;

        public static final int time_format_sameyear_short = 2131886376;

        public static final int time_format_sameyear_scoreboard_fallback = 2131886375;

        public static final int time_format_sameyear_normal = 2131886374;

        public static final int time_format_sameday_short = 2131886373;

        public static final int time_format_sameday_normal = 2131886372;

        public static final int time_format_full_scoreboard_fallback = 2131886366;

        public static final int time_format_full_normal = 2131886365;

        public static final int time_format_full_short = 2131886367;

        public static final int time_format_tomorrow_short = 2131886378;

        public static final int time_format_tomorrow_normal = 2131886377;

        private string() { }

    }
    public static final class plurals {

        public static final int years = 2131755014;

        public static final int seconds = 2131755013;

        public static final int minutes = 2131755010;

        public static final int hours = 2131755009;

        public static final int days = 2131755008;

        public static final int months = 2131755011;

        private plurals() { }

    }
}
