/*
 * Builds a line reader over the in-memory content of a CSV import DTO, using the DTO's encoding,
 * delimiter, text quote and column mapping.
 */
package de.alrevio.peppergis.helper;

import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.util.csv.CsvLineReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.ralsarix.util.io.CsvReader;

public class CsvHelper
{
	public static CsvLineReader createReader(GenericCsvDto dto) throws IOException
	{
		// The content is read from a byte array, so no file is opened here.
		CsvReader reader = new CsvReader(new ByteArrayInputStream(dto.getContent()), dto.getEncoding());
		reader.setDelim(dto.getDelim());
		reader.setText(dto.getTextQuote());
		return new CsvLineReader(reader, dto.getColumnMapping());
	}
}
