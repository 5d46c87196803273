/*
 * Checks the comparator's order by loading proxy areas into a TreeSet built on it and comparing
 * the set's iteration order with the expected list.
 */
package de.alrevio.peppergis.simplebasearea.util;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The base layer editor lists the selected areas in this order, and one area stands once.
 */
public class LexicalAreaObjectModelComparatorTest {

	private static AreaObjectModel area(String shortcut, String displayname, long tempUUID) {
		return (AreaObjectModel) Proxy.newProxyInstance(AreaObjectModel.class.getClassLoader(), new Class<?>[] { AreaObjectModel.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getShortcut":
						return shortcut;
					case "getDisplayname":
						return displayname;
					case "getTempUUID":
						return tempUUID;
					case "equals":
						return proxy == args[0];
					default:
						return null;
					}
				});
	}

	@Test
	public void areasSortByShortcutThenNameThenTheirTemporaryId() {
		AreaObjectModel noShortcut = area(null, "Z", 9);
		AreaObjectModel a10 = area("A10", null, 5);
		AreaObjectModel a2West = area("A2", "West", 1);
		AreaObjectModel a2East = area("A2", "East", 7);
		AreaObjectModel a2EastCopy = area("A2", "East", 3);

		TreeSet<AreaObjectModel> set = new TreeSet<>(LexicalAreaObjectModelComparator.INSTANCE);
		// a2East is added twice and the set keeps it once, because a TreeSet drops an element that
		// compares equal to one it already holds.
		set.addAll(Arrays.asList(a2West, a2East, a10, noShortcut, a2EastCopy, a2East));

		// A10 comes before A2 because the comparison goes character by character, and at the
		// second character '1' sorts before '2'. The two A2 East areas are ordered by temporary
		// id, so 3 comes before 7.
		assertEquals(Arrays.asList(noShortcut, a10, a2EastCopy, a2East, a2West), Arrays.asList(set.toArray()));
	}
}
