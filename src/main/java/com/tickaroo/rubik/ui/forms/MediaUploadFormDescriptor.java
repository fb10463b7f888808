package com.tickaroo.rubik.ui.forms;

/**
 * Asks the presenter whether picked media may be uploaded.
 */
public class MediaUploadFormDescriptor {
}
