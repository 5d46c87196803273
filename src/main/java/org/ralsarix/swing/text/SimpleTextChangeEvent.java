package org.ralsarix.swing.text;

import java.util.EventObject;

/**
 * Tells the text of a model before and after a change.
 */
public class SimpleTextChangeEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private String oldText;
	private String newText;

	public SimpleTextChangeEvent(Object source, String oldText, String newText)
	{
		super(source);
		this.oldText = oldText;
		this.newText = newText;
	}

	public String getOldText()
	{
		return oldText;
	}

	public String getNewText()
	{
		return newText;
	}
}
