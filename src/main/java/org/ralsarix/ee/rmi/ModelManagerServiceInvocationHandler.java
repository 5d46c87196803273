/*
 * Forwards each proxy call to the remote delegate, retries while a registered exception handler
 * asks for it, then merges returned DTOs into the shared model cache. syncCached recurses into
 * Iterables and, for each CacheableDto, finds or creates the model for its class and id, then
 * copies data in according to update sequences.
 */
package org.ralsarix.ee.rmi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collection;
import java.util.Iterator;
import java.util.WeakHashMap;

import org.ralsarix.ee.layer.MappingFactory;
import org.ralsarix.model.CacheableModel;
import org.ralsarix.model.SequencingModel;
import org.ralsarix.util.ExceptionHandler;
import org.ralsarix.util.ExceptionHandlerFactory;
import org.ralsarix.util.cache.TwoLevelCache;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelManagerServiceInvocationHandler implements InvocationHandler
{
  private static final Logger LOGGER =
      LoggerFactory.getLogger(ModelManagerServiceInvocationHandler.class);

  private final WeakHashMap<Method, Method> methodMap;

  private TwoLevelCache<Class<?>, Long, CacheableModel> cache;

  private final Object delegate;

  private final Object context;

  private MappingFactory mappingFactory;

  private ExceptionHandlerFactory exceptionHandlerFactory;

  public ModelManagerServiceInvocationHandler(
      TwoLevelCache<Class<?>, Long, CacheableModel> cache,
      Object delegate,
      MappingFactory mappingFactory,
      ExceptionHandlerFactory exceptionHandlerFactory,
      Object context) {
    this.context = context;
    this.cache = cache;
    this.delegate = delegate;
    this.methodMap = new WeakHashMap<Method, Method>();
    this.mappingFactory = mappingFactory;
    this.exceptionHandlerFactory = exceptionHandlerFactory;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args)
      throws Throwable
  {
    Object result;
    Method delegateMethod;
    // The delegate method is resolved by name and parameter types, so the delegate's class needs a
    // public method with the interface method's signature, or getMethod throws
    // NoSuchMethodException.
    synchronized (methodMap) {
      // because methods can exist more than once, a method itself can be used
      // as a key in a map
      delegateMethod = methodMap.get(method);
      if (delegateMethod == null) {
        // so we match the class where the call is delegated to with class of
        // the proxy
        Class<?> delegateClass = delegate.getClass();
        delegateMethod =
            delegateClass.getMethod(method.getName(), method.getParameterTypes());
      }
    }
    LOGGER.trace("called " + method.getName());

    result = null;

    // The call is retried while the failure's handler returns true; false ends the call with a
    // null result, and a failure with no handler is rethrown as its unwrapped cause.
    while (true) {
      try
      {
        result = delegateMethod.invoke(delegate, args);
        break;
      }
      catch (Throwable _e)
      {
        Throwable cause = _e;
        // A NotLoggedInException wrapped in an InvocationTargetException is looked up by
        // NotLoggedInException's class once every wrapper layer is removed.
        while (true)
        {
          if (cause instanceof UndeclaredThrowableException)
          {
            cause = ((UndeclaredThrowableException) cause).getUndeclaredThrowable();
          }
          else if (cause instanceof InvocationTargetException)
          {
            cause = ((InvocationTargetException) cause).getTargetException();
          }
          else
          {
            break;
          }
        }
        @SuppressWarnings("unchecked")
        ExceptionHandler handler =
            exceptionHandlerFactory.getInstance(cause.getClass());
        if (handler == null)
        {
          throw cause;
        }
        if (handler.handle(cause, context)) {
          continue;
        }
        else
        {
          break;
        }
      }
    }

    // Every handler of one stub locks the same cache, so two calls merging the same entity cannot
    // both create it.
    synchronized (cache)
    {
      syncCached(result);
    }

    return result;
  }
  
  @SuppressWarnings("unchecked")
  private void syncCached(Object object)
  {
    // Also reached when a handler declined a failure and the result stayed null.
    if(object == null) {
      //primitive type or void
      return;
    }
    if (object instanceof CacheableDto) {

      CacheableDto cacheable = (CacheableDto) object;
      // Unboxing the Long id means a DTO with a null id throws NullPointerException here.
      long id = cacheable.getId();

      Class<? extends Object> dtoClazz = object.getClass();
      // The factory receives the object as well as its class, so the target model class may depend
      // on the instance.
      Class<?> modelClazz = mappingFactory.getTargetClass(dtoClazz, object);
      Collection<Class<?>> parentClasses =
          mappingFactory.getParentClasses(dtoClazz, object);

      CacheableModel knownInstance =
          cache.getInstance(modelClazz,
              id);
      // A new model gets its id and, if sequenced, sequence -1, so a first DTO with sequence 0 or
      // higher counts as newer. It is stored under its model class and every parent class with the
      // same id.
      if (knownInstance == null) {
        knownInstance = (CacheableModel) mappingFactory.createInstance(dtoClazz, object);
        knownInstance.setId(id);
        if(object instanceof SequencingDto) {
          ((SequencingModel)knownInstance).setUpdateSequence(-1L);
        }
        
        cache.setInstance(modelClazz, id, knownInstance);
        if(parentClasses != null)
        {
          for (Class<?> parentClass : parentClasses)
          {
            cache.setInstance(parentClass, id, knownInstance);
          }
        }
      }
      if(object instanceof SequencingDto) {
        long newSeq = ((SequencingDto)object).getUpdateSequence();
        // Example: model at 4, DTO at 5, so the DTO is applied; at 4 or below only deferred values
        // load. A dirty model blocks the update unless it is forced, in which case the dirty flag
        // is cleared first.
        if(newSeq>((SequencingModel)knownInstance).getUpdateSequence())
        {
          boolean optFailed = false;
          if(((SequencingModel)knownInstance).isDirty())
          {
            if(!((SequencingDto)object).isForcedUpdate())
            {
              optFailed = true;
            }
            else
            {
              ((SequencingModel)knownInstance).setDirty(false);
            }
          }
          else
          {
            knownInstance.deferLoadedValues();
          }
          mappingFactory.fillObject(dtoClazz, object, knownInstance);
          ((SequencingModel)knownInstance).setUpdateSequence(newSeq);
          // The fill and new sequence are applied before the throw, so the model already holds the
          // server state when IllegalStateException reaches the caller.
          if(optFailed) {
            throw new IllegalStateException("External change to entity");
          }
        }
        else
        {
          //no change. Be we still should do the assignement to get updates if something has been deferred. As we don't know
          //if the deferred values were changed, we do an assignment with only loading the deferred values (as otherwise the might be ignored).
          synchronized (knownInstance) {
            // The only-deferred flag is switched on and off while holding the model's lock, so
            // code that also locks the model does not see it set.
            knownInstance.setOnlyDeferred(true);
            mappingFactory.fillObject(dtoClazz, object, knownInstance);
            knownInstance.setOnlyDeferred(false);
          }
        }
      }
      else {
        //model class not sequenced
        mappingFactory.fillObject(dtoClazz, object, knownInstance);
      }
    }
    else if (object instanceof Iterable)
    {
      @SuppressWarnings({ "rawtypes" })
      Iterator iter = ((Iterable) object).iterator();
      while (iter.hasNext())
      {
        syncCached(iter.next());
      }
    }
  }
}
