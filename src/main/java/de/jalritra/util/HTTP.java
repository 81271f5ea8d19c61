/*
 * Fetches a URL through a plain stream open and decodes the whole body as UTF-8; any I/O failure
 * is rethrown unchecked, so callers need no throws clause.
 */
package de.jalritra.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HTTP {

    public static String getHttp(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}
