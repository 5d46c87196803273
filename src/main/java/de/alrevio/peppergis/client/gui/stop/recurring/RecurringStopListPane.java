/*
 * Lists every recurring stop fetched at construction and edits the selected one in a
 * RecurringStopPane. New entries start with empty texts, zero duration and a daily rhythm from
 * today. Removing an entry detaches its references, deletes its service values and time windows,
 * unlinks its stops and then deletes it. On a successful close, each listed stop loses the service
 * values whose descriptor belongs to a service other than its own.
 */
package de.alrevio.peppergis.client.gui.stop.recurring;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.RecurringServiceValueModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModelImpl;
import de.alrevio.peppergis.client.model.tour.RecurringStopTimeWindowModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.type.rhythm.TimeRhythmType;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Listpane of {@link RecurringStopModel}
 */
public class RecurringStopListPane extends
AbstractEditableJListWithEditPane<RecurringStopModel> {

	private static final long serialVersionUID = -4168323899984489326L;

	public RecurringStopListPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment, false, true, true, false);
		fillValues();
	}

	private void fillValues() {
		Collection<RecurringStopModel> recurringStopModels = getModelEnviroment().getAllCaller().getTourCaller().fetchAllRecurringStops();
		setElements(recurringStopModels);
	}

	@Override
	protected EditableSubComponent<RecurringStopModel> createEditComponent(
			ModelEnviroment modelEnviroment) {
		return new RecurringStopPane(modelEnviroment);
	}

	@Override
	protected void remove(RecurringStopModel t) {
		// Each reference is set to null before anything is deleted; dependent service values and
		// time windows are deleted, while the stops are only unlinked and kept.
		t.setAreaObject(null);
		t.setBranch(null);
		t.setCustomer(null);
		t.setCustomerContact(null);
		t.setDeliveryRound(null);
		t.setParcel(null);
		t.setPoi(null);
		t.setService(null);
		// Children are copied into lists first, so the loops do not walk the model's own iterables
		// while each child is detached from it.
		List<RecurringServiceValueModel> serviceValues = CollectionUtil.iterableToList(t.iterableServiceValues());
		serviceValues.forEach(s -> deleteServiceValue(s));
		List<RecurringStopTimeWindowModel> timeWindows = CollectionUtil.iterableToList(t.iterableTimeWindows());
		timeWindows.forEach(tw -> {
			tw.setRecurringStop(null);
			tw.delete();
		});
		List<StopModel> stops = CollectionUtil.iterableToList(t.iterableStops());
		stops.forEach(s -> s.setRecurringStop(null));
		t.delete();
	}

	/**
	 * The same detach-then-delete order serves both removing a stop and the clean-up on close.
	 */
	private void deleteServiceValue(RecurringServiceValueModel s) {
		s.setRecurringStop(null);
		s.setServiceValueDescriptor(null);
		s.setStaticChoiceValue(null);
		s.delete();
	}

	@Override
	protected String getStringRepresentation(RecurringStopModel t) {
		String name = t.getName();
		// A blank name is shown as ?, so an unnamed stop still gets a visible entry.
		return StringUtil.isBlank(name) ? "?" : name;
	}

	@Override
	protected Tupel<RecurringStopModel, Integer> createNewElement() {
		RecurringStopModel recurringStopModel = new RecurringStopModelImpl();
		// Texts start as empty strings rather than null, and the duration as 0.
		recurringStopModel.setDelivererInformation("");
		recurringStopModel.setEstimatedDurationSeconds(0);
		recurringStopModel.setInformation("");
		recurringStopModel.setName("");
		recurringStopModel.setParkingInformation("");
		ValidTimeRhythm rhythm = new ValidTimeRhythm();
		// The rhythm starts today, after TimeUtil.normalize, repeats every 1 day and has all seven
		// weekday flags set to false.
		rhythm.setStartDate(TimeUtil.normalize(new Date()));
		rhythm.setInterval(1);
		rhythm.setTimeRhythmType(TimeRhythmType.DAILY);
		recurringStopModel.setRhythm(rhythm);
		rhythm.setMonday(false);
		rhythm.setTuesday(false);
		rhythm.setWednesday(false);
		rhythm.setThursday(false);
		rhythm.setFriday(false);
		rhythm.setSaturday(false);
		rhythm.setSunday(false);
		return new Tupel<RecurringStopModel, Integer>(recurringStopModel, null);
	}

	@Override
	public boolean close() {
		// Clean-up runs only after the base close reports success, and close then returns true.
		if(super.close()){
			cleanUpUnneccessaryServiceValueModels();
			return true;
		}
		return false;
	}

	private void cleanUpUnneccessaryServiceValueModels() {
		getElements().forEach( r -> cleanUpUnneccessaryServiceValueModels(r));
	}

	/**
	 * Deletes all service values whose descriptor does not belong to the
	 * same service as {@link RecurringStopModel#getService()}.
	 */
	private void cleanUpUnneccessaryServiceValueModels(RecurringStopModel r) {
		ServiceModel service = r.getService();
		// The values are copied to a list before the loop, since deleteServiceValue detaches each
		// value from the stop.
		List<RecurringServiceValueModel> values = CollectionUtil.iterableToList(r.iterableServiceValues());
		values.forEach(v -> {
			// EqualsBuilder allows nulls here: a value is kept only when its descriptor's service
			// equals the stop's service. For example, a stop with no service loses every value
			// whose descriptor has a service and keeps one whose descriptor service is also null.
			if(!new EqualsBuilder().append(v.getServiceValueDescriptor().getService(), service).isEquals()){
				deleteServiceValue(v);
			}
		});
	}

}
