package com.ishumei.sdk.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTransportTest {

    @Test
    public void getReturnsTheBodyAndAFailedStatusThrows() throws Exception {
        StubServer.start();
        String page = new String(Files.readAllBytes(new File("stubs/server/pages/kantuccy/v1/index.html").toPath()), "UTF-8");
        // The fetched body has no line breaks, so the file's LF or CRLF endings are removed before
        // comparing.
        assertEquals(page.replaceAll("\r?\n", ""), new HttpTransport().fetchBody("https://h5.kantu.test/kantuccy/v1/index.html"));
        IOException e = assertThrows(IOException.class, () -> new HttpTransport().fetchBody("https://h5.kantu.test/none.html"));
        // A 404 is thrown as an IOException naming the status code.
        assertEquals("responseCode = 404", e.getMessage());
    }
}
