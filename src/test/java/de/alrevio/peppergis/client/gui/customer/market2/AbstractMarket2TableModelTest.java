/*
 * Checks that sorting by an attribute places rows whose attribute value is null after all others:
 * with the flag false, rows 3, null and 1 come out as 1, 3, null.
 */
package de.alrevio.peppergis.client.gui.customer.market2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class AbstractMarket2TableModelTest {

	@Test
	public void rowsWithoutAttributeValueSortAfterTheOthers() {
		// Each row is its own attribute value, so the null row has a null value; Thread.State only
		// fills the column type parameter, and there are no default columns.
		AbstractMarket2TableModel<Integer, Thread.State, String, Object> model = new AbstractMarket2TableModel<Integer, Thread.State, String, Object>(null, null) {

			@Override
			protected String getNameForAttribute(String attribute) {
				return attribute;
			}

			@Override
			protected Object getValue(Integer row, String attribute) {
				return row;
			}

			@Override
			protected String getValue(Integer row, Thread.State column) {
				return String.valueOf(row);
			}

			@Override
			protected Comparator<String> getAttributeComparator() {
				return Comparator.naturalOrder();
			}

			@Override
			public List<Thread.State> getDefaultColumns() {
				return Collections.emptyList();
			}
		};
		model.setModels(new ArrayList<>(Arrays.asList(3, null, 1)));
		model.sort("value", false);
		assertEquals(Arrays.asList(1, 3, null), model.getModels());
	}
}
