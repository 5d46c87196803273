/*
 * Lets the user narrow an area schedule bucket to chosen areas or deliverers, then reports whether
 * the search was confirmed. The constructor registers a filter on the bucket that reads the
 * dialog's selectedDeliverers field and the caller's selectedAreas collection. The bucket's
 * filtering therefore follows whatever close last stored there. Four list selectors are built, and
 * the focus listener keeps at most one of them enabled; close reads only that one. showDialog
 * reloads the area lists for a date and blocks until OK or Cancel hides the modal dialog.
 */
package de.alrevio.peppergis.planning.schedule;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.FilteredListSelectorPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.planning.util.EmptyMissionFilter;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.area.AreaResourceWrapperBucket;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapperBucket;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.apache.commons.collections.CollectionUtils;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;

public class AreaScheduleSearchingDialog extends CommonDialog {

	private static final long serialVersionUID = 368587350447969103L;
	private AreaScheduleWrapperBucket scheduleBucket;
	private AreaResourceWrapperBucket resourceBucket;
	/**
	 * Passed in by the caller and never replaced: close and clearSelection clear and refill it in
	 * place, so the caller and the bucket filter see the result without a return value.
	 */
	private Collection<AreaObjectModel> selectedAreas = null;
	/**
	 * Null means no deliverer restriction; close never stores an empty set but turns it into null
	 * instead.
	 */
	private Collection<AreaDelivererModel> selectedDeliverers = null;
	private FilteredListSelectorPane<AreaObjectModel> areaNumberSelector;
	private FilteredListSelectorPane<AreaObjectModel> areaNameSelector;
	private FilteredListSelectorPane<AreaResourceWrapper> delivererNumberSelector;
	private FilteredListSelectorPane<AreaResourceWrapper> delivererNameSelector;
	/**
	 * Set to true by OK and to false by Cancel, and returned by showDialog.
	 */
	private boolean changed = false;
	private TemporaryAreaObjectParcelRelationManager parcelRelationManager;
	/**
	 * Reference day: the area lists keep only areas with parcels on it, and the filter compares
	 * each schedule's week against it.
	 */
	private Date date;

	public AreaScheduleSearchingDialog(final AreaScheduleWrapperBucket aScheduleBucket, final AreaResourceWrapperBucket aResourceBucket,
			final DayPane dayPane, final Collection<AreaObjectModel> selectedAreas, final Component parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"), Dialog.ModalityType.APPLICATION_MODAL);
		this.scheduleBucket = aScheduleBucket;
		this.resourceBucket = aResourceBucket;
		this.selectedAreas = selectedAreas;
		this.parcelRelationManager = new TemporaryAreaObjectParcelRelationManager(aScheduleBucket.getModelEnviroment());
		this.date = dayPane.getDate();

		// With no deliverer chosen every schedule passes; otherwise a schedule passes only if it
		// lies in the same week as date and its deliverer is among selectedDeliverers. Areas are
		// not checked here; they only enter isActive.
		aScheduleBucket.getFilters().add(new EmptyMissionFilter<AreaScheduleWrapper, AreaObjectModel>() {
			@Override
			public boolean inFilter(final AreaScheduleWrapper s, final AreaObjectModel t) {
				if (AreaScheduleSearchingDialog.this.selectedDeliverers == null) {
					return true;
				} else {
					if (TimeUtil.isSamedWeek(AreaScheduleSearchingDialog.this.date, s.getDate())
							&& CollectionUtils.containsAny(AreaScheduleSearchingDialog.this.selectedDeliverers,
									AreaScheduleSearchingDialog.this.getDeliverers(s))) {
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean isActive() {
				boolean b = super.isActive();
				// selectedAreas here is the captured constructor argument, the same object as the
				// field. The filter is active only when the base says so and at least one area or
				// deliverer is chosen; after clearSelection both are empty and this yields false.
				b &= selectedAreas != null && !selectedAreas.isEmpty() ? true
						: AreaScheduleSearchingDialog.this.selectedDeliverers != null && !AreaScheduleSearchingDialog.this.selectedDeliverers.isEmpty();
				return b;
			}

		});

		// When the bucket's contents change, any selection is dropped and both area selectors get
		// all of the bucket's areas, without the parcel check that getAreas applies.
		aScheduleBucket.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(final ValueChangeEvent e) {
				AreaScheduleSearchingDialog.this.clearSelection();
				final List<AreaObjectModel> areaObjects = AreaScheduleSearchingDialog.this.scheduleBucket.getTs();
				AreaScheduleSearchingDialog.this.areaNumberSelector.setValues(areaObjects);
				AreaScheduleSearchingDialog.this.areaNameSelector.setValues(areaObjects);
			}
		});

		super.buildLayout();
		super.pack();

	}

	@Override
	protected Component getMainComponent() {
		final List<AreaObjectModel> areaObjects = this.getAreas(this.date);
		// Only the selector whose text field gained focus stays enabled
		final FocusListener focusListener = new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent e) {
				AreaScheduleSearchingDialog.this.areaNumberSelector.setEnabled(false);
				AreaScheduleSearchingDialog.this.areaNameSelector.setEnabled(false);
				AreaScheduleSearchingDialog.this.delivererNumberSelector.setEnabled(false);
				AreaScheduleSearchingDialog.this.delivererNameSelector.setEnabled(false);
				// The event source is the text field inside a selector, and its parent is
				// re-enabled; this enabled flag is what close uses to decide which selector to
				// read.
				final JTextField source = (JTextField) e.getSource();
				source.getParent().setEnabled(true);
			};
		};
		final JPanel pane = new JPanel(new SpringLayout());
		final int visibleRowCount = 4;
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut")));
		// The shortcut selector is the only one not disabled at start, so a dialog the user has
		// not touched searches by area shortcut.
		this.areaNumberSelector = new FilteredListSelectorPane<AreaObjectModel>(areaObjects, false, visibleRowCount) {
			private static final long serialVersionUID = 637911061135881303L;

			@Override
			protected String getString(final AreaObjectModel t) {
				return StringUtil.getNotNull(t == null ? null : t.getShortcut());
			}
		};
		this.areaNumberSelector.addFocusListener(focusListener);
		pane.add(this.areaNumberSelector);

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.name")));
		this.areaNameSelector = new FilteredListSelectorPane<AreaObjectModel>(areaObjects, false, visibleRowCount) {
			private static final long serialVersionUID = 6034778847216814352L;

			@Override
			protected String getString(final AreaObjectModel t) {
				return StringUtil.getNotNull(t == null ? null : t.getDisplayname());
			}
		};
		this.areaNameSelector.addFocusListener(focusListener);
		this.areaNameSelector.setEnabled(false);
		pane.add(this.areaNameSelector);

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.personNumber")));
		// Both deliverer selectors list every resource of the resource bucket, with no date check.
		this.delivererNumberSelector = new FilteredListSelectorPane<AreaResourceWrapper>(this.resourceBucket.getTs(), false, visibleRowCount) {
			private static final long serialVersionUID = -6253629417219716696L;

			@Override
			protected String getString(final AreaResourceWrapper t) {
				return StringUtil.getNotNull(t == null ? null : t.getResource().getDelivererNumber());
			}

		};
		this.delivererNumberSelector.addFocusListener(focusListener);
		this.delivererNumberSelector.setEnabled(false);
		pane.add(this.delivererNumberSelector);

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.personName")));
		this.delivererNameSelector = new FilteredListSelectorPane<AreaResourceWrapper>(this.resourceBucket.getTs(), false, visibleRowCount) {
			private static final long serialVersionUID = -8949226568594425515L;

			@Override
			protected String getString(final AreaResourceWrapper t) {
				return StringUtil.getNotNull(t == null ? null : DelivererModelUtil.getName(t.getResource()));
			}

		};
		this.delivererNameSelector.addFocusListener(focusListener);
		this.delivererNameSelector.setEnabled(false);
		pane.add(this.delivererNameSelector);

		// Equal heights keep the rows uniform in the following 4-row, 2-column grid, which matches
		// the four label/selector pairs added above.
		HeightUnifier.unifyHeight(this.areaNumberSelector, this.areaNameSelector, this.delivererNumberSelector, this.delivererNameSelector);

		// Use the special makeCompactGrid method.
		SpringUtilities.makeCompactGrid(pane, 4, 2, //rows, cols
				5, 5, //initX, initY
				5, 5);//xPad, yPad

		return pane;
	}

	// Keeps only the areas that have parcels on the given date
	private List<AreaObjectModel> getAreas(final Date date) {
		// The relation manager has to be set to the date before it is asked about parcels, or the
		// flags below would refer to another day.
		try {
			this.parcelRelationManager.setDate(date);
		} catch (final BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException ex) {
			new RuntimeException(ex);
		}
		final List<AreaObjectModel> filtered = new ArrayList<>();
		final List<AreaObjectModel> as = this.scheduleBucket.getTs();
		// One flag per area in list order; i walks the array in step with the loop, e.g. areas [A,
		// B, C] with flags [true, false, true] give [A, C].
		boolean[] b = this.parcelRelationManager.hasAreaParcelsForDate(as);
		int i = 0;
		for (final AreaObjectModel a : as) {
			if (b[i++]) {
				filtered.add(a);
			}
		}
		return filtered;
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = 4059551205186380197L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// changed is set and the dialog hidden only when close accepts; otherwise it stays
				// open.
				if (AreaScheduleSearchingDialog.this.close()) {
					AreaScheduleSearchingDialog.this.changed = true;
					AreaScheduleSearchingDialog.this.setVisible(false);
				}
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = 2996248024984937212L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Cancel hides without calling close, so the fields keep the values of the last
				// accepted search.
				AreaScheduleSearchingDialog.this.changed = false;
				AreaScheduleSearchingDialog.this.setVisible(false);
			}
		};
	}

	@Override
	protected boolean close() {
		Set<AreaObjectModel> areas = null;
		// Only an enabled selector counts, and at most one is enabled, so either the area or the
		// deliverer part is filled. With no area selector enabled the areas become empty.
		if (this.areaNumberSelector.isEnabled()) {
			areas = new HashSet<>(this.areaNumberSelector.getSelectedValues(false));
		} else if (this.areaNameSelector.isEnabled()) {
			areas = new HashSet<>(this.areaNameSelector.getSelectedValues(false));
		} else {
			areas = Collections.emptySet();
		}
		// Null entries from the selector are dropped before copying into the caller's collection.
		areas.remove(null);
		this.selectedAreas.clear();
		this.selectedAreas.addAll(areas);
		Set<AreaDelivererModel> deliverers = null;
		if (this.delivererNumberSelector.isEnabled()) {
			deliverers = this.convertToDeliverers(this.delivererNumberSelector.getSelectedValues(false));
		} else if (this.delivererNameSelector.isEnabled()) {
			deliverers = this.convertToDeliverers(this.delivererNameSelector.getSelectedValues(false));
		}
		// E.g. selected wrappers whose resources are D1 and null give {D1, null}, then {D1}. An
		// empty result becomes null, which makes inFilter pass every schedule.
		if (deliverers != null) {
			deliverers.remove(null);
			deliverers = deliverers.isEmpty() ? null : deliverers;
		}
		this.selectedDeliverers = deliverers;

		// The base result decides whether OK goes on to hide the dialog.
		return super.close();
	}

	@Override
	protected Action[] getAdditionalActions() {
		// Clear
		final Action clear = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
			private static final long serialVersionUID = 2996248024984937212L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				AreaScheduleSearchingDialog.this.clearSelection();
			}
		};

		return new Action[] { clear };
	}

	/**
	 * Leaves every selector disabled and both criteria empty, so isActive turns false; a later OK
	 * stores no areas and no deliverers until the user focuses a selector.
	 */
	private void clearSelection() {
		this.areaNumberSelector.clearSelection();
		this.areaNumberSelector.setEnabled(false);
		this.areaNameSelector.clearSelection();
		this.areaNameSelector.setEnabled(false);
		this.delivererNumberSelector.clearSelection();
		this.delivererNumberSelector.setEnabled(false);
		this.delivererNameSelector.clearSelection();
		this.delivererNameSelector.setEnabled(false);
		this.selectedAreas.clear();
		this.selectedDeliverers = null;
	}

	/**
	 * Maps each wrapper to its resource; the HashSet merges wrappers that share one deliverer.
	 */
	private Set<AreaDelivererModel> convertToDeliverers(final Collection<AreaResourceWrapper> wrappers) {
		final Set<AreaDelivererModel> set = new HashSet<>();
		CollectionUtil.transform(wrappers, set, new Transformer<AreaResourceWrapper, AreaDelivererModel>() {
			@Override
			public AreaDelivererModel transform(final AreaResourceWrapper t) {
				return t.getResource();
			}
		});
		return set;
	}

	/**
	 * Yields zero or one deliverer. A schedule without one gives an empty set, which containsAny
	 * never matches, so it fails the filter whenever deliverers are selected.
	 */
	private Collection<AreaDelivererModel> getDeliverers(final AreaScheduleWrapper s) {
		final Collection<AreaDelivererModel> deliverers = new HashSet<>();
		if (s.getSchedule() != null && s.getSchedule().getDeliverer() != null) {
			deliverers.add(s.getSchedule().getDeliverer());
		}
		return deliverers;
	}

	/**
	 * Recomputes the parcel-based area lists for the new date, then blocks in setVisible because
	 * the dialog is application-modal; returns once OK or Cancel hides it.
	 */
	public boolean showDialog(final Date date) {
		this.date = date;
		final Collection<AreaObjectModel> as = this.getAreas(date);
		this.areaNumberSelector.setValues(as);
		this.areaNameSelector.setValues(as);
		super.center();
		super.setVisible(true);
		return this.changed;
	}

}
