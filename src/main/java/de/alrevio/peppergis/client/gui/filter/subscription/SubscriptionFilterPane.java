/*
 * Swing panel section for editing the subscription-specific part of a filter: subscription number,
 * an optional set of areas, weekday flags, delivery type and an optional start and end date.
 * getSpecialParameterComponent creates every widget, so the other methods, which dereference these
 * fields, need it to have run first. setSpecialFilterValues copies a filter model into the
 * widgets, setSpecialEnabled recomputes which controls are usable, and adaptSpecialValuesToModel
 * writes the widget state back into the model. The area relations live in a working collection
 * shared by the loader, the area selection dialog and the write-back, so the model only changes
 * when adaptSpecialValuesToModel runs.
 */
package de.alrevio.peppergis.client.gui.filter.subscription;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.area.MultiAreaObjectSelectionDialog;
import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.filter.AbstractFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterAreaRelationModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SubscriptionFilterPane
		extends
		AbstractFilterPane<SubscriptionFilterModel, SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = 7753054945437663853L;

	private JTextField subscriptionNumber;
	private JCheckBox subscriptionFilterAreaRelationEnabled;
	/**
	 * Working copy of the area relations being edited. It is replaced by setSpecialFilterValues
	 * and by the dialog's OK callback, and is only written to the model in
	 * adaptSpecialValuesToModel. Code only adds to lists it has just created, so the immutable
	 * empty collections used here and on reset are never modified.
	 */
	private Collection<SubscriptionFilterAreaRelationModel> subscriptionFilterAreaRelationModels = Collections.emptySet();
	/**
	 * Kept as a field so setSpecialEnabled can toggle the area button through its action.
	 */
	private AreaSelectionAction areaSelectionAction;

	/**
	 * Acts as a tri-state switch. When unticked, every weekday is stored as null; on load it is
	 * ticked if any weekday value in the model is non-null.
	 */
	private JCheckBox considerWeekday;
	private JCheckBox monday;
	private JCheckBox tuesday;
	private JCheckBox wednesday;
	private JCheckBox thursday;
	private JCheckBox friday;
	private JCheckBox saturday;
	private JCheckBox sunday;

	private EnumComboBox<SubscriptionDeliveryType> subscriptionDeliveryType;
	
	private JCheckBox startDateActive;
	private JCheckBox endDateActive;
	private CalendarDatePicker startDate;
	private CalendarDatePicker endDate;

	public SubscriptionFilterPane(final Window parent, final ModelEnviroment modelEnviroment) {
		super(parent, modelEnviroment);
	}

	@Override
	protected void adaptSpecialValuesToModel(final ModelObjectFilter<SubscriptionFilterModel> modelObjectFilter) {
		// Area relations are synced in a fixed order: each pending relation is first pointed at
		// this filter. Then relations the model still holds but the working collection lacks are
		// deleted. Only after that is the model's list cleared and refilled. The deletion loop
		// must run before the clear, because it reads the model's old list.
		final SubscriptionFilterModel subscriptionFilterModel = modelObjectFilter.getAttachedObject();

		subscriptionFilterModel.setSubscriptionNumber(subscriptionNumber.getText());
		subscriptionFilterModel.setSubscriptionFilterAreaEnabled(subscriptionFilterAreaRelationEnabled.isSelected());

		for (final SubscriptionFilterAreaRelationModel subscriptionFilterAreaRelationModel : subscriptionFilterAreaRelationModels) {
			subscriptionFilterAreaRelationModel.setSubscriptionFilter(subscriptionFilterModel);
		}

		// Die Filterbeziehungen, die nicht mehr auftreten, müssen wirklich
		// gelöscht werden
		for (final SubscriptionFilterAreaRelationModel subscriptionFilterAreaRelationModel : subscriptionFilterModel
				.iterableSubscriptionFilterAreaRelation()) {
			if (!subscriptionFilterAreaRelationModels.contains(subscriptionFilterAreaRelationModel)) {
				subscriptionFilterAreaRelationModel.delete();
			}
		}

		subscriptionFilterModel.clearSubscriptionFilterAreaRelation();
		for (final SubscriptionFilterAreaRelationModel subscriptionFilterAreaRelationModel : subscriptionFilterAreaRelationModels) {
			subscriptionFilterModel.addASubscriptionFilterAreaRelation(subscriptionFilterAreaRelationModel);
		}

		// Unticked means every day is null, whatever the boxes show. For example, with the switch
		// ticked and only Monday checked, Monday is stored as true and the other six days as
		// false.
		final boolean weekday = considerWeekday.isSelected();
		subscriptionFilterModel.setMonday(weekday ? monday.isSelected() : null);
		subscriptionFilterModel.setTuesday(weekday ? tuesday.isSelected() : null);
		subscriptionFilterModel.setWednesday(weekday ? wednesday.isSelected() : null);
		subscriptionFilterModel.setThursday(weekday ? thursday.isSelected() : null);
		subscriptionFilterModel.setFriday(weekday ? friday.isSelected() : null);
		subscriptionFilterModel.setSaturday(weekday ? saturday.isSelected() : null);
		subscriptionFilterModel.setSunday(weekday ? sunday.isSelected() : null);
		
		final SubscriptionDeliveryType selectedValue = subscriptionDeliveryType.getSelectedValue();
		subscriptionFilterModel.setDeliveryType(selectedValue);
		
		// A date is stored only when its checkbox is ticked. Otherwise null is stored and the
		// picker's value, often just the current time, is ignored.
		subscriptionFilterModel.setStartDate(startDateActive.isSelected() ? startDate.getValue() : null);
		subscriptionFilterModel.setEndDate(endDateActive.isSelected() ? endDate.getValue() : null);
	}

	@Override
	protected AbstractAttributeFilterPane<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> createAttributeFilterPane() {
		// The attribute sub-pane is given every subscription attribute value descriptor, fetched
		// through the environment's caller chain each time this method runs.
		final SubscriptionAttributeFilterPane subscriptionAttributeFilterPane = new SubscriptionAttributeFilterPane(
				getParentWindow(),
				getModelEnviroment().getAllCaller().getSubscriptionCaller().getAllSubscriptionAttributeValueDescriptors());
		return subscriptionAttributeFilterPane;
	}

	@Override
	protected Component getSpecialParameterComponent() {
		// The outer SpringLayout grid is laid out as 5 rows of label plus editor. The
		// makeCompactGrid call at the end relies on exactly ten components being added in that
		// order.
		final JPanel panel = new JPanel(new SpringLayout());

		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.subscription.subscriptionNumber")));
		subscriptionNumber = new JTextField(30);
		panel.add(subscriptionNumber);

		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas")));
		// Putting the inner panel at BorderLayout.WEST keeps the checkbox and button at preferred
		// size on the left instead of stretched across the cell; the later wrapper panels do the
		// same.
		JPanel bPanel = new JPanel(new BorderLayout());
		JPanel sPanel = new JPanel(new SpringLayout());
		subscriptionFilterAreaRelationEnabled = new JCheckBox();
		// Ticking or unticking re-runs setSpecialEnabled, so the area button follows the checkbox.
		subscriptionFilterAreaRelationEnabled.addActionListener(new SubscriptionFilterAreaRelationActionListener());
		sPanel.add(subscriptionFilterAreaRelationEnabled);
		final JButton button = new JButton(areaSelectionAction = new AreaSelectionAction());
		sPanel.add(button);
		SpringUtilities.makeCompactGrid(sPanel, 1, 2, 2, 2, 2, 2);
		bPanel.add(sPanel, BorderLayout.WEST);
		panel.add(bPanel);

		JPanel wPanel = new JPanel(new SpringLayout());
		considerWeekday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.consider.weekday"));
		// This only changes whether the day boxes can be used. Their ticks are kept, and
		// adaptSpecialValuesToModel ignores them while the switch is off.
		considerWeekday.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final boolean b = considerWeekday.isSelected();
				monday.setEnabled(b);
				tuesday.setEnabled(b);
				wednesday.setEnabled(b);
				thursday.setEnabled(b);
				friday.setEnabled(b);
				saturday.setEnabled(b);
				sunday.setEnabled(b);
			}
		});
		wPanel.add(considerWeekday);
		// sPanel is reused for a fresh wrapper; the earlier panel is already added to bPanel.
		sPanel = new JPanel(new BorderLayout());
		JPanel wePanel = new JPanel(new FlowLayout());
		monday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.monday.short"));
		wePanel.add(monday);
		tuesday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.tuesday.short"));
		wePanel.add(tuesday);
		wednesday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.wednesday.short"));
		wePanel.add(wednesday);
		thursday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.thursday.short"));
		wePanel.add(thursday);
		friday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.friday.short"));
		wePanel.add(friday);
		saturday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.saturday.short"));
		wePanel.add(saturday);
		sunday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.sunday.short"));
		wePanel.add(sunday);
		sPanel.add(wePanel, BorderLayout.WEST);
		wPanel.add(sPanel);
		// This grid has two rows and one column: the switch sits above the row of day boxes.
		SpringUtilities.makeCompactGrid(wPanel, 2, 1, 2, 2, 2, 2);
		// An empty label fills the label column, because the switch checkbox carries its own
		// caption.
		panel.add(new JLabel());
		panel.add(wPanel);

		// The message key for this label is the enum's fully qualified class name.
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(SubscriptionDeliveryType.class.getName())));
		subscriptionDeliveryType = new EnumComboBox<SubscriptionDeliveryType>(SubscriptionDeliveryType.class, true);
		sPanel = new JPanel(new BorderLayout());
		sPanel.add(subscriptionDeliveryType, BorderLayout.WEST);
		panel.add(sPanel);
		
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.validationTime")));
		sPanel = new JPanel(new BorderLayout());
		final JPanel fPanel = new JPanel(new FlowLayout());
		JPanel datePanel = new JPanel(new BorderLayout());
		startDateActive = new JCheckBox();
		datePanel.add(startDateActive, BorderLayout.WEST);
		// Both pickers start disabled and become usable only when their checkbox is ticked, or
		// when a loaded filter has a date.
		startDate = new CalendarDatePicker();
		startDate.setEnabled(false);
		datePanel.add(startDate, BorderLayout.CENTER);
		fPanel.add(datePanel);
		datePanel = new JPanel(new BorderLayout());
		endDateActive = new JCheckBox();
		datePanel.add(endDateActive, BorderLayout.WEST);
		endDate = new CalendarDatePicker();
		endDate.setEnabled(false);
		datePanel.add(endDate, BorderLayout.CENTER);
		fPanel.add(datePanel);
		sPanel.add(fPanel, BorderLayout.WEST);
		panel.add(sPanel);
		
		// Each checkbox enables only its own picker. The other enablement rules are applied by
		// setSpecialEnabled.
		startDateActive.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(final ActionEvent e) {
				SubscriptionFilterPane.this.startDate.setEnabled(startDateActive.isSelected());
			}
		});

		endDateActive.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(final ActionEvent e) {
				SubscriptionFilterPane.this.endDate.setEnabled(endDateActive.isSelected());
			}
		});
		
		// Any change to either date calls check, which keeps the end date from being earlier than
		// the start date. This also runs while the date checkboxes are unticked, but moves nothing
		// while the start date is inactive.
		startDate.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(final ChangeEvent e) {
				check();
				
			}
		});

		endDate.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(final ChangeEvent e) {
				check();
				
			}
		});

		
		
		// Lays out the outer panel as 5 rows and 2 columns, which matches the five label and
		// editor pairs added above.
		SpringUtilities.makeCompactGrid(panel, 5, 2, 5, 2, 2, 2);

		return panel;
	}

	@Override
	protected void setSpecialEnabled(final boolean enabled) {
		subscriptionNumber.setEditable(enabled);
		subscriptionFilterAreaRelationEnabled.setEnabled(enabled);
		// Disabling the action also disables the button built from it, because Swing binds a
		// button's enabled state to its action.
		areaSelectionAction.setEnabled(enabled && subscriptionFilterAreaRelationEnabled.isSelected());
		considerWeekday.setEnabled(enabled);
		final boolean weekdayEnabled = considerWeekday.isSelected();
		monday.setEnabled(enabled && weekdayEnabled);
		tuesday.setEnabled(enabled && weekdayEnabled);
		wednesday.setEnabled(enabled && weekdayEnabled);
		thursday.setEnabled(enabled && weekdayEnabled);
		friday.setEnabled(enabled && weekdayEnabled);
		saturday.setEnabled(enabled && weekdayEnabled);
		sunday.setEnabled(enabled && weekdayEnabled);
		
		subscriptionDeliveryType.setEnabled(enabled);
		
		startDateActive.setEnabled(enabled);
		startDate.setEnabled(enabled && startDateActive.isSelected());
		endDateActive.setEnabled(enabled);
		endDate.setEnabled(enabled && endDateActive.isSelected());
	}

	@Override
	protected void setSpecialFilterValues(final ModelObjectFilter<SubscriptionFilterModel> modelObjectFilter) {
		// One Date is shared by both pickers on reset, so they hold equal values and check() has
		// no reason to move the end date.
		final Date now = new Date();
		// A null filter resets every control to its default: nothing ticked, no areas, the first
		// delivery entry and both dates set to now but inactive.
		if (modelObjectFilter == null) {
			subscriptionNumber.setText("");
			subscriptionFilterAreaRelationEnabled.setSelected(false);
			subscriptionFilterAreaRelationModels = Collections.emptyList();
			considerWeekday.setSelected(false);
			monday.setSelected(false);
			tuesday.setSelected(false);
			wednesday.setSelected(false);
			thursday.setSelected(false);
			friday.setSelected(false);
			saturday.setSelected(false);
			sunday.setSelected(false);
			subscriptionDeliveryType.setSelectedIndex(0);
			startDateActive.setSelected(false);
			startDate.setEnabled(false);
			startDate.setValue(now);
			endDateActive.setSelected(false);
			endDate.setEnabled(false);
			endDate.setValue(now);
		} else {
			final SubscriptionFilterModel subscriptionFilterModel = modelObjectFilter.getAttachedObject();
			final String subscriptionNumber = subscriptionFilterModel.getSubscriptionNumber();
			// Boolean values that are null in the model are shown as unticked, and a null number
			// is shown as an empty field.
			this.subscriptionNumber.setText(subscriptionNumber == null ? "" : subscriptionNumber);
			final Boolean subscriptionFilterAreaEnabled = subscriptionFilterModel.getSubscriptionFilterAreaEnabled();
			subscriptionFilterAreaRelationEnabled.setSelected(subscriptionFilterAreaEnabled != null
					&& subscriptionFilterAreaEnabled);
			// References are copied into a new list, so replacing the working collection from the
			// dialog never alters the model's own collection.
			subscriptionFilterAreaRelationModels = new ArrayList<SubscriptionFilterAreaRelationModel>(
					subscriptionFilterModel.countSubscriptionFilterAreaRelation());
			for (final SubscriptionFilterAreaRelationModel subscriptionFilterAreaRelationModel : subscriptionFilterModel
					.iterableSubscriptionFilterAreaRelation()) {
				subscriptionFilterAreaRelationModels.add(subscriptionFilterAreaRelationModel);
			}
			// consider becomes true if any weekday is non-null. For example, a model holding only
			// Friday = false ticks the switch while leaving all seven boxes unticked.
			boolean consider = false;
			Boolean b = subscriptionFilterModel.getMonday();
			monday.setSelected(b != null && b);
			consider |= b != null;
			b = subscriptionFilterModel.getTuesday();
			tuesday.setSelected(b != null && b);
			consider |= b != null;
			b = subscriptionFilterModel.getWednesday();
			wednesday.setSelected(b != null && b);
			consider |= b != null;
			b = subscriptionFilterModel.getThursday();
			thursday.setSelected(b != null && b);
			consider |= b != null;
			b = subscriptionFilterModel.getFriday();
			friday.setSelected(b != null && b);
			consider |= b != null;
			b = subscriptionFilterModel.getSaturday();
			saturday.setSelected(b != null && b);
			consider |= b != null;
			b = subscriptionFilterModel.getSunday();
			sunday.setSelected(b != null && b);
			consider |= b != null;
			// As with the area checkbox, this fires no ActionEvent, so enabling the day boxes is
			// left to setSpecialEnabled.
			considerWeekday.setSelected(consider);
			subscriptionDeliveryType.setSelectedValue(subscriptionFilterModel.getDeliveryType());
			
			// This local variable shadows the field, which is why the picker is reached through
			// this.startDate.
			final Date startDate = subscriptionFilterModel.getStartDate();
			// A missing date leaves its checkbox unticked and parks the picker on now. A present
			// date ticks the checkbox and shows that date.
			if (startDate == null) {
				startDateActive.setSelected(false);
				this.startDate.setEnabled(false);
				this.startDate.setValue(now);
			} else {
				startDateActive.setSelected(true);
				this.startDate.setEnabled(true);
				this.startDate.setValue(startDate);
			}

			final Date endDate = subscriptionFilterModel.getEndDate();
			if (endDate == null) {
				endDateActive.setSelected(false);
				this.endDate.setEnabled(false);
				this.endDate.setValue(now);
			} else {
				endDateActive.setSelected(true);
				this.endDate.setEnabled(true);
				this.endDate.setValue(endDate);
			}
		}
	}
	
	/**
	 * Example: with the start ticked at 10 March and the end at 5 March, the end is set to 10
	 * March. If setting it raises another change, the next check finds the dates equal and stops,
	 * so the calls cannot loop.
	 */
	private void check() {
		final Date d1 = startDate.getValue();
		final Date d2 = endDate.getValue();
		
		if (startDateActive.isSelected() && d1.after(d2)) {
			endDate.setValue(d1);
		}
	}

	/**
	 * Recomputes all enablement from the pane's current enabled state, which covers the area
	 * button after the checkbox is toggled.
	 */
	private class SubscriptionFilterAreaRelationActionListener implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent e) {
			setSpecialEnabled(isEnabled());
		}
	}

	/**
	 * Opens the area selection dialog with the current relations' areas preselected. OK replaces
	 * the working collection, and cancel leaves it unchanged.
	 */
	private class AreaSelectionAction extends AbstractAction {

		private static final long serialVersionUID = 702941251827464621L;

		private AreaSelectionAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaSelection"));
		}

		@Override
		public void actionPerformed(final ActionEvent e) {

			final MultiAreaObjectSelectionDialog multiAreaObjectSelectionDialog = new MultiAreaObjectSelectionDialog(
					getParentWindow(), getModelEnviroment(), new MultiAreaObjectSelectionDialog.CallBack() {

						@Override
						public void doOnOk(
								final MultiAreaObjectSelectionDialog multiAreaObjectSelectionDialog) {
							final Collection<AreaObjectModel> areaObjectModels = multiAreaObjectSelectionDialog
									.getSelectedAreaObjects();
							// Every selected area gets a newly created relation object, including
							// areas that were already related. The filter link is set later, in
							// adaptSpecialValuesToModel.
							subscriptionFilterAreaRelationModels = new ArrayList<SubscriptionFilterAreaRelationModel>(
									areaObjectModels.size());
							for (final AreaObjectModel areaObjectModel : areaObjectModels) {
								final SubscriptionFilterAreaRelationModel subscriptionFilterAreaRelationModel = new SubscriptionFilterAreaRelationModelImpl();
								subscriptionFilterAreaRelationModel.setAreaObject(areaObjectModel);
								subscriptionFilterAreaRelationModels.add(subscriptionFilterAreaRelationModel);
							}

						}

						@Override
						public void doOnCancel(
								final MultiAreaObjectSelectionDialog multiAreaObjectSelectionDialog) {
						}
					}, DateProvider.NOW_DATE_PROVIDER);

			// The preselection is built from the working collection as it stands before the dialog
			// opens, so earlier unsaved choices are shown again.
			final List<AreaObjectModel> list = new ArrayList<AreaObjectModel>(
					subscriptionFilterAreaRelationModels.size());
			for (final SubscriptionFilterAreaRelationModel subscriptionFilterAreaRelationModel : subscriptionFilterAreaRelationModels) {
				list.add(subscriptionFilterAreaRelationModel.getAreaObject());
			}
			multiAreaObjectSelectionDialog.setSelectedAreaObjects(list);

			multiAreaObjectSelectionDialog.pack();
			// The dialog is packed first so it has a natural size, then resized against the screen
			// and its parent before it is shown.
			SwingUtils.resizeToMaxScreenAndFindParent(multiAreaObjectSelectionDialog);
			multiAreaObjectSelectionDialog.setVisible(true);
		}
	}

}
