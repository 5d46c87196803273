/*
 * Decides which property values a reflective walk should descend into. The constructors split the
 * given types into annotation types and ordinary types. isNode then accepts a non-null value whose
 * class is a subtype of an ordinary type, whose class carries a listed annotation, or whose getter
 * does.
 */
package de.alrevio.util.visitor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DefaultReflectionVisitorNodeDetector implements
    ReflectionVisitorNodeDetector {

  private Set<Class<? extends Annotation>> annotations = new HashSet<Class<? extends Annotation>>();
  private Set<Class<?>> classes = new HashSet<Class<?>>();

  public DefaultReflectionVisitorNodeDetector(Collection<Class<?>> classes) {
    for (Class<?> clazz : classes) {
      // Annotation types go into one set and are matched against the annotations found on values
      // and getters; every other type is matched by assignability.
      if (clazz.isAnnotation()) {
        @SuppressWarnings("unchecked")
        Class<? extends Annotation> annota = (Class<? extends Annotation>) clazz;
        this.annotations.add(annota);
      } else {
        this.classes.add(clazz);
      }
    }
  }

  public DefaultReflectionVisitorNodeDetector(Class<?> ... classes) {
    this(Arrays.asList(classes));
  }

  @Override
  public boolean isNode(Object o, Method getter) {
    if (o != null) {
      Class<?> clazz = o.getClass();
      for (Class<?> c : classes) {
        if (c.isAssignableFrom(clazz)) {
          return true; 
        }
      }
      for (Annotation annotation : clazz.getAnnotations()) {
        if (annotations.contains(annotation.annotationType())) {
          return true;
        }
      }
      for (Annotation annotation : getter.getAnnotations()) {
        if (annotations.contains(annotation.annotationType())) {
          return true;
        }
      }
    }
    return false;
  }
}
