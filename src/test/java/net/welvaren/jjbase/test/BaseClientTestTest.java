package net.welvaren.jjbase.test;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaseClientTestTest {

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
                    return socket.getInputStream().readAllBytes();
                }
            });
            new Thread(received).start();

            // the command's log goes to a hidden folder in the user's home
            String userHome = System.getProperty("user.home");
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
}
