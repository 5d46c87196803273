/*
 * Presents several input streams as one, reading each to its end before moving on to the next, and
 * closes all of them together.
 */
package de.alrevio.util.io;

import java.io.IOException;
import java.io.InputStream;

public class ChainedInputStream extends InputStream {
    private InputStream[] inputStreams;
    int index = 0;

    public ChainedInputStream(InputStream... inputStreams) {
        this.inputStreams = inputStreams;
    }

    @Override
    public int read() throws IOException {
        int r = -1;
        // index only moves forward, so an exhausted stream is never read again; an empty array
        // returns -1 at once.
        while (index < inputStreams.length) {
            r = inputStreams[index].read();
            if (r != -1) {
                break;
            }
            index++;
        }
        return r;
    }

    @Override
    public void close() throws IOException {
        // Every stream is closed even after a failure; the first IOException is thrown, with any
        // later ones attached as suppressed.
        IOException first = null;
        for (InputStream inputStream : inputStreams) {
            try {
                inputStream.close();
            } catch (IOException e) {
                if (first == null) {
                    first = e;
                } else {
                    first.addSuppressed(e);
                }
            }
        }
        if (first != null) {
            throw first;
        }
    }

}
