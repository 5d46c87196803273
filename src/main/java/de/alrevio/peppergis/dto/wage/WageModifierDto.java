package de.alrevio.peppergis.dto.wage;

import java.io.Serializable;

/**
 * Holds a class name and a method name as plain strings; nothing here checks that they exist. Both
 * stay null until set.
 */
public class WageModifierDto implements Serializable
{
	private static final long serialVersionUID = -371382943014826188L;
	private String methodName;
	private String clazzName;

	public WageModifierDto()
	{
		super();
	}

	/**
	 * @return the methodName
	 */
	public String getMethodName()
	{
		return methodName;
	}

	/**
	 * @param methodName the methodName to set
	 */
	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}

	/**
	 * @param clazzName the clazzName to set
	 */
	public void setClazzName(String clazzName)
	{
		this.clazzName = clazzName;
	}

	/**
	 * @return the clazzName
	 */
	public String getClazzName()
	{
		return clazzName;
	}
}
