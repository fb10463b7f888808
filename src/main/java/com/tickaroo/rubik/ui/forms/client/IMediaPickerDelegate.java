/*
 * Receives the files picked in one media select session.
 */
package com.tickaroo.rubik.ui.forms.client;

import java.io.File;

public interface IMediaPickerDelegate {
    void mediaPicked(File[] media);
}
