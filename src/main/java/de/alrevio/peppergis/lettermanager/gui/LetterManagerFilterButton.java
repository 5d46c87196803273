/*
 * Filter button for the letter manager that hands all GUI-specific work to the owning
 * LetterManagerGui. That includes the range and choice field maps, the layered pane, the filter
 * summary text, the apply button state and applying the filters to the table. It also enables
 * check boxes and links each date filter with its calendar-week counterpart.
 */
package de.alrevio.peppergis.lettermanager.gui;

import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.data.FilterChoiceField;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.lettermanager.util.LetterStaticChoiceValueItem;
import de.alrevio.peppergis.type.data.FiltersBody;
import de.alrevio.peppergis.type.data.LetterManagerFilters;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JLayeredPane;

public abstract class LetterManagerFilterButton<E, F, B extends FiltersBody<E>> extends AbstractFilterButton<E, F, B> {
	private static final long serialVersionUID = 1L;

	private LetterManagerGui pane;
	
	public LetterManagerFilterButton(String name, ModelEnviroment modelEnviroment, LetterManagerGui pane) {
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
		// Calendar range fields come from the GUI's calendar-week map.
		return pane.getCalendarWeekRangeFields();
	}

	@Override
	protected <T> FilterChoiceField<T> createFilterChoiceField(E field) {
		return new FilterChoiceField<T>(createCombobox(field)){
			
			private static final long serialVersionUID = -3042690885971489521L;

			@Override
			public String getText() {
				Object selectedItem = getComboBox().getSelectedItem();
				// An empty text is shown when nothing is selected, when a plain String item is
				// selected, or when a LetterStaticChoiceValueItem holds no static choice value;
				// any other item shows its toString.
				return (selectedItem == null || selectedItem instanceof String || (selectedItem instanceof LetterStaticChoiceValueItem && ((LetterStaticChoiceValueItem) selectedItem).getStaticChoiceValue() == null)) ? "" : selectedItem.toString();
			}
			
		};
	}

	@Override
	protected JLayeredPane getLayeredPane() {
		return pane.getInternalRootPane().getLayeredPane();
	}

	@Override
	protected void updateFilterDisplayTextField(Integer resultCount){
		pane.updateFilterDisplayTextField(resultCount);
	}

	@Override
	protected boolean setApply() {
		// The GUI decides whether applying is enabled. The apply button and summary pane colours
		// then mirror that answer: blue and dark cyan when enabled, the GUI's defaults otherwise.
		boolean enabled = pane.setApplyButtonEnabled();
		if (enabled){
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
		return null;
	}
	
	@Override
	protected boolean withCheckBoxes(){
		return true;
	}
	
	@Override
	protected Collection<Set<E>> getTimeRangeCheckBoxLinkings() {
		// Each set pairs a date field with its calendar-week variant: DATE with
		// DATE_CALENDAR_WEEK, and IMPORTDATE with IMPORT_DATE_CALENDAR_WEEK. The casts are
		// unchecked, so the sets only match fields when E covers LetterManagerFilters.DateFields.
		Set<E> set1 = (Set<E>) EnumSet.of(LetterManagerFilters.DateFields.DATE, LetterManagerFilters.DateFields.DATE_CALENDAR_WEEK);
		Set<E> set2 = (Set<E>) EnumSet.of(LetterManagerFilters.DateFields.IMPORTDATE, LetterManagerFilters.DateFields.IMPORT_DATE_CALENDAR_WEEK);		
		return Arrays.asList(set1, set2);
	}
	
}
