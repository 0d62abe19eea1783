/*
 * Serves one named entry of a MultiFile to ExoPlayer as a DataSource. open(String) must run first:
 * it picks the entry's FileDescriptor and opens that entry in the MultiFile. open(DataSpec) then
 * seeks within it and sets the byte budget that read() counts down while passing every read on to
 * the MultiFile.
 */
package com.alvivex.hijackerjack.model;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.EOFException;
import java.io.IOException;

import net.welvaren.jjbase.filejoiner.FileDescriptor;
import net.welvaren.jjbase.filejoiner.MultiFile;

public class MultiFileDataSource implements DataSource {

    private FileDescriptor descriptor;
    private MultiFile multiFile;

    /**
     * Bytes still allowed for the current range. read() treats -1 as unbounded, but open(DataSpec)
     * always sets a concrete count.
     */
    private int bytesRemaining;
    private int readPosition;


    public MultiFileDataSource(MultiFile multiFile) {
        this.multiFile = multiFile;
    }

    @Override
    public void close() {
    }

    @Override
    public Uri getUri() {
        return Uri.EMPTY;
    }

    public boolean containFile(String name) {
        return multiFile.containFile(name);
    }

    public void open(String name) throws IOException {
        descriptor = multiFile.getDescriptor(name);
        if(descriptor != null) {

            System.out.println("DESC: " + descriptor.name + " " + descriptor.length + " " + descriptor.getStartPos());
            multiFile.open(name);

            bytesRemaining = (int) descriptor.length;

        } else {
            System.out.println("Cannot open file: " + name);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {

        // Example: for an entry of length 1000, position 200 with length -1 gives 800 bytes.
        // Position 900 with length 200 would end at 1100, which is over 1000, so it is rejected
        // below.
        readPosition = (int) dataSpec.position;
        // a length of -1 means: read up to the end of the file
        bytesRemaining = dataSpec.length == -1 ? (int) (descriptor.length - dataSpec.position)
                : (int) dataSpec.length;

        System.out.println("OPEN dataspec: " + descriptor.name +" , " +readPosition  +" br: " + bytesRemaining);
        multiFile.seek(readPosition);

        if (bytesRemaining <= 0 || readPosition + bytesRemaining > descriptor.length) {
            throw new IOException("Unsatisfiable range: [" + readPosition + ", " + dataSpec.length + "], length: "
                    + descriptor.length);
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {

        // A zero-length request returns 0 before the end check. A spent budget returns -1, the
        // end-of-input value ExoPlayer expects.
        if (readLength == 0) {
            return 0;
        } else if (bytesRemaining == 0) {
            return -1;
        }

        int bytesRead = 0;
        // Each read is capped at the remaining budget; for example, with 800 left and 4096
        // requested, at most 800 bytes are read.
        int bytesToRead = bytesRemaining == -1 ? readLength
                : Math.min(bytesRemaining, readLength);
        bytesRead = multiFile.read(buffer, offset, bytesToRead);
        if (bytesRead == -1) {
            if (bytesRemaining != -1) {
                // End of stream reached having not read sufficient data.
                throw new EOFException();
            }
            return -1;
        }

        if (bytesRemaining != -1) {
            bytesRemaining -= bytesRead;
        }

        return bytesRead;
    }

}
