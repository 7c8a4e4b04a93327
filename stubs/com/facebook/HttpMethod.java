/* Stand-in for the Facebook SDK 3, which can't be had here: methods of a graph request. */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
