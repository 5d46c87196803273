/*
 * Streams the bytes that are appended to a growing file. A thread started in the constructor
 * checks the file's length once a second and queues every new byte in chunks. read() hands out the
 * queued bytes one by one and waits while the queue is empty. close() stops that thread and waits
 * for it to end, after which read() returns -1.
 */
package org.ralsarix.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class ChangingFileInputStream extends InputStream implements Runnable {
	private File f;
	private long size;
	private boolean stopped;
	private Thread t;
	private Vector<byte[]> byteArrays;
	private int curPos;
	private byte curByteArray[];

	private Object readSemaphore = new Object();

	public ChangingFileInputStream(File f) {
		this.f = f;
		this.size = 0;
		this.byteArrays = new Vector<byte[]>();
		this.stopped = false;
		t = new Thread(this);
		t.start();
	}

	@Override
	public void run() {
		try {
			while (!stopped) {
				long curSize = 0;
				if (f.exists()) {
					curSize = f.length();
				}
				// Only growth is read, in chunks of at most 2048 bytes, so a length of 5500 after
				// 3000 bytes queues 2048 and then 452.
				if (size < curSize) {
					FileInputStream fin = new FileInputStream(f);
					fin.skip(size);
					int bufSize = 2048;
					while (curSize > size) {
						long delta = curSize - size;
						if (delta > bufSize)
							delta = bufSize;
						byte bytes[] = new byte[(int) delta];
						fin.read(bytes);
						size += delta;
						byteArrays.add(bytes);
					}
					fin.close();
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		stopped = true;
		try {
			this.t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int read() throws IOException {
		if (stopped)
			return -1;
		int result = -1;
		synchronized (readSemaphore) {
			if (curByteArray == null || curPos == curByteArray.length) {
				while (!stopped && byteArrays.isEmpty()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (stopped)
					return -1;
				curByteArray = byteArrays.remove(0);
				curPos = 0;
			}
			result = curByteArray[curPos++];
			// Bytes are signed, so adding 256 maps -1 to 255, and a data byte never looks like end
			// of stream.
			if (result < 0)
				result = 256+result;
			return result;
		}
	}
}
