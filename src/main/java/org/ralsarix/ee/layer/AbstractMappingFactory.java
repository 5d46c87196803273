/*
 * Maps objects from one form to another through one Mapper per class, created on first use by the
 * subclass's createMapperFor and cached for later calls. Every operation looks up the mapper with
 * getMapperFor and then calls getCorrectMapper(object), so a delegate mapper can handle the
 * concrete object. Collection transforms start from an empty result made by overridable create
 * methods, map each element with createInstance followed by fillObject, and copy permission
 * functions when a CollectionDto becomes an AbstractCollectionModel.
 */
package org.ralsarix.ee.layer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.ralsarix.model.collections.AbstractCollectionModel;
import org.ralsarix.model.collections.ListModel;
import org.ralsarix.util.datatypes.ArrayListBag;
import org.ralsarix.util.datatypes.Bag;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMappingFactory implements MappingFactory {

	public static final Logger logger = LoggerFactory.getLogger(AbstractMappingFactory.class);
	
	/**
	 * Keyed by the class passed by the caller, not by the object's runtime class; concurrent
	 * because lookups and inserts can run on several threads.
	 */
	private ConcurrentHashMap<Class<?>, Mapper<?,?>> mapperMap = new ConcurrentHashMap<Class<?>, Mapper<?,?>>();

	public abstract <T,U> Mapper<T,U> createMapperFor(Class<?> clazz);
	
	@SuppressWarnings("unchecked")
	public <T,U> Mapper<T,U> getMapperFor(Class<?> clazz) {
		Mapper<T,U> mapper = (Mapper<T,U>)mapperMap.get(clazz);
		if (mapper == null) {
			// Two threads can both reach this branch and each create a mapper for the same class.
			mapper = createMapperFor(clazz);
			// Called before the mapper is stored, so a mapper taken from the cache already has its
			// factory set.
			mapper.setMappingFactory(this);
			// putIfAbsent keeps only the first stored mapper, and re-reading the map hands every
			// caller that same instance; a mapper that lost the race is dropped.
			mapperMap.putIfAbsent(clazz, mapper);
			mapper = (Mapper<T,U>)mapperMap.get(clazz);
		}
		return mapper;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <T,U> void fillObject(Class<?> clazz, T object, U target) {
		Mapper<T,U> mapper  = null;
		
		mapper = getMapperFor(clazz);
		
		if (mapper == null) {
			logger.error("didn't find mapper for "+clazz);
		}
		assert(mapper != null); // shouldn't happen, mapper should be bound to MappingFactory
		
		mapper.getCorrectMapper(object).fillObject(object, target);	
		
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T,U> U transformObject(Class<?> clazz, T object) {
		Mapper<T,U> mapper = null;
		
		// get mapper, and fill object (no null object here)
		mapper = getMapperFor(clazz);
		
		if (mapper == null) {
			logger.error("didn't find mapper for "+clazz);
		}
		assert(mapper != null); // shouldn't happen, mapper should be bound to MappingFactory
	
		U result = transformObject(mapper, object);
		
		return result;
	}
	
	/**
	 * getCorrectMapper is called once here, so creating and filling both use the same corrected
	 * mapper.
	 */
	protected <T,U> U transformObject(Mapper<T,U> mapper, T object) {
	    Mapper<T, U> corrected = mapper.getCorrectMapper(object);
        U result = corrected.createInstance(object);
		// The instance is created first and then filled, so fillObject always gets a non-null
		// target produced for this object.
		corrected.fillObject(object, result);
        
        return result;
    }
	
	
    /**
     * Overridable factory for the result of transformList; the set and bag methods below follow
     * the same pattern with HashSet and ArrayListBag.
     */
    public <U> List<U> createListInstance() {
	    return new ArrayList<U>();
	}
	
    @Override
	public <T,U> List<U> transformList(Class<?> clazz, List<T> list) {
		List<U> result = createListInstance();
	    
		transformCollection(clazz, list, result);
		
		return result;
		
	}
	
	public <U> Set<U> createSetInstance() {
	    return new HashSet<U>();
	}
	
	@Override
    public <T,U> Set<U> transformSet(Class<?> clazz, Set<T> set) {
		Set<U> result = createSetInstance();
	    
		transformCollection(clazz, set, result);
		
		return result;
    }

	public <U> Bag<U> createBagInstance() {
	    return new ArrayListBag<U>();
	}
	
	@Override
    public <T,U> Bag<U> transformBag(Class<?> clazz, Bag<T> bag) {
		Bag<U> result = createBagInstance();
	    
		transformCollection(clazz, bag, result);
		
		return result;
	}
		
	protected <T,U> void transformCollection(Class<?> clazz,
            Collection<T> inCollection, Collection<U> outCollection) {

	    // An empty input skips the mapper lookup, so no mapper is created or cached for it; the
	    // permission transfer below still runs.
	    if (!inCollection.isEmpty()) {
    		Mapper<T,U> mapper  = null;
    		mapper = getMapperFor(clazz);
    		
    		if (mapper == null) {
    			logger.error("didn't find mapper for "+clazz);
    		}
    		assert(mapper != null); // shouldn't happen, mapper should be bound to MappingFactory
    		
    		Iterator<T> iterator = inCollection.iterator();
    		while (iterator.hasNext()) {
    			T t = iterator.next();
    			U target = transformObject(mapper, t);
    			
    			// Collection models take new elements through append instead of add.
    			if (outCollection instanceof AbstractCollectionModel) {
    			    AbstractCollectionModel<U> c = (AbstractCollectionModel<U>)outCollection;
    			    c.append(target);
    			}
    			else {
    			    outCollection.add(target);
    			}
    			
    		}
	    }
		
		// Runs even for an empty input, so an empty model still receives the source's permission
		// functions.
		if (outCollection instanceof AbstractCollectionModel
		        && inCollection instanceof CollectionDto) {
		    
		    transferFunctions((CollectionDto<?>)inCollection, (AbstractCollectionModel<?>)outCollection);
		}
	}
	
	/**
	 * Append permissions are copied for any pair; the set, edit and delete functions only when the
	 * source is a ListDto and the target a ListModel, so a SetDto's own three functions are not
	 * copied.
	 */
	public static void transferFunctions(CollectionDto<?> list,
			AbstractCollectionModel<?> result) {
		result.setCanAppendAnonymous(list.getCanAppendAnonymous());
		result.setCanAppendObject(list.getCanAppendObject());
		
		if (list instanceof ListDto && result instanceof ListModel) {
			((ListModel<?>)result).setCanDelete( ((ListDto<?>)list).getCanDelete());
			((ListModel<?>)result).setCanSet( ((ListDto<?>)list).getCanSet());
			((ListModel<?>)result).setCanEdit( ((ListDto<?>)list).getCanEdit());
		}
	}


	@Override
	@SuppressWarnings("unchecked")
	public <T,U> U createInstance(Class<?> clazz, T object) {
		Mapper<T,U> mapper = null;
		
		mapper = getMapperFor(clazz);
		
		if (mapper == null) {
			logger.error("didn't find mapper for "+clazz);
		}
		assert(mapper != null); // shouldn't happen, mapper should be bound to MappingFactory
	
		return mapper.getCorrectMapper(object).createInstance(object);
	}


	@Override
	public <T, U> Class<? extends U> getTargetClass(Class<?> clazz, T object) {
		Mapper<T,U> mapper = getMapperFor(clazz);
		
		return mapper.getCorrectMapper(object).getTargetClass(object);
	}
	
	@Override
	public <T, U> Collection<Class<?>> getParentClasses(Class<?> clazz, T object) {
	    Mapper<T,U> mapper = getMapperFor(clazz);
        
        return mapper.getCorrectMapper(object).getParentClasses(object);
	}
}
