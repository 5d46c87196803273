/*
 * Connects the client to the server's business interfaces and hands out one typed accessor per
 * interface. The public constructor reads a class name from the "commtype" property, instantiates
 * that communication type by reflection and, if it is a PeppergisCommType, gives it the
 * module-context supplier. It passes the result to ServerStub together with the master URL, an
 * exception-handler factory built from the same properties, the context object and the table
 * copied into Properties. getUrlExtension maps an interface class and a communication type to the
 * name used to reach that interface. Any new interface needs a simple name ending in the two
 * characters it strips.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.bi.AreaBi;
import de.alrevio.peppergis.bi.AsynchronousBi;
import de.alrevio.peppergis.bi.BaseBi;
import de.alrevio.peppergis.bi.ClientManagementBi;
import de.alrevio.peppergis.bi.CommonBi;
import de.alrevio.peppergis.bi.CommunicationBi;
import de.alrevio.peppergis.bi.CustomerSearchBi;
import de.alrevio.peppergis.bi.DistributionOrderBi;
import de.alrevio.peppergis.bi.ExportBi;
import de.alrevio.peppergis.bi.ExternalSystemsBi;
import de.alrevio.peppergis.bi.ImportBi;
import de.alrevio.peppergis.bi.JobBi;
import de.alrevio.peppergis.bi.LetterBi;
import de.alrevio.peppergis.bi.LetterSearchBi;
import de.alrevio.peppergis.bi.MapDataBi;
import de.alrevio.peppergis.bi.OfferBi;
import de.alrevio.peppergis.bi.QualityBi;
import de.alrevio.peppergis.bi.StaffBi;
import de.alrevio.peppergis.bi.StatisticBi;
import de.alrevio.peppergis.bi.StreetNetBi;
import de.alrevio.peppergis.bi.StreetSearchBi;
import de.alrevio.peppergis.bi.SubscriptionBi;
import de.alrevio.peppergis.bi.SubscriptionSearchBi;
import de.alrevio.peppergis.bi.TourBi;
import de.alrevio.peppergis.bi.TourSearchBi;
import de.alrevio.peppergis.bi.UserBi;
import de.alrevio.peppergis.bi.ValidateBi;
import de.alrevio.peppergis.bi.WageBi;
import de.alrevio.peppergis.bi.WebportalBi;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.communication.PeppergisCommType;

import java.util.Hashtable;
import java.util.Properties;
import java.util.function.Supplier;

import org.ralsarix.ee.layer.mgmt.ManagementBi;
import org.ralsarix.ee.rmi.CommType;
import org.ralsarix.ee.rmi.ServerStub;
import org.ralsarix.ee.rmi.ejb.EjbCommType;
import org.ralsarix.ee.rmi.hessian.HessianCommType;
import org.ralsarix.ee.rmi.localbind.LocalBindingCommType;
import org.ralsarix.ee.rmi.simplews.SimpleWebserviceCommType;
import org.ralsarix.util.ExceptionHandlerFactory;

public class GeoServerStub extends ServerStub {

	/**
	 * Passes nulls for URL, communication type, exception-handler factory and context, plus empty
	 * Properties; being protected, it is usable only from subclasses and same-package code.
	 */
	protected GeoServerStub() {
		super(null, null, null, null, new Properties());
	}

	public GeoServerStub(Properties properties, Object context,
			Hashtable<String, Object> table, Supplier<PeppergisModuleContext> supplier) {
		// getCommTypeClass runs before the super constructor, so a commtype class that cannot be
		// loaded or instantiated makes construction fail with a RuntimeException.
		super(ModelEnviroment.MASTER_URL, getCommTypeClass(properties, supplier), new ExceptionHandlerFactory(
				properties), context, hashTableToProperties(table));
	}

	/**
	 * A null table yields empty Properties; otherwise every entry is copied as is, so the values
	 * need not be strings.
	 */
	private static Properties hashTableToProperties(Hashtable<String, Object> table) {
		Properties properties = new Properties();
		if (table != null) {
			table.forEach((k,v) -> properties.put(k, v));
		}
		return properties;
	}

	private static CommType getCommTypeClass(Properties properties, Supplier<PeppergisModuleContext> supplier) {
		CommType newInstance;
		try {
			// The property must name a CommType class with an accessible no-argument constructor,
			// and the new instance is cast to CommType.
			newInstance = (CommType) Class.forName(properties.getProperty("commtype")).newInstance();
			// Only PeppergisCommType instances receive the supplier; any other comm type is
			// returned without it.
			if (newInstance instanceof PeppergisCommType) {
				((PeppergisCommType)newInstance).setContext(supplier);
			}
			return newInstance;
		} catch (InstantiationException e) {
			// Each of the three reflective failures is rethrown unchecked with the original
			// exception as its cause.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The base is the simple name minus its last two characters, so ExportBi gives Export; a name
	 * shorter than two characters makes substring throw.
	 */
	@Override
	protected String getUrlExtension(Class<?> clazz, CommType commType) {
		String simpleName = clazz.getSimpleName();
		String endStr = clazz.getSimpleName().substring(0,
				simpleName.length() - 2);
		// The checks run in this order, so a comm type that is an instance of several of these
		// types takes the first match; Hessian lower-cases the base and adds a servlet suffix,
		// giving export.servlet.
		if (commType instanceof HessianCommType) {
			return endStr.toLowerCase() + ".servlet";
		} else if (commType instanceof SimpleWebserviceCommType) {
			// For ExportBi this gives
			// "de/alrevio/peppergis/server/simplews/ExportSimpleWsBinding".
			return "de/alrevio/peppergis/server/simplews/" + endStr
					+ "SimpleWsBinding";
		} else if (commType instanceof LocalBindingCommType) {
			// This is the same binding name as the simple web service case, but separated by dots:
			// de.alrevio.peppergis.server.simplews.ExportSimpleWsBinding.
			return "de.alrevio.peppergis.server.simplews." + endStr
					+ "SimpleWsBinding";
		} else if (commType instanceof EjbCommType) {
			// The EJB case puts Bi back after the base, giving ExportBiEjbSessionBean.
			return endStr + "BiEjbSessionBean";
		}
		// Any other comm type gets the bare base, for example Export.
		return endStr;
	}

	/**
	 * This accessor's name drops the Bi suffix, while getUrlExtension turns ManagementBi into the
	 * base Management.
	 */
	public ManagementBi getManagement() {
		return this.getBusinessInterface(ManagementBi.class);
	}

	/**
	 * Each accessor from here on asks ServerStub's getBusinessInterface for the interface class it
	 * names and returns that result without storing it.
	 */
	public CommonBi getCommonBi() {
		return this.getBusinessInterface(CommonBi.class);
	}

	public StreetNetBi getStreetNetBi() {
		return this.getBusinessInterface(StreetNetBi.class);
	}
	
	public AreaBi getAreaBi() {
		return this.getBusinessInterface(AreaBi.class);
	}

	public UserBi getUserBi() {
		return this.getBusinessInterface(UserBi.class);
	}

	public TourBi getTourBi() {
		return this.getBusinessInterface(TourBi.class);
	}

	public ImportBi getImportBi() {
		return this.getBusinessInterface(ImportBi.class);
	}

	public SubscriptionBi getSubscriptionBi() {
		return this.getBusinessInterface(SubscriptionBi.class);
	}

	/**
	 * ExportCallerImpl calls this on every export request.
	 */
	public ExportBi getExportBi() {
		return this.getBusinessInterface(ExportBi.class);
	}

	public BaseBi getBaseBi() {
		return this.getBusinessInterface(BaseBi.class);
	}

	public StreetSearchBi getStreetSearchBi() {
		return this.getBusinessInterface(StreetSearchBi.class);
	}
	
	public OfferBi getOfferBi() {
		return this.getBusinessInterface(OfferBi.class);
	}
	
	public CustomerSearchBi getCustomerSearchBi() {
		return this.getBusinessInterface(CustomerSearchBi.class);
	}
	
	public ValidateBi getValidateBi() {
		return this.getBusinessInterface(ValidateBi.class);
	}
	
	public JobBi getJobBi() {
		return this.getBusinessInterface(JobBi.class);
	}
	
	public AsynchronousBi getAsynchronousBi() {
		return this.getBusinessInterface(AsynchronousBi.class);
	}
	
	public WageBi getWageBi() {
		return this.getBusinessInterface(WageBi.class);
	}

	public MapDataBi getMapDataBi() {
		return this.getBusinessInterface(MapDataBi.class);
	}
	
	public SubscriptionSearchBi getSubscriptionSearchBi() {
		return this.getBusinessInterface(SubscriptionSearchBi.class);
	}

	public ClientManagementBi getClientManagementBi() {
		return this.getBusinessInterface(ClientManagementBi.class);
	}
	
	public LetterBi getLetterBi() {
		return this.getBusinessInterface(LetterBi.class);
	}

	public LetterSearchBi getLetterSearchBi() {
		return this.getBusinessInterface(LetterSearchBi.class);
	}

	public TourSearchBi getTourSearchBi() {
		return this.getBusinessInterface(TourSearchBi.class);
	}

	public DistributionOrderBi getDistributionOrderBi() {
		return this.getBusinessInterface(DistributionOrderBi.class);
	}
	
	public StaffBi getStaffBi() {
		return this.getBusinessInterface(StaffBi.class);
	}
	
	public StatisticBi getStatisticBi() {
		return this.getBusinessInterface(StatisticBi.class);
	}
	
	public QualityBi getQualityBi() {
		return this.getBusinessInterface(QualityBi.class);
	}
	
	public CommunicationBi getCommunicationBi() {
		return this.getBusinessInterface(CommunicationBi.class);
	}

	public ExternalSystemsBi getExternalSystemsBi() {
		return this.getBusinessInterface(ExternalSystemsBi.class);
	}

	public WebportalBi getWebportalBi() {
		return this.getBusinessInterface(WebportalBi.class);
	}
}
