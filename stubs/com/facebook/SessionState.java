/* Stand-in for the Facebook SDK 3, which can't be had here: states a session reports. */
package com.facebook;

public enum SessionState {
    OPENING,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED
}
