/*
 * Binds button rows into a plain Button layout whose label, background and click come from the
 * row.
 */
package com.tickaroo.ui.recyclerview.delegates;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.tickaroo.apimodel.IButtonRow;
import com.tickaroo.common.config.callback.ITikIntentStarter;

/**
 * A button that opens its row's ref.
 */
public class ButtonRowAdapterDelegate extends TikRowAdapterDelegate<IButtonRow> {
    private final ITikIntentStarter intentStarter;
    private final int backgroundRes;

    public ButtonRowAdapterDelegate(Activity activity, ITikIntentStarter intentStarter, int backgroundRes) {
        super(IButtonRow.class, R.layout.row_button);
        this.intentStarter = intentStarter;
        this.backgroundRes = backgroundRes;
    }

    @Override
    protected void bind(IButtonRow row, View view, int position) {
        Button button = (Button) view;
        button.setText(row.getTitle());
        button.setBackgroundResource(backgroundRes);
        // Enabled only when the row has a ref whose class the intent starter accepts; a disabled
        // button ignores taps, so the listener below fires only then.
        button.setEnabled(row.getRef() != null && intentStarter.isValidReftype(row.getRef().getClass()));
        // Set on every bind so a recycled button opens the ref of its current row.
        button.setOnClickListener(v -> intentStarter.startIntent(row.getRef(), row.getTitle()));
    }
}
