/*
 * Covers a ticker's comments screen, opened from the ticker's menu after signing in as the
 * reporter. Rows are read back from the adapter as plain strings: a comment's text, or the message
 * of the empty-state row. The tests check the sort order and the separate view type for one
 * comment, and that a sent comment appears last while whitespace-only input sends nothing. They
 * also check the camera round trip: taking a photo starts the capture intent, and its result adds
 * a comment whose image comes back from the upload.
 */
package com.tickaroo.ticker.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tickaroo.TikAppTestCase;
import com.tickaroo.apimodel.ICommentRow;
import com.tickaroo.apimodel.IEmptyMessageRow;
import com.tickaroo.apimodel.android.CommentRow;
import com.tickaroo.apimodel.android.EmptyMessageRow;
import com.tickaroo.common.app.TikCommonDrawerActivity;
import com.tickaroo.ticker.comments.rx.TikCommentsReverseFunc;
import com.tickaroo.ui.model.screen.TikScreenItem;
import com.tickaroo.ui.model.screen.TikScreenModel;
import com.tickaroo.ui.recyclerview.adapter.TikCoreAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TikCommentsTest extends TikAppTestCase {

    /**
     * Signs in, opens the ticker and taps its Comments menu item, then waits for the first row, so
     * callers get a list that is already filled.
     */
    private TikCommonDrawerActivity comments(String tickerId) {
        signIn("reporter");
        tapMenu(ticker(tickerId), "Comments");
        TikCommonDrawerActivity comments = startNext(TikCommonDrawerActivity.class).get();
        waitFor("comments", () -> !texts(comments).isEmpty());
        return comments;
    }

    /**
     * A null item list counts as empty. Any row that is not a comment is cast to the empty-message
     * row, so only those two row types are expected here.
     */
    private static List<String> texts(Activity comments) {
        List<TikScreenItem> items = ((TikCoreAdapter) list(comments).getAdapter()).getItems();
        return items == null ? List.of() : items.stream().map(TikScreenItem::getRow)
                .map(row -> row instanceof ICommentRow ? ((ICommentRow) row).getText() : ((IEmptyMessageRow) row).getMessage()).collect(Collectors.toList());
    }

    /**
     * Typing into the input and clicking send is the whole send path, with no keyboard action
     * involved.
     */
    private static void send(Activity comments, String text) {
        ((EditText) comments.findViewById(R.id.comment_input)).setText(text);
        comments.findViewById(R.id.comment_send).performClick();
    }

    @Test
    public void theTickersCommentsShowInSortOrderWithTheOwnOnesApart() {
        TikCommonDrawerActivity comments = comments("t1");
        assertEquals(List.of("What a game!", "Thanks for reading along.", "See you at the next final."), texts(comments));
        RecyclerView.Adapter<?> adapter = list(comments).getAdapter();
        // Rows 0 and 2 share a view type and row 1 has its own, which is how the one comment set
        // apart renders differently.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));

        // A row without sort data comes first, and the others still sort around it.
        CommentRow late = new CommentRow();
        late.set_sort("2");
        CommentRow early = new CommentRow();
        early.set_sort("1");
        EmptyMessageRow placeholder = new EmptyMessageRow();
        List<TikScreenItem> items = new ArrayList<>(List.of(new TikScreenItem(late), new TikScreenItem(placeholder), new TikScreenItem(early)));
        // The function sorts the model's item list in place: late "2", placeholder, early "1"
        // becomes placeholder, early, late, since the placeholder has no sort data.
        new TikCommentsReverseFunc().call(new TikScreenModel(null, items, new ArrayList<>(), new ArrayList<>(), false));
        assertEquals(List.of(placeholder, early, late), items.stream().map(TikScreenItem::getRow).collect(Collectors.toList()));
    }

    @Test
    public void aSentCommentShowsLastAndAnEmptyInputSendsNothing() {
        TikCommonDrawerActivity comments = comments("t2");
        assertEquals(List.of("No comments yet"), texts(comments));
        send(comments, "First");
        // The empty-message row is replaced, not kept, so the list becomes exactly ["First"].
        waitFor("the comment alone", () -> texts(comments).equals(List.of("First")));
        send(comments, "Second");
        waitFor("the second comment", () -> texts(comments).size() == 2);
        // Two spaces send nothing: after settling, the list is still the two comments. The input
        // is left blank once trimmed.
        send(comments, "  ");
        settle();
        assertEquals(List.of("First", "Second"), texts(comments));
        assertEquals("", ((EditText) comments.findViewById(R.id.comment_input)).getText().toString().trim());
    }

    @Test
    public void aPhotoIsTakenUploadedAndShowsWithItsComment() {
        TikCommonDrawerActivity comments = comments("t1");
        // Drains any start-for-result requests already recorded, so the next one peeked is the
        // camera's.
        while (shadowOf(comments).getNextStartedActivityForResult() != null) {
            // The screens opened so far.
        }
        tapMenu(comments, "Add photo");
        waitFor("the camera", () -> shadowOf(comments).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(comments).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // 2002 is the request code the screen uses for the capture, and the result below is
        // delivered under it.
        assertEquals(2002, camera.requestCode);

        // The camera's thumbnail result is an 8×6 bitmap in the "data" extra.
        shadowOf(comments).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        // Three comments plus the new photo comment make four rows.
        waitFor("the photo's comment", () -> texts(comments).size() == 4);
        // RecyclerView binds only rows in view, so position 3 is scrolled to and waited for before
        // its image view is read.
        list(comments).scrollToPosition(3);
        waitFor("its row", () -> list(comments).findViewHolderForAdapterPosition(3) != null);
        ImageView photo = list(comments).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.row_image);
        // A width of 8 shows the image is the photo that was taken, loaded back after the upload,
        // not a placeholder drawable.
        waitFor("the uploaded photo", () -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 8);
    }
}
