/*
 * Panel with two combo boxes, one for an area object type and one for an area calculation type,
 * each limited to the allowed values passed to the constructor; getAreaTourType combines them into
 * one AreaTourType. A combo and its label are shown only when more than one value is allowed, but
 * both combos are always created, so the getter and setter also work on hidden ones. Each action
 * event from either combo is forwarded as a ChangeEvent, with this pane as source, to the
 * registered change listeners.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.ArrayUtils;

public class AreaTourTypePane extends JPanel
{
	private static final long serialVersionUID = 4263731850493631250L;
	private AreaObjectType[] allowedAreaObjectTypes;
	private AreaCalculationType[] allowedAreaCalculationTypes;
	private EnumComboBox<AreaObjectType> areaObjectType;
	private EnumComboBox<AreaCalculationType> areaCalculationType;
	private List<ChangeListener> changeListeners;

	public AreaTourTypePane(AreaObjectType[] allowedAreaObjectTypes, AreaCalculationType[] allowedAreaCalculationTypes)
	{
		// Fresh unifiers confine width matching to this pane; the other constructor lets callers
		// share unifiers across several panels so their labels and widgets line up.
		this(allowedAreaObjectTypes, allowedAreaCalculationTypes, new WidthUnifier(), new WidthUnifier());
	}

	public AreaTourTypePane(AreaObjectType[] allowedAreaObjectTypes, AreaCalculationType[] allowedAreaCalculationTypes,
			WidthUnifier labelWidthUnifier, WidthUnifier widgetWidthUnifier)
	{
		super(new SpringLayout());
		this.changeListeners = new LinkedList<ChangeListener>();
		this.allowedAreaCalculationTypes = allowedAreaCalculationTypes;
		this.allowedAreaObjectTypes = allowedAreaObjectTypes;
		buildLayout(labelWidthUnifier, widgetWidthUnifier);
	}

	private void buildLayout(WidthUnifier labelWidthUnifier, WidthUnifier widgetWidthUnifier)
	{
		ChangeActionListener changeActionListener = new ChangeActionListener();

		this.areaObjectType = new EnumComboBox<AreaObjectType>(AreaObjectType.class, false, this.allowedAreaObjectTypes);
		this.areaObjectType.addActionListener(changeActionListener);

		// Counts the label/combo rows actually added, for the grid layout below.
		int cCount = 0;

		if (this.allowedAreaObjectTypes.length > 1)
		{
			JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					AreaObjectType.class.getName()));
			add(label);
			labelWidthUnifier.add(label);
			add(this.areaObjectType);
			widgetWidthUnifier.add(this.areaObjectType);
			cCount++;
		}

		this.areaCalculationType = new EnumComboBox<AreaCalculationType>(AreaCalculationType.class, false,
				this.allowedAreaCalculationTypes);
		this.areaCalculationType.addActionListener(changeActionListener);

		if (this.allowedAreaCalculationTypes.length > 1)
		{
			JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					AreaCalculationType.class.getName()));
			add(label);
			labelWidthUnifier.add(label);
			add(this.areaCalculationType);
			widgetWidthUnifier.add(this.areaCalculationType);
			cCount++;
		}

		// Runs after both rows are registered, so each unifier sees every component added above.
		labelWidthUnifier.unifyWidth();
		widgetWidthUnifier.unifyWidth();

		// Lays out cCount rows of two columns, matching the label/combo pairs added above.
		SpringUtilities.makeCompactGrid(this, cCount, 2, 2, 2, 5, 5);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		this.areaCalculationType.setEnabled(enabled);
		this.areaObjectType.setEnabled(enabled);
	}

	/**
	 * A null type resets both combos to their first entry. A value not in its allowed array also
	 * falls back to index 0 for that combo; for example, a calculation type missing from
	 * allowedAreaCalculationTypes selects the first allowed one. The object combo is reset only
	 * when it has items, while the calculation combo is reset to index 0 without that check.
	 */
	public void setAreaTourType(AreaTourType areaTourType)
	{
		int itemCount = this.areaObjectType.getItemCount();
		if (areaTourType == null)
		{
			this.areaCalculationType.setSelectedIndex(0);
			if (itemCount > 0)
			{
				this.areaObjectType.setSelectedIndex(0);
			}
		}
		else
		{
			if (ArrayUtils.contains(this.allowedAreaCalculationTypes, areaTourType.getAreaCalculationType()))
			{
				this.areaCalculationType.setSelectedValue(areaTourType.getAreaCalculationType());
			}
			else
			{
				this.areaCalculationType.setSelectedIndex(0);
			}
			if (ArrayUtils.contains(this.allowedAreaObjectTypes, areaTourType.getAreaObjectType()))
			{
				this.areaObjectType.setSelectedValue(areaTourType.getAreaObjectType());
			}
			else if (itemCount > 0)
			{
				this.areaObjectType.setSelectedIndex(0);
			}
		}
	}

	public AreaTourType getAreaTourType()
	{
		// Reads both combos whether or not they are shown, so a single allowed value is still
		// returned.
		return new AreaTourType(this.areaObjectType.getSelectedValue(), this.areaCalculationType.getSelectedValue());
	}

	public void addChangeListener(ChangeListener l)
	{
		this.changeListeners.add(l);
	}

	public void removeChangeListener(ChangeListener l)
	{
		this.changeListeners.remove(l);
	}

	protected void fireChangeEvent(ChangeEvent e)
	{
		for (ChangeListener l : this.changeListeners)
		{
			l.stateChanged(e);
		}
	}

	/**
	 * One instance is shared by both combos, so a change in either reaches the same listeners.
	 */
	private class ChangeActionListener implements ActionListener
	{

		@Override
		public void actionPerformed(ActionEvent e)
		{
			fireChangeEvent(new ChangeEvent(AreaTourTypePane.this));
		}

	}
}
