/*
 * Base for filter fields over a range of comparable values, such as dates, whose two editor
 * components are built by the subclass. The constructor asks getLowerComponent and
 * getUpperComponent for the editors, passing the optional argument s, and lays them out after an
 * activating check box. The editors stay enabled only while that box is checked. getValue and
 * getText read the bounds through the abstract getters only while the box is checked, and setValue
 * writes them through the abstract setters. firePropertyChangedIfValueChanged lets subclasses
 * notify value listeners once per real change of either bound.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractTimeRangeFilterField<T extends Comparable<T>, S>
		extends AbstractFilterField {

	private static final long serialVersionUID = -6632614773369607956L;

	private T lowerValue;
	private T upperValue;

	private JCheckBox active;

	public AbstractTimeRangeFilterField() {
		// Passes null to both component factories.
		this(null);
	}

	public AbstractTimeRangeFilterField(S s) {
		super(null);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		// These abstract factories run during this constructor, so a subclass field that has an
		// initializer would be overwritten after they assign it.
		JComponent lower = getLowerComponent(s);
		JComponent upper = getUpperComponent(s);

		JPanel panel = new JPanel(new SpringLayout());
		WidthUnifier widthUnifier = new WidthUnifier();
		widthUnifier.add(lower);
		widthUnifier.add(upper);
		widthUnifier.unifyWidth();
		active = new JCheckBox();
		panel.add(active);
		panel.add(lower);
		panel.add(new JLabel("-"));
		panel.add(upper);
		SpringUtilities.makeCompactGrid(panel, 1, 4, 2, 2, 5, 2);
		// Called during construction as well, so implementations must work as soon as both
		// components exist.
		setComponentsEnabled(false);
		active.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setComponentsEnabled(active.isSelected());

			}
		});

		layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(
				panel));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(
				panel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
				GroupLayout.PREFERRED_SIZE));

	}

	protected void firePropertyChangedIfValueChanged() {
		
		T cLowerValue = getLowerValue();
		T cUpperValue = getUpperValue();
		
		// Compares both bounds with the pair last reported. Both start null, so the first call
		// with non-null bounds fires. The events carry the components returned by calling the
		// factories again with null, which must therefore hand back the same instances.
		if(!new EqualsBuilder().append(this.lowerValue, cLowerValue).append(this.upperValue, cUpperValue).isEquals()){
			for (PropertyChangeListener pcl : getLowerPropertyChangeListeners()) {
				pcl.propertyChange(new PropertyChangeEvent(
						getLowerComponent(null), "value", this.lowerValue,
						cLowerValue));
			}
			for (PropertyChangeListener pcl : getUpperPropertyChangeListeners()) {
				pcl.propertyChange(new PropertyChangeEvent(
						getUpperComponent(null), "value", this.upperValue,
						cUpperValue));
			}
			// The pair is cached only after firing, so listeners see the previous pair as the old
			// value.
			this.lowerValue = cLowerValue;
			this.upperValue = cUpperValue;
		}
		
	}

	protected abstract Collection<PropertyChangeListener> getLowerPropertyChangeListeners();

	protected abstract Collection<PropertyChangeListener> getUpperPropertyChangeListeners();
	
	protected abstract T getLowerValue();

	protected abstract T getUpperValue();

	protected abstract JComponent getUpperComponent(S s);

	protected abstract JComponent getLowerComponent(S s);

	protected abstract void setComponentsEnabled(boolean b);

	@Override
	public String getText() {
		return active.isSelected() ? getLowerValue() + " - " + getUpperValue()
				: "";
	}

	@Override
	public Object getValue() {
		return active.isSelected() ? new Tupel<T, T>(getLowerValue(),
				getUpperValue()) : null;
	}

	@Override
	public void setValue(Object value) {
		if (value == null) {
			clear();
			active.setSelected(false);
		} else {
			active.setSelected(true);
			// The editors follow the check box's enabled state, which respects setEditable(false).
			setComponentsEnabled(active.isEnabled());
			@SuppressWarnings("unchecked")
			Tupel<T, T> tupel = (Tupel<T, T>) value;
			setLowerValue(tupel.getElement1());
			setUpperValue(tupel.getElement2());
		}
	}

	@Override
	public void clear() {
		// Only unchecks the box; the editors keep their bounds, which getValue and getText ignore
		// while the box is unchecked.
		active.setSelected(false);
	}

	protected abstract void setUpperValue(T value);

	protected abstract void setLowerValue(T value);

	@Override
	public void setEditable(boolean b) {
		active.setEnabled(b);
		// Editors are enabled only when the field is editable and the box is checked.
		boolean componentsEnabled = b && active.isSelected();
		setComponentsEnabled(componentsEnabled);
	}

	public void addActiveActionListener(ActionListener listener) {
		active.addActionListener(listener);
	}
	
	public boolean isActive(){
		return active.isSelected();
	}
	
	public void setActive(boolean b){
		active.setSelected(b);
	}

}
