/*
 * Sorts three parcel proxies with ParcelComparator in a TreeSet and checks the order the alias
 * editor lists them in.
 */
package de.alrevio.peppergis.client.alias;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The alias editor lists a street's parcels in this order.
 */
public class ParcelComparatorTest {

	/**
	 * The proxy answers its house number for both getHouseNumber and toString, so a failed
	 * assertion prints the numbers; equals is identity and every other method answers null.
	 */
	private static ParcelModel parcel(String houseNumber) {
		return (ParcelModel) Proxy.newProxyInstance(ParcelModel.class.getClassLoader(), new Class<?>[] { ParcelModel.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getHouseNumber":
					case "toString":
						return houseNumber;
					case "equals":
						return proxy == args[0];
					default:
						return null;
					}
				});
	}

	@Test
	public void plainNumbersComeInNumericOrderBeforeNumbersWithLetters() {
		ParcelModel p1a = parcel("1a");
		ParcelModel p10 = parcel("10");
		ParcelModel p2 = parcel("2");

		// A TreeSet drops an element that compares equal to one already held, so getting three
		// elements back also shows that no two compare equal.
		TreeSet<ParcelModel> set = new TreeSet<>(new ParcelComparator<ParcelModel>());
		set.addAll(Arrays.asList(p1a, p10, p2));

		// 2 comes before 10 by number, not by text, and 1a follows both plain numbers.
		assertEquals(Arrays.asList(p2, p10, p1a), new ArrayList<>(set));
	}
}
