package com.tickaroo.common;

/**
 * A presenter whose screens keep updating while its view is shown.
 */
public interface ITikScreenHandleUpdating {
    void startUpdating();

    void stopUpdating();
}
