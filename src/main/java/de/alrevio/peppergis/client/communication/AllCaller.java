/*
 * Hands out one instance of each specialised caller and creates it on first request from the stub
 * and model cache this object was built with. Each getter checks its field and builds the matching
 * Impl class only while that field is null. It then returns the stored instance on every later
 * call, so state held inside a caller carries over between uses. Every caller gets the same stub
 * and the same cache, so models converted through one caller come from the cache the others use.
 * Because it extends AbstractCaller, the conversion helpers can also be called on this object
 * directly.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;

public class AllCaller  extends AbstractCaller {

	/**
	 * Each field starts null and is assigned only by its own getter, so a caller that is never
	 * requested is never constructed.
	 */
	private CommonCaller commonCaller;
	private StreetNetCaller streetNetCaller;
	private AreaCaller areaCaller;
	private TourCaller tourCaller;
	private UserCaller userCaller;
	private ImportCaller importCaller;
	private SubscriptionCaller subscriptionCaller;
	private ExportCaller exportCaller;
	private BaseCaller baseCaller;
	private StreetSearchCaller streetSearchCaller;
	private CustomerSearchCaller customerSearchCaller;
	private OfferCaller offerCaller;
	private ValidateCaller validateCaller;
	private JobCaller jobCaller;
	private AsynchronousCaller asynchronousCaller;
	private WageCaller wageCaller;
	private MapDataCaller mapDataCaller;
	private SubscriptionSearchCaller subscriptionSearchCaller;
	private ClientManagementCaller clientManagementCaller;
	private LetterCaller letterCaller;
	private LetterSearchCaller letterSearchCaller;
	private TourSearchCaller tourSearchCaller;
	private DistributionOrderCaller distributionOrderCaller;
	private StaffCaller staffCaller;
	private StatisticCaller statisticCaller;
	private QualityCaller qualityCaller;
	private CommunicationCaller communicationCaller;
	private ExternalSystemsCaller externalSystemsCaller;
	private WebportalCaller webportalCaller;

	/**
	 * Only stores the stub and cache in the superclass; none of the specialised callers is created
	 * here.
	 */
	public AllCaller(GeoServerStub geoServerStub, ModelCache modelCache) {
		super(geoServerStub, modelCache);
	}

	/**
	 * The first call builds a CommonCallerImpl and stores it, and each later call returns that
	 * same object; every getter below follows this pattern for its own field.
	 */
	public CommonCaller getCommonCaller() {

		if (commonCaller == null) {
			commonCaller = new CommonCallerImpl(getGeoServerStub(), getModelCache());
		}

		return commonCaller;
	}

	public StreetNetCaller getStreetNetCaller() {

		if (streetNetCaller == null) {
			streetNetCaller = new StreetNetCallerImpl(getGeoServerStub(), getModelCache());
		}

		return streetNetCaller;
	}

	public AreaCaller getAreaCaller() {

		if (areaCaller == null) {
			areaCaller = new AreaCallerImpl(getGeoServerStub(), getModelCache());
		}

		return areaCaller;
	}

	/**
	 * Getter order differs from field order; each getter reads and writes only its own field, so
	 * the order of calls makes no difference.
	 */
	public UserCaller getUserCaller() {

		if (userCaller == null) {
			userCaller = new UserCallerImpl(getGeoServerStub(), getModelCache());
		}

		return userCaller;
	}

	/**
	 * The field is declared as TourCaller while the object built is TourCallerImpl, so changing
	 * the implementation only touches this construction line.
	 */
	public TourCaller getTourCaller() {

		if (tourCaller == null) {
			tourCaller = new TourCallerImpl(getGeoServerStub(), getModelCache());
		}

		return tourCaller;
	}

	public ImportCaller getImportCaller() {

		if (importCaller == null) {
			importCaller = new ImportCallerImpl(getGeoServerStub(), getModelCache());
		}

		return importCaller;
	}

	public SubscriptionCaller getSubscriptionCaller() {

		if (subscriptionCaller == null) {
			subscriptionCaller = new SubscriptionCallerImpl(getGeoServerStub(), getModelCache());
		}

		return subscriptionCaller;
	}

	public ExportCaller getExportCaller() {

		if (exportCaller == null) {
			exportCaller = new ExportCallerImpl(getGeoServerStub(), getModelCache());
		}

		return exportCaller;
	}

	public BaseCaller getBaseCaller() {

		if (baseCaller == null) {
			baseCaller = new BaseCallerImpl(getGeoServerStub(), getModelCache());
		}

		return baseCaller;
	}

	/**
	 * The search callers are separate objects from the street net, customer and base callers, each
	 * built lazily on its own, though all of them share one stub and cache.
	 */
	public StreetSearchCaller getStreetSearchCaller() {

		if (streetSearchCaller == null) {
			streetSearchCaller = new StreetSearchCallerImpl(getGeoServerStub(), getModelCache());
		}

		return streetSearchCaller;
	}

	public CustomerSearchCaller getCustomerSearchCaller() {

		if (customerSearchCaller == null) {
			customerSearchCaller = new CustomerSearchCallerImpl(getGeoServerStub(), getModelCache());
		}

		return customerSearchCaller;
	}

	public OfferCaller getOfferCaller() {

		if (offerCaller == null) {
			offerCaller = new OfferCallerImpl(getGeoServerStub(), getModelCache());
		}

		return offerCaller;
	}

	public ValidateCaller getValidateCaller() {

		if (validateCaller == null) {
			validateCaller = new ValidateCallerImpl(getGeoServerStub(), getModelCache());
		}

		return validateCaller;
	}

	public JobCaller getJobCaller() {

		if (jobCaller == null) {
			jobCaller = new JobCallerImpl(getGeoServerStub(), getModelCache());
		}

		return jobCaller;
	}

	/**
	 * The asynchronous caller is created the same lazy way; its constructor runs when this getter
	 * first finds the field null.
	 */
	public AsynchronousCaller getAsynchronousCaller() {

		if (asynchronousCaller == null) {
			asynchronousCaller = new AsynchronousCallerImpl(getGeoServerStub(), getModelCache());
		}

		return asynchronousCaller;
	}

	public WageCaller getWageCaller() {

		if (wageCaller == null) {
			wageCaller = new WageCallerImpl(getGeoServerStub(), getModelCache());
		}

		return wageCaller;
	}

	public MapDataCaller getMapDataCaller() {

		if (mapDataCaller == null) {
			mapDataCaller = new MapDataCallerImpl(getGeoServerStub(), getModelCache());
		}

		return mapDataCaller;
	}


	public SubscriptionSearchCaller getSubscriptionSearchCaller() {

		if (subscriptionSearchCaller == null) {
			subscriptionSearchCaller = new SubscriptionSearchCallerImpl(getGeoServerStub(), getModelCache());
		}

		return subscriptionSearchCaller;
	}


	/**
	 * Receives the same stub and cache as every other caller, so the client management calls go
	 * through the same connection object as the rest.
	 */
	public ClientManagementCaller getClientManagementCaller() {

		if (clientManagementCaller == null) {
			clientManagementCaller = new ClientManagementCallerImpl(getGeoServerStub(), getModelCache());
		}

		return clientManagementCaller;
	}

	public LetterCaller getLetterCaller() {

		if (letterCaller == null) {
			letterCaller = new LetterCallerImpl(getGeoServerStub(), getModelCache());
		}

		return letterCaller;
	}

	public LetterSearchCaller getLetterSearchCaller() {

		if (letterSearchCaller == null) {
			letterSearchCaller = new LetterSearchCallerImpl(getGeoServerStub(), getModelCache());
		}

		return letterSearchCaller;
	}

	public TourSearchCaller getTourSearchCaller() {

		if (tourSearchCaller == null) {
			tourSearchCaller = new TourSearchCallerImpl(getGeoServerStub(), getModelCache());
		}

		return tourSearchCaller;
	}

	/**
	 * Returns the stored instance on later calls; replacing the field value would only be possible
	 * inside this class, since the field is private.
	 */
	public DistributionOrderCaller getDistributionOrderCaller() {

		if (distributionOrderCaller == null) {
			distributionOrderCaller = new DistributionOrderCallerImpl(getGeoServerStub(), getModelCache());
		}

		return distributionOrderCaller;
	}

	public StaffCaller getStaffCaller() {

		if (staffCaller == null) {
			staffCaller = new StaffCallerImpl(getGeoServerStub(), getModelCache());
		}

		return staffCaller;
	}

	public StatisticCaller getStatisticCaller() {

		if (statisticCaller == null) {
			statisticCaller = new StatisticCallerImpl(getGeoServerStub(), getModelCache());
		}

		return statisticCaller;
	}

	public QualityCaller getQualityCaller() {

		if (qualityCaller == null) {
			qualityCaller = new QualityCallerImpl(getGeoServerStub(), getModelCache());
		}

		return qualityCaller;
	}

	public CommunicationCaller getCommunicationCaller() {

		if (communicationCaller == null) {
			communicationCaller = new CommunicationCallerImpl(getGeoServerStub(), getModelCache());
		}

		return communicationCaller;
	}

	public ExternalSystemsCaller getExternalSystemsCaller() {

		if (externalSystemsCaller == null) {
			externalSystemsCaller = new ExternalSystemsCallerImpl(getGeoServerStub(), getModelCache());
		}

		return externalSystemsCaller;
	}

	/**
	 * Like each getter here, once built the object stays the one returned by later calls on this
	 * AllCaller.
	 */
	public WebportalCaller getWebportalCaller() {

		if (webportalCaller == null) {
			webportalCaller = new WebportalCallerImpl(getGeoServerStub(), getModelCache());
		}

		return webportalCaller;
	}
}
