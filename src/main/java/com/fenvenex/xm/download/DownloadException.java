package com.fenvenex.xm.download;

/**
 * A checked exception, so callers must catch or declare it.
 */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }
}
