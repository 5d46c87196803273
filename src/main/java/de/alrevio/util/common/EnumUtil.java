/*
 * Static helpers that read an enum's constants through EnumSet.allOf, which yields them in
 * declaration order.
 */
package de.alrevio.util.common;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public final class EnumUtil {

	private EnumUtil() {}

	public static <E extends Enum<E>> String[] getEnumNames(Class<E> clazz) {
		EnumSet<E> enumSet = EnumSet.allOf(clazz);
		String[] values = new String[enumSet.size()];
		int counter = 0;
		for (E e : enumSet) {
			values[counter] = e.name();
			counter++;
		}
		return values;
	}

	/**
	 * Prints a properties skeleton: one line for the class and one per constant, each with an
	 * empty value.
	 */
	public static <E extends Enum<E>> void printEnumAsProperties(Class<E> clazz) {
		System.out.println(clazz.getName() + "=");
		EnumSet<E> enumSet = EnumSet.allOf(clazz);
		for (E e : enumSet)
			System.out.println(clazz.getName() + "." + e.name() + "=");
	}

	/**
	 * Pairs es[i] with fs[i]; fs must be at least as long as es, and a repeated key keeps its last
	 * value.
	 */
	public static <E extends Enum<E>, F> Map<E, F> createEnumMap(Class<E> clazz, E[] es, F[] fs) {
		EnumMap<E, F> map = new EnumMap<E, F>(clazz);
		for (int i = 0; i < es.length; i++)
			map.put(es[i], fs[i]);
		return map;
	}
	
	/**
	 * Exact, case-sensitive match against the constant names; a null name gives false.
	 */
	public static <E extends Enum<E>> boolean isExists(Class<E> clazz, String name) {
		return Arrays.stream(getEnumNames(clazz)).anyMatch(o -> o.equals(name));
	}
}
