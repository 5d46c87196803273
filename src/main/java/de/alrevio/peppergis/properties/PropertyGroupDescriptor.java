/*
 * Reads property definitions from named CSV streams into a map of source name to group name to
 * descriptor list, which the overview pane turns into nested tabs. Outer keys keep the order of
 * the input collection, while inner groups sit in a HashMap with no order. getDefaultValueMap
 * flattens all descriptors into a name to default-value map.
 */
package de.alrevio.peppergis.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvReader;

public class PropertyGroupDescriptor {

	private Map<String, Map<String, List<PropertyDescriptor>>> groupMap = new LinkedHashMap<String, Map<String, List<PropertyDescriptor>>>();

	public PropertyGroupDescriptor(Collection<Tupel<String, InputStream>> ins) {
		for (Tupel<String, InputStream> in : ins) {
			try {
				Map<String, List<PropertyDescriptor>> subMap = new HashMap<String, List<PropertyDescriptor>>();
				groupMap.put(in.getElement1(), subMap);
				CsvReader csvReader = new CsvReader(in.getElement2());
				// The first row is read and discarded, so data starts at the second row. Each data
				// row needs at least five columns: name, type, description, group, default, then
				// optional elements.
				csvReader.readLine();
				List<String> line = csvReader.readLine();
				while (line != null) {
					String name = line.get(0);
					if ("job.parcelImporter.marshallers".equals(name)) {
						System.out.println();
					}

					// The type column must spell a PropertyType constant exactly, otherwise
					// valueOf throws IllegalArgumentException.
					PropertyDescriptor.PropertyType type = PropertyDescriptor.PropertyType.valueOf(line.get(1));
					String description = line.get(2);
					String group = line.get(3);
					String defaultValue = line.get(4);
					List<String> subList = line.subList(5, line.size());
					List<String> elements = removeEmptyEntries(subList);
					List<PropertyDescriptor> list1 = subMap.get(group);
					if (list1 == null) {
						list1 = new LinkedList<PropertyDescriptor>();
						subMap.put(group, list1);
					}
					list1.add(new PropertyDescriptor(name, description, type, defaultValue, elements));
					line = csvReader.readLine();
				}
				csvReader.close();
			}
			catch (IOException e) {
				// Any read failure aborts the whole construction as an unchecked exception.
				throw new RuntimeException(e);
			}
		}

	}

	/**
	 * Keeps only the entries before the first blank one, e.g. ["a", "b", "", "c"] gives ["a",
	 * "b"]; a blank first entry or an empty input gives an empty list. The result is an
	 * unmodifiable view.
	 */
	private List<String> removeEmptyEntries(List<String> subList) {
		int i = 0;
		for (String s : subList) {
			if (StringUtil.isBlank(s)) {
				break;
			}
			i++;
		}
		if (i == 0) {
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(subList.subList(0, i));
	}

	public Map<String, Map<String, List<PropertyDescriptor>>> getGroupMap() {
		return groupMap;
	}

	/**
	 * When two descriptors share a name, the one visited later overwrites the earlier default, and
	 * the inner maps have no defined iteration order.
	 */
	public Map<String, String> getDefaultValueMap() {
		Map<String, String> defaultValueMap = new HashMap<String, String>();
		for (Map<String, List<PropertyDescriptor>> map : groupMap.values()) {
			for (List<PropertyDescriptor> list : map.values()) {
				for (PropertyDescriptor propertyDescriptor : list) {
					defaultValueMap.put(propertyDescriptor.getName(), propertyDescriptor.getDefaultValue());
				}
			}
		}
		return defaultValueMap;
	}

}
