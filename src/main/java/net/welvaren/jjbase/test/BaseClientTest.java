/*
 * Manual test program for a client socket connection. main starts logging, opens a
 * JJBaseClientSocketHandler to a host and port taken from the arguments or from defaults, then
 * sends the same fixed integer frame three times. It pauses one second before each send and after
 * the last, then closes the client. The static client field is shared by main and sendIntMessage,
 * so it has to be assigned before any send.
 */
package net.welvaren.jjbase.test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.welvaren.jjbase.manager.LogManager;
import net.welvaren.jjbase.manager.socket.JJBaseClientSocketHandler;

public class BaseClientTest {
    /**
     * Assigned once in main and used by sendIntMessage; it stays null if the handler constructor
     * throws IOException.
     */
    private static JJBaseClientSocketHandler client = null;
    
    public static void main(String[] args) {
        LogManager.getInstance().initWithApplicationDir();
        try {
            // The first argument replaces the default host and the second the default port 1001; a
            // non-numeric port makes Integer.parseInt throw NumberFormatException.
            client = new JJBaseClientSocketHandler(args.length > 0 ? args[0] : "192.168.0.203", args.length > 1 ? Integer.parseInt(args[1]) : 1001, 10000, null);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            // Each pause is one second; an interruption is printed and the sequence simply
            // continues.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendIntMessage(createBeepMessage());
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendIntMessage(createBeepMessage());
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendIntMessage(createBeepMessage());
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Closes the handler after the final pause.
        client.close();
    }
    
    private static List<Integer> createClearMessage() {
        // Fixed 17-value frame returned as a fixed-size list; the values go to the client
        // unchanged.
        return Arrays.asList(253, 1, 250, 5, 2, 128, 6, 1, 1, 67, 83, 78, 77, 80, 128, 139, 254);
    }
    
    private static void sendIntMessage(List<Integer> message) {
        // Writes through the shared client field, so main must have created it first.
        client.write(message);
    }
    
    private static List<Integer> createIntMessage(String message) {
        // Builds a fixed 23-value frame in a new, growable ArrayList.
        List<Integer> ret = new ArrayList<Integer>();
        ret.add(253);
        ret.add(1);
        ret.add(250);
        ret.add(5);
        ret.add(10);
        ret.add(128);
        ret.add(12);
        ret.add(1);
        ret.add(1);
        ret.add(67);
        ret.add(76);
        ret.add(67);
        ret.add(83);
        ret.add(72);
        ret.add(49);
        ret.add(50);
        ret.add(128);
        ret.add(51);
        ret.add(52);
        ret.add(53);
        ret.add(128);
        ret.add(4);
        ret.add(254);
        return ret;
    }
    
    private static List<Integer> createBeepMessage() {
        // Same length as the frame from createClearMessage, differing only in the fifth and the
        // second-to-last values.
        return Arrays.asList(253, 1, 250, 5, 53, 128, 6, 1, 1, 67, 83, 78, 77, 80, 128, 190, 254);
    }
}
