/*
 * Turns picked media wrappers into File objects from their paths, one per wrapper at the same
 * index.
 */
package com.tickaroo.rubik.model;

import com.tickaroo.common.model.IMediaWrapper;

import java.io.File;

public class MediaHelper {
    /**
     * The files of the picked media.
     */
    public static File[] resolve(IMediaWrapper[] media) {
        File[] files = new File[media.length];
        for (int i = 0; i < media.length; i++) {
            files[i] = new File(media[i].getPath());
        }
        return files;
    }
}
