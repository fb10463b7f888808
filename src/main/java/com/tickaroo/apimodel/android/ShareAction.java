package com.tickaroo.apimodel.android;

import com.tickaroo.apimodel.IShareAction;
import com.tickaroo.apimodel.IShareData;

/**
 * Shares its data through the system's share sheet. Kept in Java, as Kotlin callers set the data
 * with setShare.
 */
public class ShareAction extends AbstractAction implements IShareAction {
    private IShareData share;

    @Override
    public IShareData getShare() {
        return share;
    }

    @Override
    public void setShare(IShareData share) {
        this.share = share;
    }
}
