/*
 * Performs a blocking HTTP GET and returns the response body as one string. Any status other than
 * 200 is reported as an IOException. The connection, stream and reader are handed to IoUtils.close
 * in the finally block whether or not the request succeeds.
 */
package com.ishumei.sdk.captcha;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransport {
    public HttpTransport() {
        super();
    }

    public String fetchBody(String urlStr) throws IOException {
        StringBuilder result = null;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlStr)
                    .openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestMethod("GET");
            // Both timeouts are in milliseconds, so connecting and each read may wait up to 30
            // seconds before failing with an IOException.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.connect();
            SdkLog.debug("SmTransport", urlStr);

            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                // No charset is given, so the platform default decodes the bytes.
                reader = new BufferedReader(new InputStreamReader(inputStream));

                result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators and none are re-added, so a body of "a\nb"
                    // comes back as "ab".
                    result.append(line);
                }
            } else {
                SdkLog.debug("SmTransport", "responseCode ( " + responseCode
                        + ")");
                // A 404, for example, surfaces as "responseCode = 404".
                throw new IOException("responseCode = " + responseCode);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            IoUtils.close(urlConnection);
            IoUtils.close(inputStream);
            IoUtils.close(reader);
        }
        // Only a 200 response reaches this line, so result is non-null here.
        return result.toString();
    }
}
