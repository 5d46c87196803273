/*
 * Modal dialog that lets the user pick areas by shortcut or by display name and writes the choice
 * into a collection supplied by the caller when OK is pressed. The constructor adds a bucket
 * filter that checks schedule dates against the day pane's week, and a listener that reloads the
 * lists for the day pane's date. Each reload keeps only the areas that have an order-ready
 * schedule in that week and clears the selection. A reload is skipped while the week is unchanged.
 * Only one selector is enabled at a time, close reads that one, and showDialog returns whether OK
 * ended the dialog.
 */
package de.alrevio.peppergis.planning.schedule;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.FilteredListSelectorPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapper;
import de.alrevio.peppergis.planning.util.AreaPoiScheduleWrapperBucket;
import de.alrevio.peppergis.planning.util.EmptyMissionFilter;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AreaPoiScheduleSearchingDialog extends CommonDialog {

	private static final long serialVersionUID = 887321350940316475L;

	private AreaPoiScheduleWrapperBucket scheduleBucket;

	/**
	 * This is the caller's collection, cleared and refilled in place by close and cleared by the
	 * clear action, so the caller receives the result without a return value.
	 */
	private Collection<AreaObjectModel> selectedAreas;

	private FilteredListSelectorPane<AreaObjectModel> areaNumberSelector;
	private FilteredListSelectorPane<AreaObjectModel> areaNameSelector;

	/**
	 * Holds the date the lists were last loaded for; fireChange skips reloading while new dates
	 * pass the same-week check against it.
	 */
	private Date date;

	/**
	 * Only the OK and cancel actions set this value; showDialog returns it.
	 */
	private boolean changed = false;

	public AreaPoiScheduleSearchingDialog(
			AreaPoiScheduleWrapperBucket scheduleBucket,
			DayPane dayPane,
			Collection<AreaObjectModel> selectedAreas,
			Component parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"),
				Dialog.ModalityType.APPLICATION_MODAL);

		this.scheduleBucket = scheduleBucket;
		this.selectedAreas = selectedAreas;

		// The filter reads the day pane's date on every check, so it follows later date changes
		// rather than the date at construction.
		scheduleBucket.getFilters().add(new EmptyMissionFilter<AreaPoiScheduleWrapper, AreaObjectModel>() {
			@Override
			public boolean inFilter(AreaPoiScheduleWrapper s, AreaObjectModel t) {
				if (TimeUtil.isSamedWeek(dayPane.getDate(), s.getDate())) {
					return true;
				}
				return false;
			}
		});

		scheduleBucket.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				fireChange(dayPane.getDate());
			}
		});

		super.buildLayout();
		super.pack();
	}

	@Override
	protected Component getMainComponent() {

		List<AreaObjectModel> areaObjects = scheduleBucket.getTs();

		// Focusing either text field disables both selectors and then re-enables the focused
		// field's parent. The selector last typed into is therefore the one close reads.
		FocusListener focusListener = new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				areaNumberSelector.setEnabled(false);
				areaNameSelector.setEnabled(false);

				JTextField source = (JTextField) e.getSource();
				source.getParent().setEnabled(true);
			}
		};

		JPanel pane = new JPanel(new SpringLayout());
		int visibleRowCount = 4;

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut")));
		areaNumberSelector = new FilteredListSelectorPane<AreaObjectModel>(areaObjects, true,
				visibleRowCount) {
			private static final long serialVersionUID = 637911061135881303L;

			@Override
			protected String getString(AreaObjectModel t) {
				return StringUtil.getNotNull(t == null ? null : t.getShortcut());
			}
		};
		areaNumberSelector.addFocusListener(focusListener);
		pane.add(areaNumberSelector);

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.name")));
		areaNameSelector = new FilteredListSelectorPane<AreaObjectModel>(areaObjects, true, visibleRowCount) {
			private static final long serialVersionUID = 6034778847216814352L;

			@Override
			protected String getString(AreaObjectModel t) {
				return StringUtil.getNotNull(t == null ? null : t.getDisplayname());
			}
		};
		areaNameSelector.addFocusListener(focusListener);
		// The name selector starts disabled, so the shortcut selector is the active one until the
		// name field gains focus.
		areaNameSelector.setEnabled(false);
		pane.add(areaNameSelector);

		SpringUtilities.makeCompactGrid(pane, 2, 2, 5, 5, 5, 5);

		return pane;
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = 4059551205186380197L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is hidden with changed set only when close accepts. Otherwise the
				// dialog stays open and changed keeps its previous value.
				if (close()) {
					changed = true;
					setVisible(false);
				}
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = 2996248024984937212L;

			@Override
			public void actionPerformed(ActionEvent e) {
				changed = false;
				setVisible(false);
			}
		};
	}

	@Override
	protected boolean close() {

		// With neither selector enabled, for example right after a clear, the result is empty and
		// the caller's collection ends up empty. Copying into a HashSet removes duplicates and
		// allows a null entry to be dropped.
		Set<AreaObjectModel> areas = Collections.emptySet();
		if (areaNumberSelector.isEnabled()) {
			areas = new HashSet<>(areaNumberSelector.getSelectedValues(false));
		} else if (areaNameSelector.isEnabled()) {
			areas = new HashSet<>(areaNameSelector.getSelectedValues(false));
		}

		areas.remove(null);
		selectedAreas.clear();
		selectedAreas.addAll(areas);

		return super.close();
	}

	@Override
	protected Action[] getAdditionalActions() {

		Action clear = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
			private static final long serialVersionUID = 2996248024984937212L;

			@Override
			public void actionPerformed(ActionEvent e) {
				clearSelection();
			}
		};

		return new Action[] { clear };
	}

	/**
	 * Both selectors are disabled here, so a close straight after a clear yields no areas until a
	 * field regains focus.
	 */
	private void clearSelection() {
		areaNumberSelector.clearSelection();
		areaNumberSelector.setEnabled(false);
		areaNameSelector.clearSelection();
		areaNameSelector.setEnabled(false);
		selectedAreas.clear();
	}

	private void fireChange(Date date) {

		// For example, after a load for one date, a later date that passes TimeUtil.isSamedWeek
		// against it returns early and keeps the current lists and selection. A date that fails
		// the check reloads the lists.
		if (this.date != null && TimeUtil.isSamedWeek(this.date, date)) {
			return;
		} else {
			this.date = date;
		}

		// The week tuple's two elements are passed as the start and end of the range that
		// findObjects searches.
		Tupel<Date, Date> dayTupel = TimeUtil.getWeekTupel(date, true);

		List<AreaObjectModel> aos = scheduleBucket.getTs();
		Map<AreaObjectModel, Map<Date, Collection<AreaPoiScheduleWrapper>>> map = scheduleBucket
				.findObjects(aos, dayTupel.getElement1(), dayTupel.getElement2(), false);

		// keep only areas that have at least one order-ready schedule in that week
		List<AreaObjectModel> filtered = aos.stream().filter(o -> {
			boolean b = false;
			// This assumes findObjects returned an entry for every area in aos. The labeled break
			// leaves both loops at the first order-ready wrapper, with b left true.
			search: for (Collection<AreaPoiScheduleWrapper> ws : map.get(o).values()) {
				for (AreaPoiScheduleWrapper w : ws) {
					if (b = w.isOrderReady()) {
						break search;
					}
				}
			}
			return b;
		}).collect(Collectors.toList());

		// The selection is cleared before new lists are set, so no area chosen earlier survives a
		// week change.
		clearSelection();
		areaNumberSelector.setValues(filtered);
		areaNameSelector.setValues(filtered);
	}

	/**
	 * The lists are loaded for the date before showing. setVisible blocks until this modal dialog
	 * is hidden, so the returned flag reflects how this showing ended.
	 */
	public boolean showDialog(Date date) {
		fireChange(date);
		super.center();
		super.setVisible(true);
		return changed;
	}

}
