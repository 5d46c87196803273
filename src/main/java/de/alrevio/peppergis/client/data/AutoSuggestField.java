/*
 * Adapts an AutoSuggestComboBox to the filter-field contract, laid out with GroupLayout as the
 * sole component at its preferred height. Text, value, clearing, editability and listener methods
 * all delegate to the box. Value listeners are stored as "value" property listeners on the box,
 * and an action listener fires them itself whenever the selected element differs from the last one
 * it recorded. While the suggestion popup is open, the field reports exit and search-on-Enter as
 * blocked.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.gui.AutoSuggestComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.function.Function;

import javax.swing.GroupLayout;

import org.apache.commons.lang.builder.EqualsBuilder;

public class AutoSuggestField<T> extends AbstractFilterField {
	private static final long serialVersionUID = -6748295435240198680L;
	private AutoSuggestComboBox<T> comboBox;
	private Function<T, String> toString;

	public AutoSuggestField(AutoSuggestComboBox<T> comboBox, Function<T, String> toString) {
		super(null);
		// Rejected at once because every method dereferences the box.
		if ( comboBox == null ) {
			throw new RuntimeException("No ComboBox Provided");
		}
		this.toString = toString;

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		this.comboBox = comboBox;
		this.comboBox.addActionListener(new ActionListener() {
			// Last element reported to value listeners; it starts as null, so the first non-null
			// selection fires with old value null.
			private T selected;

			@Override
			public void actionPerformed(ActionEvent e) {
				T cSelected = comboBox.getSelectedElement();
				// EqualsBuilder compares nulls too, so two nulls in a row fire nothing.
				if ( !new EqualsBuilder().append(selected, cSelected).isEquals() ) {
					// The listeners registered by addValueChangeListener are called directly, one
					// after another, with the box as source.
					for (PropertyChangeListener pcl : comboBox.getPropertyChangeListeners("value")) {
						pcl.propertyChange(new PropertyChangeEvent(comboBox, "value", selected, cSelected));
					}
					selected = cSelected;
				}
			}
		});
		layout.setHorizontalGroup(
				layout.createSequentialGroup()
				.addComponent(this.comboBox));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(this.comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
						GroupLayout.PREFERRED_SIZE));
	}

	@Override
	public String getText() {
		T cSelected = comboBox.getSelectedElement();
		// Blank for no selection; otherwise the label from the given function, or the element's
		// own toString when no function was passed.
		return cSelected == null ? "" : (toString == null ? cSelected.toString() : toString.apply(cSelected));
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getValue() {
		// getSelectedItem resolves like getSelectedElement, so text typed without picking still
		// yields an element whose label matches it exactly.
		return comboBox.getSelectedItem();
	}

	@Override
	public void clear() {
		comboBox.clear();
	}

	@Override
	public void addValueChangeListener(PropertyChangeListener listener) {
		comboBox.addPropertyChangeListener("value", listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValue(Object value) {
		// A value that is not in the box's element list is ignored by setSelectedElement, and no
		// event follows.
		comboBox.setSelectedElement((T) value);
	}

	@Override
	public boolean isExitBlocked() {
		return super.isExitBlocked() || comboBox.isPopupVisible();
	}

	@Override
	public void setEditable(boolean b) {
		// Toggles enabled rather than editable; the box's setEnabled(false) also closes the popup.
		comboBox.setEnabled(b);
	}

	@Override
	public boolean isSearchOnEnterBlocked() {
		return super.isSearchOnEnterBlocked() || comboBox.isPopupVisible();
	}

}
