/*
 * Checks that in a shortcut pattern the dot matches only a literal dot: "A.1*" accepts "A.12",
 * whose tail the asterisk covers, but rejects "AX12".
 */
package de.alrevio.peppergis.client.gui.filter.area;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class AreaFilterCheckerTest {

	/**
	 * Builds a proxy of the given interface that returns result for calls of the named method and
	 * null for every other call.
	 */
	private static <T> T proxy(Class<T> type, String method, Object result) {
		return type.cast(Proxy.newProxyInstance(AreaFilterCheckerTest.class.getClassLoader(), new Class<?>[] { type },
				(p, m, args) -> m.getName().equals(method) ? result : null));
	}

	@Test
	public void dotInShortcutPatternMatchesOnlyADot() {
		AreaFilterModel areaFilter = proxy(AreaFilterModel.class, "getShortCut", "A.1*");
		@SuppressWarnings("unchecked")
		ObjectFilter<AreaFilterModel, AttributeValueFilterModel> filter = proxy(ObjectFilter.class, "getAttachedObject", areaFilter);
		// The checker reaches the pattern through the filter's attached area filter proxy.
		AreaFilterChecker checker = new AreaFilterChecker(filter, null, null);

		assertTrue(checker.satisfiesSpecial(proxy(AreaObjectModel.class, "getShortcut", "A.12"), filter));
		assertFalse(checker.satisfiesSpecial(proxy(AreaObjectModel.class, "getShortcut", "AX12"), filter));
	}
}
