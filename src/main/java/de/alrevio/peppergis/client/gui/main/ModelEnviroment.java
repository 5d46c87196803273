/*
 * Each instance wires a client's server access together: it builds one GeoServerStub from the
 * shared static properties, stub context and connection properties, then a ModelCache on that
 * stub, an AllCaller on both, and an UndoManager on the cache, so every fetch and store of one
 * window goes through the same stub and cache. Static fields hold application-wide state that
 * setters fill and that later instances read. Per-instance getters fetch data from the server on
 * first use and then keep it: descriptor models, server values, cost calculator and area
 * deliverers. close releases the undo manager and the cache, and closeOnCloseWindow ties that to a
 * window closing after a rollback.
 */
package de.alrevio.peppergis.client.gui.main;

import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.GeoServerStub;
import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.route.CorridorPlanHelper;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.type.AreaScheduleStatus;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.util.DefaultLogisticTourUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.application.ClientApplicationProperties;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

public class ModelEnviroment {

	private static final Logger LOGGER = LoggerFactory.getLogger(ModelEnviroment.class);

	public static String MASTER_URL = null;

	/**
	 * Read by getAreaScheduleStatusColors: when false, the NOT_DONE status is given the colour
	 * white.
	 */
	public static boolean DELIVERYROUND_CHECK = true;

	/**
	 * Context of the geoserver stub.
	 */
	private static Object geoServerStubContext = null;

	/**
	 * Shared by all instances; filled lazily by getProperties or replaced by setProperties, and
	 * read in every constructor.
	 */
	private static Properties properties = null;
	private static MessageResolver messageResolver = null;
	private static UserInformation userInformation = null;

	private final UndoManager undoManager;
	private final GeoServerStub geoServerStub;
	private final ModelCache modelCache;
	private final AllCaller allCaller;

	private CoordinateFactory coordinateFactory;

	/**
	 * Handed as it is to each new GeoServerStub, so a change here only reaches stubs constructed
	 * afterwards.
	 */
	private static Hashtable<String, Object> connectionProperties = null;

	/**
	 * Stays null until the first getModelFromMap call builds it from the server's descriptors.
	 */
	private Hashtable<String, Model> modelMap;

	private static PrintProperties printProperties;
	/**
	 * While true, the next getPrintProperties call fetches again; it starts true so the first call
	 * always fetches, and it is public so other code can force a refresh.
	 */
	public static boolean printPropertiesDirty = true;

	private static DesktopClientApplication<? extends InternalFrame> desktopClientApplication = null;
	private static JLayeredPane layeredPane = null;
	private static ApplicationGlobalEventHandler applicationGlobalEventHandler = null;

	private PostcodeCache postcodeCache;

	/**
	 * Passed to the UndoManager in the constructor, so only the value given there has any effect.
	 */
	private boolean fireStorings;

	private ModelEnviromentServerValues modelEnviromentServerValues;

	private CostCalculator costCalculator;
	private PeppergisModuleContext peppergisModuleContext;
	/**
	 * Applied on every getPeppergisModuleContext call; its result is never stored back into
	 * peppergisModuleContext.
	 */
	private Function<PeppergisModuleContext, PeppergisModuleContext> moduleContextModifier;
	
	private List<AreaDelivererModel> areaDeliverers;
	/**
	 * Created on the first getAreaDeliverers call and filled there by DelivererModelUtil; null
	 * before that call.
	 */
	private Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocs;

	/**
	 * For callers that name no module: every object is allowed, as without module contexts.
	 */
	public ModelEnviroment(Component parent) {
		this(parent, PeppergisModuleContext.ALL_ALLOWED);
	}

	public ModelEnviroment(Component parent, PeppergisModule peppergisModule) {
		this(parent, PeppergisModuleContext.create(peppergisModule));
	}

	public ModelEnviroment(Component parent, PeppergisModuleContext peppergisModuleContext) {
		this(parent, true, peppergisModuleContext);
	}

	public ModelEnviroment(Component parent, UndoManager.SaveHandler saveHandler, PeppergisModuleContext peppergisModuleContext) {
		this(parent, true, false, saveHandler, peppergisModuleContext);
	}

	public ModelEnviroment(Component parent, boolean showUndoRedoActions, PeppergisModuleContext peppergisModuleContext) {
		this(parent, showUndoRedoActions, false, peppergisModuleContext);
	}

	public ModelEnviroment(Component parent, boolean showUndoRedoActions, PeppergisModule peppergisModule) {
		this(parent, showUndoRedoActions, PeppergisModuleContext.create(peppergisModule));
	}

	public ModelEnviroment(Component parent, boolean showUndoRedoActions, boolean fireStorings, PeppergisModuleContext peppergisModuleContext) {
		this(parent, showUndoRedoActions, fireStorings, null, peppergisModuleContext);
	}

	public ModelEnviroment(Component parent, boolean showUndoRedoActions, boolean fireStorings, PeppergisModule peppergisModule) {
		this(parent, showUndoRedoActions, fireStorings, PeppergisModuleContext.create(peppergisModule));
	}

	/**
	 * The order is required: the cache needs the stub, AllCaller needs stub and cache, and the
	 * UndoManager needs the cache.
	 */
	public ModelEnviroment(Component parent, boolean showUndoRedoActions, boolean fireStorings, UndoManager.SaveHandler saveHandler, PeppergisModuleContext peppergisModuleContext) {
		// The stub gets a supplier instead of a value, so it reads the module context when it
		// needs it, including the context assigned below and any modifier set later.
		geoServerStub = new GeoServerStub(getProperties(), geoServerStubContext, connectionProperties, () -> getPeppergisModuleContext());
		modelCache = new ModelCache(geoServerStub);
		allCaller = new AllCaller(geoServerStub, modelCache);
		this.fireStorings = fireStorings;
		undoManager = new UndoManager(modelCache, parent, showUndoRedoActions, fireStorings, saveHandler);
		this.peppergisModuleContext = peppergisModuleContext;
		// Selects the coordinate factory named by the navigator.coordinateFactory property;
		// getProperties loads the properties here if nothing has loaded them yet.
		coordinateFactory = CoordinateFactory.getInstance(getProperties().getProperty("navigator.coordinateFactory"));
		// Created last, so the cache receives an environment whose stub, cache, callers, undo
		// manager, module context and coordinate factory are already set.
		postcodeCache = new PostcodeCache(this);
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	public GeoServerStub getGeoServerStub() {
		return geoServerStub;
	}

	public ModelCache getModelCache() {
		return modelCache;
	}

	public AllCaller getAllCaller() {
		return allCaller;
	}

	public CoordinateFactory getCoordinateFactory() {
		return coordinateFactory;
	}

	public static UserInformation getUserInformation() {
		return userInformation;
	}

	/**
	 * Loads once: clientapplication.properties from the classpath is read as UTF-8 into a parent
	 * set (left empty if the file is absent), then ClientApplicationProperties builds the real set
	 * for the peppergis-client application on top of it. An IOException is wrapped in a
	 * RuntimeException and leaves properties null, so the next call tries again.
	 */
	public static Properties getProperties() {
		if (properties == null) {
			try {
				Properties parent = new Properties();
				ClassPathResource resource = new ClassPathResource("/clientapplication.properties");
				if (resource.exists()) {
					Reader reader = new InputStreamReader(resource.getInputStream(), "UTF-8");
					parent.load(reader);
					reader.close();
				}

				// Unlike the parent file, which is read as UTF-8, the set loaded here uses the
				// platform's default charset.
				Charset defaultCharset = Charset.defaultCharset();
				String encoding = defaultCharset.toString();
				properties = ClientApplicationProperties.loadProperties("peppergis-client", null, encoding, 2, null, parent);
				doPropertySettings();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return properties;
	}

	/**
	 * Passing null makes the next getProperties call load from the classpath again.
	 */
	public static void setProperties(Properties properties) {
		ModelEnviroment.properties = properties;
		doPropertySettings();
	}

	public static void setUserInformation(UserInformation userInformation) {
		ModelEnviroment.userInformation = userInformation;
	}

	public static void setMessageResolver(MessageResolver messageResolver) {
		ModelEnviroment.messageResolver = messageResolver;
	}

	public static void setDesktopClientApplication(DesktopClientApplication<? extends InternalFrame> desktopClientApplication) {
		ModelEnviroment.desktopClientApplication = desktopClientApplication;
	}

	public static void setApplicationGlobalEventHandler(ApplicationGlobalEventHandler applicationGlobalEventHandler) {
		ModelEnviroment.applicationGlobalEventHandler = applicationGlobalEventHandler;
	}

	public static DesktopClientApplication<? extends InternalFrame> getDesktopClientApplication() {
		return desktopClientApplication;
	}

	public static JLayeredPane getLayeredPane() {
		return layeredPane;
	}

	public static void setLayeredPane(JLayeredPane layeredPane) {
		ModelEnviroment.layeredPane = layeredPane;
	}

	public static ApplicationGlobalEventHandler getApplicationGlobalEventHandler() {
		return applicationGlobalEventHandler;
	}

	/**
	 * Unless a resolver was set, builds a default one with German as locale and English as
	 * fallback, reading the messages, gui, enums, ui and job bundles from the i18n messages
	 * folder. Setting null brings the default back on the next call.
	 */
	public static MessageResolver getMessageResolver() {
		if (messageResolver == null) {
			MessageResolverImpl messageResolverImpl = new MessageResolverImpl();
			messageResolverImpl.setLocale("de");
			messageResolverImpl.setLocaleFallback("en");
			messageResolverImpl.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
			messageResolverImpl.setPrefixes(Arrays.asList("messages", "gui", "enums", "ui", "job"));
			messageResolver = messageResolverImpl;
		}
		return messageResolver;
	}

	/**
	 * Releases the undo manager before the cache it was built on.
	 */
	public void close() {
		getUndoManager().close();
		getModelCache().close();
	}

	private static void doPropertySettings() {
	}

	public void setParent(Component parent) {
		getUndoManager().setParent(parent);
	}

	public static void setGeoServerStubContext(Object geoServerStubContext) {
		ModelEnviroment.geoServerStubContext = geoServerStubContext;
	}

	/**
	 * Copies the entries into a Hashtable; each key is cast to String, so a key of another type
	 * throws a ClassCastException. Null clears the stored connection properties.
	 */
	public static void setConnectionProperties(Properties connectionProperties) {
		if (connectionProperties != null) {
			Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
			connectionProperties.forEach((k, v) -> hashTable.put((String) k, v));
			setConnectionProperties(hashTable);
		} else {
			// The cast selects the Hashtable overload; a bare null would match both overloads.
			setConnectionProperties((Hashtable<String, Object>) null);
		}
	}

	public static void setConnectionProperties(Hashtable<String, Object> connectionProperties) {
		ModelEnviroment.connectionProperties = connectionProperties;
	}

	public static CommonServices getCommonServices() {
		return CommonServices.INSTANCE;
	}

	/**
	 * Only its single shared instance is ever handed out, through getCommonServices.
	 */
	public static class CommonServices {

		private static CommonServices INSTANCE = new CommonServices();

	}

	/**
	 * Fetches all area attribute value descriptors and keeps at most one for each of seven known
	 * keys, then does the same for parcel descriptors with the single key PARCEL-LOCATION. For a
	 * repeated key the first descriptor stays and each later one only logs an error; for example,
	 * two descriptors keyed AREA-PICKPOINT-START keep the first and log once. Descriptors with
	 * other keys are dropped.
	 */
	private void initModelMap() {
		modelMap = new Hashtable<String, Model>();

		AreaCaller areaCaller = getAllCaller().getAreaCaller();
		Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = areaCaller.fetchAllAreaAttributeValueDescriptors();

		for (AreaAttributeValueDescriptorModel areaAttributeValueDescriptor : areaAttributeValueDescriptors) {
			// getNotNull turns a null key into a non-null string, so the equals calls below cannot
			// throw.
			String key = StringUtil.getNotNull(areaAttributeValueDescriptor.getKey());

			if (key.equals("AREA-DIFFICULTYLEVEL-FOOT")) {
				if(modelMap.get("AREA-DIFFICULTYLEVEL-FOOT") == null) {
					modelMap.put("AREA-DIFFICULTYLEVEL-FOOT", areaAttributeValueDescriptor);
				}	
				else {
					LOGGER.error("more than one difficulty level foot descriptor");
				}
			} else if(key.equals("AREA-DIFFICULTYLEVEL-BIKE")) {
				if(modelMap.get("AREA-DIFFICULTYLEVEL-BIKE") == null)
					modelMap.put("AREA-DIFFICULTYLEVEL-BIKE", areaAttributeValueDescriptor);
				else {
					LOGGER.error("more than one difficulty level bike descriptor");
				}

			} else if(key.equals("AREA-PARCELLOCATION-BIKE")) {
				if(modelMap.get("AREA-PARCELLOCATION-BIKE") == null)
					modelMap.put("AREA-PARCELLOCATION-BIKE", areaAttributeValueDescriptor);
				else {
					LOGGER.error("more than one area parcel location descriptor");
				}
			} else if(key.equals("AREA-PARCELLOCATION-MOTOR")) {
				if(modelMap.get("AREA-PARCELLOCATION-MOTOR") == null)
					modelMap.put("AREA-PARCELLOCATION-MOTOR", areaAttributeValueDescriptor);
				else {
					LOGGER.error("more than one area parcel location descriptor");
				}
			} else if(key.equals("AREA-PARCELLOCATION-FOOT")) {
				if(modelMap.get("AREA-PARCELLOCATION-FOOT") == null)
					modelMap.put("AREA-PARCELLOCATION-FOOT", areaAttributeValueDescriptor);
				else {
					LOGGER.error("more than one area parcel location descriptor");
				}
			} else if(key.equals("AREA-PICKPOINT-START")) {
				if(modelMap.get("AREA-PICKPOINT-START") == null)
					modelMap.put("AREA-PICKPOINT-START", areaAttributeValueDescriptor);
				else {
					LOGGER.error("more than one pick point start descriptor");
				}
			} else if(key.equals("AREA-PICKPOINT-END")) {
				if(modelMap.get("AREA-PICKPOINT-END") == null)
					modelMap.put("AREA-PICKPOINT-END", areaAttributeValueDescriptor);
				else {
					LOGGER.error("more than one pick point end descriptor");
				}
			}

		}

		Collection<ParcelAttributeValueDescriptorModel> parcelAttributeValueDescriptors = getAllCaller().getStreetNetCaller().fetchAllParcelAttributeValueDescriptors();

		for (ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptor : parcelAttributeValueDescriptors) {
			String key = StringUtil.getNotNull(parcelAttributeValueDescriptor.getKey());

			if (key.equals("PARCEL-LOCATION")) {
				if(modelMap.get("PARCEL-LOCATION") == null)
					modelMap.put("PARCEL-LOCATION", parcelAttributeValueDescriptor);
				else
					LOGGER.error("more than one parcel location descriptor");
			}
		}

	}

	/**
	 * The first call costs two server fetches to build the map; a key with no descriptor returns
	 * null.
	 */
	public Model getModelFromMap(String key) {
		if (modelMap == null) {
			initModelMap();
		}
		return modelMap.get(key);
	}

	/**
	 * The map exists only after getModelFromMap has run once; a value put here replaces any
	 * descriptor fetched under the same key.
	 */
	public void addModelToMap(String key, Model value) {
		modelMap.put(key, value);
	}

	/**
	 * The navigator.startCoordinate property is split by StringUtil.parseTokens into a factory
	 * name and arguments, and the first two arguments become the coordinate. Any exception, such
	 * as a non-numeric argument, fewer than two arguments or an unknown factory, leaves the result
	 * null.
	 */
	public static Coordinate getStartCoordinate() {
		String startString = getProperties().getProperty("navigator.startCoordinate");
		Coordinate result = null;
		if (startString != null) {
			try {
				Tupel<String, String[]> tupel = StringUtil.parseTokens(startString);
				CoordinateFactory coordinateFactory = CoordinateFactory.getInstance(tupel.getElement1());
				result = coordinateFactory.createCoordinate(Double.valueOf(tupel.getElement2()[0]), Double.valueOf(tupel.getElement2()[1]));
			} catch (Exception e) {
				// ignore, fall back to the default start coordinate
			}
		}
		if (result == null) {
			// Fallback when the property is absent or could not be parsed: a fixed Mercator
			// coordinate.
			result = MercatorFactory.INSTANCE.createCoordinate(1293576.0, 6116444.0);
		}
		return result;
	}

	/**
	 * Being static, it builds a short-lived environment with every module allowed just to reach
	 * the base caller, and closes it after the fetch. The result is then reused until
	 * printPropertiesDirty is set to true again.
	 */
	public static PrintProperties getPrintProperties() {
		if (printPropertiesDirty || printProperties == null) {
			ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
			printProperties = modelEnviroment.getAllCaller().getBaseCaller().fetchPrintProperties();
			modelEnviroment.close();
			printPropertiesDirty = false;
		}
		return printProperties;
	}

	public PostcodeCache getPostcodeCache() {
		return postcodeCache;
	}

	public boolean isFireStorings() {
		return fireStorings;
	}

	/**
	 * CAPACITY_MAP is replaced by a fresh map before the fetch, so a capacity the server no longer
	 * sends is dropped. A blank capacity string means no limit: maxDistance "" stores
	 * Double.MAX_VALUE, while "5000" stores 5000.0. The location tolerance must arrive as a Double
	 * and the other values as Strings; a value of another type throws a ClassCastException, and
	 * the entries the loop has not reached yet are not applied. Unknown keys are ignored.
	 */
	public void updateSharedValues() {
		CorridorPlanHelper.CAPACITY_MAP = new HashMap<>();
		Map<String, Object> sharedValues = allCaller.getCommonCaller().fetchSharedValues();
		sharedValues.forEach((k, v) -> {
			switch (k) {
			case "routing.location.tolerance":
				DefaultLogisticTourUtil.LOCATION_TOLERANCE = ((Double) v);
				break;
			case "optimization.corridorOptimizer.maxDistance":
				CorridorPlanHelper.CAPACITY_MAP.put(CriteriaType.DISTANCE, StringUtil.isBlank((String) v) ? Double.MAX_VALUE : Double.parseDouble((String) v));
				break;
			case "optimization.corridorOptimizer.maxDuration":
				CorridorPlanHelper.CAPACITY_MAP.put(CriteriaType.DURATION, StringUtil.isBlank((String) v) ? Double.MAX_VALUE : Double.parseDouble((String) v));
				break;
			case "optimization.corridorOptimizer.maxWeight":
				CorridorPlanHelper.CAPACITY_MAP.put(CriteriaType.WEIGHT, StringUtil.isBlank((String) v) ? Double.MAX_VALUE : Double.parseDouble((String) v));
				break;
			case "optimization.corridorOptimizer.maxReward":
				CorridorPlanHelper.CAPACITY_MAP.put(CriteriaType.REWARD, StringUtil.isBlank((String) v) ? Double.MAX_VALUE : Double.parseDouble((String) v));
				break;
			case "optimization.corridorOptimizer.criteriaType":
				// valueOf needs the exact name of a CriteriaType constant and throws an
				// IllegalArgumentException for any other text.
				CorridorPlanHelper.CRITERIA_TYPE = CriteriaType.valueOf((String) v);
				break;
			case "STAFF_AGE_MIN":
				PeppergisConstants.MIN_AGE = Integer.valueOf((String) v);
				break;
			default:
				break;
			}
		});
	}

	/**
	 * When the window starts closing, the open transaction is rolled back before close releases
	 * the undo manager, so unsaved edits are discarded.
	 */
	public void closeOnCloseWindow(Window window) {
		window.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				getUndoManager().rollbackTransaction();
				close();
			}

		});
	}

	/**
	 * Same behaviour as the Window overload, but for internal frames.
	 */
	public void closeOnCloseWindow(JInternalFrame internalFrame) {

		internalFrame.addInternalFrameListener(new InternalFrameAdapter() {

			public void internalFrameClosing(InternalFrameEvent e) {
				super.internalFrameClosing(e);
				getUndoManager().rollbackTransaction();
				close();
			}
		});
	}

	/**
	 * Stores all pending transactions through the undo manager. A ValidateException is passed back
	 * to the undo manager and leaves the result false, so every failed store, with or without an
	 * exception, shows the storeToDb warning dialog over the given parent.
	 */
	public boolean storeChanged(Component parent) {
		boolean result = false;
		UndoManager undoManager = getUndoManager();
		try {
			result = undoManager.storeTransactions();
		} catch (ValidateException e) {
			undoManager.handleValidateException(e);
		}
		if (result == false) {
			String s = getMessageResolver().resolveMessage("messages.error.storeToDb");
			JOptionPane.showMessageDialog(parent, s, "", JOptionPane.WARNING_MESSAGE);
		}
		return result;
	}

	/**
	 * Built on first use from the AllCaller and kept for the life of this environment.
	 */
	public ModelEnviromentServerValues getModelEnviromentServerValues() {
		if (modelEnviromentServerValues == null) {
			modelEnviromentServerValues = new ModelEnviromentServerValues(getAllCaller());
		}
		return modelEnviromentServerValues;
	}

	/**
	 * Built on first use with this environment and kept afterwards.
	 */
	public CostCalculator getCostCalculator() {
		if (costCalculator == null) {
			costCalculator = new CostCalculator(this);
		}
		return costCalculator;
	}

	public void setModuleContextModifier(Function<PeppergisModuleContext, PeppergisModuleContext> moduleContextModifier) {
		this.moduleContextModifier = moduleContextModifier;
	}

	/**
	 * The stored context is never changed; the modifier, if one is set, transforms it anew on each
	 * call. The stub reads the context through this method, so a modifier also affects its later
	 * requests.
	 */
	public PeppergisModuleContext getPeppergisModuleContext() {
		PeppergisModuleContext result = peppergisModuleContext;
		if (moduleContextModifier != null) {
			result = moduleContextModifier.apply(result);
		}
		return result;
	}

	private Map<AreaScheduleStatus, Color> areaScheduleStatusColors = null;
	
	/**
	 * On the first call fetches every area deliverer, attaches branches, status objects, status
	 * time windows, working times and documents, and collects the documents to check into
	 * alreadyFoundDocs. Later calls return that same list. synchronized keeps two threads from
	 * both building it.
	 */
	public synchronized List<AreaDelivererModel> getAreaDeliverers(boolean ignoreNullNumbers) {
		if(areaDeliverers == null) {
			areaDeliverers = allCaller.getTourCaller().fetchAllAreaDeliverers(false);
			AreaDelivererModelImpl.attachBranchs(areaDeliverers);
			AreaDelivererModelImpl.attachAAreaDelivererStatusObjects(areaDeliverers);
			AreaDelivererModelImpl.attachStatusTimeWindows(areaDeliverers);
			AreaDelivererModelImpl.attachWorkingTimes(areaDeliverers);
			AreaDelivererModelImpl.attachDocuments(areaDeliverers);
			if(alreadyFoundDocs == null) {
				alreadyFoundDocs = new HashMap<AreaDelivererModel, Collection<DelivererDocumentForCheck>>();
			}
			// Fills alreadyFoundDocs in place with the documents to check for each deliverer.
			DelivererModelUtil.getDocumentsToCheckDocumentMap(areaDeliverers, this, alreadyFoundDocs);
		}
		return areaDeliverers;
	}
	
	public Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> getAlreadyFoundDocs() {
		return alreadyFoundDocs;
	}

	/**
	 * A new map is built on every call; it stays empty while DELIVERYROUND_CHECK is true.
	 */
	public Map<AreaScheduleStatus, Color> getAreaScheduleStatusColors() {
		areaScheduleStatusColors = new HashMap<>();
		if(DELIVERYROUND_CHECK == false) {
			areaScheduleStatusColors.put(AreaScheduleStatus.NOT_DONE, Color.WHITE);
		}
		return areaScheduleStatusColors;
	}
	
}
