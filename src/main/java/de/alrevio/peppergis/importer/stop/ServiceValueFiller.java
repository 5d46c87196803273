/*
 * Reads only the header line of the CSV file chosen in a CsvContentGuesser, using the guesser's
 * encoding, delimiter and text quote, and passes it to a TourImporterServicePanel through
 * setHeadLine. It runs as a Swing action or, through execute, as a CallBack.
 */
package de.alrevio.peppergis.importer.stop;

import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.callback.CallBack;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;

import org.ralsarix.util.io.CsvReader;

public class ServiceValueFiller extends AbstractAction implements
		CallBack<Boolean, Window> {
	private static final long serialVersionUID = 4205538404239331134L;
	private CsvContentGuesser contentGuesser;
	private TourImporterServicePanel tourImporterServicePanel;

	public ServiceValueFiller(CsvContentGuesser contentGuesser,
			TourImporterServicePanel tourImporterServicePanel) {
		this.contentGuesser = contentGuesser;
		this.tourImporterServicePanel = tourImporterServicePanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		File file = contentGuesser.getFile();
		// A null path or a path that is not a regular file raises a RuntimeException around a
		// FileNotFoundException naming the path, or naming nothing if the path is null. Read
		// errors are wrapped in a RuntimeException in the same way.
		if (file != null && file.isFile()) {
			try {
				CsvReader csvReader = new CsvReader(file,
						contentGuesser.getEncoding());
				csvReader.setDelim(contentGuesser.getDelim());
				csvReader.setText(contentGuesser.getTextQuote());
				List<String> line = csvReader.readLine();
				csvReader.close();
				this.tourImporterServicePanel.setHeadLine(line);
			} catch (IOException e1) {
				throw new RuntimeException(e1);
			}
		} else {
			throw new RuntimeException(new FileNotFoundException((file == null ? "" : file.getAbsolutePath())));
		}

	}

	@Override
	public Boolean execute(Window... parameters) {
		// The window parameters are ignored, and actionPerformed never reads the event, so passing
		// null is harmless. The method returns true whenever no exception is thrown.
		actionPerformed(null);
		return true;
	}
}
