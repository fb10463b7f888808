package com.christianbahl.appkit.viewstate.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;
import com.hannesdorfmann.mosby.mvp.viewstate.lce.LceViewState;

/**
 * Stand-in for the appkit library's loading/content/error list fragment on androidx: it inflates
 * the subclass's layout (contentView, errorView, loadingView, emptyView), attaches the presenter to
 * the view, loads on first creation and restores the view state on a retained instance once the
 * subclass has set up its new view.
 */
@SuppressWarnings("unchecked")
public abstract class CBFragmentMvpRecyclerViewViewState<M, V extends MvpLceView<M>, P extends MvpPresenter<V>, A extends RecyclerView.Adapter>
        extends Fragment implements MvpLceView<M> {
    protected RecyclerView contentView;
    protected TextView errorView;
    protected View loadingView;
    protected View emptyView;
    protected A adapter;
    protected P presenter;
    private LceViewState<M, V> viewState;
    private boolean restoreViewState;

    public abstract P createPresenter();

    protected abstract A createAdapter();

    public abstract LceViewState<M, V> createViewState();

    public abstract M getData();

    protected abstract Integer getLayoutRes();

    public LceViewState<M, V> getViewState() {
        return viewState;
    }

    protected boolean isAutoLoadDataEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.contentView);
        errorView = view.findViewById(R.id.errorView);
        loadingView = view.findViewById(R.id.loadingView);
        emptyView = view.findViewById(R.id.emptyView);
        errorView.setOnClickListener(v -> loadData(false));
        adapter = createAdapter();
        contentView.setLayoutManager(new LinearLayoutManager(getActivity()));
        contentView.setAdapter(adapter);
        if (presenter == null) {
            presenter = createPresenter();
        }
        presenter.attachView((V) this);
        if (viewState == null) {
            viewState = createViewState();
            if (isAutoLoadDataEnabled()) {
                loadData(false);
            }
        } else {
            restoreViewState = true;
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (restoreViewState) {
            restoreViewState = false;
            viewState.apply((V) this, true);
        }
    }

    @Override
    public void onDestroyView() {
        presenter.detachView(getRetainInstance());
        super.onDestroyView();
    }

    @Override
    public void showLoading(boolean pullToRefresh) {
        viewState.setStateShowLoading(pullToRefresh);
        if (!pullToRefresh) {
            show(loadingView);
        }
    }

    @Override
    public void showContent() {
        viewState.setStateShowContent(getData());
        show(contentView);
    }

    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        viewState.setStateShowError(e, pullToRefresh);
        String message = getErrorMessage(e, pullToRefresh);
        if (pullToRefresh) {
            showLightError(message);
        } else {
            errorView.setText(message);
            show(errorView);
        }
    }

    protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    protected void showLightError(String errorMessage) {
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    private void show(View shown) {
        for (View v : new View[]{contentView, errorView, loadingView}) {
            v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
    }
}
