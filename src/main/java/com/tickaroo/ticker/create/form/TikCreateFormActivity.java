/*
 * Hosts the create-form screen in a toolbar activity: getStartIntent packs a reference and a title
 * into the Intent, readExtras reads them back, onCreate shows the title and lays the window out
 * behind translucent system bars, and createFragmentToDisplay hands the reference to a
 * TikCreateFormFragment. Both the up arrow and the back key go through onBackPressed, which lets
 * the form fragment step back within itself before the activity finishes.
 */
package com.tickaroo.ticker.create.form;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.christianbahl.appkit.core.activity.CBActivityToolbarFragment;
import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.ticker.create.R;

/**
 * Activity for showing the create screen
 */
public class TikCreateFormActivity extends CBActivityToolbarFragment {

    /**
     * Set only by readExtras and passed to the form fragment builder.
     */
    private IAbstractRef ref;
    private String title;

    /**
     * Keys written by getStartIntent and read by readExtras; changing one side alone loses the
     * extra.
     */
    public static final String INTENT_EXTRA_FORM_REF = "form_ref";

    public static String INTENT_EXTRA_FORM_TITLE = "create_form_title";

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
            // The title field comes only from readExtras and is null until that has run.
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
            // The replacement view takes the top inset as its height, so the toolbar starts below
            // the status bar.
            v.getLayoutParams().height = insets.getSystemWindowInsetTop();

            if (toolbar != null) {
                // Only the horizontal padding follows the side insets; the toolbar's top and
                // bottom padding are kept.
                toolbar.setPadding(insets.getSystemWindowInsetLeft(),
                    toolbar.getPaddingTop(),
                    insets.getSystemWindowInsetRight(),
                    toolbar.getPaddingBottom());
            }

            // Returning the insets unconsumed lets other views apply them too.
            return insets;
        });
    }

    @Override
    protected Fragment createFragmentToDisplay() {
        return new TikCreateFormFragmentBuilder(ref).build();
    }

    @Override
    protected void readExtras(Bundle extras) {
        super.readExtras(extras);
        ref = (IAbstractRef) extras.getSerializable(INTENT_EXTRA_FORM_REF);
        // A missing or null title extra becomes the empty string.
        title = extras.getString(INTENT_EXTRA_FORM_TITLE, "");
    }

    public static Intent getStartIntent(Context context, IAbstractRef ref, String title) {
        Intent intent = new Intent(context, TikCreateFormActivity.class);
        intent.putExtra(INTENT_EXTRA_FORM_REF, ref);
        intent.putExtra(INTENT_EXTRA_FORM_TITLE, title);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the soft keyboard of whichever view has focus before navigating, so it doesn't
            // stay open over the previous step or screen.
            View view = this.getCurrentFocus();

            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // Up is routed through back handling so it steps back inside the form the same way the
            // back key does.
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Relies on the first fragment being the TikCreateFormFragment from
        // createFragmentToDisplay; both get(0) and the cast depend on it.
        TikCreateFormFragment fragment =
            (TikCreateFormFragment) getSupportFragmentManager().getFragments().get(0);

        if (fragment != null && fragment.canNavigateBackwards()) {
            // While the fragment reports it can go back, back presses stay inside the form and the
            // activity stays open.
            fragment.navigateBackwards();
        } else {
            // ELSE call super (default behaviour: finish activity)
            super.onBackPressed();
        }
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
