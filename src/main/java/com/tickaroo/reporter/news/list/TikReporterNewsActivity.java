/*
 * Runs the reporter news list screen: a toolbar activity that shows one fragment built from a ref
 * passed in its start intent, with an optional navigation drawer filled from a menu model. The
 * fields set in readExtras decide, in onCreate, between drawer mode and plain up-navigation mode,
 * and they also shape the fragment from createFragmentToDisplay. Each drawer item gets its array
 * index as its menu id, so onNavigationItemSelected can map a tapped item back into the stored
 * menuActions. The activity also listens on the default EventBus for user changes and replaces
 * itself with either a reporter home screen or the login flow.
 */
package com.tickaroo.reporter.news.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.christianbahl.appkit.core.activity.CBActivityToolbarFragment;
import com.google.android.material.navigation.NavigationView;
import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.IActionRef;
import com.tickaroo.apimodel.ILogoutAction;
import com.tickaroo.apimodel.IMenu;
import com.tickaroo.apimodel.IMenuAction;
import com.tickaroo.apimodel.IMenuHeader;
import com.tickaroo.apimodel.IReferable;
import com.tickaroo.apimodel.IReporterHomeRef;
import com.tickaroo.apimodel.android.ActionRef;
import com.tickaroo.apimodel.android.LoginAction;
import com.tickaroo.apimodel.android.ReporterHomeRef;
import com.tickaroo.common.config.Tickaroo;
import com.tickaroo.common.config.TikTickerConfig;
import com.tickaroo.common.http.auth.TikUserManagerProvider;
import com.tickaroo.common.http.event.TikUserSet;
import com.tickaroo.imageloader.common.TikIconPackLoader;
import com.tickaroo.reporter.R;
import com.tickaroo.rubik.ICrashReportingApplication;
import com.tickaroo.rubik.TikRubik;
import com.tickaroo.tiklib.string.TikStringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TikReporterNewsActivity extends CBActivityToolbarFragment implements NavigationView.OnNavigationItemSelectedListener {
    public static final String INTENT_EXTRA_ACTIONBAR_TITLE = "report_ticker_list_action_bar_title";
    public static final String INTENT_EXTRA_REPORTER__REF = "report_ticker_list_ref";
    public static final String INTENT_EXTRA_WITH_NAVIGATION_DRAWER = "report_ticker_list_with_navigation_drawer";


    private String title;
    private IAbstractRef ref;
    private boolean showNavigationDrawer;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private EventBus eventBus;
    private IMenuAction[] menuActions;

    /**
     * The ref travels as a Serializable extra and is cast back in readExtras. NEW_TASK is added
     * only when the context is not an Activity, because starting an activity from a non-activity
     * context requires that flag.
     */
    public static Intent getStartIntent(Context context, String title, IAbstractRef ref, boolean showNavigationDrawer) {
        Intent intent = new Intent(context, TikReporterNewsActivity.class);
        intent.putExtra(INTENT_EXTRA_REPORTER__REF, ref);
        intent.putExtra(INTENT_EXTRA_ACTIONBAR_TITLE, title);
        intent.putExtra(INTENT_EXTRA_WITH_NAVIGATION_DRAWER, showNavigationDrawer);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate so the layout draws behind the system bars.
        // The statusbar_replacement view, sized in onContentChanged, then fills the space under
        // the status bar.
        Window w = this.getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(savedInstanceState);

        this.eventBus = EventBus.getDefault();
        // Guarding with isRegistered avoids the exception EventBus throws when the same subscriber
        // is registered twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        drawerLayout = this.findViewById(R.id.drawer_layout);
        navigationView = this.findViewById(R.id.navigation_view);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // In drawer mode the drawer is unlocked, the home button shows a menu icon and the
            // title is hidden. Otherwise the drawer is locked closed, a null indicator restores
            // the theme's default up arrow, the title is shown and the toolbar logo is hidden.
            if (showNavigationDrawer) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowTitleEnabled(false);
                navigationView.setNavigationItemSelectedListener(this);
            } else {
                supportActionBar.setTitle(title);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeAsUpIndicator(null);
                supportActionBar.setDisplayShowTitleEnabled(true);

                toolbar.findViewById(R.id.toolbar_logo).setVisibility(View.GONE);
            }
        }

        // The crash check runs only when the application implements ICrashReportingApplication.
        if (getApplication() instanceof ICrashReportingApplication) {
            ((ICrashReportingApplication) getApplication()).checkForCrash(this);
        }

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        View statusBarReplacement = findViewById(R.id.statusbar_replacement);
        statusBarReplacement.setVisibility(View.VISIBLE);
        // Each inset pass sets this view, and the drawer header's matching view if a header
        // exists, to the top system inset height. For example, a 24px inset makes both views 24px
        // tall. The insets are returned unchanged so other views still receive them.
        statusBarReplacement.setOnApplyWindowInsetsListener((view, windowInsets) -> {
            view.getLayoutParams().height = windowInsets.getSystemWindowInsetTop();
            if (navigationView != null && navigationView.getHeaderView(0) != null) {
                View drawerStatusbarReplacement = navigationView.getHeaderView(0).findViewById(R.id.drawer_statusbar_replacement);
                drawerStatusbarReplacement.getLayoutParams().height = windowInsets.getSystemWindowInsetTop();
            }
            return windowInsets;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This mirrors the guarded register in onCreate, so the subscriber never stays registered
        // after the activity is destroyed.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }


    @Override
    protected void readExtras(Bundle extras) {
        super.readExtras(extras);
        title = extras.getString(INTENT_EXTRA_ACTIONBAR_TITLE);
        // A missing ref extra leaves ref null, and createFragmentToDisplay then builds the
        // fragment without a ref.
        ref = (IAbstractRef) extras.getSerializable(INTENT_EXTRA_REPORTER__REF);
        showNavigationDrawer = extras.getBoolean(INTENT_EXTRA_WITH_NAVIGATION_DRAWER);
    }

    /**
     * A null menu or null item array leaves the drawer untouched. Otherwise the existing entries
     * are cleared first, so repeated calls replace the items instead of appending them.
     */
    public void buildNavigationDrawerMenu(IMenu menu) {
        if (menu != null && menu.getItems() != null) {
            Menu navigationDrawerMenu = navigationView.getMenu();
            navigationDrawerMenu.clear();

            View drawerHeader = navigationView.getHeaderView(0);
            ImageView icon = drawerHeader.findViewById(R.id.drawer_icon);
            TextView drawerTitle = drawerHeader.findViewById(R.id.drawer_title);
            TextView drawerSubTitle = drawerHeader.findViewById(R.id.drawer_subtitle);
            IMenuHeader header = menu.getHeader();
            if (header != null) {
                if (header.getImage() != null) {
                    // The header image loads through the configured image loader, with the default
                    // user drawable as placeholder.
                    Tickaroo.getHttpConfig().getImageLoader().loadImage(this, header.getImage().getImageUrl(), icon, R.drawable.ic_tickaroo_user_default);
                }
                drawerTitle.setText(header.getTitle());
                drawerSubTitle.setText(header.getSubtitle());
            }

            View oldHeaderView = navigationView.getHeaderView(0);
            if (oldHeaderView != null) {
                navigationView.removeHeaderView(oldHeaderView);
            }
            navigationView.addHeaderView(drawerHeader);

            // The array is kept so onNavigationItemSelected can look an action up by menu item id.
            menuActions = menu.getItems();

            // The id equals the item's position in the array. For example, the third action gets
            // id 2 and maps back to menuActions[2].
            int id = 0;
            for (IMenuAction item : menu.getItems()) {
                MenuItem menuItem;
                if (item instanceof ILogoutAction) {
                    // The logout entry goes into group 1 while all other entries use group 0,
                    // which keeps it apart from the rest.
                    menuItem = navigationDrawerMenu.add(1, id, 0, item.getTitle());

                    final MenuItem finalMenuItem = menuItem;
                    // The item views do not exist until the menu is laid out, so recolouring waits
                    // for the next pre-draw pass. It then finds the views whose text matches the
                    // logout title and recolours only the first one.
                    navigationView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ArrayList<View> outViews = new ArrayList<View>();

                            navigationView.findViewsWithText(outViews, finalMenuItem.getTitle(),
                                    View.FIND_VIEWS_WITH_TEXT);

                            if (outViews.size() > 0) {
                                View v = outViews.get(0);
                                if ((v != null) && (v instanceof TextView)) {
                                    ((TextView) v).setTextColor(ContextCompat.getColor(TikReporterNewsActivity.this, R.color.textColor_light));
                                }
                            }

                            // The listener removes itself so it runs once. Returning false cancels
                            // this frame, so the next draw shows the new colour.
                            navigationView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return false;
                        }
                    });
                } else {
                    menuItem = navigationDrawerMenu.add(0, id, 0, item.getTitle());
                }

                // An icon is set only when the action names a non-empty icon, which is resolved
                // from the icon pack.
                if (TikStringUtils.isNotEmpty(item.getIcon())) {
                    menuItem.setIcon(TikIconPackLoader.getInstance().getDrawable(item.getIcon(), this));
                }

                id++;
            }

        }
    }

    @Override
    public Fragment createFragmentToDisplay() {
        // Without a ref, the builder gets only the drawer flag.
        if (ref != null) {
            return new TikReporterNewsFragmentBuilder(showNavigationDrawer).ref(ref).build();
        }
        return new TikReporterNewsFragmentBuilder(showNavigationDrawer).build();
    }

    @Override
    protected Integer getLayoutRes() {
        return R.layout.activity_news;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen unless the ref is a reporter home ref. For a home ref it opens
        // the drawer, and if the drawer is already open it falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (!(ref instanceof IReporterHomeRef)) {
                finish();
                return true;
            } else if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The bounds check ignores ids outside menuActions. A referable action returns the ref
        // handler's result. Logout and unknown actions return false, which leaves the item
        // unselected.
        if (menuActions != null && menuItem.getItemId() < menuActions.length) {
            IMenuAction selectedMenuItem = menuActions[menuItem.getItemId()];

            if (selectedMenuItem instanceof IReferable) {
                return TikTickerConfig.getRefHandler().handleRef(this, ((IReferable) selectedMenuItem).getRef(), "", false, null);
            }
            if (selectedMenuItem instanceof ILogoutAction) {
                TikUserManagerProvider.getSingleton(this).logout();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes a visible drawer first and only leaves the screen when no drawer is showing.
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * This runs on the main thread because it starts activities. An authenticated user gets a
     * fresh reporter home screen with the drawer, limited to the writable sport type ids.
     * Otherwise the login action is sent through the ref handler. Either way this instance
     * finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TikUserSet auth) {
        if (TikUserManagerProvider.getSingleton(this).isUserAuthenticated()) {
            IReporterHomeRef reporterHomeRef = new ReporterHomeRef();
            reporterHomeRef.setSportstypes(TikRubik.getSingleton().getSportstypeManager().getWritableSportstypeIds().toArray(new String[0]));
            startActivity(TikReporterNewsActivity.getStartIntent(this, "", reporterHomeRef, true));
            finish();
        } else {
            IActionRef ref = new ActionRef();
            ref.setAction(new LoginAction());
            TikTickerConfig.getRefHandler().handleRef(this, ref, "", false, null);
            finish();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Below Android N this returns the Resources' AssetManager instead of the superclass's.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getResources().getAssets();
        } else {
            return super.getAssets();
        }
    }
}
