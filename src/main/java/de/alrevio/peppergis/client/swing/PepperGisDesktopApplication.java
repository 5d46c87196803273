/*
 * Builds and runs the Swing desktop client: `main` prepares system settings, the message resolver
 * and the properties, then constructs the application window. `initialize` then installs an SSL
 * trust setup with pinned certificates and a global uncaught-exception handler, picks a master
 * server from the configured URL list, logs in, and merges the server-side user properties. Most
 * of the shared state is kept in static setters on `ModelEnviroment`, such as the resolver,
 * properties, user information and the application itself, and the menus read it later. The menus
 * are built from that user information: configuration and broadcast for admins, and import/export
 * behind a module right. A coordinate renderer follows whichever navigator panel is current and
 * writes the visible map extent to the status bar.
 */
package de.alrevio.peppergis.client.swing;

import de.alrevio.image.Images;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.autoupdate.AutoUpdater;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.communication.CommunicationCaller;
import de.alrevio.peppergis.client.communication.GeoServerStub;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.external.communication.ClientExternalRemoteService;
import de.alrevio.peppergis.client.frey.FreyHandler;
import de.alrevio.peppergis.client.frey.FreyHandlerImpl;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.exception.StaleStateExceptionDialog;
import de.alrevio.peppergis.client.gui.login.LoginPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderTextBrickModel;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextBrickModel;
import de.alrevio.peppergis.client.swing.action.broadcast.BroadcastAction;
import de.alrevio.peppergis.client.swing.action.configuration.ShowAttributeGroupDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.ShowBranchConfigrationDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.ShowImageConfigurationAction;
import de.alrevio.peppergis.client.swing.action.configuration.ShowPdfConfigurationAction;
import de.alrevio.peppergis.client.swing.action.configuration.ShowPrintConfigrationDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.area.ShowAreaAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.area.ShowAreaDisjunctClassSetupDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.area.ShowAreaFilterConfigurationDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.area.ShowAreaFilterPatternSetupDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.area.ShowAreaLayerDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.customer.ShowCustomerAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.customer.ShowCustomerFilterConfigurationDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.customer.ShowCustomerFilterPatternSetupDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.deliverer.ConfigStaffDocumentAction;
import de.alrevio.peppergis.client.swing.action.configuration.deliverer.ShowAreaDelivererAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.deliverer.ShowDelivererAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.deliverer.ShowDelivererLoanObjectAction;
import de.alrevio.peppergis.client.swing.action.configuration.distributionorder.ShowDistributionOrderConfigurationDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.letter.ShowLetterAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.letter.ShowLetterFilterConfigurationDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.letter.ShowLetterFilterPatternSetupDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.objection.ShowObjectionCauseConfigDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.objection.ShowObjectionReactionConfigAction;
import de.alrevio.peppergis.client.swing.action.configuration.objection.ShowObjectionStatusConfigDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.parcel.ShowParcelAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.parcel.ShowParcelFilterConfigurationDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.parcel.ShowParcelFilterPatternSetupDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.poi.ShowPoiAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.poi.ShowPoiFilterConfigurationDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.poi.ShowPoiFilterPatternSetupDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.product.ProductAction;
import de.alrevio.peppergis.client.swing.action.configuration.staff.ShowMinimumWageAction;
import de.alrevio.peppergis.client.swing.action.configuration.staff.ShowWorkingContractTemplatesAction;
import de.alrevio.peppergis.client.swing.action.configuration.subscription.ShowSubscriptionAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.subscription.ShowSubscriptionFilterConfigurationDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.subscription.ShowSubscriptionFilterPatternSetupDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.tenant.ShowTenantConfigurationDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.textbrick.AbstractShowTextBrickDialogAction;
import de.alrevio.peppergis.client.swing.action.export.ExportAreaLayerAction;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileCreator;
import de.alrevio.peppergis.client.swing.event.ApplicationGlobalEventHandlerImpl;
import de.alrevio.peppergis.client.swing.event.PeppergisGlobalKeyListener;
import de.alrevio.peppergis.client.swing.license.LicenseManager;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.communication.PeppergisCommType;
import de.alrevio.peppergis.configuration.gui.actions.ExportCityAliasAction;
import de.alrevio.peppergis.configuration.gui.actions.ExportDistrictAliasAction;
import de.alrevio.peppergis.configuration.gui.actions.ExportOccupancyPlanningAction;
import de.alrevio.peppergis.configuration.gui.actions.ExportParcelAction;
import de.alrevio.peppergis.configuration.gui.actions.ExportParcelsOfChangedAreasAction;
import de.alrevio.peppergis.configuration.gui.actions.ExportParcelsWithBadSegmentAction;
import de.alrevio.peppergis.configuration.gui.actions.ExportStreetAliasAction;
import de.alrevio.peppergis.configuration.gui.actions.ExportSubscriptionsAction;
import de.alrevio.peppergis.configuration.gui.actions.ShowCustomerClassOfBusinessAndGroupConfigurationAction;
import de.alrevio.peppergis.configuration.gui.actions.ShowDeliveryTourTaskAction;
import de.alrevio.peppergis.configuration.gui.actions.ShowJobControlAction;
import de.alrevio.peppergis.configuration.gui.actions.ShowMailConfigDialogAction;
import de.alrevio.peppergis.configuration.gui.actions.ShowServerTaskAction;
import de.alrevio.peppergis.configuration.gui.actions.ShowServiceManagementAction;
import de.alrevio.peppergis.configuration.gui.actions.ShowUserJobAction;
import de.alrevio.peppergis.configuration.gui.actions.ShowUserManagementAction;
import de.alrevio.peppergis.configuration.gui.actions.ShowVatConfigurationAction;
import de.alrevio.peppergis.configuration.gui.actions.TriggerMapUpdateAction;
import de.alrevio.peppergis.configuration.gui.objection.ObjectionDataSourceConfiDialog;
import de.alrevio.peppergis.configuration.gui.textbrick.AbstractTextBrickConfigurationDialog;
import de.alrevio.peppergis.configuration.gui.textbrick.DistributionOrderTextBrickConfigurationDialog;
import de.alrevio.peppergis.configuration.gui.textbrick.StaffWorkingContractTextBrickConfigurationDialog;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.importer.action.AbstractImportAction;
import de.alrevio.peppergis.importer.action.AreaFromConvexHullCsvImportAction;
import de.alrevio.peppergis.importer.action.AreaFromShpImportAction;
import de.alrevio.peppergis.importer.action.CustomerImportAction;
import de.alrevio.peppergis.importer.action.ImportAreaAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportAreaDelivererAction;
import de.alrevio.peppergis.importer.action.ImportAreaDelivererAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportAreaPoiAction;
import de.alrevio.peppergis.importer.action.ImportCustomerAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportDelivererAction;
import de.alrevio.peppergis.importer.action.ImportDelivererAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportGeoTrackGpxAction;
import de.alrevio.peppergis.importer.action.ImportLetterAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportParcelAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportSubscriptionAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportTourAction;
import de.alrevio.peppergis.importer.action.LetterImportAction;
import de.alrevio.peppergis.importer.action.ParcelAreaRelationImportAction;
import de.alrevio.peppergis.importer.action.ParcelImportAction;
import de.alrevio.peppergis.importer.action.SubscriptionImportAction;
import de.alrevio.peppergis.importer.action.SurveyCandidateImportAction;
import de.alrevio.peppergis.importer.action.alias.ImportCityAliasAction;
import de.alrevio.peppergis.importer.action.alias.ImportDistrictAliasAction;
import de.alrevio.peppergis.importer.action.alias.ImportStreetAliasAction;
import de.alrevio.peppergis.tourmanager.gui.tour.TourDifficultyLevelConfigurationDialog;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.PropertyUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.MessageResolverImpl;
import de.alrevio.util.swing.ExceptionMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.math.NumberUtils;
import org.ralsarix.ee.layer.mgmt.ManagementBi;
import org.ralsarix.ee.rmi.AuthenticationException;
import org.ralsarix.ee.rmi.CommType;
import org.ralsarix.ee.rmi.KickedAuthenticationException;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.desktop.DesktopBackgroundTile;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.application.ClientApplicationProperties;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * Main desktop frame; its internal windows are `AbstractPepperGisInternalFrame` instances handed
 * to the inherited window management through `addWindow`.
 */
public class PepperGisDesktopApplication extends DesktopClientApplication<AbstractPepperGisInternalFrame> {

	private static final long serialVersionUID = 6735868494240882715L;
	private static final Logger LOGGER = LoggerFactory.getLogger(PepperGisDesktopApplication.class);
	
	/**
	 * Logout hook registered with the runtime in `initialize`; it is static, so only the last
	 * application instance's hook is referenced here.
	 */
	private static Thread LOGOUT_SHUTDOWN_HOOK;

	/**
	 * Name used to locate the client's property base directory, both for the certificate files and
	 * in the properties error message.
	 */
	public static final String APPLICATION_NAME = "peppergis-client";
	
	/**
	 * Assigned in `initialize` from the chosen model environment; `getManagementBo` depends on it
	 * being set first.
	 */
	private GeoServerStub geoServerStub;
	/**
	 * Lazily fetched and cached by `getManagementBo`.
	 */
	private ManagementBi managementBo;
	/**
	 * Navigator panel currently carrying the `coordStatus` renderer; null when none is attached.
	 */
	private NavigatorPanel currentNavigatorPanel;
	private ApplicationGlobalEventHandlerImpl applicationGlobalEventHandler;
	private FreyHandler freyHandler;
	/**
	 * Created in `initialize` and run on its own thread; `addWindow` passes it to every internal
	 * window it registers.
	 */
	private LicenseManager licenseManager;
	/**
	 * Created in the constructor and attached to the frame and to each window added through
	 * `addWindow`, so key handling reaches internal frames too.
	 */
	private PeppergisGlobalKeyListener globalKeyListener;

	/**
	 * Renderer that draws nothing and only reports the visible map extent in the status bar on
	 * every paint pass.
	 */
	private NavigatorRenderer coordStatus = new AbstractNavigatorRenderer("CoordStatusRenderer") {
		@Override
		public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
				double upp) {
			// The navigator's own coordinate factory turns the boundary points into its
			// projection's coordinates before they are converted to WGS84.
			CoordinateFactory factory = getCoordinateFactory();
			Coordinate bottomLeft = Wgs84Factory.INSTANCE.createCoordinate(
					factory.createCoordinate(realBoundaryBottomLeft.getX(), realBoundaryBottomLeft.getY()));
			Coordinate topRight = Wgs84Factory.INSTANCE.createCoordinate(
					factory.createCoordinate(realBoundaryTopRight.getX(), realBoundaryTopRight.getY()));
			// Status format is "(x1, y1) - (x2, y2)" for the bottom-left and top-right corners,
			// with each value formatted by the navigator's factory.
			PepperGisDesktopApplication.this.setStatus( 
					"(" + factory.getStringX(bottomLeft) + ", " + factory.getStringY(bottomLeft) + ") - " +
					"(" + factory.getStringX(topRight) + ", " + factory.getStringY(topRight) + ")"
			);
			// Returning the empty paint means nothing is drawn on the map; the status update is
			// the only effect.
			return Paint.EMPTY;
		}

		@Override
		public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
			// do nothing
		}
	};
	
	/**
	 * Creates the frame and does the look-and-feel, icon, key-listener and background-tile setup.
	 * `main` calls this only after the properties have been set up and checked.
	 */
	public PepperGisDesktopApplication(
			Properties properties
	) throws Exception {
		// The window title is the resolved client name followed by the version suffix from
		// `getVersion`, so a missing version property yields the bare name.
		super(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.peppergis.client"
				) + getVersion(properties),
				properties,
				new PepperGisDesktopApplicationActions(),
				1
		);
		
		//workaround to get more pretty l&f in windows OS
		//use jvm parameter -DdisablePretty=true to disable if necessary
		String disablePretty = System.getProperty("disablePretty");
		// The block runs unless the system property `disablePretty` is true. A missing property
		// therefore leaves the icon and look-and-feel adjustments switched on.
		if(!StringUtil.isTrue(disablePretty)) {
			// Every step in this block is best effort: any `Throwable`, including reflection
			// failures on JVMs without the Windows shell class, is printed and startup goes on.
			try {
				setIconImage(
						ImageIO.read(
								PepperGisDesktopApplication.class.getResourceAsStream(
										"/images/pepper.png"
								)
						)
				);
				
				// On macOS, also sets the taskbar icon.
				doMacSettings();
				
				JDialog.setDefaultLookAndFeelDecorated(true);
				
				String javaVersion = System.getProperty("java.specification.version");
				// The specification version is parsed as a double. For example, "1.8" becomes 1.8
				// and "11" becomes 11.0, so only pre-9 runtimes pass the `< 1.9` check below.
				double javaVersionNumber = Double.parseDouble(javaVersion);
				
				// "windows 10" splits into ["windows", "10"] and gives osVersion 10. A second word
				// that is not a number, as in "windows server 2019", leaves osVersion at 0, so the
				// icon replacement is skipped.
				String[] osName = System.getProperty("os.name").toLowerCase().split(" ");
				double osVersion = 0;
				if(osName.length > 1 && NumberUtils.isNumber(osName[1])) {
					osVersion = Double.parseDouble(osName[1]);
				}
				
				// The icon replacement runs only on runtimes older than 1.9, on Windows, with a
				// numeric OS version above 8.
				if(javaVersionNumber < 1.9 && osName[0].equals("windows") && osVersion > 8) {				
					// Maps each `OptionPane` icon key to a string that is parsed as a long and
					// passed to the shell method. A null value means the scaled pepper image is
					// used instead.
					Map<String, String> iconMap = new HashMap<>();
					iconMap.put("OptionPane.errorIcon","65581");
					iconMap.put("OptionPane.warningIcon","65577");
					iconMap.put("OptionPane.questionIcon",null);
					iconMap.put("OptionPane.informationIcon","65583");
					// The shell icon method is reached by reflection because it is not public API.
					// `setAccessible` is needed before it can be invoked.
					Method method = Class.forName("sun.awt.shell.Win32ShellFolder2").getDeclaredMethod("getIconBits", long.class, int.class);
					method.setAccessible(true);
					
					int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
					// Scales the 32-pixel base size by the screen DPI relative to 96. For example,
					// 144 DPI gives a factor of 1.5 and 48-pixel icons, while 96 DPI keeps 32.
					double factor = screenResolution/96d;
					int newSize = (int) (32*factor);
					
					BufferedImage pepperBi = ImageIO.read( PepperGisDesktopApplication.class.getResourceAsStream( "/images/pepper.png" ));
					for(String iconName : iconMap.keySet()) {
							
						// Only keys whose current UI value is an `ImageIcon` are replaced; other
						// icon types are left untouched.
						if(!(UIManager.get(iconName) instanceof ImageIcon)) {
							continue;
						}
						
						String hiIcon = iconMap.get(iconName);
						Image img = pepperBi.getScaledInstance(newSize, newSize, Image.SCALE_SMOOTH); //define generic image first if high quality icon not found
						
						if(hiIcon != null) {
							//create bufferedImage with high quality icon if found
							int[] iconBits = (int[]) method.invoke(null,Long.valueOf(hiIcon), newSize);
							BufferedImage bi = new BufferedImage(newSize, newSize, BufferedImage.TYPE_INT_ARGB);
							bi.setRGB(0, 0, newSize, newSize, iconBits, 0, newSize);
							img = bi;
						}
						
						ImageIcon newIcon = new ImageIcon(img);// create ImageIcon from BufferedImage or generic image
						
						UIManager.put(iconName, newIcon);
					}					
				}			
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// The listener is created before `doGlobalKeyRegisters` and before it is attached to the
		// frame's component tree.
		globalKeyListener = new PeppergisGlobalKeyListener(this);
		
		doGlobalKeyRegisters();
		
		SwingUtils.addKeyListenerToComponentAndSubs(this, globalKeyListener);
		
		// Publishes the layered pane through `ModelEnviroment` so code without a reference to the
		// frame can reach it.
		ModelEnviroment.setLayeredPane(getLayeredPane());
		
		// Tiles come from the logged-in user's settings, so this reads
		// `ModelEnviroment.getUserInformation()`, which must already be set.
		doBackgroundTiles();
	}

	/**
	 * Sets the dock icon through `java.awt.Taskbar` by reflection, so the code still loads on
	 * runtimes without that class. A failure there is only printed.
	 */
	private void doMacSettings() {
		if(System.getProperty("os.name").toLowerCase().contains("mac")) {
			try {
				Class<?> taskbarClass = Class.forName("java.awt.Taskbar");
				// `getTaskbar` is static, hence the null target. `setIconImage` is then invoked on
				// the returned instance.
				Object taskbar = taskbarClass.getMethod("getTaskbar").invoke(null);
				
				URL icon = PepperGisDesktopApplication.class.getResource("/images/pepper.png");
				Image image = Toolkit.getDefaultToolkit().getImage(icon);
				taskbarClass.getMethod("setIconImage", Image.class).invoke(taskbar, image);
			} catch (Exception e) {
				//no Taskbar class available => Java < 9
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds every allowed tile from `getBackgroundTiles` to the desktop background pane. The
	 * user-management callback calls it again after clearing the pane.
	 */
	private void doBackgroundTiles() {
		getBackgroundTiles().forEach(t -> addBackgroundTile(t));
	}

	/**
	 * Turns each (tile type, setting string) pair from the user information into a tile through
	 * the tile creator, then keeps only tiles whose `isAllowed()` is true.
	 */
	private List<DesktopBackgroundTile<?>> getBackgroundTiles() {
		List<Tupel<BackgroundTileType,String>> backgroundTileSettings = ModelEnviroment.getUserInformation().getBackgroundTiles();
		
		List<DesktopBackgroundTile<?>> tiles = backgroundTileSettings.stream().map(
			t->{
				DesktopBackgroundTile<?> tile = PeppergisDesktopBackgroundTileCreator.createBackgroundTile(this, t.getElement1(), t.getElement2());
				return tile;
			})
			.filter(t->t.isAllowed())
			.collect(Collectors.toList());
		
		return tiles;
	}

	private void addBackgroundTile(DesktopBackgroundTile<?> backgroundTile) {
		getDesktopBackgroundPane().addTile(backgroundTile);
	}

	/**
	 * Adds the logo and the client menu bar to the inherited toolbar after the base class has
	 * prepared it, just before the frame is shown.
	 */
	@Override
	protected void doBeforeSetVisible() {
		super.doBeforeSetVisible();
		
		JPanel menuPane = new JPanel(new BorderLayout());
		menuPane.setBorder(new EmptyBorder(0,0,0,0));
		// The logo is scaled to a fixed 192×48 and placed in the centre. The menu bar from
		// `createPepperGisMenuBar` sits at the east edge.
		Image im = Images.getMenuLogo_novo_box_rgbpngImage().getScaledInstance(192, 48, Image.SCALE_SMOOTH);
		menuPane.add(new JLabel(new ImageIcon(im)), BorderLayout.CENTER);
		
		// `createPepperGisMenuBar` reads the user's admin flag, so this runs only after login has
		// set the user information.
		menuPane.add(createPepperGisMenuBar(), BorderLayout.EAST);
		
		toolbar.add(menuPane);
	}
	
	private void doGlobalKeyRegisters() {
	}

	/**
	 * Get the application version string. 
	 */
	private static String getVersion(Properties properties) {
		// For example, a property value of "3.1" gives "V3.1". A missing property gives an empty
		// suffix rather than "Vnull".
		String version = properties.getProperty("peppergis.client.version.show");
		
		if(version == null) {
			version = "";
		}else {
			version = "V" + version;
		}
		
		return version;
	}

	/**
	 * Builds a default SSL context whose trust manager first asks the platform default X509
	 * manager. If that rejects a chain, the chain is accepted only if it contains a pinned
	 * certificate and every certificate below it is signed by its successor. The pinned set is
	 * `peppergis.crt` in the property base, every `.crt` file in its `certs` subdirectory, and one
	 * bundled classpath certificate.
	 */
	private void doSslSettings() {
		File home = ClientApplicationProperties.getPropBase(APPLICATION_NAME);
		
		List<File> crtFiles = new LinkedList<>();
		
		File crtFile = new File(home, "peppergis.crt");
		if(crtFile.exists()) {
			crtFiles.add(crtFile);
		}
		
		File crtDir = new File(home, "certs");
		if(crtDir.exists() && crtDir.isDirectory()) {
			File[] lFiles = crtDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".crt");
				}
			});
			// `listFiles` is only reached after the directory check, so the array it returns is
			// added directly.
			crtFiles.addAll(Arrays.asList(lFiles));
		}
		
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			
			// Load the certificates
			X509Certificate[] pinnedCerts = new X509Certificate[crtFiles.size()+1];
			int certIndex = 0;
			for (File file : crtFiles) {
				FileInputStream in = new FileInputStream(file);
				// `certIndex` counts loaded certificates here. It is reset further down and reused
				// as the trust manager slot.
				pinnedCerts[certIndex++] = (X509Certificate)cf.generateCertificate(in);
				in.close();
			}
			
			{
				InputStream in = PepperGisDesktopApplication.class.getResourceAsStream("/certs/STAR_alrevio_de.crt");
				pinnedCerts[certIndex++] = (X509Certificate)cf.generateCertificate(in);
				in.close();
			}
			
			// Initialising with a null `KeyStore` asks the factory for the platform default trust
			// material. A failure is only logged and leaves `trustManagers` empty.
			TrustManagerFactory defaultTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			TrustManager[] trustManagers = new TrustManager[0];
			try {
				defaultTrustManagerFactory.init((KeyStore)null);
				trustManagers = defaultTrustManagerFactory.getTrustManagers();
			} catch (KeyStoreException e) {
				LOGGER.warn(e.getMessage(), e);
			}
			
			X509TrustManager trustManager = null;
			// From here on `certIndex` is the slot in `trustManagers` that the wrapping manager
			// will take.
			certIndex = 0;
			boolean found = false;
			// With no default managers, a one-slot array is made and the wrapper goes into slot 0
			// with no delegate.
			if(trustManagers == null || trustManagers.length == 0) {
				trustManagers = new TrustManager[1];
				trustManager = null;
				certIndex = 0;
			}else {
				// Finds the first X509 manager, so that it can be delegated to and its slot
				// replaced. For example, for [X509 manager] the slot is 0, and for [other, X509
				// manager] it is 1.
				for (TrustManager t : trustManagers) {
					if(t instanceof X509TrustManager) {
						trustManager = (X509TrustManager)t;
						found = true;
						break;
					}
					certIndex++;
				}
				// With no X509 manager among the defaults, the array grows by one and the wrapper
				// goes at the old length, keeping the existing managers.
				if(!found) {
					TrustManager[] nTrustManagers = new TrustManager[trustManagers.length + 1];
					System.arraycopy(trustManagers, 0, nTrustManagers, 0, trustManagers.length);
					certIndex = trustManagers.length;
					trustManagers = nTrustManagers;
					trustManager = null;
				}
			}
			
			// Copied into an effectively final local so the anonymous class can capture it.
			X509TrustManager fTrustManager = trustManager;
			TrustManager mTrustManager = new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					if(fTrustManager != null) {
						try {
							fTrustManager.checkClientTrusted(chain, authType);
							return;
						} catch (CertificateException e) {
							// ignore and check own chain
						}
					}
					// Falls back to the pinned check only after the default manager has rejected
					// the chain, or when there is no default manager.
					checkChain(chain);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					if(fTrustManager != null) {
						try {
							fTrustManager.checkServerTrusted(chain, authType);
							return;
						} catch (CertificateException e) {
							// ignore and check own chain
						}
					}
					checkChain(chain);
				}

				// Scans the chain from the leaf upward for the first certificate equal to a pinned
				// one. A null chain, or a chain with no pinned member, ends in
				// `CertificateException`.
				private void checkChain(X509Certificate[] chain) throws CertificateException {
					if(chain != null) {
						for (int i = 0; i < chain.length; i++) {
							for (X509Certificate candidate : pinnedCerts) {
								if(chain[i].equals(candidate)) {
									verifyIssuedBy(chain, i);
									return;
								}
							}
						}
					}
					throw new CertificateException();
				}

				// Checks each signature from the leaf up to the pinned position. For example, with
				// pinnedIndex 2, chain[0] is verified with chain[1]'s key and chain[1] with
				// chain[2]'s key. A pinned leaf (index 0) needs no check.
				private void verifyIssuedBy(X509Certificate[] chain, int pinnedIndex) throws CertificateException {
					try {
						for (int i = 0; i < pinnedIndex; i++) {
							chain[i].verify(chain[i + 1].getPublicKey());
						}
					} catch (GeneralSecurityException e) {
						throw new CertificateException(e);
					}
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					// Result is the delegate's accepted issuers followed by all pinned
					// certificates.
					X509Certificate[] certs = fTrustManager.getAcceptedIssuers();
					if(certs == null) {
						certs = new X509Certificate[0];
					}
					X509Certificate[] allCerts = new X509Certificate[certs.length + pinnedCerts.length];
					System.arraycopy(certs, 0, allCerts, 0, certs.length);
					System.arraycopy(pinnedCerts, 0, allCerts, certs.length, pinnedCerts.length);
					return allCerts;
				}
			};
			
			// Puts the wrapper into the slot chosen above, replacing the default X509 manager
			// there or filling the added slot.
			trustManagers[certIndex] = mTrustManager;
			
			// `SSLContext.getInstance("SSL")` is passed the merged trust managers, with no key
			// managers and a fresh `SecureRandom`.
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, trustManagers, new SecureRandom());
			
			// Installs the context both as the `HttpsURLConnection` default and as the JVM-wide
			// `SSLContext` default, so connections opened after this point use it.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			SSLContext.setDefault(sslContext);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the JVM default uncaught-exception handler with one that shows a dialog suited to
	 * the error and then forwards to the previously installed handler, if any.
	 */
	private void doExceptionSettings() {
		final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(
			new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread t, Throwable e) {
					
					// A non-null message means a concurrent change to a tour-related object; it is
					// shown as a plain error dialog.
					String s = getErrorMessage(e);
					
					if(s != null) {
						 ErrorMessagesDialog.createAndShow(s, PepperGisDesktopApplication.this);
					}else if (e instanceof StaleStateException) {
						StaleStateException staleStateException = (StaleStateException) e;
						StaleStateExceptionDialog staleStateExceptionDialog = new StaleStateExceptionDialog(
								PepperGisDesktopApplication.this,
								staleStateException);
						staleStateExceptionDialog.setVisible(true);
					}
					else {
						try {
							e.printStackTrace();
							LOGGER.error(e.getMessage(), e);
						}catch (Exception ex) {
							LOGGER.error(ex.getMessage(), ex);
						}
						// A kicked-session exception, thrown directly or as the immediate cause,
						// is looked for first. Only the direct exception and one level of cause
						// are examined.
						KickedAuthenticationException kicked=null;
						if(e instanceof KickedAuthenticationException)
							kicked = (KickedAuthenticationException) e;
	
						if(kicked==null && e.getCause() instanceof KickedAuthenticationException)
							kicked = (KickedAuthenticationException) e.getCause();
	
						AuthenticationException auth=null;
						// An authentication failure is looked for only when no kick was found, so
						// a kick takes precedence over a session timeout.
						if(kicked==null)
						{
							if(e instanceof AuthenticationException)
								auth = (AuthenticationException) e;
							if(auth==null && e.getCause() instanceof AuthenticationException)
								auth = (AuthenticationException) e.getCause();
						}
						if(kicked!=null){
							JOptionPane.showMessageDialog(null,ModelEnviroment.getMessageResolver().resolveMessage("messages.admin.kickUserAlreadyLoggedIn.kicked"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"), JOptionPane.ERROR_MESSAGE);
							// Both the kick and the timeout case show a message and end the JVM,
							// which also runs the logout shutdown hook.
							System.exit(0);
						} else{
	
							if(auth!=null)
							{
								JOptionPane.showMessageDialog(null, ModelEnviroment.getMessageResolver().resolveMessage("messages.admin.sessionTimeout"),
										ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"), JOptionPane.ERROR_MESSAGE);
								System.exit(0);
							}
							else
							{
								// Any remaining exception is shown in a generic dialog with the
								// application icon.
								ExceptionMessageDialog errorMessageDialog = new ExceptionMessageDialog(PepperGisDesktopApplication.this, e,ClientSwingUtil.PEPPER_IMAGE);
								errorMessageDialog.setVisible(true);
							}
						}
					}
					// Forwards to the handler that was the default before this one was installed,
					// so earlier handling still runs after the dialogs.
					if(uncaughtExceptionHandler != null) {
						uncaughtExceptionHandler.uncaughtException(t, e);
					}
				}
			}
		);
	}

	/**
	 * Returns the "changed by another user" message only for stale-state exceptions whose entity
	 * name is one of the listed tour domain classes. All other input, including a null name
	 * (mapped by `getNotNull`), gives null.
	 */
	private String getErrorMessage(Throwable e) {
		String result = null; 
		if(e instanceof StaleStateException) {
			switch (StringUtil.getNotNull(((StaleStateException)e).getName())) {
				case "de.alrevio.peppergis.server.domain.tour.TourDo":
				case "de.alrevio.peppergis.server.domain.tour.TourPartDo":
				case "de.alrevio.peppergis.server.domain.tour.StopDo":
				case "de.alrevio.peppergis.server.domain.tour.TourDifficultyLevelDo":
				case "de.alrevio.peppergis.server.domain.tour.TourWorkingTimeDo":
				case "de.alrevio.peppergis.server.domain.tour.TourTimeDifferenceDo":
				case "de.alrevio.peppergis.server.domain.tour.TourTimeDifferenceInformationDo":
				case "de.alrevio.peppergis.server.domain.tour.TourTimeDifferenceAttachmentDo":
				case "de.alrevio.peppergis.server.domain.tour.TourSingleTimeDifferenceDo":
				case "de.alrevio.peppergis.server.domain.tour.TourPoiDo":
				case "de.alrevio.peppergis.server.domain.tour.TourPoiServiceValueDo":
				case "de.alrevio.peppergis.server.domain.tour.TimeWindowDo":
				case "de.alrevio.peppergis.server.domain.tour.ServiceValueDo":
				case "de.alrevio.peppergis.server.domain.tour.ServiceValueHistoryDo":
					result = ModelEnviroment.getMessageResolver().resolveMessage("tour.changed.fromOther");
					break;
				default:
					break;
			}
		}
		return result;
	}

	/**
	 * Sets the JVM proxy system properties used for connections to the given URL. Explicit client
	 * properties are applied after the system proxy lookup, so they override it.
	 */
	private void doProxySettings(Properties properties, String url) {
		String useSystem = System.getProperty("java.net.useSystemProxies");
		
		// Only when `java.net.useSystemProxies` is true are the system proxies resolved for this
		// URL. If several carry an address, the last one's host and port remain in the properties.
		if (!StringUtil.isBlank(useSystem) && StringUtil.isTrue(useSystem)) {
		    ProxySelector sel = ProxySelector.getDefault();
		    try {
				// A URL that is not a valid URI becomes a `RuntimeException`. This method runs
				// inside `createModelEnviroment`'s stream filter, so the exception ends the server
				// search.
				List<Proxy> pl = sel.select( new URI(url) );
				for (Proxy p : pl) {
					InetSocketAddress addr = (InetSocketAddress)p.address();
					if (addr != null) {
					        String proxyHost = addr.getHostName();
							System.setProperty("proxyHost", proxyHost);
					        int proxyPort = addr.getPort();
							System.setProperty("proxyPort", Integer.toString(proxyPort));

					        System.out.println("ProxyHost: " + proxyHost + ":" + proxyPort);
					}
				}
			} catch (URISyntaxException e) {
				throw new RuntimeException(e);
			}
		}
		
		String proxyHost = properties.getProperty("proxyHost");
		String proxyPort = properties.getProperty("proxyPort");
		
		if (proxyHost != null) {
			System.setProperty("proxyHost", proxyHost);
		}
		if (proxyPort != null) {
			System.setProperty("proxyPort", proxyPort);
		}
		
		String proxyUser = properties.getProperty("proxyUser");
		// Empty when unset, so `ProxyAuthenticator` never receives a null password.
		String proxyPassword = StringUtil.nullToEmpty(properties.getProperty("proxyPassword"));
		// Proxy credentials are installed only when a user is configured. They also become the
		// JVM-wide default `Authenticator`.
		if (proxyUser != null) {
			System.setProperty("proxyUser", proxyUser);
			System.setProperty("proxyPassword", proxyPassword);
			
			ProxyAuthenticator proxyAuthenticator = new ProxyAuthenticator(proxyUser, proxyPassword);
			Authenticator.setDefault(proxyAuthenticator);
		}
		
		String nonProxyHost = properties.getProperty("nonProxyHost");
		if (nonProxyHost != null) {
			System.setProperty("nonProxyHost", nonProxyHost);
		}
	}

	/**
	 * Startup sequence after construction. It publishes the application, installs the SSL and
	 * exception handling, chooses a server, registers the logout hook, checks for updates, logs in
	 * and then loads user properties. SSL must be set up before the first remote call, and login
	 * must finish before anything that reads the user information.
	 */
	@Override
	protected void initialize() {
		ModelEnviroment.setDesktopClientApplication(this);
		
		doSslSettings();
		doExceptionSettings();
		applicationGlobalEventHandler = new ApplicationGlobalEventHandlerImpl(this);
		ModelEnviroment.setApplicationGlobalEventHandler(applicationGlobalEventHandler);
		
		((PepperGisDesktopApplicationActions)actions).setApplication(this);
		try {
			// Initialises the external remote service from the local properties. An `IOException`
			// aborts startup as a `RuntimeException`.
			ClientExternalRemoteService.getInstance(getProperties());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		
		/* Login */
		
		ModelEnviroment.setGeoServerStubContext(this);
		
		// Null means that no configured URL answered as master.
		ModelEnviroment modelEnviroment = createModelEnviroment();
		if (modelEnviroment == null) {
			 ErrorMessagesDialog.createAndShow(ModelEnviroment.getMessageResolver().resolveMessage("redundancy.hosts.notAvailable"), this);
			 System.exit(-1);
		}
		final AllCaller allCaller = modelEnviroment.getAllCaller();
		this.geoServerStub = modelEnviroment.getGeoServerStub();

		// Logs the user out when the JVM shuts down, including after the `System.exit` calls in
		// the exception handler. It is skipped if no user ever logged in, and a kick is only
		// logged.
		LOGOUT_SHUTDOWN_HOOK = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					if (ModelEnviroment.getUserInformation() != null) {
						allCaller.getUserCaller().logout();
					}
				}catch(KickedAuthenticationException e){
					LOGGER.warn("User has already been kicked");
					// Kick case -> ignore
				} 
				catch (Exception e) {
					LOGGER.warn(e.getMessage(), e);
				}
			}
		};

		Runtime.getRuntime().addShutdownHook(LOGOUT_SHUTDOWN_HOOK);

		// The update check runs before login, against the chosen server.
		AutoUpdater.checkVersionAndAskForUpdate(modelEnviroment);
		
		// Blocks in the login pane until a user is authenticated. The result is stored globally,
		// and the menus, background tiles and title read it afterwards.
		UserInformation userInformation = LoginPane.performLogin(allCaller, getProperties(), this);
		ModelEnviroment.setUserInformation(userInformation);
		
		ModelEnviroment.setConnectionProperties(modelEnviroment.getGeoServerStub().getProperties());
		
		// Must follow login because it fetches the per-user properties. `setSizeAndLocation` then
		// reads the merged result.
		loadPropertiesFromServer(modelEnviroment);
		
		setSizeAndLocation(ModelEnviroment.getProperties());
		
		licenseManager = new LicenseManager(this);
		new Thread(licenseManager).start();

		UserModel userModel = userInformation.getUserModel();
		// Appends " - <user name>" to the title when the user has a model; otherwise the title is
		// left as it is.
		String titleSuffix=userModel == null ? "" : " - " + userModel.getName();
		setTitle(getTitle()+titleSuffix);
		
		doFreySettings();
	}

	/**
	 * Walks the comma-separated `url` property in order and returns the environment of the first
	 * server that reports itself as master. For example, with "a, b", if a answers backup,
	 * MASTER_URL is reset to null and " b" is trimmed and checked next. The stream is lazy, so a
	 * `ModelEnviroment` is built only for URLs that are actually reached.
	 */
	private ModelEnviroment createModelEnviroment() {
		ModelEnviroment enviroment = Arrays.asList(getProperties().getProperty("url").split(","))
		.stream()
		.map(
			(o) -> 
			new Tupel<String, ModelEnviroment>(
					o,
					new ModelEnviroment(
							this,
							PeppergisModuleContext.ALL_ALLOWED
					)
			)
		)
		.filter(
			(o) -> { 
				 //check if there is already a master
				String url = o.getElement1();
				// Once a master is recorded, any further element is rejected without contacting
				// it.
				if (ModelEnviroment.MASTER_URL != null) {
					return false; // no more checks
				}
				
				url = url.trim();
				
				// The stub gets the trimmed URL before the proxy settings for that URL are applied
				// and before the master query is sent.
				o.getElement2().getGeoServerStub().setUrl(url);

				doProxySettings(getProperties(), url);

				// A blank entry is accepted at once with an empty master URL and no server query.
				if (StringUtil.isBlank(url)) {
					ModelEnviroment.MASTER_URL = "";
					return true;
				}
				
				try {
					CommunicationCaller cc =	o.getElement2().getAllCaller().getCommunicationCaller();
					boolean b = cc.isMaster();
					// A backup answer clears MASTER_URL so the next URL is still checked. A thrown
					// exception also rejects the URL and leaves MASTER_URL unchanged.
					ModelEnviroment.MASTER_URL = b ? url : null; 
					System.out.println( (b ? "master" : "backup") + " server - " + url);
				
					return b;
					
				} catch (Exception e) {
					System.err.println( e.getLocalizedMessage() + " - " + url);
				 	return false;
				} 
			}
		)
		.findAny()
		.orElse(
				new Tupel<>()
		)
		.getElement2();
		
		return enviroment;
	}

	/**
	 * Merges the local properties with the user's server-side properties. The merged set is then
	 * published to `ModelEnviroment`, written back to the server and set on the application.
	 */
	private void loadPropertiesFromServer(ModelEnviroment modelEnviroment) {
		Properties properties = modelEnviroment.getAllCaller().getBaseCaller().getUserProperties();
		
		if(properties == null) {
			// When the server has no user properties, the local properties are still passed
			// through `mergeProperties` alone, so the same steps follow in both cases.
			properties = PropertyUtil.mergeProperties(ModelEnviroment.getProperties());
		}else {
			properties = PropertyUtil.mergeProperties(ModelEnviroment.getProperties(), properties);
		}
		// Wraps the merge result as the defaults of a new `Properties`, so lookups through
		// `ModelEnviroment` fall back to the merged values.
		ModelEnviroment.setProperties(new Properties(properties));
		modelEnviroment.getAllCaller().getBaseCaller().updateUserProperties(properties);
		
		setProperties(properties);
	}

	/**
	 * Creates the Frey handler only when `frey.port` is set. A value that is not an integer throws
	 * `NumberFormatException` from `parseInt` before the handler is created.
	 */
	private void doFreySettings() {
		String freyPortString = ModelEnviroment.getProperties().getProperty("frey.port");
		if(freyPortString != null) {
			Integer.parseInt(freyPortString);
			
			freyHandler = new FreyHandlerImpl(this);
		}
	}
	
	/**
	 * The toolbar comes from the action container; `doBeforeSetVisible` later appends the logo and
	 * menu bar to it.
	 */
	@Override
	protected JToolBar createToolbar() {
		return ((PepperGisDesktopApplicationActions)actions).createToolbar();
	}
	
	/**
	 * Fetches the management object from the server stub on first use and caches it.
	 * `geoServerStub` must already be set by `initialize`.
	 */
	@Override
	public Object getManagementBo() {
		if(this.managementBo == null) {
			this.managementBo = geoServerStub.getManagement();
		}
		return this.managementBo;
	}
	
	/**
	 * Program entry point. It sets JVM networking properties, prepares a resolver in the JVM
	 * locale for the setup prompts, and lets the user choose a property set. It then reloads the
	 * resolver in the configured locale, validates the properties and starts the application, or
	 * shows the errors.
	 */
	public static void main(
			String[] args
	) throws Exception {
		
		// These properties are set before any connection is made. SNI is switched off, up to 100
		// redirects are followed, and HTTPS is limited to the listed TLS versions.
		System.setProperty("jsse.enableSNIExtension", "false");
		System.setProperty("http.maxRedirects", "100");
		System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
		
		// An optional first argument is used only as the Frey auto-login user, and only when
		// `frey.autoLogin.enabled` is true.
		String arg1 = args.length>0 ? args[0] : null;
		
		MessageResolver messageResolver = initializeMessageResolver(Locale.getDefault().getLanguage());
		
		UIModificator.modifyUI(messageResolver);
		
		// Returns false when setup did not produce properties; the method then ends without
		// starting the application.
		if (ClientApplicationProperties.setupProperties(
				APPLICATION_NAME,
				messageResolver.resolveMessage(
						"messages.start.choosePropertiesQuestion"
				),
				messageResolver.resolveMessage(
						"messages.default.directoryNotFound"
				),
				messageResolver.resolveMessage(
						"messages.default.error"
				)
		)) {
			Properties properties = ModelEnviroment.getProperties();
			
			String messageLocale = getMessageLocale(properties);
			// Creates the resolver again in the configured locale. `initializeMessageResolver`
			// also replaces the global resolver in `ModelEnviroment`.
			messageResolver = initializeMessageResolver(messageLocale);
			
			String errors = sanityCheck(properties, messageResolver);
			
			// An empty error text from `sanityCheck` means the configuration passed.
			if (StringUtil.isBlank(errors)) {
				boolean freyAutoLogin = StringUtil.isTrue(properties.getProperty("frey.autoLogin.enabled"));
				if(freyAutoLogin && !StringUtil.isBlank(arg1)) {
					properties.setProperty("frey.autoLogin.user", arg1);
				}
				
				new PepperGisDesktopApplication(
						properties
				  );
			} else {
				// The error dialog lists the problems and points to the `default.properties` file
				// under the client's property base.
				JOptionPane.showMessageDialog(
					null,
					   errors+"\n\n"+
					   messageResolver.resolveMessage(
							   "messages.check_clientproperties",
							   ClientApplicationProperties.getPropBase(APPLICATION_NAME) + "/default.properties"
					   ),
					"Fehler",
					JOptionPane.ERROR_MESSAGE
				);
			}
		}
	}

	/**
	 * Builds a resolver for the given language, with English as fallback and message bundles from
	 * the classpath under the four key prefixes. It also installs the resolver globally.
	 */
	private static MessageResolver initializeMessageResolver(
			String messageLocale
	) {

		MessageResolverImpl messageResolverImpl = new MessageResolverImpl();
		messageResolverImpl.setLocale(messageLocale);
		messageResolverImpl.setLocaleFallback("en");
		messageResolverImpl.setResource(
			new ClassPathResource("/de/alrevio/peppergis/i18n/messages/")
		);
		messageResolverImpl.setPrefixes(
			Arrays.asList(
					"messages",
					"gui",
					"enums",
					"job"
			) 
		);
		ModelEnviroment.setMessageResolver(messageResolverImpl);
		return messageResolverImpl;
	}

	/**
	 * A blank `message.locale` falls back to the JVM language. A set value also becomes the JVM
	 * default locale, which changes the `Locale.getDefault()` results seen afterwards.
	 */
	private static String getMessageLocale(Properties properties) {

		String messageLocale = properties.getProperty("message.locale");
		if (StringUtil.isBlank(messageLocale)) {
			messageLocale = Locale.getDefault().getLanguage();
		}else {
			Locale.setDefault(new Locale(messageLocale));
		}
		return messageLocale;
	}

	/**
	 * Checks that `commtype` names a class assignable to one of the known comm types. The result
	 * is an empty string when it does, and otherwise the resolved error text listing the valid
	 * class names and the default. A class name that cannot be loaded throws
	 * `ClassNotFoundException` out to `main`.
	 */
	private static String sanityCheck(Properties properties, MessageResolver messageResolver) throws ClassNotFoundException {
		StringBuilder sb = new StringBuilder();
		
		String commTypeProp = properties.getProperty("commtype");
		Class<? extends CommType> commType=null;
		
		if(!StringUtil.isBlank(commTypeProp)) {
			Class<?> c = Class.forName(commTypeProp);
			
			for(Class<? extends PeppergisCommType> clazz : PeppergisCommType.COMMTYPES) {
				// The first known comm type that is the configured class or one of its supertypes
				// is taken.
				if(clazz.isAssignableFrom(c)) {
					commType = clazz;
					break;
				}
			}
		}
		
		// A blank or missing `commtype` also reaches this branch, because `commType` stays null.
		if (commType == null) {
			List<String> classNames = new ArrayList<>(PeppergisCommType.COMMTYPES.size());
			CollectionUtil.transform(PeppergisCommType.COMMTYPES, classNames, new Transformer<Class<? extends PeppergisCommType>, String>() {

				@Override
				public String transform(Class<? extends PeppergisCommType> t) {
					return t.getName();
				}
			});
					
			sb.append(
				messageResolver.resolveMessage(
					"errors.client.invalid_commtype",
					StringUtil.nullToEmpty(
							commTypeProp
					).trim(),
					StringUtil.implode(classNames, ", "), 
					PeppergisCommType.DEFAULT_COMMTYPE
				)
			);
		}
		
		return sb.toString();
	}

	/**
	 * Returns null instead of a file menu.
	 */
	@Override
	protected JMenu createFileMenu() {
		return null;
	}

	/**
	 * Returns null here. The client menu bar is built separately in `createPepperGisMenuBar`,
	 * which calls the base implementation directly.
	 */
	@Override
	protected JMenuBar createMenuBar() {
		return null;
	}
	
	
	/**
	 * Starts from the base class's menu bar and, for admin users only, adds the configuration menu
	 * and the broadcast icon.
	 */
	protected JMenuBar createPepperGisMenuBar() {
		JMenuBar menuBar = super.createMenuBar();
		
		if(ModelEnviroment.getUserInformation().isAdmin()){
			menuBar.add(createConfigMenu());
			menuBar.add(createBroadcast());
		}
		
		return menuBar;
	}

	/**
	 * Builds the import menu by entity group. Every section is gated by the same import/export
	 * right for the `DATE_MANAGER` module. Without that right nothing is added and null is
	 * returned, not an empty menu.
	 */
	protected JMenu createImportMenu() {
		JMenu menu = new JMenu("Import");
		
		boolean isAdmin = ModelEnviroment.getUserInformation().isImportExport(PeppergisModule.DATE_MANAGER);
		boolean added = false;
		if(isAdmin) {
			new AreaFromConvexHullCsvImportAction(this);
			AbstractImportAction importAreaAction4 = new AreaFromShpImportAction(this);
			ImportAreaAttributeValueAction importAreaAttributeValueAction = new ImportAreaAttributeValueAction(this);
			
			JMenu areaMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas"));
			areaMenu.add(importAreaAction4);
			areaMenu.add(importAreaAttributeValueAction);
			
			
			new ImportAreaDelivererAction(this);
			
			
			menu.add(areaMenu);
			added = true;
		}
		
		if(isAdmin) {
			JMenu customerMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customers"));
			CustomerImportAction customerImportAction = new CustomerImportAction(this);
			customerMenu.add(customerImportAction);
			
			
			ImportCustomerAttributeValueAction importCustomerAttributeValueAction = new ImportCustomerAttributeValueAction(this);
			customerMenu.add(importCustomerAttributeValueAction);
			
			
			
			menu.add(customerMenu);
			added = true;
		}
		
		if(isAdmin) {
			JMenu personalMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.personal"));
			personalMenu.add(new ImportDelivererAction(this));
			personalMenu.add(new ImportDelivererAttributeValueAction(this));
			personalMenu.add(new ImportAreaDelivererAction(this));
			personalMenu.add(new ImportAreaDelivererAttributeValueAction(this));
			menu.add(personalMenu);
			added = true;
		}
		
		
		if(isAdmin) {
			JMenu subscriptionMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"));
			SubscriptionImportAction importSubscriptionAction = new SubscriptionImportAction(this);
			subscriptionMenu.add(importSubscriptionAction);
			ImportSubscriptionAttributeValueAction importSubscriptionAttributeValueAction = new ImportSubscriptionAttributeValueAction(this);
			subscriptionMenu.add(importSubscriptionAttributeValueAction);
			
			menu.add(subscriptionMenu);
			added = true;
		}
		
		if(isAdmin) {
			JMenu letterMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
			LetterImportAction letterImportAction = new LetterImportAction(this);
			letterMenu.add(letterImportAction);
			
			
			ImportLetterAttributeValueAction importLetterAttributeValueAction = new ImportLetterAttributeValueAction(this);
			letterMenu.add(importLetterAttributeValueAction);
			menu.add(letterMenu);
			added = true;
		}
		
		if(isAdmin) {
			JMenu parcelMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
			ParcelImportAction parcelImportAction = new ParcelImportAction(this);
			parcelMenu.add(parcelImportAction);
			
			if(isAdmin) {
				ImportParcelAttributeValueAction importParcelAttributeValueAction = new ImportParcelAttributeValueAction(this);
				parcelMenu.add(importParcelAttributeValueAction);
				
				ParcelAreaRelationImportAction parcelAreaRelationImportAction = new ParcelAreaRelationImportAction(this);
				parcelMenu.add(parcelAreaRelationImportAction);
			}
			
			menu.add(parcelMenu);
			added = true;
		}
		
		
		if(isAdmin) {
			JMenu stopMenu= new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tours"));
			
			if(isAdmin) {
				ImportTourAction importTourAction= new ImportTourAction(this);
				stopMenu.add(importTourAction);
				
				stopMenu.add(new ImportAreaPoiAction(this));
				
				ImportGeoTrackGpxAction importGeoTrackGpxAction= new ImportGeoTrackGpxAction(this);
				stopMenu.add(importGeoTrackGpxAction);
			}
			
			menu.add(stopMenu);
			added = true;
		}
		
		
		if(isAdmin) {
			menu.add(new SurveyCandidateImportAction(this));
			
			added = true;
		}
		
		// The alias section also needs the `alias.import.active` property to be true.
		if(isAdmin && StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("alias.import.active"))) {
			JMenu aliasMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.aliases"));
				
				ImportStreetAliasAction importStreetAliasAction = new ImportStreetAliasAction(this);
				aliasMenu.add(importStreetAliasAction);
				
				ImportDistrictAliasAction importDistrictAliasAction = new ImportDistrictAliasAction(this);
				aliasMenu.add(importDistrictAliasAction);
				
				ImportCityAliasAction importCityAliasAction = new ImportCityAliasAction(this);
				aliasMenu.add(importCityAliasAction);
				
			
			menu.add(aliasMenu);
			added = true;
		}
		
		return added ? menu : null;
	}
	
	
	/**
	 * Builds the export menu behind the same `DATE_MANAGER` import/export right and returns null
	 * when nothing was added. The trailing separator is added in either case, but the menu is
	 * discarded when empty.
	 */
	protected JMenu createExportMenu(){
		JMenu menu = new JMenu("Export");
		boolean isAdmin = ModelEnviroment.getUserInformation().isImportExport(PeppergisModule.DATE_MANAGER);
		boolean added = false;
		if(isAdmin) {
			JMenu parcelMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
			parcelMenu.add(new ExportParcelAction(this));
			if(isAdmin){
				 parcelMenu.add(new ExportParcelsOfChangedAreasAction(this));
				 parcelMenu.add(new ExportParcelsWithBadSegmentAction(this));
			}
			menu.add(parcelMenu);
			added = true;
		} 
		
		if(isAdmin) {
				JMenu aliasMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.aliases"));
				aliasMenu.add(new ExportStreetAliasAction(this));
				aliasMenu.add(new ExportDistrictAliasAction(this));
				aliasMenu.add(new ExportCityAliasAction(this));
				menu.add(aliasMenu);
				added = true;
		}
		
		if(isAdmin){
			ExportSubscriptionsAction subscriptionMenuAction = new ExportSubscriptionsAction(this);
			menu.add(subscriptionMenuAction);
			added = true;
		}
		
		if(isAdmin){
			ExportAreaLayerAction exportAreaLayerAction = new ExportAreaLayerAction(this);
			menu.add(exportAreaLayerAction);
			added = true;
		}
		
		if(isAdmin){
			ExportOccupancyPlanningAction exportOccupancyPlanningAction = new ExportOccupancyPlanningAction(this);
			menu.add(exportOccupancyPlanningAction);
			added = true;
		}
		menu.addSeparator();
		return added ? menu : null;
	}
	
	

	/**
	 * Builds the admin configuration menu, grouped into submenus by entity. Only the tenant entry
	 * has a further condition, and it is added for super users alone.
	 */
	private JMenu createConfigMenu() {
		JMenu menu = new JMenu();
		menu.setIcon(new ImageIcon(Images.getMenuKonfigurationpngImage().getScaledInstance(48, 48, Image.SCALE_SMOOTH)));
		menu.setToolTipText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.config"));

		// After user management closes, the callback clears the desktop background, reloads the
		// user's tile settings and adds the tiles again, so tile changes show without a restart.
		menu.add(new ShowUserManagementAction(this, () -> {
				getDesktopBackgroundPane().clear();
				ModelEnviroment.getUserInformation().reloadBackgroundTiles();
				doBackgroundTiles();
				getDesktopBackgroundPane().repaint(1L);
		}));
		JMenu subMenu = new JMenu( ModelEnviroment.getMessageResolver().resolveMessage("messages.documents"));
		subMenu .add(new ShowImageConfigurationAction(this));
		subMenu.add(new ShowPdfConfigurationAction(this));
		menu.add(subMenu);
		
		subMenu = new JMenu( ModelEnviroment.getMessageResolver().resolveMessage("gui.server.management"));
		subMenu.add(new ShowJobControlAction(this));
		subMenu.add(new ShowUserJobAction(this));
		subMenu.add(new ShowServerTaskAction(this));
		subMenu.add(new ShowDeliveryTourTaskAction(this));
		subMenu.add(new ShowMailConfigDialogAction(this));
		menu.add(subMenu);
		
		menu.add(new TriggerMapUpdateAction(this));
		
		JMenu areaMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas"));
		areaMenu.add(new ShowAreaLayerDialogAction(this));
		areaMenu.add(new ShowAttributeGroupDialogAction(this, AttributeGroupType.AREA));
		areaMenu.add(new ShowAreaAttributeValueDescriptorDialogAction(this));
		areaMenu.add(new ShowAreaFilterConfigurationDialogAction(this, getApplicationGlobalEventHandler()));
		areaMenu.add(new ShowAreaFilterPatternSetupDialogAction(this, getApplicationGlobalEventHandler()));
		areaMenu.add(new ShowAreaDisjunctClassSetupDialogAction(this, getApplicationGlobalEventHandler()));
		menu.add(areaMenu);
		
		JMenu subscriptionMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"));
		subscriptionMenu.add(new ShowAttributeGroupDialogAction(this,AttributeGroupType.SUBSCRIPTION));
		subscriptionMenu.add(new ShowSubscriptionAttributeValueDescriptorDialogAction(this));
		subscriptionMenu.add(new ShowSubscriptionFilterConfigurationDialogAction(this, getApplicationGlobalEventHandler()));
		subscriptionMenu.add(new ShowSubscriptionFilterPatternSetupDialogAction(this, getApplicationGlobalEventHandler()));
		menu.add(subscriptionMenu);
		
		JMenu letterMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
		letterMenu.add(new ShowAttributeGroupDialogAction(this,AttributeGroupType.LETTER));
		letterMenu.add(new ShowLetterAttributeValueDescriptorDialogAction(this));
		letterMenu.add(new ShowLetterFilterConfigurationDialogAction(this, getApplicationGlobalEventHandler()));
		letterMenu.add(new ShowLetterFilterPatternSetupDialogAction(this, getApplicationGlobalEventHandler()));
		menu.add(letterMenu);
		
		JMenu parcelMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
		parcelMenu.add(new ShowAttributeGroupDialogAction(this,AttributeGroupType.PARCEL));
		parcelMenu.add(new ShowParcelAttributeValueDescriptorDialogAction(this));
		parcelMenu.add(new ShowParcelFilterConfigurationDialogAction(this, getApplicationGlobalEventHandler()));
		parcelMenu.add(new ShowParcelFilterPatternSetupDialogAction(this, getApplicationGlobalEventHandler()));
		menu.add(parcelMenu);
		
		JMenu poiMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.delivererLocations"));
		poiMenu.add(new ShowAttributeGroupDialogAction(this,AttributeGroupType.POI));
		poiMenu.add(new ShowPoiAttributeValueDescriptorDialogAction(this));
		poiMenu.add(new ShowPoiFilterConfigurationDialogAction(this, getApplicationGlobalEventHandler()));
		poiMenu.add(new ShowPoiFilterPatternSetupDialogAction(this, getApplicationGlobalEventHandler()));
		poiMenu.add(new ShowBranchConfigrationDialogAction(this));
		menu.add(poiMenu);
		
		
		JMenu personalMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.resource.staff"));
		personalMenu.add(new ShowAttributeGroupDialogAction(this,AttributeGroupType.DELIVERER));
		personalMenu.add(new ShowDelivererAttributeValueDescriptorDialogAction(this));
		personalMenu.add(new ShowAttributeGroupDialogAction(this,AttributeGroupType.AREA_DELIVERER));
		personalMenu.add(new ShowAreaDelivererAttributeValueDescriptorDialogAction(this));
		personalMenu.add(new ShowDelivererLoanObjectAction(this));
		personalMenu.add(new ConfigStaffDocumentAction(this));
		personalMenu.add(new ShowMinimumWageAction(this));
		// The text-brick actions are anonymous subclasses whose only job is to choose which
		// configuration dialog to open.
		personalMenu.add(new AbstractShowTextBrickDialogAction<StaffWorkingContractTextBrickModel>(this) {
			private static final long serialVersionUID = 1970399345791853027L;

			@Override
			protected AbstractTextBrickConfigurationDialog<StaffWorkingContractTextBrickModel> createDialog(Component parent) {
				return new StaffWorkingContractTextBrickConfigurationDialog(parent);
			}
		});
		personalMenu.add(new ShowWorkingContractTemplatesAction(this));
		menu.add(personalMenu);
		
		menu.add(new ShowPrintConfigrationDialogAction(this));
		menu.add(new ShowServiceManagementAction(this));
		
		JMenu distributionOrderMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrders"));
		ShowDistributionOrderConfigurationDialogAction showDistributionOrderConfigurationDialog = new ShowDistributionOrderConfigurationDialogAction(this);
		distributionOrderMenu.add(showDistributionOrderConfigurationDialog);
		
		
		
		distributionOrderMenu.add(new AbstractShowTextBrickDialogAction<DistributionOrderTextBrickModel>(this) {
			private static final long serialVersionUID = 1970399374491853027L;

			@Override
			protected AbstractTextBrickConfigurationDialog<DistributionOrderTextBrickModel> createDialog(Component parent) {
				return new DistributionOrderTextBrickConfigurationDialog(parent);
			}
		});
		distributionOrderMenu.add(new ShowVatConfigurationAction(this));
		menu.add(distributionOrderMenu);
		
		JMenu customerMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customers"));
		ShowCustomerClassOfBusinessAndGroupConfigurationAction showCustomerClassOfBusinessAndGroupConfigurationAction = new ShowCustomerClassOfBusinessAndGroupConfigurationAction(this);
		customerMenu.add(showCustomerClassOfBusinessAndGroupConfigurationAction);
		customerMenu.add(new ShowAttributeGroupDialogAction(this,AttributeGroupType.CUSTOMER));
		customerMenu.add(new ShowCustomerAttributeValueDescriptorDialogAction(this));
		customerMenu.add(new ShowCustomerFilterConfigurationDialogAction(this, getApplicationGlobalEventHandler()));
		customerMenu.add(new ShowCustomerFilterPatternSetupDialogAction(this, getApplicationGlobalEventHandler()));
		menu.add(customerMenu);
		
		
		
		JMenu objectionMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objection"));
		objectionMenu.add(new ShowObjectionCauseConfigDialogAction(this));
		objectionMenu.add(new ShowObjectionReactionConfigAction(this));
		objectionMenu.add(new ShowObjectionStatusConfigDialogAction(this));
		objectionMenu.add(
			new AbstractAction(
					ModelEnviroment.getMessageResolver().resolveMessage("objection.dataSource")
			) {
				private static final long serialVersionUID = 3368511545239630243L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Each invocation builds a new `ModelEnviroment` with all modules allowed for
					// the data-source dialog.
					ObjectionDataSourceConfiDialog d = new ObjectionDataSourceConfiDialog(
							new ModelEnviroment(PepperGisDesktopApplication.this, PeppergisModuleContext.ALL_ALLOWED),
							PepperGisDesktopApplication.this
					);
					
					d.setPreferredSize(new Dimension(600, 500));
					d.setVisible(true);
				}
			}
		);
		menu.add(objectionMenu);
		
		menu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.difficultyLevel.config")) {
			private static final long serialVersionUID = 7718022677553962652L;
			@Override
			public void actionPerformed(ActionEvent e) {
					// Only constructs the dialog; the return value is not kept.
					new TourDifficultyLevelConfigurationDialog(PepperGisDesktopApplication.this);
					
			}
		});
		menu.add(new ProductAction(this));
		
		// Only super users get the tenant configuration entry.
		if(ModelEnviroment.getUserInformation().isSuperUser()) {
			menu.add(new ShowTenantConfigurationDialogAction(this));
		}
		
		return menu;
	}
	/**
	 * Returns a clickable icon label rather than a menu. A click calls the broadcast action with a
	 * null event.
	 */
	private JComponent createBroadcast() {
		JLabel c = new JLabel(new ImageIcon(Images.getMenuBroadcastpngImage().getScaledInstance(48, 48, Image.SCALE_SMOOTH)));
		final BroadcastAction ba = new BroadcastAction(this);
		c.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				ba.actionPerformed(null);	
			}
		});
		
		return c;
	}
	
	
	

	/**
	 * Builds an information menu whose "Version" entry shows every JVM system property in a new
	 * scrollable dialog each time it is chosen.
	 */
	protected JMenu createInfoMenu() {
		JMenu infoMenu = new JMenu("Infomation");
		infoMenu.add(
			new AbstractAction("Version") {
				private static final long serialVersionUID = 4554591545618463591L;

				@Override
				public void actionPerformed(ActionEvent e) {
					
					String info = getSystemProperties();
					
					JTextArea textArea = new JTextArea( info );
					JScrollPane scrollPane = new JScrollPane( textArea ); 
					scrollPane.setMaximumSize(new Dimension(500,300));

					// Lets build our GUI
					
					JDialog dialog = new JDialog();
					try {
						dialog.setIconImage(
								ImageIO.read(
										PepperGisDesktopApplication.class.getResourceAsStream(
												"/images/pepper.png"
										)
								)
						);
					} catch (IOException e1) {
						// A failure to read the dialog icon is rethrown unchecked, and the dialog
						// is not shown.
						throw new RuntimeException(e1);
					}
					dialog.setPreferredSize(new Dimension(500,300));
					dialog.add(scrollPane);
					dialog.pack();
					dialog.setVisible(true);
				}
			}
		);
		return infoMenu;
	}

	/**
	 * One "key=value" line per system property, in the iteration order of the `Properties` map.
	 */
	private String getSystemProperties() {
		StringBuilder builder = new StringBuilder();
		
		for (Map.Entry<?, ?> key : System.getProperties().entrySet()) {
			builder
				.append(key.getKey())
				.append("=")
				.append(key.getValue())
				.append("\n")
			;
		}
		
		return builder.toString();
	}
	
	public ApplicationGlobalEventHandlerImpl getApplicationGlobalEventHandler() {
		return applicationGlobalEventHandler;
	}

	/**
	 * Supplies the same configured proxy credentials for every authentication request the JVM
	 * makes.
	 */
	private static class ProxyAuthenticator extends Authenticator {
		
		private String user;
		private String password;

		public ProxyAuthenticator(String user, String password) {
			this.user = user;
			this.password = password;
		}

		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(user, password.toCharArray());
		}
		
	}
	
	/**
	 * Moves the coordinate-status renderer from the previous panel to the new one. A null argument
	 * detaches it and leaves no panel current.
	 */
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		if(currentNavigatorPanel != null) {
			currentNavigatorPanel.removeRenderer(coordStatus);
		}
		currentNavigatorPanel = navigatorPanel;
		if(currentNavigatorPanel != null) {
			navigatorPanel.addRenderer(coordStatus);
		}
	}

	/**
	 * Acts only when the given panel is the current one, so a stale unset from an older panel
	 * cannot detach the renderer from a newer one. It also clears the status text.
	 */
	public void unsetNavigatorPanel(NavigatorPanel navigatorPanel) {
		if (currentNavigatorPanel == navigatorPanel) {
			if(currentNavigatorPanel != null) {
				currentNavigatorPanel.removeRenderer(coordStatus);
			}
			currentNavigatorPanel = null;
			setStatus("");
		}
	}
	
	public FreyHandler getFreyHandler() {
		return freyHandler;
	}
	
	/**
	 * Maps a module name to an action in the action container by fixed index. Unlisted names give
	 * null, and a null name throws `NullPointerException`.
	 */
	@Override
	public Action getAction(String name) {
		if(name.equals(PeppergisModule.DATE_MANAGER.name())) {
			return actions.getInstance(6);
		}else
		if(name.equals(PeppergisModule.STAFF.name())) {
			return actions.getInstance(10);
		}else 
		if(name.equals(PeppergisModule.TOUR_MANAGER.name())) {
			return actions.getInstance(4);
		}else 
		if(name.equals(PeppergisModule.AREA_MANAGER.name())) {
			return actions.getInstance(3);
		}else
		if(name.equals(PeppergisModule.AREA_POI_MANAGER.name())) {
			return actions.getInstance(18);
		}else
		if(name.equals(PeppergisModule.AREA_ADMIN.name())) {
			return actions.getInstance(9);
		}else
		if(name.equals(PeppergisModule.DISTRIBUTION_ORDER.name())) {
			return actions.getInstance(15);
		}else {
			return null;
		}
	}

	/**
	 * Registers the window with the license manager through the base class and adds the global key
	 * listener to the window and its subcomponents.
	 */
	public void addWindow(String name, AbstractPepperGisInternalFrame window) {
		super.addWindow(name, window, licenseManager);
		SwingUtils.addKeyListenerToComponentAndSubs(window, globalKeyListener);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void dispatchApplicationMessage(Object object) {
		if(object instanceof ApplicationMessage<?>) {
			ApplicationMessage<?> message = (ApplicationMessage<?>)object;
			getApplicationGlobalEventHandler().fireApplicationMessage(
					message
			);
		}else {
			throw new RuntimeException("object must be instance of application message");
		}
	}
	
	
}
