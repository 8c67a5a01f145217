// Stand-in for Tencent X5 (TBS SDK): the X5 kernel's extension interface. The stand-in always
// runs on the system kernel, which has no extension, so WebView.getX5WebViewExtension() is null.
package com.tencent.smtt.export.external.extension.interfaces;

/**
 * Declares one of the X5 interface's many methods.
 */
public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
