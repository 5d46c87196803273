/*
 * Edits a File field with a text field and a button that opens a file chooser. Typed text is
 * committed on Enter or when focus leaves the text field. A file chosen in the dialog is set on
 * the field. The panel is the outer component, and the text field is both the focus and the value
 * component.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.model.Field;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.ralsarix.util.datatypes.Tripel;

public class FileChooserEditor extends AbstractEditor<File, Field<File>, JPanel, JTextField, JTextField> {

	/**
	 * When this is null or empty, the chooser keeps only its default filters.
	 */
	private List<? extends FileFilter> fileFilters;

	public FileChooserEditor() {
		this(null);
	}

	public FileChooserEditor(List<? extends FileFilter> fileFilters) {
		super();
		this.fileFilters=fileFilters;
	}

	@Override
	public boolean needsTitle() {
		return true;
	}

	public class FileEditorButtonListener implements ActionListener {
		private JFileChooser chooser;

		@Override
		public void actionPerformed(ActionEvent e) {
			// The chooser is created on the first click and reused, so its last directory and
			// filters persist between clicks.
			if(chooser==null){
				chooser = new JFileChooser();
				if(fileFilters!=null && !fileFilters.isEmpty()) {
					for (FileFilter filter : fileFilters) {
						chooser.addChoosableFileFilter(filter);
					}
				}
			}
			boolean oldnull = getValue() == null;
			if(!oldnull){
				// Opens in the current file's parent directory; for a bare name getParentFile is
				// null, and JFileChooser then uses its default directory.
				chooser.setCurrentDirectory(getValue().getParentFile());
			}
			// The dialog is parented to the outer panel, and cancelling leaves the value
			// unchanged.
			if(chooser.showOpenDialog(getComponent())==JFileChooser.APPROVE_OPTION){
				File f = chooser.getSelectedFile();
				// The text field is not written here; only the value listener registered in
				// createComponent copies field values into it.
				setValue(f);
			}
		}
	}
	@Override
	protected Tripel<JPanel, JTextField, JTextField> createOuterComponent(Field<File> field) {
		JTextField textField = new JTextField(20);
		File element = field.getValue();
		if(element!=null){
			textField.setText(element.getAbsolutePath());
		}
		textField.addActionListener(new EditorActionListener());
		textField.addFocusListener(new EditorFocusListener());
		JButton button = new JButton(UIManager.getIcon("FileView.directoryIcon"));
		button.addActionListener(new FileEditorButtonListener());

		JPanel panel=new JPanel(new BorderLayout());
		panel.add(textField, BorderLayout.CENTER);
		panel.add(button, BorderLayout.EAST);
		return new Tripel<JPanel, JTextField, JTextField>(panel, textField, textField);
	}
	@Override
	protected File getValueFromComponent(JTextField component) {
		// Surrounding whitespace is dropped and blank text means no file; for example, "  " gives
		// null and " a.txt " gives a File named "a.txt".
		String filename = component.getText().trim();
		if(filename.length()==0)
			return null;
		return new File(filename);
	}
	@Override
	protected void setValueInComponent(File element, JTextField component) {
		if(element==null)
			component.setText("");
		else
			component.setText(element.getAbsolutePath());
	}
}
