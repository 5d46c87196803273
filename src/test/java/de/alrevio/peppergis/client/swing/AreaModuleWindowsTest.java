package de.alrevio.peppergis.client.swing;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.close;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.openModuleWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.save;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.auth.DefaultUserInformation;
import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.type.data.FiltersBody;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.DeliveryRoundComboBox;
import de.alrevio.peppergis.client.gui.attribute.AttributeDescriptorComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModelImpl;
import de.alrevio.peppergis.type.AttributeGroupType;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModelImpl;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.PostcodeModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.peppergis.client.frey.FreyLocalisationInternalFrame;
import de.alrevio.peppergis.client.print.PrintOptionPane;
import de.alrevio.peppergis.client.manager.printer.ManagerPrintOptionPane;
import de.alrevio.peppergis.areamanager.printer.AreaManagerPrintWaySelectionPane;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererProductModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererProductModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusObjectModelImpl;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModelImpl;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModel;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModelImpl;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModelImpl;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModelImpl;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.wage.gui.appearanceCalendar.AppearanceCalendarObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.dto.exporter.AreaExportType;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.util.time.TimeUtil;
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.client.swing.baselayer.BaseLayerEditorInternalFrame;
import de.alrevio.peppergis.client.swing.license.LicenseManager;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;
import de.alrevio.peppergis.server.simplews.BaseSimpleWsBinding;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.gui.OpenAreaObjectChooserPane;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapper;
import de.alrevio.peppergis.type.AggregateType;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.data.AreaAdministrationFilters.AreaFields;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.event.InputEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.junit.Test;

/**
 * Opens the area editor, the area logistics manager, the area POI manager and the area
 * administration behind the licence check and runs their jobs as a user would.
 */
public class AreaModuleWindowsTest {

	private static PepperGisDesktopApplication application;
	private static AreaLayerModel layer;
	/**
	 * The rows of the area editor's last preselection dialog.
	 */
	private static List<String> preselection;
	private static int freyPort;
	private static int remoteServicePort;
	private static AreaAttributeValueDescriptorModel households;

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		// the user's settings, kept by the server: the outside program's link listens on a free port
		try (ServerSocket free = new ServerSocket(0)) {
			freyPort = free.getLocalPort();
		}
		Properties userProperties = new Properties();
		userProperties.setProperty("frey.port", Integer.toString(freyPort));
		new BaseSimpleWsBinding().updateUserProperties(userProperties);
		// the test's own settings: the outside program's message service listens on a free port
		try (ServerSocket free = new ServerSocket(0)) {
			remoteServicePort = free.getLocalPort();
		}
		System.setProperty("external.remoteservice.active", "true");
		System.setProperty("external.remoteservice.port", Integer.toString(remoteServicePort));
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		application = mainWindow();
		// Behind the licence check: the user holds a licence of each module whose window is opened.
		Map<PeppergisModule, Integer> licences = new EnumMap<>(PeppergisModule.class);
		for (PeppergisModule module : new PeppergisModule[] { PeppergisModule.MARKET_1, PeppergisModule.AREA_MANAGER,
				PeppergisModule.AREA_POI_MANAGER, PeppergisModule.AREA_ADMIN }) {
			licences.put(module, 1);
		}
		ModelEnviroment.setUserInformation(new DefaultUserInformation(ModelEnviroment.getUserInformation().getUserModel(), licences));
		layer = saveLayer("Bezirke", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		// what a new area asks for: a branch of area deliverers, a distribution order location and
		// the attribute that names it
		save(() -> {
			BranchModel branch = new BranchModelImpl();
			branch.setName("Nord");
			branch.setBranchType(BranchType.AREA_TOUR_DELIVERER);
			return branch;
		});
		save(() -> {
			PoiModel poi = new PoiModelImpl();
			poi.setPoiNumber("P1");
			poi.setName("Druckerei");
			poi.setPoiType(PoiType.DISTRIBUTION_ORDER_LOCATION);
			return poi;
		});
		save(() -> {
			AreaAttributeValueDescriptorModel descriptor = new AreaAttributeValueDescriptorModelImpl();
			descriptor.setKey("AREA_PRODUCTION_DELIVERY_POI");
			descriptor.setName("Production delivery POI");
			descriptor.setAttributeValueType(AttributeValueType.STRING);
			return descriptor;
		});
	}

	/**
	 * Each test starts in a fresh round of the licence manager, so it closes its windows before the
	 * refused refresh comes.
	 */
	@Before
	public void startInAFreshLicenceRound() throws InterruptedException {
		freshLicenceRound();
	}

	@Test
	public void eachWindowOpensWithoutAnExceptionOrARawMessageKey() throws Exception {
		List<AbstractPepperGisInternalFrame> windows = new ArrayList<>();
		for (int action : new int[] { PepperGisDesktopApplicationActions.AREAMANAGER_ACTION,
				PepperGisDesktopApplicationActions.AREAPOIMANAGER_ACTION, PepperGisDesktopApplicationActions.AREAADMINISTRATION_ACTION }) {
			windows.add(openModuleWindow(application, action, layer.getId()));
		}
		windows.add(openEditor(layer.getDisplayname()));
		Thread.sleep(2000);
		for (AbstractPepperGisInternalFrame window : windows) {
			assertEquals(window.getTitle(), List.of(), rawKeys(window));
		}
		assertEquals(List.of(), dialogTexts());
		for (AbstractPepperGisInternalFrame window : windows) {
			close(window);
		}
	}

	/**
	 * Area editor: on a freehand layer the user draws a polygon on the map (Geometries > draw
	 * polygons, clicks at the corners, middle click to close), creates an area from it (Edit > New
	 * area: key, name, location, group) and saves; opened again, the editor offers the area in its
	 * preselection.
	 */
	@Test
	public void anAreaDrawnInTheAreaEditorIsSavedAndOfferedWhenTheEditorOpensAgain() throws Exception {
		AreaLayerModel real = saveLayer("Gebiete", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		assertEquals(List.of(), preselection);
		BaseLayerEditorPanel panel = frame.getEditorPanel();
		drawRectangle(frame, 100, 100, 300, 250);
		newArea(frame, "A1", "Nord");
		assertNotNull(panel.getSelectedObjects().iterator().next().getGeom());
		click(frame, "Edit", "Save");
		Thread.sleep(2000);
		assertEquals(List.of(), dialogTexts());
		openEditor(real.getDisplayname());
		assertEquals(List.of("true | A1 | Nord"), preselection);
	}

	/**
	 * Area editor: a second polygon drawn beside the selected area and added with Geometries ›
	 * Add mark set joins it, so the area spans both.
	 */
	@Test
	public void addingTheMarksToTheSelectedAreaJoinsThePolygonToIt() throws Exception {
		AreaLayerModel real = saveLayer("Flaechen", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 200, 200);
		AreaObjectModel area = newArea(frame, "G1", "Garten");
		double width = area.getGeom().getEnvelope().getMaxX() - area.getGeom().getEnvelope().getMinX();
		drawRectangle(frame, 200, 100, 300, 200);
		click(frame, "Geometries", "Add mark set");
		Thread.sleep(1000);
		assertEquals(2 * width, area.getGeom().getEnvelope().getMaxX() - area.getGeom().getEnvelope().getMinX(), width / 10);
	}

	/**
	 * Area editor: Export › Export legend writes the selected areas' keys and names to the CSV file
	 * chosen in the save dialog.
	 */
	@Test
	public void theAreaEditorExportsTheLegendOfItsAreasAsCsv() throws Exception {
		AreaLayerModel real = saveLayer("Legende", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 200, 200);
		newArea(frame, "L1", "Linde");
		click(frame, "Export", "Export legend");
		JFileChooser chooser = (JFileChooser) find(dialog("Save"), JFileChooser.class::isInstance);
		File legend = new File(System.getProperty("java.io.tmpdir"), "legend-" + System.nanoTime() + ".csv");
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(legend);
			chooser.approveSelection();
		});
		for (long end = System.currentTimeMillis() + 20000; legend.length() == 0; Thread.sleep(100)) {
			assertTrue("legend written", System.currentTimeMillis() < end);
		}
		String csv = Files.readString(legend.toPath());
		assertTrue(csv, csv.contains("Gebiets-ID") && csv.contains("L1") && csv.contains("Linde"));
		legend.delete();
	}

	/**
	 * Area editor: in an editor opened again, Search › Search area with the key selects the saved
	 * area.
	 */
	@Test
	public void theAreaEditorFindsASavedAreaByItsKey() throws Exception {
		AreaLayerModel real = saveLayer("Suche", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 200, 200);
		newArea(frame, "S1", "Schule");
		click(frame, "Edit", "Save");
		Thread.sleep(2000);
		BaseLayerEditorInternalFrame again = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		assertTrue(again.getEditorPanel().getSelectedObjects().isEmpty());
		click(again, "Search", "Search area");
		JOptionPane search = optionPane(p -> p.getMessage() instanceof JPanel || p.getMessage() instanceof Object[]);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find(search, JTextField.class::isInstance)).setText("S1");
			search.setValue(JOptionPane.OK_OPTION);
		});
		Set<AreaObjectModel> selected = again.getEditorPanel().getSelectedObjects();
		for (long end = System.currentTimeMillis() + 20000; selected.isEmpty(); Thread.sleep(100)) {
			assertTrue("area found " + dialogTexts(), System.currentTimeMillis() < end);
		}
		assertEquals("S1", selected.iterator().next().getShortcut());
		assertEquals(List.of(), dialogTexts());
	}

	/**
	 * Area editor: Export › Export selected areas as a street list runs the export (a server job)
	 * and saves its CSV where the user chooses (a line for each area and street of its saved
	 * parcels; the new area has none).
	 */
	@Test
	public void theAreaEditorExportsTheSelectedAreas() throws Exception {
		AreaLayerModel real = saveLayer("Ausfuhr", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 200, 200);
		newArea(frame, "X1", "Export");
		click(frame, "Edit", "Save");
		Thread.sleep(2000);
		click(frame, "Export", "Export selected areas");
		press(dialog("Export areas"), "OK");
		JFileChooser chooser = (JFileChooser) find(dialog("Save"), JFileChooser.class::isInstance);
		File chosen = new File(System.getProperty("java.io.tmpdir"), "areas-" + System.nanoTime() + ".csv");
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(chosen);
			chooser.approveSelection();
		});
		File written = new File(chosen.getParent(), chosen.getName().replace(".csv", "_" + ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas") + ".csv"));
		for (long end = System.currentTimeMillis() + 20000; !written.exists(); Thread.sleep(100)) {
			assertTrue("areas exported " + dialogTexts(), System.currentTimeMillis() < end);
		}
		assertEquals(List.of(), dialogTexts());
		Thread.sleep(300);
		assertEquals(List.of("Gebiet;Name;PLZ;Ort;Ortsteil;Strasse;Hausnummer von;Hausnummer bis"), Files.readAllLines(written.toPath()));
		written.delete();
	}

	/**
	 * Area editor: Export › Export selected areas as a shapefile writes the selected area as one
	 * shape, its key and name in the .dbf, beside the .shx and .prj, under the chosen name.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void theAreaEditorExportsTheSelectedAreasAsAShapefile() throws Exception {
		AreaLayerModel real = saveLayer("Formen", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 200, 200);
		newArea(frame, "Y1", "Ypsilon");
		click(frame, "Edit", "Save");
		Thread.sleep(2000);
		click(frame, "Export", "Export selected areas");
		JDialog options = dialog("Export areas");
		SwingUtilities.invokeAndWait(() -> ((EnumComboBox<AreaExportType>) find(options, EnumComboBox.class::isInstance)).setSelectedValue(AreaExportType.SHP));
		press(options, "OK");
		JFileChooser chooser = (JFileChooser) find(dialog("Save"), JFileChooser.class::isInstance);
		File chosen = new File(System.getProperty("java.io.tmpdir"), "shapes-" + System.nanoTime());
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(chosen);
			chooser.approveSelection();
		});
		File prj = new File(chosen.getPath() + ".prj");
		for (long end = System.currentTimeMillis() + 20000; !prj.exists(); Thread.sleep(100)) {
			assertTrue("areas exported " + dialogTexts(), System.currentTimeMillis() < end);
		}
		String dbf = new String(Files.readAllBytes(new File(chosen.getPath() + ".dbf").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(dbf, dbf.contains("Y1") && dbf.contains("Ypsilon"));
		assertEquals("one shape", 100 + 8, new File(chosen.getPath() + ".shx").length());
		for (String suffix : new String[] { ".dbf", ".shp", ".shx", ".prj" }) {
			new File(chosen.getPath() + suffix).delete();
		}
	}

	/**
	 * Area editor: a polygon drawn inside the area and Geometries › Remove mark set cut a hole into
	 * it; Geometries › Remove holes fills it again.
	 */
	@Test
	public void theAreaEditorCutsAHoleIntoAnAreaAndRemovesIt() throws Exception {
		AreaLayerModel real = saveLayer("Loecher", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 300, 300);
		AreaObjectModel area = newArea(frame, "H1", "Hof");
		double whole = area.getGeom().getArea();
		drawRectangle(frame, 150, 150, 250, 250);
		click(frame, "Geometries", "Remove mark set");
		assertEquals(whole * 3 / 4, area.getGeom().getArea(), whole / 100);
		click(frame, "Geometries", "Remove holes");
		assertEquals(whole, area.getGeom().getArea(), whole / 100);
		assertEquals(List.of(), dialogTexts());
	}

	/**
	 * Area editor: a polygon drawn over half the area and Geometries › Split freehand make that
	 * half a new area, whose key and name the New area dialog derives from the old one.
	 */
	@Test
	public void theAreaEditorSplitsAnAreaAlongADrawnPolygon() throws Exception {
		AreaLayerModel real = saveLayer("Teilen", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 300, 300);
		AreaObjectModel area = newArea(frame, "V1", "Wiese");
		double whole = area.getGeom().getArea();
		drawRectangle(frame, 200, 50, 400, 350);
		click(frame, "Geometries", "Split freehand");
		press(dialog("New area"), "OK");
		Thread.sleep(1000);
		AreaObjectModel split = frame.getEditorPanel().getSelectedObjects().iterator().next();
		assertEquals("V1_a", split.getShortcut());
		assertEquals("Wiese_a", split.getDisplayname());
		assertEquals(whole / 2, split.getGeom().getArea(), whole / 100);
		assertEquals(whole / 2, area.getGeom().getArea(), whole / 100);
		assertEquals(List.of(), dialogTexts());
	}

	/**
	 * Area editor: Edit › Copy and Edit › Paste put the area's outline on the map as marks, Edit ›
	 * New area makes a second area of it; a smaller polygon and Geometries › Replace mark set give
	 * the copy that outline, and Edit › Save keeps both.
	 */
	@Test
	public void theAreaEditorCopiesAnAreaAndReplacesTheCopysOutline() throws Exception {
		AreaLayerModel real = saveLayer("Kopie", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 300, 300);
		AreaObjectModel area = newArea(frame, "O1", "Ort");
		click(frame, "Edit", "Copy");
		click(frame, "Edit", "Paste");
		AreaObjectModel copy = newArea(frame, "O2", "Ortskopie");
		assertEquals(area.getGeom().getArea(), copy.getGeom().getArea(), area.getGeom().getArea() / 100);
		drawRectangle(frame, 500, 100, 550, 150);
		click(frame, "Geometries", "Replace mark set");
		assertTrue(copy.getGeom().getArea() < area.getGeom().getArea() / 2);
		click(frame, "Edit", "Save");
		Thread.sleep(2000);
		assertEquals(List.of(), dialogTexts());
		openEditor(real.getDisplayname());
		assertEquals(List.of("true | O1 | Ort", "true | O2 | Ortskopie"), preselection);
	}

	/**
	 * Area editor: Print › Print screen with the print dialog's defaults makes the PDF of the
	 * current view (the map's background tiles loaded first) and, with the test's own setting to
	 * print directly, hands it to the system's print dialog, which under Xvfb finds no printer.
	 */
	@Test
	public void theAreaEditorPrintsTheCurrentView() throws Exception {
		AreaLayerModel real = saveLayer("Druck", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 300, 300);
		newArea(frame, "P1", "Park");
		ModelEnviroment.getProperties().setProperty("print.mode", "DIRECT");
		try {
			click(frame, "Print", "Print screen");
			JOptionPane options = optionPane(p -> p.getMessage() instanceof PrintOptionPane);
			SwingUtilities.invokeAndWait(() -> options.setValue(JOptionPane.OK_OPTION));
			JOptionPane noPrinter = optionPane(p -> "No print service found.".equals(p.getMessage()));
			SwingUtilities.invokeAndWait(() -> noPrinter.setValue(JOptionPane.OK_OPTION));
		} finally {
			ModelEnviroment.getProperties().remove("print.mode");
		}
		Thread.sleep(1000);
		assertEquals(List.of(), dialogTexts());
	}

	/**
	 * Area editor: Edit › Undo takes the new area's creation back, and Edit › Redo makes it again.
	 */
	@Test
	public void theAreaEditorUndoesAndRedoesTheCreationOfAnArea() throws Exception {
		AreaLayerModel real = saveLayer("Rueckgaengig", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 200, 200);
		AreaObjectModel area = newArea(frame, "U1", "Ufer");
		SwingUtilities.invokeAndWait(() -> menuItemStartingWith(frame, "Edit", "Undo").doClick());
		assertEquals(null, area.getShortcut());
		assertFalse("nothing to save", menuItem(frame, "Edit", "Save").isEnabled());
		SwingUtilities.invokeAndWait(() -> menuItemStartingWith(frame, "Edit", "Redo").doClick());
		assertEquals("U1", area.getShortcut());
		assertTrue("the area to save", menuItem(frame, "Edit", "Save").isEnabled());
		assertEquals(List.of(), dialogTexts());
	}

	/**
	 * Area editor: Search › Search location with a postcode and house number centres the map on the parcel at
	 * that address, Search › POIs centres it on the found POI's parcel, Search › Perimeter search
	 * around the found address and Mark areas mark the saved area there, and Search › Centre
	 * areas centres the map on the selected area.
	 */
	@Test
	public void theAreaEditorFindsAnAddressAPoiAndTheAreasAroundAPointAndCentresThem() throws Exception {
		AreaLayerModel real = saveLayer("Umkreis", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 300, 300);
		AreaObjectModel area = newArea(frame, "K1", "Kreis");
		click(frame, "Edit", "Save");
		Thread.sleep(2000);
		save(() -> {
			PostcodeModel postcode = new PostcodeModelImpl();
			postcode.setName("47110");
			PostcodeDistrictRelationModel relation = new PostcodeDistrictRelationModelImpl();
			relation.setPostcode(postcode);
			StreetModel street = new StreetModelImpl();
			street.setName("Ringweg");
			street.setPostcodeDistrictRelation(relation);
			ParcelModel parcel = new ParcelModelImpl();
			parcel.setStreet(street);
			parcel.setHouseNumber("47");
			parcel.setGeom(area.getGeom().getCentroid());
			PoiModel poi = new PoiModelImpl();
			poi.setPoiNumber("P47");
			poi.setName("Brunnen");
			poi.setPoiType(PoiType.DISTRIBUTION_ORDER_LOCATION);
			poi.setParcel(parcel);
			return parcel;
		});
		NavigatorPanel map = frame.getEditorPanel().getNavigatorPanel();
		Coordinate middle = map.getCoordinateFactory().createCoordinate(area.getGeom().getCentroid().getCoordinate());
		Point2D centre = new Point2D.Double(middle.getX(), middle.getY());
		Runnable panAway = () -> map.center(map.getCoordinateFactory().createCoordinate(map.getReal(new Point2D.Double(0, 0))));
		SwingUtilities.invokeAndWait(panAway);
		click(frame, "Search", "Search location");
		JDialog address = dialog("Search address");
		SwingUtilities.invokeAndWait(() -> {
			fieldAfter(address, "Postcode").setText("47110");
			fieldAfter(address, "House number").setText("47");
		});
		press(address, "OK");
		Thread.sleep(2000);
		assertEquals(dialogTexts().toString(), 0, centre.distance(map.getReal(map.getCenterPixel())), 1);
		SwingUtilities.invokeAndWait(panAway);
		click(frame, "Search", "POIs");
		JDialog pois = dialog("Search POI");
		SwingUtilities.invokeAndWait(() -> fieldAfter(pois, "POI number").setText("P47"));
		press(pois, "Search");
		Thread.sleep(2000);
		assertEquals(List.of("P47 | P47 - Brunnen | Distribution order location | P47 - Brunnen, Ringweg 47, 47110 "), rowsOf(pois));
		SwingUtilities.invokeAndWait(() -> ((JTable) find(pois, JTable.class::isInstance)).setRowSelectionInterval(0, 0));
		press(pois, "OK");
		Thread.sleep(1000);
		assertEquals(dialogTexts().toString(), 0, centre.distance(map.getReal(map.getCenterPixel())), 1);
		click(frame, "Search", "Perimeter search");
		JDialog perimeter = dialog("Perimeter search");
		SwingUtilities.invokeAndWait(() -> ((JSpinner) find(perimeter, JSpinner.class::isInstance)).setValue(1000));
		press(perimeter, "OK");
		Thread.sleep(2000);
		press(dialog("Perimeter search"), "Mark areas");
		Thread.sleep(1000);
		assertEquals(List.of("K1"), frame.getEditorPanel().getObjectMarkSetsHash().values().stream().flatMap(Set::stream).map(AreaObjectModel::getShortcut).toList());
		SwingUtilities.invokeAndWait(panAway);
		click(frame, "Search", "Centre areas");
		Thread.sleep(1000);
		assertEquals(dialogTexts().toString(), 0, centre.distance(map.getReal(map.getCenterPixel())), 1);
		JDialog found = dialog("Perimeter search");
		SwingUtilities.invokeAndWait(found::dispose);
		assertEquals(List.of(), dialogTexts());
	}

	/**
	 * Area editor: Search › Subscriptions with the number of a subscription saved on the editor's
	 * layer at a parcel inside the area lists it; its row selected centres the map on the parcel.
	 */
	@Test
	public void theAreaEditorFindsASubscriptionAndCentresItsParcel() throws Exception {
		AreaLayerModel real = saveLayer("Abos", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 300, 300);
		AreaObjectModel area = newArea(frame, "A7", "Abo");
		saveSubscription(real, "S7007", area.getGeom().getCentroid(), day -> true);
		NavigatorPanel map = frame.getEditorPanel().getNavigatorPanel();
		Coordinate middle = map.getCoordinateFactory().createCoordinate(area.getGeom().getCentroid().getCoordinate());
		SwingUtilities.invokeAndWait(() -> map.center(map.getCoordinateFactory().createCoordinate(map.getReal(new Point2D.Double(0, 0)))));
		searchSubscription(frame, "S7007");
		assertEquals(dialogTexts().toString(), 0, new Point2D.Double(middle.getX(), middle.getY()).distance(map.getReal(map.getCenterPixel())), 1);
		close(frame);
	}

	/**
	 * Area editor: a subscription not delivered on the editor's date has no geometry that day, so
	 * Search › Subscriptions and OK leave the map where it is.
	 */
	@Test
	public void theAreaEditorLeavesTheMapWhereItIsForASubscriptionNotDeliveredOnItsDate() throws Exception {
		AreaLayerModel real = saveLayer("Lieferabos", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		NavigatorPanel map = frame.getEditorPanel().getNavigatorPanel();
		DayOfWeek editorsDay = frame.getEditorPanel().getTemporaryAreaObjectParcelRelationManager().getDate().toInstant()
				.atZone(ZoneId.systemDefault()).getDayOfWeek();
		saveSubscription(real, "S7008", ImmutableGeoObjectFactory.createImmutablePoint(
				map.getCoordinateFactory().createCoordinate(map.getReal(new Point(100, 100)))), day -> day != editorsDay);
		Point2D before = map.getReal(map.getCenterPixel());
		searchSubscription(frame, "S7008");
		assertEquals(dialogTexts().toString(), 0, before.distance(map.getReal(map.getCenterPixel())), 1);
		close(frame);
	}

	/**
	 * Saves a subscription of the layer, valid since a year, for a new customer at a new parcel at
	 * the point, delivered on the days that fit.
	 */
	static void saveSubscription(AreaLayerModel layer, String number, ImmutablePoint at, Predicate<DayOfWeek> delivered) throws Exception {
		save(() -> {
			CustomerModel customer = new CustomerModelImpl();
			customer.setCustomerNumber("K" + number);
			SubscriptionModel subscription = new SubscriptionModelImpl();
			subscription.setSubscriptionNumber(number);
			subscription.setAreaLayer(layer);
			subscription.setCustomer(customer);
			CustomerLocationRelationModel location = new CustomerLocationRelationModelImpl();
			location.setCustomer(customer);
			ParcelModel parcel = new ParcelModelImpl();
			parcel.setGeom(at);
			location.setParcel(parcel);
			SubscriptionTimeDataModel timeData = new SubscriptionTimeDataModelImpl();
			timeData.setSubscription(subscription);
			timeData.setValidFrom(TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.YEAR, -1));
			timeData.setMonday(delivered.test(DayOfWeek.MONDAY));
			timeData.setTuesday(delivered.test(DayOfWeek.TUESDAY));
			timeData.setWednesday(delivered.test(DayOfWeek.WEDNESDAY));
			timeData.setThursday(delivered.test(DayOfWeek.THURSDAY));
			timeData.setFriday(delivered.test(DayOfWeek.FRIDAY));
			timeData.setSaturday(delivered.test(DayOfWeek.SATURDAY));
			timeData.setSunday(delivered.test(DayOfWeek.SUNDAY));
			timeData.setCustomerLocation(location);
			return subscription;
		});
	}

	/**
	 * Search › Subscriptions, the number, Search, its one row selected and OK.
	 */
	static void searchSubscription(BaseLayerEditorInternalFrame frame, String number) throws Exception {
		click(frame, "Search", "Subscriptions");
		JDialog search = dialog("Search subscription");
		SwingUtilities.invokeAndWait(() -> fieldAfter(search, "Subscription number").setText(number));
		press(search, "Search");
		Thread.sleep(2000);
		assertEquals(1, rowsOf(search).size());
		SwingUtilities.invokeAndWait(() -> ((JTable) find(search, JTable.class::isInstance)).setRowSelectionInterval(0, 0));
		press(search, "OK");
		Thread.sleep(1000);
	}

	/**
	 * Area editor: on a layer whose areas are made of parcels, Points › Mark parcels and a
	 * rectangle dragged over a saved parcel, Edit › New area make an area of it; a second parcel
	 * marked the same way and Points › Add parcels to area assign it to the selected area, and Edit ›
	 * Save keeps both from the offered date on; Edit › Deactivate area on today's date takes the area's parcels away again.
	 */
	@Test
	public void theAreaEditorAssignsTheMarkedParcelsToAnAreaAndDeactivatesIt() throws Exception {
		AreaLayerModel parcelLayer = saveLayer("Parzellen", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(parcelLayer.getDisplayname());
		SwingUtilities.invokeAndWait(() -> {
			try {
				frame.setMaximum(true);
			} catch (PropertyVetoException e) {
				throw new IllegalStateException(e);
			}
		});
		// away from the other tests' parcels, which the map shows too
		ParcelModel first = parcelAt(frame, 430, 430);
		ParcelModel second = parcelAt(frame, 470, 470);
		click(frame, "Points", "Mark parcels");
		drag(frame, 415, 415, 445, 445);
		AreaObjectModel area = newArea(frame, "M1", "Markt");
		assertEquals(Set.of(first.getId()), parcelsOf(frame, area));
		drag(frame, 455, 455, 485, 485);
		click(frame, "Points", "Add parcels to area");
		assertEquals(Set.of(first.getId(), second.getId()), parcelsOf(frame, area));
		click(frame, "Edit", "Save");
		JOptionPane fromWhen = optionPane(p -> p.getMessage() instanceof JPanel);
		SwingUtilities.invokeAndWait(() -> fromWhen.setValue(JOptionPane.OK_OPTION));
		Thread.sleep(2000);
		assertEquals(List.of(), dialogTexts());
		click(frame, "Edit", "Deactivate area");
		JOptionPane question = optionPane(p -> p.getMessage() instanceof JPanel);
		// today's day in the offered calendar (tomorrow is offered)
		String today = Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		AbstractButton day = (AbstractButton) find(question, c -> c instanceof AbstractButton && c.getClass().getEnclosingClass() == CalendarGui.class
				&& today.equals(((AbstractButton) c).getText()));
		SwingUtilities.invokeAndWait(day::doClick);
		SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.OK_OPTION));
		for (long end = System.currentTimeMillis() + 20000; !parcelsOf(frame, area).isEmpty(); Thread.sleep(100)) {
			assertTrue("parcels taken away " + dialogTexts(), System.currentTimeMillis() < end);
		}
		for (long end = System.currentTimeMillis() + 20000; !dialogTexts().isEmpty(); Thread.sleep(100)) {
			assertTrue("deactivation done " + dialogTexts(), System.currentTimeMillis() < end);
		}
		assertFalse("saved", menuItem(frame, "Edit", "Save").isEnabled());
	}

	/**
	 * Area editor: a cancelled Edit › New area takes back only what its dialog did, so the area
	 * made before keeps its parcel, and after Edit › Undo of that area Edit › Redo gives it back.
	 */
	@Test
	public void aCancelledNewAreaLeavesTheAreaMadeBeforeAndItsRedoAlone() throws Exception {
		AreaLayerModel parcelLayer = saveLayer("Abbruch", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(parcelLayer.getDisplayname());
		SwingUtilities.invokeAndWait(() -> {
			try {
				frame.setMaximum(true);
			} catch (PropertyVetoException e) {
				throw new IllegalStateException(e);
			}
		});
		// away from the other tests' parcels
		ParcelModel parcel = parcelAt(frame, 540, 250);
		parcelAt(frame, 580, 290);
		click(frame, "Points", "Mark parcels");
		drag(frame, 525, 235, 555, 265);
		AreaObjectModel area = newArea(frame, "K1", "Kanal");
		drag(frame, 565, 275, 595, 305);
		for (int round = 0; round < 2; round++) {
			click(frame, "Edit", "New area");
			JDialog dialog = dialog("New area");
			press(dialog, "Cancel");
			for (long end = System.currentTimeMillis() + 20000; dialog.isShowing(); Thread.sleep(100)) {
				assertTrue("cancelled", System.currentTimeMillis() < end);
			}
			if (round == 0) {
				assertEquals(Set.of(parcel.getId()), parcelsOf(frame, area));
				SwingUtilities.invokeAndWait(() -> menuItemStartingWith(frame, "Edit", "Undo").doClick());
			}
		}
		SwingUtilities.invokeAndWait(() -> menuItemStartingWith(frame, "Edit", "Redo").doClick());
		assertEquals(Set.of(parcel.getId()), parcelsOf(frame, area));
		assertEquals(List.of(), dialogTexts());
		close(frame);
	}

	/**
	 * Area editor: on a layer whose areas are made of parcels, two areas whose outlines overlap,
	 * the overlap holding a parcel of the second only; Edit › Reduce overlaps takes the overlap
	 * from the first, so they no longer overlap.
	 */
	@Test
	public void theAreaEditorReducesTheOverlapOfTwoAreas() throws Exception {
		AreaLayerModel parcelLayer = saveLayer("Ueberlappung", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(parcelLayer.getDisplayname());
		SwingUtilities.invokeAndWait(() -> {
			try {
				frame.setMaximum(true);
			} catch (PropertyVetoException e) {
				throw new IllegalStateException(e);
			}
		});
		for (int[] corner : new int[][] { { 320, 60 }, { 400, 60 }, { 400, 140 }, { 320, 140 }, { 380, 100 }, { 470, 70 }, { 470, 130 } }) {
			parcelAt(frame, corner[0], corner[1]);
		}
		click(frame, "Points", "Mark parcels");
		drag(frame, 310, 50, 410, 70);
		AreaObjectModel first = newArea(frame, "UE1", "Erste");
		click(frame, "Points", "Clear parcel selection");
		drag(frame, 310, 130, 410, 150);
		click(frame, "Points", "Add parcels to area");
		click(frame, "Points", "Clear parcel selection");
		drag(frame, 375, 65, 480, 135);
		AreaObjectModel second = newArea(frame, "UE2", "Zweite");
		de.alrevio.util.geo.model.GeomExtractor<AreaObjectModel, ImmutablePolygonKind> outlines = frame.getEditorPanel().getEditBaseLayerRenderer().getGeomExtractor();
		assertTrue(outlines.getGeom(first).intersection(outlines.getGeom(second)).getArea() > 0);
		double whole = outlines.getGeom(second).getArea();
		click(frame, "Edit", "Reduce overlaps");
		Thread.sleep(2000);
		assertEquals(0, outlines.getGeom(first).intersection(outlines.getGeom(second)).getArea(), 1e-9);
		assertEquals(whole, outlines.getGeom(second).getArea(), 1e-9);
		assertEquals(List.of(), dialogTexts());
		close(frame);
	}

	/**
	 * Area editor: each overlay and layer toggle of the View menu (deliverer locations, parcels,
	 * subscriptions, customers, letters, objections, pins, the other layers) turns on without an
	 * error; All parcels draws a saved parcel on the map where it lies.
	 */
	@Test
	public void theAreaEditorTurnsOnEachOverlayOfItsViewMenu() throws Exception {
		AreaLayerModel real = saveLayer("Ansicht", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 300, 300);
		newArea(frame, "W1", "Weide");
		parcelAt(frame, 600, 400);
		NavigatorPanel map = frame.getEditorPanel().getNavigatorPanel();
		java.awt.image.BufferedImage before = paint(map);
		JMenuItem allParcels = ((JMenu) menuItem(frame, "View", "Parcels")).getItem(0);
		assertEquals("All parcels", allParcels.getText());
		SwingUtilities.invokeAndWait(allParcels::doClick);
		Thread.sleep(1500);
		java.awt.image.BufferedImage after = paint(map);
		int changed = 0;
		for (int x = 590; x < 610; x++) {
			for (int y = 390; y < 410; y++) {
				changed += before.getRGB(x, y) == after.getRGB(x, y) ? 0 : 1;
			}
		}
		assertTrue("the parcel drawn", changed > 0);
		List<String> turnedOn = new ArrayList<>();
		turnOn(menuBarMenu(frame, "View"), turnedOn);
		// the other layers' toggles: the test's first layer and those the other tests saved
		assertTrue(turnedOn.toString(), turnedOn.containsAll(List.of("Main deliverer location", "Branch deliverer location", "Deliverer deliverer location",
				"Area deliverer deliverer location", "Real parcels", "Virtual parcels", "Parcels of a specific area", "Subscriptions",
				"Active subscriptions", "Inactive subscriptions", "Location", "Attached customers", "Letters", "Objections", "Show pins",
				"Show Bezirke")));
	}

	/**
	 * Turns on each check item of the menu and its submenus, closing the filter dialogs that open
	 * with them, and adds their texts; fails on an error dialog.
	 */
	static void turnOn(JMenu menu, List<String> turnedOn) throws Exception {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item instanceof JMenu) {
				turnOn((JMenu) item, turnedOn);
			} else if (item instanceof javax.swing.JCheckBoxMenuItem && item.isEnabled() && !item.isSelected()) {
				SwingUtilities.invokeAndWait(item::doClick);
				Thread.sleep(1000);
				assertTrue(item.getText(), item.isSelected());
				turnedOn.add(item.getText());
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						assertNull(item.getText(), find(window, JOptionPane.class::isInstance));
						SwingUtilities.invokeAndWait(window::dispose);
					}
				}
			}
		}
	}

	static JMenu menuBarMenu(JInternalFrame frame, String text) {
		JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if (text.equals(bar.getMenu(i).getText())) {
				return bar.getMenu(i);
			}
		}
		throw new AssertionError("no menu " + text);
	}

	static java.awt.image.BufferedImage paint(Component component) throws Exception {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(component.getWidth(), component.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> component.paint(image.getGraphics()));
		return image;
	}

	/**
	 * Saves a parcel at the point of the editor's map.
	 */
	static ParcelModel parcelAt(BaseLayerEditorInternalFrame frame, int x, int y) throws Exception {
		NavigatorPanel map = frame.getEditorPanel().getNavigatorPanel();
		return save(() -> {
			ParcelModel parcel = new ParcelModelImpl();
			parcel.setGeom(ImmutableGeoObjectFactory.createImmutablePoint(map.getCoordinateFactory().createCoordinate(map.getReal(new Point(x, y)))));
			return parcel;
		});
	}

	/**
	 * The ids of the area's parcels in the editor.
	 */
	static Set<Long> parcelsOf(BaseLayerEditorInternalFrame frame, AreaObjectModel area) {
		Collection<ParcelModel> parcels = frame.getEditorPanel().getTemporaryAreaObjectParcelRelationManager().getParcelsForAreaObjects(List.of(area)).get(area);
		return parcels == null ? Set.of() : parcels.stream().map(ParcelModel::getId).collect(java.util.stream.Collectors.toSet());
	}

	/**
	 * Drags the mouse over the editor's map from one point to the other, as a user marks.
	 */
	static void drag(BaseLayerEditorInternalFrame frame, int fromX, int fromY, int toX, int toY) throws Exception {
		Point origin = frame.getEditorPanel().getNavigatorPanel().getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(origin.x + fromX, origin.y + fromY);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int step = 1; step <= 10; step++) {
			robot.mouseMove(origin.x + fromX + (toX - fromX) * step / 10, origin.y + fromY + (toY - fromY) * step / 10);
			Thread.sleep(50);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(800);
	}

	/**
	 * The first text field after the label with the text, in its panel.
	 */
	static JTextField fieldAfter(Container container, String label) {
		Component shown = find(container, c -> c instanceof JLabel && c.isShowing() && label.equals(((JLabel) c).getText()));
		List<Component> siblings = Arrays.asList(shown.getParent().getComponents());
		for (Component sibling : siblings.subList(siblings.indexOf(shown) + 1, siblings.size())) {
			Component field = find(sibling, JTextField.class::isInstance);
			if (field != null) {
				return (JTextField) field;
			}
		}
		throw new AssertionError("no field after " + label);
	}

	/**
	 * Area editor: Edit › Revert all takes back the two areas drawn since the last save at once.
	 */
	@Test
	public void theAreaEditorRevertsAllUnsavedChanges() throws Exception {
		AreaLayerModel real = saveLayer("Verwerfen", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(real.getDisplayname());
		drawRectangle(frame, 100, 100, 200, 200);
		AreaObjectModel first = newArea(frame, "R1", "Rand");
		drawRectangle(frame, 300, 100, 400, 200);
		AreaObjectModel second = newArea(frame, "R2", "Rain");
		click(frame, "Edit", "Revert all");
		Thread.sleep(1000);
		assertEquals(Arrays.asList(null, null), Arrays.asList(first.getShortcut(), second.getShortcut()));
		assertFalse("nothing to save", menuItem(frame, "Edit", "Save").isEnabled());
		assertEquals(List.of(), dialogTexts());
	}

	static JMenuItem menuItemStartingWith(JInternalFrame frame, String menuText, String itemStart) {
		JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; menu.getText().equals(menuText) && j < menu.getItemCount(); j++) {
				if (menu.getItem(j) != null && menu.getItem(j).getText().startsWith(itemStart)) {
					return menu.getItem(j);
				}
			}
		}
		throw new AssertionError("no menu item " + menuText + " > " + itemStart);
	}

	/**
	 * Edit › New area in the editor: key, name, the last location and group offered, OK; answers
	 * the new area once the dialog has closed.
	 */
	static AreaObjectModel newArea(BaseLayerEditorInternalFrame frame, String key, String name) throws Exception {
		click(frame, "Edit", "New area");
		JDialog dialog = dialog("New area");
		SwingUtilities.invokeAndWait(() -> {
			List<Component> fields = new ArrayList<>();
			collect(dialog, c -> {
				if (c instanceof JTextField && c.isShowing()) {
					fields.add(c);
				}
			});
			((JTextField) fields.get(0)).setText(key);
			((JTextField) fields.get(1)).setText(name);
			collect(dialog, c -> {
				if (c instanceof AbstractModelComboBox && c.isShowing()) {
					((JComboBox<?>) c).setSelectedIndex(((JComboBox<?>) c).getItemCount() - 1);
				}
			});
		});
		press(dialog, "OK");
		for (long end = System.currentTimeMillis() + 20000; dialog.isShowing(); Thread.sleep(100)) {
			assertTrue("area created", System.currentTimeMillis() < end);
		}
		assertEquals(List.of(), dialogTexts());
		return frame.getEditorPanel().getSelectedObjects().iterator().next();
	}

	/**
	 * Area administration: the user types an area key into the Area filter, searches and finds
	 * the area listed with its layer and name.
	 */
	@Test
	public void theAreaAdministrationFindsAnAreaByItsKey() throws Exception {
		saveArea("B7", "Bahnhof");
		saveArea("C1", "Markt");
		AbstractPepperGisInternalFrame window = searchAreas("b*");
		assertEquals(List.of("Bezirke | B7 | Bahnhof | null | null | null"), rowsOf(window));
	}

	/**
	 * Area administration: the found area's row, right click, Open in area editor hands the area to
	 * the area editor's action, whose licence check answers (the stand-in grants no licence); the
	 * row's details show the area's parcels.
	 */
	@Test
	public void theAreaAdministrationHandsTheFoundAreaToTheAreaEditor() throws Exception {
		saveDeliveredArea("K3", "Kirche");
		AbstractPepperGisInternalFrame window = searchAreas("K3");
		JTable table = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		Thread.sleep(1000);
		assertNotNull("the area's key and its one parcel in its details", find(window, c -> c instanceof JTextField && "K3".equals(((JTextField) c).getText())));
		assertNotNull(find(window, c -> c instanceof JTextField && "1".equals(((JTextField) c).getText())));
		mouse(table, 20, table.getRowHeight() / 2, InputEvent.BUTTON3_DOWN_MASK);
		String openInEditor = ModelEnviroment.getMessageResolver().resolveMessage("messages.areaadministration.tomarket");
		JMenuItem item = null;
		for (long end = System.currentTimeMillis() + 20000; item == null; Thread.sleep(100)) {
			assertTrue("popup shown", System.currentTimeMillis() < end);
			for (Window shown : Window.getWindows()) {
				item = item != null ? item : (JMenuItem) find(shown, c -> c instanceof JMenuItem && c.isShowing() && openInEditor.equals(((JMenuItem) c).getText()));
			}
		}
		SwingUtilities.invokeLater(item::doClick);
		JOptionPane refusal = optionPane(p -> p.getMessage() instanceof String);
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("messages.license.insufficentLicense",
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(PeppergisModule.MARKET_1), 0), refusal.getMessage());
		SwingUtilities.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
	}

	/**
	 * Area administration: the found area's row selected, its details show the area's letter
	 * count, which the empty list of its day's rounds leaves standing.
	 */
	@Test
	public void theAreaAdministrationShowsTheLetterCountOfTheSelectedArea() throws Exception {
		saveDeliveredArea(saveLayer("Linden", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND), "L4", "Linde");
		AbstractPepperGisInternalFrame window = searchAreas("L4");
		JTable table = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		Thread.sleep(1000);
		String letters = ModelEnviroment.getMessageResolver().resolveMessage("messages.areaadministration.count.letter");
		Component label = find(window, c -> c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().startsWith(letters));
		Container block = label.getParent();
		assertEquals("0", ((JTextField) block.getComponent(Arrays.asList(block.getComponents()).indexOf(label) + 1)).getText());
		close(window);
	}

	/**
	 * Area logistics manager: Tours › Show area tours with the area ticked and its round chosen
	 * starts the calculation (a server job) with its progress dialog, the job is reported finished
	 * and the dialogs close without an error (the stand-in routes nothing).
	 */
	@Test
	public void theAreaLogisticsManagerCalculatesTheToursOfAnArea() throws Exception {
		saveDeliveredArea("Q1", "Quelle");
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAMANAGER_ACTION, layer.getId());
		Thread.sleep(3000);
		clickIn(window, "Tours", "Show area tours");
		JDialog calculation = dialog("Area tour calculation");
		Thread.sleep(1000);
		chooseRound(calculation);
		SwingUtilities.invokeAndWait(() -> {
			JTable areas = (JTable) find(calculation, c -> c instanceof JTable && c.isShowing());
			for (int row = 0; row < areas.getRowCount(); row++) {
				areas.setValueAt("Q1".equals(areas.getValueAt(row, 1)), row, 0);
			}
		});
		press(calculation, "Show");
		JDialog routing = dialog("Routing");
		for (long end = System.currentTimeMillis() + 30000; calculation.isShowing() || routing.isShowing(); Thread.sleep(100)) {
			assertTrue("calculation finished " + dialogTexts(), System.currentTimeMillis() < end);
		}
		assertEquals(List.of(), dialogTexts());
	}

	/**
	 * Area logistics manager: the tours of an area with two parcels shown (the stand-in's tour goes
	 * through the area's parcels in their order), on the Map tab Edit › Save sort order with
	 * Manual ticked and Edit › Save keep each parcel's place in its tour as its manual sort order.
	 */
	@Test
	public void theAreaLogisticsManagerSavesTheSortOrderOfACalculatedTour() throws Exception {
		AreaObjectModel area = saveDeliveredArea("S9", "Senke");
		List<ParcelModel> parcels = new ArrayList<>();
		for (double east : new double[] { 11.631, 11.632 }) {
			save(() -> {
				AreaObjectParcelRelModel relation = new AreaObjectParcelRelModelImpl();
				relation.setAreaObject(area);
				ParcelModel parcel = new ParcelModelImpl();
				parcel.setGeom(ImmutableGeoObjectFactory.createImmutablePoint(org.ralsarix.math.projection.Wgs84Factory.INSTANCE.createCoordinate(east, 48.09)));
				relation.setParcel(parcel);
				parcels.add(parcel);
				return relation;
			});
		}
		freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAMANAGER_ACTION, layer.getId());
		Thread.sleep(3000);
		clickIn(window, "Tours", "Show area tours");
		JDialog calculation = dialog("Area tour calculation");
		Thread.sleep(1000);
		chooseRound(calculation);
		SwingUtilities.invokeAndWait(() -> {
			JTable areas = (JTable) find(calculation, c -> c instanceof JTable && c.isShowing());
			for (int row = 0; row < areas.getRowCount(); row++) {
				areas.setValueAt("S9".equals(areas.getValueAt(row, 1)), row, 0);
			}
		});
		press(calculation, "Show");
		JDialog routing = dialog("Routing");
		for (long end = System.currentTimeMillis() + 30000; calculation.isShowing() || routing.isShowing(); Thread.sleep(100)) {
			assertTrue("calculation finished " + dialogTexts(), System.currentTimeMillis() < end);
		}
		clickIn(window, "Edit", "Save sort order");
		JDialog sortOrder = dialog("Save");
		SwingUtilities.invokeAndWait(() -> {
			JTable tours = (JTable) find(sortOrder, c -> c instanceof JTable && c.isShowing());
			tours.setValueAt(true, 0, 3);
		});
		press(sortOrder, "OK");
		Thread.sleep(1000);
		clickIn(window, "Edit", "Save");
		Thread.sleep(2000);
		for (int place = 0; place < 2; place++) {
			List<Integer> values = new ArrayList<>();
			for (AreaObjectParcelRelModel relation : parcels.get(place).iterableAreaObjectParcelRel()) {
				relation.iterableSortOrders().forEach(o -> values.add(o.getValue()));
			}
			assertEquals(List.of(place), values);
		}
		assertEquals(List.of(), dialogTexts());
		close(window);
	}

	/**
	 * Area logistics manager: Edit › Create stops for area for today starts the server job and
	 * reports the area whose schedule today has a deliverer and a depot, and its stop is saved at
	 * the depot's parcel for the schedule.
	 */
	@Test
	public void theAreaLogisticsManagerCreatesStopsForItsLayerOnADay() throws Exception {
		AreaObjectModel area = saveDeliveredArea("S7", "Stieg");
		saveDepotRelation(area);
		AreaDelivererModel deliverer = saveEmployedDeliverer("Z7");
		saveTodaysSchedule(area, deliverer);
		freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAMANAGER_ACTION, layer.getId());
		Thread.sleep(2000);
		clickIn(window, "Edit", "Create stops for area");
		JOptionPane day = optionPane(p -> p.getMessage() instanceof JPanel);
		SwingUtilities.invokeAndWait(() -> day.setValue(JOptionPane.YES_OPTION));
		JOptionPane report = optionPane(p -> p.getMessage() instanceof JPanel && find((JPanel) p.getMessage(), JTextArea.class::isInstance) != null);
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("messages.resourcePlanning.createStopsForArea.stopsCreated") + "\n\nS7 - Z7 - Frueh",
				((JTextArea) find((JPanel) report.getMessage(), JTextArea.class::isInstance)).getText());
		SwingUtilities.invokeAndWait(() -> report.setValue(JOptionPane.OK_OPTION));
		StopModel stop = new ModelEnviroment(application, PeppergisModule.AREA_MANAGER).getAllCaller().getTourCaller().fetchStopForSchedule(area,
				area.iterableDeliveryRoundRelations().iterator().next().getDeliveryRound(), new Date());
		assertEquals("7", stop.getParcel().getHouseNumber());
		assertEquals("Z7", stop.getAreaDeliverer().getDelivererNumber());
	}

	/**
	 * Clicks the item of the menu of the window's (first) menu bar.
	 */
	static void clickIn(Container window, String menuText, String itemText) throws Exception {
		JMenu menu = (JMenu) find(find(window, JMenuBar.class::isInstance), c -> c instanceof JMenu && menuText.equals(((JMenu) c).getText()));
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item != null && itemText.equals(item.getText())) {
				SwingUtilities.invokeLater(item::doClick);
				return;
			}
		}
		throw new AssertionError("no menu item " + menuText + " > " + itemText);
	}

	/**
	 * Area POI manager: Import/Export › Export production for the layer and the day of its order
	 * runs the export (a server job) and saves its CSV where the user chooses: a line for each order
	 * of the day in an area of the layer, in the columns the production import reads.
	 */
	@Test
	public void theAreaPoiManagerExportsTheProductionOfADay() throws Exception {
		saveLeafletOrder(saveDeliveredArea("R1", "Rain"));
		freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAPOIMANAGER_ACTION, layer.getId());
		Thread.sleep(2000);
		clickIn(window, "Import/Export", "Export production");
		JDialog export = dialog("");
		press(export, "OK");
		JFileChooser chooser = (JFileChooser) find(dialog("Save"), JFileChooser.class::isInstance);
		File production = new File(System.getProperty("java.io.tmpdir"), "production-" + System.nanoTime() + ".csv");
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(production);
			chooser.approveSelection();
		});
		for (long end = System.currentTimeMillis() + 20000; !production.exists(); Thread.sleep(100)) {
			assertTrue("production exported", System.currentTimeMillis() < end);
		}
		assertEquals(List.of(), dialogTexts());
		Thread.sleep(300);
		List<String> lines = Files.readAllLines(production.toPath());
		assertEquals("route;erscheinugsdatum;gewicht;paketteiler", lines.get(0));
		assertTrue(lines.toString(), lines.contains("R1;" + new SimpleDateFormat("dd.MM.yyyy").format(new Date()) + ";;"));
		production.delete();
		close(window);
	}

	/**
	 * Saves a leaflet order distributed today in the area.
	 */
	static DistributionOrderModel saveLeafletOrder(AreaObjectModel area) throws Exception {
		return save(() -> {
			DistributionOrderModel order = new DistributionOrderModelImpl();
			order.setName("Prospekt");
			order.setDeliveryDate(TimeUtil.normalize(new Date()));
			DistributionOrderProductModel product = new DistributionOrderProductModelImpl();
			product.setName("Prospekt A4");
			product.setBaseProduct(Product.LEAFLET);
			order.setProduct(product);
			DistributionOrderAreaRelationModel areaRelation = new DistributionOrderAreaRelationModelImpl();
			areaRelation.setOrder(order);
			areaRelation.setArea(area);
			DistributionOrderStatusObjectModel status = new DistributionOrderStatusObjectModelImpl();
			status.setDistributionOrder(order);
			status.setStatus(DistributionOrderStatus.DISTRIBUTION);
			status.setSetDate(new Date());
			return order;
		});
	}

	/**
	 * Area POI manager: Delivery tours › Create delivery tours, the pending changes saved, for the
	 * day of the area's order runs the server job and reports what it created (the stand-in
	 * creates no tours).
	 */
	@Test
	public void theAreaPoiManagerCreatesTheDeliveryToursOfADay() throws Exception {
		saveLeafletOrder(saveDeliveredArea("T1", "Teich"));
		freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAPOIMANAGER_ACTION, layer.getId());
		Thread.sleep(2000);
		clickIn(window, "Delivery tours", "Create delivery tours");
		JOptionPane saveFirst = optionPane(p -> ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pendingChangesNecessaryToProceed").equals(p.getMessage()));
		SwingUtilities.invokeAndWait(() -> saveFirst.setValue(JOptionPane.YES_OPTION));
		press(dialog("Create delivery tours"), "OK");
		String nothing = ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.createDeliveryTours.report.final.created.nothingFound");
		JOptionPane report = optionPane(p -> p.getMessage() instanceof Component && find((Component) p.getMessage(),
				c -> c instanceof JTextArea && ((JTextArea) c).getText().contains(nothing)) != null);
		SwingUtilities.invokeAndWait(() -> report.setValue(JOptionPane.OK_OPTION));
		for (Window shown : Window.getWindows()) {
			JOptionPane other = shown.isShowing() ? (JOptionPane) find(shown, JOptionPane.class::isInstance) : null;
			if (other != null) {
				SwingUtilities.invokeAndWait(() -> other.setValue(JOptionPane.OK_OPTION));
			}
		}
		close(window);
	}

	/**
	 * The licence manager refreshes the licence of each open window's module every 30 seconds, and
	 * the stand-in refuses, which closes the client. Cuts its wait short while no such window is
	 * open and waits until its round is done, so a test has a full interval for a window of a
	 * licensed module; the test closes the window within it.
	 */
	static void freshLicenceRound() throws InterruptedException {
		Thread manager = null;
		for (long end = System.currentTimeMillis() + 20000; manager == null; Thread.sleep(100)) {
			assertTrue("licence manager waits", System.currentTimeMillis() < end);
			manager = licenceManagerWaiting();
		}
		manager.interrupt();
		Thread.sleep(500);
		for (long end = System.currentTimeMillis() + 20000; licenceManagerWaiting() == null; Thread.sleep(100)) {
			assertTrue("licence manager waits again", System.currentTimeMillis() < end);
		}
	}

	static Thread licenceManagerWaiting() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			List<String> frames = Arrays.stream(thread.getValue()).map(f -> f.getClassName() + "." + f.getMethodName()).toList();
			if (frames.contains(LicenseManager.class.getName() + ".run") && frames.contains("java.lang.Thread.sleep")) {
				return thread.getKey();
			}
		}
		return null;
	}

	/**
	 * Opens the area administration, types the key into the Area filter and searches.
	 */
	@SuppressWarnings("unchecked")
	static AbstractPepperGisInternalFrame searchAreas(String key) throws Exception {
		AbstractPepperGisInternalFrame window = openModuleWindow(application,
				PepperGisDesktopApplicationActions.AREAADMINISTRATION_ACTION, null);
		AbstractFilterButton<?, ?, ?> area = (AbstractFilterButton<?, ?, ?>) find(window,
				c -> c instanceof AbstractFilterButton && "Area".equals(((AbstractFilterButton<?, ?, ?>) c).getText()));
		SwingUtilities.invokeAndWait(area::doClick);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find(((FiltersBody<AreaFields>) area.getBody()).getFilterField(AreaFields.ID), JTextField.class::isInstance)).setText(key);
			area.doClick();
		});
		press(window, "Search");
		Thread.sleep(3000);
		assertEquals(List.of(), dialogTexts());
		return window;
	}

	/**
	 * Saves an area of the test's layer.
	 */
	static AreaObjectModel saveArea(String key, String name) throws Exception {
		return save(() -> {
			AreaObjectModel area = new AreaObjectModelImpl();
			area.setAreaLayer(layer);
			area.setShortcut(key);
			area.setDisplayname(name);
			return area;
		});
	}

	/**
	 * Area logistics manager: an area with parcels that is delivered in a round every day of the
	 * week shows in the week's plan with one unplanned schedule on each day.
	 */
	@Test
	public void theAreaLogisticsManagerPlansTheRoundOfAnAreaOnEachDayOfTheWeek() throws Exception {
		saveDeliveredArea("D4", "Dorf");
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAMANAGER_ACTION, layer.getId());
		Thread.sleep(3000);
		assertEquals(List.of(), dialogTexts());
		JTable plan = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		int row = rowOf(plan, "D4");
		Date monday = TimeUtil.getWeekTupel(new Date()).getElement1();
		for (int day = 0; day < 7; day++) {
			List<?> schedules = (List<?>) plan.getValueAt(row, day + 1);
			assertEquals(1, schedules.size());
			assertEquals(TimeUtil.add(monday, Calendar.DATE, day), ((AreaScheduleWrapper) schedules.get(0)).getDate());
			assertEquals(null, ((AreaScheduleWrapper) schedules.get(0)).getSchedule());
		}
	}

	/**
	 * Area logistics manager: in the day view, the area's schedule selected, an employed deliverer
	 * of a branch that carries the layer, dragged from the Employment tab's list into the staff
	 * table and from there onto the schedule, and OK in the time window dialog make it the
	 * schedule's deliverer.
	 */
	@Test
	public void theAreaLogisticsManagerAssignsADelivererToAnAreasDay() throws Exception {
		saveDeliveredArea("N9", "Nische");
		saveEmployedDeliverer("Z9");
		freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAMANAGER_ACTION, layer.getId());
		Thread.sleep(3000);
		SwingUtilities.invokeAndWait(() -> {
			try {
				window.setMaximum(true);
			} catch (PropertyVetoException e) {
				throw new IllegalStateException(e);
			}
			JLabel view = (JLabel) find(window, c -> c instanceof JLabel && c.isShowing()
					&& ((JLabel) c).getIcon() == de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable.Dimension.WEEK.getIcon());
			view.dispatchEvent(new java.awt.event.MouseEvent(view, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
		});
		Thread.sleep(2000);
		JTable plan = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		int row = rowOf(plan, "N9");
		Rectangle cell = plan.getCellRect(row, 1, true);
		AreaScheduleWrapper today = (AreaScheduleWrapper) ((List<?>) plan.getValueAt(row, 1)).get(0);
		mouse(plan, (int) cell.getCenterX(), (int) cell.getCenterY(), InputEvent.BUTTON1_DOWN_MASK);
		javax.swing.JList<?> staff = (javax.swing.JList<?>) find(find(window, de.alrevio.peppergis.staff.gui.AreaResourceWrapperSelector.class::isInstance), javax.swing.JList.class::isInstance);
		int index = -1;
		for (int i = 0; i < staff.getModel().getSize(); i++) {
			index = "Z9".equals(((AreaResourceWrapper) staff.getModel().getElementAt(i)).getResource().getDelivererNumber()) ? i : index;
		}
		Rectangle listed = staff.getCellBounds(index, index);
		mouse(staff, listed.x + 10, (int) listed.getCenterY(), InputEvent.BUTTON1_DOWN_MASK);
		JTable candidates = (JTable) find(window, c -> c instanceof de.alrevio.peppergis.planning.gui.AreaResourceTable && c.isShowing());
		Container resources = candidates.getParent().getParent().getParent();
		dragOnScreen(staff, new Point(listed.x + 10, (int) listed.getCenterY()), resources, new Point(resources.getWidth() / 2, resources.getHeight() * 2 / 3));
		assertEquals(1, candidates.getRowCount());
		Rectangle candidate = candidates.getCellRect(0, 1, true);
		mouse(candidates, (int) candidate.getCenterX(), (int) candidate.getCenterY(), InputEvent.BUTTON1_DOWN_MASK);
		dragOnScreen(candidates, new Point((int) candidate.getCenterX(), (int) candidate.getCenterY()), plan, new Point((int) cell.getCenterX(), (int) cell.getCenterY()));
		press(dialog("Time window"), "OK");
		Thread.sleep(1000);
		assertEquals("Z9", today.getSchedule().getDeliverer().getDelivererNumber());
		assertEquals(List.of(), dialogTexts());
		close(window);
	}

	/**
	 * Area logistics manager: of three areas, two with a deliverer planned today, one of whose
	 * tours is delivered (recorded with its length), the status filter Unplanned (ticked when the
	 * window opens) lists the third; New instead of it and Filter list the area whose tour is not
	 * yet delivered alone; Planned instead of New lists the delivered one.
	 */
	@Test
	public void theAreaLogisticsManagerFiltersTheAreasByTheStatusOfTheirSchedules() throws Exception {
		saveDeliveredArea("U8", "Ufer");
		AreaDelivererModel deliverer = saveEmployedDeliverer("Z8");
		Date today = TimeUtil.normalize(new Date());
		for (AreaObjectModel planned : List.of(saveDeliveredArea("P8", "Platz"), saveDeliveredArea("D8", "Damm"))) {
			saveTodaysSchedule(planned, deliverer);
		}
		// D8's tour of today is delivered: the server recorded it with its length
		save(() -> {
			HistoryAreaTourModel tour = new HistoryAreaTourModelImpl();
			tour.setLayerName("Bezirke");
			tour.setShortcut("D8");
			tour.setDate(today);
			tour.setDeliveryRound("Frueh");
			tour.setLength(900);
			tour.setDeliverer(deliverer);
			return tour;
		});
		freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAMANAGER_ACTION, layer.getId());
		Thread.sleep(3000);
		JTable plan = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		Supplier<List<String>> listed = () -> {
			List<String> keys = new ArrayList<>();
			for (int row = 0; row < plan.getRowCount(); row++) {
				keys.add(((AreaObjectModel) plan.getValueAt(row, 0)).getShortcut());
			}
			return keys;
		};
		assertTrue(listed.get().toString(), listed.get().contains("U8"));
		SwingUtilities.invokeAndWait(() -> {
			for (String status : new String[] { "Unplanned", "New" }) {
				((AbstractButton) find(window, c -> c instanceof javax.swing.JCheckBox && status.equals(((javax.swing.JCheckBox) c).getText()))).doClick();
			}
		});
		press(window, "Filter");
		Thread.sleep(2000);
		assertTrue(listed.get().toString(), listed.get().contains("P8") && !listed.get().contains("U8") && !listed.get().contains("D8"));
		SwingUtilities.invokeAndWait(() -> {
			for (String status : new String[] { "New", "Planned" }) {
				((AbstractButton) find(window, c -> c instanceof javax.swing.JCheckBox && status.equals(((javax.swing.JCheckBox) c).getText()))).doClick();
			}
		});
		press(window, "Filter");
		Thread.sleep(2000);
		assertTrue(listed.get().toString(), listed.get().contains("D8") && !listed.get().contains("P8"));
		assertEquals(List.of(), dialogTexts());
		close(window);
	}

	/**
	 * Drags with the mouse from the point of one component to the point of another, as a user
	 * drags and drops.
	 */
	static void dragOnScreen(Component source, Point from, Component target, Point to) throws Exception {
		Point start = source.getLocationOnScreen();
		Point end = target.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(start.x + from.x, start.y + from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int step = 1; step <= 20; step++) {
			robot.mouseMove(start.x + from.x + (end.x + to.x - start.x - from.x) * step / 20, start.y + from.y + (end.y + to.y - start.y - from.y) * step / 20);
			Thread.sleep(50);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(1000);
	}

	/**
	 * Saves the area's schedule in its round today with the deliverer.
	 */
	static void saveTodaysSchedule(AreaObjectModel planned, AreaDelivererModel deliverer) throws Exception {
		Date today = TimeUtil.normalize(new Date());
		save(() -> {
			AreaTourScheduleModel schedule = new AreaTourScheduleModelImpl();
			schedule.setAreaObject(planned);
			for (DeliveryRoundRelationModel relation : planned.iterableDeliveryRoundRelations()) {
				if (relation.getWeekDay() == WeekDay.getWeekDay(today)) {
					schedule.setDeliveryRound(relation);
				}
			}
			schedule.setPlannedStartTime(today);
			schedule.setDeliverer(deliverer);
			return schedule;
		});
	}

	/**
	 * Saves an area deliverer employed for a year in a branch that carries the test's layer.
	 */
	static AreaDelivererModel saveEmployedDeliverer(String number) throws Exception {
		return save(() -> {
			AreaDelivererModel deliverer = new AreaDelivererModelImpl();
			deliverer.setDelivererNumber(number);
			deliverer.setLastName("Bote " + number);
			Date past = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.YEAR, -1);
			AreaDelivererStatusObjectModel status = new AreaDelivererStatusObjectModelImpl();
			status.setDelivererWorkingStatus(DelivererWorkingStatus.EMPLOYED);
			status.setStartTime(past);
			deliverer.addAAreaDelivererStatusObject(status);
			AreaDelivererEmploymentModel contract = new AreaDelivererEmploymentModelImpl();
			contract.setDeliverer(deliverer);
			deliverer.setEmployment(contract);
			AreaDelivererProductModel leaflets = new AreaDelivererProductModelImpl();
			leaflets.setType(Product.LEAFLET);
			leaflets.setActive(true);
			leaflets.setStartTime(past);
			leaflets.setDelivererEmployment(contract);
			BranchModel branch = new BranchModelImpl();
			branch.setName("Zweig " + number);
			branch.setBranchType(BranchType.AREA_TOUR_DELIVERER);
			BranchLayerRelationModel carried = new BranchLayerRelationModelImpl();
			carried.setBranch(branch);
			carried.setLayer(layer);
			carried.setAllAreas(true);
			AreaDelivererBranchModel employment = new AreaDelivererBranchModelImpl();
			employment.setBranch(branch);
			employment.setDeliverer(deliverer);
			employment.setStartTime(past);
			return deliverer;
		});
	}

	/**
	 * The row of the plan that shows the area with the key.
	 */
	static int rowOf(JTable plan, String key) {
		for (int row = 0; row < plan.getRowCount(); row++) {
			if (key.equals(((AreaObjectModel) plan.getValueAt(row, 0)).getShortcut())) {
				return row;
			}
		}
		throw new AssertionError("no row of " + key);
	}

	/**
	 * Area POI manager: an area whose round serves a depot's parcel shows, on the day a leaflet
	 * order is delivered there, that depot's relation in the week's plan.
	 */
	@Test
	public void theAreaPoiManagerShowsTheDepotThatServesAnAreaOnTheOrdersDay() throws Exception {
		AreaObjectModel area = saveDeliveredArea("E5", "Ecke");
		saveDepotRelation(area);
		saveLeafletOrder(area);
		freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAPOIMANAGER_ACTION, layer.getId());
		Thread.sleep(3000);
		assertEquals(List.of(), dialogTexts());
		JTable plan = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		int today = (int) ((TimeUtil.normalize(new Date()).getTime() - TimeUtil.getWeekTupel(new Date()).getElement1().getTime()) / 86400000L) + 1;
		int row = rowOf(plan, "E5");
		for (int day = 1; day < 8; day++) {
			List<?> served = (List<?>) plan.getValueAt(row, day);
			assertEquals(day == today ? 1 : 0, served == null ? 0 : served.size());
		}
		AreaPoiScheduleWrapper served = (AreaPoiScheduleWrapper) ((List<?>) plan.getValueAt(row, today)).get(0);
		assertEquals("7", served.getPoiRel().getParcel().getHouseNumber());
		assertEquals("Frueh", served.getRound().getName());
		close(window);
	}

	/**
	 * Area logistics manager: Review area tours › Review area tours with the area ticked and its
	 * round chosen, Run and a directory chosen start the review (a server job); it runs to its end
	 * and writes what it is given into the directory (the stand-in routes nothing).
	 */
	@Test
	public void theAreaLogisticsManagerReviewsTheToursOfAnArea() throws Exception {
		saveDeliveredArea("V1", "Viertel");
		freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAMANAGER_ACTION, layer.getId());
		Thread.sleep(3000);
		clickIn(window, "Review area tours", "Review area tours");
		JDialog review = dialog("Routing");
		Thread.sleep(1000);
		assertTrue(rowsOf(review).toString(), rowsOf(review).contains("true | V1 | Viertel"));
		chooseRound(review);
		press(review, "Run");
		JFileChooser chooser = (JFileChooser) find(dialog("Save"), JFileChooser.class::isInstance);
		File directory = Files.createTempDirectory("review").toFile();
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(directory);
			chooser.approveSelection();
		});
		Thread.sleep(1000);
		for (long end = System.currentTimeMillis() + 30000; !dialogTexts().isEmpty(); Thread.sleep(100)) {
			assertTrue("reviewed " + dialogTexts(), System.currentTimeMillis() < end);
		}
		assertEquals(0, directory.list().length);
		directory.delete();
		close(window);
	}

	/**
	 * Chooses the round Frueh in the dialog's delivery round box.
	 */
	static void chooseRound(Container dialog) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> rounds = (JComboBox<?>) find(dialog, DeliveryRoundComboBox.class::isInstance);
			for (int i = 0; i < rounds.getItemCount(); i++) {
				if (rounds.getItemAt(i) instanceof DeliveryRoundModel && "Frueh".equals(((DeliveryRoundModel) rounds.getItemAt(i)).getName())) {
					rounds.setSelectedIndex(i);
				}
			}
		});
	}

	/**
	 * Area logistics manager: on the Map tab, Print › Print with the print way's default (the
	 * screenshot) and the print options' defaults makes the PDF of the map view and, with the
	 * test's own print.mode=DIRECT, hands it to the system's print dialog, which under Xvfb finds no
	 * printer.
	 */
	@Test
	public void theAreaLogisticsManagerPrintsItsMap() throws Exception {
		saveDeliveredArea("W1", "Weide");
		freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAMANAGER_ACTION, layer.getId());
		Thread.sleep(3000);
		JTabbedPane plan = (JTabbedPane) find(window, c -> c instanceof JTabbedPane && "Map".equals(((JTabbedPane) c).getTitleAt(((JTabbedPane) c).getTabCount() - 1)));
		SwingUtilities.invokeAndWait(() -> plan.setSelectedIndex(1));
		Thread.sleep(2000);
		ModelEnviroment.getProperties().setProperty("print.mode", "DIRECT");
		try {
			clickIn(window, "Print", "Print");
			JOptionPane way = optionPane(p -> p.getMessage() instanceof AreaManagerPrintWaySelectionPane);
			SwingUtilities.invokeAndWait(() -> way.setValue(JOptionPane.OK_OPTION));
			JOptionPane options = optionPane(p -> p.getMessage() instanceof ManagerPrintOptionPane);
			press(options, ModelEnviroment.getMessageResolver().resolveMessage("buttons.ok"));
			JOptionPane noPrinter = optionPane(p -> "No print service found.".equals(p.getMessage()));
			SwingUtilities.invokeAndWait(() -> noPrinter.setValue(JOptionPane.OK_OPTION));
		} finally {
			ModelEnviroment.getProperties().remove("print.mode");
		}
		Thread.sleep(1000);
		assertEquals(List.of(), dialogTexts());
		close(window);
	}

	/**
	 * Area POI manager: in the week's plan, right click on today's depot of an area, the entry to
	 * remove its parcel and Edit › Save take the depot from the area's relation; the plan opened
	 * again shows no depot serving the area today.
	 */
	@Test
	public void theAreaPoiManagerTakesTheDepotFromAnAreaAndSavesIt() throws Exception {
		AreaObjectModel area = saveDeliveredArea("P5", "Pfad");
		saveDepotRelation(area);
		saveLeafletOrder(area);
		int today = (int) ((TimeUtil.normalize(new Date()).getTime() - TimeUtil.getWeekTupel(new Date()).getElement1().getTime()) / 86400000L) + 1;
		freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAPOIMANAGER_ACTION, layer.getId());
		Thread.sleep(3000);
		JTable plan = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		AreaPoiScheduleWrapper depot = (AreaPoiScheduleWrapper) ((List<?>) plan.getValueAt(rowOf(plan, "P5"), today)).get(0);
		assertEquals("7", depot.getPoiRel().getParcel().getHouseNumber());
		Rectangle cell = plan.getCellRect(rowOf(plan, "P5"), today, true);
		mouse(plan, cell.x + cell.width / 2, cell.y + cell.height / 2, InputEvent.BUTTON3_DOWN_MASK);
		String remove = ModelEnviroment.getMessageResolver().resolveMessage("gui.areaPoiRelation.removewParcel");
		JMenuItem item = null;
		for (long end = System.currentTimeMillis() + 20000; item == null; Thread.sleep(100)) {
			assertTrue("popup shown", System.currentTimeMillis() < end);
			for (Window shown : Window.getWindows()) {
				item = item != null ? item : (JMenuItem) find(shown, c -> c instanceof JMenuItem && c.isShowing() && ((JMenuItem) c).getText().endsWith(remove));
			}
		}
		SwingUtilities.invokeAndWait(item::doClick);
		clickIn(window, "Edit", "Save");
		Thread.sleep(2000);
		assertEquals(List.of(), dialogTexts());
		close(window);
		window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAPOIMANAGER_ACTION, layer.getId());
		Thread.sleep(3000);
		JTable again = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		List<?> served = (List<?>) again.getValueAt(rowOf(again, "P5"), today);
		assertEquals(depot.getPoiRel().getId(), ((AreaPoiScheduleWrapper) served.get(0)).getPoiRel().getId());
		assertEquals(null, ((AreaPoiScheduleWrapper) served.get(0)).getPoiRel().getParcel());
		close(window);
	}

	/**
	 * Area POI manager: Delivery tours › Create shell orders, the pending changes saved, for the
	 * day of the area's order, one for each area, runs the server job and lists the orders it saved
	 * with their delivery count (the area's parcels); the distribution order search finds them.
	 */
	@Test
	public void theAreaPoiManagerCreatesTheShellOrdersOfADay() throws Exception {
		saveLeafletOrder(saveDeliveredArea("S3", "Schule"));
		freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAPOIMANAGER_ACTION, layer.getId());
		Thread.sleep(2000);
		clickIn(window, "Delivery tours", "Create shell orders");
		JOptionPane saveFirst = optionPane(p -> ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pendingChangesNecessaryToProceed").equals(p.getMessage()));
		SwingUtilities.invokeAndWait(() -> saveFirst.setValue(JOptionPane.YES_OPTION));
		// the day as offered, a shell for each area
		JDialog question = dialog(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"));
		press(question, ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.shell.forSingleObjects"));
		press(question, "OK");
		JOptionPane report = optionPane(p -> p.getMessage() instanceof Component && find((Component) p.getMessage(), JTable.class::isInstance) != null);
		JTable created = (JTable) find((Component) report.getMessage(), JTable.class::isInstance);
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder"), created.getColumnName(0));
		List<String> rows = new ArrayList<>();
		for (int row = 0; row < created.getRowCount(); row++) {
			rows.add(created.getValueAt(row, 0) + " " + created.getValueAt(row, 1));
		}
		assertTrue(rows.toString(), rows.contains("S3 1"));
		Market2DistributionOrderSearchDto search = new Market2DistributionOrderSearchDto();
		search.setName(new TextSearchDto("S3", TextSearchDto.SearchType.EXACT, false));
		assertEquals(1, new ModelEnviroment(application, PeppergisModuleContext.ALL_ALLOWED).getAllCaller().getDistributionOrderCaller()
				.searchMarket2DistributionOrders(search).getResult().size());
		SwingUtilities.invokeAndWait(() -> report.setValue(JOptionPane.OK_OPTION));
		close(window);
	}

	/**
	 * Area POI manager: Import/Export › Import production, a CSV file with the production's route,
	 * date, weight and package splitter runs through the import assistant; the import (a server job)
	 * keeps the weight and package splitter on the order delivered that day to the route's area and
	 * reports the route of the row that names no saved area.
	 */
	@Test
	public void theAreaPoiManagerImportsTheProductionOfItsLayer() throws Exception {
		DistributionOrderModel order = saveLeafletOrder(saveDeliveredArea("I1", "Insel"));
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		File production = File.createTempFile("production", ".csv");
		Files.writeString(production.toPath(), "route;erscheinugsdatum;gewicht;paketteiler\nI1;" + today + ";120;10\nX9;" + today + ";5;1\n");
		freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAPOIMANAGER_ACTION, layer.getId());
		Thread.sleep(2000);
		clickIn(window, "Import/Export", "Import production");
		JDialog assistant = dialog("Import production");
		SwingUtilities.invokeAndWait(() -> {
			JTextField file = (JTextField) find(assistant, c -> c instanceof JTextField && c.isShowing());
			file.setText(production.getAbsolutePath());
			file.postActionEvent();
		});
		pressWhenEnabled(assistant, "Weiter");
		pressWhenEnabled(assistant, "Fertigstellen");
		for (long end = System.currentTimeMillis() + 20000; find(assistant, c -> c instanceof AbstractButton && c.isShowing() && c.isEnabled()
				&& "Beenden".equals(((AbstractButton) c).getText())) == null; Thread.sleep(100)) {
			assertTrue("imported", System.currentTimeMillis() < end);
		}
		String result = ((JTextComponent) find(assistant, c -> c instanceof JTextComponent && c.isShowing())).getText();
		assertTrue(result, result.contains("X9") && !result.contains("I1"));
		pressWhenEnabled(assistant, "Beenden");
		production.delete();
		DistributionOrderModel imported = new ModelEnviroment(application, PeppergisModule.DISTRIBUTION_ORDER).getAllCaller().getCommonCaller()
				.fetchModelsById(DistributionOrderModel.class, List.of(order.getId())).iterator().next();
		assertEquals(List.of(120, 10), List.of(imported.getWeight(), imported.getManualPackageSize()));
		close(window);
	}

	/**
	 * Area administration: the found area's attribute group tab in its details shows its value;
	 * the user changes it and saves, and the attribute course of that group lists the old and the
	 * new value.
	 */
	@Test
	public void theAreaAdministrationSavesAnEditedAttributeOfAFoundAreaAndShowsItsCourse() throws Exception {
		AreaAttributeValueDescriptorModel households = households();
		AreaObjectModel area = saveArea("H1", "Hafen");
		save(() -> {
			AreaAttributeValueModel value = new AreaAttributeValueModelImpl();
			value.setAreaObject(area);
			value.setAreaAttributeValueDescriptor(households);
			value.setIntegerValue(120);
			value.setValidFrom(TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.MONTH, -1));
			return value;
		});
		AbstractPepperGisInternalFrame window = searchAreas("H1");
		JTable table = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		JTabbedPane data = (JTabbedPane) find(window, c -> c instanceof JTabbedPane && c.isShowing());
		SwingUtilities.invokeAndWait(() -> data.setSelectedIndex(1));
		JTabbedPane details = (JTabbedPane) find(data.getSelectedComponent(), c -> c instanceof JTabbedPane && c.isShowing());
		SwingUtilities.invokeAndWait(() -> details.setSelectedIndex(details.indexOfTab("Kennzahlen")));
		Thread.sleep(1000);
		JSpinner spinner = (JSpinner) find(details.getSelectedComponent(), c -> c instanceof JSpinner && c.isShowing());
		assertEquals(120, ((Number) spinner.getValue()).intValue());
		SwingUtilities.invokeAndWait(() -> spinner.setValue(150d));
		press(window, "Save");
		// from which day the change is valid: today, as offered
		JOptionPane validFrom = optionPane(p -> p.getMessage() instanceof JPanel);
		SwingUtilities.invokeAndWait(() -> validFrom.setValue(JOptionPane.OK_OPTION));
		// the window searches again and the user selects the area again in the list
		Thread.sleep(1500);
		for (long end = System.currentTimeMillis() + 20000; !dialogTexts().isEmpty(); Thread.sleep(100)) {
			assertTrue("saved " + dialogTexts(), System.currentTimeMillis() < end);
		}
		assertEquals(List.of("Haushalte | 120", "Haushalte | 150"), householdsCourse(window));
		assertEquals(List.of(), dialogTexts());
	}

	/**
	 * The attribute Households of the group Kennzahlen, made once.
	 */
	static synchronized AreaAttributeValueDescriptorModel households() throws Exception {
		if (households == null) {
			AttributeGroupModel group = save(() -> {
				AttributeGroupModel made = new AttributeGroupModelImpl();
				made.setName("Kennzahlen");
				made.setGroupType(AttributeGroupType.AREA);
				return made;
			});
			households = save(() -> {
				AreaAttributeValueDescriptorModel descriptor = new AreaAttributeValueDescriptorModelImpl();
				descriptor.setKey("HOUSEHOLDS");
				descriptor.setName("Haushalte");
				descriptor.setAttributeValueType(AttributeValueType.INTEGER);
				descriptor.setGroup(group);
				descriptor.setEditable(true);
				descriptor.setModifiable(true);
				return descriptor;
			});
		}
		return households;
	}

	/**
	 * Area administration: the Address tab of the found area's details lists the depot that serves
	 * it in its round, with the days it is served.
	 */
	@Test
	public void theAreaAdministrationShowsTheDepotThatServesAFoundAreaUnderItsAddress() throws Exception {
		AreaPoiRelationModel relation = saveDepotRelation(saveDeliveredArea("G2", "Garten"));
		AbstractPepperGisInternalFrame window = searchAreas("G2");
		JTable table = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		JTabbedPane data = (JTabbedPane) find(window, c -> c instanceof JTabbedPane && c.isShowing());
		SwingUtilities.invokeAndWait(() -> data.setSelectedIndex(1));
		JTabbedPane details = (JTabbedPane) find(data.getSelectedComponent(), c -> c instanceof JTabbedPane && c.isShowing());
		SwingUtilities.invokeAndWait(() -> details.setSelectedIndex(1));
		Thread.sleep(1000);
		JTable relations = (JTable) find(details.getSelectedComponent(), c -> c instanceof JTable && c.isShowing());
		assertEquals("Frueh", ((DeliveryRoundModel) relations.getValueAt(0, 0)).getName());
		assertEquals(relation.getId(), ((AreaPoiRelationModel) relations.getValueAt(1, relations.getColumnCount() - 1)).getId());
		assertEquals("7", ((ParcelModel) relations.getValueAt(1, 1)).getHouseNumber());
		for (int day = 5; day < 12; day++) {
			assertEquals(Boolean.TRUE, relations.getValueAt(1, day));
		}
		assertEquals(List.of(), dialogTexts());
	}

	/**
	 * Area administration: the Employment tab of the found area shows its round on each day of
	 * the month and, on today, the number of the deliverer assigned to today's schedule.
	 */
	@Test
	public void theAreaAdministrationShowsTheDelivererAssignedToAFoundAreaToday() throws Exception {
		AreaObjectModel area = saveDeliveredArea("A8", "Anger");
		Date today = TimeUtil.normalize(new Date());
		save(() -> {
			AreaDelivererModel deliverer = new AreaDelivererModelImpl();
			deliverer.setDelivererNumber("Z7");
			AreaTourScheduleModel schedule = new AreaTourScheduleModelImpl();
			schedule.setAreaObject(area);
			for (DeliveryRoundRelationModel relation : area.iterableDeliveryRoundRelations()) {
				if (relation.getWeekDay() == WeekDay.getWeekDay(today)) {
					schedule.setDeliveryRound(relation);
				}
			}
			schedule.setPlannedStartTime(today);
			schedule.setDeliverer(deliverer);
			return schedule;
		});
		AbstractPepperGisInternalFrame window = searchAreas("A8");
		JTable table = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		JTabbedPane data = (JTabbedPane) find(window, c -> c instanceof JTabbedPane && c.isShowing());
		SwingUtilities.invokeAndWait(() -> data.setSelectedIndex(3));
		Thread.sleep(2000);
		JTable month = (JTable) find(data.getSelectedComponent(), c -> c instanceof JTable && c.isShowing());
		String day = Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		List<String> days = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < month.getRowCount(); row++) {
				for (int column = 0; column < month.getColumnCount(); column++) {
					if (month.getValueAt(row, column) instanceof Container) {
						List<String> texts = new ArrayList<>();
						collect((Container) month.getValueAt(row, column), c -> {
							if (c instanceof JLabel) {
								texts.add(((JLabel) c).getText());
							}
						});
						days.add(String.join(" ", texts));
					}
				}
			}
		});
		assertTrue(days.toString(), days.contains(day + " L Z7"));
		assertEquals(List.of(), dialogTexts());
	}

	/**
	 * Area administration: the History tab of a found area lists, from the day its parcel was
	 * saved, the area's one parcel.
	 */
	@Test
	public void theAreaAdministrationShowsTheParcelHistoryOfAFoundArea() throws Exception {
		saveDeliveredArea("H9", "Halde");
		AbstractPepperGisInternalFrame window = searchAreas("H9");
		JTable table = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		JTabbedPane data = (JTabbedPane) find(window, c -> c instanceof JTabbedPane && c.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			for (int tab = 0; tab < data.getTabCount(); tab++) {
				if (find(data.getComponentAt(tab), de.alrevio.peppergis.areaadministration.component.AreaObjectHistoryPane.class::isInstance) != null) {
					data.setSelectedIndex(tab);
				}
			}
		});
		Thread.sleep(2000);
		javax.swing.JList<?> history = (javax.swing.JList<?>) find(data.getSelectedComponent(), javax.swing.JList.class::isInstance);
		assertEquals(1, history.getModel().getSize());
		assertEquals(TimeUtil.normalize(new Date()), ((Map.Entry<?, ?>) history.getModel().getElementAt(0)).getKey());
		assertEquals(1, ((Collection<?>) ((Map.Entry<?, ?>) history.getModel().getElementAt(0)).getValue()).size());
		assertEquals(List.of(), dialogTexts());
		close(window);
	}

	/**
	 * Area administration: the Statistics tab of a found area shows, for Leaflet in this month's
	 * column, the leaflets of the area's historic tour delivered today (as the server recorded it).
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void theAreaAdministrationShowsTheDeliveredAmountsOfAFoundAreaInItsStatistics() throws Exception {
		saveDeliveredArea("S6", "Schule");
		save(() -> {
			HistoryAreaTourModel tour = new HistoryAreaTourModelImpl();
			tour.setLayerName("Bezirke");
			tour.setShortcut("S6");
			tour.setDate(new Date());
			tour.setDeliveryRound("Frueh");
			tour.setManualLeafletAmount(120);
			tour.setDirectDeliveryLeafletAmount(30);
			tour.setDuration(3600);
			return tour;
		});
		AbstractPepperGisInternalFrame window = searchAreas("S6");
		JTable table = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		JTabbedPane data = (JTabbedPane) find(window, c -> c instanceof JTabbedPane && c.isShowing());
		Component statistics = find(data, de.alrevio.peppergis.areaadministration.component.StatisticsPane.class::isInstance);
		SwingUtilities.invokeAndWait(() -> {
			for (int tab = 0; tab < data.getTabCount(); tab++) {
				if (find(data.getComponentAt(tab), statistics::equals) != null) {
					data.setSelectedIndex(tab);
				}
			}
			((EnumComboBox<Product>) find(statistics, EnumComboBox.class::isInstance)).setSelectedValue(Product.LEAFLET);
		});
		Thread.sleep(2000);
		JTable amounts = (JTable) find(statistics, JTable.class::isInstance);
		assertEquals(150, amounts.getValueAt(0, amounts.getColumnCount() - 1));
		assertEquals(List.of(), dialogTexts());
		close(window);
	}

	/**
	 * Area administration: Aggregate area attribute values, the layer, the households as target,
	 * the households of the sub-areas as source and their sum, OK runs the aggregation (a server
	 * job) to its end; the attribute course of an area of the layer lists the sum of the households
	 * of the two areas of another layer whose parcels are its own.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void theAreaAdministrationAggregatesAreaAttributeValuesOfALayer() throws Exception {
		AreaAttributeValueDescriptorModel households = households();
		AreaLayerModel subLayer = saveLayer("Unterbezirke", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		save(() -> {
			AreaObjectModel area = new AreaObjectModelImpl();
			area.setAreaLayer(layer);
			area.setShortcut("AG1");
			area.setDisplayname("Summe");
			for (int count : new int[] { 100, 20 }) {
				ParcelModel parcel = new ParcelModelImpl();
				AreaObjectParcelRelModel relation = new AreaObjectParcelRelModelImpl();
				relation.setAreaObject(area);
				relation.setParcel(parcel);
				AreaObjectModel subArea = new AreaObjectModelImpl();
				subArea.setAreaLayer(subLayer);
				subArea.setShortcut("U" + count);
				AreaObjectParcelRelModel subRelation = new AreaObjectParcelRelModelImpl();
				subRelation.setAreaObject(subArea);
				subRelation.setParcel(parcel);
				AreaAttributeValueModel value = new AreaAttributeValueModelImpl();
				value.setAreaObject(subArea);
				value.setAreaAttributeValueDescriptor(households);
				value.setIntegerValue(count);
				value.setValidFrom(TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.MONTH, -1));
			}
			return area;
		});
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.AREAADMINISTRATION_ACTION, null);
		String aggregate = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.aggregateAreaAttributeValue");
		clickIn(window, aggregate, aggregate);
		JDialog dialog = dialog(aggregate);
		SwingUtilities.invokeAndWait(() -> {
			AreaLayerComboBox layers = (AreaLayerComboBox) find(dialog, AreaLayerComboBox.class::isInstance);
			for (int i = 0; i < layers.getItemCount(); i++) {
				if (layers.getItemAt(i) != null && layer.getId().equals(layers.getItemAt(i).getId())) {
					layers.setSelectedIndex(i);
				}
			}
			// the source: the sub-areas' attribute
			collect(dialog, c -> {
				if (c instanceof EnumComboBox && "SourceType".equals(((EnumComboBox<?>) c).getSelectedValue().getClass().getSimpleName())) {
					((EnumComboBox<?>) c).setSelectedIndex(((EnumComboBox<?>) c).getItemCount() - 1);
				}
			});
			collect(dialog, c -> {
				if (c instanceof AttributeDescriptorComboBox) {
					((AttributeDescriptorComboBox<AreaAttributeValueDescriptorModel>) c).setSelectedDescriptor(households);
				}
				if (c instanceof EnumComboBox && ((EnumComboBox<?>) c).getSelectedValue() instanceof AggregateType) {
					((EnumComboBox<AggregateType>) c).setSelectedValue(AggregateType.SUM);
				}
			});
		});
		assertEquals(List.of(), rawKeys(dialog));
		press(dialog, "OK");
		for (long end = System.currentTimeMillis() + 30000; dialog.isShowing(); Thread.sleep(100)) {
			assertTrue("aggregated " + dialogTexts(), System.currentTimeMillis() < end);
		}
		Thread.sleep(1000);
		assertEquals(List.of(), dialogTexts());
		assertEquals(List.of("Haushalte | 120"), householdsCourse(searchAreas("AG1")));
	}

	/**
	 * The rows of the attribute course of the group Kennzahlen of the first area in the window's
	 * list, each up to its value.
	 */
	static List<String> householdsCourse(AbstractPepperGisInternalFrame window) throws Exception {
		JTabbedPane data = (JTabbedPane) find(window, c -> c instanceof JTabbedPane && c.isShowing());
		SwingUtilities.invokeAndWait(() -> data.setSelectedIndex(0));
		JTable table = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeAndWait(() -> data.setSelectedIndex(data.getTabCount() - 1));
		Thread.sleep(1000);
		JComboBox<?> groups = (JComboBox<?>) find(data.getSelectedComponent(), c -> c instanceof JComboBox && c.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < groups.getItemCount(); i++) {
				if (groups.getItemAt(i) != null && "Kennzahlen".equals(((AttributeGroupModel) groups.getItemAt(i)).getName())) {
					groups.setSelectedIndex(i);
				}
			}
		});
		Thread.sleep(1000);
		return rowsOf((Container) data.getSelectedComponent()).stream().map(row -> row.substring(0, row.indexOf(" | ", row.indexOf(" | ") + 1)))
				.toList();
	}

	/**
	 * Saves the relation of a depot's parcel (house number 7) to the area in its round on every day.
	 */
	static AreaPoiRelationModel saveDepotRelation(AreaObjectModel area) throws Exception {
		return save(() -> {
			ParcelModel depot = new ParcelModelImpl();
			depot.setHouseNumber("7");
			AreaPoiRelationModel relation = new AreaPoiRelationModelImpl();
			relation.setParcel(depot);
			relation.setAreaObject(area);
			relation.setDeliveryRound(area.iterableDeliveryRoundRelations().iterator().next().getDeliveryRound());
			relation.setValidFrom(TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.YEAR, -1));
			relation.setMonday(true); relation.setTuesday(true); relation.setWednesday(true); relation.setThursday(true); relation.setFriday(true); relation.setSaturday(true); relation.setSunday(true);
			return relation;
		});
	}

	/**
	 * The outside program's link: its command to show delivery areas answers with the licence
	 * message while no area editor of the delivery layer is open, and selects the areas in the
	 * editor that the link opened once the licence check has passed.
	 */
	@Test
	public void theOutsideProgramsLinkShowsItsDeliveryAreasInTheOpenAreaEditor() throws Exception {
		AreaLayerModel delivery = saveLayer("Mittwoch", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		AreaObjectModel area = save(() -> {
			AreaObjectModel made = new AreaObjectModelImpl();
			made.setAreaLayer(delivery);
			made.setShortcut("F6");
			made.setDisplayname("Feld");
			return made;
		});
		ModelEnviroment.getProperties().setProperty("frey.delivery.wednesday.id", delivery.getId().toString());
		try (Socket link = new Socket("localhost", freyPort)) {
			byte[] key = "F6".getBytes("UTF-8");
			byte[] showDelivery = { 'D', 'W', 1, 0, 0, 0, (byte) key.length, 0, key[0], key[1] };
			link.getOutputStream().write(showDelivery);
			JOptionPane refusal = optionPane(p -> p.getMessage() instanceof String);
			assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("messages.license.insufficentLicense.area", 0), refusal.getMessage());
			SwingUtilities.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
			// behind the licence check: the editor the link opens for the delivery layer
			AtomicReference<BaseLayerEditorInternalFrame> editor = new AtomicReference<>();
			SwingUtilities.invokeAndWait(() -> {
				try {
					editor.set(new BaseLayerEditorInternalFrame(application, delivery.getId(), null, false, false, null));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				application.addWindow("baselayer_" + delivery.getId() + "_0", editor.get());
			});
			link.getOutputStream().write(showDelivery);
			Set<AreaObjectModel> selected = editor.get().getEditorPanel().getSelectedObjects();
			for (long end = System.currentTimeMillis() + 20000; selected.isEmpty(); Thread.sleep(100)) {
				assertTrue("areas shown", System.currentTimeMillis() < end);
			}
			assertEquals(area.getId(), selected.iterator().next().getId());
		}
	}

	/**
	 * The outside program's link: its command to select by address answers with the licence
	 * message while no localisation window of the layer is open; once the check has passed, it
	 * selects the area in whose outline the parcel at that address lies.
	 */
	@Test
	public void theOutsideProgramsLinkSelectsTheAreaAtAnAddress() throws Exception {
		AreaLayerModel located = saveLayer("Samstag", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(located.getDisplayname());
		drawRectangle(frame, 100, 100, 200, 200);
		AreaObjectModel area = newArea(frame, "J1", "Jahnplatz");
		click(frame, "Edit", "Save");
		Thread.sleep(2000);
		save(() -> {
			ParcelModel parcel = new ParcelModelImpl();
			parcel.setHouseNumber("12");
			parcel.setGeom(area.getGeom().getCentroid());
			return parcel;
		});
		ModelEnviroment.getProperties().setProperty("frey.delivery.wednesday.id", located.getId().toString());
		try (Socket link = new Socket("localhost", freyPort)) {
			// select on Wednesday's layer: country, postcode, city, district, street, house number, addition
			byte[] selectByAddress = { 'S', 'W', 1, 0, 'D', 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, '1', '2', 0, 0 };
			link.getOutputStream().write(selectByAddress);
			JOptionPane refusal = optionPane(p -> p.getMessage() instanceof String);
			assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("messages.license.insufficentLicense.area", 0), refusal.getMessage());
			SwingUtilities.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
			// behind the licence check: the localisation window the link opens for the layer
			AtomicReference<FreyLocalisationInternalFrame> localisation = new AtomicReference<>();
			SwingUtilities.invokeAndWait(() -> {
				localisation.set(new FreyLocalisationInternalFrame(application, located.getId()));
				application.addWindow("frey_localisation_" + located.getId() + "_0", localisation.get());
			});
			link.getOutputStream().write(selectByAddress);
			Set<AreaObjectModel> selected = localisation.get().getFreySelectBaseLayerEditorPanel().getBaseLayerEditorPanel().getSelectedObjects();
			for (long end = System.currentTimeMillis() + 20000; selected.isEmpty(); Thread.sleep(100)) {
				assertTrue("area selected " + dialogTexts(), System.currentTimeMillis() < end);
			}
			assertEquals(area.getId(), selected.iterator().next().getId());
		}
	}

	/**
	 * The outside program's message service: a markArea message with an area's key, sent to the
	 * port the settings name, selects the area in the open area editor and shows the dialog to hand
	 * the selection back; its Ok answers the selected areas' keys.
	 */
	@Test
	public void theOutsideProgramsMessageMarksItsAreaInTheOpenAreaEditor() throws Exception {
		// the editors and the link's windows open before take the message first
		for (String open : new ArrayList<>(application.getAllWindows().keySet())) {
			SwingUtilities.invokeLater(() -> application.closeWindow(open));
			for (long end = System.currentTimeMillis() + 20000; application.getAllWindows().containsKey(open); Thread.sleep(100)) {
				assertTrue("window closed " + open, System.currentTimeMillis() < end);
				for (Window shown : Window.getWindows()) {
					JOptionPane question = shown.isShowing() ? (JOptionPane) find(shown, JOptionPane.class::isInstance) : null;
					if (question != null) {
						// the link's window asks whether to close, an editor whether to save
						SwingUtilities.invokeAndWait(() -> question.setValue("Schliessen".equals(((JDialog) shown).getTitle()) ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION));
					}
				}
			}
		}
		AreaLayerModel marked = saveLayer("Nachricht", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		BaseLayerEditorInternalFrame frame = (BaseLayerEditorInternalFrame) openEditor(marked.getDisplayname());
		drawRectangle(frame, 100, 100, 200, 200);
		AreaObjectModel area = newArea(frame, "M2", "Muehle");
		click(frame, "Edit", "Save");
		Thread.sleep(2000);
		try (Socket service = new Socket("localhost", remoteServicePort)) {
			service.getOutputStream().write(("<ClientMessage xmlns=\"http://www.alrevio.de/peppergis/clientmessages\" operation=\"markArea\">"
					+ "<markArea><areaId>M2</areaId></markArea></ClientMessage><!-- END -->").getBytes("UTF-8"));
			JDialog handBack = dialog("\u00dcbertragen");
			assertEquals(area.getId(), frame.getEditorPanel().getSelectedObjects().iterator().next().getId());
			press(handBack, "Ok");
			String answer = new String(service.getInputStream().readAllBytes(), "UTF-8");
			assertTrue(answer, answer.contains("operation=\"markArea\"") && answer.contains(">M2</"));
		}
	}

	/**
	 * Saves an area of the test's layer with a parcel, delivered in a round every day of the week.
	 */
	static AreaObjectModel saveDeliveredArea(String key, String name) throws Exception {
		return saveDeliveredArea(layer, key, name);
	}

	/**
	 * The same in the given layer.
	 */
	static AreaObjectModel saveDeliveredArea(AreaLayerModel layer, String key, String name) throws Exception {
		Date past = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.YEAR, -1);
		return save(() -> {
			AreaObjectModel area = new AreaObjectModelImpl();
			area.setAreaLayer(layer);
			area.setShortcut(key);
			area.setDisplayname(name);
			AreaObjectParcelRelModel parcelRel = new AreaObjectParcelRelModelImpl();
			parcelRel.setAreaObject(area);
			parcelRel.setParcel(new ParcelModelImpl());
			AppearanceCalendarModel calendar = new AppearanceCalendarModelImpl();
			calendar.setName("Jeden Tag");
			calendar.setStartTime(past);
			new AppearanceCalendarObject(calendar).setWeekDays(EnumSet.allOf(WeekDay.class));
			DeliveryRoundModel round = new DeliveryRoundModelImpl();
			round.setName("Frueh");
			round.setStatus(DeliveryRoundStatus.ACTIVE);
			round.setAppearanceCalendar(calendar);
			DeliveryProductModel leaflets = new DeliveryProductModelImpl();
			leaflets.setDeliveryRound(round);
			leaflets.setProduct(Product.LEAFLET);
			WageParameterModel parameter = new WageParameterModelImpl();
			parameter.setName("Standard");
			for (WeekDay day : WeekDay.values()) {
				DeliveryRoundRelationModel relation = new DeliveryRoundRelationModelImpl();
				relation.setAreaObject(area);
				relation.setDeliveryRound(round);
				relation.setParameter(parameter);
				relation.setWeekDay(day);
				relation.setValidFrom(past);
				relation.setStatus(DeliveryRoundStatus.ACTIVE);
			}
			return area;
		});
	}

	/**
	 * Draws a rectangle on the editor's map: Geometries > draw polygons (once), a click at each corner,
	 * a middle click to close it.
	 */
	static void drawRectangle(BaseLayerEditorInternalFrame frame, int left, int top, int right, int bottom) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				frame.setMaximum(true);
			} catch (PropertyVetoException e) {
				throw new IllegalStateException(e);
			}
		});
		if (!menuItem(frame, "Geometries", "Polygone zeichnen").isSelected()) {
			click(frame, "Geometries", "Polygone zeichnen");
		}
		Component map = frame.getEditorPanel().getNavigatorPanel();
		int[][] corners = { { left, top }, { right, top }, { right, bottom }, { left, bottom } };
		for (int[] corner : corners) {
			mouse(map, corner[0], corner[1], InputEvent.BUTTON1_DOWN_MASK);
		}
		mouse(map, left + 1, top + 1, InputEvent.BUTTON2_DOWN_MASK);
	}

	static void click(JInternalFrame frame, String menuText, String itemText) throws Exception {
		JMenuItem item = menuItem(frame, menuText, itemText);
		assertTrue(itemText + " enabled", item.isEnabled());
		SwingUtilities.invokeLater(item::doClick);
		Thread.sleep(500);
	}

	static JMenuItem menuItem(JInternalFrame frame, String menuText, String itemText) {
		JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; menu.getText().equals(menuText) && j < menu.getItemCount(); j++) {
				JMenuItem item = menu.getItem(j);
				if (item != null && itemText.equals(item.getText())) {
					return item;
				}
			}
		}
		throw new AssertionError("no menu item " + menuText + " > " + itemText);
	}

	/**
	 * Clicks the mouse button on the component's point as a user does, then waits longer than the
	 * map's multi-click interval.
	 */
	static void mouse(Component component, int x, int y, int button) throws Exception {
		Point origin = component.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(origin.x + x, origin.y + y);
		robot.mousePress(button);
		robot.mouseRelease(button);
		Thread.sleep(800);
	}

	static JDialog dialog(String title) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					return (JDialog) window;
				}
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Presses the assistant's button once it is enabled.
	 */
	static void pressWhenEnabled(Container container, String text) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			AbstractButton button = (AbstractButton) find(container, c -> c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText()));
			if (button != null && button.isEnabled()) {
				SwingUtilities.invokeLater(button::doClick);
				Thread.sleep(300);
				return;
			}
		}
		throw new AssertionError(text + " not pressed");
	}

	static void press(Container container, String text) throws Exception {
		AbstractButton button = (AbstractButton) find(container, c -> c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText()));
		assertNotNull(text, button);
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Opens the area editor as its action does: the layer is chosen in its combo dialog (the
	 * first one offered, the test's layer), the preselection dialog is confirmed.
	 */
	static AbstractPepperGisInternalFrame openEditor(String layerName) throws Exception {
		AtomicReference<Object> opened = new AtomicReference<>();
		new Thread(() -> {
			try {
				opened.set(openModuleWindow(application, PepperGisDesktopApplicationActions.BASELAYER_ACTION, null));
			} catch (Throwable e) {
				opened.set(e);
			}
		}).start();
		JOptionPane layerChoice = optionPane(p -> p.getMessage() instanceof JComboBox);
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>) layerChoice.getMessage()).setSelectedItem(layerName);
			layerChoice.setValue(JOptionPane.OK_OPTION);
		});
		JOptionPane preselection = optionPane(p -> p.getMessage() instanceof OpenAreaObjectChooserPane);
		Thread.sleep(1000);
		AreaModuleWindowsTest.preselection = rowsOf(preselection);
		SwingUtilities.invokeAndWait(() -> preselection.setValue(JOptionPane.OK_OPTION));
		for (long end = System.currentTimeMillis() + 60000; opened.get() == null; Thread.sleep(100)) {
			assertTrue("area editor opened " + dialogTexts(), System.currentTimeMillis() < end);
		}
		if (opened.get() instanceof Throwable) {
			throw new AssertionError("area editor not opened", (Throwable) opened.get());
		}
		return (AbstractPepperGisInternalFrame) opened.get();
	}

	static void shot(String file) throws Exception {
		java.awt.image.BufferedImage image = new java.awt.Robot().createScreenCapture(application.getBounds());
		javax.imageio.ImageIO.write(image, "png", new java.io.File(file));
	}

	static AreaLayerModel saveLayer(String name, AreaObjectGenInfoDiscriminator discriminator) throws Exception {
		return save(() -> {
			AreaLayerModel model = new AreaLayerModelImpl();
			model.setDisplayname(name);
			model.setDiscriminator(discriminator);
			return model;
		});
	}

	/**
	 * Texts that show a message key the bundles do not hold.
	 */
	static List<String> rawKeys(Container container) {
		List<String> found = new ArrayList<>();
		collect(container, c -> {
			String text = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
			if (text != null && text.contains(" - []")) {
				found.add(text);
			}
		});
		return found;
	}

	/**
	 * The rows of the container's first shown table, the cells joined by " | ".
	 */
	static List<String> rowsOf(Container container) {
		JTable table = (JTable) find(container, c -> c instanceof JTable && c.isShowing());
		List<String> rows = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++) {
			List<String> cells = new ArrayList<>();
			for (int column = 0; column < table.getColumnCount(); column++) {
				cells.add(String.valueOf(table.getValueAt(r, column)));
			}
			rows.add(String.join(" | ", cells));
		}
		return rows;
	}

	static List<String> dialogTexts() {
		List<String> texts = new ArrayList<>();
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				Component pane = find(window, JOptionPane.class::isInstance);
				texts.add(((JDialog) window).getTitle() + ": " + (pane == null ? window : ((JOptionPane) pane).getMessage()));
			}
		}
		return texts;
	}

	private static void collect(Component component, java.util.function.Consumer<Component> consumer) {
		consumer.accept(component);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collect(child, consumer);
			}
		}
	}

	static JOptionPane optionPane(Predicate<JOptionPane> fits) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					Component pane = find(window, c -> c instanceof JOptionPane && fits.test((JOptionPane) c));
					if (pane != null) {
						return (JOptionPane) pane;
					}
				}
			}
		}
		throw new AssertionError("no such dialog shown");
	}
}
