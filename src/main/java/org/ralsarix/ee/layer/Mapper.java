package org.ralsarix.ee.layer;

import java.util.Collection;

/**
 * Maps a source object of type T to a target of type U.
 */
public interface Mapper<T,U> {

	/**
	 * AbstractMappingFactory calls this before it caches the mapper.
	 */
	public void setMappingFactory(MappingFactory m);	
	public void fillObject(T object, U target);
	public U createInstance(T object);
	
	public Class<? extends U> getTargetClass(T object);
	
	public Collection<Class<? extends Object>> getParentClasses(T object);
	
	// may return this or a "delegate mapper" 
	public Mapper<T,U> getCorrectMapper(T object);
}
