/*
 * File data pane limited to a given set of FileUtil types, handling images and PDFs. Showing
 * detects the type from the bytes, rejects a type outside the allowed set with a localized error
 * dialog, and otherwise opens an image or PDF viewer. Setting asks the user for a type when more
 * than one is allowed, opens the matching file chooser and reads the whole file. No type chosen,
 * no file chosen or a read failure each becomes a CancelException, so the stored data stays as it
 * was.
 */
package de.alrevio.peppergis.client.gui.common.file;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.util.ImageUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.io.FileUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class MultiFileTypeBasedDataPane extends AbstractFileBasedDataPane {

	private static final long serialVersionUID = -6757308227121368588L;

	private FileUtil.Type[] types;
	
	/**
	 * Defaults to editable mode, with the set and clear buttons added.
	 */
	public MultiFileTypeBasedDataPane(FileUtil.Type... types) {
		this(false, types);
	}
	
	public MultiFileTypeBasedDataPane(boolean onlyShow, FileUtil.Type... types) {
		super(onlyShow);
		this.types = types;
	}


	@Override
	protected void show(byte[] data) {
		show(data, types, this);
	}

	/**
	 * Static so it can be used without a pane; parent is used only to place the error dialog.
	 */
	public static void show(byte[] data, FileUtil.Type[] types, Component parent) {
		Tupel<FileUtil.Type, String> type = FileUtil.getFileType(data);
		if (type == null || !CollectionUtil.buildHashSet(types).contains(type.getElement1())){
			showError(parent);
		}else{
			try {
				switch (type.getElement1()) {
					case IMAGE:
						// The second tuple element is read as a MIME-style string; the code skips
						// one character after "image", so "image/png" passes "png" as the format.
						if (StringUtil.getNotNull(type.getElement2()).startsWith("image")){
							ImageUtil.showImage(data, type.getElement2().substring("image".length()+1));
						}
						break;
					case PDF:
						if (StringUtil.getNotNull(type.getElement2()).startsWith("application/pdf")){
							PdfUtil.showPdf(new ByteArrayInputStream(data));
						}
						break;
					default:
						break;
				}
			} catch (Exception e) {
			}
		}
	}

	private static void showError(Component parent) {
		final String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error");
		JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), message, message, JOptionPane.ERROR_MESSAGE);
	}

	@Override
	protected byte[] set() throws CancelException {
		FileUtil.Type type;
		// With a single allowed type, no selection dialog is shown.
		if (types.length == 1){
			type = types[0];
		}else{
			type = selectType();
		}
		if (type == null){
			throw new CancelException();
		}
		File file = null;
		switch (type) {
			case IMAGE:
				file = ImageUtil.openFileWithChooser(this);
				break;
			case PDF:
				file = PdfUtil.openFileWithChooser(this);
				break;
			default:
				break;
		}
		if (file == null){
			throw new CancelException();
		}
		try {
			return FileUtil.readFileToByteArray(file);
		} catch (IOException e) {
			throw new CancelException();
		}
	}

	private FileUtil.Type selectType() {
		JPanel panel = new JPanel(new SpringLayout());
		ButtonGroup buttonGroup = new ButtonGroup();
		// Maps each type to its radio button so that the selected button can be turned back into a
		// type after the dialog.
		Map<FileUtil.Type, JRadioButton> buttonMap = new EnumMap<>(FileUtil.Type.class);
		JRadioButton first = null;
		for (FileUtil.Type type : types) {
			JRadioButton radio = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(type));
			buttonGroup.add(radio);
			buttonMap.put(type, radio);
			panel.add(radio);
			if (first == null){
				first = radio;
			}
		}
		// Preselecting the first button means confirming without a change picks the first listed
		// type.
		first.setSelected(true);
		// One column with one row per type, and 10-pixel initial offsets and padding.
		SpringUtilities.makeCompactGrid(panel, types.length, 1, 10, 10, 10, 10);
		int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (d == JOptionPane.YES_OPTION){
			for (Map.Entry<FileUtil.Type, JRadioButton> entry : buttonMap.entrySet()) {
				if (entry.getValue().isSelected()){
					return entry.getKey();
				}
			}
		}
		// Any answer other than yes, including closing the dialog, gives null, which set() turns
		// into a CancelException.
		return null;
	}

	
	
}
