package com.tencent.tinker.loader.shareutil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

/**
 * Stand-in for Tinker's ShareFileLockHelper (com.tencent.tinker.loader.shareutil); Tinker is
 * served by no registry. Holds an exclusive lock on a file, made if missing, until close().
 */
public class ShareFileLockHelper implements Closeable {

    private final FileOutputStream out;
    private final FileLock lock;

    private ShareFileLockHelper(File file) throws IOException {
        out = new FileOutputStream(file);
        try {
            lock = out.getChannel().lock();
        } catch (IOException e) {
            out.close();
            throw e;
        }
    }

    public static ShareFileLockHelper getFileLock(File file) throws IOException {
        return new ShareFileLockHelper(file);
    }

    @Override
    public void close() throws IOException {
        try {
            lock.release();
        } finally {
            out.close();
        }
    }
}
