/*
 * Model that holds one typed value, with factory methods for new instances and for parsing a value
 * from text.
 */
package org.ralsarix.model;

public interface ScalarModel<T> extends Model {
	
	T getValue();
	
	void setValue(T value);
	
	ScalarModel<T> createInstance();
	ScalarModel<T> createInstance(T value);

	T parseValueFromString(String string);
}
