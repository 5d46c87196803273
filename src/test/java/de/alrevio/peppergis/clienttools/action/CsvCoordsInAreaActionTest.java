/*
 * Runs a CSV coordinate action through a small subclass that exposes its report message. Each test
 * maps the keys "X" and "Y" to column names, feeds raw CSV bytes to doWork, and reads back the
 * file named on the report's last line. The expected output is the input rows with an appended
 * Area column that stays empty for these rows. A once-per-class setup puts an English message
 * resolver and the local binding comm type into the static ModelEnviroment before any test runs.
 */
package de.alrevio.peppergis.clienttools.action;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.dto.importer.DefaultCsvDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.util.message.MessageResolverImpl;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class CsvCoordsInAreaActionTest {

	/**
	 * Runs once for the class, so every test shares this static environment.
	 */
	@BeforeClass
	public static void setUpEnvironment() {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
	}

	/**
	 * The report of a run names the file that holds the rows with their area column.
	 */
	@Test
	public void theReportNamesTheFileWithTheAreas() throws Exception {
		ReportingAction action = new ReportingAction();
		// One header line and one data row, encoded as UTF-8.
		DefaultCsvResultDto result = action.doWork(dto("lon", "lat"), "lon,lat\n11.5,48.1\n".getBytes(StandardCharsets.UTF_8), null);

		// The report is split into lines, and its last line is taken as the path of the written
		// file.
		String[] report = action.report(result).toString().split("\n");
		File file = new File(report[report.length - 1]);
		// The output file is removed when the JVM exits, so repeated runs leave no files behind.
		file.deleteOnExit();
		assertEquals(Arrays.asList("lon,lat,Area", "11.5,48.1,"), Files.readAllLines(file.toPath()));
	}

	/**
	 * Columns whose names hold an umlaut are found under the names the header chooser offered, and
	 * the rows are written back unchanged.
	 */
	@Test
	public void columnsNamedWithAnUmlautAreFound() throws Exception {
		ReportingAction action = new ReportingAction();
		// The input is encoded as ISO-8859-1, so the umlauts are single bytes.
		DefaultCsvResultDto result = action.doWork(dto("L\u00e4nge", "Breite"),
				"L\u00e4nge,Breite,Ort\n11.5,48.1,M\u00fcnchen\n".getBytes(StandardCharsets.ISO_8859_1), null);

		String[] report = action.report(result).toString().split("\n");
		File file = new File(report[report.length - 1]);
		file.deleteOnExit();
		// The file is read back as ISO-8859-1 and must match the umlaut text, so the output has to
		// keep the input's single-byte encoding.
		assertEquals(Arrays.asList("L\u00e4nge,Breite,Ort,Area", "11.5,48.1,M\u00fcnchen,"),
				Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1));
	}

	/**
	 * A file whose header names a column twice cannot be read, and the run fails instead of
	 * reporting success.
	 */
	@Test(expected = RuntimeException.class)
	public void aRepeatedColumnNameFailsTheRun() {
		// The header names "lat" twice. The expected RuntimeException must come out of doWork
		// itself.
		new ReportingAction().doWork(dto("lon", "lat"), "lon,lat,lat\n11.5,48.1,48.1\n".getBytes(StandardCharsets.UTF_8), null);
	}

	/**
	 * Builds the import settings that tell the action which column holds the X and which holds the
	 * Y coordinate.
	 */
	private static DefaultCsvDto dto(String x, String y) {
		DefaultCsvDto dto = new DefaultCsvDto();
		Map<Serializable, String> headerMapping = new HashMap<>();
		headerMapping.put("X", x);
		headerMapping.put("Y", y);
		dto.setHeaderMapping(headerMapping);
		return dto;
	}

	/**
	 * Subclass that calls the action's createReportMessage on a given result.
	 */
	private static class ReportingAction extends CsvCoordsInAreaAction {

		private static final long serialVersionUID = 1L;

		ReportingAction() {
			super(null);
		}

		/**
		 * The tests only call toString on the result and split it into lines.
		 */
		Object report(DefaultCsvResultDto u) {
			return createReportMessage(u);
		}
	}
}
