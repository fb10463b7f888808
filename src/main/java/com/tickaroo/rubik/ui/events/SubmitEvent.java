/*
 * Interaction event whose kind is always "submit", for its element.
 */
package com.tickaroo.rubik.ui.events;

import com.tickaroo.apimodel.IApiObject;

public class SubmitEvent extends UIEvent {
    public SubmitEvent(IApiObject element) {
        super("submit", element);
    }
}
