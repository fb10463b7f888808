/*
 * Drives a slideshow screen. onCreate attaches the subclass's presenter and asks it for the
 * slideshow, and the view callbacks switch among four state views. setData must come before
 * showContent, which picks the slide to open. The previous and next buttons then step through the
 * slides, and each slide shown becomes the media that the next load asks for.
 */
package com.tickaroo.slideshow;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tickaroo.apimodel.IMediaRow;
import com.tickaroo.common.config.Tickaroo;
import com.tickaroo.ui.model.screen.TikScreenItem;
import com.tickaroo.ui.model.screen.TikScreenModel;

import java.util.List;

/**
 * Shows a slideshow's pictures and captions one at a time in the server's order, from the intent's media on.
 */
public abstract class TikSlideshowActivity extends AppCompatActivity implements TikSlideshowView {
    protected ITikSlideshowPresenter<TikSlideshowView> presenter;
    private String mediaId; // the media shown, kept across updates
    /**
     * Screen items from the last setData; null until then, so showContent and the buttons need
     * setData first.
     */
    private List<TikScreenItem> slides;
    /**
     * Index into slides of the slide on screen; the buttons step from it by one.
     */
    private int position;

    /**
     * Supplied by the subclass and called once in onCreate, before the view is attached.
     */
    public abstract ITikSlideshowPresenter<TikSlideshowView> createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);
        mediaId = getIntent().getStringExtra("slideshow_media_id");
        findViewById(R.id.slide_previous).setOnClickListener(v -> showSlide(position - 1));
        findViewById(R.id.slide_next).setOnClickListener(v -> showSlide(position + 1));
        presenter = createPresenter();
        // Attached before loadData so the presenter has a view to answer to.
        presenter.attachView(this);
        loadData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // False tells Mosby the presenter instance is not kept.
        presenter.detachView(false);
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // Passes the current mediaId rather than the intent's, so a refresh reopens the slide last
        // shown.
        presenter.loadSlideshow(getIntent().getStringExtra("slideshow_ref_id"), getIntent().getStringExtra("slideshow_ref_type"), mediaId, pullToRefresh);
    }

    @Override
    public void setData(TikScreenModel data) {
        slides = data.getScreenItems();
    }

    @Override
    public void showLoading(boolean pullToRefresh) {
        // A pull-to-refresh keeps the current slide visible instead of switching to the loading
        // view.
        if (!pullToRefresh) {
            showOnly(R.id.loadingView);
        }
    }

    @Override
    public void showContent() {
        // With no slides, emptyView is shown and the loop below runs zero times, so no slide is
        // opened.
        showOnly(slides.isEmpty() ? R.id.emptyView : R.id.contentView);
        // The slide of the media shown, else the first.
        for (int i = slides.size() - 1; i >= 0; i--) {
            // Scans from the end, so with ids a, b, c and mediaId b it stops at i = 1, and with
            // duplicates the last match wins; with no match it falls through to i = 0.
            if (i == 0 || slides.get(i).getRow().getId().equals(mediaId)) {
                showSlide(i);
                return;
            }
        }
    }

    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        showOnly(R.id.errorView);
    }

    private void showSlide(int index) {
        // Every row is cast to IMediaRow, so each slide is expected to be a media row.
        IMediaRow slide = (IMediaRow) slides.get(index).getRow();
        position = index;
        // Stored so the next loadData asks for this media.
        mediaId = slide.getId();
        ((TextView) findViewById(R.id.slide_caption)).setText(slide.getCaption());
        Tickaroo.getHttpConfig().getImageLoader().loadImage(this, slide.getImage().getImageUrl(), findViewById(R.id.slide_image), android.R.color.darker_gray);
        // With three slides, index 0 disables previous and index 2 disables next, so a tap cannot
        // step out of range.
        findViewById(R.id.slide_previous).setEnabled(index > 0);
        findViewById(R.id.slide_next).setEnabled(index < slides.size() - 1);
    }

    private void showOnly(int shown) {
        // Hides the other three state views so exactly one of the four is visible.
        for (int id : new int[]{R.id.contentView, R.id.emptyView, R.id.errorView, R.id.loadingView}) {
            findViewById(id).setVisibility(id == shown ? View.VISIBLE : View.GONE);
        }
    }
}
