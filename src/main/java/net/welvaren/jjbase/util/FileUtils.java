/*
 * Writes a stream or file to a destination file with every byte XOR-ed with one key byte. XOR with
 * the same key twice restores the original, so the same call both encodes and decodes. The File
 * overload opens the input and delegates to the stream overload, which reads 2048-byte chunks,
 * passes each through encodeDecode and writes it out. IOExceptions are logged, not rethrown.
 */
package net.welvaren.jjbase.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.welvaren.jjbase.manager.RLog;

public class FileUtils {

    public static void encryptDecryptFile(InputStream inputStream, File destinationFile, byte key) {
        try {
            int BUFFER = 2048;
            byte destByte[] = new byte[BUFFER];
            int currentByte;
            FileOutputStream fos = new FileOutputStream(destinationFile);
            BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
            // read may return fewer than 2048 bytes, and only that count is written, so stale
            // bytes from an earlier chunk never reach the output.
            while ((currentByte = inputStream.read(destByte, 0, BUFFER)) != -1) {
                // The whole buffer is XOR-ed in place, including positions beyond currentByte;
                // those positions are dropped by the write below.
                encodeDecode(destByte, key);
                dest.write(destByte, 0, currentByte);
            }

            dest.flush();
            dest.close();
            // The stream passed in is closed here, so after a normal return the caller cannot read
            // from it again.
            inputStream.close();
        } catch (IOException ex) {
            RLog.exception(ex);
        }
    }

    public static void encryptDecryptFile(File inputFile, File destinationFile, byte key) {
        try {
            FileInputStream inputStream = new FileInputStream(inputFile);
            encryptDecryptFile(inputStream, destinationFile, key);
        } catch (FileNotFoundException ex) {
            RLog.exception(ex);
        }
    }

    private static void encodeDecode(byte[] bytes, byte key) {
        for (int i = 0; i < bytes.length; i++) {
            // Applying the same key twice restores each byte: 0x41 ^ 0x2A = 0x6B, and 0x6B ^ 0x2A
            // = 0x41.
            bytes[i] ^= key;
        }
    }
}
