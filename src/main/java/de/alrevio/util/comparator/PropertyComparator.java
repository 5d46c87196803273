package de.alrevio.util.comparator;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Comparator for two objects T, that uses the getter of one or more properties for comparison.
 * The first property leads; the next property is only used if the previous ones are equal.
 * 
 * Null property values are sorted before other values if nullHigh is true, otherwise behind them.
 *
 * @param <T>
 */
public class PropertyComparator<T> implements Comparator<T> {

	private Method[] getter;
	/**
	 * true sorts null before non-null values; the constructor without the flag uses true.
	 */
	private boolean nullHigh;

	/**
	 * Fortgeschrittenes Einsatzgebiet: für Objekte der Klasse T muss
	 * es zumindest einen öffentlichen Getter für die Eigenschaft geben.
	 * 
	 * @param clazz die zu vergleichende Klasse.
	 * @param properties Die Eigenschaft oder Eigenschaften. Führend ist properties[0]. Besitzen Objekte denselben Wert für properties[0], so wird properties[1] verwendet
	 * @throws IntrospectionException falls die Klasse nicht analysiert werden kann.
	 */
	public PropertyComparator(Class<T> clazz, String ... properties) throws IntrospectionException {
		this(clazz, true, properties);
	}
	
	/**
	 * Fortgeschrittenes Einsatzgebiet: für Objekte der Klasse T muss
	 * es zumindest einen öffentlichen Getter für die Eigenschaft geben.
	 * 
	 * @param clazz die zu vergleichende Klasse.
	 * @param nullHigh true, wenn der leere Wert vor den anderen Werten einsortiert werden soll.
	 * @param properties Die Eigenschaft oder Eigenschaften. Führend ist properties[0]. Besitzen Objekte denselben Wert für properties[0], so wird properties[1] verwendet
	 * @throws IntrospectionException falls die Klasse nicht analysiert werden kann.
	 */
	public PropertyComparator(Class<T> clazz, boolean nullHigh, String ... properties) throws IntrospectionException {
		
		this.nullHigh = nullHigh;
		
		getter = new Method[properties.length];
		
		// Introspector includes inherited getters. A property without a getter maps to a null
		// method.
		BeanInfo beanInfo = Introspector.getBeanInfo(clazz);
		PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
		
		Map<String,Method> map = new HashMap<>();   
		
		for (PropertyDescriptor desc : descriptors) {
			String name = desc.getName();
			Method method = desc.getReadMethod();
			map.put(name, method);
		}
		
		int i=0;
		
		// Each name must match a bean property with a read method. The order of the names is the
		// comparison priority.
		for (String property : properties) {
			getter[i++]=map.get(property);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public int compare(T o1, T o2) {
		
		try {
			for (Method method : getter) {
				// Property values must be Comparable and compatible with each other.
				Comparable<Object> c1 = (Comparable<Object>) method.invoke(o1);
				Comparable<Object> c2 = (Comparable<Object>) method.invoke(o2);
				
				// The same reference, including both null, counts as equal and moves on to the
				// next property.
				if (c1 != c2) {
					if (c1==null) {
						return nullHigh ? -1 : 1;
					} else if (c2==null) {
						return nullHigh ? 1 : -1;
					} else {
						int d = c1.compareTo(c2);

						if (d!=0) {
							return d;
						}
					}
				}
			}

		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			// Reflection failures are rethrown unchecked.
			throw new RuntimeException(e);
		} 

		// All properties equal, or no properties given, yields 0.
		return 0;
	}
}
