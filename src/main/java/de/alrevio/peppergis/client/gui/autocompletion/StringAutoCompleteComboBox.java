/*
 * Fixes the generic auto-completing combo box to String elements, supplying the element class and
 * a display-text conversion for each item.
 */
package de.alrevio.peppergis.client.gui.autocompletion;

import org.ralsarix.util.StringUtil;

public class StringAutoCompleteComboBox extends AbstractAutomaticCompletionComboBox<String>
{

	private static final long serialVersionUID = 1L;

	public StringAutoCompleteComboBox()
	{
		super(String.class);
	}

	@Override
	public String toDisplayString(Object data)
	{

		return StringUtil.nullSafeToString(data);
	}

}
