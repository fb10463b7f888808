package com.hannesdorfmann.debugoverlay;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the debug overlay library: instead of drawing lines over the app, it keeps them and
 * writes them to logcat.
 */
public class DebugOverlay {
    private static final DebugOverlay INSTANCE = new DebugOverlay();
    private final List<String> lines = new ArrayList<>();

    public static DebugOverlay with(Context context) {
        return INSTANCE;
    }

    public synchronized void log(String line) {
        lines.add(line);
        Log.d("DebugOverlay", line);
    }
}
