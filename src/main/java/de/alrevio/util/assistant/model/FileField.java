/*
 * File field edited through a FileChooserEditor; the three-argument constructor also hands file
 * filters to the editor, and without a default the value starts as null.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.FileChooserEditor;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class FileField extends AbstractField<File> {

	public FileField(String title) {
		super(title, new FileChooserEditor());
	}

	public FileField(String title, File defaultValue) {
		super(title, new FileChooserEditor(), defaultValue);
	}
	
	public FileField(String title, File defaultValue, List<? extends FileFilter> fileFilters) {
		super(title, new FileChooserEditor(fileFilters), defaultValue);
	}
}
