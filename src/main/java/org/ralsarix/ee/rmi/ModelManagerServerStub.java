/*
 * Client stub that hands out service proxies whose results become cached model objects:
 * getBusinessInterface wraps each remote object in a ModelManagerServiceInvocationHandler sharing
 * this stub's cache and to-model mapping factory. The transform methods then look DTOs up in that
 * same cache by class and id. Proxies are created once per interface and reused; the shorter
 * constructor supplies a fresh cache.
 */
package org.ralsarix.ee.rmi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.ralsarix.ee.layer.AbstractMappingFactory;
import org.ralsarix.ee.layer.CollectionDto;
import org.ralsarix.ee.layer.MappingFactory;
import org.ralsarix.model.CacheableModel;
import org.ralsarix.model.Model;
import org.ralsarix.model.collections.AbstractCollectionModel;
import org.ralsarix.model.collections.BagModel;
import org.ralsarix.model.collections.ListModel;
import org.ralsarix.model.collections.SetModel;
import org.ralsarix.util.ExceptionHandlerFactory;
import org.ralsarix.util.cache.TwoLevelCache;
import org.ralsarix.util.datatypes.Bag;
import org.ralsarix.util.function.BooleanConstantFunction;

public class ModelManagerServerStub extends ServerStub
{

  private String url;
  private Object context;
  private CommType commType;
  private ClassLoader loader;
  /**
   * Keyed first by model class and then by entity id; every handler this stub creates receives
   * this one store.
   */
  private TwoLevelCache<Class<?>, Long, CacheableModel> cache;

  private Hashtable<Class<?>, Object> services;
  private Properties properties;
  private MappingFactory toModelMappingFactory;
  private MappingFactory fromModelMappingFactory;
  private ExceptionHandlerFactory exceptionHandlerFactory;

  public ModelManagerServerStub(String url,
      CommType commType,
      MappingFactory toModelMappingFactory,
      MappingFactory fromModelMappingFactory,
      ExceptionHandlerFactory exceptionHandlerFactory,
      Object context)
  {
    this(url, commType, new TwoLevelCache<Class<?>, Long, CacheableModel>(),
        toModelMappingFactory, fromModelMappingFactory,
        exceptionHandlerFactory, context);

  }

  public ModelManagerServerStub(String url,
      CommType commType,
      TwoLevelCache<Class<?>, Long, CacheableModel> cache,
      MappingFactory toModelMappingFactory,
      MappingFactory fromModelMappingFactory,
      ExceptionHandlerFactory exceptionHandlerFactory,
      Object context)
  {
    // This class keeps its own copies of url, comm type, services and loader because the base
    // class fields are private and the overriding methods below read them.
    super(url, commType, exceptionHandlerFactory, context, new Properties());
    this.url = url;
    this.context = context;
    this.commType = commType;
    this.services = new Hashtable<Class<?>, Object>();
    // The constructing thread's context class loader defines the proxies later, so the service
    // interfaces must be visible to it.
    this.loader = Thread.currentThread().getContextClassLoader();
    this.cache = cache;
    this.properties = new Properties();
    this.toModelMappingFactory = toModelMappingFactory;
    this.fromModelMappingFactory = fromModelMappingFactory;
    this.exceptionHandlerFactory = exceptionHandlerFactory;
  }

  protected CommType getCommType()
  {
    return commType;
  }

  /**
   * Subclasses override this to append a per-interface suffix to the base URL; here the URL is
   * used unchanged.
   */
  protected String getUrlExtension(Class<?> clazz, CommType commType)
  {
    return "";
  }

  /**
   * Synchronized so concurrent first requests for one interface build a single proxy; the delegate
   * comes from commType.createInstance with this stub, the interface and url plus extension.
   */
  public synchronized <T> T getBusinessInterface(Class<T> clazz) {
    Object service = services.get(clazz);
    if (service == null) {
      InvocationHandler invocationHandler =
        new ModelManagerServiceInvocationHandler(cache,
            commType.createInstance(this, clazz, url + getUrlExtension(clazz, commType)), toModelMappingFactory,
            exceptionHandlerFactory, context);
      service = Proxy.newProxyInstance(loader,
          new Class<?>[] { clazz },
          invocationHandler);

      services.put(clazz, service);
    }
    return (T) service;
  }

  public Properties getProperties()
  {
    return properties;
  }

  public TwoLevelCache<Class<?>, Long, CacheableModel> getCache()
  {
    return cache;
  }

  public MappingFactory getFromModelMappingFactory()
  {
    return fromModelMappingFactory;
  }

  public MappingFactory getToModelMappingFactory()
  {
    return toModelMappingFactory;
  }

  /**
   * Returns a new list model holding the cached instance for each DTO in order; see
   * transformCollection.
   */
  public <U extends Model, T extends CacheableDto> ListModel<U> transformList(final Class<U> clazz,
      final List<T> dtos)
  {
    ListModel<U> result = new ListModel<U>();
    transformCollection(clazz, dtos, result);
    return result;
  }

  public <U extends Model, T extends CacheableDto> SetModel<U> transformSet(final Class<U> clazz,
      final Set<T> dtos)
  {
    SetModel<U> result = new SetModel<U>();
    transformCollection(clazz, dtos, result);
    return result;
  }

  public <U extends Model, T extends CacheableDto> BagModel<U> transformBag(final Class<U> clazz,
      final Bag<T> dtos)
  {
    BagModel<U> result = new BagModel<U>();
    transformCollection(clazz, dtos, result);
    return result;
  }

  /**
   * Append permissions are switched on through constant-true functions before the loop adds
   * entries, and the DTO collection's functions are copied across afterwards. The DTO collection
   * must be a CollectionDto and the result an AbstractCollectionModel, or the casts throw
   * ClassCastException.
   */
  public <U extends Model, T extends CacheableDto> void transformCollection(final Class<U> clazz,
      final Collection<T> dtos,
      final Collection<U> result)
  {
    ((AbstractCollectionModel) result).setCanAppendAnonymous(BooleanConstantFunction.TRUE);
    ((AbstractCollectionModel) result).setCanAppendObject(BooleanConstantFunction.TRUE);
    for (T t : dtos)
    {
      U u = this.<U, T>transformObject(clazz, t);
      result.add(u);
    }
    AbstractMappingFactory.transferFunctions((CollectionDto) dtos, (AbstractCollectionModel) result);

  }

  /**
   * Only reads the cache and creates nothing; entries are put there by the service handler's
   * syncCached when a DTO returns from a call.
   */
  public <U extends Model, T extends CacheableDto> U transformObject(final Class<U> clazz, final T t)
  {
    @SuppressWarnings("unchecked")
    U u = (U) this.getCache().getInstance(clazz, t.getId());
    return u;
  }

}
