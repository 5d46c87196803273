/*
 * Converts a whole-number string to seconds, using a DurationType hint that defaults to minutes.
 */
package de.alrevio.util.resolver;

public class DurationResolver extends AbstractEnumResolver<Integer, DurationType> {

	private static final DurationResolver INSTANCE = new DurationResolver();

	protected DurationResolver() {
		super(DurationType.class);
	}

	@Override
	public Integer resolve(String value, DurationType hint) {
		Integer i = null;
		try {
			i = Integer.valueOf(value);
			if (hint == null) {
				hint = DurationType.MINUTES;
			}
			// "5" gives 5 with SECONDS, 300 with MINUTES and 18000 with HOURS; a non-integer
			// string returns null. Past 596523 hours the multiplication wraps around the int
			// range.
			switch (hint) {
			case SECONDS:
				break;
			case MINUTES:
				i *= 60;
				break;
			case HOURS:
				i *= 60 * 60;
				break;
			default:
				break;
			}
		} catch (NumberFormatException nfe) {
			return i;
		}
		return i;
	}

	public static DurationResolver getInstance() {
		return INSTANCE;
	}
}
