package de.alrevio.peppergis.planning.action;

import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.wage.AppearanceCalendarSelectionDialog;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourResultDto.AreaDescriptor;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourType;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.AbstractSwingWorkAction;
import de.alrevio.util.swing.blocking.BusyDialog;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Creates the delivery tours of the context layer for a chosen day. The day is picked in a
 * calendar that offers only days on which an area of the layer has a delivery round. Where the
 * layer has the service provider object attribute, the tours can be limited to one object; the
 * subclass supplies the button that turns this on (type B) and lays it out. Areas without an area
 * deliverer are reported first and the user decides whether to go on; the creation runs on the
 * server and its result is shown as a report.
 */
public abstract class AbstractCreateDeliveryToursAction<B extends AbstractButton> extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private static final String OBJECT_DESCRIPTOR_KEY = "AREA_DELIVERER_SERVICE_PROVIDER_OBJECT";

	private Component parent;

	private ModelEnviroment modelEnviroment;

	/**
	 * Looked up once per action; an empty holder means the layer has no object descriptor.
	 */
	private Holder<AreaAttributeValueDescriptorModel> objectDescriptor;

	public AbstractCreateDeliveryToursAction(String name, Component parent, ModelEnviroment modelEnviroment) {
		super(name);
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Pending edits must be stored before the tours are created.
		if (modelEnviroment.getUndoManager().hasCurrentTransactionChanges() || modelEnviroment.getUndoManager().canUndo()) {
			int answer = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pendingChangesNecessaryToProceed"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (answer != JOptionPane.YES_OPTION) {
				return;
			}
			try {
				modelEnviroment.getUndoManager().storeTransactions();
			} catch (ValidateException ex) {
				throw new RuntimeException(ex);
			}
		}

		final AreaLayerModel areaLayer = getAreaLayer();
		final Date now = new Date();
		// All three are null when the layer offers no objects.
		final Tripel<B, JComboBox<AreaStaticChoiceAttributeValueModel>, Component> objectBox = createObjectBox();
		final Map<Tripel<Integer, Integer, Integer>, Boolean> validCache = new HashMap<>();

		AppearanceCalendarSelectionDialog dialog = new AppearanceCalendarSelectionDialog(now, (String) getValue(NAME), parent,
				Dialog.ModalityType.APPLICATION_MODAL, now, null) {

			private static final long serialVersionUID = 1L;

			@Override
			protected boolean isValid(Date date) {
				Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(date);
				Boolean valid = validCache.get(key);
				if (valid == null) {
					valid = false;
					if (super.isValid(date)) {
						for (AreaObjectModel area : areaLayer.iterableAreaObjects()) {
							if (AreaObjectModelUtil.hasDeliveryRound(area, date)) {
								valid = true;
								break;
							}
						}
					}
					validCache.put(key, valid);
				}
				return valid;
			}

			@Override
			protected Component getMainComponent() {
				Component main = super.getMainComponent();
				addDateSelectionListener(new CalendarGui.DateSelectionListener() {

					@Override
					public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
						refreshObjects(getCurrentDay(), objectBox);
					}
				});
				return expandMainComponent(main, objectBox.getElement3());
			}

			@Override
			protected Action getOkAction() {
				return new AbstractSwingWorkAction<Void, CreateDeliveryTourResultDto>(
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok"), parent, true, false) {

					private static final long serialVersionUID = 1L;

					@Override
					protected CreateDeliveryTourResultDto actionPerformedInternal(ActionEvent e, Void t, BusyDialog busyDialog) {
						dispose();
						AreaStaticChoiceAttributeValueModel object = null;
						// The object is used only while its button is selected.
						if (objectBox.getElement1() != null && objectBox.getElement1().isSelected()) {
							object = (AreaStaticChoiceAttributeValueModel) objectBox.getElement2().getSelectedItem();
						}
						return createDeliveryTours(areaLayer, getCurrentDay(), object);
					}

					@Override
					protected void doAfter(ActionEvent e, CreateDeliveryTourResultDto result) {
						showReport(result);
						refreshView();
					}
				};
			}
		};
		refreshObjects(now, objectBox);
		dialog.setVisible(true);
	}

	/**
	 * Asks first when areas of the layer have no area deliverer on the day; null when the user
	 * stops there or cancels the creation.
	 */
	private CreateDeliveryTourResultDto createDeliveryTours(final AreaLayerModel areaLayer, final Date date,
			final AreaStaticChoiceAttributeValueModel object) {
		final AsynchronousCaller caller = modelEnviroment.getAllCaller().getAsynchronousCaller();
		Tupel<SortedSet<AreaDescriptor>, Set<Long>> withoutDeliverer = runAsynchronous(new AsynchronousJob<Tupel<SortedSet<AreaDescriptor>, Set<Long>>>() {

			@Override
			public String start() {
				return caller.getAreasForDeliveryToursWithNoAreaDeliverer(areaLayer, date, object);
			}

			@Override
			public AsynchronousDto<Tupel<SortedSet<AreaDescriptor>, Set<Long>>> result(String token) {
				return caller.getAreasForDeliveryToursWithNoAreaDelivererResult(token);
			}
		});
		if (withoutDeliverer == null) {
			return null;
		}
		if (withoutDeliverer.getElement1() != null && !withoutDeliverer.getElement1().isEmpty()) {
			StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.tour.action.createDeliveryTours.areaWithNoAreaDelivererFound")).append('\n');
			appendAreas(sb, withoutDeliverer.getElement1());
			sb.append('\n').append(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.createDeliveryTours.continueQuestion"));
			int answer = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), createTextPane(sb),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (answer != JOptionPane.YES_OPTION) {
				return null;
			}
		}
		final CreateDeliveryTourType type = getCreateDeliveryTourType();
		return runAsynchronous(new AsynchronousJob<CreateDeliveryTourResultDto>() {

			@Override
			public String start() {
				return caller.createDeliveryTours(areaLayer, date, type, object);
			}

			@Override
			public AsynchronousDto<CreateDeliveryTourResultDto> result(String token) {
				return caller.getCreateDeliveryToursResult(token);
			}
		});
	}

	private interface AsynchronousJob<T extends Serializable> {
		String start();

		AsynchronousDto<T> result(String token);
	}

	/**
	 * Runs the job behind a progress dialog; null when it was cancelled.
	 */
	private <T extends Serializable> T runAsynchronous(final AsynchronousJob<T> job) {
		AbstractAsynchronousDialog<T> dialog = new AbstractAsynchronousDialog<T>(SwingUtils.findWindowParent(parent),
				(String) getValue(NAME), "", 0, true, modelEnviroment) {

			private static final long serialVersionUID = 1L;

			@Override
			protected String startAsynchronous() {
				return job.start();
			}

			@Override
			protected AsynchronousDto<T> getAsynchronousDto(String token) {
				return job.result(token);
			}
		};
		Tupel<T, Boolean> result;
		try {
			result = dialog.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result.getElement2() ? null : result.getElement1();
	}

	/**
	 * The header tells whether tours were created for every area, for some or for none; below it
	 * stand the areas left out, those without a schedule, the tours that mix objects and those
	 * whose stops belong to other objects.
	 */
	private void showReport(CreateDeliveryTourResultDto result) {
		if (result == null) {
			return;
		}
		String headerKey;
		if (result.getValidAreas().isEmpty()) {
			headerKey = getNothingFoundHeaderMessageKey();
		} else if (result.getInvalidAreas().isEmpty() && result.getNoScheduleFound().isEmpty()) {
			headerKey = getCompleteHeaderMessageKey();
		} else {
			headerKey = getIncompleteHeaderMessageKey();
		}
		StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage(headerKey)).append('\n');
		appendAreas(sb, result.getInvalidAreas());
		if (!result.getNoScheduleFound().isEmpty()) {
			sb.append('\n').append(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.tour.action.createDeliveryTours.report.missingSchedule")).append('\n');
			appendAreas(sb, result.getNoScheduleFound());
		}
		if (!result.getMixedObjectTours().isEmpty()) {
			sb.append('\n').append(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.tour.action.createDeliveryTours.objectMixedTours")).append('\n');
			for (String tour : result.getMixedObjectTours()) {
				sb.append(tour).append('\n');
			}
		}
		for (Tupel<String, Set<Tupel<Long, String>>> tour : result.getNotObjectCleanTours().values()) {
			List<String> names = new ArrayList<String>();
			for (Tupel<Long, String> other : tour.getElement2()) {
				names.add(other.getElement2());
			}
			Collections.sort(names);
			sb.append(tour.getElement1()).append(": ").append(StringUtil.implode(names, ", ")).append('\n');
		}
		JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), createTextPane(sb),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.createDeliveryTours.report"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * One line per area: layer, shortcut and delivery round.
	 */
	private static void appendAreas(StringBuilder sb, Collection<AreaDescriptor> areas) {
		for (AreaDescriptor area : areas) {
			sb.append(StringUtil.nullToEmpty(area.getLayerName())).append(' ').append(StringUtil.nullToEmpty(area.getShortcut()))
					.append(" (").append(StringUtil.nullToEmpty(area.getDeliveryRoundName())).append(")\n");
		}
	}

	private static Component createTextPane(StringBuilder sb) {
		JTextArea text = new JTextArea(sb.toString(), 15, 50);
		text.setEditable(false);
		text.setCaretPosition(0);
		return new JScrollPane(text);
	}

	/**
	 * Fills the objects of the day, sorted by sort order. Without objects the button is disabled
	 * and refreshObjectSelectorIfNoObjects takes the selection off it.
	 */
	private void refreshObjects(Date date, Tripel<B, JComboBox<AreaStaticChoiceAttributeValueModel>, Component> objectBox) {
		JComboBox<AreaStaticChoiceAttributeValueModel> comboBox = objectBox.getElement2();
		if (comboBox == null) {
			return;
		}
		AreaLayerModel layer = getAreaLayer();
		List<AreaStaticChoiceAttributeValueModel> objects;
		if (date != null && layer != null) {
			objects = new ArrayList<>(modelEnviroment.getAllCaller().getDistributionOrderCaller().getCurrentObjectsForDay(date, layer));
			objects.sort((o1, o2) -> new ComparatorBuilder().append(o1.getSortOrder(), o2.getSortOrder()).compare());
		} else {
			objects = Collections.emptyList();
		}
		DefaultComboBoxModel<AreaStaticChoiceAttributeValueModel> model = (DefaultComboBoxModel<AreaStaticChoiceAttributeValueModel>) comboBox.getModel();
		model.removeAllElements();
		objects.forEach(o -> model.addElement(o));
		B button = objectBox.getElement1();
		button.setEnabled(!objects.isEmpty());
		if (objects.isEmpty()) {
			refreshObjectSelectorIfNoObjects(button);
		}
	}

	/**
	 * The object box exists only when the area descriptor of the service provider object is a
	 * static choice with values.
	 */
	private Tripel<B, JComboBox<AreaStaticChoiceAttributeValueModel>, Component> createObjectBox() {
		if (objectDescriptor == null) {
			objectDescriptor = new Holder<>();
			for (AreaAttributeValueDescriptorModel desc : modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors()) {
				if (new EqualsBuilder().append(OBJECT_DESCRIPTOR_KEY, desc.getKey()).isEquals()) {
					objectDescriptor.setElement(desc);
					break;
				}
			}
		}
		AreaAttributeValueDescriptorModel desc = objectDescriptor.getElement();
		if (desc == null || desc.getAttributeValueType() != AttributeValueType.STATIC_CHOICE || desc.isStaticChoiceValuesEmpty()) {
			return new Tripel<>();
		}
		JComboBox<AreaStaticChoiceAttributeValueModel> comboBox = new JComboBox<>(new DefaultComboBoxModel<>());
		comboBox.setEnabled(false);
		comboBox.setRenderer(new javax.swing.DefaultListCellRenderer() {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				String name = value == null ? "" : StringUtil.nullToEmpty(((AreaStaticChoiceAttributeValueModel) value).getName());
				return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
			}
		});
		B button = createObjectActiveButton(comboBox);
		return new Tripel<B, JComboBox<AreaStaticChoiceAttributeValueModel>, Component>(button, comboBox,
				createObjectPane(comboBox, button));
	}

	/**
	 * Called when the chosen day has no objects; the button is already disabled.
	 */
	protected void refreshObjectSelectorIfNoObjects(B button) {
		button.setSelected(false);
	}

	protected abstract AreaLayerModel getAreaLayer();

	protected abstract String getCompleteHeaderMessageKey();

	protected abstract String getIncompleteHeaderMessageKey();

	protected abstract String getNothingFoundHeaderMessageKey();

	/**
	 * @param objectComponent null when the layer offers no objects
	 */
	protected abstract Component expandMainComponent(Component main, Component objectComponent);

	/**
	 * Called after the report.
	 */
	protected abstract void refreshView();

	protected abstract CreateDeliveryTourType getCreateDeliveryTourType();

	protected abstract B createObjectActiveButton(JComboBox<AreaStaticChoiceAttributeValueModel> comboBox);

	protected abstract Component createObjectPane(JComboBox<AreaStaticChoiceAttributeValueModel> comboBox, B button);
}
