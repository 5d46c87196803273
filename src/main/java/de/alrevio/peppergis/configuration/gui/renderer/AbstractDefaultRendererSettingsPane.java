/*
 * Base for a settings pane that edits one renderer's parameters, shown as a two-column
 * label/editor grid. Subclasses name the parameters with an enum and map each value to an editor
 * and a string value. loadValues, addProperties and setEnabled all walk the same getParameters()
 * array, so every parameter is handled the same way in each.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public abstract class AbstractDefaultRendererSettingsPane extends JPanel
{
	private static final long serialVersionUID = 6213107759485907003L;

	/**
	 * buildLayout calls the subclass hooks before the subclass constructor body runs. Subclasses
	 * therefore create their editors lazily inside getComponentForParameter.
	 */
	public AbstractDefaultRendererSettingsPane()
	{
		super(new BorderLayout());
		buildLayout();
	}
	
	/**
	 * Each value comes from tempProps, else the global properties, else the subclass default.
	 * setValue is therefore never handed null unless the default itself is null.
	 */
	public void loadValues(final String prefix, final Properties tempProps)
	{
		Enum<?>[] paramEnum = getParameters();
		for(Enum<?> e : paramEnum)
			{
			String key = prefix + e.name();
			String value = tempProps == null ? null : tempProps.getProperty(key);
			if (value == null)
				value = ModelEnviroment.getProperties().getProperty(key);
			if (value == null)
				value = getDefaultParameterValue(e);
			setValue(e, value);
			}
	}
	
	private void buildLayout()
	{
		JPanel panel = new JPanel(new SpringLayout());

		Enum<?>[] paramEnum = getParameters();
		for(Enum<?> e : paramEnum)
			{
			panel.add(new JLabel(getLabelForParameter(e)));
			panel.add(getComponentForParameter(e));
			}
		
		// One row per parameter and two columns (label, editor), with initial offsets of 5 and
		// padding of 2.
		SpringUtilities.makeCompactGrid(panel, paramEnum.length, 2, 5, 5, 2, 2);
		add(panel, BorderLayout.NORTH);
	}
	
	/**
	 * Overwrites any existing entry with the same key in the given Properties.
	 */
	public void addProperties(final Properties properties, final String prefix)
	{
		Enum<?>[] paramEnum = getParameters();
		for(Enum<?> e : paramEnum)
			properties.setProperty(prefix + e.name(), getValue(e));
	}
	
	@Override
	public void setEnabled(final boolean b)
	{
		super.setEnabled(b);
		Enum<?>[] paramEnum = getParameters();
		for(Enum<?> e : paramEnum)
			getComponentForParameter(e).setEnabled(b);
	}
	
	protected String getLabelForParameter(Enum<?> e)
	{
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
	}
	
	protected abstract Component getComponentForParameter(Enum<?> e);
	protected abstract Enum<?>[] getParameters();
	protected abstract void setValue(Enum<?> e, String value);
	protected abstract String getValue(Enum<?> e);
	protected abstract String getDefaultParameterValue(Enum<?> e);
}
