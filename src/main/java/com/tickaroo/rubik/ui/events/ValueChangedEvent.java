/*
 * Interaction event whose kind is always "value_changed", for its element.
 */
package com.tickaroo.rubik.ui.events;

import com.tickaroo.apimodel.IApiObject;

public class ValueChangedEvent extends UIEvent {
    public ValueChangedEvent(IApiObject element) {
        super("value_changed", element);
    }
}
