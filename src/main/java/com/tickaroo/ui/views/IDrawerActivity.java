/*
 * Lets code reach an activity's drawer layout through one getter.
 */
package com.tickaroo.ui.views;

import androidx.drawerlayout.widget.DrawerLayout;

public interface IDrawerActivity {
    DrawerLayout getDrawerLayout();
}
