/* Stand-in for the Appnext SDK, which can't be had here: callback for an opened popup. */
package com.appnext.appnextsdk;

public interface PopupOpenedInterface {
    void popupOpened();
}
