/*
 * Converts CSV input into either an XML string or XLSX bytes. The XML string has one row element
 * per data row, holding only the columns mapped to tags. The XLSX workbook copies every cell as a
 * string value. Both public XML entry points wrap their source in a CsvReader and pass it to one
 * private routine. That routine optionally sets the delimiter and text characters, reads the
 * header, checks the mapping and then writes the rows. Each conversion closes its reader when it
 * finishes, and the XML routine also closes it before throwing a mapping or parse exception.
 */
package de.alrevio.util.csv;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.util.XmlUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvReader;

public final class CsvUtils {

	public static String transformToXml(final InputStream csv, final String encoding,
			final Map<String, Set<String>> headerMapping, final Character separator, final Character text)
			throws IOException, CsvInvalidMappingException, CsvParseException {
		final CsvReader csvReader = new CsvReader(csv, encoding);
		return transformToXml(csvReader, headerMapping, separator, text);
	}

	public static String transformToXml(final Reader reader, final Map<String, Set<String>> mapping,
			final Character separator, final Character text) throws IOException, CsvInvalidMappingException, CsvParseException {
		final CsvReader csvReader = new CsvReader(new BufferedReader(reader));
		return transformToXml(csvReader, mapping, separator, text);
	}

	/**
	 * headerMapping maps a header name to one or more tags, so a single column can be written
	 * under several tags in every row.
	 */
	private static String transformToXml(final CsvReader csvReader,
			final Map<String, Set<String>> headerMapping, final Character delim, final Character text) throws IOException, CsvInvalidMappingException, CsvParseException {

		if (delim != null) {
			csvReader.setDelim(delim);
		}

		if (text != null) {
			csvReader.setText(text);
		}
		
		final StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(
				"\n");
		sb.append("\n");
		sb.append("<csv>").append("\n");

		List<String> headLine = csvReader.readLine();

		if (headLine != null) {

			int columnCount = 0;
			final List<Tupel<Integer, String>> indexTagList = new ArrayList<>(headerMapping.size());
			
			// Every tag starts out as unused and is struck off once its header is found. Any tag
			// left over aborts the conversion, for example a tag for header "Price" when the file
			// has no such column.
			Set<String> unusedTags = new HashSet<>();
			for (Set<String> tags : headerMapping.values()) {
				unusedTags.addAll(tags);
			}
			
			for (final String header : headLine) {
				final Set<String> tags = headerMapping.get(header);
				if (tags != null) {
					for (String tag : tags) indexTagList.add(new Tupel<>(columnCount, tag));
					unusedTags.removeAll(tags);
				}

				columnCount++;
			}
			
			if (!unusedTags.isEmpty()) {
				csvReader.close();
				throw new CsvInvalidMappingException(unusedTags);
			}

			List<String> line = csvReader.readLine();
			// Numbering starts at 2 because the header counts as row 1, and it also advances for
			// skipped rows so the line attribute follows the reader's row count.
			int rowIndex = 2;
			while (line != null) {

				// A row whose first field is empty produces no output, even if later fields hold
				// data.
				if (!line.isEmpty() && !line.get(0).isEmpty()) {

					sb.append("\t<row line=\"")
							.append(rowIndex).append(
									"\">").append("\n");

					for (final Tupel<Integer, String> tupel : indexTagList) {

						// If a row is shorter than a mapped column index, a CsvParseException is
						// raised carrying the current row number.
						try {
							
							final String value = line.get(tupel.getElement1());
							final String tag = tupel.getElement2();

							sb.append("\t\t<").append(tag).append(">")
									.append(XmlUtils.escapeXml(value)).append("</")
									.append(tag).append(">")
									.append("\n");
							
						} catch (IndexOutOfBoundsException ex) {
							csvReader.close();
							throw new CsvParseException(rowIndex);
						}
					}

					sb.append("\t</row>").append("\n");
				}

				line = csvReader.readLine();
				rowIndex++;
			}
		}

		sb.append("</csv>").append("\n");

		csvReader.close();

		return sb.toString();
	}

	public static byte[] transformToXlsx(CsvReader csvReader, String sheetName) throws IOException {
		final Workbook workbook = new XSSFWorkbook();

		final Sheet sheet = workbook.createSheet(sheetName);

		List<String> line = csvReader.readLine();
		// POI rows and cells are zero-based, so the first CSV line, including any header, lands in
		// sheet row 0.
		int rowIndex = 0;
		while (line != null) {
			final Row row = sheet.createRow(rowIndex);
			int colIndex = 0;
			for (final String value : line) {
				final Cell cell = row.createCell(colIndex);
				cell.setCellValue(value);

				colIndex++;
			}

			rowIndex++;
			line = csvReader.readLine();
		}
		
		csvReader.close();

		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		workbook.write(baos);
		
		workbook.close();
		
		baos.flush();
		baos.close();
		
		return baos.toByteArray();
		
	}
	
}
