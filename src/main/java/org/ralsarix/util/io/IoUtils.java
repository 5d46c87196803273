package org.ralsarix.util.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

/**
 * Some IO-utils for nice IO.
 */
public class IoUtils {

	/**
	 * Copies and merges properties from one file into another. Non existend
	 * properties files are interpreted as empty properties files.
	 * 
	 * @param oldFile
	 *            the old (parent) properties file
	 * @param newFile
	 *            the new (child) properties file or <code>null</code> if the
	 *            oldFile should be modified
	 * @param overwrite
	 *            needed properties in new file. Will overwrite old properties
	 *            with the same name.
	 * @param comments
	 *            the new comment or <code>null</code> for an empty comment
	 * @throws IOException
	 *             if there an io-error occours
	 */
	public static void copyProperties(File oldFile, File newFile, Properties overwrite, String comments) throws IOException {
		Properties newProperties = new Properties();
		if (oldFile != null && oldFile.exists()) {
			InputStream inputStream = new FileInputStream(oldFile);
			newProperties.load(inputStream);
			inputStream.close();
		}
		// Keys from overwrite replace those from oldFile. Keys not in overwrite stay as they were.
		if (overwrite != null) {
			Enumeration<?> keys = overwrite.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				newProperties.setProperty(key, overwrite.getProperty(key));
			}
		}
		// With no newFile, the merged result is written back over oldFile.
		if (newFile == null)
			newFile = oldFile;
		OutputStream outputStream = new FileOutputStream(newFile);
		if (comments == null)
			comments = "";
		newProperties.store(outputStream, comments);
		outputStream.flush();
		outputStream.close();
	}

	/**
	 * Loads a java-properties file. If it names a "parentfile", that file is
	 * loaded first and used as defaults.
	 * 
	 * @param propfile
	 *            the {@link File} to load
	 * @return the loaded properties.
	 * @throws IOException
	 *             in case of IO-errors
	 */
	public static Properties loadProperties(File propfile) throws IOException {
		Properties properties = new Properties();
		if (propfile != null && propfile.exists()) {
			InputStream inputStream = new FileInputStream(propfile);
			properties.load(inputStream);
			inputStream.close();
			// The file is read twice. The first read only finds parentfile. The second loads it
			// over the parent's values as defaults, so its own keys win. A relative parentfile
			// path resolves against the working directory, not the file's directory.
			String parentfile = properties.getProperty("parentfile");
			if (parentfile != null) {
				// Parent values are reached through getProperty and stringPropertyNames, but not
				// through keys() or entrySet().
				properties = new Properties(loadProperties(new File(parentfile)));
				inputStream = new FileInputStream(propfile);
				properties.load(inputStream);
				inputStream.close();
			}
		}
		return properties;
	}

	/**
	 * Downloads the file behind a remote url. The called url will be opened,
	 * while the result is written in to the {@link OutputStream}.
	 * 
	 * @param url
	 *            the url to open and read from
	 * @param out
	 *            the stream to write the results to
	 * @throws IOException
	 *             when an I/O-error occours.
	 */
	public static void download(URL url, OutputStream out) throws IOException {
		// Both the URL stream and out are closed afterwards.
		copyStream(url.openStream(), out);
	}

	/**
	 * Kopiert einen {@link InputStream} in einen {@link OutputStream}. Beide
	 * Streams werden danach geschlossen.
	 * 
	 * Es wird eine Buffergröße von 1024 Bytes verwendet.
	 * 
	 * @param in
	 *            der eingelesene {@link InputStream}
	 * @param out
	 *            der hineinkopierte {@link OutputStream}
	 * @throws IOException
	 *             wenn ein Fehler auftritt
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		copyStream(in, out, 1024, true);
	}

	/**
	 * Kopiert einen {@link InputStream} in einen {@link OutputStream}. Wenn
	 * ein Fehler auftritt, wird die entsprechende {@link IOException}
	 * weitergeworfen.
	 * 
	 * Beide Streams werden danach geschlossen.
	 * 
	 * @param in
	 *            der eingelesene {@link InputStream}
	 * @param out
	 *            der hineinkopierte {@link OutputStream}
	 * @param bufsize
	 *            die Buffergröße
	 * @throws IOException
	 *             wenn ein Fehler auftritt
	 */
	public static void copyStream(InputStream in, OutputStream out, int bufsize) throws IOException {
		copyStream(in, out, bufsize, true);
	}

	/**
	 * Kopiert einen {@link InputStream} in einen {@link OutputStream}. Wenn
	 * ein Fehler auftritt, wird die entsprechende {@link IOException}
	 * weitergeworfen. Der {@link InputStream} wird danach geschlossen.
	 * 
	 * @param in
	 *            der eingelesene {@link InputStream}
	 * @param out
	 *            der hineinkopierte {@link OutputStream}
	 * @param bufsize
	 *            die Buffergröße
	 * @param closeOs
	 *            wenn <code>true</code>, wird der {@link OutputStream}
	 *            geschlossen
	 * @throws IOException
	 *             wenn ein Fehler auftritt
	 */
	public static void copyStream(InputStream in, OutputStream out, int bufsize, boolean closeOs) throws IOException {
		// Streams that are already buffered are used as they are, to avoid a second buffer.
		// Closing a wrapper also closes the stream it wraps.
		BufferedInputStream bufferedInputStream = (in instanceof BufferedInputStream) ? (BufferedInputStream) in
				: new BufferedInputStream(in);
		BufferedOutputStream bufferedOutputStream = (out instanceof BufferedOutputStream) ? (BufferedOutputStream) out
				: new BufferedOutputStream(out);

		byte[] data = new byte[bufsize];
		int length = 0;
		while ((length = bufferedInputStream.read(data, 0, bufsize)) >= 0)
			bufferedOutputStream.write(data, 0, length);
		// The input is always closed. The output is always flushed but closed only if closeOs is
		// set.
		bufferedInputStream.close();
		bufferedOutputStream.flush();
		if (closeOs)
			bufferedOutputStream.close();
	}

	/**
	 * Diffs two streams. If both streams are the same, true is returned, other
	 * wise false.
	 * 
	 * @param in1
	 *            stream one to diff
	 * @param in2
	 *            stream two to diff
	 * @throws IOException
	 *             if an I/O-error occours
	 * @return true if both streams are the same, false otherwise.
	 */
	public static boolean diffStream(InputStream in1, InputStream in2) throws IOException {
		return diffStream(in1, in2, 4096);
	}

	/**
	 * Diffs two streams. If both streams are the same, true is returned, other
	 * wise false.
	 * 
	 * @param in1
	 *            stream one to diff
	 * @param in2
	 *            stream two to diff
	 * @param bufsize
	 *            the buffer size to use for the streams
	 * @throws IOException
	 *             if an I/O-error occours
	 * @return true if both streams are the same, false otherwise.
	 */
	public static boolean diffStream(InputStream in1, InputStream in2, int bufsize) throws IOException {
		BufferedInputStream bufferedInputStream1 = (in1 instanceof BufferedInputStream) ? (BufferedInputStream) in1
				: new BufferedInputStream(in1);

		BufferedInputStream bufferedInputStream2 = (in2 instanceof BufferedInputStream) ? (BufferedInputStream) in2
				: new BufferedInputStream(in2);

		byte[] data1 = new byte[bufsize];
		byte[] data2 = new byte[bufsize];

		int length1 = 0;
		boolean result = true;
		while ((length1 = bufferedInputStream1.read(data1, 0, bufsize)) >= 0) {
			int length2 = bufferedInputStream2.read(data2, 0, bufsize);
			if (length1 != length2) {
				result = false;
				break;
			}
			if (!Arrays.equals(data1, data2)) {
				result = false;
				break;
			}
		}
		// After in1 ends, in2 must end too. Otherwise in2 has extra bytes.
		if (result) {
			result = bufferedInputStream2.read() == -1;
		}
		// Both streams are closed whatever the result.
		bufferedInputStream1.close();
		bufferedInputStream2.close();
		return result;
	}

	/**
	 * making an absolute filepath relative to another directory.
	 * 
	 * @param cwd
	 *            the current working directory
	 * @param to
	 *            the absolute File
	 * @return the relative filepath as String
	 */
	public static String makeRelative(File cwd, File to) {
		// Builds root-first name lists for cwd and for the directory of to, drops their common
		// prefix, then writes "../" for each remaining cwd part. Example: cwd /a/b, to /a/c/f.txt
		// gives ../c/f.txt. On Unix the root's name is "", so the root is part of the common
		// prefix.
		File cwdAbsolute = cwd.getAbsoluteFile();
		File toAbsolute = to.getAbsoluteFile().getParentFile();
		List<String> cwdPath = new LinkedList<String>();
		List<String> toPath = new LinkedList<String>();

		while (cwdAbsolute != null) {
			cwdPath.add(0, cwdAbsolute.getName());
			cwdAbsolute = cwdAbsolute.getParentFile();
		}
		while (toAbsolute != null) {
			toPath.add(0, toAbsolute.getName());
			toAbsolute = toAbsolute.getParentFile();
		}

		while (cwdPath.size() > 0 && (toPath.size() == 0 || toPath.get(0).equals(cwdPath.get(0)))) {
			// If the directory of to is a prefix of cwd, "." is added. Example: cwd /a/b, to
			// /a/f.txt gives .././f.txt, while cwd /a gives f.txt.
			if (toPath.size() == 0) {
				toPath.add(".");
				break;
			}
			toPath.remove(0);
			cwdPath.remove(0);
		}
		StringBuilder builder = new StringBuilder();
		for (String string : cwdPath) {
			builder.append("../");
		}

		for (String string : toPath) {
			builder.append(string + "/");
		}
		builder.append(to.getName());
		return builder.toString();
	}

	/**
	 * Find Stub Method.
	 * 
	 * @param dir
	 *            the dir to search
	 * @param filter
	 *            the FileFilter
	 * @return a {@link List} of {@link File}, which matches the file-filter
	 */
	public static List<File> find(File dir, FileFilter filter) {
		List<File> files = new LinkedList<File>();
		files.add(dir);
		find(files, filter);
		return files;
	}

	/**
	 * Walks the list, removing non-matching entries and inserting the
	 * children of every directory right after it.
	 * 
	 * @param files
	 *            the current {@link List} of {@link File} to traverse inner
	 *            result list.
	 * @param filter
	 *            the FileFilter to use
	 */
	private static void find(List<File> files, FileFilter filter) {
		// Entries that do not match are removed, but directories are still descended into. With a
		// null filter, only regular files remain.
		ListIterator<File> listIterator = files.listIterator();
		while (listIterator.hasNext()) {
			File file = listIterator.next();

			boolean matches = false;
			if (filter == null)
				matches = file.isFile();
			else
				matches = filter.accept(file);
			if (!matches)
				listIterator.remove();

			if (file.isDirectory()) {
				File[] children = file.listFiles();
				// listFiles returns null for unreadable directories, which are skipped.
				if (children != null) {
					for (File file2 : children) {
						// Each add plus previous puts the cursor before the new child. The
						// children are therefore visited next, in reverse listFiles order, depth
						// first.
						listIterator.add(file2);
						listIterator.previous();
					}
				}
			}
		}
	}

	/**
	 * Will return a List of all Files in a directory, scanning all
	 * subdirectories recursively.
	 * @param dir the directory to scan
	 * @return a List of all files
	 */
	public static List<File> find(File dir) {
		return find(dir, null);
	}

	/**
	 * Will delete all files recusively from a given "file" (and all subfiles).
	 * @param file the file (or directory) to remove
	 */
	public static void deleteRecursive(File file) {
		// Children go first because File.delete does not remove a non-empty directory. Failed
		// deletes are not reported. A symbolic link is removed itself, never followed.
		if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File cfile : children)
					deleteRecursive(cfile);
			}
		}
		file.delete();
	}

}
