/*
 * A callback taking one value; handle is its only method.
 */
package com.tickaroo.rubik;

public interface Handler<T> {
    void handle(T value);
}
