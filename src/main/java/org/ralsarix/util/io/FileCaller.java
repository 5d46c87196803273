/*
 * Passes requests to another process through files and reads its replies. The constructor deletes
 * stale request and reply files. call() writes the request to a ".tmp" file, renames it once any
 * earlier request file is gone, then reads one reply line from the input file.
 */
package org.ralsarix.util.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileCaller {
	private File outWriting, outFile;
	private InputStream in;

	public FileCaller(String fileoutname, String fileinname) throws IOException {
		File filein = new File(fileinname);
		if (filein.exists()) filein.delete();
		

		outFile = new File(fileoutname);
		outWriting = new File(fileoutname+".tmp");
		if (outFile.exists()) outFile.delete();

		ChangingFileInputStream fin = new ChangingFileInputStream(filein);
		this.in = fin;
	}

	public void close() throws IOException {
		this.in.close();		
	}
	
	public String call(String string) throws IOException {
		if (outWriting.exists()) outWriting.delete();
		BufferedWriter out = new BufferedWriter(new FileWriter(outWriting));
		out.write(string);
		out.flush();
		out.close();
		// wait until the previous request has been consumed
		while (outFile.exists())
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		outWriting.renameTo(outFile);
		StringBuffer line = new StringBuffer();
		int c = 0;
		while (c!=-1 && c!=10) {
			c = in.read();
			if (c==-1 || c==10) break;
			line.append((char)c);
		}
		String str = line.toString();
		// The reply "error:disk full" is thrown as an IOException with the message "disk full".
		if (str.startsWith("error")) {
			throw new IOException(str.substring(6));
		} else {
			return str;
		}
	}
}
