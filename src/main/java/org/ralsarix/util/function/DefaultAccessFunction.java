/*
 * Reads a property by reflection: the first parameter yields the object and the second the
 * property name, which is turned into a public no-argument getter.
 */
package org.ralsarix.util.function;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class DefaultAccessFunction<R> extends AbstractBinaryFunction<R, Object, String> {

	private static final long serialVersionUID = 1401156303234899084L;

	public DefaultAccessFunction(Function<Object> object, Function<String> member)
	{
		super(object, member);
	}

	public DefaultAccessFunction(Function<Object> object, String name)
	{
		super(object, new DefaultConstantFunction<String>(name));
	}

	@SuppressWarnings("unchecked")
	@Override
	public R evaluate(Map<String, Function<?>> variables)
	{
		Object object = function1.evaluate(variables);
		Class<?> c = object.getClass();
		String member = function2.evaluate(variables);
		String getter =
				"get" + member.substring(0, 1).toUpperCase() + member.substring(1);
		R result = null;
		// Reflection failures are printed and evaluation returns null instead of throwing.
		try {
			Method m = c.getMethod(getter);
			result = (R) m.invoke(object);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}
}
