/*
 * Checks that a price typed into a cell with no price object yet is stored and read back. The row
 * starts with 500 and an empty type map, 1234 is set in column 1 of row 0, and the same cell must
 * then return 1234.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price.table.price;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderPriceTableModelTest {

	@Test
	public void priceEnteredInAnEmptyCellIsShown() {
		DistributionOrderPriceTableModel<DistributionOrderPriceModelInterface> model = new DistributionOrderPriceTableModel<DistributionOrderPriceModelInterface>(
				null, false) {

			@Override
			protected DistributionOrderPriceModelInterface createDistributionOrderPrice(DistributionOrderPriceType type) {
				Map<String, Object> values = new HashMap<>();
				// The proxy keeps a map: a call setX(v) stores v under "X", and any other call
				// returns the value stored under its name without the first three letters, so getX
				// reads it back.
				return (DistributionOrderPriceModelInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { DistributionOrderPriceModelInterface.class }, (proxy, method, args) -> {
							String name = method.getName();
							if (name.startsWith("set")) {
								values.put(name.substring(3), args[0]);
								return null;
							}
							return values.get(name.substring(3));
						});
			}
		};
		List<Tupel<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModelInterface>>> prices = new ArrayList<>();
		prices.add(new Tupel<>(500, new EnumMap<>(DistributionOrderPriceType.class)));
		model.setPrices(prices);

		model.setValueAt(1234, 0, 1);

		assertEquals(1234, model.getValueAt(0, 1));
	}
}
