/*
 * Checks that HTTP.getHttp returns a UTF-8 body unchanged and wraps the IOException of a
 * connection that nothing accepts.
 */
package de.jalritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import de.jalritra.util.HTTP;

class HTTPTest {

    @Test
    void getHttpReturnsTheBodyAndThrowsWhenNothingAnswers() throws IOException {
        // Touching TestServer runs its static setup, which starts the loopback server before the
        // first request.
        TestServer.answers.put("echo", q -> "{\"text\":\"Grüße " + q + "\"}");
        assertEquals("{\"text\":\"Grüße a=1\"}", HTTP.getHttp(Main.getBasicURL() + "echo?a=1"));
        TestServer.answers.clear();

        int port;
        // Binding port 0 and closing the socket gives a local port with no listener, so the
        // connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        RuntimeException e = assertThrows(RuntimeException.class, () -> HTTP.getHttp("http://localhost:" + port + "/login"));
        assertInstanceOf(IOException.class, e.getCause());
    }
}
