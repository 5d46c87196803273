/*
 * Carries the full set of data for one area deliverer as a plain holder: personal and contact
 * details, applicant fields, and many arrays of related DTOs such as vehicles, working times,
 * holiday settings, loan object relations and payrolls. Each getter returns its field as stored,
 * and each setter replaces it with no checks, copying or derived values, so every field stays null
 * until it is set. Several element types in this package (holiday settings, layer relations, loan
 * object relations) point back through an AreaDelivererDto reference, so a filled instance can
 * form a cycle with its children. Instances are built from either an id and version or a replace
 * id, both handed straight to the superclass.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.message.EquipmentRequestDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererPayrollDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.DelivererSource;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

/**
 * Implementing AreaDelivererDto lets this full form be stored in any field typed by that
 * interface, such as the areaDeliverer field of the relation DTOs in this package.
 */
public class AreaDelivererFullDto extends AbstractSpecificDto implements AreaDelivererDto
{
	/**
	 * Java serialization compares this value when reading a stream; keeping it while changing
	 * fields lets older streams still be read, and changing it makes them be rejected.
	 */
	private static final long serialVersionUID = -316417856852657778L;
	private String delivererNumber;
	private String lastName;
	private String firstName;
	/**
	 * Array fields are held by reference: the setter stores the caller's array and the getter
	 * hands back that same array, so changing an element afterwards changes this DTO; null and an
	 * empty array are both accepted and stay distinct.
	 */
	private AreaDelivererBranchDto[] branchs;
	private AreaDelivererVehicleDto[] vehicles;
	private AreaDelivererStatusTimeWindowDto[] statusTimeWindows;
	/**
	 * Dates are mutable java.util.Date instances returned as stored, so a caller that modifies the
	 * returned object alters this DTO's value too.
	 */
	private Date birthday;
	private String phoneNumber;
	private String mobileNumber;
	private String email;
	/**
	 * Unlike most related data here, employment is a single object rather than an array.
	 */
	private AreaDelivererEmploymentDto employment;
	private AreaDelivererRewardDto[] reward;
	private AreaDelivererNightSurchargeDto[] nightSurcharge;
	private AreaDelivererMaxSalaryDto[] maxSalary;
	private AccountDto account;
	private AreaDelivererLayerRelationDto[] areaDelivererLayerRelations;
	/**
	 * Logo bytes are kept as the raw array given to setLogo; no format or size is checked here.
	 */
	private byte[] logo;
	private AreaDelivererWorkingTimesDto[] workingTimes;
	private AreaDelivererHolidaySettingsDto[] holidaySettings;
	private AreaDelivererAttributeValueDto[] areaDelivererAttributeValues;
	private String externalNumber;
	private Salutation salutation;
	private AcademicTitle academicTitle;
	private AreaDelivererDocumentDto[] documents;
	private AreaDelivererLoanObjectRelationDto[] areaDelivererLoanObjectRelations;
	private AreaDelivererStatusObjectDto[] areaDelivererStatusObject;
	private AreaDelivererRegularDeliveryAreaRelationDto[] regularDeliveryAreaRelations;
	private AreaDelivererPostcodeFavoriteDto[] postcodeFavorites;
	private AreaDelivererRelativeCommunicationDto[] delivererRelativeCommunications;
	private String birthName;
	/**
	 * The service provider is typed as CustomerDto, not as a deliverer-specific DTO.
	 */
	private CustomerDto areaDelivererServiceProvider;
	private AreaDelivererLocationDto[] locations;
	private AreaDelivererMaxValueSetDto[] maxValueSets;
	private AreaDelivererHistoryDto[] delivererHistories;
	private String applicantNumber;
	/**
	 * Hash and salt are stored and returned exactly as given; this class neither computes nor
	 * compares them.
	 */
	private String applicantHash;
	private String applicantSalt;
	/**
	 * A Date rather than a flag; it stays null until a value is set.
	 */
	private Date applicantConfirmed;
	private String applicantDescription;
	private AreaDelivererApplicantFeedbackDto[] feedbacks;
	private DelivererSource source;
	private Date releasedFromWorkDate;
	private EquipmentRequestDto[] equipmentRequests;
	private RemainFetchingRequestDto[] remainFetchingRequests;
	private AreaDelivererPayrollDto[] payrolls;
    private String notes;
	private AreaDelivererSurchargeDto[] surcharge;

	/**
	 * Passes id and version unchanged to the superclass; every field declared here starts as null.
	 */
	public AreaDelivererFullDto(final Long id, final Long version) {
		super(id, version);
	}

	/**
	 * Takes only a replace id, also passed straight to the superclass; no version is given on this
	 * path.
	 */
	public AreaDelivererFullDto(final Long replaceId) {
		super(replaceId);
	}

	public String getDelivererNumber()
	{
		return this.delivererNumber;
	}

	public void setDelivererNumber(final String delivererNumber)
	{
		this.delivererNumber = delivererNumber;
	}

	public String getLastName()
	{
		return this.lastName;
	}

	public void setLastName(final String lastName)
	{
		this.lastName = lastName;
	}

	public String getFirstName()
	{
		return this.firstName;
	}

	public void setFirstName(final String firstName)
	{
		this.firstName = firstName;
	}

	public AreaDelivererBranchDto[] getBranchs()
	{
		return this.branchs;
	}

	/**
	 * Replaces the whole array at once; there is no way here to add or remove single elements.
	 */
	public void setBranchs(final AreaDelivererBranchDto[] branchs)
	{
		this.branchs = branchs;
	}

	public AreaDelivererVehicleDto[] getVehicles()
	{
		return this.vehicles;
	}

	public void setVehicles(final AreaDelivererVehicleDto[] vehicles)
	{
		this.vehicles = vehicles;
	}

	public AreaDelivererStatusTimeWindowDto[] getStatusTimeWindows()
	{
		return this.statusTimeWindows;
	}

	public void setStatusTimeWindows(final AreaDelivererStatusTimeWindowDto[] areaDelivererStatusTimeWindow)
	{
		this.statusTimeWindows = areaDelivererStatusTimeWindow;
	}

	public Date getBirthday()
	{
		return this.birthday;
	}

	public void setBirthday(final Date birthday)
	{
		this.birthday = birthday;
	}

	public String getPhoneNumber()
	{
		return this.phoneNumber;
	}

	public void setPhoneNumber(final String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getMobileNumber()
	{
		return this.mobileNumber;
	}

	public void setMobileNumber(final String mobileNumber)
	{
		this.mobileNumber = mobileNumber;
	}

	public String getEmail()
	{
		return this.email;
	}

	public void setEmail(final String email)
	{
		this.email = email;
	}

	public AreaDelivererEmploymentDto getEmployment()
	{
		return this.employment;
	}

	public void setEmployment(final AreaDelivererEmploymentDto employment)
	{
		this.employment = employment;
	}

	public AreaDelivererRewardDto[] getReward()
	{
		return this.reward;
	}

	public void setReward(final AreaDelivererRewardDto[] reward)
	{
		this.reward = reward;
	}

	public AreaDelivererNightSurchargeDto[] getNightSurcharge()
	{
		return this.nightSurcharge;
	}

	public void setNightSurcharge(final AreaDelivererNightSurchargeDto[] nightSurcharge)
	{
		this.nightSurcharge = nightSurcharge;
	}

	public AreaDelivererMaxSalaryDto[] getMaxSalary()
	{
		return this.maxSalary;
	}

	public void setMaxSalary(final AreaDelivererMaxSalaryDto[] maxSalary)
	{
		this.maxSalary = maxSalary;
	}

	public AccountDto getAccount()
	{
		return this.account;
	}

	public void setAccount(final AccountDto account)
	{
		this.account = account;
	}

	public AreaDelivererLayerRelationDto[] getAreaDelivererLayerRelations()
	{
		return this.areaDelivererLayerRelations;
	}

	/**
	 * Elements may be AreaDelivererLayerRelationFullDto, whose areaDeliverer field can refer back
	 * to this object.
	 */
	public void setAreaDelivererLayerRelations(final AreaDelivererLayerRelationDto[] areaDelivererLayerRelations)
	{
		this.areaDelivererLayerRelations = areaDelivererLayerRelations;
	}

	/**
	 * Returns the same array that was set, not a copy.
	 */
	public byte[] getLogo()
	{
		return this.logo;
	}

	public void setLogo(final byte[] logo)
	{
		this.logo = logo;
	}

	public AreaDelivererWorkingTimesDto[] getWorkingTimes()
	{
		return this.workingTimes;
	}

	public void setWorkingTimes(final AreaDelivererWorkingTimesDto[] workingTimes)
	{
		this.workingTimes = workingTimes;
	}

	public AreaDelivererHolidaySettingsDto[] getHolidaySettings() {
		return this.holidaySettings;
	}
	
	/**
	 * Elements may be AreaDelivererHolidaySettingsFullDto, whose areaDeliverer field can refer
	 * back to this object, so code walking the graph recursively must guard against cycles.
	 */
	public void setHolidaySettings(final AreaDelivererHolidaySettingsDto[] areaDelivererHolidaySettings) {
		this.holidaySettings = areaDelivererHolidaySettings;
	}
	
	public AreaDelivererAttributeValueDto[] getAreaDelivererAttributeValues() {
		return this.areaDelivererAttributeValues;
	}
	
	public void setAreaDelivererAttributeValues(final AreaDelivererAttributeValueDto[] areaDelivererAttributeValues) {
		this.areaDelivererAttributeValues = areaDelivererAttributeValues;
	}
	
	public String getExternalNumber() {
		return this.externalNumber;
	}
	
	public void setExternalNumber(final String externalNumber) {
		this.externalNumber = externalNumber;
	}
	
	public Salutation getSalutation() {
		return this.salutation;
	}

	public void setSalutation(final Salutation salutation) {
		this.salutation = salutation;
	}

	public AcademicTitle getAcademicTitle() {
		return this.academicTitle;
	}

	public void setAcademicTitle(final AcademicTitle academicTitle) {
		this.academicTitle = academicTitle;
	}
    
    public AreaDelivererDocumentDto[] getDocuments()
    {
        return this.documents;
    }
    
    public void setDocuments(final AreaDelivererDocumentDto[] documents)
    {
        this.documents = documents;
    }
    
    public AreaDelivererLoanObjectRelationDto[] getAreaDelivererLoanObjectRelations()
    {
        return this.areaDelivererLoanObjectRelations;
    }
    
    /**
     * Elements may be AreaDelivererLoanObjectRelationFullDto, which also holds an AreaDelivererDto
     * that can be this object.
     */
    public void setAreaDelivererLoanObjectRelations(final AreaDelivererLoanObjectRelationDto[] areaDelivererLoanObjectRelation)
    {
        this.areaDelivererLoanObjectRelations = areaDelivererLoanObjectRelation;
    }
    
    public AreaDelivererStatusObjectDto[] getAreaDelivererStatusObject()
    {
        return this.areaDelivererStatusObject;
    }
    
    public void setAreaDelivererStatusObject(final AreaDelivererStatusObjectDto[] areaDelivererStatusObject)
    {
        this.areaDelivererStatusObject = areaDelivererStatusObject;
    }
    
    public AreaDelivererRegularDeliveryAreaRelationDto[] getRegularDeliveryAreaRelations()
    {
        return this.regularDeliveryAreaRelations;
    }
    
    public void setRegularDeliveryAreaRelations(final AreaDelivererRegularDeliveryAreaRelationDto[] dtos)
    {
        this.regularDeliveryAreaRelations = dtos;
    }
    
    public AreaDelivererPostcodeFavoriteDto[] getPostcodeFavorites()
    {
        return this.postcodeFavorites;
    }
    
    public void setPostcodeFavorites(AreaDelivererPostcodeFavoriteDto[] zipFavorites)
    {
        this.postcodeFavorites = zipFavorites;
        
    }
    
    public AreaDelivererRelativeCommunicationDto[] getDelivererRelativeCommunications()
    {
        return this.delivererRelativeCommunications;
    }
    
    public void setDelivererRelativeCommunications(AreaDelivererRelativeCommunicationDto[] areaDelivererRelativeCommunications)
    {
        this.delivererRelativeCommunications = areaDelivererRelativeCommunications;
        
    }

	public String getBirthName() {
		return this.birthName;
	}

	public void setBirthName(final String birthName) {
		this.birthName = birthName;
		
	}

	public CustomerDto getAreaDelivererServiceProvider() {
		return this.areaDelivererServiceProvider;
	}

	public void setAreaDelivererServiceProvider(final CustomerDto areaDelivererServiceProvider) {
		this.areaDelivererServiceProvider = areaDelivererServiceProvider;
		
	}

    public AreaDelivererLocationDto[] getLocations()
    {
	    return this.locations;
    }

    public void setLocations(final AreaDelivererLocationDto[] locations)
    {
	    this.locations = locations;
    }

	public AreaDelivererMaxValueSetDto[] getMaxValueSets()
	{
		return this.maxValueSets;
	}

	public void setMaxValueSets(final AreaDelivererMaxValueSetDto[] maxValueSets)
	{
		this.maxValueSets = maxValueSets;
	}

	/**
	 * Elements are typed only by the marker interface AreaDelivererHistoryDto, so the array can
	 * hold AreaDelivererHistoryProxyDto instances.
	 */
	public AreaDelivererHistoryDto[] getDelivererHistories()
	{
		return this.delivererHistories;
	}

	public void setDelivererHistories(final AreaDelivererHistoryDto[] delivererHistories)
	{
		this.delivererHistories = delivererHistories;
	}

	public String getApplicantNumber() {
		return this.applicantNumber;
	}

	public void setApplicantNumber(final String applicantNumber) {
		this.applicantNumber = applicantNumber;
		
	}

	public String getApplicantHash() {
		return this.applicantHash;
	}

	public void setApplicantHash(final String applicantHash) {
		this.applicantHash = applicantHash;
		
	}

	public String getApplicantSalt() {
		return this.applicantSalt;
	}

	public void setApplicantSalt(final String applicantSalt) {
		this.applicantSalt = applicantSalt;
		
	}

	public Date getApplicantConfirmed() {
		return this.applicantConfirmed;
	}

	public void setApplicantConfirmed(final Date applicantConfirmed) {
		this.applicantConfirmed = applicantConfirmed;
		
	}

	public String getApplicantDescription() {
		return this.applicantDescription;
	}

	public void setApplicantDescription(final String applicantDescription) {
		this.applicantDescription = applicantDescription;
		
	}

	public AreaDelivererApplicantFeedbackDto[] getFeedbacks()
	{
		return this.feedbacks;
	}
	
	public void setFeedbacks(final AreaDelivererApplicantFeedbackDto[] feedbacks)
	{
		this.feedbacks = feedbacks;
	}

	public DelivererSource getSource() {
		return this.source;
	}

	public void setSource(final DelivererSource source) {
		this.source = source;
		
	}

	public Date getReleasedFromWorkDate() {
		return this.releasedFromWorkDate;
	}

	public void setReleasedFromWorkDate(final Date releasedFromWorkDate) {
		this.releasedFromWorkDate = releasedFromWorkDate;
		
	}

	public EquipmentRequestDto[] getEquipmentRequests()
	{
    	return this.equipmentRequests;
	}

	public void setEquipmentRequests(final EquipmentRequestDto[] equipmentRequests)
	{
		this.equipmentRequests = equipmentRequests;
	}
	
	public RemainFetchingRequestDto[] getRemainFetchingRequests()
	{
		return this.remainFetchingRequests;
	}

	public void setRemainFetchingRequests(final RemainFetchingRequestDto[] remainFetchingRequests)
	{
		this.remainFetchingRequests = remainFetchingRequests;
	}
    
	public AreaDelivererPayrollDto[] getPayrolls()
	{
		return this.payrolls;
	}

	public void setPayrolls(final AreaDelivererPayrollDto[] payrolls)
	{
		this.payrolls = payrolls;
	}

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

	public AreaDelivererSurchargeDto[] getSurcharge()
	{
		return this.surcharge;
	}

	public void setSurcharge(final AreaDelivererSurchargeDto[] surcharge)
	{
		this.surcharge = surcharge;
	}
}
