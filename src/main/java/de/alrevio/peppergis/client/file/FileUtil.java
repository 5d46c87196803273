/*
 * Static helpers that let the user choose a target in a Swing file chooser and write byte arrays
 * there with Commons IO, asking before overwriting files that exist. Every saveFile overload ends
 * in the six-argument version, which derives one file name per map entry from the chosen name, the
 * entry key and the extension, and shows the dialog again when the last overwrite answer is No.
 * saveFiles instead asks for a directory and writes each entry under its key as the file name,
 * asking once per existing file.
 */
package de.alrevio.peppergis.client.file;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;
import org.ralsarix.util.StringUtil;

public final class FileUtil {

	private FileUtil() {

	}

	public static File saveFile(final Map<String, byte[]> content, final Component parent,
			final String fileExtension) throws IOException {
		return saveFile(content, parent, fileExtension, null);
	}

	public static File saveFile(final Map<String, byte[]> content, final Component parent,
			final String fileExtension, final boolean withoutSuffix) throws IOException {
		return saveFile(content, parent, fileExtension, null, withoutSuffix);
	}

	public static File saveFile(final Map<String, byte[]> content, final Component parent,
			final String fileExtension, final File currentDir) throws IOException {
		return saveFile(content, parent, fileExtension, currentDir, false);
	}

	public static File saveFile(final Map<String, byte[]> content, final Component parent,
			final String fileExtension, final File currentDir, final boolean withoutSuffix)
			throws IOException {
		return saveFile(content, parent, fileExtension, currentDir, withoutSuffix, null);
	}

	public static File saveFile(final Map<String, byte[]> content, final Component parent,
			final String fileExtension, final File currentDir, final boolean withoutSuffix,
			final String preSelectedFile) throws IOException {
		// The filter lists directories and names ending in the dotted extension, so "pdf" shows
		// only files ending in ".pdf".
		final String dotFileExtension = "." + fileExtension;
		final JFileChooser fileChooser = currentDir == null ? new JFileChooser()
				: new JFileChooser(currentDir);
		final FileFilter filter = new FileFilter() {
			@Override
			public String getDescription() {
				return fileExtension;
			}

			@Override
			public boolean accept(final File f) {
				return f.isDirectory() || f.getName().endsWith(dotFileExtension);
			}
		};
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.setFileFilter(filter);
		// The preselected name is placed in the chooser's current directory, which is currentDir
		// when one was given.
		if (preSelectedFile != null) {
			fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), preSelectedFile));
		}
		// Only the answer for the last map entry decides whether the loop repeats; an approved
		// dialog with an empty map leaves this at YES_OPTION and ends it.
		int overwriteResult = 0;
		// Bei "Nein" auf die Überschreiben-Frage wird der Dialog erneut angezeigt
		do {
			int dialogResult = fileChooser.showSaveDialog(parent);
			switch (dialogResult) {
			case JFileChooser.APPROVE_OPTION:
				for (final Map.Entry<String, byte[]> entry : content.entrySet()) {
					File file = fileChooser.getSelectedFile();
					String fileName = file.getName();
					final String suffix = entry.getKey();
					// Example: chosen "report.pdf" with key "a" becomes "report_a.pdf", or stays
					// "report.pdf" when withoutSuffix is set; "report" without a dot becomes
					// "report_a". A blank key keeps the chosen name.
					if (!StringUtil.isBlank(suffix)) {
						final int lastDot = fileName.lastIndexOf('.');
						String suffixAdd = withoutSuffix ? "" : "_" + suffix;
						final String newName;
						if (lastDot >= 0) {
							newName = fileName.substring(0, lastDot) + suffixAdd + "."
									+ fileName.substring(lastDot + 1);
						} else {
							newName = fileName + suffixAdd;
						}
						file = new File(file.getParent(), newName);
					}
					fileName = file.getName();
					// The extension is appended only while the custom filter is still selected;
					// example: "report_a" becomes "report_a.pdf", but under another filter the
					// name stays as typed.
					if (fileChooser.getFileFilter() == filter && !fileName.endsWith(dotFileExtension)) {
						file = new File(file.getParent(), fileName + dotFileExtension);
					}
					// No or Cancel skips only this entry, and the remaining entries are still
					// written.
					overwriteResult = JOptionPane.YES_OPTION;
					if (file.exists()) {
						overwriteResult = JOptionPane.showConfirmDialog(parent, ModelEnviroment
								.getMessageResolver().resolveMessage("messages.default.question.overwriteFile",
										file.getName()), ModelEnviroment.getMessageResolver()
								.resolveMessage("messages.default.question"), JOptionPane.YES_NO_CANCEL_OPTION);
					}
					if (overwriteResult == JOptionPane.YES_OPTION) {
						FileUtils.writeByteArrayToFile(file, entry.getValue());
					}
				}
				break;
			// Cancelling or closing the dialog sets CANCEL_OPTION so the loop ends.
			default:
				overwriteResult = JOptionPane.CANCEL_OPTION;
				break;
			}
		} while (overwriteResult == JOptionPane.NO_OPTION);
		// Returns the directory holding the chosen file, which a caller can pass back as
		// currentDir.
		final File selectedFile = fileChooser.getSelectedFile();
		return selectedFile == null ? null : selectedFile.getParentFile();
	}

	public static void saveFiles(final Map<String, byte[]> content, final Component parent)
			throws IOException {
		saveFiles(content, parent, null);
	}

	public static void saveFiles(final Map<String, byte[]> content, final Component parent,
			final File currentDir) throws IOException {
		final JFileChooser fileChooser = currentDir == null ? new JFileChooser()
				: new JFileChooser(currentDir);
		final FileFilter filter = new FileFilter() {
			@Override
			public String getDescription() {
				return "";
			}

			@Override
			public boolean accept(final File f) {
				return f.isDirectory();
			}
		};
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.setFileFilter(filter);
		// Only directories can be picked, matching the filter that accepts nothing but
		// directories.
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int dialogResult = fileChooser.showSaveDialog(parent);
		switch (dialogResult) {
		case JFileChooser.APPROVE_OPTION:
			for (final Map.Entry<String, byte[]> entry : content.entrySet()) {
				File file = fileChooser.getSelectedFile();
				// If the selection is not a directory, its parent is used; the entry key becomes
				// the file name there.
				file = new File(file.isDirectory() ? file : file.getParentFile(), entry.getKey());
				// There is no retry loop here: No skips that file without showing the chooser
				// again.
				int overwriteResult = JOptionPane.YES_OPTION;
				if (file.exists()) {
					overwriteResult = JOptionPane.showConfirmDialog(parent, ModelEnviroment
							.getMessageResolver().resolveMessage("messages.default.question.overwriteFile",
									file.getName()), ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.question"), JOptionPane.YES_NO_OPTION);
				}
				switch (overwriteResult) {
				case JOptionPane.YES_OPTION:
					FileUtils.writeByteArrayToFile(file, entry.getValue());
					break;
				}
			}
			break;
		}
	}
}
