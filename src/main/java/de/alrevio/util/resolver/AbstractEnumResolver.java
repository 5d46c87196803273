/*
 * Base for resolvers whose hint is a constant of the enum class given to the constructor; string
 * hints are turned into that constant and passed to the subclass's resolve(String, U).
 */
package de.alrevio.util.resolver;

import org.ralsarix.util.StringUtil;

public abstract class AbstractEnumResolver<T, U extends Enum<U>> implements
		ValueResolver<T, U> {

	private Class<U> clazz;

	protected AbstractEnumResolver(Class<U> clazz) {
		this.clazz = clazz;
	}

	@Override
	public T resolve(String value, String... hints) {
		U u = null;
		// The first non-blank hint whose upper-cased text names a constant wins, so "hours" gives
		// HOURS; if none match, null is passed on.
		for (String hint : hints) {
			if (!StringUtil.isBlank(hint)) {
				try {
					u = Enum.valueOf(clazz, hint.toUpperCase());
					break;
				} catch (IllegalArgumentException iae) {
					// not a constant of the enum, try the next hint
				}
			}
		}
		return resolve(value, u);
	}

}
