/* Stand-in for the Appnext SDK, which can't be had here: callback for a closed popup. */
package com.appnext.appnextsdk;

public interface PopupClosedInterface {
    void popupClosed();
}
