/*
 * Shows a scoreboard as one centred, bold, white line on the primary dark colour, built from the
 * home team, the score and the away team. The scroll listener works only once the caller adds it
 * to a list; it then shifts the view up or down by each vertical scroll delta.
 */
package com.tickaroo.ui.scoreboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tickaroo.apimodel.IScoreboard;
import com.tickaroo.common.config.callback.ITikIntentStarter;
import com.tickaroo.imageloader.common.ITikImageLoader;

/**
 * The scoreboard above a ticker: both teams and the score. It moves up with the list while the
 * list scrolls down, and comes back with the list.
 */
public class TikScoreboardView extends AppCompatTextView {

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The offset stays between minus the view's height and zero. With height 120,
            // translation -100 and dy 30, max(-120, min(0, -130)) gives -120, fully hidden; a
            // later dy of -50 brings it back to -70.
            setTranslationY(Math.max(-getHeight(), Math.min(0, getTranslationY() - dy)));
        }
    };

    public TikScoreboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(18);
        setTextColor(Color.WHITE);
        setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark));
        // Sixteen density-independent pixels in pixels, truncated: at density 2.75 that is 44.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setData(IScoreboard scoreboard) {
        setText(scoreboard.getHomeTeam() + "  " + scoreboard.getScore() + "  " + scoreboard.getAwayTeam());
    }

    /**
     * The plain scoreboard shows no team images and opens nothing, so it keeps neither.
     */
    public void setImageLoader(ITikImageLoader imageLoader) {
    }

    public void setIntentStarter(ITikIntentStarter intentStarter) {
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setMargins(int left, int right) {
        // The parent must give margin layout params for this cast, and setting them again makes
        // the new margins count in the next layout.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.leftMargin = left;
        params.rightMargin = right;
        setLayoutParams(params);
    }
}
