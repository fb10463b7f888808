package com.tickaroo.rubik.mvp.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.tickaroo.apimodel.IAbstractInput;
import com.tickaroo.apimodel.IKeyboardInput;
import com.tickaroo.apimodel.IScreen;
import com.tickaroo.rubik.mvp.form.TikFormModel;

/**
 * Builds the UI of forms: a popover form goes into the slide-in container of a drawer layout.
 */
public class TikCreateFormUIHelper {

    /**
     * Shows the form's title, a field for each of its keyboard inputs and the buttons that submit
     * it or close it.
     */
    public static void createPopoverFormUI(ActionBar actionBar, DrawerLayout drawerLayout, TikFormModel formModel, Runnable closeCallback) {
        ViewGroup container = drawerLayout.findViewById(R.id.dialog_slide_in_container).findViewById(R.id.container);
        container.removeAllViews();
        View form = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.popover_form, container, true);
        ((TextView) form.findViewById(R.id.form_title)).setText(formModel.getScreen().getTitle());
        addFields(form.findViewById(R.id.form_fields), formModel.getScreen());
        form.findViewById(R.id.form_cancel).setOnClickListener(v -> closeCallback.run());
        form.findViewById(R.id.form_submit).setOnClickListener(v -> formModel.submit());
    }

    /**
     * Adds a field for each keyboard input of the screen; what is typed goes into its input.
     */
    public static void addFields(ViewGroup fields, IScreen screen) {
        for (IAbstractInput input : screen.getInputs()) {
            if (input instanceof IKeyboardInput) {
                IKeyboardInput keyboardInput = (IKeyboardInput) input;
                EditText field = new EditText(fields.getContext());
                field.setHint(keyboardInput.getHint());
                field.setText(keyboardInput.getText());
                field.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        keyboardInput.setText(s.toString());
                    }
                });
                fields.addView(field);
            }
        }
    }
}
