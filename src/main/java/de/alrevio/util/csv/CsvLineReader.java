/*
 * Reads CSV rows into maps keyed by column identifiers that the caller chooses. The constructor
 * consumes the header row and turns each mapped header name into its column index. Each later
 * readLine call then takes those indices from the next row. The wrapped reader is closed through
 * close.
 */
package de.alrevio.util.csv;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.io.CsvReader;

public class CsvLineReader {

	private Map<Object, Integer> columnIndexMapping;

	private CsvReader reader;


	/**
	 * A mapping entry whose header name is null, or missing from the header row, is dropped
	 * without error, and containsColumn will then report that key as absent.
	 */
	public CsvLineReader(final CsvReader reader, final Map<? extends Object, String> columnMapping)
			throws IOException {
		this.reader = reader;
		this.columnIndexMapping = new LinkedHashMap<>();

		final Map<String, Integer> headerMapping = CsvReader.getHeaderMapping(reader.readLine());

		for (final Map.Entry<? extends Object, String> entry : columnMapping.entrySet()) {
			final String value = entry.getValue();
			if (value != null) {
				final Integer i = headerMapping.get(value);
				if (i != null) {
					final Object key = entry.getKey();
					this.columnIndexMapping.put(key, i);
				}
			}
		}
	}

	public void close() throws IOException {
		reader.close();
	}

	public Map<Object, String> readLine() throws IOException {
		return readLine(new LinkedHashMap<>());
	}

	public Map<Object, String> readLine(Map<Object, String> store) throws IOException {
		final List<String> line = reader.readLine();
		if (line == null) { 
			return null;
		}

		if (store == null) {
			store = new LinkedHashMap<>();
		}

		for (final Map.Entry<Object, Integer> entry : this.columnIndexMapping.entrySet()) {
			final Integer i = entry.getValue();
			// A short row leaves the key out instead of failing: for a key mapped to index 3 and a
			// two-field row, nothing is stored for that key.
			if (line.size() > i) {
				store.put(entry.getKey(), line.get(i));
			}
		}

		return store;
	}

	public boolean containsColumn(final Object column) {
		return this.columnIndexMapping.containsKey(column);
	}

	public static boolean isLineEmpty(Map<Object, String> line) {
		for (String value : line.values()) {
			if (!StringUtil.isBlank(value)) {
				return false;
			}
		}
		return true;
	}
}
