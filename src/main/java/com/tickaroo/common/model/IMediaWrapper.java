package com.tickaroo.common.model;

/**
 * A picked photo or video.
 */
public interface IMediaWrapper {
    String getPath();
}
