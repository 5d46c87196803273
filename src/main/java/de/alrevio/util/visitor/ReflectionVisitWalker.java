/*
 * Walks an object graph depth first through its JavaBean getters, calling begin and end on
 * visitors registered per runtime class. walk invokes each readable property and walks into the
 * value, or into each element of an Iterable-typed property. walkDeeper asks the node detector
 * whether a value counts as a node. The walkPath set holds the objects on the current path by
 * identity and is shared across the recursion, so an instance should run one walk at a time.
 */
package de.alrevio.util.visitor;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class ReflectionVisitWalker {

  /**
   * Keyed by exact class: a visitor registered for a supertype is not used for a subclass
   * instance, since walk looks up root.getClass().
   */
  private Map<Class<?>, ReflectionVisitor<?>> visitorMap;
  private ReflectionVisitorNodeDetector reflectionVisitorNodeDetector;
  private final Set<Object> walkPath = Collections
      .newSetFromMap(new IdentityHashMap<Object, Boolean>());

  public ReflectionVisitWalker(
      ReflectionVisitorNodeDetector reflectionVisitorNodeDetector) {
    this.reflectionVisitorNodeDetector = reflectionVisitorNodeDetector;
    visitorMap = new HashMap<Class<?>, ReflectionVisitor<?>>();
  }

  public <U> void addVisitor(Class<U> clazz, ReflectionVisitor<U> reflectionVisitor) {
    visitorMap.put(clazz, reflectionVisitor);
  }

  public void walk(Object root) throws IntrospectionException,
      InvocationTargetException, IllegalAccessException {
    if (root != null) {
      @SuppressWarnings("unchecked")
      ReflectionVisitor<Object> reflectionVisitor = (ReflectionVisitor<Object>) visitorMap
          .get(root.getClass());
      if (reflectionVisitor != null) {
        reflectionVisitor.begin(root);
      }
      walkPath.add(root);
      try {
        BeanInfo beanInfo = Introspector.getBeanInfo(root.getClass());
        for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
          if (descriptor.getName().equals("class")) {
            continue;
          }
          Method getter = descriptor.getReadMethod();
          if (getter != null) {
            Object value = getter.invoke(root);
            Class<?> returnType = getter.getReturnType();
            // The declared return type decides this: a List getter has its elements walked and the
            // list itself is never offered to the detector, while a getter declared as Object that
            // returns a list is treated as one value.
            if (Iterable.class.isAssignableFrom(returnType)) {
              Iterable<?> iterable = (Iterable<?>) value;
              if (iterable != null) {
                for (Object element : iterable) {
                  walkDeeper(getter, element);
                }
              }
            } else {
              walkDeeper(getter, value);
            }
          }
        }
      } finally {
        // Removed in finally so the set only ever holds ancestors. A cycle back to an ancestor is
        // cut in walkDeeper, but an object reached by two routes is walked twice.
        walkPath.remove(root);
      }
      if (reflectionVisitor != null) {
        reflectionVisitor.end(root);
      }
    }
  }

  private void walkDeeper(Method getter, Object element)
      throws IntrospectionException, InvocationTargetException,
      IllegalAccessException {
    if (reflectionVisitorNodeDetector.isNode(element, getter) && !walkPath.contains(element)) {
      walk(element);
    }
  }

}
