/*
 * Hosts the create-choose screen in a toolbar activity that supplies its layout and content
 * fragment through getLayoutRes and createFragmentToDisplay. Callers build the launch Intent with
 * getStartIntent, readExtras pulls the reference and title back out, onCreate puts the title on
 * the action bar and lays the window out behind translucent system bars, and
 * createFragmentToDisplay passes the reference to the fragment builder. The up arrow closes the
 * activity.
 */
package com.tickaroo.ticker.create;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.christianbahl.appkit.core.activity.CBActivityToolbarFragment;
import com.tickaroo.apimodel.IAbstractRef;

/**
 * Activity for showing the create screen
 */
public class TikCreateChooseActivity extends CBActivityToolbarFragment {

    /**
     * Set only by readExtras and passed on to the fragment in createFragmentToDisplay.
     */
    private IAbstractRef abstractRef;
    private String title;

    /**
     * Extra keys shared by getStartIntent and readExtras; both sides must use the same names or
     * the extra is lost.
     */
    public static String INTENT_EXTRA_CHOOSE_REF = "choose_ref";
    public static String INTENT_EXTRA_CHOOSE_TITLE = "choose_title";

    @Override
    protected Integer getLayoutRes() {
        return R.layout.activity_create;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            // Uses the title field, which only readExtras sets; until that has run it is null.
            ab.setTitle(title);
        }

        // Draw behind the system bars; the replacement view takes the status bar height
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        toolbar.setBackgroundResource(R.drawable.tickaroo_gradient);

        View status = findViewById(R.id.statusbar_replacement);
        status.setVisibility(View.VISIBLE);

        status.setOnApplyWindowInsetsListener((v, insets) -> {
            // The replacement view takes the top inset as its height, e.g. a 72 px status bar
            // inset makes it 72 px tall, so the toolbar starts below the status bar.
            v.getLayoutParams().height = insets.getSystemWindowInsetTop();

            if (toolbar != null) {
                // Only the horizontal padding follows the side insets; the toolbar keeps its own
                // top and bottom padding.
                toolbar.setPadding(insets.getSystemWindowInsetLeft(),
                    toolbar.getPaddingTop(),
                    insets.getSystemWindowInsetRight(),
                    toolbar.getPaddingBottom());
            }

            // Returned unconsumed, so other views still receive the same insets.
            return insets;
        });
    }

    @Override
    protected Fragment createFragmentToDisplay() {
        return new TikCreateChooseFragmentBuilder(abstractRef).build();
    }

    @Override
    protected void readExtras(Bundle extras) {
        super.readExtras(extras);

        abstractRef = (IAbstractRef) extras.getSerializable(INTENT_EXTRA_CHOOSE_REF);
        // An absent or null title extra falls back to the empty string.
        title = extras.getString(INTENT_EXTRA_CHOOSE_TITLE, "");
    }

    public static Intent getStartIntent(Context context,
                                        IAbstractRef abstractRef,
                                        String title) {
        Intent intent = new Intent(context, TikCreateChooseActivity.class);
        intent.putExtra(TikCreateChooseActivity.INTENT_EXTRA_CHOOSE_REF, abstractRef);
        intent.putExtra(TikCreateChooseActivity.INTENT_EXTRA_CHOOSE_TITLE, title);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the activity directly instead of going through back handling.
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public AssetManager getAssets() {
        // Below Android N the assets are taken from the resources
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            return getResources().getAssets();
        }

        return super.getAssets();
    }

}
