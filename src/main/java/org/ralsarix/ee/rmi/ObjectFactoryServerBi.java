/*
 * Server contract for loading an object by class and id and for storing an object.
 */
package org.ralsarix.ee.rmi;

public interface ObjectFactoryServerBi
{
  Object findObject(Class<?> clazz, Long id);
  
  void saveOrUpdateObject(Object object);
}
