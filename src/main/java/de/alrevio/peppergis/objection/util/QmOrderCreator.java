package de.alrevio.peppergis.objection.util;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.quality.SurveyCandidateModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.objection.gui.QmOrderCreationPane.CreationType;
import de.alrevio.peppergis.tour.DefaultStopNumberGeneratorOptions;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Creates the quality management orders of the QM order pane: one stop of the chosen service per
 * parcel, due on the chosen day. A first call (CALL) calls a survey candidate of the parcel; his
 * data goes into the service values whose keys are the SurveyCandidateField names. A control
 * call (CONTROL) needs no candidate.
 */
public class QmOrderCreator {

	/**
	 * Keys of the service values that carry the called survey candidate.
	 */
	public enum SurveyCandidateField {
		SALUTATION, FIRST_NAME, LAST_NAME, NAME_ADDON, PRESELECTION, PHONE_NUMBER
	}

	private static final String CALL_PREFIX = "QM_CALL";

	private static final String CONTROL_PREFIX = "QM_CONTROL";

	private ModelEnviroment modelEnviroment;

	private Component parent;

	/**
	 * @param errs the pane's initialisation errors; the creator adds none
	 */
	public QmOrderCreator(ModelEnviroment modelEnviroment, Component parent, List<String> errs) {
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}

	/**
	 * Creates and stores the orders in one transaction and reports their count. Each key is a
	 * parcel with its areas (the stop is put in the first); for CALL the value is the parcel's
	 * set of survey candidates, of whom the first not on the Robinson list is called. Parcels
	 * without a callable candidate get no order. Returns the keys that got an order; none when
	 * storing fails.
	 */
	@SuppressWarnings("unchecked")
	public Collection<Tupel<ParcelModel, Collection<AreaObjectModel>>> execute(CreationType type,
			Map<Tupel<ParcelModel, Collection<AreaObjectModel>>, Object> parcels, ServiceModel service, Date date) {
		Collection<Tupel<ParcelModel, Collection<AreaObjectModel>>> result = new ArrayList<>();
		Tupel<Date, Date> day = TimeUtil.getDayTupel(date);
		modelEnviroment.getUndoManager().startTransaction();
		for (Map.Entry<Tupel<ParcelModel, Collection<AreaObjectModel>>, Object> entry : parcels.entrySet()) {
			Tupel<ParcelModel, Collection<AreaObjectModel>> key = entry.getKey();
			if (key == null) {
				continue;
			}
			SurveyCandidateModel candidate = null;
			if (type == CreationType.CALL) {
				candidate = findCandidate((Collection<SurveyCandidateModel>) entry.getValue());
				if (candidate == null) {
					continue;
				}
			}
			StopModel stop = createStop(type, key, service, day);
			if (candidate != null) {
				setCandidateValues(stop, service, candidate);
			}
			result.add(key);
		}
		modelEnviroment.getUndoManager().finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(type.successKey(), result.size()));
		try {
			modelEnviroment.getUndoManager().storeTransactions();
		} catch (ValidateException e) {
			modelEnviroment.getUndoManager().handleValidateException(e);
			return new ArrayList<>();
		}
		JOptionPane.showMessageDialog(parent, ModelEnviroment.getMessageResolver().resolveMessage(type.successKey(), result.size()));
		return result;
	}

	private static SurveyCandidateModel findCandidate(Collection<SurveyCandidateModel> candidates) {
		if (candidates != null) {
			for (SurveyCandidateModel candidate : candidates) {
				if (!Boolean.TRUE.equals(candidate.getRobinson())) {
					return candidate;
				}
			}
		}
		return null;
	}

	/**
	 * The name is the prefix of the type, the day as yyyyMMdd and a four-digit number, e.g.
	 * QM_CALL_20240105_0012.
	 */
	private StopModel createStop(CreationType type, Tupel<ParcelModel, Collection<AreaObjectModel>> key, ServiceModel service,
			Tupel<Date, Date> day) {
		StopModel stop = new StopModelImpl();
		DefaultStopNumberGeneratorOptions options = new DefaultStopNumberGeneratorOptions();
		options.setPrefix((type == CreationType.CALL ? CALL_PREFIX : CONTROL_PREFIX) + "_"
				+ ClientFormUtil.dateToString(day.getElement1(), "yyyyMMdd") + "_");
		options.setDigitCount(4);
		stop.setName(modelEnviroment.getAllCaller().getTourCaller().generateStopNumber(options));
		stop.setParcel(key.getElement1());
		if (key.getElement2() != null && !key.getElement2().isEmpty()) {
			stop.setAreaObject(key.getElement2().iterator().next());
		}
		stop.setService(service);
		TimeWindowModel tw = new TimeWindowModelImpl();
		tw.setStartTime(day.getElement1());
		tw.setEndTime(day.getElement2());
		tw.setType(TimeWindowType.DEFAULT);
		stop.addTimeWindow(tw);
		return stop;
	}

	/**
	 * Only fields for which the service has a value descriptor are written.
	 */
	private static void setCandidateValues(StopModel stop, ServiceModel service, SurveyCandidateModel candidate) {
		for (ServiceValueDescriptorModel descriptor : service.iterableServiceValueDescriptors()) {
			String value = null;
			for (SurveyCandidateField field : SurveyCandidateField.values()) {
				if (field.name().equals(descriptor.getKey())) {
					value = getValue(candidate, field);
				}
			}
			if (value != null) {
				ServiceValueModel serviceValue = new ServiceValueModelImpl();
				serviceValue.setServiceValueDescriptor(descriptor);
				serviceValue.setStringValue(value);
				stop.addServiceValue(serviceValue);
			}
		}
	}

	private static String getValue(SurveyCandidateModel candidate, SurveyCandidateField field) {
		switch (field) {
		case SALUTATION:
			return candidate.getSalutation();
		case FIRST_NAME:
			return candidate.getFirstName();
		case LAST_NAME:
			return candidate.getLastName();
		case NAME_ADDON:
			return candidate.getNameAddon();
		case PRESELECTION:
			return candidate.getPreselection();
		default:
			return candidate.getPhoneNumber();
		}
	}
}
