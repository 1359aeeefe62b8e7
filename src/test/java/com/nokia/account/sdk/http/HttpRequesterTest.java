/*
 * Runs a real HTTP exchange over loopback with a one-shot server thread that sends a truncated
 * reply. The test expects HttpRequester to report missing content rather than hand the partial
 * body on. The thread must accept and reply before the request times out, and the server URL
 * override is cleared afterwards.
 */
package com.nokia.account.sdk.http;

import static org.junit.Assert.assertEquals;

import com.nokia.account.sdk.model.LoginParams;
import com.nokia.account.sdk.request.LoginRequest;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    @Test
    public void aReplyCutShortIsAnErrorAndNotContent() throws Exception {
        NoaConfig.setContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port, and a backlog of 1 is enough for the single
        // request.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The reply promises 100 bytes and the connection closes after 9 of them.
            Thread reply = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    int length = 0;
                    // Reads header lines up to the blank line that ends them. If the client closes
                    // early, readLine returns null and the resulting exception is swallowed by the
                    // catch.
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            // "content-length:" is 15 characters, so the substring starts at the
                            // value.
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    // Skips the request body so the client has finished sending before the reply
                    // is written.
                    in.skip(length);
                    // The header promises 100 bytes but only the 9 of "<partial>" follow, and the
                    // socket closes when the try block ends.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/xml\r\n"
                            + "Content-Length: 100\r\n\r\n<partial>").getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                    // the request side reports what went wrong
                }
            });
            reply.start();
            // Points the SDK at the local server so the login request goes there instead of to a
            // real host.
            NoaConfig.setServerUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort());
            LoginParams params = new LoginParams();
            params.setUsername("user@mail.example");
            params.setPassword("secret");

            NetworkError error = new HttpRequester(null).execute(new LoginRequest(params)).getErrorCode();

            assertEquals(NetworkError.ErrorContentNotFound, error);
            // Waits at most 5 seconds for the server thread, so a hung thread cannot stall the
            // test run.
            reply.join(5000);
        } finally {
            // Cleared in finally so later tests use the configured server again, even if an
            // assertion failed.
            NoaConfig.setServerUrl(null);
        }
    }
}
