package com.tickaroo.reporter;

import android.app.Activity;
import android.os.Bundle;

import com.tickaroo.apimodel.IReporterHomeRef;
import com.tickaroo.apimodel.android.ReporterHomeRef;
import com.tickaroo.reporter.news.list.TikReporterNewsActivity;
import com.tickaroo.rubik.TikRubik;

/**
 * The app's start: the reporter home with the drawer, for the sportstypes the reporter may write in.
 */
public class TikReporterLauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IReporterHomeRef homeRef = new ReporterHomeRef();
        homeRef.setSportstypes(TikRubik.getSingleton().getSportstypeManager().getWritableSportstypeIds().toArray(new String[0]));
        startActivity(TikReporterNewsActivity.getStartIntent(this, "", homeRef, true));
        finish();
    }
}
