/*
 * Receives the picked media in one array; TikMediaConfig holds the current receiver.
 */
package com.tickaroo.common.model;

public interface IMediaPickerDelegateWrapper {
    void mediaPicked(IMediaWrapper[] medias);
}
