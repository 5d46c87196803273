package org.ralsarix.ee.layer;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.ralsarix.util.datatypes.Bag;

public interface MappingFactory {
	/**
	 * this method will create an instance and fill it with data
	 * 
	 * @param <T> a value of T
	 * @param <U> a value of U
	 * @param clazz a value of Class<?>
	 * @param object a value of T
	 * @return a value of U
	 */
	public <T,U> U transformObject(Class<?> clazz, T object);
	/**
	 * Fills an existing target and creates nothing.
	 */
	public <T,U> void fillObject(Class<?> clazz, T object, U target);
	/**
	 * Each element is mapped with the mapper for clazz, and a new list is returned. An empty input
	 * gives an empty result.
	 */
	public <T,U> List<U> transformList(Class<?> clazz, List<T> list);
	public <T,U> Set<U> transformSet(Class<?> clazz, Set<T> set);
	public <T,U> Bag<U> transformBag(Class<?> clazz, Bag<T> bag);
	/**
	 * Creates the target instance but does not fill it.
	 */
	public <T,U> U createInstance(Class<?> clazz, T object);
	/**
	 * The target class may depend on the object, since the object's own mapper is used.
	 */
	public <T,U> Class<? extends U> getTargetClass(Class<?> clazz, T object);
	/**
	 * will return all parent classes the object extends and all it implements
	 * 
	 * @param <T> type of the class that is searched
	 * @param <U> not used
	 * @param clazz base class
	 * @param object object of T
	 * @return all classes the object inherits from
	 */
	public <T, U> Collection<Class<?>> getParentClasses(Class<?> clazz, T object);
}
