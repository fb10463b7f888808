package com.tickaroo.apimodel;

/**
 * Kept in Java, so that Kotlin callers may set the data with setShare.
 */
public interface IShareAction extends IAbstractAction {
    IShareData getShare();

    void setShare(IShareData share);
}
