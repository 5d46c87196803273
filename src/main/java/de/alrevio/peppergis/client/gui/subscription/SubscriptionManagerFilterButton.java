/*
 * Filter button whose range and choice field maps, layered pane, result display and apply step all
 * come from the AbstractSubscriptionSearchPane given at construction. Besides delegating, it
 * supplies its own choice-field text, colours the apply button and the filter display to show
 * whether applying is possible, and gives fixed answers for the checkbox options.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.data.FilterChoiceField;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.subscriptionmanager.util.SubscriptionStaticChoiceValueItem;
import de.alrevio.peppergis.type.data.FiltersBody;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.swing.JLayeredPane;

public abstract class SubscriptionManagerFilterButton<E, F, B extends FiltersBody<E>> extends AbstractFilterButton<E, F, B> {
	private static final long serialVersionUID = 1L;
	/**
	 * Every delegating override dereferences this pane, so it must not be null.
	 */
	AbstractSubscriptionSearchPane pane;

	public SubscriptionManagerFilterButton(AbstractSubscriptionSearchPane pane, String name,
			ModelEnviroment modelEnviroment) {
		super(name, modelEnviroment);
		this.pane = pane;
	}

	@Override
	protected Map<?, Set<?>> getFloatRangeFields() {
		return pane.getMapFloatRangeFields();
	}

	@Override
	protected Map<?, Set<?>> getDurationRangeFields() {
		return pane.getMapDurationRangeFields();
	}

	@Override
	protected Map<?, Set<?>> getDateRangeFields() {
		return pane.getMapDateRangeFields();
	}

	@Override
	protected Map<?, Set<?>> getChoiceFields() {
		return pane.getMapChoiceFields();
	}
	
	@Override
	protected Map<?, Set<?>> getCalendarRangeFields() {
		return pane.getCalendarWeekFields();
	}

	@Override
	protected <T> FilterChoiceField<T> createFilterChoiceField(E e) {
		return new FilterChoiceField<T>(createCombobox(e)) {
			private static final long serialVersionUID = -3042690885971489521L;

			@Override
			public String getText() {
				Object selectedItem = getComboBox().getSelectedItem();
				// The text is empty when nothing is selected, when the selection is a plain
				// String, or when it is a static choice item whose static value is null. Otherwise
				// the item's toString is used.
				return ((selectedItem == null) || (selectedItem instanceof String) ||
						((selectedItem instanceof SubscriptionStaticChoiceValueItem) && 
								(((SubscriptionStaticChoiceValueItem) selectedItem)
										.getStaticChoiceValue() == null))) ? "" : selectedItem.toString();
			}
		};
	}
	
	@Override
	protected JLayeredPane getLayeredPane() {
		return pane.getInternalRootPane().getLayeredPane();
	}
	
	@Override
	protected void updateFilterDisplayTextField(Integer resultCount) {
		pane.updateFilterDisplayTextField(resultCount);
	}
	
	@Override
	protected boolean setApply() {
		// When the pane enables apply, the button turns blue and the display pane a darker cyan.
		// Otherwise both go back to the pane's defaults. The enabled flag is returned to the
		// caller.
		boolean enabled = pane.setApplyButtonEnabled();
		if (enabled) {
			pane.getApplyButton().setForeground(Color.BLUE);
			pane.getFilterDisplayTextPane().setBackground(Color.CYAN.darker());
		} else {
			pane.getApplyButton().setForeground(pane.getDefaultForeground());
			pane.getFilterDisplayTextPane().setBackground(pane.getDefaultTextPaneBackground());
		}
		return enabled;
	}
	
	@Override
	protected void applyToTable() {
		pane.applyToTable();
	}
	
	@Override
	protected Color getDefaultTextPaneBackground() {
		// Returns null here, while setApply takes the pane's own default background.
		return null;
	}
	
	@Override
	protected boolean withCheckBoxes() {
		// Filters are shown with checkboxes.
		return true;
	}
	
	@Override
	protected Collection<Set<E>> getTimeRangeCheckBoxLinkings() {
		// An empty list: no time range checkboxes are linked. The raw Set array makes this an
		// unchecked conversion.
		return Arrays.asList(new Set[0]);
	}
}
