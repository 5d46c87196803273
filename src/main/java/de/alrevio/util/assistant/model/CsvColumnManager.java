/*
 * Reads the first line of the CSV file chosen in a CsvContentGuesser, using its encoding,
 * delimiter and text quote, and hands it to every CsvColumnChoiceField so each rebuilds its
 * options and preselection. Works both as a Swing action and as a page callback whose Boolean
 * reports success.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.callback.CallBack;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;

import org.ralsarix.util.io.CsvReader;

public class CsvColumnManager extends AbstractAction implements CallBack<Boolean, Window> {

	private static final long serialVersionUID = 4059565094922502838L;

	private List<CsvColumnChoiceField> choiceFields;

	private CsvContentGuesser contentGuesser;

	public CsvColumnManager(CsvContentGuesser contentGuesser, List<CsvColumnChoiceField> choiceFields) {
		this.contentGuesser = contentGuesser;
		this.choiceFields = choiceFields;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		File file = contentGuesser.getFile();
		if(file == null || !file.isFile()) {
			// A missing or non-regular file throws an unchecked exception wrapping
			// FileNotFoundException, which execute turns into false.
			throw new RuntimeException(new FileNotFoundException(file == null ? "" : file.getAbsolutePath()));
		}
		try {
			CsvReader csvReader = new CsvReader(file, contentGuesser.getEncoding());
			csvReader.setDelim(contentGuesser.getDelim());
			csvReader.setText(contentGuesser.getTextQuote());
			List<String> line = csvReader.readLine();
			csvReader.close();

			for(CsvColumnChoiceField field : choiceFields) {
				field.setColumns(line);
			}
		} catch (IOException ioException) {
			throw new RuntimeException(ioException);
		}
	}

	@Override
	public Boolean execute(Window... windows) {
		try {
			// Any exception, including getDelim rejecting the delimiter field, yields false.
			actionPerformed(null);
		} catch(Exception ex) {
			return false;
		}
		return true;
	}
}
