/*
 * Gives subclasses a reflective shallow copy: getClone creates a new instance through the
 * no-argument constructor, then copies each non-final field declared on the runtime class through
 * its public getter and setter. Inherited fields are skipped, and any reflective failure is
 * printed and rethrown unchecked.
 */
package de.alrevio.util.common;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Cloneable<O> implements Serializable{

	private static final long serialVersionUID = 4743355458681231256L;

	@SuppressWarnings({ "unchecked"})
	public O getClone() {
		try {
			O clone = (O) getClass().newInstance();
			for (Field field : getClass().getDeclaredFields()) {
				String name = field.getName();
				// Capitalises the first letter, so a field named count is read with getCount and
				// written with setCount.
				name = name.substring(0, 1).toUpperCase() + name.substring(1);
				if (!Modifier.isFinal(field.getModifiers())) {
					Method getMethod = getClass().getMethod("get" + name);
					Object value = getMethod.invoke(this, null);
					Class<?> type = getMethod.getReturnType();
					Method setMethod = getClass().getMethod("set" + name, type);
					setMethod.invoke(clone, value);
				}
			}
			return clone;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
}
