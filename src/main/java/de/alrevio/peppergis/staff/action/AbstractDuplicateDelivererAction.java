/*
 * Swing action that asks for confirmation and then copies a deliverer, storing the copy in one
 * undo-manager transaction. fillValues copies the basic data and each dependent list through
 * abstract get/create hooks that subclasses implement for their concrete model types. Dated lists
 * pass through getToDuplicateValues, and start times before now are moved up to now, so the copy
 * carries no history before the duplication day. The copy gets empty numbers, the PEPPERGIS source
 * and a NEW status. The optional consumer receives it only after storing succeeds.
 */
package de.alrevio.peppergis.staff.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererBranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererEmploymentModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererFactorModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRewardModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererVehicleModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererWorkingTimesModel;
import de.alrevio.peppergis.client.model.interfaces.tour.StartTimeBasedModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.DelivererSource;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public abstract class AbstractDuplicateDelivererAction<Deliverer extends CommonDelivererModel, Location extends CommonDelivererLocationModel, Employment extends CommonDelivererEmploymentModel, Factor extends CommonDelivererFactorModel, Reward extends CommonDelivererRewardModel, NightSurcharge extends CommonDelivererNightSurchargeModel, MaxSalary extends CommonDelivererMaxSalaryModel, Attribute extends AttributeValueModel, MaxValue extends CommonDelivererMaxValueSetModel, Vehicle extends CommonDelivererVehicleModel, Branch extends CommonDelivererBranchModel, Status extends CommonDelivererStatusObjectModel, WorkingTimes extends CommonDelivererWorkingTimesModel> extends AbstractAction {

	private static final long serialVersionUID = 7195449291787183865L;

	/**
	 * Source deliverer; it is only read from, never changed.
	 */
	private Deliverer deliverer;
	
	private ModelEnviroment modelEnviroment;
	
	private Component parent;
	
	/**
	 * Optional, null allowed; it receives the stored copy.
	 */
	private Consumer<CommonDelivererModel> applicantShower;

	public AbstractDuplicateDelivererAction(ModelEnviroment modelEnviroment, Component parent, Deliverer deliverer, Consumer<CommonDelivererModel> applicantShower) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate"));
		this.deliverer = deliverer;
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
		this.applicantShower = applicantShower;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Nothing happens unless the user answers YES.
		if (ask()) {
			
			// The transaction opens before createDeliverer, so creating the copy and every child
			// record in fillValues fall into one transaction.
			modelEnviroment.getUndoManager().startTransaction();		
			
			Deliverer newT = createDeliverer();
			fillValues(newT);
			
			modelEnviroment.getUndoManager().finishTransaction("");
			
			// A ValidateException is rethrown unchecked, so the consumer below is not called when
			// storing fails.
			try {
				modelEnviroment.getUndoManager().storeTransactions();
			} catch (ValidateException ex) {
				throw new RuntimeException(ex);
			}
			
			if (this.applicantShower != null) {
				this.applicantShower.accept(newT);
			}
	
		}
	}
	
	private void fillValues(Deliverer newT) {
		// Reference time for all start-time clamping and for the applicant confirmation date.
		Date now = TimeUtil.normalize(new Date());
		
		// Current user, recorded as editor or creator on the copied records.
		UserModel user = ModelEnviroment.getUserInformation().getUserModel();
		
		// basic data		
		newT.setAcademicTitle(this.deliverer.getAcademicTitle());
		newT.setBirthday(this.deliverer.getBirthday());
		newT.setBirthName(this.deliverer.getBirthName());
		newT.setEmail(this.deliverer.getEmail());
		// Both numbers are set empty instead of copied.
		newT.setExternalNumber("");
		newT.setDelivererNumber("");
		newT.setFirstName(this.deliverer.getFirstName());
		newT.setLastName(this.deliverer.getLastName());
		newT.setMobileNumber(this.deliverer.getMobileNumber());
		newT.setPhoneNumber(this.deliverer.getPhoneNumber());
		newT.setSalutation(this.deliverer.getSalutation());
		newT.setLogo(this.deliverer.getLogo());
		newT.setSource(DelivererSource.PEPPERGIS);
		newT.setApplicantConfirmed(now);
		
		// Subclass hook for type-specific fields, run after the shared basic fields.
		setSpecialValues(newT, this.deliverer, user, now);
		
		// locations
		getToDuplicateValues(this.deliverer.iterableLocations(), now).forEach(l -> {
			// Each kept location gets the current user as editor and a USER change type.
			Location s = createLocation(newT);
			s.setEditor(user);
			s.setHistoryChangeType(HistoryChangeType.USER);
			s.setPoiInformation(l.getPoiInformation());
			s.setStaffPoi(l.getStaffPoi());
			Date startTime = l.getStartTime();
			// Clamp: a location that started on day 10, with now on day 50, starts on day 50; one
			// starting on day 80 keeps day 80.
			if (startTime == null || startTime.before(now)) {
				startTime = now;
			}
			s.setStartTime(startTime);
		});

		// employments
		Employment employment = getEmployment(this.deliverer);
		if (employment != null) {
			Employment newEmployment = createEmployment(newT);	
			// Factors bypass getToDuplicateValues. Each factor whose end time is before now is
			// dropped, and every other factor is copied with its start clamped to now. For
			// example, with now on day 50, a factor for days 10–40 is dropped and a factor for
			// days 10–70 becomes days 50–70.
			employment.iterableFactors().forEach(f -> {
				Date startTime = f.getStartTime();
				if (startTime == null || startTime.before(now)) {
					startTime = now;
				}
				Date endTime = f.getEndTime();
				boolean ok = true;
				if (endTime != null && endTime.before(now)) {
					ok = false;
				}
				if (ok) {
					Factor v = createFactor(newEmployment);
					v.setEditor(user);
					v.setHistoryChangeType(HistoryChangeType.USER);
					v.setMissionFactor(f.getMissionFactor());
					v.setStreetFactor(f.getStreetFactor());
					v.setStartTime(startTime);
					v.setEndTime(endTime);
				}
			});
			// Runs after the factors are created on the new employment.
			setSpecialValues(newEmployment, employment, user, now);
		}
		
		//rewards
		getToDuplicateValues(getRewards(this.deliverer), now).forEach(r ->  {	
			Reward w = createReward(newT);
			w.setEditor(user);
			w.setFlatDayReward(r.getFlatDayReward());
			w.setFlatMonthReward(r.getFlatMonthReward());
			w.setHistoryChangeType(HistoryChangeType.USER);
			w.setHourReward(r.getHourReward());
			w.setKilometerRewardBike(r.getKilometerRewardBike());
			w.setKilometerRewardMotor(r.getKilometerRewardMotor());
			w.setMaxDayWorkingHours(r.getMaxDayWorkingHours());
			w.setMonthReward(r.getMonthReward());
			w.setWeekWorkingHours(r.getWeekWorkingHours());
			Date startTime = r.getStartTime();
			if (startTime == null || startTime.before(now)) {
				startTime = now;
			}
			w.setStartTime(startTime);
			// Subclass hook for reward fields not copied above, called once per reward.
			setSpecialValues(w, r);
		});
		
		// night surcharges
		getToDuplicateValues(getNightSurcharges(this.deliverer), now).forEach(x ->  {				
			NightSurcharge newNightSurcharge = createNightSurcharge(newT);
			newNightSurcharge.setEditor(user);
			newNightSurcharge.setEndTimeMinutes(x.getEndTimeMinutes());
			newNightSurcharge.setHistoryChangeType(HistoryChangeType.USER);
			newNightSurcharge.setMinMinutes(x.getMinMinutes());
			newNightSurcharge.setStartTimeMinutes(x.getStartTimeMinutes());
			newNightSurcharge.setValue(x.getValue());
			Date startTime = x.getStartTime();
			if (startTime == null || startTime.before(now)) {
				startTime = now;
			}
			newNightSurcharge.setStartTime(startTime);
		});
		
		// max salaries
		getToDuplicateValues(getMaxSalary(this.deliverer), now).forEach(m -> {		
			MaxSalary newMaxSalary = createMaxSalary(newT);
			newMaxSalary.setEditor(user);
			newMaxSalary.setHistoryChangeType(HistoryChangeType.USER);
			newMaxSalary.setValue(m.getValue());
			Date startTime = m.getStartTime();
			if (startTime == null || startTime.before(now)) {
				startTime = now;
			}
			newMaxSalary.setStartTime(startTime);
		});
		
		// attributes
		getAttributes(this.deliverer).forEach(a -> {	
			// Attributes are copied without time filtering, and validFrom is kept unclamped.
			Attribute z = createAttribute(newT);
			z.setBooleanValue(a.getBooleanValue());
			Date dateDelete = a.getDateDelete();
			z.setDateDelete(dateDelete);
			z.setFloatValue(a.getFloatValue());
			z.setImageValue(a.getImageValue());
			z.setIntegerValue(a.getIntegerValue());
			z.setLongValue(a.getLongValue());
			z.setMultipleListChoiceValues(a.getMultipleListChoiceValues());
			z.setPdfValue(a.getPdfValue());
			z.setSelectedMultipleListChoiceValues(a.getSelectedMultipleListChoiceValues());
			z.setStringValue(a.getStringValue());
			z.setTextValue(a.getTextValue());
			z.setUserCreate(user);
			// The current user becomes the deleting user only when the source attribute carries a
			// delete date.
			z.setUserDelete(dateDelete == null ? null : user);
			z.setValidFrom(a.getValidFrom());
			setDescriptorAndStaticChoices(z, a);
		});
				
		// relative communications
		this.deliverer.iterableDelivererRelativeCommunications().forEach(r -> {
			// Every relative communication is copied, with no editor or time data.
			CommonDelivererRelativeCommunicationModel newR = createRelativeCommunication(newT);
			newR.setEmail(r.getEmail());
			newR.setFirstName(r.getFirstName());
			newR.setLastName(r.getLastName());
			newR.setPhoneNumber(r.getPhoneNumber());
			newR.setProfession(r.getProfession());
			newR.setSalutation(r.getSalutation());
		});
		
		//max values
		getToDuplicateValues(getMaxValues(this.deliverer), now).forEach(m -> { 
			MaxValue newMaxValue = createMaxValue(newT);
			newMaxValue.setEditor(user);
			newMaxValue.setHistoryChangeType(HistoryChangeType.USER);
			newMaxValue.setMaximumDistance(m.getMaximumDistance());
			newMaxValue.setMaximumWeight(m.getMaximumWeight());
			Date startTime = m.getStartTime();
			if (startTime == null || startTime.before(now)) {
				startTime = now;
			}
			newMaxValue.setStartTime(startTime);
		});
		
		// vehicles
		getVehicles(this.deliverer).forEach(v -> {
			// Every vehicle is copied as is, including its active flag, with no time filtering.
			Vehicle newVehicle = createVehicle(newT);
			newVehicle.setActive(v.getActive());
			newVehicle.setEditor(user);
			newVehicle.setHistoryChangeType(HistoryChangeType.USER);
			newVehicle.setLicensePlate(v.getLicensePlate());
			newVehicle.setMileageKilometers(v.getMileageKilometers());
			newVehicle.setName(v.getName());
			newVehicle.setType(v.getType());
		});
		
		//branches
		getToDuplicateValues(getBranches(this.deliverer), now).forEach(b -> {
			Branch newBranch = createBranch(newT);
			newBranch.setBranch(b.getBranch());
			newBranch.setEditor(user);
			newBranch.setHistoryChangeType(HistoryChangeType.USER);
			Date startTime = b.getStartTime();
			if (startTime == null || startTime.before(now)) {
				startTime = now;
			}
			newBranch.setStartTime(startTime);
		});
		
		//working times
		getToDuplicateValues(getWorkingTimes(this.deliverer), now).forEach(c -> {
			// Weekday minutes and statuses are copied one to one for each kept working-time entry.
			WorkingTimes newWorkingTimes = createWorkingTime(newT);
			newWorkingTimes.setDayMinutesFriday(c.getDayMinutesFriday());
			newWorkingTimes.setDayMinutesMonday(c.getDayMinutesMonday());
			newWorkingTimes.setDayMinutesSaturday(c.getDayMinutesSaturday());
			newWorkingTimes.setDayMinutesSunday(c.getDayMinutesSunday());
			newWorkingTimes.setDayMinutesThursday(c.getDayMinutesThursday());
			newWorkingTimes.setDayMinutesTuesday(c.getDayMinutesTuesday());
			newWorkingTimes.setDayMinutesWednesday(c.getDayMinutesWednesday());
			newWorkingTimes.setEditor(user);
			newWorkingTimes.setHistoryChangeType(HistoryChangeType.USER);
			newWorkingTimes.setStatusFriday(c.getStatusFriday());
			newWorkingTimes.setStatusMonday(c.getStatusMonday());
			newWorkingTimes.setStatusSaturday(c.getStatusSaturday());
			newWorkingTimes.setStatusSunday(c.getStatusSunday());
			newWorkingTimes.setStatusThursday(c.getStatusThursday());
			newWorkingTimes.setStatusTuesday(c.getStatusTuesday());
			newWorkingTimes.setStatusWednesday(c.getStatusWednesday());
			Date startTime = c.getStartTime();
			if (startTime == null || startTime.before(now)) {
				startTime = now;
			}
			newWorkingTimes.setStartTime(startTime);
		});
		
		// new status, based on the latest status of the original
		Iterable<Status> statusObjects = getStatusObjects(deliverer);
		Status lastStatus = StreamSupport.stream(statusObjects.spliterator(), false)
			.sorted((s1, s2) -> -1 * StartTimeBasedModel.START_TIME_BASED_COMPARATOR.compare(s1, s2))
			.findFirst().orElse(null);
		
		Status newStatus = createStatus(newT);
		// The copy always starts as NEW, and only the working type and max days come from the
		// latest status.
		newStatus.setDelivererWorkingStatus(DelivererWorkingStatus.NEW);
		// With no previous status, the type defaults to TEMPORARY.
		newStatus.setDelivererWorkingType(lastStatus == null ? DelivererWorkingType.TEMPORARY : lastStatus.getDelivererWorkingType());
		newStatus.setHistoryChangeType(HistoryChangeType.USER);
		Integer maxWorkingDays = lastStatus == null ? null : lastStatus.getMaxWorkingDays();
		// If the latest status has no max working days, or there is no status, the server's
		// temporary-work limit is used.
		newStatus.setMaxWorkingDays(maxWorkingDays == null ? modelEnviroment.getModelEnviromentServerValues().getStaffTemporaryWorkMaxDays() : maxWorkingDays);
	}

	/**
	 * Each create hook returns a new child for the copy, which fillValues fills right away; each
	 * get hook supplies the source values to copy.
	 */
	protected abstract WorkingTimes createWorkingTime(Deliverer newT);
	
	protected abstract Iterable<WorkingTimes> getWorkingTimes(Deliverer deliverer);

	protected abstract Status createStatus(Deliverer newT);

	protected abstract Iterable<Status> getStatusObjects(Deliverer deliverer);

	protected abstract Branch createBranch(Deliverer newT);
	
	protected abstract Iterable<Branch> getBranches(Deliverer deliverer);

	protected abstract Vehicle createVehicle(Deliverer newT);

	protected abstract Iterable<Vehicle> getVehicles(Deliverer deliverer);

	protected abstract MaxValue createMaxValue(Deliverer newT);

	protected abstract Iterable<MaxValue> getMaxValues(Deliverer deliverer);

	protected abstract CommonDelivererRelativeCommunicationModel createRelativeCommunication(Deliverer newT);

	protected abstract void setDescriptorAndStaticChoices(Attribute newAttribute, Attribute attribute);

	protected abstract Attribute createAttribute(Deliverer newT);

	protected abstract Iterable<Attribute> getAttributes(Deliverer deliverer);

	protected abstract MaxSalary createMaxSalary(Deliverer newT);

	protected abstract Iterable<MaxSalary> getMaxSalary(Deliverer deliverer);

	protected abstract NightSurcharge createNightSurcharge(Deliverer newT);

	protected abstract Iterable<NightSurcharge> getNightSurcharges(Deliverer deliverer);

	protected abstract Iterable<Reward> getRewards(Deliverer deliverer);

	protected abstract void setSpecialValues(Reward newReward, Reward reward);

	protected abstract Reward createReward(Deliverer newT);

	/**
	 * Returns the value valid today (or the latest one before) plus all values starting after today.
	 */
	protected <TimeBased extends StartTimeBasedModel> Collection<TimeBased> getToDuplicateValues(Iterable<TimeBased> iterable, Date now) {
		// Sorts by the shared start-time comparator. It then walks consecutive pairs until a
		// successor starts after today, meaning it is not before now and not on the same day. It
		// keeps that successor, its predecessor and everything after it. If no successor
		// qualifies, only the last element is kept. For example, with starts on days 1, 60, 150
		// and 240 and now on day 190, the result is days 150 and 240. With now on day 300 it is
		// day 240 alone, and with a single element it is that element.
		List<TimeBased> list = StreamSupport.stream(iterable.spliterator(), false)
			.sorted(StartTimeBasedModel.START_TIME_BASED_COMPARATOR)
			.collect(Collectors.toList());
		if (list.isEmpty()) {
			return Collections.emptyList();
		}
		Iterator<TimeBased> iter = list.iterator();
		// The first element is never tested itself, so it always becomes a candidate predecessor,
		// even when it starts in the future.
		TimeBased pred = iter.next();
		List<TimeBased> result = new LinkedList<>();
		boolean found = false;
		while (iter.hasNext()) {
			TimeBased succ = iter.next();
			Date startTime = succ.getStartTime();
			// A successor with a null start time never marks the boundary, and a start later on
			// the same day counts as today.
			if (startTime != null && !TimeUtil.isSameDay(now, startTime) && !startTime.before(now)) {
				result.add(pred);
				result.add(succ);
				found = true;
				break;
			}
			pred = succ;
		}
		if (found) {
			iter.forEachRemaining(d -> result.add(d));
		} else {
			result.add(pred);
		}
		return result;
	}

	protected abstract void setSpecialValues(Deliverer newDeliverer, Deliverer deliverer2, UserModel user, Date now);
	
	protected abstract Factor createFactor(Employment newEmployment);
	
	protected abstract void setSpecialValues(Employment newEmployment, Employment employment2, UserModel user, Date now);

	protected abstract Employment createEmployment(Deliverer newT);
	
	protected abstract Employment getEmployment(Deliverer deliverer);

	protected abstract Location createLocation(Deliverer newT);

	protected abstract void setDeliverer(AccountModel account, Deliverer newT);
	
	private boolean ask() {
		// The question shows the subclass's type string and the original deliverer number, and
		// only YES_OPTION counts as consent; closing the dialog counts as no.
		int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.action.duplicate.ask", getDelivererTypeString(), this.deliverer.getDelivererNumber()), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
		return d == JOptionPane.YES_OPTION;
	}
	
	protected abstract String getDelivererTypeString();

	/**
	 * Called inside the open transaction, before fillValues fills the returned deliverer.
	 */
	protected abstract Deliverer createDeliverer();


	
}
