/*
 * Checks how TikScreenToScreenModelMergeFunc turns an IScreen into a TikScreenModel: first a
 * screen loaded through the app's API after signing in, then hand-built screens that are fed in
 * turn, each with the previous result set as the old model. The helpers build rows that carry only
 * an id, wrap them in a Screen, and read a model back as its row ids in order, so every merge is
 * checked as an id list. Both tests call setHasFooter(false) before call, and each call that
 * should merge needs setOldScreenModel first.
 */
package com.tickaroo.ui.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tickaroo.TikAppTestCase;
import com.tickaroo.apimodel.IAbstractAction;
import com.tickaroo.apimodel.IAbstractRow;
import com.tickaroo.apimodel.IButtonRow;
import com.tickaroo.apimodel.IRubikActionRef;
import com.tickaroo.apimodel.IScreen;
import com.tickaroo.apimodel.ITextRow;
import com.tickaroo.apimodel.ITickerRef;
import com.tickaroo.apimodel.android.LoadMoreRow;
import com.tickaroo.apimodel.android.RefreshAction;
import com.tickaroo.apimodel.android.Screen;
import com.tickaroo.apimodel.android.TextRow;
import com.tickaroo.apimodel.android.TrackAction;
import com.tickaroo.common.model.action.TikRefreshAction;
import com.tickaroo.common.model.action.TikTrackAction;
import com.tickaroo.rubik.TikRubik;
import com.tickaroo.ui.model.screen.TikScreenItem;
import com.tickaroo.ui.model.screen.TikScreenModel;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class TikScreenToScreenModelMergeFuncTest extends TikAppTestCase {

    /**
     * Rows carry only an id, since the assertions compare models by their row ids.
     */
    private static IAbstractRow row(String id) {
        TextRow row = new TextRow();
        row.setId(id);
        return row;
    }

    private static IScreen screen(IAbstractRow... rows) {
        Screen screen = new Screen();
        screen.setItems(rows);
        return screen;
    }

    /**
     * Reads the model's rows back as ids in order, e.g. [info, e4, e3, more-2] after the refresh
     * below.
     */
    private static List<String> ids(TikScreenModel model) {
        return model.getScreenItems().stream().map(TikScreenItem::getRow).map(IAbstractRow::getId).collect(Collectors.toList());
    }

    @Test
    public void aScreenFromTheServerBecomesAModelWithItsTypedRowsAndActions() {
        // The home screen is requested as the signed-in reporter, and the query narrows it to
        // football.
        signIn("reporter");
        IScreen home = await(TikRubik.getSingleton().getApi().get("reporter/home?sportstypes=football"));
        TikScreenToScreenModelMergeFunc func = new TikScreenToScreenModelMergeFunc();
        func.setHasFooter(false);

        // No old model is set, so the result is checked as a first load: the same screen object,
        // rows in server order, no new actions and isUpdated false.
        TikScreenModel model = func.call(home);

        assertSame(home, model.getScreen());
        assertEquals(List.of("create", "ticker-t1", "ticker-t2"), ids(model));
        IButtonRow create = (IButtonRow) model.getScreenItems().get(0).getRow();
        assertEquals("create_ticker", ((IRubikActionRef) create.getRef()).getAction().getId());
        assertTrue(((IRubikActionRef) create.getRef()).getAction().getConfirm().getMessage().contains("Football"));
        ITextRow ticker = (ITextRow) model.getScreenItems().get(1).getRow();
        assertEquals("Cup final", ticker.getTitle());
        assertEquals("t1", ((ITickerRef) ticker.getRef()).getTickerId());
        assertEquals("Share", model.getMergedActions().get(0).getTitle());
        assertTrue(model.getNewActions().isEmpty());
        assertFalse(model.isUpdated());
    }

    @Test
    public void anUpdateMergesIntoTheOldModel() {
        TikScreenToScreenModelMergeFunc func = new TikScreenToScreenModelMergeFunc();
        func.setHasFooter(false);
        LoadMoreRow more = new LoadMoreRow();
        more.setId("more-2");
        IScreen first = screen(row("info"), row("e3"), row("e2"), more);
        // The RefreshAction and TrackAction come back as TikRefreshAction and TikTrackAction in
        // getNewActions, in the same order, while getMergedActions holds one action.
        first.setActions(new IAbstractAction[]{new RefreshAction(), new TrackAction()});
        TikScreenModel model = func.call(first);
        assertTrue(model.getNewActions().get(0) instanceof TikRefreshAction);
        assertTrue(model.getNewActions().get(1) instanceof TikTrackAction);
        assertEquals(1, model.getMergedActions().size());

        // A refresh: known rows are replaced in place, a new row goes after the row before it, and
        // an old row between rows of the screen that the screen no longer carries is gone.
        func.setOldScreenModel(model);
        IAbstractRow info = row("info");
        // Old [info, e3, e2, more-2] and new [info, e4, e3, more-2] give [info, e4, e3, more-2]:
        // e4 follows info, and e2 is dropped because it sat between e3 and more-2.
        TikScreenModel refreshed = func.call(screen(info, row("e4"), row("e3"), more));
        assertEquals(List.of("info", "e4", "e3", "more-2"), ids(refreshed));
        // The kept row is the new screen's object, not the old row with the same id.
        assertSame(info, refreshed.getScreenItems().get(0).getRow());
        assertTrue(refreshed.isUpdated());
        // This screen brings no actions, so the model keeps the same merged-actions list object.
        assertSame(model.getMergedActions(), refreshed.getMergedActions());

        // The next page goes where the load-more row stood, which it replaces.
        func.setOldScreenModel(refreshed);
        // Old [info, e4, e3, more-2] with page [e2, e1]: e2 and e1 take more-2's place at the end.
        TikScreenModel paged = func.call(screen(row("e2"), row("e1")));
        assertEquals(List.of("info", "e4", "e3", "e2", "e1"), ids(paged));
        func.setOldScreenModel(paged);
        // Old [info, e4, e3, e2, e1] with [info, e3, e2]: e4 sat between info and e3 and is
        // dropped, while e1 follows the screen's last row and stays.
        assertEquals(List.of("info", "e3", "e2", "e1"), ids(func.call(screen(row("info"), row("e3"), row("e2")))));

        // A screen that brings its actions and no load-more row is the complete list: only its rows stay.
        IScreen whole = screen(row("e4"), row("e0"));
        // The old model is still the paged one, yet the empty but set actions array leaves only e4
        // and e0.
        whole.setActions(new IAbstractAction[0]);
        assertEquals(List.of("e4", "e0"), ids(func.call(whole)));

        // A page without rows updates nothing and only drops the load-more row.
        func.setOldScreenModel(refreshed);
        // Old [info, e4, e3, more-2] with no rows gives [info, e4, e3].
        TikScreenModel empty = func.call(screen());
        assertEquals(List.of("info", "e4", "e3"), ids(empty));
        assertFalse(empty.isUpdated());
    }
}
