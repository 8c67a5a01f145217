/*
 * Minimal text overlay: set its message, then show it.
 */
package com.fenvenex.xm.view.overlay;

public interface MessageView {

    void setText(String text);

    void show();
}
