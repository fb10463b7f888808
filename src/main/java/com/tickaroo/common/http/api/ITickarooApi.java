package com.tickaroo.common.http.api;

import com.tickaroo.apimodel.IApiObject;
import com.tickaroo.apimodel.IScreen;
import com.tickaroo.apimodel.analytics.IEvent;
import com.tickaroo.common.http.auth.TikUser;

import rx.Observable;

/**
 * The API server's calls. Paths are relative to the API base URL; answers arrive on the main thread.
 */
public interface ITickarooApi {
    Observable<IScreen> get(String path);

    /**
     * An auto refresh loads the same as one that the user started.
     */
    Observable<IScreen> refresh(String path, boolean autoRefresh);

    Observable<IScreen> follow(String path);

    Observable<IScreen> postAction(String path, String data);

    Observable<IApiObject> track(IEvent event);

    Observable<TikUser> login(String name);
}
