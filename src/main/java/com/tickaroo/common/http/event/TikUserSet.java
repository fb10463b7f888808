package com.tickaroo.common.http.event;

/**
 * Posted on the EventBus when the signed-in user was set or signed out.
 */
public class TikUserSet {
}
