/*
 * Holds a CSV table in memory as an ordered header list plus one map per row from column name to
 * value. It offers spreadsheet-style edits: renaming, copying and filling columns, sorting,
 * de-duplicating, splitting and joining. Absent cells read as empty strings in get, writeTo and
 * the comparator. Only the header decides which columns are written, so header edits and row
 * contents can differ.
 */
package org.ralsarix.util.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.function.Function;
import org.ralsarix.util.function.StringConstantFunction;
import org.ralsarix.util.function.StringFunction;

public class StringTable implements Cloneable {

	private List<String> headLine;
	private List<Map<String, String>> lines;

	/**
	 * Orders rows by the given columns in turn with String.compareTo, so values compare as text:
	 * "2" sorts after "10".
	 */
	private class LineComparator implements Comparator<Map<String, String>> {

		private String[] keys;
		
		public LineComparator(String[] keys) {
			this.keys = keys;
		}

		@Override
		public int compare(Map<String, String> o1, Map<String, String> o2) {
			int comp = 0;
			for (String key : keys) {
				String v1 = o1.get(key);
				String v2 = o2.get(key);
				if (v1 == null) {
					v1 = "";
				}
				if (v2 == null) {
					v2 = "";
				}
				comp = v1.compareTo(v2);
				if (comp != 0) {
					break;
				}
			}
			return comp;
		}
		
	}

	public StringTable(CsvReader reader) throws IOException {
		this(reader.readLine());
		List<String> line = null;
		int hl = headLine.size();
		while ((line = reader.readLine()) != null) {
			int i = 0;
			int l = line.size();
			Map<String, String> map = new HashMap<>(hl);
			for (String key : headLine) {
				String value = "";
				// Cells are matched to headers by position; a short line gets "" for the missing
				// columns, and extra cells are dropped.
				if (l > i) {
					value = line.get(i++);
				}
				map.put(key, value);
			}
			lines.add(map);
		}
		reader.close();
	}
	
	private StringTable(List<String> list) {
		this.headLine = list;
		this.lines = new ArrayList<>();
	}
	
	public String get(String key, int row) {
		String val = lines.get(row).get(key);
		return val == null ? "" : val;
	}

	public void set(String key, int row, String value) {
		lines.get(row).put(key, value);
	}

	public int size() {
		return lines.size();
	}

	public void renameColumn(String key, String keyNew) {
		int index = headLine.indexOf(key);
		if (index > -1) {
			headLine.set(index, keyNew);
			for (Map<String, String> line : lines) {
				String val = line.get(key);
				if (val != null) {
					line.remove(key);
				}
				line.put(keyNew, val == null ? "" : val);
			}
		}
	}

	public void addColumn(String key) {
		// Only the header changes; rows get no value, and the missing cell reads and writes as "".
		headLine.add(key);
	}

	public void removeColumn(String key) {
		// Removes the first matching header entry; row values stay in the maps but are no longer
		// written.
		headLine.remove(key);
	}

	public void writeTo(CsvWriter writer) throws IOException {
		writer.writeLine(headLine);
		// One list is reused for every row; it is sized by copying the header and then overwritten
		// cell by cell in header order.
		List<String> lineout = new ArrayList<>();
		lineout.addAll(headLine);
		for (Map<String, String> line : lines) {
			int i = 0;
			for (String key : headLine) {
				String val = line.get(key);
				lineout.set(i++, val == null ? "" : val);
			}
			writer.writeLine(lineout);
		}
		writer.close();
	}

	@Override
	public StringTable clone() {
		List<String> headClone = new ArrayList<>();
		headClone.addAll(headLine);
		StringTable that = new StringTable(headClone);
		int hl = headLine.size();
		for (Map<String, String> line : lines) {
			Map<String, String> lineClone = new HashMap<>(hl);
			lineClone.putAll(line);
			that.lines.add(lineClone);
		}
		return that;
	}

	public void retainColumns(Collection<String> keys) {
		// Names are collected first because removing from headLine while iterating over it would
		// fail.
		List<String> remove = new ArrayList<>();
		for (String string : headLine) {
			if (! keys.contains(string)) {
				remove.add(string);
			}
		}
		for (String string : remove) {
			removeColumn(string);
		}
	}

	public void cloneColumn(String key, String newKey) {
		addColumn(newKey);
		for (Map<String, String> line : lines) {
			String val = line.get(key);
			line.put(newKey, val == null ? "" : val);
		}
	}

	public void fillColumn(String key, String val) {
		for (Map<String, String> line : lines) {
			line.put(key, val == null ? "" : val);
		}
	}

	public void uniqBy(String ... key) {
		LineComparator comparator = new LineComparator(key);
		// Sorting brings equal rows together; Collections.sort is stable, so the first row of each
		// group in the earlier order is kept and later matches are removed.
		Collections.sort(lines, comparator);
		Map<String, String> before = null;
		ListIterator<Map<String, String>> iter = lines.listIterator();
		while (iter.hasNext()) {
			Map<String, String> line = iter.next();
			if (before != null && comparator.compare(before, line) == 0) {
				iter.remove();
			}
			else {
				before = line;
			}
		}
	}

	public void sortBy(String ... key) {
		Collections.sort(lines, new LineComparator(key));
	}

	public void concatenate(StringTable other) {
		// Row maps are added by reference, so a later set on either table shows in both; the other
		// table's header is not merged.
		lines.addAll(other.lines);
	}

	public Map<String, StringTable> splitBy(String key) {
		Map<String, StringTable> result = new HashMap<>();
		int hl = headLine.size();
		for (Map<String, String> line : lines) {
			String val = line.get(key);
			if (val == null) {
				val = "";
			}
			StringTable other = result.get(val);
			if (other == null) {
				List<String> headClone = new ArrayList<>();
				headClone.addAll(headLine);
				other = new StringTable(headClone);
				result.put(val, other);
			}
			Map<String, String> lineClone = new HashMap<>(hl);
			lineClone.putAll(line);
			other.lines.add(lineClone);
		}
		return result;
	}

	public void fillColumn(String key, String joinFromKey, StringTable joinTable, String joinToKey, String valKey) {
		// Builds a lookup from joinTable's joinToKey value to its valKey value, with later rows
		// overwriting earlier ones on equal keys; rows here with no match get "".
		Map<String, String> map = new HashMap<>();
		for (Map<String, String> line : joinTable.lines) {
			map.put(line.get(joinToKey), line.get(valKey));
		}
		for (Map<String, String> line : lines) {
			String fromJoin = line.get(joinFromKey);
			String val = map.get(fromJoin);
			line.put(key, val == null ? "" : val);
		}
	}

	public void fillEmptyInColumn(String key, String val) {
		for (Map<String, String> line : lines) {
			if (StringUtil.isEmpty(line.get(key))) {
				line.put(key, val);
			}
		}
	}
	
	public void fillColumn(String key, StringFunction function) {
		for (Map<String, String> line : lines) {
			// Each cell present in the row becomes a constant variable named after its column;
			// columns that exist only in the header are not bound.
			Map<String, Function<?>> variables = new HashMap<>();
			for (Map.Entry<String,String> entry : line.entrySet()) {
				String val = entry.getValue();
				variables.put(entry.getKey(), new StringConstantFunction(val == null ? "" : val));
			}
			line.put(key, function.evaluate(variables));
		}
	}

}
