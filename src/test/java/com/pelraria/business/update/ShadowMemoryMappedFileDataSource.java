package com.pelraria.business.update;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Host part for the platform's apk signature check (v2/v3 integrity digests): Android reads the
 * archive's sections through mmap and its own DirectByteBuffer constructor, which a JVM lacks; here
 * the same bytes are read through the file's channel and handed to the same digester.
 */
@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
public class ShadowMemoryMappedFileDataSource {

    @RealObject
    private Object realObject;

    @Implementation
    protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object digester, long offset, int size)
            throws Exception {
        FileDescriptor fd = (FileDescriptor) field("mFd");
        // Offsets given to the digester are relative to the source's start in the file.
        long start = (Long) field("mFilePosition") + offset;
        ByteBuffer bytes = ByteBuffer.allocate(size);
        FileChannel channel = new FileInputStream(fd).getChannel();
        // A positional read may return fewer bytes than asked, so it loops until the buffer is
        // full; -1 means the file is shorter than start + size.
        while (bytes.hasRemaining()) {
            if (channel.read(bytes, start + bytes.position()) < 0) throw new IOException("archive ends early");
        }
        // Flipping makes the digester see exactly the size bytes just read, from position 0.
        bytes.flip();
        // DataDigester is outside the public SDK, so consume is reached by reflection.
        digester.getClass().getMethod("consume", ByteBuffer.class).invoke(digester, bytes);
    }

    private Object field(String name) throws ReflectiveOperationException {
        // mFd and mFilePosition belong to the platform class, hence reflective access.
        Field field = realObject.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(realObject);
    }
}
