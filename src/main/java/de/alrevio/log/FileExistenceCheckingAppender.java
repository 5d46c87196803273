/*
 * Log4j file appender that checks, before writing each event, whether its target file still exists
 * on disk, and if it is gone closes and reopens it with the current append, buffering and
 * buffer-size settings so the event lands in a freshly created file.
 */
package de.alrevio.log;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.spi.LoggingEvent;

public class FileExistenceCheckingAppender extends FileAppender {

    @Override
    public void append(LoggingEvent event) {
        if (!isFilePresent()) {
            resetFile();
        }
        super.append(event);
    }

    private boolean isFilePresent() {
        return new File(getFile()).exists();
    }

    protected void resetFile() {
        super.closeFile();
        try {
            super.setFile(
                    getFile(),
                    getAppend(),
                    getBufferedIO(),
                    getBufferSize());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
