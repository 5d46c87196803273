package de.alrevio.peppergis.client.model.tour;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.staff.DelivererApplicantFeedbackModel;
import de.alrevio.peppergis.client.model.staff.DelivererPayrollModel;
import de.alrevio.peppergis.dto.message.EquipmentRequestDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDto;
import de.alrevio.peppergis.dto.staff.DelivererPayrollDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDto;
import de.alrevio.peppergis.dto.tour.DelivererBranchDto;
import de.alrevio.peppergis.dto.tour.DelivererDocumentDto;
import de.alrevio.peppergis.dto.tour.DelivererEmploymentDto;
import de.alrevio.peppergis.dto.tour.DelivererFieldWorkerRewardDto;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DelivererHistoryDto;
import de.alrevio.peppergis.dto.tour.DelivererHolidaySettingsDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectRelationDto;
import de.alrevio.peppergis.dto.tour.DelivererLocationDto;
import de.alrevio.peppergis.dto.tour.DelivererMaxSalaryDto;
import de.alrevio.peppergis.dto.tour.DelivererMaxValueSetDto;
import de.alrevio.peppergis.dto.tour.DelivererNightSurchargeDto;
import de.alrevio.peppergis.dto.tour.DelivererProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererRelativeCommunicationDto;
import de.alrevio.peppergis.dto.tour.DelivererRewardDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusObjectDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusTimeWindowDto;
import de.alrevio.peppergis.dto.tour.DelivererWorkingTimesDto;
import de.alrevio.peppergis.dto.tour.VehicleDto;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.datatypes.Holder;

/**
 * Client-side deliverer model filled from a DelivererFullDto. Each to-many relation is kept as a
 * set of models taken from the model cache, and each to-one relation is kept in a Holder.
 */
public class DelivererModelImpl extends AbstractModel<DelivererFullDto, DelivererProxyDto>
		implements DelivererModel {

	/**
	 * Every relation set below stays null until a DTO delivers a non-null array for it. It goes
	 * back to null when a later DTO carries a null array. An empty array gives an empty set, so
	 * readers must tell null apart from empty.
	 */
	private Set<DelivererBranchModel> branchs = null;

	/**
	 * To-one relation, changed only when the DTO carries a non-null account.
	 */
	private Holder<AccountModel> account;

	private Set<VehicleModel> vehicles = null;

	private Set<DelivererStatusTimeWindowModel> statusTimeWindows = null;

	/**
	 * To-one relation, changed only when the DTO carries a non-null employment.
	 */
	private Holder<DelivererEmploymentModel> employment;

	private Set<DelivererRewardModel> reward = null;

	private Set<DelivererNightSurchargeModel> nightSurcharge = null;

	private Set<DelivererMaxSalaryModel> maxSalary = null;

	private Set<DelivererWorkingTimesModel> workingTimes = null;

	private Set<DelivererHolidaySettingsModel> holidaySettings = null;

	private Set<DelivererAttributeValueModel> delivererAttributeValues = null;

	private Set<DelivererDocumentModel> documents = null;

	private Set<DelivererLoanObjectRelationModel> delivererLoanObjectRelations = null;

	private Set<DelivererStatusObjectModel> delivererStatusObject = null;

	private Set<DelivererRelativeCommunicationModel> delivererRelativeCommunications = null;

	private Set<DelivererLocationModel> locations = null;

	private Set<DelivererMaxValueSetModel> maxValueSets = null;

	private Set<DelivererHistoryModel> delivererHistories = null;

	private Set<DelivererApplicantFeedbackModel> feedbacks = null;

	private Set<DelivererFieldWorkerRewardModel> fieldWorkerRewards = null;

	private Set<EquipmentRequestModel> equipmentRequests = null;

	private Set<RemainFetchingRequestModel> remainFetchingRequests = null;

	private Set<DelivererPayrollModel> payrolls = null;

	/**
	 * Copies the master relations of a deliverer DTO into the model's sets and
	 * holders, reusing cached models for each related entry.
	 */
	@Override
	protected void updateMasterRelationsByDto(DelivererFullDto delivererDto) {
		// Relations are processed one after another with no rollback. If getModel or a cast throws
		// partway, relations handled earlier already reflect the new DTO. The current set has been
		// cleared and only partly refilled, and later relations keep their old contents.
		DelivererBranchDto[] branchs = delivererDto.getBranchs();
		if (branchs != null) {
			// Once created, the set is cleared and refilled rather than replaced, so the same
			// instance survives updates. Any code holding a reference to it sees the new contents,
			// and an update changes that set under it.
			if (this.branchs == null)
				this.branchs = new LinkedHashSet<>();
			else
				this.branchs.clear();
			for (DelivererBranchDto branchDto : branchs) {
				// The cast throws ClassCastException if the cache hands back a model of another
				// type for this DTO. The same applies to every cast in the loops below.
				DelivererBranchModel branchModel = (DelivererBranchModel) getModelCache().getModel(branchDto);
				// LinkedHashSet keeps the DTO array's order and drops repeats by the models'
				// equals. For example, with three branch DTOs where two resolve to the same cached
				// model, the set ends with two elements.
				this.branchs.add(branchModel);
			}
		} else
			this.branchs = null;
		AccountDto accountDto = delivererDto.getAccount();
		// Unlike the sets, a null account DTO leaves the account model already held in place
		// instead of clearing it. A deliverer whose DTO drops the account keeps showing the
		// previous one.
		if (accountDto != null)
			account.setElement((AccountModel) getModelCache().getModel(accountDto));
		// The same rule holds for each set from here on: a null array resets the field to null,
		// and otherwise the set is cleared and refilled in array order.
		VehicleDto[] vehicles = delivererDto.getVehicles();
		if (vehicles != null) {
			if (this.vehicles == null)
				this.vehicles = new LinkedHashSet<>();
			else
				this.vehicles.clear();
			for (VehicleDto vehicleDto : vehicles) {
				VehicleModel vehicleModel = (VehicleModel) getModelCache().getModel(vehicleDto);
				this.vehicles.add(vehicleModel);
			}
		} else
			this.vehicles = null;
		DelivererStatusTimeWindowDto[] statusTimeWindows = delivererDto.getStatusTimeWindows();
		if (statusTimeWindows != null) {
			if (this.statusTimeWindows == null)
				this.statusTimeWindows = new LinkedHashSet<>();
			else
				this.statusTimeWindows.clear();
			for (DelivererStatusTimeWindowDto statusTimeWindowDto : statusTimeWindows) {
				DelivererStatusTimeWindowModel statusTimeWindowModel = (DelivererStatusTimeWindowModel) getModelCache()
						.getModel(statusTimeWindowDto);
				this.statusTimeWindows.add(statusTimeWindowModel);
			}
		} else
			this.statusTimeWindows = null;
		DelivererEmploymentDto employmentDto = delivererDto.getEmployment();
		// As with the account, a null employment DTO keeps the employment model already held
		// rather than clearing it.
		if (employmentDto != null)
			employment.setElement((DelivererEmploymentModel) getModelCache().getModel(employmentDto));
		DelivererRewardDto[] reward = delivererDto.getReward();
		if (reward != null) {
			if (this.reward == null)
				this.reward = new LinkedHashSet<>();
			else
				this.reward.clear();
			for (DelivererRewardDto aRewardDto : reward) {
				DelivererRewardModel aRewardModel = (DelivererRewardModel) getModelCache().getModel(aRewardDto);
				this.reward.add(aRewardModel);
			}
		} else
			this.reward = null;
		DelivererNightSurchargeDto[] nightSurcharge = delivererDto.getNightSurcharge();
		if (nightSurcharge != null) {
			if (this.nightSurcharge == null)
				this.nightSurcharge = new LinkedHashSet<>();
			else
				this.nightSurcharge.clear();
			for (DelivererNightSurchargeDto aNightSurchargeDto : nightSurcharge) {
				DelivererNightSurchargeModel aNightSurchargeModel = (DelivererNightSurchargeModel) getModelCache()
						.getModel(aNightSurchargeDto);
				this.nightSurcharge.add(aNightSurchargeModel);
			}
		} else
			this.nightSurcharge = null;
		DelivererMaxSalaryDto[] maxSalary = delivererDto.getMaxSalary();
		if (maxSalary != null) {
			if (this.maxSalary == null)
				this.maxSalary = new LinkedHashSet<>();
			else
				this.maxSalary.clear();
			for (DelivererMaxSalaryDto aMaxSalaryDto : maxSalary) {
				DelivererMaxSalaryModel aMaxSalaryModel = (DelivererMaxSalaryModel) getModelCache()
						.getModel(aMaxSalaryDto);
				this.maxSalary.add(aMaxSalaryModel);
			}
		} else
			this.maxSalary = null;
		DelivererWorkingTimesDto[] workingTimes = delivererDto.getWorkingTimes();
		if (workingTimes != null) {
			if (this.workingTimes == null)
				this.workingTimes = new LinkedHashSet<>();
			else
				this.workingTimes.clear();
			for (DelivererWorkingTimesDto workingTimeDto : workingTimes) {
				DelivererWorkingTimesModel workingTimeModel = (DelivererWorkingTimesModel) getModelCache()
						.getModel(workingTimeDto);
				this.workingTimes.add(workingTimeModel);
			}
		} else
			this.workingTimes = null;
		DelivererHolidaySettingsDto[] holidaySettings = delivererDto.getHolidaySettings();
		if (holidaySettings != null) {
			if (this.holidaySettings == null)
				this.holidaySettings = new LinkedHashSet<>();
			else
				this.holidaySettings.clear();
			for (DelivererHolidaySettingsDto holidaySettingDto : holidaySettings) {
				DelivererHolidaySettingsModel holidaySettingModel = (DelivererHolidaySettingsModel) getModelCache()
						.getModel(holidaySettingDto);
				this.holidaySettings.add(holidaySettingModel);
			}
		} else
			this.holidaySettings = null;
		DelivererAttributeValueDto[] delivererAttributeValues = delivererDto.getDelivererAttributeValues();
		if (delivererAttributeValues != null) {
			if (this.delivererAttributeValues == null)
				this.delivererAttributeValues = new LinkedHashSet<>();
			else
				this.delivererAttributeValues.clear();
			for (DelivererAttributeValueDto delivererAttributeValueDto : delivererAttributeValues) {
				DelivererAttributeValueModel delivererAttributeValueModel = (DelivererAttributeValueModel) getModelCache()
						.getModel(delivererAttributeValueDto);
				this.delivererAttributeValues.add(delivererAttributeValueModel);
			}
		} else
			this.delivererAttributeValues = null;
		DelivererDocumentDto[] documents = delivererDto.getDocuments();
		if (documents != null) {
			if (this.documents == null)
				this.documents = new LinkedHashSet<>();
			else
				this.documents.clear();
			for (DelivererDocumentDto documentDto : documents) {
				DelivererDocumentModel documentModel = (DelivererDocumentModel) getModelCache().getModel(documentDto);
				this.documents.add(documentModel);
			}
		} else
			this.documents = null;
		DelivererLoanObjectRelationDto[] delivererLoanObjectRelations = delivererDto.getDelivererLoanObjectRelations();
		if (delivererLoanObjectRelations != null) {
			if (this.delivererLoanObjectRelations == null)
				this.delivererLoanObjectRelations = new LinkedHashSet<>();
			else
				this.delivererLoanObjectRelations.clear();
			for (DelivererLoanObjectRelationDto delivererLoanObjectRelationDto : delivererLoanObjectRelations) {
				DelivererLoanObjectRelationModel delivererLoanObjectRelationModel = (DelivererLoanObjectRelationModel) getModelCache()
						.getModel(delivererLoanObjectRelationDto);
				this.delivererLoanObjectRelations.add(delivererLoanObjectRelationModel);
			}
		} else
			this.delivererLoanObjectRelations = null;
		// This field holds a set although its name is singular. The DTO getter also returns an
		// array.
		DelivererStatusObjectDto[] delivererStatusObject = delivererDto.getDelivererStatusObject();
		if (delivererStatusObject != null) {
			if (this.delivererStatusObject == null)
				this.delivererStatusObject = new LinkedHashSet<>();
			else
				this.delivererStatusObject.clear();
			for (DelivererStatusObjectDto aDelivererStatusObjectDto : delivererStatusObject) {
				DelivererStatusObjectModel aDelivererStatusObjectModel = (DelivererStatusObjectModel) getModelCache()
						.getModel(aDelivererStatusObjectDto);
				this.delivererStatusObject.add(aDelivererStatusObjectModel);
			}
		} else
			this.delivererStatusObject = null;
		DelivererRelativeCommunicationDto[] delivererRelativeCommunications = delivererDto
				.getDelivererRelativeCommunications();
		if (delivererRelativeCommunications != null) {
			if (this.delivererRelativeCommunications == null)
				this.delivererRelativeCommunications = new LinkedHashSet<>();
			else
				this.delivererRelativeCommunications.clear();
			for (DelivererRelativeCommunicationDto delivererRelativeCommunicationDto : delivererRelativeCommunications) {
				DelivererRelativeCommunicationModel delivererRelativeCommunicationModel = (DelivererRelativeCommunicationModel) getModelCache()
						.getModel(delivererRelativeCommunicationDto);
				this.delivererRelativeCommunications.add(delivererRelativeCommunicationModel);
			}
		} else
			this.delivererRelativeCommunications = null;
		DelivererLocationDto[] locations = delivererDto.getLocations();
		if (locations != null) {
			if (this.locations == null)
				this.locations = new LinkedHashSet<>();
			else
				this.locations.clear();
			for (DelivererLocationDto locationDto : locations) {
				DelivererLocationModel locationModel = (DelivererLocationModel) getModelCache().getModel(locationDto);
				this.locations.add(locationModel);
			}
		} else
			this.locations = null;
		DelivererMaxValueSetDto[] maxValueSets = delivererDto.getMaxValueSets();
		if (maxValueSets != null) {
			if (this.maxValueSets == null)
				this.maxValueSets = new LinkedHashSet<>();
			else
				this.maxValueSets.clear();
			for (DelivererMaxValueSetDto maxValueSetDto : maxValueSets) {
				DelivererMaxValueSetModel maxValueSetModel = (DelivererMaxValueSetModel) getModelCache()
						.getModel(maxValueSetDto);
				this.maxValueSets.add(maxValueSetModel);
			}
		} else
			this.maxValueSets = null;
		DelivererHistoryDto[] delivererHistories = delivererDto.getDelivererHistories();
		if (delivererHistories != null) {
			if (this.delivererHistories == null)
				this.delivererHistories = new LinkedHashSet<>();
			else
				this.delivererHistories.clear();
			// Each element is resolved through the cache like the other relations, so histories
			// shared with other models are the same instances.
			for (DelivererHistoryDto delivererHistorieDto : delivererHistories) {
				DelivererHistoryModel delivererHistorieModel = (DelivererHistoryModel) getModelCache()
						.getModel(delivererHistorieDto);
				this.delivererHistories.add(delivererHistorieModel);
			}
		} else
			this.delivererHistories = null;
		DelivererApplicantFeedbackDto[] feedbacks = delivererDto.getFeedbacks();
		if (feedbacks != null) {
			if (this.feedbacks == null)
				this.feedbacks = new LinkedHashSet<>();
			else
				this.feedbacks.clear();
			for (DelivererApplicantFeedbackDto feedbackDto : feedbacks) {
				DelivererApplicantFeedbackModel feedbackModel = (DelivererApplicantFeedbackModel) getModelCache()
						.getModel(feedbackDto);
				this.feedbacks.add(feedbackModel);
			}
		} else
			this.feedbacks = null;
		DelivererFieldWorkerRewardDto[] fieldWorkerRewards = delivererDto.getFieldWorkerRewards();
		if (fieldWorkerRewards != null) {
			if (this.fieldWorkerRewards == null)
				this.fieldWorkerRewards = new LinkedHashSet<>();
			else
				this.fieldWorkerRewards.clear();
			for (DelivererFieldWorkerRewardDto fieldWorkerRewardDto : fieldWorkerRewards) {
				DelivererFieldWorkerRewardModel fieldWorkerRewardModel = (DelivererFieldWorkerRewardModel) getModelCache()
						.getModel(fieldWorkerRewardDto);
				this.fieldWorkerRewards.add(fieldWorkerRewardModel);
			}
		} else
			this.fieldWorkerRewards = null;
		EquipmentRequestDto[] equipmentRequests = delivererDto.getEquipmentRequests();
		if (equipmentRequests != null) {
			if (this.equipmentRequests == null)
				this.equipmentRequests = new LinkedHashSet<>();
			else
				this.equipmentRequests.clear();
			for (EquipmentRequestDto equipmentRequestDto : equipmentRequests) {
				EquipmentRequestModel equipmentRequestModel = (EquipmentRequestModel) getModelCache()
						.getModel(equipmentRequestDto);
				this.equipmentRequests.add(equipmentRequestModel);
			}
		} else
			this.equipmentRequests = null;
		RemainFetchingRequestDto[] remainFetchingRequests = delivererDto.getRemainFetchingRequests();
		if (remainFetchingRequests != null) {
			if (this.remainFetchingRequests == null)
				this.remainFetchingRequests = new LinkedHashSet<>();
			else
				this.remainFetchingRequests.clear();
			for (RemainFetchingRequestDto remainFetchingRequestDto : remainFetchingRequests) {
				RemainFetchingRequestModel remainFetchingRequestModel = (RemainFetchingRequestModel) getModelCache()
						.getModel(remainFetchingRequestDto);
				this.remainFetchingRequests.add(remainFetchingRequestModel);
			}
		} else
			this.remainFetchingRequests = null;
		// Payrolls are the last relation applied, so a failure in any earlier relation leaves them
		// at their previous state.
		DelivererPayrollDto[] payrolls = delivererDto.getPayrolls();
		if (payrolls != null) {
			if (this.payrolls == null)
				this.payrolls = new LinkedHashSet<>();
			else
				this.payrolls.clear();
			for (DelivererPayrollDto payrollDto : payrolls) {
				DelivererPayrollModel payrollModel = (DelivererPayrollModel) getModelCache().getModel(payrollDto);
				this.payrolls.add(payrollModel);
			}
		} else
			this.payrolls = null;
	}

}
