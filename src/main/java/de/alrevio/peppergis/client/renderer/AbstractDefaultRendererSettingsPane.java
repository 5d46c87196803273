/*
 * Lays out one label/editor pair per parameter enum constant in a SpringLayout grid with cols
 * pairs per row, and moves values between those editors and Properties. Subclasses supply the
 * constants, the editor for each, the default values and the string get/set. buildLayout runs
 * inside this constructor, so the subclass methods are called before the subclass constructor body
 * runs. loadValues must be called by the parent before addProperties reads anything meaningful.
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public abstract class AbstractDefaultRendererSettingsPane extends JPanel {

	private static final long serialVersionUID = 6213107759485907003L;

	/**
	 * @param cols
	 *            number of label/component column pairs; unused cells of
	 *            the last row are filled with empty labels
	 */
	public AbstractDefaultRendererSettingsPane(int cols,
			WidthUnifier[] labelWidthUnifiers,
			WidthUnifier[] componentWidthUnifiers) {
		super(new BorderLayout());

		buildLayout(cols, labelWidthUnifiers, componentWidthUnifiers);

	}

	// used manually from parent pane to setup properties first time

	public void loadValues(String prefix, Properties tempProps) {
		// loads each value from tempProps, else from the global default
		// properties, else from the parameter's default value
		Enum<?>[] paramEnum = getParameters();
		for (Enum<?> e : paramEnum) {
			// The prefix already ends in ".parameter.", giving keys such as
			// "area.parameter.COLOR".
			String key = prefix + e.name();
			String value = tempProps == null ? null : tempProps
					.getProperty(key);
			if (value == null) {
				value = ModelEnviroment.getProperties().getProperty(key);
			}
			// The last fallback means every editor receives a value, even when neither source has
			// the key.
			if (value == null) {
				value = getDefaultParameterValue(e);
			}
			setValue(e, value);

		}
	}

	private void buildLayout(int cols, WidthUnifier[] labelWidthUnifiers,
			WidthUnifier[] componentWidthUnifiers) {
		JPanel panel = new JPanel(new SpringLayout());
		Enum<?>[] paramEnum = getParameters();
		int i = 0;
		for (Enum<?> e : paramEnum) {
			JLabel label = new JLabel(getLabelForParameter(e));
			// Unifiers are picked round-robin by pair index, so with two unifiers and cols 2,
			// pairs 0, 2, 4 share the first-column unifiers and pairs 1, 3, 5 share the second.
			int index = i % labelWidthUnifiers.length;
			labelWidthUnifiers[index].add(label);
			panel.add(label);
			Component componentForParameter = getComponentForParameter(e);
			index = i % componentWidthUnifiers.length;
			componentWidthUnifiers[index].add(componentForParameter);
			panel.add(componentForParameter);
			i++;
		}
		// Pads with empty label pairs until the pair count is a multiple of cols; 3 parameters
		// with cols 2 add one blank pair, so the grid has 8 cells.
		for (; (i % cols) != 0; i++) {
			// add the rest
			JLabel label = new JLabel();
			int index = i % labelWidthUnifiers.length;
			labelWidthUnifiers[index].add(label);
			panel.add(label);
			label = new JLabel();
			index = i % componentWidthUnifiers.length;
			componentWidthUnifiers[index].add(label);
			panel.add(label);
		}

		// Rows is the ceiling of parameters / cols, for example 3 / 2 gives 1 + 1 = 2 rows, with 2
		// * cols columns because every pair takes two cells.
		SpringUtilities.makeCompactGrid(panel, paramEnum.length / cols
				+ (paramEnum.length % cols != 0 ? 1 : 0), 2 * cols, 5, 5, 5, 5);
		JPanel subPanel = new JPanel(new BorderLayout());
		// WEST keeps the grid at its preferred width, and NORTH below keeps it at the top instead
		// of stretching it.
		subPanel.add(panel, BorderLayout.WEST);

		this.add(subPanel, BorderLayout.NORTH);
	}

	public void addProperties(Properties properties, String prefix) {
		Enum<?>[] paramEnum = getParameters();
		for (Enum<?> e : paramEnum) {
			// Properties.setProperty rejects null values, so getValue must return a non-null
			// string for every constant.
			properties.setProperty(prefix + e.name(), getValue(e));
		}

	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		Enum<?>[] paramEnum = getParameters();
		for (Enum<?> e : paramEnum) {
			// Relies on getComponentForParameter returning the same cached editor each time, not a
			// new one.
			getComponentForParameter(e).setEnabled(enabled);
		}

	}

	protected String getLabelForParameter(Enum<?> e) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
	}

	protected abstract Component getComponentForParameter(Enum<?> e);

	protected abstract Enum<?>[] getParameters();

	protected abstract void setValue(Enum<?> e, String value);

	protected abstract String getValue(Enum<?> e);

	protected abstract String getDefaultParameterValue(Enum<?> e);

}
