/*
 * Wraps an enum constant for display in lists. Equality and hash depend only on the constant. The
 * display label is worked out on the first toString call and then cached.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.Shortcutable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.NameGenerator;

public class EnumItem<T extends Enum<T>> {

	private T t;

	private String name;

	private boolean shortcutIfPresent = false;

	private NameGenerator<T> nameGenerator;

	public EnumItem(T t) {
		this.t = t;
	}

	public EnumItem(T t, boolean shortcutIfPresent) {
		this(t);
		this.shortcutIfPresent = shortcutIfPresent;
	}

	public EnumItem(T t, NameGenerator<T> nameGenerator) {
		this(t);
		this.nameGenerator = nameGenerator;
	}

	public T getT() {
		return t;
	}

	@Override
	public String toString() {
		String key;
		// Once a non-null name is found it is reused; a null result is looked up again on the next
		// call.
		if (name == null) {
			T t = getT();
			// name generator first, then shortcut of shortcutable, then message resource
			if (this.nameGenerator != null) {
				name = this.nameGenerator.getName(t);
			} else if (shortcutIfPresent && t instanceof Shortcutable) {
				Shortcutable shortcutable = (Shortcutable)t;
				name = shortcutable.getShortcut(ModelEnviroment.getMessageResolver().getLocaleString());
			}
			// A null constant gets no key, so its label stays null.
			if (name == null && t != null) {
				// For example, constant X of a nested enum a.B$C gives the key a.B.C.X.
				key = t.getClass().getName().replace('$', '.') + "." + t.name();
				name = ModelEnviroment.getMessageResolver().resolveMessage(key);
			}
		}
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && EnumItem.class.isInstance(obj)) {
			// Identity comparison suffices because each enum constant is a single instance. Two
			// wrappers of the same constant are equal even when they are labelled differently.
			return getT() == ((EnumItem<?>) obj).getT();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getT()).toHashCode();
	}

	/**
	 * Wrappers made here use default labelling from the message resolver.
	 */
	public static <S extends Enum<S>> List<EnumItem<S>> createEnumItems(Collection<S> enums) {
		List<EnumItem<S>> list = new ArrayList<>(enums.size());
		for (S s : enums) {
			list.add(new EnumItem<>(s));
		}
		return list;
	}
}
