/*
 * Reads one length-prefixed packet: the constructor consumes a big-endian four-byte length, and
 * read then returns at most that many bytes before reporting end of stream.
 */
package com.ixtenix.streams;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProtocolInputStream extends InputStream {

    private final InputStream mInputStream;

    private final int mPacketSize;

    private int mBytesReadCount;

    public ProtocolInputStream(InputStream inputStream) throws IOException {
        mInputStream = inputStream;
        DataInputStream dataInputStream = new DataInputStream(mInputStream);
        // This consumes four bytes from the source, and throws if fewer are available.
        mPacketSize = dataInputStream.readInt();
    }

    @Override
    public int read() throws IOException {
        int read = -1;
        // A zero or negative size ends the stream at once; e.g. size 3 yields three bytes and then
        // -1.
        if (mBytesReadCount >= mPacketSize) {
            read = -1;
        } else {
            read = mInputStream.read();
            if (read == -1) {
                read = -1;
            } else {
                mBytesReadCount++;
            }
        }
        return read;
    }

}
