/*
 * Writes the service provider relation table to a CSV file the user picks. A save dialog supplies
 * the file. One header row of column names follows, then one line per table row, in the model's
 * current sorted order.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider;

import de.alrevio.peppergis.client.gui.file.FileChooseUtil;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.io.CsvWriter;

public class DistributionOrderServiceProviderCsvExport {

	public static void exportCsv(Component parent, DistributionOrderServiceProviderRelationTableModel model)
			throws IOException {
		// Nothing is written when the chooser returns no file.
		File file = FileChooseUtil.chooseSaveFile(parent, "csv");
		if (file != null) {
			exportCsv(file, model);
		}

	}

	private static void exportCsv(File file, DistributionOrderServiceProviderRelationTableModel model)
			throws IOException {
		CsvWriter csvWriter = new CsvWriter(file);
		int colCount = model.getColumnCount();
		List<String> line = new ArrayList<>(colCount);
		for (int i = 0; i < colCount; i++) {
			line.add(model.getColumnName(i));
		}
		csvWriter.writeLine(line);
		int rowCount = model.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			// One list is reused for every line, so it is emptied before a row's cells are added.
			// Null cells become empty fields.
			line.clear();
			for (int j = 0; j < colCount; j++) {
				line.add(StringUtil.nullToEmpty(model.getValueAt(i, j)));
			}
			csvWriter.writeLine(line);
		}
		csvWriter.flush();
		csvWriter.close();
	}

}
