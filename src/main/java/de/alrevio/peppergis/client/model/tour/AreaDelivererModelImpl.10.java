package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.staff.AreaDelivererApplicantFeedbackModel;
import de.alrevio.peppergis.client.model.staff.AreaDelivererPayrollModel;
import de.alrevio.peppergis.dto.message.EquipmentRequestDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererPayrollDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererBranchDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDocumentDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererEmploymentDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererHistoryDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererHolidaySettingsDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLayerRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLoanObjectRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLocationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererMaxSalaryDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererMaxValueSetDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererNightSurchargeDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererPostcodeFavoriteDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProxyDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRelativeCommunicationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRewardDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusObjectDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusTimeWindowDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererVehicleDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererWorkingTimesDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.DelivererSource;
import de.alrevio.peppergis.type.Salutation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.datatypes.Holder;

/**
 * Client-side model of an area deliverer. Every child set follows one rule: null means "not loaded
 * yet" and an empty set means "loaded, no entries". Proxy instances pull their full state through
 * commonCaller the first time a getter needs it.
 */
public class AreaDelivererModelImpl extends AbstractModel<AreaDelivererFullDto, AreaDelivererProxyDto>
        implements AreaDelivererModel {
    private String delivererNumber;
    private String lastName;
    private String firstName;
    private Set<AreaDelivererBranchModel> branchs = null;
    private Set<AreaDelivererVehicleModel> vehicles = null;
    private Set<AreaDelivererStatusTimeWindowModel> statusTimeWindows = null;
    private Date birthday;
    private String phoneNumber;
    private String mobileNumber;
    private String email;
    private Holder<AreaDelivererEmploymentModel> employment;
    private Set<AreaDelivererRewardModel> reward = null;
    private Set<AreaDelivererNightSurchargeModel> nightSurcharge = null;
    private Set<AreaDelivererMaxSalaryModel> maxSalary = null;
    private Holder<AccountModel> account;
    private Set<AreaDelivererLayerRelationModel> areaDelivererLayerRelations = null;
    private byte[] logo;
    private Set<AreaDelivererWorkingTimesModel> workingTimes = null;
    private Set<AreaDelivererHolidaySettingsModel> holidaySettings = null;
    private Set<AreaDelivererAttributeValueModel> areaDelivererAttributeValues = null;
    private String externalNumber;
    private Salutation salutation;
    private AcademicTitle academicTitle;
    private Set<AreaDelivererDocumentModel> documents = null;
    private Set<AreaDelivererLoanObjectRelationModel> areaDelivererLoanObjectRelations = null;
    private Set<AreaDelivererStatusObjectModel> areaDelivererStatusObject = null;
    private Set<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelations = null;
    private Set<AreaDelivererPostcodeFavoriteModel> postcodeFavorites = null;
    private Set<AreaDelivererRelativeCommunicationModel> delivererRelativeCommunications = null;
    private String birthName;
    private CustomerModel areaDelivererServiceProvider;
    private Set<AreaDelivererLocationModel> locations = null;
    private Set<AreaDelivererMaxValueSetModel> maxValueSets = null;
    private Set<AreaDelivererHistoryModel> delivererHistories = null;
    private String applicantNumber;
    private String applicantHash;
    private String applicantSalt;
    private Date applicantConfirmed;
    private String applicantDescription;
    private Set<AreaDelivererApplicantFeedbackModel> feedbacks = null;
    private DelivererSource source;
    private Date releasedFromWorkDate;
    private Set<EquipmentRequestModel> equipmentRequests = null;
    private Set<RemainFetchingRequestModel> remainFetchingRequests = null;
    private Set<AreaDelivererPayrollModel> payrolls = null;
    private String notes;

    @Override
    public void clearPayrolls() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Lazy load. An unsaved deliverer (null id) starts with an empty set and makes no server
        // call. A saved one fetches its payrolls once, and later calls reuse the set.
        if (payrolls == null) {
            payrolls = new LinkedHashSet<AreaDelivererPayrollModel>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this,
                        AreaDelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        // Copy the old entries before clearing. Each old payroll can then still be reached and
        // detached after the set is empty, and the loop never walks the set while it changes.
        ArrayList<AreaDelivererPayrollModel> oldPayrolls = new ArrayList<AreaDelivererPayrollModel>(payrolls);
        payrolls.clear();
        // The change event fires once, before the children are detached. Listeners therefore see
        // an already empty set.
        fireValueChanged(AreaDelivererModelEnum.PAYROLLS, null, null);
        for (AreaDelivererPayrollModel oldPayroll : oldPayrolls) {
            // Null entries are skipped rather than detached.
            if (oldPayroll != null) {
                oldPayroll.setDeliverer(null);
            }
        }
    }

    @Override
    public boolean isPayrollsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Same lazy load as in clearPayrolls. Even asking whether the set is empty may cost a
        // server call.
        if (payrolls == null) {
            payrolls = new LinkedHashSet<AreaDelivererPayrollModel>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this,
                        AreaDelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        return payrolls.isEmpty();
    }

    @Override
    public boolean containsPayroll(AreaDelivererPayrollModel payroll) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Same lazy load. contains relies on the payroll models' own equals/hashCode in the
        // LinkedHashSet.
        if (payrolls == null) {
            payrolls = new LinkedHashSet<AreaDelivererPayrollModel>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this,
                        AreaDelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        return payrolls.contains(payroll);
    }

    @Override
    public boolean isPayrollsInitialized() {
        // Only reports the load state and never triggers a fetch. An empty but loaded set still
        // returns true.
        return payrolls != null;
    }

    /**
     * Loads payrolls only for deliverers that have none loaded yet. Already loaded sets are kept.
     */
    public static void attachPayrolls(Collection<? extends AreaDelivererModel> parents) {
        attachPayrolls(parents, false);
    }

    /**
     * Batch load of payrolls for many deliverers in a single server call. Null, unsaved (null id)
     * and foreign implementations are skipped. With forced set, loaded sets are replaced as well.
     */
    public static void attachPayrolls(Collection<? extends AreaDelivererModel> parents, boolean forced) {
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<AreaDelivererModelImpl>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof AreaDelivererModelImpl)) {
                continue;
            }
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
            // Proxies are completed first so the load-state check below sees the full model.
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (forced || parentImpl.payrolls == null) {
                filteredParents.add(parentImpl);
                // One call serves all parents, so they must share the same CommonCaller. A second,
                // different caller aborts with a RuntimeException before any fetch happens.
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        // With nothing selected, commonCaller may still be null, so no call is made at all.
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererPayrollModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    AreaDelivererModelEnum.PAYROLLS.getPropertyName());
            // Every selected parent gets a fresh empty set before distribution. Parents without
            // payrolls end up loaded and empty instead of staying null.
            filteredParents.forEach(parent -> ((AreaDelivererModelImpl) parent).payrolls = new LinkedHashSet<>());
            children.forEach(child -> {
                // Each child is put into the set of its own deliverer. A child whose deliverer has
                // a null set is dropped, so no deliverer is left holding a partial, seemingly
                // loaded set.
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
                if (parent != null && parent.payrolls != null) {
                    parent.payrolls.add(child);
                }
            });
        }
    }

    @Override
    public String getNotes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return notes;
    }

    @Override
    public void setNotes(String notes) {
        setNotes(notes, true);
    }

    /**
     * With setDirty false, the value and the change event are still updated, but the model is not
     * marked dirty and no ChangeSet entry is written.
     */
    private void setNotes(String notes, boolean setDirty) {
        // Reading through the getter completes a proxy first, so the comparison and the event use
        // the real old value.
        String oldNotes = getNotes();
        // Null-safe comparison. Setting the current value again, including null to null, does
        // nothing and fires no event.
        if (new EqualsBuilder().append(oldNotes, notes).isEquals()) {
            return;
        }
        if (setDirty) {
            // startChange and finishChange enclose only the assignment, so the change is recorded
            // under the NOTES property name.
            this.setDirty(true);
            ChangeSet.startChange(this, AreaDelivererModelEnum.NOTES.getPropertyName());
        }
        this.notes = notes;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event carries the new value first and the old value second.
        fireValueChanged(AreaDelivererModelEnum.NOTES, notes, oldNotes);
    }

    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        // Turning into a proxy drops every child set and holder, so each is loaded again on next
        // access. Scalar fields such as names and notes are kept. Turning a proxy back into a full
        // model changes nothing here.
        if (proxy) {
            branchs = null;
            vehicles = null;
            statusTimeWindows = null;
            employment = null;
            reward = null;
            nightSurcharge = null;
            maxSalary = null;
            account = null;
            areaDelivererLayerRelations = null;
            workingTimes = null;
            holidaySettings = null;
            areaDelivererAttributeValues = null;
            documents = null;
            areaDelivererLoanObjectRelations = null;
            areaDelivererStatusObject = null;
            regularDeliveryAreaRelations = null;
            postcodeFavorites = null;
            delivererRelativeCommunications = null;
            locations = null;
            maxValueSets = null;
            delivererHistories = null;
            feedbacks = null;
            equipmentRequests = null;
            remainFetchingRequests = null;
            payrolls = null;
        }
    }

    @Override
    protected void updateByDto(AreaDelivererFullDto areaDelivererDto) {
        delivererNumber = areaDelivererDto.getDelivererNumber();
        lastName = areaDelivererDto.getLastName();
        firstName = areaDelivererDto.getFirstName();
        // The local variables shadow the fields of the same name. Each block therefore uses this.
        // for the field.
        AreaDelivererBranchDto[] branchs = areaDelivererDto.getBranchs();
        if (branchs != null) {
            if (this.branchs == null) {
                this.branchs = new LinkedHashSet<AreaDelivererBranchModel>();
            } else {
                this.branchs.clear();
            }
        }
        AreaDelivererVehicleDto[] vehicles = areaDelivererDto.getVehicles();
        if (vehicles != null) {
            if (this.vehicles == null) {
                this.vehicles = new LinkedHashSet<AreaDelivererVehicleModel>();
            } else {
                this.vehicles.clear();
            }
        }
        AreaDelivererStatusTimeWindowDto[] statusTimeWindows = areaDelivererDto.getStatusTimeWindows();
        if (statusTimeWindows != null) {
            if (this.statusTimeWindows == null) {
                this.statusTimeWindows = new LinkedHashSet<AreaDelivererStatusTimeWindowModel>();
            } else {
                this.statusTimeWindows.clear();
            }
        }
        birthday = areaDelivererDto.getBirthday();
        phoneNumber = areaDelivererDto.getPhoneNumber();
        mobileNumber = areaDelivererDto.getMobileNumber();
        email = areaDelivererDto.getEmail();
        AreaDelivererEmploymentDto employmentDto = areaDelivererDto.getEmployment();
        // A holder is only created when the DTO has an employment and none exists yet. A null
        // employment in the DTO never removes an existing holder, and the holder is not filled
        // here.
        if (employmentDto != null && employment == null) {
            employment = new Holder<AreaDelivererEmploymentModel>();
        }

        AreaDelivererRewardDto[] reward = areaDelivererDto.getReward();
        if (reward != null) {
            if (this.reward == null) {
                this.reward = new LinkedHashSet<AreaDelivererRewardModel>();
            } else {
                this.reward.clear();
            }
        }
        AreaDelivererNightSurchargeDto[] nightSurcharge = areaDelivererDto.getNightSurcharge();
        if (nightSurcharge != null) {
            if (this.nightSurcharge == null) {
                this.nightSurcharge = new LinkedHashSet<AreaDelivererNightSurchargeModel>();
            } else {
                this.nightSurcharge.clear();
            }
        }
        AreaDelivererMaxSalaryDto[] maxSalary = areaDelivererDto.getMaxSalary();
        if (maxSalary != null) {
            if (this.maxSalary == null) {
                this.maxSalary = new LinkedHashSet<AreaDelivererMaxSalaryModel>();
            } else {
                this.maxSalary.clear();
            }
        }
        AccountDto accountDto = areaDelivererDto.getAccount();
        // Same holder rule as for employment: created once on a non-null account, never reset by
        // this method.
        if (accountDto != null && account == null) {
            account = new Holder<AccountModel>();
        }

        AreaDelivererLayerRelationDto[] areaDelivererLayerRelations = areaDelivererDto.getAreaDelivererLayerRelations();
        if (areaDelivererLayerRelations != null) {
            if (this.areaDelivererLayerRelations == null) {
                this.areaDelivererLayerRelations = new LinkedHashSet<AreaDelivererLayerRelationModel>();
            } else {
                this.areaDelivererLayerRelations.clear();
            }
        }
        // The array is taken over as the same reference.
        logo = areaDelivererDto.getLogo();
        AreaDelivererWorkingTimesDto[] workingTimes = areaDelivererDto.getWorkingTimes();
        if (workingTimes != null) {
            if (this.workingTimes == null) {
                this.workingTimes = new LinkedHashSet<AreaDelivererWorkingTimesModel>();
            } else {
                this.workingTimes.clear();
            }
        }
        AreaDelivererHolidaySettingsDto[] holidaySettings = areaDelivererDto.getHolidaySettings();
        if (holidaySettings != null) {
            if (this.holidaySettings == null) {
                this.holidaySettings = new LinkedHashSet<AreaDelivererHolidaySettingsModel>();
            } else {
                this.holidaySettings.clear();
            }
        }
        AreaDelivererAttributeValueDto[] areaDelivererAttributeValues = areaDelivererDto
                .getAreaDelivererAttributeValues();
        if (areaDelivererAttributeValues != null) {
            if (this.areaDelivererAttributeValues == null) {
                this.areaDelivererAttributeValues = new LinkedHashSet<AreaDelivererAttributeValueModel>();
            } else {
                this.areaDelivererAttributeValues.clear();
            }
        }
        externalNumber = areaDelivererDto.getExternalNumber();
        salutation = areaDelivererDto.getSalutation();
        academicTitle = areaDelivererDto.getAcademicTitle();
        AreaDelivererDocumentDto[] documents = areaDelivererDto.getDocuments();
        if (documents != null) {
            if (this.documents == null) {
                this.documents = new LinkedHashSet<AreaDelivererDocumentModel>();
            } else {
                this.documents.clear();
            }
        }
        AreaDelivererLoanObjectRelationDto[] areaDelivererLoanObjectRelations = areaDelivererDto
                .getAreaDelivererLoanObjectRelations();
        if (areaDelivererLoanObjectRelations != null) {
            if (this.areaDelivererLoanObjectRelations == null) {
                this.areaDelivererLoanObjectRelations = new LinkedHashSet<AreaDelivererLoanObjectRelationModel>();
            } else {
                this.areaDelivererLoanObjectRelations.clear();
            }
        }
        AreaDelivererStatusObjectDto[] areaDelivererStatusObject = areaDelivererDto.getAreaDelivererStatusObject();
        if (areaDelivererStatusObject != null) {
            if (this.areaDelivererStatusObject == null) {
                this.areaDelivererStatusObject = new LinkedHashSet<AreaDelivererStatusObjectModel>();
            } else {
                this.areaDelivererStatusObject.clear();
            }
        }
        AreaDelivererRegularDeliveryAreaRelationDto[] regularDeliveryAreaRelations = areaDelivererDto
                .getRegularDeliveryAreaRelations();
        if (regularDeliveryAreaRelations != null) {
            if (this.regularDeliveryAreaRelations == null) {
                this.regularDeliveryAreaRelations = new LinkedHashSet<AreaDelivererRegularDeliveryAreaRelationModel>();
            } else {
                this.regularDeliveryAreaRelations.clear();
            }
        }
        AreaDelivererPostcodeFavoriteDto[] postcodeFavorites = areaDelivererDto.getPostcodeFavorites();
        if (postcodeFavorites != null) {
            if (this.postcodeFavorites == null) {
                this.postcodeFavorites = new LinkedHashSet<AreaDelivererPostcodeFavoriteModel>();
            } else {
                this.postcodeFavorites.clear();
            }
        }
        AreaDelivererRelativeCommunicationDto[] delivererRelativeCommunications = areaDelivererDto.getDelivererRelativeCommunications();
        if (delivererRelativeCommunications != null) {
            if (this.delivererRelativeCommunications == null) {
                this.delivererRelativeCommunications = new LinkedHashSet<AreaDelivererRelativeCommunicationModel>();
            } else {
                this.delivererRelativeCommunications.clear();
            }
        }
        birthName = areaDelivererDto.getBirthName();
        // The service provider is looked up in the shared model cache, so the same customer
        // instance is shared with other models rather than copied.
        areaDelivererServiceProvider = (CustomerModel) getModelCache()
                .getModel(areaDelivererDto.getAreaDelivererServiceProvider());
        AreaDelivererLocationDto[] locations = areaDelivererDto.getLocations();
        if (locations != null) {
            if (this.locations == null) {
                this.locations = new LinkedHashSet<AreaDelivererLocationModel>();
            } else {
                this.locations.clear();
            }
        }
        AreaDelivererMaxValueSetDto[] maxValueSets = areaDelivererDto.getMaxValueSets();
        if (maxValueSets != null) {
            if (this.maxValueSets == null) {
                this.maxValueSets = new LinkedHashSet<AreaDelivererMaxValueSetModel>();
            } else {
                this.maxValueSets.clear();
            }
        }
        AreaDelivererHistoryDto[] delivererHistories = areaDelivererDto.getDelivererHistories();
        if (delivererHistories != null) {
            if (this.delivererHistories == null) {
                this.delivererHistories = new LinkedHashSet<AreaDelivererHistoryModel>();
            } else {
                this.delivererHistories.clear();
            }
        }
        applicantNumber = areaDelivererDto.getApplicantNumber();
        applicantHash = areaDelivererDto.getApplicantHash();
        applicantSalt = areaDelivererDto.getApplicantSalt();
        applicantConfirmed = areaDelivererDto.getApplicantConfirmed();
        applicantDescription = areaDelivererDto.getApplicantDescription();
        AreaDelivererApplicantFeedbackDto[] feedbacks = areaDelivererDto.getFeedbacks();
        if (feedbacks != null) {
            if (this.feedbacks == null) {
                this.feedbacks = new LinkedHashSet<AreaDelivererApplicantFeedbackModel>();
            } else {
                this.feedbacks.clear();
            }
        }
        source = areaDelivererDto.getSource();
        releasedFromWorkDate = areaDelivererDto.getReleasedFromWorkDate();
        EquipmentRequestDto[] equipmentRequests = areaDelivererDto.getEquipmentRequests();
        if (equipmentRequests != null) {
            if (this.equipmentRequests == null) {
                this.equipmentRequests = new LinkedHashSet<EquipmentRequestModel>();
            } else {
                this.equipmentRequests.clear();
            }
        }
        RemainFetchingRequestDto[] remainFetchingRequests = areaDelivererDto.getRemainFetchingRequests();
        if( remainFetchingRequests != null ){
            if( this.remainFetchingRequests == null ){
                this.remainFetchingRequests = new LinkedHashSet<RemainFetchingRequestModel>();
            } else {
                this.remainFetchingRequests.clear();
            }
        }

        // Payrolls follow the same rule. A null array keeps lazily loaded payrolls, and a non-null
        // one leaves an empty, loaded set.
        AreaDelivererPayrollDto[] payrolls = areaDelivererDto.getPayrolls();
        if (payrolls != null) {
            if (this.payrolls == null) {
                this.payrolls = new LinkedHashSet<AreaDelivererPayrollModel>();
            } else {
                this.payrolls.clear();
            }
        }
        // Notes are written directly. Unlike setNotes, this marks nothing dirty and fires no
        // event.
        notes = areaDelivererDto.getNotes();
    }
}
