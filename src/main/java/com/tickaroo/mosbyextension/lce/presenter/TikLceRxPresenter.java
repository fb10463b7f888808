/*
 * Drives a loading/content/error view from an RxJava observable, holding at most one subscriber in
 * a field. Every callback reaches the view only while it is attached, so results that arrive while
 * detached are dropped.
 */
package com.tickaroo.mosbyextension.lce.presenter;

import com.christianbahl.appkit.rx.CBAndroidSchedulerTransformer;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

import rx.Observable;
import rx.Subscriber;

/**
 * Shows an observable's data in a loading/content/error view: loading on subscribe, the data on
 * each item, the content when it completes, the error when it fails. A new subscription replaces
 * the running one.
 */
public class TikLceRxPresenter<V extends MvpLceView<M>, M> extends MvpBasePresenter<V> {
    protected Subscriber<M> subscriber;

    public void subscribe(Observable<M> observable, final boolean pullToRefresh) {
        if (isViewAttached()) {
            getView().showLoading(pullToRefresh);
        }
        // Ending the running subscription first keeps its late items and errors from reaching the
        // view after the new load has begun.
        unsubscribe();
        subscriber = new Subscriber<M>() {
            @Override
            public void onCompleted() {
                TikLceRxPresenter.this.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                TikLceRxPresenter.this.onError(e, pullToRefresh);
            }

            @Override
            public void onNext(M data) {
                TikLceRxPresenter.this.onNext(data);
            }
        };
        // The observable is subscribed as given; subscribe does not call applyScheduler, so
        // callbacks run on whatever thread the observable emits on.
        observable.subscribe(subscriber);
    }

    protected Observable<M> applyScheduler(Observable<M> observable) {
        return observable.compose(new CBAndroidSchedulerTransformer<>());
    }

    protected void onNext(M data) {
        if (isViewAttached()) {
            getView().setData(data);
        }
    }

    protected void onCompleted() {
        if (isViewAttached()) {
            getView().showContent();
        }
    }

    protected void onError(Throwable e, boolean pullToRefresh) {
        if (isViewAttached()) {
            getView().showError(e, pullToRefresh);
        }
    }

    protected void unsubscribe() {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        // The field is cleared even when the subscription had already ended, so a finished
        // subscriber is not kept.
        subscriber = null;
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // A retained presenter keeps its subscription, so a view that attaches again can still get
        // later results; otherwise the load ends with the view.
        if (!retainInstance) {
            unsubscribe();
        }
    }
}
