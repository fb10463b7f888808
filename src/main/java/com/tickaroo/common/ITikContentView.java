package com.tickaroo.common;

public interface ITikContentView {
    /**
     * Whether the view shows content already, so that a load keeps it while it runs.
     */
    boolean isContentPresent();
}
