/*
 * Plain holder for a code, an enabled flag and URL strings.
 */
package com.fenvenex.xm.video;

import java.util.List;

public class ExtraInfo {
    public int code;
    public boolean enabled;
    public List<String> urls;
}
