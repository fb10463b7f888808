package com.tickaroo.rubik.ui.events;

import com.tickaroo.apimodel.IApiObject;

/**
 * A user's interaction with an element of a screen, as the provider reports it to the server.
 */
public class UIEvent {
    private final String kind;
    private final IApiObject element;

    public UIEvent(String kind, IApiObject element) {
        this.kind = kind;
        this.element = element;
    }

    public String getKind() {
        return kind;
    }

    public IApiObject getElement() {
        return element;
    }
}
