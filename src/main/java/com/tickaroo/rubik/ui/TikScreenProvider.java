/*
 * Keeps the screen of one path current for one presenter at a time. startUpdatingScreen stops any
 * earlier run and posts the screen kept in the database to the main looper at once. load then
 * fetches the path and reschedules itself RELOAD_MILLIS after each answer or error through
 * mainHandler. Interactions, confirmed actions, form submits and finished uploads all post a flat
 * string map to the same path. handleAnswer routes each answer by type to a popover form, a screen
 * update, a share form or a media select session, and writes screens back so the next start shows
 * them first.
 */
package com.tickaroo.rubik.ui;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.tickaroo.apimodel.IAbstractInput;
import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.IAbstractRow;
import com.tickaroo.apimodel.IApiObject;
import com.tickaroo.apimodel.IKeyboardInput;
import com.tickaroo.apimodel.IMediaSelect;
import com.tickaroo.apimodel.IRubikAction;
import com.tickaroo.apimodel.IScreen;
import com.tickaroo.apimodel.IShareData;
import com.tickaroo.apimodel.android.PopoverForm;
import com.tickaroo.rubik.TikRubikApi;
import com.tickaroo.rubik.mvp.form.TikFormModel;
import com.tickaroo.rubik.ui.events.UIEvent;
import com.tickaroo.rubik.ui.screen.IDialogPresenterCallback;
import com.tickaroo.rubik.ui.screen.IScreenProvider;
import com.tickaroo.rubik.ui.screen.client.IMediaPickerPresenter;
import com.tickaroo.rubik.ui.screen.client.IRubikScreenPresenter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import rx.Subscription;
import rx.functions.Action1;
import timber.log.Timber;

/**
 * Keeps the screen of one path current for its presenter: the last screen kept in the database
 * first, then the server's, reloaded every few seconds. Interactions and actions go back to the
 * server and their answers go on to the presenter.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TikScreenProvider<P extends IRubikScreenPresenter> implements IScreenProvider<P> {
    // Wait between the end of one load and the start of the next: 10 seconds.
    static final long RELOAD_MILLIS = 10_000;

    private final TikRubikApi api;
    private final String path;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reload = this::load;
    private P presenter;
    // Subscription of the latest load, so stopUpdatingScreen can cancel a request in flight.
    private Subscription loading;
    // False until the first screen from the server arrives. It chooses resetScreen or
    // updateScreen, and decides whether a load error is shown as fatal.
    private boolean loaded;

    TikScreenProvider(TikRubikApi api, String path) {
        this.api = api;
        this.path = path;
    }

    @Override
    public void startUpdatingScreen(P presenter) {
        // Stopping first keeps a second start from leaving the earlier reload chain or request
        // running.
        stopUpdatingScreen();
        this.presenter = presenter;
        // Cleared so the first server screen resets the presenter, even when a cached screen was
        // shown before it.
        loaded = false;
        // A SQLite query on the calling thread; a kept row that does not decode to an IScreen is
        // not shown.
        IApiObject cached = api.cachedScreen(path);
        if (cached instanceof IScreen) {
            mainHandler.post(() -> presenter.resetScreen((IScreen) cached));
        }
        load();
    }

    @Override
    public void stopUpdatingScreen() {
        // Removes every pending reload of this provider's handler, and the cached-screen post if
        // it has not run yet.
        mainHandler.removeCallbacksAndMessages(null);
        if (loading != null) {
            loading.unsubscribe();
        }
    }

    private void load() {
        loading = api.get(path).subscribe(screen -> {
            if (screen instanceof PopoverForm) {
                // A form that the path answers shows as a form, once; it is not reloaded.
                handleAnswer(screen);
                return;
            }
            api.cacheScreen(path, screen);
            // The first screen resets the presenter; later screens update it.
            if (loaded) {
                presenter.updateScreen(screen);
            } else {
                loaded = true;
                presenter.resetScreen(screen);
            }
            // The next reload is scheduled only after this answer, so this chain never has two
            // loads running at once.
            mainHandler.postDelayed(reload, RELOAD_MILLIS);
        }, error -> {
            Timber.w(error, "loading %s failed", path);
            // After the first success, errors are only logged and polling goes on; before it, each
            // failed try, one every 10 seconds, is shown as a fatal error.
            if (!loaded) {
                presenter.showFatalError(error.getMessage());
            }
            mainHandler.postDelayed(reload, RELOAD_MILLIS);
        });
    }

    @Override
    public void didInteractWithElement(UIEvent event, IApiObject element) {
        // For example, a click on a keyboard input with id "q" holding "abc" posts {"event":
        // "click", "element": "q", "text": "abc"}.
        Map<String, String> body = new HashMap<>();
        body.put("event", event.getKind());
        body.put("element", idOf(element));
        if (element instanceof IKeyboardInput) {
            body.put("text", ((IKeyboardInput) element).getText());
        }
        send(body);
    }

    @Override
    public void triggerRubikAction(IRubikAction action) {
        Map<String, String> body = new HashMap<>();
        body.put("event", "action");
        body.put("element", action.getId());
        // Without a confirm descriptor the action goes out at once. With one, it goes out only
        // after okPressed and only if a presenter is set; cancel sends nothing.
        if (action.getConfirm() == null) {
            send(body);
        } else if (presenter != null) {
            presenter.showDialog(action.getConfirm(), new IDialogPresenterCallback() {
                @Override
                public void okPressed() {
                    send(body);
                }

                @Override
                public void cancelPressed() {
                }
            });
        }
    }

    /**
     * Sends the texts of the form's inputs, by their ids; unless the answer is another form, the
     * form is done, with the ref that the server answered, if any.
     */
    private void submitForm(TikFormModel form) {
        Map<String, String> body = new HashMap<>();
        body.put("event", "submit");
        body.put("element", "form");
        for (IAbstractInput input : form.getScreen().getInputs()) {
            if (input instanceof IKeyboardInput) {
                body.put(input.getId(), ((IKeyboardInput) input).getText());
            }
        }
        // didFinishForm is skipped when the answer is another form, which handleAnswer shows
        // instead. The ref is passed only when the answer is an IAbstractRef, otherwise null.
        send(body, answer -> {
            handleAnswer(answer);
            if (presenter instanceof IMediaPickerPresenter && !(answer instanceof PopoverForm)) {
                ((IMediaPickerPresenter) presenter).didFinishForm(answer instanceof IAbstractRef ? (IAbstractRef) answer : null);
            }
        });
    }

    private void send(Map<String, String> body) {
        send(body, this::handleAnswer);
    }

    private void send(Map<String, String> body, Action1<IApiObject> onAnswer) {
        // The map goes through toJson as a JSON object. A failed post is shown as a fatal error
        // even after the screen has loaded.
        api.post(path, body).subscribe(onAnswer, error -> {
            Timber.w(error, "posting to %s failed", path);
            if (presenter != null) {
                presenter.showFatalError(error.getMessage());
            }
        });
    }

    private void handleAnswer(IApiObject answer) {
        // stopUpdatingScreen does not clear presenter, so this is null only before the first
        // start.
        if (presenter == null) {
            return;
        }
        // The form test comes first, so an answer that is both a PopoverForm and an IScreen goes
        // only to showPopoverForm and is not cached as the path's screen.
        if (answer instanceof PopoverForm) {
            presenter.showPopoverForm(new TikFormModel((IScreen) answer, this::submitForm));
        } else if (answer instanceof IScreen) {
            api.cacheScreen(path, answer);
            presenter.updateScreen((IScreen) answer);
        } else if (answer instanceof IShareData) {
            presenter.showShareForm((IShareData) answer);
        } else if (answer instanceof IMediaSelect && presenter instanceof IMediaPickerPresenter) {
            IMediaSelect select = (IMediaSelect) answer;
            ((IMediaPickerPresenter) presenter).startMediaSelectSession(select.getInitialMediaType(), select.getAllowedMediaTypes(),
                    select.getAllowsMultiSelect(), media -> upload(select.getId(), media));
        }
    }

    /**
     * Uploads each picked file and tells the server of it, as media of the element that asked.
     */
    private void upload(String element, File[] media) {
        for (File file : media) {
            // The random prefix keeps uploaded names distinct when two picked files share a name,
            // such as "<uuid>-photo.jpg".
            String name = UUID.randomUUID() + "-" + file.getName();
            api.getMediaUploader().uploadFile(file, name).setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // The server hears of a file only when its own upload completes. With three
                    // files there are three "media" posts, in completion order; a failed upload is
                    // only logged.
                    if (state == TransferState.COMPLETED) {
                        Map<String, String> body = new HashMap<>();
                        body.put("event", "media");
                        body.put("element", element);
                        body.put("media", name);
                        send(body);
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                }

                @Override
                public void onError(int id, Exception ex) {
                    Timber.w(ex, "uploading %s failed", file);
                }
            });
        }
    }

    // The id comes from the first matching type; any other element sends its _type, and a null
    // element sends null.
    private static String idOf(IApiObject element) {
        if (element instanceof IAbstractRow) {
            return ((IAbstractRow) element).getId();
        } else if (element instanceof IAbstractInput) {
            return ((IAbstractInput) element).getId();
        } else if (element instanceof IRubikAction) {
            return ((IRubikAction) element).getId();
        }
        return element == null ? null : element.get_type();
    }
}
