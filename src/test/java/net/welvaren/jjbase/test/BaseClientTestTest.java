/*
 * Exercises the socket classes over real loopback sockets on ports the system picks. One test runs
 * BaseClientTest.main against a local server and compares all bytes received. Others drive
 * JJBaseClientSocketHandler to check that it reconnects after the server drops it, stays away once
 * closed, and ends its byte reader at end of stream. The last checks that a
 * JJBaseServerSocketHandler closed before any client arrives stops listening. Socket waits have
 * timeouts and each test has a 30-second limit, so a hang fails rather than blocks.
 */
package net.welvaren.jjbase.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.welvaren.jjbase.manager.socket.JJBaseClientSocketHandler;
import net.welvaren.jjbase.manager.socket.JJBaseServerSocketHandler;

public class BaseClientTestTest {

    /**
     * One message as unsigned byte values, expected three times in a row.
     */
    private static final int[] BEEP = { 253, 1, 250, 5, 53, 128, 6, 1, 1, 67, 83, 78, 77, 80, 128, 190, 254 };

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test(timeout = 30000)
    public void messagesArriveAtLoopbackServer() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(10000);
            FutureTask<byte[]> received = new FutureTask<>(() -> {
                try (Socket socket = server.accept()) {
                    socket.setSoTimeout(10000);
                    // readAllBytes returns only when the client closes its end, so the test also
                    // checks that main closes the connection.
                    return socket.getInputStream().readAllBytes();
                }
            });
            new Thread(received).start();

            // the command's log goes to a hidden folder in the user's home
            String userHome = System.getProperty("user.home");
            // Pointing user.home at the temporary folder keeps the log out of the real home; the
            // finally restores it even if main throws.
            System.setProperty("user.home", home.getRoot().getPath());
            try {
                BaseClientTest.main(new String[] { "127.0.0.1", String.valueOf(server.getLocalPort()) });
            } finally {
                System.setProperty("user.home", userHome);
            }

            ByteArrayOutputStream expected = new ByteArrayOutputStream();
            for (int i = 0; i < 3; i++) {
                for (int b : BEEP) {
                    expected.write(b);
                }
            }
            assertArrayEquals(expected.toByteArray(), received.get(10, TimeUnit.SECONDS));
        }
    }

    @Test(timeout = 30000)
    public void clientReconnectsWhenServerClosesButNotAfterItsOwnClose() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(5000);
            LinkedBlockingQueue<Object> lines = new LinkedBlockingQueue<>();
            // A packet whose data is null is skipped by the short-circuit, since a
            // LinkedBlockingQueue rejects null with a NullPointerException.
            JJBaseClientSocketHandler client = new JJBaseClientSocketHandler("127.0.0.1", server.getLocalPort(), 0, p -> p.data == null || lines.add(p.data));
            try {
                try (Socket first = server.accept()) {
                    first.getOutputStream().write("one\n".getBytes());
                    assertEquals("one", lines.poll(5, TimeUnit.SECONDS));
                }
                // Closing the first socket must make the client connect again, or this accept
                // times out after 5 seconds.
                try (Socket second = server.accept()) {
                    second.getOutputStream().write("two\n".getBytes());
                    assertEquals("two", lines.poll(5, TimeUnit.SECONDS));
                    client.close();
                    // A shorter wait: within 2 seconds the closed client must not come back.
                    server.setSoTimeout(2000);
                    try (Socket third = server.accept()) {
                        fail("the closed client connected again");
                    } catch (SocketTimeoutException expected) {
                    }
                }
            } finally {
                client.close();
            }
        }
    }

    @Test(timeout = 30000)
    public void clientByteReaderStopsAtEndOfStream() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(5000);
            LinkedBlockingQueue<Object> bytes = new LinkedBlockingQueue<>();
            JJBaseClientSocketHandler client = new JJBaseClientSocketHandler("127.0.0.1", server.getLocalPort(), 0, null);
            try {
                client.startReadingBytes(p -> bytes.add(p.data));
                try (Socket socket = server.accept()) {
                    socket.getOutputStream().write(7);
                }
                // poll returns Object, so the value must be an Integer equal to 7, not a Byte.
                assertEquals(7, bytes.poll(5, TimeUnit.SECONDS));
                // After the server closes, nothing more arrives within a second: end of stream is
                // not passed on as a value.
                assertNull(bytes.poll(1, TimeUnit.SECONDS));
            } finally {
                client.close();
            }
        }
    }

    @Test(timeout = 30000)
    public void serverClosedBeforeAnyClientStopsListening() throws Exception {
        int port;
        // Binding to port 0 and closing gives a port number that was free a moment ago.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        JJBaseServerSocketHandler server = new JJBaseServerSocketHandler(port, null);
        // Waits for the handler's thread to start so close acts on a running listener.
        while (!server.isAlive()) {
            Thread.sleep(10);
        }
        server.close();
        // a connection made while the blocked accept is still being woken may get through once
        boolean refused = false;
        for (int i = 0; i < 5 && !refused; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 2000);
                // Short pause before the next attempt while the listener finishes closing.
                Thread.sleep(100);
            } catch (ConnectException expected) {
                refused = true;
            }
        }
        assertTrue("the closed server still accepts connections", refused);
    }
}
