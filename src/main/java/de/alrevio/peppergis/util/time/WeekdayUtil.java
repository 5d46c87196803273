/*
 * Copies weekday flags between a WeekDay collection and any object exposing one Boolean property
 * per weekday, reaching its accessors by reflection. Accessor names are set, get or is followed by
 * StringUtil.capitalize of the lowercased constant name. Each reflection failure is rethrown
 * wrapped in a RuntimeException, so one missing accessor stops the whole operation.
 */
package de.alrevio.peppergis.util.time;

import de.alrevio.peppergis.type.WeekDay;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import org.ralsarix.util.StringUtil;

public final class WeekdayUtil {

	private WeekdayUtil() {
	}

	/**
	 * Every weekday's setter is called: contained days get true and all others false, so earlier
	 * flags are overwritten; a failure partway leaves the days before it already set.
	 */
	public static void setWeekdays(Object o, Collection<WeekDay> weekdays) {
		try {
			for (WeekDay wd : WeekDay.values()) {
				setWeekday(o, weekdays, wd);
			}
		} catch (NoSuchMethodException | SecurityException
				| IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	private static void setWeekday(Object o, Collection<WeekDay> weekdays,
			WeekDay wd) throws NoSuchMethodException, SecurityException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		Class<?> clazz = o.getClass();
		// getMethod matches parameter types exactly, so the setter must take a Boolean object; one
		// declared with primitive boolean is not found.
		Method setter = clazz.getMethod("set"
				+ StringUtil.capitalize(wd.name().toLowerCase()), Boolean.class);

		setter.invoke(o, weekdays.contains(wd));
	}

	/**
	 * A day is included only when its accessor returns true; null and false both leave it out.
	 */
	public static Set<WeekDay> getWeekdays(Object o) {
		Set<WeekDay> result = EnumSet.<WeekDay> noneOf(WeekDay.class);
		try {
			for (WeekDay wd : WeekDay.values()) {
				getWeekday(result, o, wd);
			}

		} catch (NoSuchMethodException | SecurityException
				| IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	private static void getWeekday(Set<WeekDay> result, Object o, WeekDay wd)
			throws NoSuchMethodException, SecurityException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		Class<?> clazz = o.getClass();

		String suffix = StringUtil.capitalize(wd.name().toLowerCase());

		Method getter = null;
		try {
			getter = clazz.getMethod("get" + suffix);
		} catch (NoSuchMethodException e) {
			// no get-accessor, fall back to the is-accessor below
		}

		// The is-accessor is tried only when no public get-accessor exists; if neither exists, its
		// NoSuchMethodException propagates.
		if (getter == null) {
			getter = clazz.getMethod("is" + suffix);
		}

		Boolean b = (Boolean) getter.invoke(o);

		if (b != null && b) {
			result.add(wd);
		}
	}

	/**
	 * Sets a single day's flag; value is boxed to match the Boolean setter parameter.
	 */
	public static void setWeekday(Object o, WeekDay wd, boolean value) {
		Class<?> clazz = o.getClass();

		try {
			Method setter = clazz.getMethod("set"
					+ StringUtil.capitalize(wd.name().toLowerCase()),
					Boolean.class);
			setter.invoke(o, value);
		} catch (NoSuchMethodException | SecurityException
				| IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
}
