package com.pelraria.busniess.nativeh5.webclient;

/**
 * A page host's web view set-up, handed to its clients. The clients take it as given; no member
 * is read.
 */
public interface WebViewConfig {
}
