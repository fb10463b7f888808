package com.tickaroo.ticker.create.form;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.common.app.base.TikCommonFragment;
import com.tickaroo.rubik.mvp.form.TikFormModel;
import com.tickaroo.rubik.mvp.ui.TikCreateFormUIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The form that creates a ticker, a page at a time as the server sends them: submitting a page
 * brings the next one, back steps to the page before with what was typed, and the ticker that the
 * last page creates opens in place of the form.
 */
public class TikCreateFormFragment extends TikCommonFragment {
    private final List<TikFormModel> pages = new ArrayList<>();
    private boolean submitting;
    private View page;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        page = getLayoutInflater().inflate(R.layout.popover_form, (ViewGroup) view, false);
        page.findViewById(R.id.form_cancel).setVisibility(View.GONE);
        ((ViewGroup) view).addView(page);
        super.onViewCreated(view, savedInstanceState);
        if (!pages.isEmpty()) {
            showPage();
        }
    }

    @Override
    public void setPopoverFormData(TikFormModel form) {
        // The first page loaded again after a pause leaves the pages as they are.
        if (pages.isEmpty() || submitting) {
            submitting = false;
            pages.add(form);
            showPage();
        }
    }

    @Override
    public void didFinishPopoverForm(IAbstractRef ref, boolean reloadDataOnTicker) {
        startIntent(ref, "");
        requireActivity().finish();
    }

    public boolean canNavigateBackwards() {
        return pages.size() > 1;
    }

    public void navigateBackwards() {
        pages.remove(pages.size() - 1);
        showPage();
    }

    private void showPage() {
        TikFormModel form = pages.get(pages.size() - 1);
        ((TextView) page.findViewById(R.id.form_title)).setText(form.getScreen().getTitle());
        ViewGroup fields = page.findViewById(R.id.form_fields);
        fields.removeAllViews();
        TikCreateFormUIHelper.addFields(fields, form.getScreen());
        page.findViewById(R.id.form_submit).setOnClickListener(v -> {
            submitting = true;
            form.submit();
        });
    }
}
