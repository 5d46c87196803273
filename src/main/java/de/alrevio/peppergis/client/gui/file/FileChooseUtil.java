/*
 * Static helpers for Swing file dialogs and for showing byte data in external viewers. The save
 * and open dialogs both start in the directory stored under one property in ModelEnviroment's
 * properties, and after approval write the chosen directory (or the file's parent) back, so each
 * dialog opens where the last one ended. The save dialog can restrict to one extension and append
 * it when the name lacks it; the open dialog installs named filters that each cover several
 * extensions. showPdfData passes bytes to PdfUtil, and showImageData writes them to a temporary
 * file opened by the desktop's default application; on failure, both show a warning dialog
 * instead.
 */
package de.alrevio.peppergis.client.gui.file;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.IOUtils;
import org.ralsarix.util.datatypes.Tupel;

public final class FileChooseUtil {

	/**
	 * Property key shared by the save and open dialogs for the last used directory.
	 */
	private final static String GLOBAL_FILE_DIRECTORY_KEY = "global.file.directory";

	private FileChooseUtil() {

	}

	public static File chooseSaveFile(Component parent) {
		// Delegates with no extension filter and normal file selection.
		return chooseSaveFile(parent, null);
	}

	public static File chooseSaveFile(Component parent, String extension) {
		return chooseSaveFile(parent, extension, false);
	}

	/**
	 * Opens a dialog to chose a file.
	 */
	public static File chooseSaveFile(Component parent, String extension, boolean directoryOnly) {
		String directory = ModelEnviroment.getProperties().getProperty(GLOBAL_FILE_DIRECTORY_KEY);
		JFileChooser fileChooser;
		// Falls back to the chooser's default start directory when nothing is stored or the stored
		// path is no longer a directory.
		if (directory == null) {
			fileChooser = new JFileChooser();
		} else {
			File dir = new File(directory);
			if (dir.isDirectory()) {
				fileChooser = new JFileChooser(dir);
			} else {
				fileChooser = new JFileChooser();
			}
		}

		if (extension != null) {
			FileChooseFileFilter filter = new FileChooseFileFilter(extension);
			// The filter is both added and made current so the dialog opens already filtered.
			fileChooser.addChoosableFileFilter(filter);
			fileChooser.setFileFilter(filter);
		}
		if (directoryOnly) {
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		int result = fileChooser.showSaveDialog(parent);

		if (result == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			if (file != null) {

				try {
					String newDir;
					// In directory-only mode the selection itself is remembered; otherwise its
					// parent directory is.
					if (file.isDirectory()) {
						newDir = file.getCanonicalPath();
					} else {
						newDir = file.getParentFile().getCanonicalPath();
					}
					ModelEnviroment.getProperties().setProperty(GLOBAL_FILE_DIRECTORY_KEY, newDir);
				} catch (IOException e) {
					// the last directory is only remembered if it can be resolved
				}
			}

			// The extension is appended only while the extension filter is the active one.
			// Example: extension "pdf", typed name "report" becomes "report.pdf", while
			// "REPORT.PDF" is kept because the check ignores case.
			FileFilter fileFilter = fileChooser.getFileFilter();
			if (fileFilter instanceof FileChooseFileFilter) {
				String selectedExtension = ((FileChooseFileFilter) fileFilter).getExtension();
				if (!file.getName().toLowerCase().endsWith("." + selectedExtension.toLowerCase())) {
					file = new File(file.getParentFile(), file.getName() + "." + selectedExtension);
				}
			}
			return file;
		}
		// Null means the dialog was cancelled or closed without approval.
		return null;
	}

	/**
	 * Directories are always accepted so the user can navigate. The dot must be neither first nor
	 * last, so ".pdf" and "report." never match.
	 */
	private static class FileChooseFileFilter extends FileFilter {

		private String extension;

		public FileChooseFileFilter(String extension) {
			this.extension = extension;
		}

		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String fileName = f.getName();

			int dotIndex = fileName.lastIndexOf('.');
			if (dotIndex > 0 && dotIndex < fileName.length() - 1) {
				if (fileName.substring(dotIndex + 1).toLowerCase().equals(this.extension)) {
					return true;
				}
			}

			return false;
		}

		@Override
		public String getDescription() {
			return "*." + extension;
		}

		public String getExtension() {
			return extension;
		}
	}

	/**
	 * Named filter that accepts a file whose lowercased extension equals any entry of the array,
	 * so entries match only when given in lower case.
	 */
	private static class MultiFileChooseFileFilter extends FileFilter {

		private String[] extensions;
		private String name;

		public MultiFileChooseFileFilter(String name, String[] extensions) {
			this.name = name;
			this.extensions = extensions;
		}

		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String fileName = f.getName();

			int dotIndex = fileName.lastIndexOf('.');
			if (dotIndex > 0 && dotIndex < fileName.length() - 1) {
				String ext = fileName.substring(dotIndex + 1).toLowerCase();

				for (String extension : extensions) {
					if (ext.equals(extension)) {
						return true;
					}
				}
			}

			return false;
		}

		@Override
		public String getDescription() {
			return name;
		}

	}

	/**
	 * Reuses the save dialog with no extension and directory-only selection.
	 */
	public static File chooseSaveDirectory(Component parent) {
		return chooseSaveFile(parent, null, true);
	}

	/**
	 * Open Pdf-Document in a viewer.
	 */
	public static void showPdfData(byte[] data, Component parent) {
		try {
			// Any exception thrown while opening the PDF ends in the warning dialog.
			PdfUtil.showPdf(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.pdf.notReadable"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"),
					JOptionPane.WARNING_MESSAGE);

		}

	}

	/**
	 * Show image-Data in the system's default viewer.
	 */
	public static void showImageData(byte[] data, Component parent) {
		try {
			// "img" is the suffix used when no ImageIO reader recognises the data; otherwise the
			// reader's format name, such as "png", becomes the suffix.
			String ext = "img";
			ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
			Iterator<ImageReader> imageReaders = ImageIO.getImageReaders(iis);

			if (imageReaders.hasNext()) {
				ImageReader reader = imageReaders.next();
				ext = reader.getFormatName();
			}
			File file = File.createTempFile("service", "." + ext);
			FileOutputStream fos = new FileOutputStream(file);
			IOUtils.copy(new ByteArrayInputStream(data), fos);
			fos.flush();
			fos.close();
			// The temporary file is removed only when the JVM exits, not when the viewer closes.
			file.deleteOnExit();
			Desktop desktop = Desktop.getDesktop();

			desktop.open(file);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.image.notReadable"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"),
					JOptionPane.WARNING_MESSAGE);

		}

	}

	/**
	 * Opens a dialog to chose a file.
	 */
	public static File chooseOpenFile(Component parent,
			List<Tupel<String, String[]>> extensionFilters,
			Integer selectedFilterIndex) {
		String directory = ModelEnviroment.getProperties().getProperty(GLOBAL_FILE_DIRECTORY_KEY);
		JFileChooser fileChooser;
		if (directory == null) {
			fileChooser = new JFileChooser();
		} else {
			File dir = new File(directory);
			if (dir.isDirectory()) {
				fileChooser = new JFileChooser(dir);
			} else {
				fileChooser = new JFileChooser();
			}
		}
		fileChooser.setMultiSelectionEnabled(false);

		MultiFileChooseFileFilter toSelect = null;
		if (extensionFilters != null) {
			// index follows list order, so selectedFilterIndex 1 preselects the second tuple; a
			// null or out-of-range index leaves the chooser's default filter active.
			int index = 0;
			for (Tupel<String, String[]> extension : extensionFilters) {
				MultiFileChooseFileFilter filter = new MultiFileChooseFileFilter(
						extension.getElement1(),
						extension.getElement2());
				fileChooser.addChoosableFileFilter(filter);
				if (selectedFilterIndex != null && selectedFilterIndex == index) {
					toSelect = filter;
				}

				index++;
			}
		}
		if (toSelect != null) {
			fileChooser.setFileFilter(toSelect);
		}

		int result = fileChooser.showOpenDialog(parent);

		if (result == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			if (file != null) {
				try {
					String newDir;
					if (file.isDirectory()) {
						newDir = file.getCanonicalPath();
					} else {
						newDir = file.getParentFile().getCanonicalPath();
					}
					ModelEnviroment.getProperties().setProperty(GLOBAL_FILE_DIRECTORY_KEY, newDir);
				} catch (IOException e) {
					// the last directory is only remembered if it can be resolved
				}
			}
			// Unlike the save dialog, no extension is appended to the chosen file.
			return file;
		}
		return null;
	}

}
