/*
 * Static reflection helpers for JavaBean-style objects. They find annotated methods and fields and
 * turn accessor names into property names. They read and write properties through getters, setters
 * or fields, recursively transform properties of one type, detect reference cycles, and build
 * equals and hashCode from public no-arg getters. Accessors are located by capitalizing a property
 * name and prefixing set, get or is, and extractPropertyName reverses that mapping.
 * getPropertiesWithAnnotation builds on the two annotation finders, and
 * setPropertyWithFieldFallback tries setProperty before setPropertyByField. The class holds no
 * state.
 */
package de.alrevio.util.reflection;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public final class ReflectionUtil {

	/**
	 * Not instantiable; every member is static.
	 */
	private ReflectionUtil() {
		
	}
	
	/**
	 * getMethods returns only public methods, inherited ones included, so an annotated non-public
	 * method is never found here.
	 */
	public static Set<Method> getMethodsWithAnnotation(Class<?> clazz,
			Class<? extends Annotation> annotationClass) {
		Method[] methods = clazz.getMethods();
		Set<Method> annotatedMethods = new HashSet<Method>();
		for (Method method : methods) {
			if (method.isAnnotationPresent(annotationClass)) {
				annotatedMethods.add(method);
			}
		}
		return annotatedMethods;
	}

	
	/**
	 * Unlike the method lookup, getDeclaredFields sees fields of any visibility but only those
	 * declared in clazz itself, not inherited ones.
	 */
	public static Set<Field> getFieldsWithAnnotation(Class<?> clazz,
			Class<? extends Annotation> annotationClass) {
		Field[] fields = clazz.getDeclaredFields();
		Set<Field> annotatedFields = new HashSet<Field>();
		for (Field field : fields) {
			if (field.isAnnotationPresent(annotationClass)) {
				annotatedFields.add(field);
			}
		}
		return annotatedFields;
	}

	/**
	 * Collects names from annotated accessors and/or fields into a set, so a name annotated on
	 * both its getter and its field appears once; for example an annotated isActive() yields
	 * "active".
	 */
	public static Set<String> getPropertiesWithAnnotation(Class<?> clazz,
			Class<? extends Annotation> annotationClass, boolean withSetters,
			boolean withGetters, boolean withFields) {
		Set<String> properties = new HashSet<String>();
		if (withSetters || withGetters) {
			Set<Method> methods = getMethodsWithAnnotation(clazz,
					annotationClass);
			for (Method method : methods) {
				String name = method.getName();
				// A method named just "set", "get" or "is" passes this prefix test, and
				// extractPropertyName then throws IllegalArgumentException.
				if ((withSetters && name.startsWith("set"))
						|| (withGetters && (name.startsWith("get") || name
								.startsWith("is")))) {
					properties.add(extractPropertyName(name));
				}

			}
		}
		if (withFields) {
			Set<Field> fields = getFieldsWithAnnotation(clazz, annotationClass);
			for (Field field : fields) {
				properties.add(field.getName());
			}
		}
		return properties;
	}

	/**
	 * The pattern is a regular expression that must match the whole method name through
	 * String.matches, for example "set.*" for all public setters.
	 */
	public static Set<Method> findMethodsByName(Class<?> clazz, String pattern) {
		Method[] methods = clazz.getMethods();
		Set<Method> matchingMethods = new HashSet<Method>();
		for (Method method : methods) {
			if (method.getName().matches(pattern)) {
				matchingMethods.add(method);
			}
		}
		return matchingMethods;
	}

	public static void setProperty(Object target, String property, Object value)
			throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		// Property "name" becomes the pattern "setName"; an empty property makes charAt(0) throw
		// StringIndexOutOfBoundsException.
		Set<Method> methods = findMethodsByName(target.getClass(), "set"
				+ Character.toUpperCase(property.charAt(0))
				+ property.substring(1));
		Method setMethod = null;
		for (Method method : methods) {
			// Only one-argument overloads count, and two of them, such as setX(int) and
			// setX(String), raise a RuntimeException instead of picking one.
			if (method.getParameterTypes().length == 1) {
				if (setMethod == null) {
					setMethod = method;
				} else {
					throw new RuntimeException("more than one setter found");
				}
			}
		}
		if (setMethod == null) {
			throw new NoSuchMethodException();
		}
		// An exception thrown by the setter arrives wrapped in InvocationTargetException, and a
		// value of the wrong type gives IllegalArgumentException.
		setMethod.invoke(target, value);
	}

	/**
	 * Searches the runtime class and then each superclass for a declared field with this name, so
	 * private inherited fields can be written; the field's accessible flag is restored after the
	 * write.
	 */
	public static void setPropertyByField(Object target, String property,
			Object value) throws SecurityException, NoSuchFieldException,
			IllegalAccessException {
		Field field = null;
		boolean accessible = false;
		Class<?> clazz = target.getClass();
		do {
			try {
				field = clazz.getDeclaredField(property);
			} catch (NoSuchFieldException nsfe) {
				if (clazz == Object.class) {
					// no more chances
					break;
				} else {
					// try again in one class up
					clazz = clazz.getSuperclass();
					// In a do-while, continue jumps to the field == null test, which still holds,
					// so the next pass looks in the superclass.
					continue;
				}
			}

			accessible = field.isAccessible();
			if (!accessible) {
				field.setAccessible(true);
			}
		} while (field == null);
		// Only reached through the break at Object, when no class in the chain declares the field.
		if (field == null) {
			throw new NoSuchFieldException(property);
		}
		field.set(target, value);
		if (!accessible) {
			field.setAccessible(false);
		}
	}

	/**
	 * Any exception from setProperty falls through to the field write, whether no setter was
	 * found, several were found, or the setter itself threw.
	 */
	public static void setPropertyWithFieldFallback(Object target,
			String property, Object value) throws SecurityException,
			NoSuchFieldException, IllegalAccessException {
		try {
			setProperty(target, property, value);
		} catch (Exception e) {
			// no usable setter, write the field directly
			setPropertyByField(target, property, value);
		}

	}

	public static Set<String> getPropertiesWithAnnotationForGettersAndFields(
			Class<?> clazz, Class<? extends Annotation> annotationClass) {
		return getPropertiesWithAnnotation(clazz, annotationClass, false, true,
				true);
	}

	/**
	 * Strips "set" or "get" (3 characters) or "is" (2) and lowercases the next character, so
	 * getFirstName gives firstName and isOk gives ok; the length checks keep at least one
	 * character after the prefix.
	 */
	public static String extractPropertyName(String methodName) {

		int methodNameLength = methodName.length();

		int cut = 0;
		if ((methodName.startsWith("set") || methodName.startsWith("get"))
				&& methodNameLength > 3) {
			cut = 3;
		} else if (methodName.startsWith("is") && methodNameLength > 2) {
			cut = 2;
		} else {
			throw new IllegalArgumentException(
					"Method name must start with set, get or is");
		}
		String property = methodName.substring(cut);
		return Character.toLowerCase(property.charAt(0))
				+ property.substring(1, property.length());
	}

	public static String extractPropertyName(Method method) {
		return extractPropertyName(method.getName());
	}

	public static Object getPropertyValue(Object o, String property)
			throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {

		// Tries getX first and looks for isX only when no getX exists; if neither exists,
		// iterator().next() throws NoSuchElementException, and with several matches the set's
		// iteration order decides which one is called.
		Set<Method> methods = ReflectionUtil.findMethodsByName(o.getClass(),
				"get" + Character.toUpperCase(property.charAt(0))
						+ property.substring(1));
		if (methods.isEmpty()) {
			methods = ReflectionUtil.findMethodsByName(o.getClass(), "is"
					+ Character.toUpperCase(property.charAt(0))
					+ property.substring(1));
		}
		Method method = methods.iterator().next();
		return method.invoke(o);
	}

	/**
	 * Follows the properties in order, so (person, "address", "city") calls
	 * person.getAddress().getCity(). It returns null as soon as a link is null, and returns the
	 * object itself when no properties are given. getMethod needs a public no-arg getX, with no
	 * isX fallback, and throws NoSuchMethodException otherwise.
	 */
	public static Object resolveGetterChain(Object object,
			String... properties) throws NoSuchMethodException,
			SecurityException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		if (object == null) {
			return null;
		}
		Object o = object;
		for (String prop : properties) {
			Method method = o.getClass().getMethod(
					"get" + Character.toUpperCase(prop.charAt(0))
							+ prop.substring(1));
			o = method.invoke(o);
			if (o == null) {
				return null;
			}
		}
		return o;
	}

	/**
	 * Same as the full form with no excluded names and no classes to recurse into.
	 */
	public static <T> void mapAllMembers(Object o, Class<T> clazz,
			Function<T, T> fun) throws IntrospectionException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		mapAllMembers(o, clazz, fun, new String[0]);
	}

	public static <T> void mapAllMembers(Object o, Class<T> clazz,
			Function<T, T> fun, String[] exceptions)
			throws IntrospectionException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		mapAllMembers(o, clazz, fun, exceptions, Collections.emptySet());
	}

	/**
	 * Introspects the runtime class of o. For each bean property of type clazz whose name is not
	 * in exceptions, it reads the value, applies fun and writes the result back when a setter
	 * exists. Properties whose type is in rekClasses are read and processed recursively with the
	 * same arguments. For example, with String and trim, person.name is trimmed, and with Address
	 * in rekClasses, person.address.street is trimmed as well.
	 */
	public static <T> void mapAllMembers(Object o, Class<T> clazz,
			Function<T, T> fun, String[] exceptions,
			Collection<Class<?>> rekClasses) throws IntrospectionException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		if (o != null) {
			BeanInfo beanInfo = Introspector.getBeanInfo(o.getClass());
			PropertyDescriptor[] descriptors = beanInfo
					.getPropertyDescriptors();
			for (PropertyDescriptor d : descriptors) {
				Class<?> propertyType = d.getPropertyType();
				// The type must equal clazz exactly, so subtypes never match and Integer.class
				// does not match an int property.
				if (!ArrayUtils.contains(exceptions, d.getName())
						&& new EqualsBuilder().append(clazz, propertyType)
								.isEquals()) {
					@SuppressWarnings("unchecked")
					T t = (T) d.getReadMethod().invoke(o);
					t = fun.apply(t);
					if (d.getWriteMethod() != null) {
						d.getWriteMethod().invoke(o, t);
					}
				} else if (rekClasses.contains(propertyType)) {
					// A null value ends this branch through the null check at the top of the
					// recursive call.
					Object rek = d.getReadMethod().invoke(o);
					mapAllMembers(rek, clazz, fun, exceptions, rekClasses);
				}
			}
		}
	}

	/**
	 * Reports whether the graph reachable through non-primitive, non-static fields reaches an
	 * object that is already on the current path, comparing by identity rather than equals.
	 */
	public static boolean checkForLoop(Object object)
			throws IllegalArgumentException, IllegalAccessException {
		IdentityHashMap<Object, Object> map = new IdentityHashMap<Object, Object>();
		return checkForLoop(object, map);
	}

	private static boolean checkForLoop(Object object,
			IdentityHashMap<Object, Object> map)
			throws IllegalArgumentException, IllegalAccessException {
		if (object == null) {
			return false;
		} else if (map.containsKey(object)) {
			return true;
		}

		// The map holds only the current path: an object is added before its children are visited
		// and removed after them. An object shared by two branches is therefore not a loop, while
		// a.next = b with b.next = a returns true when a is reached again.
		map.put(object, object);

		Class<?> clazz = object.getClass();
		// Non-static declared fields of the runtime class only. Inherited fields and
		// array elements are not followed.
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			boolean accessible = field.isAccessible();
			// Needed to read private fields; the previous flag is put back after each field.
			field.setAccessible(true);
			// Boxed values such as Integer are not primitive types and are followed like any other
			// object.
			if (!field.getType().isPrimitive() && !Modifier.isStatic(field.getModifiers())) {
				Object child = field.get(object);
				boolean check = checkForLoop(child, map);
				if (check) {
					return true;
				}
			}
			field.setAccessible(accessible);
		}
		map.remove(object);
		return false;
	}

	/**
	 * Same as the full form with forceAccessible false.
	 */
	public static boolean reflectionEquals(Class<?> clazz, Object obj1,
			Object obj2) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		return reflectionEquals(clazz, obj1, obj2, false);
	}
	
	
	/**
	 * Compares the results of public no-arg get/is methods declared in clazz itself, not inherited
	 * ones, and returns false at the first pair EqualsBuilder finds different. The same reference
	 * is equal, a single null is not, and both objects must be instances of clazz.
	 */
	public static boolean reflectionEquals(Class<?> clazz, Object obj1,
			Object obj2, boolean forceAccessible) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		if (obj1 == obj2) {
			return true;
		}
		if (obj1 == null || obj2 == null) {
			return false;
		}

		if (clazz.isInstance(obj1) && clazz.isInstance(obj2)) {
			Method[] methods = clazz.getDeclaredMethods();
			for (Method method : methods) {
				String name = method.getName();
				// getClass can only turn up here when clazz is Object, since getDeclaredMethods
				// leaves out inherited methods.
				boolean getter = name.startsWith("get");
				if (Modifier.isPublic(method.getModifiers())
						&& (getter || name.startsWith("is")) && method.getParameterTypes().length == 0) {
					// skip getClass()
					if(!getter || !name.substring(3).equals("Class")) {
						boolean accessible = method.isAccessible();
						// A public method of a non-public class can still fail invoke with
						// IllegalAccessException outside its package, and forceAccessible lifts
						// that check for the two calls.
						if (forceAccessible) {
							method.setAccessible(true);
						}
						Object value1 = method.invoke(obj1);
						Object value2 = method.invoke(obj2);
						if (forceAccessible) {
							method.setAccessible(accessible);
						}
						if (!new EqualsBuilder().append(value1, value2).isEquals()) {
							return false;
						}
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same as the full form with forceAccessible false.
	 */
	public static int reflectionHashCode(Class<?> clazz, Object obj)
			throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		return reflectionHashCode(clazz, obj, false);
	}
	
	
	/**
	 * Selects getters the same way as reflectionEquals and appends their values in the order
	 * getDeclaredMethods returns them, which the API leaves unspecified. No instance check is
	 * made, so an obj that is not an instance of clazz makes invoke throw
	 * IllegalArgumentException.
	 */
	public static int reflectionHashCode(Class<?> clazz, Object obj, boolean forceAccessible)
			throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		Method[] methods = clazz.getDeclaredMethods();
		HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
		for (Method method : methods) {
			String name = method.getName();
			boolean getter = name.startsWith("get");
			if (Modifier.isPublic(method.getModifiers())
					&& (getter || name.startsWith("is")) && method.getParameterTypes().length == 0) {
				// skip getClass()
				if(!getter || !name.substring(3).equals("Class")) {
					boolean accessible = method.isAccessible();
					if (forceAccessible) {
						method.setAccessible(true);
					}
					Object value = method.invoke(obj);
					hashCodeBuilder.append(value);
					if (forceAccessible) {
						method.setAccessible(accessible);
					}
				}
			}
		}
		return hashCodeBuilder.toHashCode();
	}
}
