package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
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
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.DelivererSource;
import de.alrevio.peppergis.type.Salutation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;
import org.ralsarix.util.datatypes.Holder;

/**
 * Client-side model of a deliverer, backed by a DelivererFullDto, that can also stand as a proxy
 * holding only its identity. Each collection field is null until it is loaded, and is loaded on
 * first access. Each single reference is kept in a Holder for the same purpose.
 */
public class DelivererModelImpl extends AbstractModel<DelivererFullDto, DelivererProxyDto> implements DelivererModel {

    private String delivererNumber;
    private String lastName;
    private String firstName;
    /**
     * For every Set field below, null means "not loaded yet", which is different from an empty
     * set. The accessors rely on this to decide whether to call the server.
     */
    private Set<DelivererBranchModel> branchs = null;
    /**
     * A null Holder means the reference has not been loaded. A Holder holding null means it was
     * loaded and is empty.
     */
    private Holder<AccountModel> account;
    private Set<VehicleModel> vehicles = null;
    private Set<DelivererStatusTimeWindowModel> statusTimeWindows = null;
    private Date birthday;
    private String phoneNumber;
    private String mobileNumber;
    private String email;
    private Holder<DelivererEmploymentModel> employment;
    private Set<DelivererRewardModel> reward = null;
    private Set<DelivererNightSurchargeModel> nightSurcharge = null;
    private Set<DelivererMaxSalaryModel> maxSalary = null;
    private Boolean blockMobileData;
    private Integer mobilePauseTime;
    private String gpsDeactivationCode;
    private byte[] logo;
    private Set<DelivererWorkingTimesModel> workingTimes = null;
    private Set<DelivererHolidaySettingsModel> holidaySettings = null;
    private Set<DelivererAttributeValueModel> delivererAttributeValues = null;
    private String externalNumber;
    private Salutation salutation;
    private AcademicTitle academicTitle;
    private Set<DelivererDocumentModel> documents = null;
    private Set<DelivererLoanObjectRelationModel> delivererLoanObjectRelations = null;
    private Set<DelivererStatusObjectModel> delivererStatusObject = null;
    private Set<DelivererRelativeCommunicationModel> delivererRelativeCommunications = null;
    private String birthName;
    private CustomerModel logistican;
    private Set<DelivererLocationModel> locations = null;
    private Set<DelivererMaxValueSetModel> maxValueSets = null;
    private Set<DelivererHistoryModel> delivererHistories = null;
    private String applicantNumber;
    private String applicantHash;
    private String applicantSalt;
    private Date applicantConfirmed;
    private String applicantDescription;
    private Set<DelivererApplicantFeedbackModel> feedbacks = null;
    private DelivererSource source;
    private Date releasedFromWorkDate;
    private Boolean fieldWorker;
    private Set<DelivererFieldWorkerRewardModel> fieldWorkerRewards = null;
    private Set<EquipmentRequestModel> equipmentRequests = null;
    private Set<RemainFetchingRequestModel> remainFetchingRequests = null;
    private Set<DelivererPayrollModel> payrolls = null;
    private String notes;
    
    /**
     * The shared preamble below appears in every payroll accessor. First a proxy is filled so the
     * id and state are real. Then the set is loaded on first use. A deliverer without an id has
     * not been saved yet, so it starts with an empty set and the server is not asked for children.
     */
    @Override
    public int countPayrolls() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            // LinkedHashSet keeps the server's order, and then the order of later additions.
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        return payrolls.size();
    }
    
    @Override
    public Iterator<DelivererPayrollModel> iteratePayrolls() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        return new ImmutableIterator<>(payrolls);
    }
    
    @Override
    public Iterable<DelivererPayrollModel> iterablePayrolls() {
        return new IteratorIterable<>(iteratePayrolls());
    }
    
    /**
     * Adding a payroll already in the set does nothing and fires no event. Otherwise the event
     * fires before the payroll's back-reference is pointed at this deliverer. A null payroll can
     * be stored, but it gets no back-reference.
     */
    @Override
    public void addPayroll(DelivererPayrollModel payroll) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        if (payrolls.contains(payroll)) {
            return;
        }
        payrolls.add(payroll);
        // The event passes the added payroll as the new value and null as the old value.
        fireValueChanged(DelivererModelEnum.PAYROLLS, payroll, null);
        if (payroll != null) {
            payroll.setDeliverer(this);
        }
    }
    
    /**
     * Removing a payroll that is not in the set does nothing and fires no event. After removal,
     * the payroll's back-reference is cleared.
     */
    @Override
    public void removePayroll(DelivererPayrollModel payroll) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        if (! payrolls.contains(payroll)) {
            return;
        }
        payrolls.remove(payroll);
        // The event passes the removed payroll as the new value and null as the old value, the
        // same shape as for an add.
        fireValueChanged(DelivererModelEnum.PAYROLLS, payroll, null);
        if (payroll != null) {
            payroll.setDeliverer(null);
        }
    }
    
    /**
     * Clearing fires one event with both values null, even if the set was already empty. Every
     * former member is then detached from this deliverer.
     */
    @Override
    public void clearPayrolls() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        // The copy is needed because the back-references can only be cleared after the set itself
        // is emptied.
        ArrayList<DelivererPayrollModel> oldPayrolls = new ArrayList<>(payrolls);
        payrolls.clear();
        fireValueChanged(DelivererModelEnum.PAYROLLS, null, null);
        for (DelivererPayrollModel oldPayroll : oldPayrolls) {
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
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        return payrolls.isEmpty();
    }
    
    @Override
    public boolean containsPayroll(DelivererPayrollModel payroll) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        return payrolls.contains(payroll);
    }
    
    /**
     * This reports the loading state without triggering a proxy fetch or a server call.
     */
    @Override
    public boolean isPayrollsInitialized() {
        return payrolls != null;
    }
    
    /**
     * Same as the forced variant with forced set to false, so parents that are already loaded are
     * left alone.
     */
    public static void attachPayrolls(Collection<? extends DelivererModel> parents) {
        attachPayrolls(parents, false);
    }
    
    /**
     * Loads payrolls for many deliverers in one server call instead of one call per deliverer.
     * Null parents, unsaved parents (null id) and other DelivererModel implementations are
     * skipped. With forced set to true, loaded sets are fetched again and replaced.
     */
    public static void attachPayrolls(Collection<? extends DelivererModel> parents, boolean forced) {
        Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (DelivererModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
                DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.payrolls == null) {
                    filteredParents.add(parentImpl);
                    // One batch call can only go through one caller. Parents that hold different
                    // CommonCaller instances make the method throw. Parents that are already
                    // loaded and not forced are not checked.
                    if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (! filteredParents.isEmpty()) {
            Collection<DelivererPayrollModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.PAYROLLS.getPropertyName());
            // Every selected parent is reset to an empty set before the children are distributed.
            // A parent whose payrolls come back empty still ends up loaded, so it does not fetch
            // again on access.
            filteredParents.forEach(parent -> ((DelivererModelImpl) parent).payrolls = new LinkedHashSet<>());
            children.forEach(child -> {
                // Each child is assigned by its own deliverer reference. A child whose deliverer
                // set is still null is not added.
                DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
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
     * When setDirty is false, the value changes without marking the model dirty and without
     * recording a ChangeSet entry. The value-changed event fires in both cases.
     */
    private void setNotes(String notes, boolean setDirty) {
        // getNotes() fills a proxy first, so the comparison runs against the real stored value and
        // not an unloaded null.
        String oldNotes = getNotes();
        // EqualsBuilder compares nulls safely. Setting the same value, including null over null,
        // changes nothing and fires no event.
        if (new EqualsBuilder().append(oldNotes, notes).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // The assignment has to stay between startChange and finishChange so the ChangeSet
            // records this property.
            ChangeSet.startChange(this, DelivererModelEnum.NOTES.getPropertyName());
        }
        this.notes = notes;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.NOTES, notes, oldNotes);
    }
    
    /**
     * Turning a model into a proxy drops every loaded collection and reference, so the next access
     * fetches them again. Scalar fields keep their values until the model is refetched. Turning
     * proxy mode off leaves all fields as they are.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            branchs = null;
            account = null;
            vehicles = null;
            statusTimeWindows = null;
            employment = null;
            reward = null;
            nightSurcharge = null;
            maxSalary = null;
            workingTimes = null;
            holidaySettings = null;
            delivererAttributeValues = null;
            documents = null;
            delivererLoanObjectRelations = null;
            delivererStatusObject = null;
            delivererRelativeCommunications = null;
            locations = null;
            maxValueSets = null;
            delivererHistories = null;
            feedbacks = null;
            fieldWorkerRewards = null;
            equipmentRequests = null;
            remainFetchingRequests = null;
            payrolls = null;
        }
    }
    
    /**
     * Copies scalar fields from the DTO. For each collection, a null array in the DTO leaves the
     * current set untouched, so an unloaded set stays lazy. A non-null array leaves the set
     * initialized and empty within this method, reusing the existing instance where there is one.
     */
    @Override
    protected void updateByDto(DelivererFullDto delivererDto) {
        delivererNumber = delivererDto.getDelivererNumber();
        lastName = delivererDto.getLastName();
        firstName = delivererDto.getFirstName();
        DelivererBranchDto[] branchs = delivererDto.getBranchs();
        if (branchs != null) {
            // Clearing the existing set, rather than replacing it, keeps the same Set instance for
            // anyone already holding it.
            if (this.branchs == null) {
                this.branchs = new LinkedHashSet<>();
            } else {
                this.branchs.clear();
            }
        }
        AccountDto accountDto = delivererDto.getAccount();
        // The Holder is only created when it is missing. A DTO without an account does not reset
        // an existing Holder.
        if (accountDto != null && account == null) {
            account = new Holder<>();
        }
        VehicleDto[] vehicles = delivererDto.getVehicles();
        if (vehicles != null) {
            if (this.vehicles == null) {
                this.vehicles = new LinkedHashSet<>();
            } else {
                this.vehicles.clear();
            }
        }
        DelivererStatusTimeWindowDto[] statusTimeWindows = delivererDto.getStatusTimeWindows();
        if (statusTimeWindows != null) {
            if (this.statusTimeWindows == null) {
                this.statusTimeWindows = new LinkedHashSet<>();
            } else {
                this.statusTimeWindows.clear();
            }
        }
        birthday = delivererDto.getBirthday();
        phoneNumber = delivererDto.getPhoneNumber();
        mobileNumber = delivererDto.getMobileNumber();
        email = delivererDto.getEmail();
        DelivererEmploymentDto employmentDto = delivererDto.getEmployment();
        // This follows the account rule: the Holder is created when missing and never dropped
        // because of a null DTO value.
        if (employmentDto != null && employment == null) {
            employment = new Holder<>();
        }
        DelivererRewardDto[] reward = delivererDto.getReward();
        if (reward != null) {
            if (this.reward == null) {
                this.reward = new LinkedHashSet<>();
            } else {
                this.reward.clear();
            }
        }
        DelivererNightSurchargeDto[] nightSurcharge = delivererDto.getNightSurcharge();
        if (nightSurcharge != null) {
            if (this.nightSurcharge == null) {
                this.nightSurcharge = new LinkedHashSet<>();
            } else {
                this.nightSurcharge.clear();
            }
        }
        DelivererMaxSalaryDto[] maxSalary = delivererDto.getMaxSalary();
        if (maxSalary != null) {
            if (this.maxSalary == null) {
                this.maxSalary = new LinkedHashSet<>();
            } else {
                this.maxSalary.clear();
            }
        }
        blockMobileData = delivererDto.getBlockMobileData();
        mobilePauseTime = delivererDto.getMobilePauseTime();
        gpsDeactivationCode = delivererDto.getGpsDeactivationCode();
        logo = delivererDto.getLogo();
        DelivererWorkingTimesDto[] workingTimes = delivererDto.getWorkingTimes();
        if (workingTimes != null) {
            if (this.workingTimes == null) {
                this.workingTimes = new LinkedHashSet<>();
            } else {
                this.workingTimes.clear();
            }
        }
        DelivererHolidaySettingsDto[] holidaySettings = delivererDto.getHolidaySettings();
        if (holidaySettings != null) {
            if (this.holidaySettings == null) {
                this.holidaySettings = new LinkedHashSet<>();
            } else {
                this.holidaySettings.clear();
            }
        }
        DelivererAttributeValueDto[] delivererAttributeValues = delivererDto.getDelivererAttributeValues();
        if (delivererAttributeValues != null) {
            if (this.delivererAttributeValues == null) {
                this.delivererAttributeValues = new LinkedHashSet<>();
            } else {
                this.delivererAttributeValues.clear();
            }
        }
        externalNumber = delivererDto.getExternalNumber();
        salutation = delivererDto.getSalutation();
        academicTitle = delivererDto.getAcademicTitle();
        DelivererDocumentDto[] documents = delivererDto.getDocuments();
        if (documents != null) {
            if (this.documents == null) {
                this.documents = new LinkedHashSet<>();
            } else {
                this.documents.clear();
            }
        }
        DelivererLoanObjectRelationDto[] delivererLoanObjectRelations = delivererDto.getDelivererLoanObjectRelations();
        if (delivererLoanObjectRelations != null) {
            if (this.delivererLoanObjectRelations == null) {
                this.delivererLoanObjectRelations = new LinkedHashSet<>();
            } else {
                this.delivererLoanObjectRelations.clear();
            }
        }
        DelivererStatusObjectDto[] delivererStatusObject = delivererDto.getDelivererStatusObject();
        if (delivererStatusObject != null) {
            if (this.delivererStatusObject == null) {
                this.delivererStatusObject = new LinkedHashSet<>();
            } else {
                this.delivererStatusObject.clear();
            }
        }
        DelivererRelativeCommunicationDto[] delivererRelativeCommunications = delivererDto.getDelivererRelativeCommunications();
        if (delivererRelativeCommunications != null) {
            if (this.delivererRelativeCommunications == null) {
                this.delivererRelativeCommunications = new LinkedHashSet<>();
            } else {
                this.delivererRelativeCommunications.clear();
            }
        }
        birthName = delivererDto.getBirthName();
        // The logistician is resolved through the model cache, so it is the shared cached instance
        // and not a fresh copy built from the DTO.
        logistican = (CustomerModel) getModelCache().getModel(delivererDto.getLogistican());
        DelivererLocationDto[] locations = delivererDto.getLocations();
        if (locations != null) {
            if (this.locations == null) {
                this.locations = new LinkedHashSet<>();
            } else {
                this.locations.clear();
            }
        }
        DelivererMaxValueSetDto[] maxValueSets = delivererDto.getMaxValueSets();
        if (maxValueSets != null) {
            if (this.maxValueSets == null) {
                this.maxValueSets = new LinkedHashSet<>();
            } else {
                this.maxValueSets.clear();
            }
        }
        DelivererHistoryDto[] delivererHistories = delivererDto.getDelivererHistories();
        if (delivererHistories != null) {
            if (this.delivererHistories == null) {
                this.delivererHistories = new LinkedHashSet<>();
            } else {
                this.delivererHistories.clear();
            }
        }
        applicantNumber = delivererDto.getApplicantNumber();
        applicantHash = delivererDto.getApplicantHash();
        applicantSalt = delivererDto.getApplicantSalt();
        applicantConfirmed = delivererDto.getApplicantConfirmed();
        applicantDescription = delivererDto.getApplicantDescription();
        DelivererApplicantFeedbackDto[] feedbacks = delivererDto.getFeedbacks();
        if (feedbacks != null) {
            if (this.feedbacks == null) {
                this.feedbacks = new LinkedHashSet<>();
            } else {
                this.feedbacks.clear();
            }
        }
        source = delivererDto.getSource();
        releasedFromWorkDate = delivererDto.getReleasedFromWorkDate();
        fieldWorker = delivererDto.getFieldWorker();
        DelivererFieldWorkerRewardDto[] fieldWorkerRewards = delivererDto.getFieldWorkerRewards();
        if (fieldWorkerRewards != null) {
            if (this.fieldWorkerRewards == null) {
                this.fieldWorkerRewards = new LinkedHashSet<>();
            } else {
                this.fieldWorkerRewards.clear();
            }
        }
        EquipmentRequestDto[] equipmentRequests = delivererDto.getEquipmentRequests();
        if (equipmentRequests != null) {
            if (this.equipmentRequests == null) {
                this.equipmentRequests = new LinkedHashSet<>();
            } else {
                this.equipmentRequests.clear();
            }
        }
        RemainFetchingRequestDto[] remainFetchingRequests = delivererDto.getRemainFetchingRequests();
        if (remainFetchingRequests != null) {
            if (this.remainFetchingRequests == null) {
                this.remainFetchingRequests = new LinkedHashSet<>();
            } else {
                this.remainFetchingRequests.clear();
            }
        }
        DelivererPayrollDto[] payrolls = delivererDto.getPayrolls();
        if (payrolls != null) {
            if (this.payrolls == null) {
                this.payrolls = new LinkedHashSet<>();
            } else {
                this.payrolls.clear();
            }
        }
        notes = delivererDto.getNotes();
    }
    
}
