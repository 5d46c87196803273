package de.alrevio.peppergis.configuration.gui.service.mobilemask.donecondition;

import de.alrevio.peppergis.mobile.jaxb.AllowedValue;

import java.awt.LayoutManager;
import java.util.List;

import javax.swing.JPanel;

/**
 * Base for the panes that edit a done condition's allowed values. setValues fills the view, and
 * getAllowedValues builds new AllowedValue objects from its current state.
 */
public abstract class AbstractMobileDoneConditionPane extends JPanel {

	private static final long serialVersionUID = -6734224294949774946L;

	public AbstractMobileDoneConditionPane(LayoutManager layoutManager) {
		super(layoutManager);
	}

	/**
	 * Sets all the values from allowedValue
	 * 
	 * @param allowedValue
	 *            the values to show
	 */
	public abstract void setValues(List<AllowedValue> allowedValue);

	/**
	 * Returns all the allowed values from the view as a list.
	 * 
	 * @return the allowed values
	 */
	public abstract List<AllowedValue> getAllowedValues();

	/**
	 * Sets if the mobileDoneCheck can be edited or not.
	 * 
	 * @param editable
	 *            whether editing is allowed
	 */
	public abstract void setEditable(boolean editable);

}
