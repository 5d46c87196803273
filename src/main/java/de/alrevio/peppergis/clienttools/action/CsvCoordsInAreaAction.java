/*
 * Adds an "Area" column to an uploaded CSV of coordinates, holding the shortcut of the area that
 * contains each row's point, and writes the result to a temporary file. The base action collects
 * the user's choice of columns for the two logical fields X and Y. doWork resolves those choices
 * to column indexes in the file's header row and streams every non-empty row through one area
 * lookup. createReportMessage appends the path that doWork stored in resultFile, so it relies on
 * doWork having run first.
 */
package de.alrevio.peppergis.clienttools.action;

import de.alrevio.peppergis.client.action.AbstractCsvAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.dto.importer.DefaultCsvDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.blocking.BlockingDialog;
import de.alrevio.util.swing.csv.CsvHeaderChooserPane.CsvField;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.io.CsvReader;
import org.ralsarix.util.io.CsvWriter;

public class CsvCoordsInAreaAction extends AbstractCsvAction<DefaultCsvDto, DefaultCsvResultDto> {
	private static final long serialVersionUID = -7335226649944183433L;

	/**
	 * Shared, unmodifiable field list; the keys "X" and "Y" are the same keys doWork reads back
	 * from the DTO's header mapping.
	 */
	private static final List<CsvField> CSV_FIELDS;

	static {
		final List<CsvField> csvFields = new ArrayList<CsvField>(2);
		csvFields.add(new CsvField("X", "X", true));
		csvFields.add(new CsvField("Y", "Y", true));

		CSV_FIELDS = Collections.unmodifiableList(csvFields);
	}

	/**
	 * The temporary file the last run writes to; the report names it.
	 */
	private File resultFile;

	public CsvCoordsInAreaAction(final Window parent) {
		super(parent, "Koordinate in PLZ");
	}

	@Override
	protected DefaultCsvDto createDto(final Map<Serializable, String> map) {
		return new DefaultCsvDto();
	}

	@Override
	protected Collection<CsvField> getCsvFields() {
		return CsvCoordsInAreaAction.CSV_FIELDS;
	}

	@Override
	protected DefaultCsvResultDto doWork(final DefaultCsvDto t, final byte[] content, final BlockingDialog blockingDialog) {
		// A new environment is opened for each run and closed in the finally block, even when
		// reading, lookup or writing fails.
		final ModelEnviroment modelEnviroment = new ModelEnviroment(getParent(), PeppergisModule.MARKET_1);

		try {
			final CsvReader csvReader = new CsvReader(new ByteArrayInputStream(content), "ISO-8859-1");

			final List<String> header = csvReader.readLine();
			final Map<String, Integer> headerMapping = CsvReader.getHeaderMapping(header);
			final String xColumn = t.getHeaderMapping().get("X");
			final String yColumn = t.getHeaderMapping().get("Y");

			// If a chosen header name is not in the file's header row, the index is null, and
			// unboxing it in line.get throws on the first non-empty row.
			final Integer xCol = headerMapping.get(xColumn);
			final Integer yCol = headerMapping.get(yColumn);

			final File file = File.createTempFile("coordArea", ".csv");
			// Stored before any row is written, so the report names the file even if a later row
			// aborts the run.
			resultFile = file;
			final CsvWriter csvWriter = new CsvWriter(file, "ISO-8859-1");
			// The input header list is reused as the output header, one column longer.
			header.add("Area");
			csvWriter.writeLine(header);
			for (List<String> line = csvReader.readLine(); line != null; line = csvReader.readLine()) {
				if (!CsvReader.isLineEmpty(line)) {
					// Double.parseDouble throws NumberFormatException on a non-numeric cell;
					// nothing here catches it, so it ends the run.
					final Collection<AreaObjectModel> areaObjectModels =
						modelEnviroment.getAllCaller().getAreaCaller().findAreasWithCoordWithin(
							Wgs84Factory.INSTANCE.createCoordinate(Double.parseDouble(line.get(xCol)), Double.parseDouble(line.get(yCol))),
							4L);
					// Zero matches give an empty cell and one match gives that area's shortcut;
					// two or more throw and stop the run with a partly written file.
					switch (areaObjectModels.size()) {
					case 0:
						line.add("");
						break;
					case 1:
						line.add(areaObjectModels.iterator().next().getShortcut());
						break;
					default:
						throw new RuntimeException();
					}
					csvWriter.writeLine(line);
				}
			}

			csvReader.close();
			csvWriter.flush();
			csvWriter.close();

		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			modelEnviroment.close();
		}
		// The result DTO carries no data; the output is reachable only through resultFile.
		return new DefaultCsvResultDto();
	}

	@Override
	protected Object createReportMessage(final DefaultCsvResultDto u) {
		return super.createReportMessage(u) + "\n" + resultFile;
	}

	@Override
	protected Component getSpecialComponent() {
		return null;
	}

	@Override
	protected void afterWork(final DefaultCsvResultDto u) {
	}
}
