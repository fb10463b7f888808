package com.christianbahl.appkit.core.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the appkit library's toolbar activity: it reads the intent's extras, sets the
 * subclass's layout with its toolbar as the action bar, and shows the one fragment that the
 * subclass creates in the layout's fragment container.
 */
public abstract class CBActivityToolbarFragment extends AppCompatActivity {
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            readExtras(getIntent().getExtras());
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, createFragmentToDisplay()).commit();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    protected void readExtras(Bundle extras) {
    }

    protected abstract Integer getLayoutRes();

    protected abstract Fragment createFragmentToDisplay();
}
