package com.tickaroo.common.http.event;

/**
 * Posted on the EventBus when the user signed out, before {@link TikUserSet}.
 */
public class TikLogoutEvent {
}
