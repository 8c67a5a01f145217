// Stand-in for Tencent X5 (TBS SDK): the answer to a page's alert/confirm. The app only passes it
// on; when no client takes it, the system kernel answers the dialog itself.
package com.tencent.smtt.export.external.interfaces;

/**
 * Has no confirm() or cancel(), unlike the X5 JsResult.
 */
public class JsResult {
}
