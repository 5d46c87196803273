/*
 * Drives the desktop client's tour planning, multi tour, orders, wage delta and staff windows end
 * to end, as a user would, against one client that is started and logged in once for the whole
 * class. Tests save their data with save(), open a module window with openModuleWindow, and then
 * find components by type and by resolved message text. Helpers read Swing state inside
 * invokeAndWait but queue clicks that may open modal dialogs with invokeLater, so the test thread
 * can keep polling, with deadlines, for the dialog, row or file that should follow. The @Before
 * and @After hooks share openBefore to close what each test added, and dialogs() reports
 * unexpected dialogs left showing.
 */
package de.alrevio.peppergis.client.swing;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.openModuleWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.save;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.parcel.DropDownPane;
import de.alrevio.peppergis.client.gui.timewindow.TimeWindowAddingPane;
import de.alrevio.peppergis.client.gui.common.TimePicker;
import de.alrevio.peppergis.client.manager.printer.ManagerPrintOptionPane;
import de.alrevio.peppergis.client.gui.poi.search.PoiSearchPane;
import de.alrevio.peppergis.client.gui.common.TimeDialog;
import de.alrevio.peppergis.client.gui.stop.StopPane;
import de.alrevio.peppergis.client.gui.stop.TimeWindowAddingDialog;
import de.alrevio.peppergis.client.manager.legend.MultiTourNode;
import de.alrevio.peppergis.client.gui.stop.locationcapturing.StopLocationCapturingPane;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopSearchPane;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModelImpl;
import de.alrevio.peppergis.client.swing.tourmanager.TourPlanningInternalFrame;
import org.ralsarix.math.projection.Coordinate;
import de.alrevio.peppergis.client.gui.stop.StopServiceValuePane;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModelImpl;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.client.manager.legend.TourNode;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.planning.gui.TourPlanningMainPane;
import de.alrevio.peppergis.planning.job.TourPlanningJobManager;
import de.alrevio.peppergis.planning.tracking.TourPlanningTrackLegendPane;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.type.PoiType;
import java.util.function.Predicate;
import javax.swing.tree.DefaultMutableTreeNode;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.CityModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.DistrictModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.PostcodeModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import org.ralsarix.swing.navigator.NavigatorPanel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModelImpl;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModelImpl;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModelImpl;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModelImpl;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.client.gui.common.WeekdayPane;
import de.alrevio.peppergis.wage.gui.appearanceCalendar.AppearanceCalendarObject;
import java.io.File;
import java.util.EnumSet;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.DelivererLocationModelImpl;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.tour.DelivererStatusObjectModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusObjectModelImpl;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModelImpl;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.client.auth.DefaultUserInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.tour.TourSearchDialog;
import de.alrevio.peppergis.dto.tour.TourSearchDto;
import de.alrevio.peppergis.PeppergisModuleContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.impl.StdSchedulerFactory;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.HourMinuteSpinner;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.swing.ComponentBorder;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.JTabbedPane;
import javax.swing.JSpinner;
import java.awt.Point;
import java.beans.PropertyVetoException;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.planning.gui.TourTreeResultModel;
import de.alrevio.peppergis.planning.gui.MultiTourPlanningMainPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralsarix.math.projection.Wgs84Factory;

/**
 * Opens the tour planning, the multi tour planning, the orders, the wage delta and the staff
 * windows behind the licence check and runs their jobs as a user would.
 */
public class TourOrdersWageStaffWindowsTest {

	/**
	 * The client's main window, set once by startAndLogIn. Every test and helper opens, finds and
	 * closes module windows through it, so it must be set before any test runs.
	 */
	private static PepperGisDesktopApplication application;

	/**
	 * Runs once before all tests. It starts the client, logs in with the login and password
	 * constants of AbstractSimpleWsBinding and takes the main window. It then builds a new
	 * DefaultUserInformation around the logged-in user's own user model with the licence map
	 * below, so later lookups through ModelEnviroment see the same user with these licences.
	 */
	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		application = mainWindow();
		// Behind the licence check: the user holds a licence of each module whose window is opened.
		Map<PeppergisModule, Integer> licences = new EnumMap<>(PeppergisModule.class);
		// Five modules each get the count 1. Modules not named here get no entry in the map at
		// all.
		for (PeppergisModule module : new PeppergisModule[] { PeppergisModule.TOUR_MANAGER, PeppergisModule.TOUR_PLANNING,
				PeppergisModule.STOP, PeppergisModule.WAGE_DELTA, PeppergisModule.STAFF }) {
			licences.put(module, 1);
		}
		ModelEnviroment.setUserInformation(new DefaultUserInformation(ModelEnviroment.getUserInformation().getUserModel(), licences));
	}

	/**
	 * Desktop frames and shown windows noted before the test starts. JUnit 4 builds a new test
	 * instance for each test method, so this list starts empty each time. Component does not
	 * override equals, so the contains checks in closeWhatTheTestOpened compare by identity.
	 */
	private final List<Component> openBefore = new ArrayList<>();

	/**
	 * Notes what is open and starts a fresh round of the licence manager, so the test closes its
	 * windows before the refused refresh (see dialogs()) comes.
	 */
	@Before
	public void noteWhatIsOpen() throws Exception {
		AreaModuleWindowsTest.freshLicenceRound();
		// The snapshot is taken on the event thread, so frames and windows are read while Swing is
		// not changing them. Window.getWindows also returns hidden windows, so only the showing
		// ones are noted; a hidden window that shows later counts as opened by the test.
		SwingUtilities.invokeAndWait(() -> {
			openBefore.addAll(List.of(application.getDesktop().getAllFrames()));
			List.of(Window.getWindows()).stream().filter(Window::isShowing).forEach(openBefore::add);
		});
	}

	/**
	 * Leaves the client as the test found it, so the next test opens fresh windows: closes the
	 * dialogs the test left shown (but for the licence manager's, see dialogs()) and the module
	 * windows it opened as their close buttons do, not saving what they would ask to save.
	 */
	@After
	public void closeWhatTheTestOpened() throws Exception {
		// Closes each dialog that is showing now, was not showing before the test, and is not the
		// licence message. A WINDOW_CLOSING event runs the dialog's own close handling, as its
		// title bar button would. closeAnsweringNo answers any question raised on the way with No.
		for (Window shown : Window.getWindows()) {
			if (shown instanceof JDialog && shown.isShowing() && !openBefore.contains(shown) && !licenceMessage(shown)) {
				closeAnsweringNo(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)), shown::isShowing);
			}
		}
		// The frames are copied on the event thread and then closed one by one from the test
		// thread. closeAnsweringNo has to poll and answer questions while the event thread carries
		// out each close.
		List<Component> frames = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> frames.addAll(List.of(application.getDesktop().getAllFrames())));
		for (Component frame : frames) {
			// Only frames of the client's own internal frame class that were not open before the
			// test are closed. Anything else on the desktop is left as it is.
			if (frame instanceof AbstractPepperGisInternalFrame && !openBefore.contains(frame)) {
				AbstractPepperGisInternalFrame window = (AbstractPepperGisInternalFrame) frame;
				// A window opened again under the same id is no longer registered; it closes as
				// closeWindow closes a registered one.
				String id = application.getAllWindows().entrySet().stream().filter(e -> e.getValue() == window).map(Map.Entry::getKey)
						.findFirst().orElse(null);
				// With an id, closeWindow closes the frame. Without one, close() runs, and dispose
				// follows unless close answered REJECT_CLOSING. Either way the wait ends once the
				// frame reports isClosed. A rejected close that leaves the frame open fails when
				// the deadline in closeAnsweringNo runs out.
				closeAnsweringNo(id != null ? () -> application.closeWindow(id) : () -> {
					if (window.close() != AbstractPepperGisInternalFrame.CloseType.REJECT_CLOSING) {
						window.dispose();
					}
				}, () -> !window.isClosed());
			}
		}
	}

	/**
	 * Queues the closing on the event thread with invokeLater, so a modal question it raises
	 * cannot block the test thread. While open reports true, it checks every 100 ms for up to 20 s
	 * and sets NO_OPTION on each JOptionPane in a showing window other than the licence message;
	 * setting the value closes a dialog that JOptionPane made. The loop tests open before each
	 * round, so a first round that finds the queued close not yet run only costs 100 ms. After 20
	 * s the assertion fails and names the dialogs still shown.
	 */
	private static void closeAnsweringNo(Runnable closing, Supplier<Boolean> open) throws Exception {
		SwingUtilities.invokeLater(closing);
		for (long end = System.currentTimeMillis() + 20000; open.get(); Thread.sleep(100)) {
			assertTrue("closed: " + dialogs(), System.currentTimeMillis() < end);
			for (Window shown : Window.getWindows()) {
				List<JOptionPane> questions = shown.isShowing() && !licenceMessage(shown) ? components(shown, JOptionPane.class) : List.of();
				for (JOptionPane question : questions) {
					SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.NO_OPTION));
				}
			}
		}
	}

	/**
	 * Opens the five module windows one after another, waits two seconds, and then walks each
	 * window's component tree on the event thread for texts that hold a raw message key. Both
	 * lists must be empty: a key shown without its message fails the first assertion, and an error
	 * dialog raised while the windows open fails the second.
	 */
	@Test
	public void eachWindowOpensWithoutAnExceptionOrARawMessageKey() throws Exception {
		List<AbstractPepperGisInternalFrame> windows = new ArrayList<>();
		for (int action : new int[] { PepperGisDesktopApplicationActions.TOUR_PLANNING_ACTION,
				PepperGisDesktopApplicationActions.MUTLI_TOUR_ACTION, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION,
				PepperGisDesktopApplicationActions.WAGE_ACTION, PepperGisDesktopApplicationActions.STAFF_ACTION }) {
			windows.add(openModuleWindow(application, action, null));
		}
		Thread.sleep(2000);
		List<String> rawKeys = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> windows.forEach(window -> collectRawKeys(window, rawKeys)));
		assertEquals(List.of(), rawKeys);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Saves a branch of the regular tour deliverer type first, then creates a deliverer through
	 * Applicant > New deliverer. The dialog's first two editable fields take the first and last
	 * name, and its third shown combo box gets the resolved EMPLOYED status. The deliverer must
	 * show in the open window's plan within 10 s, and again in the lists of a staff window opened
	 * after the first one closes.
	 */
	@Test
	public void aDelivererCreatedInTheStaffWindowIsListedAtOnceAndWhenTheWindowOpensAgain() throws Exception {
		save(() -> {
			BranchModel branch = new BranchModelImpl();
			branch.setName("Fahrer-Hauptgruppe");
			branch.setBranchType(BranchType.REGULAR_TOUR_DELIVERER);
			return branch;
		});
		AbstractPepperGisInternalFrame staff = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		clickMenu(staff, resolve("applicant"), resolve("gui.deliverer.new"));
		Window dialog = shownDialog(resolve("gui.deliverer.deliverer"));
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = editableFields(dialog);
			fields.get(0).setText("Anna");
			fields.get(1).setText("Berger");
			select(dialog, 2, ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererWorkingStatus.EMPLOYED));
		});
		press(dialog, "OK");
		closed(dialog);
		JTable plan = components(staff, JTable.class).get(0);
		// Polls every 200 ms for up to 10 s until planRow finds a plan row whose text contains the
		// full name.
		for (long end = System.currentTimeMillis() + 10000; planRow(plan, "Anna Berger") == null; Thread.sleep(200)) {
			assertTrue("listed in the open window", System.currentTimeMillis() < end);
		}
		SwingUtilities.invokeAndWait(staff::doDefaultCloseAction);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		// The reopened window's list entries read as number, dash and name. The pattern accepts
		// any run of digits as the number, since the test sets none. The shown dialogs make up the
		// failure message.
		assertTrue(dialogs().toString(), listed(again).stream().anyMatch(deliverer -> deliverer.matches("\\d+ - Anna Berger")));
	}

	/**
	 * Starts from a staff window that already lists the deliverer, double-clicks the first cell of
	 * that deliverer's plan row, and changes the second editable field, the last name, in the
	 * deliverer dialog. A staff window opened afterwards must list an entry that ends in the first
	 * name and the new last name.
	 */
	@Test
	public void aDelivererEditedFromTheStaffPlanIsListedUnderItsNewNameWhenTheWindowOpensAgain() throws Exception {
		AbstractPepperGisInternalFrame staff = staffWithDeliverer("Jonas", "Weber");
		JTable plan = components(staff, JTable.class).get(0);
		// planRows gives rows in the table's view order, so the index found there is the view row
		// that the double click targets.
		doubleClick(plan, planRows(plan).indexOf(planRow(plan, "Jonas Weber")), 0);
		Window dialog = shownDialog(resolve("gui.deliverer.deliverer"));
		SwingUtilities.invokeAndWait(() -> editableFields(dialog).get(1).setText("Weber-Roth"));
		press(dialog, resolve("messages.default.ok"));
		closed(dialog);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		assertTrue(listed(again).stream().anyMatch(deliverer -> deliverer.endsWith(" - Jonas Weber-Roth")));
	}

	/**
	 * Toggles the Display menu item for deliverers or technicians and waits up to 10 s for the
	 * deliverer's row to leave the plan. The plan table is looked up once, so the check relies on
	 * that same table's rows changing.
	 */
	@Test
	public void hidingDeliverersOrTechniciansLeavesThemOutOfTheStaffPlan() throws Exception {
		AbstractPepperGisInternalFrame staff = staffWithDeliverer("Lena", "Vogt");
		JTable plan = components(staff, JTable.class).get(0);
		assertTrue(planRow(plan, "Lena Vogt") != null);
		clickMenu(staff, resolve("gui.common.display"), resolve("gui.deliverer.deliOrTech"));
		for (long end = System.currentTimeMillis() + 10000; planRow(plan, "Lena Vogt") != null; Thread.sleep(200)) {
			assertTrue("deliverer hidden", System.currentTimeMillis() < end);
		}
	}

	/**
	 * Expands the Details drop-down, ticks the mini job option and presses Filter. It then waits
	 * up to 10 s for the employed deliverer's row to leave the plan.
	 */
	@Test
	public void theMiniJobBoxLeavesAnEmployedDelivererOutOfTheStaffPlan() throws Exception {
		AbstractPepperGisInternalFrame staff = staffWithDeliverer("Mia", "Lang");
		JTable plan = components(staff, JTable.class).get(0);
		assertTrue(planRow(plan, "Mia Lang") != null);
		String details = resolve("messages.default.details");
		// press only takes showing buttons. Each drop-down pane that shows a label with the
		// Details text therefore first gets its first button clicked, so that the mini job box
		// inside can show.
		SwingUtilities.invokeAndWait(() -> components(staff, DropDownPane.class).stream()
				.filter(p -> components(p, JLabel.class).stream().anyMatch(l -> details.equals(l.getText())))
				.forEach(p -> components(p, JButton.class).get(0).doClick()));
		press(staff, resolve("deliverer.minjob"));
		press(staff, resolve("messages.filter"));
		for (long end = System.currentTimeMillis() + 10000; planRow(plan, "Mia Lang") != null; Thread.sleep(200)) {
			assertTrue("deliverer filtered out", System.currentTimeMillis() < end);
		}
	}

	/**
	 * Exports with the wage export item. The file must hold the last name and the first name as
	 * consecutive semicolon-separated fields, last name first.
	 */
	@Test
	public void theStaffsWagesAreExportedIntoTheChosenFile() throws Exception {
		assertTrue(exportStaff("Paul", "Wagner", "messages.personal.exportwage").contains(";Wagner;Paul"));
	}

	/**
	 * Exports with the data export item. The file must hold the last name and the first name as
	 * consecutive semicolon-separated fields, last name first.
	 */
	@Test
	public void theStaffsDataIsExportedIntoTheChosenFile() throws Exception {
		assertTrue(exportStaff("Ida", "Kraus", "messages.personal.export").contains(";Kraus;Ida"));
	}

	/**
	 * Saves an applicant: an area deliverer confirmed as applicant today, whose NEW status starts
	 * at today's normalized date. In the applicant dialog the test selects the applicant, changes
	 * its last name, fills the contact tab's fourth editable field with an e-mail address,
	 * requests documents with only the working contract ticked, answers Yes and confirms with OK.
	 * The dialog opened again must list the applicant under the new name; Cancel then closes it.
	 */
	@Test
	public void anApplicantEditedInTheApplicantDialogIsAskedForItsDocumentsAndKeepsTheEdit() throws Exception {
		save(() -> {
			AreaDelivererModel applicant = new AreaDelivererModelImpl();
			applicant.setFirstName("Clara");
			applicant.setLastName("Neu");
			applicant.setApplicantConfirmed(new Date());
			AreaDelivererStatusObjectModel status = new AreaDelivererStatusObjectModelImpl();
			status.setDelivererWorkingStatus(DelivererWorkingStatus.NEW);
			status.setStartTime(TimeUtil.normalize(new Date()));
			applicant.addAAreaDelivererStatusObject(status);
			return applicant;
		});
		AbstractPepperGisInternalFrame staff = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		clickMenu(staff, resolve("applicant"), resolve("applicant.edition"));
		Window dialog = shownDialog(resolve("applicant.edition"));
		// listed waits until the dialog's lists show entries. The index is -1 if the applicant is
		// missing, and setSelectedIndex(-1) then clears the selection instead of failing here.
		int index = listed(dialog).indexOf("Clara Neu");
		SwingUtilities.invokeAndWait(() -> components(dialog, JList.class).get(0).setSelectedIndex(index));
		SwingUtilities.invokeAndWait(() -> {
			// The last name field is found by its current text rather than by its position. get
			// fails with NoSuchElementException when no editable field shows that text.
			editableFields(dialog).stream().filter(field -> "Neu".equals(field.getText())).findFirst().get().setText("Neumann");
			JTabbedPane tabs = components(dialog, JTabbedPane.class).get(0);
			tabs.setSelectedIndex(tabs.indexOfTab(resolve("messages.default.contact")));
		});
		// Runs in its own event-thread call after the tab switch. editableFields counts only
		// showing fields, and the contact tab's fields show only once that tab is selected.
		SwingUtilities.invokeAndWait(() -> editableFields(dialog).get(3).setText("clara.neumann@example.org"));
		press(dialog, resolve("messages.default.request"));
		Window request = shownDialog(resolve("messages.default.question"));
		SwingUtilities.invokeAndWait(() -> {
			JLabel contract = components(request, JLabel.class).stream().filter(label -> ModelEnviroment.getMessageResolver()
					.resolveMessageForEnum(DelivererDocumentType.WORKING_CONTRACT).equals(label.getText())).findFirst().get();
			// The check box is taken as the component right after the contract's label in the same
			// parent, so this relies on each document label being followed by its own box.
			List<Component> parts = List.of(contract.getParent().getComponents());
			((JCheckBox) parts.get(parts.indexOf(contract) + 1)).doClick();
		});
		press(request, "Yes");
		closed(request);
		press(dialog, resolve("messages.default.ok"));
		closed(dialog);
		clickMenu(staff, resolve("applicant"), resolve("applicant.edition"));
		Window again = shownDialog(resolve("applicant.edition"));
		assertTrue(listed(again).contains("Clara Neumann"));
		press(again, resolve("messages.default.cancel"));
	}

	/**
	 * Saves an area tour deliverer branch, creates an area deliverer through its dialog, switches
	 * the staff window to its calendar tab and searches staff by last name. After OK in the
	 * search, some showing table of the staff window must list the deliverer in its first column,
	 * and no dialog may be left after half a second.
	 */
	@Test
	public void anAreaDelivererCreatedInTheStaffWindowIsShownInTheCalendarWhenItsSearchFindsIt() throws Exception {
		save(() -> {
			BranchModel branch = new BranchModelImpl();
			branch.setName("Zusteller-Hauptgruppe");
			branch.setBranchType(BranchType.AREA_TOUR_DELIVERER);
			return branch;
		});
		AbstractPepperGisInternalFrame staff = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		clickMenu(staff, resolve("applicant"), resolve("gui.areaDeliverer.new"));
		Window dialog = shownDialog(areaDelivererTitle());
		SwingUtilities.invokeAndWait(() -> {
			editableFields(dialog).get(0).setText("Mia");
			editableFields(dialog).get(1).setText("Roth");
		});
		press(dialog, resolve("messages.default.ok"));
		closed(dialog);
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = components(staff, JTabbedPane.class).stream()
					.filter(pane -> pane.indexOfTab(resolve("messages.default.calendar")) >= 0).findFirst().get();
			tabs.setSelectedIndex(tabs.indexOfTab(resolve("messages.default.calendar")));
		});
		press(staff, resolve("messages.default.search"));
		Window search = shownDialog(resolve("messages.personal"));
		SwingUtilities.invokeAndWait(() -> editableFields(search).get(1).setText("Roth"));
		press(search, resolve("messages.default.search"));
		List<String> found = listed(search);
		// The index is that of the first found entry that contains the name. get throws when no
		// entry contains it; invokeAndWait then throws an InvocationTargetException, which fails
		// the test.
		SwingUtilities.invokeAndWait(() -> components(search, JList.class).get(0).setSelectedIndex(found.indexOf(found.stream().filter(f -> f.contains("Mia Roth")).findFirst().get())));
		press(search, resolve("messages.default.ok"));
		closed(search);
		List<String> shown = new ArrayList<>();
		// Collects the first column of every table that shows, whichever of them the calendar tab
		// holds.
		SwingUtilities.invokeAndWait(() -> {
			for (JTable table : components(staff, JTable.class)) {
				if (table.isShowing()) {
					for (int row = 0; row < table.getRowCount(); row++) {
						shown.add(text(table, row, 0));
					}
				}
			}
		});
		assertTrue(shown.toString(), shown.stream().anyMatch(row -> row.contains("Mia Roth")));
		Thread.sleep(500);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Saves a deliverer hired two months before today in a regular tour group, with an EMPLOYED
	 * status from the hiring date and a FIRED status one month later. With all staff shown, the
	 * fired included, its list entry is right-clicked and Duplicate is chosen. After Yes, the
	 * applicant dialog must list the deliverer.
	 */
	@Test
	public void aFiredDelivererDuplicatedInTheStaffFilterIsShownAsANewApplicant() throws Exception {
		save(() -> {
			Date hired = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.MONTH, -2);
			DelivererModel deliverer = new DelivererModelImpl();
			deliverer.setFirstName("Otto");
			deliverer.setLastName("Brandt");
			deliverer.setDelivererNumber("F-1");
			BranchModel branch = new BranchModelImpl();
			branch.setName("Fahrer-Gruppe");
			branch.setBranchType(BranchType.REGULAR_TOUR_DELIVERER);
			DelivererBranchModel inBranch = new DelivererBranchModelImpl();
			inBranch.setBranch(branch);
			inBranch.setDeliverer(deliverer);
			inBranch.setStartTime(hired);
			for (DelivererWorkingStatus working : new DelivererWorkingStatus[] { DelivererWorkingStatus.EMPLOYED, DelivererWorkingStatus.FIRED }) {
				DelivererStatusObjectModel status = new DelivererStatusObjectModelImpl();
				status.setDelivererWorkingStatus(working);
				// FIRED starts one month after hiring and EMPLOYED at hiring. With today
				// normalized to T, EMPLOYED starts at T minus 2 months and FIRED at T minus 1
				// month, so the later status is FIRED.
				status.setStartTime(TimeUtil.add(hired, Calendar.MONTH, working == DelivererWorkingStatus.FIRED ? 1 : 0));
				deliverer.addADelivererStatusObject(status);
			}
			return deliverer;
		});
		AbstractPepperGisInternalFrame staff = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		showAllWithFired(staff);
		// One click makes clickListed send a right-button click with a click count of 1.
		clickListed(staff, "F-1 - Otto Brandt", 1);
		SwingUtilities.invokeAndWait(() -> {
			// Searches the showing menu items of every window, so the popup is found whether it is
			// drawn inside the staff window or in a window of its own. The click is queued because
			// Duplicate leads to the question dialog awaited next. When no item is found, the
			// AssertionError reaches the test through invokeAndWait.
			for (Window window : Window.getWindows()) {
				for (JMenuItem item : components(window, JMenuItem.class)) {
					if (item.isShowing() && resolve("messages.default.duplicate").equals(item.getText())) {
						SwingUtilities.invokeLater(item::doClick);
						return;
					}
				}
			}
			throw new AssertionError("no Duplicate");
		});
		press(shownDialog(resolve("messages.default.question")), "Yes");
		Window applicants = shownDialog(resolve("applicant.edition"));
		List<String> listedApplicants = listed(applicants);
		assertTrue(listedApplicants.toString(), listedApplicants.contains("Otto Brandt"));
		press(applicants, resolve("messages.default.cancel"));
	}

	/**
	 * Saves an employed area deliverer in an area tour group, with a location, all starting a
	 * month ago. The test opens its dialog with a double click on its list entry and changes its
	 * last name. A staff window opened afterwards must list number, dash and the new full name
	 * within 10 s.
	 */
	@Test
	public void anAreaDelivererEditedFromTheStaffFilterIsListedUnderItsNewNameWhenTheWindowOpensAgain() throws Exception {
		save(() -> {
			Date past = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.MONTH, -1);
			BranchModel branch = new BranchModelImpl();
			branch.setName("Zusteller-Gruppe");
			branch.setBranchType(BranchType.AREA_TOUR_DELIVERER);
			AreaDelivererModel deliverer = new AreaDelivererModelImpl();
			deliverer.setFirstName("Emil");
			deliverer.setLastName("Lang");
			deliverer.setDelivererNumber("Z-1");
			AreaDelivererStatusObjectModel status = new AreaDelivererStatusObjectModelImpl();
			status.setDelivererWorkingStatus(DelivererWorkingStatus.EMPLOYED);
			status.setStartTime(past);
			deliverer.addAAreaDelivererStatusObject(status);
			AreaDelivererBranchModel inBranch = new AreaDelivererBranchModelImpl();
			inBranch.setBranch(branch);
			inBranch.setDeliverer(deliverer);
			inBranch.setStartTime(past);
			AreaDelivererLocationModel location = new AreaDelivererLocationModelImpl();
			location.setStartTime(past);
			deliverer.addLocation(location);
			return deliverer;
		});
		AbstractPepperGisInternalFrame staff = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		clickListed(staff, "Z-1 - Emil Lang", 2);
		Window edit = shownDialog(areaDelivererTitle());
		SwingUtilities.invokeAndWait(() -> editableFields(edit).get(1).setText("Lang-Ott"));
		press(edit, resolve("messages.default.ok"));
		closed(edit);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		// listed itself waits until any entry shows. This loop keeps reading for up to 10 s more
		// until the edited entry is among them.
		for (long end = System.currentTimeMillis() + 10000; !listed(again).contains("Z-1 - Emil Lang-Ott"); Thread.sleep(200)) {
			assertTrue(listed(again).toString(), System.currentTimeMillis() < end);
		}
	}

	/**
	 * Saves an area tour deliverer branch, opens a new area deliverer's dialog and reads the
	 * second column of the shown tables on its employment tab. The saved branch's name must be
	 * among them before Cancel closes the dialog.
	 */
	@Test
	public void aNewAreaDelivererJoinsTheMainBranchOfTheAreaDeliverers() throws Exception {
		save(() -> {
			BranchModel branch = new BranchModelImpl();
			branch.setName("Zusteller-Hauptgruppe");
			branch.setBranchType(BranchType.AREA_TOUR_DELIVERER);
			return branch;
		});
		AbstractPepperGisInternalFrame staff = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		clickMenu(staff, resolve("applicant"), resolve("gui.areaDeliverer.new"));
		Window dialog = shownDialog(areaDelivererTitle());
		showTab(dialog, resolve("messages.deliverer.employment"));
		List<String> shown = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> components(dialog, JTable.class).stream().filter(JTable::isShowing)
				.forEach(table -> { for (int row = 0; row < table.getRowCount(); row++) { shown.add(text(table, row, 1)); } }));
		assertTrue(shown.toString(), shown.contains("Zusteller-Hauptgruppe"));
		press(dialog, resolve("messages.default.cancel"));
		closed(dialog);
	}

	/**
	 * Saves an employed regular tour deliverer with a location at a depot POI of the deliverer
	 * location type, all from a month ago. With the vacant option ticked and the filter run, the
	 * test clicks the label that shows the week dimension's icon. Afterwards, the row whose text
	 * holds the depot's name must list the deliverer as number, dash, name and group in
	 * parentheses.
	 */
	@Test
	public void theDayViewOfTheStaffPlanListsAVacantDelivererAtItsLocation() throws Exception {
		save(() -> {
			Date past = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.MONTH, -1);
			DelivererModel deliverer = new DelivererModelImpl();
			deliverer.setFirstName("Hanna");
			deliverer.setLastName("Fuchs");
			deliverer.setDelivererNumber("F-7");
			BranchModel branch = new BranchModelImpl();
			branch.setName("Fahrer-Gruppe");
			branch.setBranchType(BranchType.REGULAR_TOUR_DELIVERER);
			DelivererBranchModel inBranch = new DelivererBranchModelImpl();
			inBranch.setBranch(branch);
			inBranch.setDeliverer(deliverer);
			inBranch.setStartTime(past);
			DelivererStatusObjectModel status = new DelivererStatusObjectModelImpl();
			status.setDelivererWorkingStatus(DelivererWorkingStatus.EMPLOYED);
			status.setStartTime(past);
			deliverer.addADelivererStatusObject(status);
			PoiModel depot = new PoiModelImpl();
			depot.setPoiNumber("D-7");
			depot.setName("Depot Nord");
			depot.setPoiType(PoiType.DELIVERER_LOCATION);
			DelivererLocationModel location = new DelivererLocationModelImpl();
			location.setStartTime(past);
			location.setStaffPoi(depot);
			deliverer.addLocation(location);
			return deliverer;
		});
		AbstractPepperGisInternalFrame staff = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		// The plan leaves out the vacant staff until they are chosen in the filter.
		SwingUtilities.invokeAndWait(() -> checkBox(staff, ModelEnviroment.getMessageResolver().resolveMessageForEnum(StaffFilterOption.VACANT)).doClick());
		press(staff, resolve("messages.filter"));
		SwingUtilities.invokeAndWait(() -> {
			// Icons are compared by identity, so the label must hold the very icon instance that
			// the WEEK dimension hands out. The click is dispatched straight on the event thread
			// at (1, 1), as one click of the left button.
			JLabel view = components(staff, JLabel.class).stream().filter(label -> label.getIcon() == AbstractDimensionChangableTable.Dimension.WEEK.getIcon()).findFirst().get();
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		});
		JTable plan = components(staff, JTable.class).get(0);
		for (long end = System.currentTimeMillis() + 10000; !dayRow(plan, "Depot Nord").contains("F-7 - Hanna Fuchs (Fahrer-Gruppe)"); Thread.sleep(200)) {
			assertTrue(dayRow(plan, "Depot Nord"), System.currentTimeMillis() < end);
		}
	}

	/**
	 * Builds a wage setup that starts a month back: an active wage parameter, a freehand layer
	 * with one area in an active round every weekday, an employed area deliverer, and a historic
	 * area tour of today for that area and deliverer. The plan must show the tour in today's
	 * column of the deliverer's row. OK in the deliverer's dialog then reloads the wages;
	 * afterwards no dialog may show, and today's cell must still hold exactly one tour.
	 */
	@Test
	public void theAreaTourOfAnAreaDelivererWithItsWageIsInItsRowOfTheStaffPlanAlsoAfterTheWagesReload() throws Exception {
		Date past = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.MONTH, -1);
		WageParameterModel parameter = save(() -> {
			WageParameterModel model = new WageParameterModelImpl();
			model.setName("Parameter Lohnplan");
			model.setStatus(WageParameterStatus.ACTIVE);
			return model;
		});
		AreaLayerModel layer = save(() -> {
			AreaLayerModel model = new AreaLayerModelImpl();
			model.setDisplayname("Lohnplan");
			model.setDiscriminator(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
			return model;
		});
		save(() -> {
			AreaObjectModel area = new AreaObjectModelImpl();
			area.setAreaLayer(layer);
			area.setShortcut("LP1");
			DeliveryRoundModel round = new DeliveryRoundModelImpl();
			round.setName("Frueh Lohnplan");
			round.setStatus(DeliveryRoundStatus.ACTIVE);
			AppearanceCalendarModel calendar = new AppearanceCalendarModelImpl();
			calendar.setName("Jeden Tag Lohnplan");
			calendar.setWageHolidaySet(holidaySet("Feiertage Lohnplan"));
			calendar.setStartTime(past);
			// Sets all weekdays on the calendar through an AppearanceCalendarObject built around
			// it; the wrapper itself is not kept.
			new AppearanceCalendarObject(calendar).setWeekDays(EnumSet.allOf(WeekDay.class));
			round.setAppearanceCalendar(calendar);
			// One relation for each WeekDay constant, each tying the area to the round and the
			// parameter, from the same past date and active.
			for (WeekDay day : WeekDay.values()) {
				DeliveryRoundRelationModel relation = new DeliveryRoundRelationModelImpl();
				relation.setAreaObject(area);
				relation.setDeliveryRound(round);
				relation.setWeekDay(day);
				relation.setValidFrom(past);
				relation.setStatus(DeliveryRoundStatus.ACTIVE);
				relation.setParameter(parameter);
			}
			return area;
		});
		AreaDelivererModel ida = save(() -> {
			BranchModel branch = new BranchModelImpl();
			branch.setName("Zusteller-Lohngruppe");
			branch.setBranchType(BranchType.AREA_TOUR_DELIVERER);
			AreaDelivererModel deliverer = new AreaDelivererModelImpl();
			deliverer.setFirstName("Ida");
			deliverer.setLastName("Ott");
			deliverer.setDelivererNumber("Z-3");
			AreaDelivererStatusObjectModel status = new AreaDelivererStatusObjectModelImpl();
			status.setDelivererWorkingStatus(DelivererWorkingStatus.EMPLOYED);
			status.setStartTime(past);
			deliverer.addAAreaDelivererStatusObject(status);
			AreaDelivererBranchModel inBranch = new AreaDelivererBranchModelImpl();
			inBranch.setBranch(branch);
			inBranch.setDeliverer(deliverer);
			inBranch.setStartTime(past);
			AreaDelivererLocationModel location = new AreaDelivererLocationModelImpl();
			location.setStartTime(past);
			deliverer.addLocation(location);
			return deliverer;
		});
		save(() -> {
			HistoryAreaTourModel tour = new HistoryAreaTourModelImpl();
			tour.setLayerName("Lohnplan");
			tour.setShortcut("LP1");
			tour.setDate(new Date());
			tour.setDeliveryRound("Frueh Lohnplan");
			tour.setParameter(parameter);
			tour.setDuration(2700);
			tour.setDeliverer(ida);
			return tour;
		});
		AbstractPepperGisInternalFrame staff = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		SwingUtilities.invokeAndWait(() -> checkBox(staff, ModelEnviroment.getMessageResolver().resolveMessageForEnum(StaffFilterOption.VACANT)).doClick());
		press(staff, resolve("messages.filter"));
		JTable plan = components(staff, JTable.class).get(0);
		// Column 0 is the staff column, so the weekday's ordinal is shifted by one: a weekday with
		// ordinal 2 is read from column 3.
		int today = 1 + WeekDay.getWeekDay(new Date()).ordinal();
		// todaysTours gives null while no plan row holds the name, so this waits up to 10 s for
		// the row to appear.
		for (long end = System.currentTimeMillis() + 10000; todaysTours(plan, "Ida Ott", today) == null; Thread.sleep(200)) {
			assertTrue(planRows(plan).toString(), System.currentTimeMillis() < end);
		}
		// OK in the deliverer's dialog reloads the staff window's wages
		doubleClick(plan, planRows(plan).indexOf(planRow(plan, "Ida Ott")), 0);
		Window edit = shownDialog(areaDelivererTitle());
		press(edit, resolve("messages.default.ok"));
		closed(edit);
		Thread.sleep(1000);
		assertEquals(List.of(), dialogs());
		assertEquals(1, todaysTours(plan, "Ida Ott", today).size());
	}

	/**
	 * The area tours the staff plan holds in the column of today for the deliverer.
	 */
	private static List<?> todaysTours(JTable plan, String name, int today) throws Exception {
		// Finds the deliverer's view row through planRows and reads that row's model value in
		// today's column as a list. The result is null when no row holds the name.
		int row = planRows(plan).indexOf(planRow(plan, name));
		AtomicReference<List<?>> tours = new AtomicReference<>();
		// The AtomicReference carries the value out of the event-thread lambda, which cannot
		// assign a local variable.
		SwingUtilities.invokeAndWait(() -> tours.set(row < 0 ? null : (List<?>) plan.getModel().getValueAt(row, today)));
		return tours.get();
	}

	/**
	 * The texts of the day view's row of the location: its number and name, then each day's staff.
	 */
	private static String dayRow(JTable plan, String location) throws Exception {
		// Renders every cell of every row and expects a JList renderer in each; any other renderer
		// makes the cast fail with a ClassCastException. RendererNode entries give their text and
		// other entries their String.valueOf, and all of a row's texts are joined with single
		// spaces.
		List<String> rows = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < plan.getRowCount(); row++) {
				List<String> cells = new ArrayList<>();
				for (int column = 0; column < plan.getColumnCount(); column++) {
					JList<?> cell = (JList<?>) plan.prepareRenderer(plan.getCellRenderer(row, column), row, column);
					for (int i = 0; i < cell.getModel().getSize(); i++) {
						Object shown = cell.getModel().getElementAt(i);
						cells.add(shown instanceof RendererNode ? ((RendererNode) shown).getText() : String.valueOf(shown));
					}
				}
				rows.add(String.join(" ", cells));
			}
		});
		// When no row contains the location, the whole list of rows comes back instead, and the
		// caller also uses it as its failure message.
		return rows.stream().filter(row -> row.contains(location)).findFirst().orElse(rows.toString());
	}

	/**
	 * Shows all staff in the staff window's filter, the fired included.
	 */
	static void showAllWithFired(Container staff) throws Exception {
		// Takes the first combo box whose model offers the resolved all-with-fired entry and
		// selects that entry. Each box tested before the match must use a DefaultComboBoxModel, or
		// the cast throws; get throws when no box offers the entry.
		SwingUtilities.invokeAndWait(() -> components(staff, JComboBox.class).stream()
				.filter(box -> ((javax.swing.DefaultComboBoxModel<?>) box.getModel()).getIndexOf(resolve("staff.all.withFired")) >= 0).findFirst().get()
				.setSelectedItem(resolve("staff.all.withFired")));
	}

	/**
	 * Clicks the entry of the window's lists that shows the text, once one does: twice with the
	 * left button, or once with the right one.
	 */
	static void clickListed(Container window, String text, int clicks) throws Exception {
		AtomicReference<Boolean> clicked = new AtomicReference<>(false);
		// Polls every 200 ms for up to 30 s. Each round renders every entry of every list,
		// unselected, and compares its label text exactly. On a match it builds a MOUSE_CLICKED
		// event 2 pixels inside the entry's cell, with the left button for two clicks and the
		// right button for any other count. It queues the dispatch, so a modal dialog the click
		// opens cannot block the surrounding invokeAndWait.
		for (long end = System.currentTimeMillis() + 30000; !clicked.get(); Thread.sleep(200)) {
			assertTrue(text + " listed", System.currentTimeMillis() < end);
			SwingUtilities.invokeAndWait(() -> {
				for (JList<?> list : components(window, JList.class)) {
					// Once clicked is set, this condition also stops every later list at its first
					// entry, so one call queues at most one click.
					for (int i = 0; i < list.getModel().getSize() && !clicked.get(); i++) {
						@SuppressWarnings({ "unchecked", "rawtypes" })
						Component shown = ((ListCellRenderer) list.getCellRenderer()).getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
						if (shown instanceof JLabel && text.equals(((JLabel) shown).getText())) {
							Rectangle cell = list.getCellBounds(i, i);
							MouseEvent click = new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, clicks, false,
									clicks == 2 ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3);
							SwingUtilities.invokeLater(() -> list.dispatchEvent(click));
							clicked.set(true);
						}
					}
				}
			});
		}
	}

	/**
	 * The title the area deliverer dialog starts with.
	 */
	private static String areaDelivererTitle() {
		// Resolves the title with '#' for both arguments and keeps the trimmed text before the
		// first '#'; shownDialog matches that fixed start as a prefix. The resolved title must
		// contain a '#', because otherwise indexOf returns -1 and substring throws.
		String title = resolve("gui.deliverer.areaDelivererWithNumber", "#", "#");
		return title.substring(0, title.indexOf('#')).trim();
	}

	/**
	 * Creates an employed deliverer in the staff window (Applicant > New deliverer) and answers the
	 * staff window opened again, whose plan shows the deliverer.
	 */
	private static AbstractPepperGisInternalFrame staffWithDeliverer(String firstName, String lastName) throws Exception {
		// Each call saves another branch of the regular tour deliverer type under the same name
		// before the staff window opens.
		save(() -> {
			BranchModel branch = new BranchModelImpl();
			branch.setName("Fahrer-Hauptgruppe");
			branch.setBranchType(BranchType.REGULAR_TOUR_DELIVERER);
			return branch;
		});
		AbstractPepperGisInternalFrame staff = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		clickMenu(staff, resolve("applicant"), resolve("gui.deliverer.new"));
		Window dialog = shownDialog(resolve("gui.deliverer.deliverer"));
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = editableFields(dialog);
			fields.get(0).setText(firstName);
			fields.get(1).setText(lastName);
			select(dialog, 2, ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererWorkingStatus.EMPLOYED));
		});
		press(dialog, resolve("messages.default.ok"));
		closed(dialog);
		// Closes the first staff window on the event thread and opens a new one, so the returned
		// window loads its plan after the deliverer exists. listed then waits until that window's
		// lists show entries.
		SwingUtilities.invokeAndWait(staff::doDefaultCloseAction);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.STAFF_ACTION, null);
		listed(again);
		return again;
	}

	/**
	 * Exports the staff with the Export menu's item (month, type and company as offered, Yes) into
	 * a file chosen in the save dialog and answers the file's text.
	 */
	private static String exportStaff(String firstName, String lastName, String itemKey) throws Exception {
		// staffWithDeliverer returns the reopened staff window, and that window's Export menu is
		// used.
		AbstractPepperGisInternalFrame staff = staffWithDeliverer(firstName, lastName);
		clickMenu(staff, resolve("messages.default.export"), resolve(itemKey));
		press(shownDialog(resolve("messages.default.question")), "Yes");
		// A new temporary directory for each call keeps the file name fixed without clashing with
		// earlier exports. The loop below takes the file's existence as the sign that the export
		// ran.
		File file = java.nio.file.Files.createTempDirectory("staff").resolve("export.csv").toFile();
		JFileChooser chooser = fileChooser();
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Polls every 200 ms for up to 10 s; a failure names the shown dialogs. The file can exist
		// before writing ends, so 200 ms more pass before it is read, as UTF-8.
		for (long end = System.currentTimeMillis() + 10000; !file.exists(); Thread.sleep(200)) {
			assertTrue("file written: " + dialogs(), System.currentTimeMillis() < end);
		}
		Thread.sleep(200);
		return java.nio.file.Files.readString(file.toPath());
	}

	/**
	 * The texts of the staff plan's rows, as its staff column shows them.
	 */
	private static List<String> planRows(JTable plan) throws Exception {
		// Renders only column 0, the staff column, for each view row and expects a JList renderer
		// there. Each row's entries are joined with single spaces, in display order.
		List<String> rows = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < plan.getRowCount(); row++) {
				// each row's staff cell lists its number and name
				JList<?> cell = (JList<?>) plan.prepareRenderer(plan.getCellRenderer(row, 0), row, 0);
				List<String> lines = new ArrayList<>();
				for (int i = 0; i < cell.getModel().getSize(); i++) {
					lines.add(String.valueOf(cell.getModel().getElementAt(i)));
				}
				rows.add(String.join(" ", lines));
			}
		});
		return rows;
	}

	/**
	 * First row whose text contains the name, or null. It is a substring test, so a name that is
	 * part of a longer one also matches the longer one's row.
	 */
	private static String planRow(JTable plan, String name) throws Exception {
		return planRows(plan).stream().filter(row -> row.contains(name)).findFirst().orElse(null);
	}

	/**
	 * The texts the component and its children show that hold a message key without its message
	 * (the client shows "key - [arguments]" for those): labels, buttons, tabs, borders, combo box
	 * items, menu items, table headers and cells.
	 */
	static void collectRawKeys(Component component, List<String> found) {
		// Collects the component's own candidate texts first: a label's or button's text, every
		// tab title, and every combo item as rendered into a throwaway JList. For tables, each
		// column name comes first, followed by that column's rendered cells. Texts from renderers
		// that are not labels are added as null and skipped below.
		List<Object> texts = new ArrayList<>();
		if (component instanceof JLabel) {
			texts.add(((JLabel) component).getText());
		} else if (component instanceof AbstractButton) {
			texts.add(((AbstractButton) component).getText());
		} else if (component instanceof JTabbedPane) {
			for (int i = 0; i < ((JTabbedPane) component).getTabCount(); i++) {
				texts.add(((JTabbedPane) component).getTitleAt(i));
			}
		} else if (component instanceof JComboBox) {
			JComboBox<?> box = (JComboBox<?>) component;
			for (int i = 0; i < box.getItemCount(); i++) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Component shown = ((javax.swing.ListCellRenderer) box.getRenderer()).getListCellRendererComponent(new JList<>(), box.getItemAt(i), i, false, false);
				texts.add(shown instanceof JLabel ? ((JLabel) shown).getText() : null);
			}
		} else if (component instanceof JTable) {
			JTable table = (JTable) component;
			for (int column = 0; column < table.getColumnCount(); column++) {
				texts.add(table.getColumnName(column));
				for (int row = 0; row < table.getRowCount(); row++) {
					Component shown = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
					texts.add(shown instanceof JLabel ? ((JLabel) shown).getText() : null);
				}
			}
		}
		// Checks the title of a titled border on any JComponent, in addition to the texts above.
		if (component instanceof JComponent && ((JComponent) component).getBorder() instanceof TitledBorder) {
			texts.add(((TitledBorder) ((JComponent) component).getBorder()).getTitle());
		}
		for (Object text : texts) {
			// The marker is the raw form the client shows for a key without a message. A text like
			// 'some.key - [x]' is reported; a normal text without ' - [' is not.
			if (text != null && text.toString().contains(" - [")) {
				found.add(text.toString());
			}
		}
		// A JMenu keeps its items in its popup rather than among its children, so they are walked
		// through getMenuComponents.
		if (component instanceof JMenu) {
			for (Component item : ((JMenu) component).getMenuComponents()) {
				collectRawKeys(item, found);
			}
		}
		// A CellRendererPane only holds renderer components used while painting, so it is skipped.
		// Every other container's children are walked recursively.
		if (component instanceof Container && !(component instanceof javax.swing.CellRendererPane)) {
			for (Component child : ((Container) component).getComponents()) {
				collectRawKeys(child, found);
			}
		}
	}

	/**
	 * The titles and messages of the dialogs shown now, but for the licence manager's, which comes
	 * every 30 seconds while a module window is open and which the tests leave unanswered.
	 */
	static List<String> dialogs() {
		// Each entry is a showing dialog's title, followed by ': ' and the message of its first
		// option pane when it has one. Dialogs a test is still waiting on count too, so callers
		// expect an empty list only once their own dialogs are closed.
		List<String> titles = new ArrayList<>();
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && !licenceMessage(window)) {
				List<JOptionPane> panes = components(window, JOptionPane.class);
				titles.add(((JDialog) window).getTitle() + (panes.isEmpty() ? "" : ": " + panes.get(0).getMessage()));
			}
		}
		return titles;
	}

	/**
	 * True when the first option pane in the window has the licence termination message, resolved
	 * with the argument 2, as its message. A window without option panes never counts. dialogs,
	 * closeAnsweringNo and closeWhatTheTestOpened all leave such windows alone.
	 */
	private static boolean licenceMessage(Window window) {
		List<JOptionPane> panes = components(window, JOptionPane.class);
		return !panes.isEmpty() && resolve("messages.license.terminate", 2).equals(panes.get(0).getMessage());
	}

	@Test
	public void aHistoricAreaTourIsFoundByItsLayerInTheWageDeltaWindow() throws Exception {
		// Saves a historic area tour on a layer, selects that layer in the wage window's first
		// shown combo box and searches. The first result row must show layer and shortcut in
		// columns 2 and 3.
		save(() -> {
			HistoryAreaTourModel tour = new HistoryAreaTourModelImpl();
			tour.setLayerName("Bezirke");
			tour.setShortcut("B-7");
			tour.setDate(new Date());
			tour.setDuration(3600);
			return tour;
		});
		AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		SwingUtilities.invokeAndWait(() -> select(wage, 0, "Bezirke"));
		press(wage, resolve("messages.default.search"));
		// cells waits up to 30 s for a table with a first row and reads the given columns from the
		// first such table.
		assertEquals(List.of("Bezirke", "B-7"), cells(wage, 0, 2, 3));
	}

	@Test
	public void aHistoricAreaTourFoundInTheWageDeltaWindowShowsItsDeliveryRouteOnDoubleClick() throws Exception {
		// Saves a delivered area and a historic tour for it, finds the tour and double-clicks its
		// shortcut cell. The delivery route dialog's first text field must show layer, dash and
		// shortcut.
		saveDeliveredArea("Kreise", "K-1");
		saveHistoricAreaTour("Kreise", "K-1");
		AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		SwingUtilities.invokeAndWait(() -> select(wage, 0, "Kreise"));
		press(wage, resolve("messages.default.search"));
		assertEquals(List.of("Kreise", "K-1"), cells(wage, 0, 2, 3));
		doubleClick(components(wage, JTable.class).get(0), 0, 3);
		Window route = shownDialog(resolve("gui.route.deliveryroute"));
		assertEquals("Kreise - K-1", components(route, JTextField.class).get(0).getText());
		press(route, resolve("messages.default.cancel"));
	}

	@Test
	public void theDeliveryTimeCalculatedForAnAreaIsListedInTheWageDeltaWindow() throws Exception {
		// Runs the delivery time calculation for a layer with its first check box ticked. The
		// protocol must name the area's shortcut after the success header, a colon and two line
		// breaks, and the wage window's first row must then show layer and shortcut.
		AreaLayerModel layer = saveDeliveredArea("Ortsteile", "O-3");
		saveHistoricAreaTour(layer.getDisplayname(), "O-3");
		AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		clickMenu(wage, resolve("messages.default.calculate"), resolve("messages.offer.deliveryTime.calc"));
		Window calculation = shownDialog(resolve("messages.offer.deliveryTime.calc"));
		SwingUtilities.invokeAndWait(() -> select(calculation, 0, "Ortsteile"));
		SwingUtilities.invokeAndWait(() -> components(calculation, JCheckBox.class).get(0).doClick());
		press(calculation, resolve("messages.default.ok"));
		Window protocol = shownDialog(resolve("messages.default.protocol"));
		assertTrue(components(protocol, JTextArea.class).get(0).getText().contains(resolve("gui.area.successful") + ":\n\nO-3"));
		press(protocol, resolve("messages.default.ok"));
		assertEquals(List.of("Ortsteile", "O-3"), cells(wage, 0, 2, 3));
	}

	@Test
	public void theTimeWageListIsExportedIntoTheChosenFolder() throws Exception {
		// Exports the time wage list of a layer into a new temporary folder picked in the file
		// chooser. The protocol must list the shortcut on its own line after a colon and a blank
		// line. The folder must hold a CSV named after the layer whose text has the shortcut
		// followed by the round name that saveHistoricAreaTour sets.
		saveHistoricAreaTour("Gemeinden", "G-2");
		AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		clickMenu(wage, resolve("messages.default.export"), resolve("messages.default.list"));
		Window list = shownDialog(resolve("messages.default.list"));
		SwingUtilities.invokeAndWait(() -> select(list, 0, "Gemeinden"));
		press(list, resolve("messages.default.save"));
		File folder = java.nio.file.Files.createTempDirectory("timewage").toFile();
		JFileChooser chooser = fileChooser();
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(folder);
			chooser.approveSelection();
		});
		Window protocol = shownDialog("Protokoll");
		assertTrue(components(protocol, JTextArea.class).get(0).getText().contains(":\n\nG-2\n"));
		press(protocol, resolve("messages.default.ok"));
		assertTrue(java.nio.file.Files.readString(new File(folder, "Gemeinden.csv").toPath()).contains(";G-2;Frueh;"));
	}

	@Test
	public void aWageParameterAddedInTheConfigurationIsListedWhenItOpensAgain() throws Exception {
		// Adds a wage parameter in the configuration dialog, names it in the first editable field
		// and confirms. When the dialog opens again, it must list the parameter.
		AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		clickMenu(wage, resolve("messages.default.parameter"), resolve("messages.default.config"));
		Window configuration = shownDialog(resolve("messages.default.config"));
		press(configuration, resolve("messages.default.add"));
		SwingUtilities.invokeAndWait(() -> editableFields(configuration).get(0).setText("Innenstadt"));
		press(configuration, resolve("messages.default.ok"));
		closed(configuration);
		clickMenu(wage, resolve("messages.default.parameter"), resolve("messages.default.config"));
		Window again = shownDialog(resolve("messages.default.config"));
		assertTrue(listed(again).contains("Innenstadt"));
		press(again, resolve("messages.default.cancel"));
	}

	@Test
	public void aHolidaySetAddedInTheWageDeltaWindowKeepsItsHolidays() throws Exception {
		// Adds a holiday set, selects the new last entry, names the set and ticks the Three Holy
		// Kings holiday; the Sunday box must also show. After OK and Yes to the save question the
		// dialog opens again, and its last entry must show the name and the ticked holiday.
		AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		clickMenu(wage, resolve("messages.default.parameter"), resolve("messages.wage.holiday"));
		Window sets = shownDialog(resolve("messages.wage.holiday.set"));
		press(sets, resolve("messages.default.add"));
		SwingUtilities.invokeAndWait(() -> {
			// The added set is taken to be the last list entry; an empty list would select index
			// -1 and clear the selection.
			JList<?> list = components(sets, JList.class).get(0);
			list.setSelectedIndex(list.getModel().getSize() - 1);
		});
		SwingUtilities.invokeAndWait(() -> {
			editableFields(sets).get(0).setText("Bayern");
			checkBox(sets, resolve("messages.holiday.threeHolyKings")).doClick();
			assertTrue(checkBox(sets, resolve("gui.date.sunday")).isShowing());
		});
		press(sets, resolve("messages.default.ok"));
		answer(resolve("messages.confirm.save"), JOptionPane.YES_OPTION);
		clickMenu(wage, resolve("messages.default.parameter"), resolve("messages.wage.holiday"));
		Window again = shownDialog(resolve("messages.wage.holiday.set"));
		SwingUtilities.invokeAndWait(() -> {
			JList<?> list = components(again, JList.class).get(0);
			list.setSelectedIndex(list.getModel().getSize() - 1);
		});
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Bayern", editableFields(again).get(0).getText());
			assertTrue(checkBox(again, resolve("messages.holiday.threeHolyKings")).isSelected());
		});
		press(again, resolve("messages.default.cancel"));
	}

	@Test
	public void anAppearanceCalendarWithItsWeekdaysAndHolidaysIsKeptWhenTheDialogOpensAgain() throws Exception {
		// Saves a holiday set, adds an appearance calendar named in the first field, ticks its
		// first check box and picks the set in its first combo box. Reopened and selected, the
		// calendar must have that box ticked and that set chosen.
		save(() -> holidaySet("Hessen"));
		AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		clickMenu(wage, resolve("messages.default.parameter"), resolve("gui.wage.appearanceCalendar"));
		Window calendars = shownDialog(resolve("gui.wage.appearanceCalendar"));
		press(calendars, resolve("messages.default.add"));
		SwingUtilities.invokeAndWait(() -> {
			editableFields(calendars).get(0).setText("Werktage");
			components(calendars, JCheckBox.class).get(0).doClick();
			select(calendars, 0, "Hessen");
		});
		press(calendars, resolve("messages.default.ok"));
		closed(calendars);
		clickMenu(wage, resolve("messages.default.parameter"), resolve("gui.wage.appearanceCalendar"));
		Window again = shownDialog(resolve("gui.wage.appearanceCalendar"));
		// indexOf gives -1 when the calendar is not listed, and setSelectedIndex(-1) then clears
		// the selection. A missing calendar therefore shows up as a failed check below rather than
		// here.
		int index = listed(again).indexOf("Werktage");
		SwingUtilities.invokeAndWait(() -> components(again, JList.class).get(0).setSelectedIndex(index));
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(components(again, JCheckBox.class).get(0).isSelected());
			assertEquals("Hessen", ((WageHolidaySetModel) components(again, JComboBox.class).get(0).getSelectedItem()).getName());
		});
		press(again, resolve("messages.default.cancel"));
	}

	@Test
	public void aNewAppearanceCalendarTakesTheUsersHolidaySetWithItsHolidays() throws Exception {
		// Saves a holiday set with New Year and makes it the user's set, then adds an appearance
		// calendar, whose details must show the New Year label. After the user's set is cleared
		// again, the reopened calendar must still name the saved set.
		UserModel user = ModelEnviroment.getUserInformation().getUserModel();
		WageHolidaySetModel set = save(() -> {
			WageHolidaySetModel made = holidaySet("Thueringen");
			made.setNewYear(true);
			user.setWageHolidaySet(made);
			return made;
		});
		try {
			AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
			clickMenu(wage, resolve("messages.default.parameter"), resolve("gui.wage.appearanceCalendar"));
			Window calendars = shownDialog(resolve("gui.wage.appearanceCalendar"));
			press(calendars, resolve("messages.default.add"));
			SwingUtilities.invokeAndWait(() -> {
				editableFields(calendars).get(0).setText("Neujahr frei");
				components(calendars, JCheckBox.class).get(0).doClick();
				assertTrue(find(calendars, c -> c instanceof JLabel && resolve("messages.holiday.newYear").equals(((JLabel) c).getText())) != null);
			});
			press(calendars, resolve("messages.default.ok"));
			closed(calendars);
		} finally {
			// Runs whether or not the steps above fail, so later tests find no holiday set on the
			// user.
			save(() -> {
				user.setWageHolidaySet(null);
				return set;
			});
		}
		AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		clickMenu(wage, resolve("messages.default.parameter"), resolve("gui.wage.appearanceCalendar"));
		Window again = shownDialog(resolve("gui.wage.appearanceCalendar"));
		int index = listed(again).indexOf("Neujahr frei");
		SwingUtilities.invokeAndWait(() -> components(again, JList.class).get(0).setSelectedIndex(index));
		SwingUtilities.invokeAndWait(() -> assertEquals("Thueringen",
				((WageHolidaySetModel) components(again, JComboBox.class).get(0).getSelectedItem()).getName()));
		press(again, resolve("messages.default.cancel"));
	}

	@Test
	public void aDeliveryRoundAddedInTheWageDeltaWindowKeepsItsCalendarAndProducts() throws Exception {
		// Saves a Saturday appearance calendar with its own holiday set. It then adds a delivery
		// round named in the first field, with that calendar and the leaflet product ticked, and
		// confirms. Opened again and selected, the round must show its name, the calendar and the
		// ticked product.
		save(() -> {
			AppearanceCalendarModel calendar = new AppearanceCalendarModelImpl();
			calendar.setName("Samstags");
			calendar.setWageHolidaySet(holidaySet("Feiertage Samstags"));
			new AppearanceCalendarObject(calendar).setWeekDays(EnumSet.of(WeekDay.SATURDAY));
			return calendar;
		});
		AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		// Its menu item stays disabled while the server has no wage tool component (the stand-in
		// has none); behind that check, the item's action opens the dialog.
		JMenuItem rounds = menuItem(wage, resolve("messages.default.parameter"), resolve("gui.deliveryRound"));
		// The action runs with a null event and is queued, so the dialog it opens cannot block the
		// test thread.
		SwingUtilities.invokeLater(() -> rounds.getAction().actionPerformed(null));
		Window dialog = shownDialog(resolve("gui.deliveryRound.configuration"));
		press(dialog, resolve("messages.default.add"));
		SwingUtilities.invokeAndWait(() -> {
			editableFields(dialog).get(0).setText("Wochenende");
			select(dialog, 0, "Samstags");
			checkBox(dialog, ModelEnviroment.getMessageResolver().resolveMessageForEnum(Product.LEAFLET)).doClick();
		});
		press(dialog, resolve("messages.default.ok"));
		closed(dialog);
		SwingUtilities.invokeLater(() -> rounds.getAction().actionPerformed(null));
		Window again = shownDialog(resolve("gui.deliveryRound.configuration"));
		int index = listed(again).indexOf("Wochenende");
		SwingUtilities.invokeAndWait(() -> components(again, JList.class).get(0).setSelectedIndex(index));
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Wochenende", editableFields(again).get(0).getText());
			assertEquals("Samstags", ((AppearanceCalendarModel) components(again, JComboBox.class).get(0).getSelectedItem()).getName());
			assertTrue(checkBox(again, ModelEnviroment.getMessageResolver().resolveMessageForEnum(Product.LEAFLET)).isSelected());
		});
		press(again, resolve("messages.default.cancel"));
	}

	@Test
	public void aDifficultyLevelWeightOfALayerIsKeptWhenTheDialogOpensAgain() throws Exception {
		// Saves a delivered area on its own layer, selects the layer in the weight dialog, adds a
		// row with '+', and sets the third and fourth formatted fields to 500 and 1.5. Reopened
		// with the same list index, the four formatted fields must read 0, 1, 500 and 1.5; the
		// test does not touch the first two.
		saveDeliveredArea("Zonen", "Z-1");
		AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		clickMenu(wage, resolve("messages.default.parameter"), resolve("areaTour.difficultyLevel.weight"));
		Window dialog = shownDialog(resolve("areaTour.difficultyLevel.weight"));
		int index = listed(dialog).indexOf("Zonen");
		SwingUtilities.invokeAndWait(() -> components(dialog, JList.class).get(0).setSelectedIndex(index));
		press(dialog, "+");
		SwingUtilities.invokeAndWait(() -> {
			List<JFormattedTextField> fields = components(dialog, JFormattedTextField.class);
			fields.get(2).setValue(500);
			fields.get(3).setValue(1.5);
		});
		press(dialog, resolve("messages.default.ok"));
		closed(dialog);
		clickMenu(wage, resolve("messages.default.parameter"), resolve("areaTour.difficultyLevel.weight"));
		Window again = shownDialog(resolve("areaTour.difficultyLevel.weight"));
		// Reuses the index from the first opening, so this relies on the layers being listed in
		// the same order again.
		SwingUtilities.invokeAndWait(() -> components(again, JList.class).get(0).setSelectedIndex(index));
		List<String> weights = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> components(again, JFormattedTextField.class).forEach(field -> weights.add(field.getText())));
		assertEquals(List.of("0", "1", "500", "1.5"), weights);
		press(again, resolve("messages.default.cancel"));
	}

	@Test
	public void aTimeWageListSettledOnTheServerIsReportedKeptWhenSettledAgain() throws Exception {
		// Settles the same layer's time wage list on the server twice in the same way and keeps
		// each protocol's text. The first protocol must begin with the success header and the
		// shortcut; the second must end with the file-exists message and the shortcut.
		saveHistoricAreaTour("Aemter", "A-4");
		AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		List<String> protocols = new ArrayList<>();
		for (int round = 0; round < 2; round++) {
			clickMenu(wage, resolve("messages.default.export"), resolve("messages.default.server"));
			Window settle = shownDialog(resolve("messages.default.server"));
			SwingUtilities.invokeAndWait(() -> select(settle, 0, "Aemter"));
			press(settle, resolve("messages.default.save"));
			Window protocol = shownDialog("Protokoll");
			protocols.add(components(protocol, JTextArea.class).get(0).getText());
			press(protocol, resolve("messages.default.ok"));
			closed(protocol);
		}
		assertTrue(protocols.get(0), protocols.get(0).startsWith(resolve("messages.wage.export.successful") + ":\n\nA-4\n"));
		assertTrue(protocols.get(1), protocols.get(1).endsWith(resolve("messages.error.timeWageFile.exists") + ":\n\nA-4"));
	}

	@Test
	public void aWageDifferenceAddedInTheDeliveryRouteIsShownInTheWageDeltaWindowsSearch() throws Exception {
		// Saves an area, an active wage parameter and a historic tour of today with that
		// parameter; the tour's wage difference column first reads 00:00. A difference with work
		// times from 08:00 to 09:30 is added through the delivery route. After the wage window's
		// changes are saved, a fresh search shows 01:30, the 90 minutes between the two times.
		saveDeliveredArea("Weiler", "W-5");
		WageParameterModel parameter = save(() -> {
			WageParameterModel model = new WageParameterModelImpl();
			model.setName("Parameter W-5");
			model.setStatus(WageParameterStatus.ACTIVE);
			return model;
		});
		save(() -> {
			HistoryAreaTourModel tour = new HistoryAreaTourModelImpl();
			tour.setParameter(parameter);
			tour.setLayerName("Weiler");
			tour.setShortcut("W-5");
			tour.setDate(new Date());
			tour.setDuration(2700);
			tour.setLength(4000);
			return tour;
		});
		AbstractPepperGisInternalFrame wage = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		SwingUtilities.invokeAndWait(() -> select(wage, 0, "Weiler"));
		press(wage, resolve("messages.default.search"));
		// Columns 3 and 9 of the first row are the shortcut and the wage difference, which reads
		// 00:00 before any difference exists.
		assertEquals(List.of("W-5", "00:00"), cells(wage, 0, 3, 9));
		doubleClick(components(wage, JTable.class).get(0), 0, 3);
		Window route = shownDialog(resolve("gui.route.deliveryroute"));
		press(route, resolve("messages.wage.difference"));
		Window difference = shownDialog(resolve("messages.wage.difference"));
		SwingUtilities.invokeAndWait(() -> {
			// the box that makes the difference's work times editable, after the difficulty level's
			components(difference, JCheckBox.class).get(1).doClick();
		});
		// '+' opens an entry question that holds two time pickers, the start first and then the
		// end.
		press(difference, "+");
		Window entry = shownDialog(resolve("messages.default.question"));
		SwingUtilities.invokeAndWait(() -> {
			List<TimePicker> times = components(entry, TimePicker.class);
			times.get(0).setValue(8, 0, 0);
			times.get(1).setValue(9, 30, 0);
		});
		press(entry, "Yes");
		closed(entry);
		press(difference, "Yes");
		closed(difference);
		press(route, resolve("messages.default.ok"));
		closed(route);
		SwingUtilities.invokeLater(wage::doDefaultCloseAction);
		// Closing the wage window asks this literal save question, which is answered Yes before
		// the window opens again.
		answer("Wollen Sie die \u00c4nderungen speichern?", JOptionPane.YES_OPTION);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.WAGE_ACTION, null);
		SwingUtilities.invokeAndWait(() -> select(again, 0, "Weiler"));
		press(again, resolve("messages.default.search"));
		assertEquals(List.of("W-5", "01:30"), cells(again, 0, 3, 9));
	}

	/**
	 * Saves a historic area tour of today, as the server's delivery time calculation leaves it:
	 * with its layer, area, delivery round, wage parameter and delivery time.
	 */
	private static void saveHistoricAreaTour(String layer, String shortcut) throws Exception {
		// Each call saves a new active parameter named after the shortcut, so tests with different
		// shortcuts get separate parameters.
		WageParameterModel parameter = save(() -> {
			WageParameterModel model = new WageParameterModelImpl();
			model.setName("Parameter " + shortcut);
			model.setStatus(WageParameterStatus.ACTIVE);
			return model;
		});
		save(() -> {
			HistoryAreaTourModel tour = new HistoryAreaTourModelImpl();
			tour.setLayerName(layer);
			tour.setShortcut(shortcut);
			tour.setDate(new Date());
			// The round is the fixed name that the time wage export test expects in its CSV line.
			tour.setDeliveryRound("Frueh");
			tour.setParameter(parameter);
			tour.setDuration(2700);
			return tour;
		});
	}

	/**
	 * Saves a freehand layer with an area that has a parcel and is delivered in a round every day
	 * of the week, and answers the layer.
	 */
	private static AreaLayerModel saveDeliveredArea(String layerName, String shortcut) throws Exception {
		// All dates start a year before today's normalized date.
		Date past = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.YEAR, -1);
		AreaLayerModel layer = save(() -> {
			AreaLayerModel model = new AreaLayerModelImpl();
			model.setDisplayname(layerName);
			model.setDiscriminator(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
			return model;
		});
		save(() -> {
			// The area gets a parcel relation to a new, empty parcel. Its calendar and round names
			// carry the layer name: for a layer 'Zonen' they are 'Jeden Tag Zonen' and 'Frueh
			// Zonen', so calls for different layers do not share names.
			AreaObjectModel area = new AreaObjectModelImpl();
			area.setAreaLayer(layer);
			area.setShortcut(shortcut);
			AreaObjectParcelRelModel parcel = new AreaObjectParcelRelModelImpl();
			parcel.setAreaObject(area);
			parcel.setParcel(new ParcelModelImpl());
			AppearanceCalendarModel calendar = new AppearanceCalendarModelImpl();
			calendar.setName("Jeden Tag " + layerName);
			calendar.setWageHolidaySet(holidaySet("Feiertage " + layerName));
			calendar.setStartTime(past);
			new AppearanceCalendarObject(calendar).setWeekDays(EnumSet.allOf(WeekDay.class));
			DeliveryRoundModel round = new DeliveryRoundModelImpl();
			round.setName("Frueh " + layerName);
			round.setStatus(DeliveryRoundStatus.ACTIVE);
			round.setAppearanceCalendar(calendar);
			// One active relation for each WeekDay constant, each valid from the past date.
			for (WeekDay day : WeekDay.values()) {
				DeliveryRoundRelationModel relation = new DeliveryRoundRelationModelImpl();
				relation.setAreaObject(area);
				relation.setDeliveryRound(round);
				relation.setWeekDay(day);
				relation.setValidFrom(past);
				relation.setStatus(DeliveryRoundStatus.ACTIVE);
			}
			return area;
		});
		return layer;
	}

	/**
	 * Returns an unsaved set that carries only its name; callers save it directly or as part of
	 * the calendar that refers to it.
	 */
	private static WageHolidaySetModel holidaySet(String name) {
		WageHolidaySetModel set = new WageHolidaySetModelImpl();
		set.setName(name);
		return set;
	}

	/**
	 * Double-clicks the cell of the table; what it opens may be modal.
	 */
	static void doubleClick(JTable table, int row, int column) throws Exception {
		// The cell rectangle is read on the event thread. The click is queued and handed directly
		// to every mouse listener's mouseClicked, without dispatch, as two clicks of the left
		// button 5 pixels inside the cell. The method returns before the click runs, so callers
		// wait for what it opens, for example with shownDialog.
		SwingUtilities.invokeAndWait(() -> {
			Rectangle cell = table.getCellRect(row, column, true);
			MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 5,
					cell.y + 5, 2, false, MouseEvent.BUTTON1);
			SwingUtilities.invokeLater(() -> {
				for (MouseListener listener : table.getMouseListeners()) {
					listener.mouseClicked(click);
				}
			});
		});
	}

	/**
	 * First check box anywhere in the container whose text equals the text, shown or not. get
	 * throws NoSuchElementException when none matches.
	 */
	static JCheckBox checkBox(Container container, String text) {
		return components(container, JCheckBox.class).stream().filter(box -> text.equals(box.getText())).findFirst().get();
	}

	/**
	 * The item of the window's menu, enabled or not.
	 */
	static JMenuItem menuItem(Container window, String menu, String item) {
		// Only a menu whose text matches contributes its items; every other menu gives an empty
		// array. Unlike clickMenu, it neither switches to the event thread nor clicks.
		for (JMenu candidate : components(window, JMenu.class)) {
			for (Component entry : menu.equals(candidate.getText()) ? candidate.getMenuComponents() : new Component[0]) {
				if (entry instanceof JMenuItem && item.equals(((JMenuItem) entry).getText())) {
					return (JMenuItem) entry;
				}
			}
		}
		throw new AssertionError(menu + " > " + item + " not found");
	}

	/**
	 * Waits for a shown file chooser.
	 */
	static JFileChooser fileChooser() throws InterruptedException {
		// Polls every 100 ms for up to 30 s and returns the first file chooser in any showing
		// window, in the order Window.getWindows lists the windows.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				List<JFileChooser> choosers = window.isShowing() ? components(window, JFileChooser.class) : List.of();
				if (!choosers.isEmpty()) {
					return choosers.get(0);
				}
			}
		}
		throw new AssertionError("no file chooser shown: " + dialogs());
	}

	@Test
	public void anOrderFoundInTheOrdersWindowGetsAnInformationInItsDetailsThatIsSaved() throws Exception {
		// Saves an order, types an information text into its details, and closes the orders window
		// answering Yes to saving and No to keeping column settings. Reopened and searched, the
		// order's details must show the text.
		saveOrder("Auftrag 4711");
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 4711");
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = components(orders, JTabbedPane.class).get(0);
			tabs.setSelectedIndex(tabs.indexOfTab(resolve("messages.default.details")));
		});
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> information(orders).setText("Hintereingang"));
		// The close is queued, so the save and column settings questions it raises can be answered
		// from the test thread.
		SwingUtilities.invokeLater(orders::doDefaultCloseAction);
		answer(resolve("messages.confirm.save"), JOptionPane.YES_OPTION);
		answer(resolve("messages.user.columnSettings.question.storeColumnSettings"), JOptionPane.NO_OPTION);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(again, resolve("messages.search"));
		selectRow(again, "Auftrag 4711");
		Thread.sleep(500);
		assertEquals(dialogs().toString(), "Hintereingang", information(again).getText());
	}

	/**
	 * The information area of the order details.
	 */
	private static JTextArea information(Container orders) {
		// First editable text area anywhere in the window, shown or not; the details' information
		// area is taken to be the only editable one.
		return components(orders, JTextArea.class).stream().filter(JTextArea::isEditable).findFirst().get();
	}

	@Test
	public void aTourCreatedFromAnOrderShowsInTheTourPlanOfItsDay() throws Exception {
		// Saves an order, makes a tour of it through the orders window, and opens the tour
		// planning after a second. One of columns 0 to 7 of the first row must name the tour.
		saveOrder("Auftrag 815");
		newTourFromFoundOrder("Auftrag 815", "Tour 815");
		Thread.sleep(1000);
		AbstractPepperGisInternalFrame planning = openModuleWindow(application, PepperGisDesktopApplicationActions.TOUR_PLANNING_ACTION, null);
		assertTrue(cells(planning, 0, 0, 1, 2, 3, 4, 5, 6, 7).stream().anyMatch(c -> c.contains("Tour 815")));
	}

	@Test
	public void anOrderMovedToMultiTourPlanningIsListedInTheTourPlanningsMultiTourTab() throws Exception {
		// Sends an order to multi tour planning from the orders popup while a tour planning window
		// is open. Within 30 s, that window's lists must hold an entry equal to the order name
		// followed by ' - ', since List.contains compares whole entries.
		saveOrder("Auftrag 99");
		AbstractPepperGisInternalFrame planning = openModuleWindow(application, PepperGisDesktopApplicationActions.TOUR_PLANNING_ACTION, null);
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 99");
		popup(orders, "Auftrag 99", resolve("messages.multiTour.moveStopsTo"));
		for (long end = System.currentTimeMillis() + 30000; !listed(planning).contains("Auftrag 99 - "); Thread.sleep(200)) {
			assertTrue(listed(planning) + " " + dialogs(), System.currentTimeMillis() < end);
		}
	}

	/**
	 * The multi tour tab of the tour planning, with an order moved into it: the planning tour type,
	 * whose depot comes from its stops, offers its calculation without a chosen depot.
	 */
	@Test
	public void theMultiTourTabsPlanningTourTypeOffersItsCalculationWithoutAChosenDepot() throws Exception {
		saveOrder("Auftrag 98");
		AbstractPepperGisInternalFrame planning = openModuleWindow(application, PepperGisDesktopApplicationActions.TOUR_PLANNING_ACTION, null);
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 98");
		popup(orders, "Auftrag 98", resolve("messages.multiTour.moveStopsTo"));
		for (long end = System.currentTimeMillis() + 30000; !listed(planning).contains("Auftrag 98 - "); Thread.sleep(200)) {
			assertTrue(listed(planning) + " " + dialogs(), System.currentTimeMillis() < end);
		}
		// The planning tour type is chosen with its button. After half a second, the showing
		// calculate button must be enabled even though no depot was picked.
		press(planning, resolve("messages.tour.action.createDeliveryTours.planningTour"));
		Thread.sleep(500);
		// A one-element array carries the result out of the lambda, which cannot assign a local
		// variable.
		boolean[] enabled = new boolean[1];
		SwingUtilities.invokeAndWait(() -> enabled[0] = components(planning, AbstractButton.class).stream()
				.filter(button -> button.isShowing() && resolve("gui.tour.multiPlanning.calculate").equals(button.getText())).findFirst().get().isEnabled());
		assertTrue(enabled[0]);
	}

	@Test
	public void aTourCreatedFromTheTourPlanningsStopSelectionIsDeletedFromItsPlan() throws Exception {
		// Shows an order in the tour planning from the orders popup. In the map tab's showing tree
		// it expands row 1 and clicks row 2, left and then right, to make a new tour from the
		// popup. Back in the plan, Edit > Delete on that tour with NO_OPTION to the removal
		// question must leave no dialog, and a planning window opened again must not show the tour
		// in its first row.
		saveOrder("Auftrag 12");
		AbstractPepperGisInternalFrame planning = openModuleWindow(application, PepperGisDesktopApplicationActions.TOUR_PLANNING_ACTION, null);
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 12");
		popup(orders, "Auftrag 12", resolve("gui.stop.showInTourPlanning"));
		showTab(planning, resolve("messages.default.map"));
		JTree selection = components(planning, JTree.class).stream().filter(JTree::isShowing).findFirst().get();
		// The row indices assume that the selection tree shows a node in row 1 whose first child
		// appears as row 2 once that node is expanded.
		SwingUtilities.invokeAndWait(() -> selection.expandRow(1));
		click(selection, 2, MouseEvent.BUTTON1);
		click(selection, 2, MouseEvent.BUTTON3);
		clickPopup(resolve("messages.default.createNewTour"));
		JOptionPane creation = components(shownDialog(resolve("messages.default.createNewTour")), JOptionPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			editableFields(creation).get(0).setText("Tour 12");
			creation.setValue(JOptionPane.YES_OPTION);
		});
		showTab(planning, resolve("gui.tour.plan"));
		clickCell(planning, "Tour 12", MouseEvent.BUTTON1);
		clickMenu(planning, resolve("messages.default.edit"), resolve("messages.tour.delete"));
		// The question's text is the resolved message, two line breaks and the tour's name; answer
		// needs an exact match.
		answer(resolve("messages.tour.removeTourAndStops") + "\n\nTour 12", JOptionPane.NO_OPTION);
		Thread.sleep(1000);
		assertEquals(List.of(), dialogs());
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.TOUR_PLANNING_ACTION, null);
		assertTrue(cells(again, 0, 0, 1, 2, 3, 4, 5, 6, 7).stream().noneMatch(c -> String.valueOf(c).contains("Tour 12")));
	}

	@Test
	public void updatingTheRoutesOfTheWeeksToursGivesTheirOrdersAnEstimatedArrival() throws Exception {
		// Saves an order for a customer, makes a tour of it, updates all routes of the tour with
		// optimisation, and opens the orders window again after two seconds. The order's time
		// window starts tomorrow, so one of the details' showing text fields must begin with
		// tomorrow's date in FormUtil's date format, followed by a space.
		saveOrder("Auftrag 5", saveCustomer("Kunde Fuenf", "K5"));
		newTourFromFoundOrder("Auftrag 5", "Tour 5");
		AbstractPepperGisInternalFrame planning = openModuleWindow(application, PepperGisDesktopApplicationActions.TOUR_PLANNING_ACTION, null);
		clickCell(planning, "Tour 5", MouseEvent.BUTTON1);
		clickCell(planning, "Tour 5", MouseEvent.BUTTON3);
		clickPopup(resolve("gui.route.update.allRoute"));
		// The route question is found by its label rather than its title and is confirmed with the
		// literal OK button.
		press(dialogShowing(resolve("gui.route.question.tour")), "OK");
		press(shownDialog(resolve("gui.common.setting")), resolve("gui.route.optimise", ""));
		Thread.sleep(2000);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(again, resolve("messages.search"));
		selectRow(again, "Auftrag 5");
		showTab(again, resolve("messages.default.details"));
		String tomorrow = FormUtil.dateToString(TimeUtil.add(new Date(), Calendar.DATE, 1), FormUtil.DATEFORMAT, "");
		SwingUtilities.invokeAndWait(() -> assertTrue(dialogs().toString(), components(again, JTextField.class).stream()
				.anyMatch(field -> field.isShowing() && field.getText().startsWith(tomorrow + " "))));
	}

	@Test
	public void calculatingATourGivesItsOrdersArrivalsAndDistancesThatGrowAlongTheTour() throws Exception {
		// Saves three orders for customers on latitude 48.09 at longitudes 11.6, 11.7 and 11.8,
		// since k / 10.0 adds 0.1 per step. After the tour is calculated, arrivals must rise from
		// stop to stop, and each stop's street mileage must exceed the previous one's by more than
		// 5000 m. At that latitude, a 0.1 degree step spans about 7.4 km in a straight line.
		for (int k = 0; k < 3; k++) {
			saveOrder("Auftrag L" + k, saveCustomer("Kunde Linie 3" + k, "KL3" + k, 11.6 + k / 10.0));
		}
		newTourFromFoundOrders("Tour L", "Auftrag L0", "Auftrag L1", "Auftrag L2");
		List<StopModel> stops = routed("Tour L", "gui.route.calculate");
		assertEquals(3, stops.size());
		for (int k = 1; k < stops.size(); k++) {
			assertTrue(stops.get(k).getEstimatedTimeOfArrival().after(stops.get(k - 1).getEstimatedTimeOfArrival()));
			assertTrue(stops.get(k).getStreetMileageMetersFromTourStart() > stops.get(k - 1).getStreetMileageMetersFromTourStart() + 5000);
		}
	}

	@Test
	public void optimisingATourOfOrdersPlacedOutOfOrderOnALineGivesThemInLineOrder() throws Exception {
		// The longitudes are 11.6 plus 0, 0.2, 0.1 and 0.3, that is 11.6, 11.8, 11.7 and 11.9 for
		// orders O0 to O3. After optimisation the stops must follow their places along the line,
		// O0, O2, O1, O3, or the same sequence reversed.
		double[] east = { 0, 0.2, 0.1, 0.3 };
		for (int k = 0; k < east.length; k++) {
			saveOrder("Auftrag O" + k, saveCustomer("Kunde Linie 4" + k, "KL4" + k, 11.6 + east[k]));
		}
		newTourFromFoundOrders("Tour O", "Auftrag O0", "Auftrag O1", "Auftrag O2", "Auftrag O3");
		List<String> optimised = routed("Tour O", "gui.route.optimise").stream().map(StopModel::getName).collect(Collectors.toList());
		assertTrue(optimised.toString(), optimised.equals(List.of("Auftrag O0", "Auftrag O2", "Auftrag O1", "Auftrag O3"))
				|| optimised.equals(List.of("Auftrag O3", "Auftrag O1", "Auftrag O2", "Auftrag O0")));
	}

	/**
	 * Updates all routes of the tour shown in the tour planning window the chosen way (calculate
	 * or optimise) and answers its stops in the tour's order once they are routed.
	 */
	private static List<StopModel> routed(String tour, String way) throws Exception {
		AbstractPepperGisInternalFrame planning = onlyTourPlanning();
		// Works in the fresh planning window from onlyTourPlanning. The tour's cell is clicked
		// with the left button to select it and with the right button to open its popup.
		clickCell(planning, tour, MouseEvent.BUTTON1);
		clickCell(planning, tour, MouseEvent.BUTTON3);
		clickPopup(resolve("gui.route.update.allRoute"));
		Window question = dialogShowing(resolve("gui.route.question.tour"));
		// The way's button is pressed in the question and again in the settings dialog; both are
		// found by the way's resolved text with an empty argument.
		press(question, resolve(way, ""));
		press(question, "OK");
		Window settings = shownDialog(resolve("gui.common.setting"));
		press(settings, resolve(way, ""));
		closed(settings);
		// A for loop with no exit condition, ended by return or by the deadline. Each round
		// reselects the tour, collects the stops of the selected tours with that name in tour
		// order, and returns them once every stop has a street mileage. Otherwise it fails after
		// 30 s and names the shown dialogs.
		for (long end = System.currentTimeMillis() + 30000;; Thread.sleep(200)) {
			clickCell(planning, tour, MouseEvent.BUTTON1);
			// TourPlanningMainPane.CONTEXT is static, so its selection is read directly instead of
			// through the window.
			List<StopModel> stops = TourPlanningMainPane.CONTEXT.getSelected().stream().map(w -> w.getTour()).filter(t -> tour.equals(t.getName()))
					.flatMap(t -> TourModelUtil.getAllStops(t, true).stream()).collect(Collectors.toList());
			if (!stops.isEmpty() && stops.stream().allMatch(s -> s.getStreetMileageMetersFromTourStart() != null)) {
				return stops;
			}
			assertTrue(dialogs().toString(), System.currentTimeMillis() < end);
		}
	}

	/**
	 * Waits for a shown dialog that shows the label.
	 */
	static Window dialogShowing(String label) throws InterruptedException {
		// Polls every 100 ms for up to 30 s for a showing dialog with a label whose text equals
		// the label exactly.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()
						&& components(window, JLabel.class).stream().anyMatch(l -> label.equals(l.getText()))) {
					return window;
				}
			}
		}
		throw new AssertionError("no dialog shows " + label + ": " + dialogs());
	}

	/**
	 * Selects the title in every tabbed pane that has it, nested ones included, then waits half a
	 * second before returning.
	 */
	static void showTab(Container window, String title) throws Exception {
		SwingUtilities.invokeAndWait(() -> components(window, JTabbedPane.class).stream().filter(t -> t.indexOfTab(title) >= 0)
				.forEach(t -> t.setSelectedIndex(t.indexOfTab(title))));
		Thread.sleep(500);
	}

	/**
	 * Clicks the tree's row with the mouse button, as its own mouse handling (which reports a click
	 * once no second one follows) sees it, and waits for that.
	 */
	static void click(JTree tree, int row, int button) throws Exception {
		// Sends a press and a release straight into the tree on the event thread, with a click
		// count of 1 and the button's down mask. Only a right-button release is marked as a popup
		// trigger. The one-second wait afterwards gives the tree's delayed single-click handling
		// time to report.
		SwingUtilities.invokeAndWait(() -> {
			Rectangle bounds = tree.getRowBounds(row);
			int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), mask, bounds.x + 5, bounds.y + 5, 1,
						button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_RELEASED, button));
			}
		});
		Thread.sleep(1000);
	}

	/**
	 * Clicks the shown table cell whose text holds the text with the mouse button, on the entry
	 * that holds it where the cell shows a list.
	 */
	static void clickCell(Container window, String text, int button) throws Exception {
		// Scans the tables in tree order and takes the first showing cell whose text contains the
		// text. Where the renderer is a JList and the value a List, the click's height is the
		// matching entry's top plus 5; with entries 16 pixels high, the second entry gives 21. The
		// event is dispatched directly, as one click, and marked as a popup trigger for the right
		// button. With no match, the AssertionError reaches the caller through invokeAndWait.
		SwingUtilities.invokeAndWait(() -> {
			for (JTable table : components(window, JTable.class)) {
				for (int row = 0; row < table.getRowCount(); row++) {
					for (int column = 0; column < table.getColumnCount(); column++) {
						if (table.isShowing() && String.valueOf(text(table, row, column)).contains(text)) {
							Rectangle cell = table.getCellRect(row, column, true);
							Component shown = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
							int y = 5;
							Object value = table.getValueAt(row, column);
							for (int entry = 0; shown instanceof JList && value instanceof List && entry < ((List<?>) value).size(); entry++) {
								if (String.valueOf(((List<?>) value).get(entry)).contains(text)) {
									y = ((JList<?>) shown).indexToLocation(entry).y + 5;
									break;
								}
							}
							table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
									button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK, cell.x + 5,
									cell.y + y, 1, button == MouseEvent.BUTTON3, button));
							return;
						}
					}
				}
			}
			throw new AssertionError(text + " not shown");
		});
	}

	@Test
	public void aNewOrderForACustomerAtItsAddressIsFoundByTheOrdersSearch() throws Exception {
		// Creates an order through the new order dialog. It picks a searched customer through the
		// button in the customer border, chooses the pickup service on the ticket tab, names the
		// order, adds a time window with '+' and saves. Found again, the order's row must show the
		// address saveCustomer stores: postcode, city, street and house number, in columns 1, 2, 4
		// and 5.
		saveOrder("Auftrag 7");
		saveCustomer("Kunde Sieben", "K7");
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.area.new.order"));
		Window order = shownDialog(resolve("messages.area.new.order"));
		clickBorder(order, resolve("messages.customer") + "*");
		Window customers = shownDialog(resolve("messages.customer"));
		press(customers, resolve("messages.search"));
		selectRow(customers, "K7");
		press(customers, "OK");
		closed(customers);
		showTab(order, resolve("gui.serviceticket.newTicket") + "*");
		// Service entries show a leading '- '; the first shown combo box on the ticket tab is
		// taken to be the service box.
		SwingUtilities.invokeAndWait(() -> select(order, 0, "- Abholung"));
		showTab(order, resolve("messages.default.information"));
		SwingUtilities.invokeAndWait(() -> editableFields(order).get(0).setText("Auftrag 77"));
		press(order, "+");
		// Waits for the option pane whose message is a TimeWindowAddingPane and accepts it with
		// YES_OPTION.
		JOptionPane today = PepperGisDesktopApplicationTest.optionPane(pane -> pane.getMessage() instanceof TimeWindowAddingPane);
		SwingUtilities.invokeAndWait(() -> today.setValue(JOptionPane.YES_OPTION));
		Thread.sleep(500);
		press(order, resolve("messages.default.save"));
		closed(order);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 77");
		assertEquals(dialogs().toString(), List.of("12345", "Musterstadt", "Hauptweg", "3"), row(orders, "Auftrag 77", 1, 2, 4, 5));
	}

	/**
	 * The texts the columns show in the row of the window's tables whose first column shows the
	 * text.
	 */
	static List<String> row(Container window, String text, int... columns) throws Exception {
		// For every table and every row whose first column equals the text, appends that row's
		// texts for the given columns in the given order. Several matching rows append one after
		// another, and no match gives an empty list.
		List<String> texts = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (JTable table : components(window, JTable.class)) {
				for (int row = 0; row < table.getRowCount(); row++) {
					if (text.equals(text(table, row, 0))) {
						for (int column : columns) {
							texts.add(text(table, row, column));
						}
					}
				}
			}
		});
		return texts;
	}

	@Test
	public void aCopiedOrderIsSavedUnderANewNameAtTheSameAddress() throws Exception {
		// Duplicates an order from the popup. Saving the copy under the same name brings the
		// name-exists error, which is answered with OK. Renamed and saved, the copy's row must
		// show the same address columns as the original, with the street in column 4.
		saveOrder("Auftrag 8", saveCustomer("Kunde Acht", "K8"));
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 8");
		popup(orders, "Auftrag 8", resolve("gui.stop.duplicate"));
		Window copy = shownDialog(resolve("messages.area.new.order"));
		press(copy, resolve("messages.default.save"));
		answer(resolve("messages.default.error.nameAlreadyExists"), JOptionPane.OK_OPTION);
		showTab(copy, resolve("messages.default.information"));
		SwingUtilities.invokeAndWait(() -> editableFields(copy).get(0).setText("Auftrag 8 Kopie"));
		press(copy, resolve("messages.default.save"));
		closed(copy);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 8 Kopie");
		assertEquals(row(orders, "Auftrag 8", 1, 2, 4, 5), row(orders, "Auftrag 8 Kopie", 1, 2, 4, 5));
		assertEquals(List.of("Hauptweg"), row(orders, "Auftrag 8 Kopie", 4));
	}

	@Test
	public void anOrderExportedToAFileIsWrittenWithItsAddress() throws Exception {
		// Exports an order through its popup into a file chosen in the Save dialog. The chosen
		// name ends in '.csv', but the file awaited ends in '_stops.csv' in the same folder, and
		// System.nanoTime makes the name unique per run. The file must hold one line: order name,
		// postcode, city, district, street and house number, each followed by a semicolon.
		saveOrder("Auftrag 9", saveCustomer("Kunde Neun", "K9"));
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 9");
		popup(orders, "Auftrag 9", resolve("messages.exporter.exportLocal"));
		JFileChooser chooser = components(shownDialog("Save"), JFileChooser.class).get(0);
		String name = "orders-" + System.nanoTime();
		File file = new File(System.getProperty("java.io.tmpdir"), name + "_stops.csv");
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(file.getParent(), name + ".csv"));
			chooser.approveSelection();
		});
		for (long end = System.currentTimeMillis() + 20000; !file.exists(); Thread.sleep(100)) {
			assertTrue("exported: " + dialogs(), System.currentTimeMillis() < end);
		}
		Thread.sleep(500);
		assertEquals(List.of("Auftrag 9;12345;Musterstadt;Mitte;Hauptweg;3;"), Files.readAllLines(file.toPath()));
	}

	@Test
	public void aRecurringStopMadeFromAnOrderIsListedByTheRecurringStopsMenu() throws Exception {
		// Makes a recurring stop from an order's popup and confirms it. The recurring stops
		// listing from the menu of the same name must then list the order; the listing is then
		// disposed directly.
		saveOrder("Auftrag 6", saveCustomer("Kunde Sechs", "K6"));
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 6");
		popup(orders, "Auftrag 6", resolve("messages.stop.createRecurringStopFrom"));
		Window made = shownDialog(resolve("messages.stop.recurringStops"));
		press(made, resolve("buttons.ok"));
		closed(made);
		clickMenu(orders, resolve("messages.stop.recurringStops"), resolve("messages.stop.recurringStops"));
		Window listing = shownDialog(resolve("messages.stop.recurringStops"));
		assertTrue(dialogs().toString(), listed(listing).contains("Auftrag 6"));
		SwingUtilities.invokeAndWait(listing::dispose);
	}

	@Test
	public void aTourOfThePlanIsPrintedAsItsPickupRouteAndTheMapAsAScreenshot() throws Exception {
		// Prints a tour's pickup route on one page, then a screenshot of the map. The route's PDF
		// is expected in the temporary directory under the tour name followed by '_.pdf'.
		// Screenshots are the new nonempty PDFs starting with 'peppergis_' that were not there
		// before. Both files must start with the PDF header.
		saveOrder("Auftrag 31", saveCustomer("Kunde Einunddreissig", "K31"));
		newTourFromFoundOrder("Auftrag 31", "Abholtour 31");
		AbstractPepperGisInternalFrame planning = onlyTourPlanning();
		File route = new File(System.getProperty("java.io.tmpdir"), "Abholtour 31_.pdf");
		// File.length reports 0 for a missing file, and the wait loop below relies on that, so an
		// older route file is deleted first.
		route.delete();
		clickCell(planning, "Abholtour 31", MouseEvent.BUTTON1);
		clickMenu(planning, resolve("gui.print.print"), resolve("gui.print.pickuprouteWithPoi"));
		JOptionPane options = PepperGisDesktopApplicationTest.optionPane(pane -> pane.getMessage() instanceof ManagerPrintOptionPane);
		SwingUtilities.invokeAndWait(() -> options.setValue(resolve("gui.print.message.onepage")));
		for (long end = System.currentTimeMillis() + 60000; route.length() == 0; Thread.sleep(200)) {
			assertTrue("printed: " + dialogs(), System.currentTimeMillis() < end);
		}
		// Decoding the first four bytes as ISO-8859-1 maps each byte to one character; a file
		// shorter than four bytes throws here.
		assertEquals("%PDF", new String(Files.readAllBytes(route.toPath()), 0, 4, "ISO-8859-1"));
		closeViewerMessage();
		showTab(planning, resolve("messages.default.map"));
		// Snapshot of the existing screenshot files. File.equals compares paths, so the contains
		// check below picks out only new files.
		File[] before = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("peppergis_") && n.endsWith(".pdf"));
		clickMenu(planning, resolve("gui.print.print"), resolve("gui.print.screenshot"));
		JOptionPane screenshot = PepperGisDesktopApplicationTest.optionPane(pane -> pane.getMessage() instanceof ManagerPrintOptionPane);
		SwingUtilities.invokeAndWait(() -> screenshot.setValue(resolve("buttons.ok")));
		List<File> printed = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 60000; printed.isEmpty(); Thread.sleep(200)) {
			assertTrue("printed: " + dialogs(), System.currentTimeMillis() < end);
			for (File file : new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("peppergis_") && n.endsWith(".pdf"))) {
				if (!List.of(before).contains(file) && file.length() > 0) {
					printed.add(file);
				}
			}
		}
		Thread.sleep(500);
		assertEquals("%PDF", new String(Files.readAllBytes(printed.get(0).toPath()), 0, 4, "ISO-8859-1"));
		closeViewerMessage();
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Closes the open tour planning windows (their selection is shared) and opens the tour
	 * planning.
	 */
	private static AbstractPepperGisInternalFrame onlyTourPlanning() throws Exception {
		// Collects tour planning frames from every desktop pane under the main window. It closes
		// each with a queued default close action and answers the column settings question with No
		// for up to 10 s. A frame still open after that does not fail the test, and a new planning
		// window is opened either way.
		List<JInternalFrame> open = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> components(application, JDesktopPane.class).forEach(desktop -> {
			for (JInternalFrame frame : desktop.getAllFrames()) {
				if (frame instanceof TourPlanningInternalFrame) {
					open.add(frame);
				}
			}
		}));
		for (JInternalFrame frame : open) {
			SwingUtilities.invokeLater(frame::doDefaultCloseAction);
			for (long end = System.currentTimeMillis() + 10000; !frame.isClosed() && System.currentTimeMillis() < end; Thread.sleep(100)) {
				for (Window window : Window.getWindows()) {
					for (JOptionPane pane : window.isShowing() ? components(window, JOptionPane.class) : List.<JOptionPane> of()) {
						if (resolve("messages.user.columnSettings.question.storeColumnSettings").equals(pane.getMessage())) {
							SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.NO_OPTION));
						}
					}
				}
			}
		}
		return openModuleWindow(application, PepperGisDesktopApplicationActions.TOUR_PLANNING_ACTION, null);
	}

	/**
	 * Closes the message that the client shows when it finds no program to show a PDF in, as under
	 * Xvfb, once it shows.
	 */
	private static void closeViewerMessage() throws Exception {
		// Waits up to 10 s for a dialog whose title starts with the viewer failure text and
		// disposes it. When none shows, it returns without failing, so a machine that can open
		// PDFs passes too.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().startsWith("Could not open pdf")) {
					SwingUtilities.invokeAndWait(window::dispose);
					return;
				}
			}
		}
	}

	@Test
	public void aTimeWindowAddedToAnOrdersDetailsInsteadOfItsOwnIsSaved() throws Exception {
		// The saved order's single time window starts tomorrow. The test removes it with '-', adds
		// one for today through the adding dialog's day button, and closes the window with saving.
		// Reopened, the order must have one time window, starting today.
		saveOrder("Auftrag 51");
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 51");
		showTab(orders, resolve("messages.default.details"));
		String tomorrow = FormUtil.dateToString(TimeUtil.add(new Date(), Calendar.DATE, 1), FormUtil.DATEFORMAT, "");
		String today = FormUtil.dateToString(new Date(), FormUtil.DATEFORMAT, "");
		assertTrue(timeWindows(orders).toString(), timeWindows(orders).size() == 1 && timeWindows(orders).get(0).startsWith(tomorrow));
		SwingUtilities.invokeAndWait(() -> timeWindowTable(orders).setRowSelectionInterval(0, 0));
		press(orders, "-");
		press(orders, "+");
		// The day buttons are named 'day' and show the day of the month; the one for today's date
		// gets a dispatched left click.
		String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		Window adding = dialog(window -> window instanceof TimeWindowAddingDialog);
		SwingUtilities.invokeAndWait(() -> components(adding, JButton.class).stream().filter(b -> "day".equals(b.getName()) && day.equals(b.getText()))
				.forEach(b -> b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1))));
		press(adding, resolve("messages.default.ok"));
		closed(adding);
		SwingUtilities.invokeLater(orders::doDefaultCloseAction);
		answer(resolve("messages.confirm.save"), JOptionPane.YES_OPTION);
		answer(resolve("messages.user.columnSettings.question.storeColumnSettings"), JOptionPane.NO_OPTION);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(again, resolve("messages.search"));
		selectRow(again, "Auftrag 51");
		showTab(again, resolve("messages.default.details"));
		List<String> kept = timeWindows(again);
		assertTrue(kept + " " + dialogs(), kept.size() == 1 && kept.get(0).startsWith(today));
	}

	/**
	 * Waits for a shown dialog that fits.
	 */
	static Window dialog(Predicate<Window> fits) throws InterruptedException {
		// Polls every 100 ms for up to 30 s for a showing dialog that fits. The predicate runs on
		// the test thread.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && fits.test(window)) {
					return window;
				}
			}
		}
		throw new AssertionError("no such dialog: " + dialogs());
	}

	/**
	 * The time window table of the order details.
	 */
	private static JTable timeWindowTable(Container orders) {
		// The time window table is the one with exactly two columns whose first column is named by
		// the resolved start text.
		return components(orders, JTable.class).stream()
				.filter(t -> t.getColumnCount() == 2 && resolve("messages.default.start").equals(t.getColumnName(0))).findFirst().get();
	}

	/**
	 * The starts of the time windows the order details list.
	 */
	private static List<String> timeWindows(Container orders) throws Exception {
		// First-column texts of the time window table, read on the event thread in row order.
		List<String> starts = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JTable table = timeWindowTable(orders);
			for (int row = 0; row < table.getRowCount(); row++) {
				starts.add(text(table, row, 0));
			}
		});
		return starts;
	}

	@Test
	public void takingOverThePlanningOfALayerWithDeliveryRoundsIsReportedDone() throws Exception {
		// Saves a delivered area, runs Edit > take over planning tours for its layer, and answers
		// the success message with OK. No other dialog may remain after half a second.
		saveDeliveredArea("Uebernahme", "U-1");
		AbstractPepperGisInternalFrame planning = onlyTourPlanning();
		clickMenu(planning, resolve("messages.default.edit"), resolve("messages.tour.action.overtakePlanningTours"));
		Window day = shownDialog(resolve("messages.default.question"));
		SwingUtilities.invokeAndWait(() -> select(day, 0, "Uebernahme"));
		press(day, resolve("messages.default.ok"));
		answer(resolve("messages.tour.action.overtakePlanningTours.successfull"), JOptionPane.OK_OPTION);
		Thread.sleep(500);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theTakeOverOfThePlanningOpensWithTheWeekdayOfTodayChosen() throws Exception {
		// The take-over dialog must open with exactly today's weekday selected in its WeekdayPane;
		// Cancel then closes it.
		saveDeliveredArea("Wochentag", "W-1");
		AbstractPepperGisInternalFrame planning = onlyTourPlanning();
		clickMenu(planning, resolve("messages.default.edit"), resolve("messages.tour.action.overtakePlanningTours"));
		Window day = shownDialog(resolve("messages.default.question"));
		SwingUtilities.invokeAndWait(() -> assertEquals(Set.of(WeekDay.getWeekDay(new Date())),
				((WeekdayPane) find(day, c -> c instanceof WeekdayPane)).getSelectedWeekDays()));
		press(day, resolve("messages.default.cancel"));
	}

	/**
	 * Corridor planning: a calculated tour of today gets its deliverer in the time line (double
	 * click on its "+", search, OK); an order sent to corridor planning from the orders window
	 * finds that tour in the tour search, keeps its place in the order of stops, and the result
	 * lists the tour with one stop more; taken, the tour holds the order when the planning opens
	 * again.
	 */
	@Test
	public void anOrderSentToCorridorPlanningJoinsTheCalculatedTourOfADelivererChosenInTheTimeLine() throws Exception {
		// The deliverer is saved as employed in a regular tour group from one month before today,
		// and its status starts when its group membership starts.
		save(() -> {
			DelivererModel deliverer = new DelivererModelImpl();
			deliverer.setFirstName("Karl");
			deliverer.setLastName("Korridor");
			deliverer.setDelivererNumber("K-42");
			deliverer.setFieldWorker(false);
			BranchModel branch = new BranchModelImpl();
			branch.setName("Korridor-Gruppe");
			branch.setBranchType(BranchType.REGULAR_TOUR_DELIVERER);
			DelivererBranchModel inBranch = new DelivererBranchModelImpl();
			inBranch.setBranch(branch);
			inBranch.setDeliverer(deliverer);
			inBranch.setStartTime(TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.MONTH, -1));
			DelivererStatusObjectModel status = new DelivererStatusObjectModelImpl();
			status.setDelivererWorkingStatus(DelivererWorkingStatus.EMPLOYED);
			status.setStartTime(inBranch.getStartTime());
			deliverer.addADelivererStatusObject(status);
			return deliverer;
		});
		saveOrder("Auftrag 42", saveCustomer("Kunde Zweiundvierzig", "K42"));
		newTourFromFoundOrder("Auftrag 42", "Tour 42");
		AbstractPepperGisInternalFrame planning = onlyTourPlanning();
		clickCell(planning, "Tour 42", MouseEvent.BUTTON1);
		clickCell(planning, "Tour 42", MouseEvent.BUTTON3);
		clickPopup(resolve("gui.route.update.allRoute"));
		press(dialogShowing(resolve("gui.route.question.tour")), "OK");
		press(shownDialog(resolve("gui.common.setting")), resolve("gui.route.optimise", ""));
		Thread.sleep(2000);
		showTab(planning, resolve("gui.tour.timeLine"));
		// The time line's day field is taken as the first showing formatted field that is not
		// editable. A double click on it opens the TimeDialog, which is confirmed with OK.
		JFormattedTextField day = components(planning, JFormattedTextField.class).stream()
				.filter(field -> field.isShowing() && !field.isEditable()).findFirst().get();
		SwingUtilities.invokeLater(() -> day.dispatchEvent(new MouseEvent(day, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
		Window time = dialog(window -> window instanceof TimeDialog);
		press(time, resolve("messages.default.ok"));
		closed(time);
		JTable timeLine = components(planning, JTable.class).stream().filter(JTable::isShowing).findFirst().get();
		// Column 1 of the tour's row is the deliverer cell, and a double click on it opens the
		// deliverer search.
		int tourRow = rowShowing(timeLine, 0, "Tour 42");
		SwingUtilities.invokeLater(() -> {
			Rectangle deliverer = timeLine.getCellRect(tourRow, 1, true);
			timeLine.dispatchEvent(new MouseEvent(timeLine, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					deliverer.x + 5, deliverer.y + 5, 2, false, MouseEvent.BUTTON1));
		});
		Window deliverers = shownDialog(resolve("gui.deliverer.search"));
		press(deliverers, resolve("messages.search"));
		// The returned texts are not used; the call waits up to 30 s until the search result table
		// has a first row.
		cells(deliverers, 0, 0);
		JTable found = components(deliverers, JTable.class).get(0);
		int delivererRow = rowShowing(found, 2, "Karl Korridor");
		SwingUtilities.invokeAndWait(() -> found.setRowSelectionInterval(delivererRow, delivererRow));
		press(deliverers, resolve("messages.default.ok"));
		closed(deliverers);
		// The second order lies at longitude 11.73, 0.1 degrees east of the default 11.63, on the
		// same latitude.
		saveOrder("Auftrag 43", saveCustomer("Kunde Dreiundvierzig", "K43", 11.73));
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 43");
		popup(orders, "Auftrag 43", resolve("messages.corridor.moveStopToCorridorPlanning"));
		Window tours = shownDialog(resolve("gui.tour.search"));
		SwingUtilities.invokeAndWait(() -> editableFields(tours).get(0).setText("Tour 42"));
		press(tours, resolve("messages.default.search"));
		// Column 1 of the tour search must show the chosen deliverer's number.
		assertEquals(List.of("K-42"), cells(tours, 0, 1));
		SwingUtilities.invokeAndWait(() -> components(tours, JTable.class).get(0).setRowSelectionInterval(0, 0));
		press(tours, resolve("messages.default.ok"));
		press(shownDialog(resolve("gui.route.corridorPlan") + " - " + resolve("gui.route.corridorPlan.sortStops")), resolve("messages.default.ok"));
		Window result = shownDialog(resolve("messages.default.result"));
		List<String> change = cells(result, 0, 0, 3, 6);
		// Columns 0, 3 and 6 of the result's first row: the tour name, a change that contains
		// '(+7', and '2(+1)'.
		assertEquals(List.of("Tour 42", "2(+1)"), List.of(change.get(0), change.get(2)));
		assertTrue(change.get(1), change.get(1).contains("(+7"));
		SwingUtilities.invokeAndWait(() -> {
			JTable changes = components(result, JTable.class).get(0);
			// Selects column 7 of the first row, then sets that cell to true.
			changes.changeSelection(0, 7, false, false);
			changes.setValueAt(true, 0, 7);
		});
		press(result, resolve("messages.default.ok"));
		closed(result);
		clickCell(onlyTourPlanning(), "Tour 42", MouseEvent.BUTTON1);
		Thread.sleep(500);
		// The tour is read after it is reselected in a fresh planning window, and both orders must
		// be among its stops.
		TourModel tour = TourPlanningMainPane.CONTEXT.getSelected().stream().map(w -> w.getTour()).filter(t -> "Tour 42".equals(t.getName())).findFirst().get();
		assertEquals(Set.of("Auftrag 42", "Auftrag 43"), TourModelUtil.getAllStops(tour, true).stream().map(StopModel::getName).collect(Collectors.toSet()));
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Postcodes: with a postcode area saved on the postcode layer the settings name, a tour at a
	 * parcel inside it shown on the map (Display > Selected tours), Display > Postcode draws the
	 * area over most of the map, and unticked it draws it no more.
	 */
	@Test
	public void thePostcodeAreaAroundATourIsDrawnOnTheMapWhilePostcodesAreShown() throws Exception {
		AreaLayerModel postcodes = save(() -> {
			AreaLayerModel layer = new AreaLayerModelImpl();
			layer.setDisplayname(ModelEnviroment.getProperties().getProperty("postcodeAreaLayer"));
			layer.setDiscriminator(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE);
			return layer;
		});
		save(() -> {
			AreaObjectModel area = new AreaObjectModelImpl();
			area.setAreaLayer(postcodes);
			area.setShortcut("12345");
			List<ImmutablePoint> corners = new ArrayList<>();
			// Five corners close the ring by repeating the first one. The square spans longitude
			// 11.6 to 11.66 and latitude 48.07 to 48.11, so the default customer point at 11.63,
			// 48.09 lies inside it.
			for (double[] corner : new double[][] { { 11.6, 48.07 }, { 11.66, 48.07 }, { 11.66, 48.11 }, { 11.6, 48.11 }, { 11.6, 48.07 } }) {
				corners.add(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(corner[0], corner[1])));
			}
			try {
				area.setGeom(ImmutableGeoObjectFactory.createImmutablePolygon(corners));
			} catch (IllegalPointCountException e) {
				// The checked IllegalPointCountException is rethrown unchecked so that it can
				// leave the lambda.
				throw new IllegalStateException(e);
			}
			return area;
		});
		saveOrder("Auftrag 71", saveCustomer("Kunde Einundsiebzig", "K71"));
		newTourFromFoundOrder("Auftrag 71", "Tour 71");
		AbstractPepperGisInternalFrame planning = onlyTourPlanning();
		clickCell(planning, "Tour 71", MouseEvent.BUTTON1);
		showTab(planning, resolve("messages.default.map"));
		clickMenu(planning, resolve("gui.common.display"), resolve("gui.tour.selectedTours"));
		Thread.sleep(1000);
		NavigatorPanel map = ((TourPlanningInternalFrame) planning).getCurrentNavigatorPanel();
		// The map painted before postcodes are shown is the reference for both comparisons below.
		BufferedImage without = painted(map);
		clickMenu(planning, resolve("gui.common.display"), resolve("address.postcode"));
		// Waits up to 10 s until at least half of the pixels differ from the reference. Clicking
		// the same item again must bring the picture back to within 1 % of it.
		for (long end = System.currentTimeMillis() + 10000; changed(without, painted(map)) < 0.5; Thread.sleep(200)) {
			assertTrue(changed(without, painted(map)) + " " + dialogs(), System.currentTimeMillis() < end);
		}
		clickMenu(planning, resolve("gui.common.display"), resolve("address.postcode"));
		Thread.sleep(500);
		assertEquals(0, changed(without, painted(map)), 0.01);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Parcels: with a parcel saved beside a tour shown on the map (Display > Selected tours),
	 * Display > Parcel > All parcels draws it.
	 */
	@Test
	public void theSavedParcelNearATourIsDrawnOnTheMapWhileAllParcelsAreShown() throws Exception {
		NavigatorPanel map = mapOfShownTour("Auftrag 72", "K72", "Tour 72");
		// The parcel is saved after the tour is shown, so it is placed relative to the map's
		// current centre.
		save(() -> parcelBeside(map));
		BufferedImage without = painted(map);
		SwingUtilities.invokeAndWait(() -> subMenuItem(map, resolve("gui.parcel.parcel"), resolve("messages.parcels.all")).doClick());
		// Any pixel that differs from the earlier picture ends the wait; after 10 s the test fails
		// and names the shown dialogs.
		for (long end = System.currentTimeMillis() + 10000; changed(without, painted(map)) == 0; Thread.sleep(200)) {
			assertTrue(dialogs().toString(), System.currentTimeMillis() < end);
		}
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Area-POI relation: with a relation saved at a parcel beside a tour shown on the map,
	 * Display > Area POI relation draws it.
	 */
	@Test
	public void aSavedAreaPoiRelationNearATourIsDrawnOnTheMapWhileShown() throws Exception {
		NavigatorPanel map = mapOfShownTour("Auftrag 73", "K73", "Tour 73");
		save(() -> {
			AreaPoiRelationModel relation = new AreaPoiRelationModelImpl();
			relation.setParcel(parcelBeside(map));
			relation.setValidFrom(TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.YEAR, -1));
			return relation;
		});
		BufferedImage without = painted(map);
		// The display menu belongs to the internal frame that holds the map, found as the map's
		// ancestor.
		clickMenu(SwingUtilities.getAncestorOfClass(JInternalFrame.class, map), resolve("gui.common.display"), resolve("gui.areaPoiRelation"));
		for (long end = System.currentTimeMillis() + 10000; changed(without, painted(map)) == 0; Thread.sleep(200)) {
			assertTrue(dialogs().toString(), System.currentTimeMillis() < end);
		}
		assertEquals(List.of(), dialogs());
	}

	/**
	 * A parcel 50 pixels left of the centre of the map.
	 */
	private static ParcelModel parcelBeside(NavigatorPanel map) {
		// The centre is in the map's own coordinate system. Moving x by 50 times the units per
		// pixel goes 50 pixels left, for example 100 map units at 2 units per pixel, and the
		// result is built into a WGS84 point. The parcel comes back unsaved, with house number 7.
		Coordinate centre = map.getCenterCoordinate();
		ParcelModel parcel = new ParcelModelImpl();
		parcel.setHouseNumber("7");
		parcel.setGeom(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(
				map.getCoordinateFactory().createCoordinate(centre.getX() - 50 * map.getUpp(), centre.getY()))));
		return parcel;
	}

	/**
	 * The map of a new tour planning with a new tour of a new order shown (Display > Selected tours).
	 */
	private static NavigatorPanel mapOfShownTour(String order, String customer, String tour) throws Exception {
		// The customer is named 'Kunde ' followed by its number. After the display change, a
		// second passes before the current navigator panel is taken.
		saveOrder(order, saveCustomer("Kunde " + customer, customer));
		newTourFromFoundOrder(order, tour);
		AbstractPepperGisInternalFrame planning = onlyTourPlanning();
		clickCell(planning, tour, MouseEvent.BUTTON1);
		showTab(planning, resolve("messages.default.map"));
		clickMenu(planning, resolve("gui.common.display"), resolve("gui.tour.selectedTours"));
		Thread.sleep(1000);
		return ((TourPlanningInternalFrame) planning).getCurrentNavigatorPanel();
	}

	/**
	 * The item of the sub menu under a menu of the window that shows the map.
	 */
	private static JMenuItem subMenuItem(Component map, String subMenu, String item) {
		// Searches the menus of the map's internal frame for a sub menu with the text and then for
		// its item; an AssertionError follows when none matches.
		for (JMenu menu : components(SwingUtilities.getAncestorOfClass(JInternalFrame.class, map), JMenu.class)) {
			for (Component sub : menu.getMenuComponents()) {
				if (sub instanceof JMenu && subMenu.equals(((JMenu) sub).getText())) {
					for (Component entry : ((JMenu) sub).getMenuComponents()) {
						if (item.equals(((JMenuItem) entry).getText())) {
							return (JMenuItem) entry;
						}
					}
				}
			}
		}
		throw new AssertionError(subMenu + " > " + item + " not found");
	}

	/**
	 * The first row of the table whose column shows the text.
	 */
	private static int rowShowing(JTable table, int column, String text) throws Exception {
		AtomicReference<Integer> found = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			// Runs from the last row upwards and overwrites on every match, so the topmost match
			// wins: matches in rows 4 and 1 are visited in that order and leave 1.
			for (int row = table.getRowCount() - 1; row >= 0; row--) {
				found.set(text.equals(text(table, row, column)) ? Integer.valueOf(row) : found.get());
			}
		});
		// A missing text fails here and names the text.
		assertTrue(text + " not shown", found.get() != null);
		return found.get();
	}

	/**
	 * The map as it paints itself now.
	 */
	private static BufferedImage painted(NavigatorPanel map) throws Exception {
		// Paints the map into an RGB image of its current size on the event thread. A map with
		// zero width or height makes the BufferedImage constructor throw.
		BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> map.paint(image.getGraphics()));
		return image;
	}

	/**
	 * The share of the pixels that differ between the two images.
	 */
	private static double changed(BufferedImage before, BufferedImage after) {
		// Compares pixel by pixel over the first image's size, so the second image must be at
		// least as large. For example, in a 200 by 100 image, 10000 differing pixels give 0.5.
		int differing = 0;
		for (int x = 0; x < before.getWidth(); x++) {
			for (int y = 0; y < before.getHeight(); y++) {
				differing += before.getRGB(x, y) == after.getRGB(x, y) ? 0 : 1;
			}
		}
		return differing / (double) (before.getWidth() * before.getHeight());
	}

	@Test
	public void theMultiTourCalculationOfOrdersInTwoFarApartGroupsFromTheirDepotListsAToursForEachGroupWithAllOrders() throws Exception {
		// Saves a depot POI of the distribution order type at a customer's parcel at longitude
		// 12.8, and four orders at 11.6, 11.61, 14.0 and 14.01, two pairs far apart. The orders go
		// to multi tour planning, and the depot is picked by number in the depot search. The tour
		// duration is set to three hours, the vehicle count to 2, and Calculate runs. The result
		// tree must list the depot, two tours and every order.
		ParcelModel depot = saveCustomer("Depot Kunde 61", "KD61", 12.8).getLocationAt(0).getParcel();
		save(() -> {
			PoiModel poi = new PoiModelImpl();
			poi.setPoiNumber("D-61");
			poi.setName("Depot 61");
			poi.setPoiType(PoiType.DISTRIBUTION_ORDER_LOCATION);
			poi.setParcel(depot);
			return poi;
		});
		double[] east = { 11.6, 11.61, 14.0, 14.01 };
		for (int k = 0; k < east.length; k++) {
			saveOrder("Auftrag G" + k, saveCustomer("Kunde Gruppe 6" + k, "KG6" + k, east[k]));
		}
		AbstractPepperGisInternalFrame planning = onlyTourPlanning();
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRows(orders, "Auftrag G0", "Auftrag G1", "Auftrag G2", "Auftrag G3");
		popup(orders, "Auftrag G0", resolve("messages.multiTour.moveStopsTo"));
		for (long end = System.currentTimeMillis() + 30000; listed(planning).stream().noneMatch(entry -> entry.startsWith("Auftrag G3 - ")); Thread.sleep(200)) {
			assertTrue(listed(planning) + " " + dialogs(), System.currentTimeMillis() < end);
		}
		press(planning, resolve("messages.default.noA"));
		Window depots = dialog(window -> !components(window, PoiSearchPane.class).isEmpty());
		SwingUtilities.invokeAndWait(() -> {
			editableFields(depots).get(0).setText("D-61");
			// postActionEvent fires the field's action listeners, as Enter would.
			editableFields(depots).get(0).postActionEvent();
		});
		cells(depots, 0, 0);
		SwingUtilities.invokeAndWait(() -> components(depots, JTable.class).get(0).setRowSelectionInterval(0, 0));
		press(depots, resolve("messages.default.ok"));
		closed(depots);
		SwingUtilities.invokeAndWait(() -> {
			// 3 × 3600000 ms is 10,800,000 ms, which is three hours. The second spinner is the
			// first number spinner whose maximum is 99, and it is set to 2.
			components(planning, HourMinuteSpinner.class).get(0).setValue(3 * 3600000L);
			components(planning, JSpinner.class).stream().filter(spinner -> spinner.getModel() instanceof SpinnerNumberModel
					&& Integer.valueOf(99).equals(((SpinnerNumberModel) spinner.getModel()).getMaximum())).findFirst().get().setValue(2);
		});
		press(planning, resolve("gui.tour.multiPlanning.calculate"));
		List<String> result = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 30000; result.isEmpty(); Thread.sleep(200)) {
			assertTrue(dialogs().toString(), System.currentTimeMillis() < end);
			// Only trees whose root's first child is a MultiTourNode count as the result.
			// getRowCount is read again each round, so rows revealed by expandRow are visited too,
			// and each row's renderer component is searched for labels.
			SwingUtilities.invokeAndWait(() -> components(planning, JTree.class).stream()
					.filter(tree -> ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildCount() > 0
							&& ((DefaultMutableTreeNode) tree.getModel().getRoot()).getFirstChild() instanceof MultiTourNode)
					.forEach(tree -> {
						for (int row = 0; row < tree.getRowCount(); row++) {
							tree.expandRow(row);
							Object node = tree.getPathForRow(row).getLastPathComponent();
							components(tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, true, false, row, false), JLabel.class)
									.forEach(label -> result.add(label.getText()));
						}
					}));
		}
		assertTrue(result.toString(), result.contains(resolve("messages.poi.delivererLocation") + ": D-61 - Depot 61"));
		// Tour labels start with the resolved tour word and a dash, and exactly two of them must
		// appear.
		assertEquals(result.toString(), 2, result.stream().filter(label -> String.valueOf(label).startsWith(resolve("gui.tour.tour") + "-")).count());
		for (int k = 0; k < east.length; k++) {
			String order = "Auftrag G" + k;
			assertTrue(result.toString(), result.stream().anyMatch(label -> String.valueOf(label).contains(order)));
		}
		assertEquals(List.of(), dialogs());
	}

	/**
	 * The multi tour window: orders of two far-apart groups sent from the orders window (which
	 * brings the tour planning forward) are dragged
	 * from its list onto its tour input, which gets the depot in its details, two vehicles and three
	 * hours; Calculate selected lists two tours holding all the orders.
	 */
	@Test
	public void theMultiTourWindowsCalculationOfOrdersInTwoFarApartGroupsListsAToursForEachGroupWithAllOrders() throws Exception {
		// Same depot and order layout as the test above, with its own depot and customer numbers.
		ParcelModel depot = saveCustomer("Depot Kunde 62", "KD62", 12.8).getLocationAt(0).getParcel();
		save(() -> {
			PoiModel poi = new PoiModelImpl();
			poi.setPoiNumber("D-62");
			poi.setName("Depot 62");
			poi.setPoiType(PoiType.DISTRIBUTION_ORDER_LOCATION);
			poi.setParcel(depot);
			return poi;
		});
		double[] east = { 11.6, 11.61, 14.0, 14.01 };
		for (int k = 0; k < east.length; k++) {
			saveOrder("Auftrag W" + k, saveCustomer("Kunde Gruppe 7" + k, "KG7" + k, east[k]));
		}
		onlyTourPlanning();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MUTLI_TOUR_ACTION, null);
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRows(orders, "Auftrag W0", "Auftrag W1", "Auftrag W2", "Auftrag W3");
		popup(orders, "Auftrag W0", resolve("messages.multiTour.moveStopsTo"));
		JTable list = components(window, JTable.class).get(0);
		for (long end = System.currentTimeMillis() + 30000; list.getRowCount() < 4; Thread.sleep(200)) {
			assertTrue(dialogs().toString(), System.currentTimeMillis() < end);
		}
		JTree input = components(window, JTree.class).stream().filter(tree -> !(tree.getModel() instanceof TourTreeResultModel)).findFirst().get();
		SwingUtilities.invokeAndWait(() -> {
			// The window is maximised and brought to the front with the four rows selected,
			// because the drag below works with positions on the screen.
			try {
				window.setMaximum(true);
			} catch (PropertyVetoException e) {
				throw new IllegalStateException(e);
			}
			window.toFront();
			list.setRowSelectionInterval(0, 3);
		});
		Rectangle row = list.getCellRect(0, 0, true), target = input.getRowBounds(0);
		AreaModuleWindowsTest.dragOnScreen(list, new Point(row.x + 10, (int) row.getCenterY()), input, new Point(target.x + 20, (int) target.getCenterY()));
		List<Long> sent = new ArrayList<>();
		// The id list is rebuilt each round from the first tour node's children until it holds
		// four stop ids or 10 s pass.
		for (long end = System.currentTimeMillis() + 10000; sent.size() < 4; Thread.sleep(200)) {
			assertTrue(sent + " " + dialogs(), System.currentTimeMillis() < end);
			sent.clear();
			SwingUtilities.invokeAndWait(() -> {
				Object tour = input.getModel().getChild(input.getModel().getRoot(), 0);
				for (int k = 0; k < input.getModel().getChildCount(tour); k++) {
					sent.add(((StopModel) input.getModel().getChild(tour, k)).getId());
				}
			});
		}
		// The renderer component of the tour node holds its settings: three hours and two
		// vehicles. Its Details button is clicked through a queued doClick, so the dialog it opens
		// cannot block the event-thread call.
		Component settings = input.getCellRenderer().getTreeCellRendererComponent(input, input.getModel().getChild(input.getModel().getRoot(), 0),
				false, true, false, 0, false);
		SwingUtilities.invokeAndWait(() -> {
			components(settings, HourMinuteSpinner.class).get(0).setValue(3 * 3600000L);
			components(settings, JSpinner.class).stream().filter(spinner -> spinner.getModel() instanceof SpinnerNumberModel
					&& Integer.valueOf(99).equals(((SpinnerNumberModel) spinner.getModel()).getMaximum())).findFirst().get().setValue(2);
			SwingUtilities.invokeLater(components(settings, JButton.class).stream()
					.filter(button -> (resolve("messages.default.details") + " *").equals(button.getText())).findFirst().get()::doClick);
		});
		// The details dialog is recognised by its required depot id label, and its first editable
		// field takes the depot number.
		Window details = dialog(shown -> components(shown, JLabel.class).stream().anyMatch(label -> (resolve("messages.depot.id") + " *").equals(label.getText())));
		SwingUtilities.invokeAndWait(() -> editableFields(details).get(0).setText("D-62"));
		press(details, resolve("messages.default.ok"));
		SwingUtilities.invokeAndWait(() -> input.setSelectionRow(0));
		press(window, resolve("messages.tour.calculateSelected"));
		List<Object> result = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 30000; result.isEmpty(); Thread.sleep(200)) {
			assertTrue(dialogs().toString(), System.currentTimeMillis() < end);
			SwingUtilities.invokeAndWait(() -> components(window, JTree.class).stream().filter(tree -> tree.getModel() instanceof TourTreeResultModel)
					.forEach(tree -> {
						for (int k = 0; k < tree.getRowCount(); k++) {
							tree.expandRow(k);
							result.add(tree.getPathForRow(k).getLastPathComponent());
						}
					}));
		}
		// There must be exactly two tour nodes, and every stop's display string must include the
		// street with a space on each side. The ids of STOP-type entries, with duplicates
		// collapsed, must equal the ids sent in by the drag.
		assertEquals(result.toString(), 2, result.stream().filter(LogisticTourDto.class::isInstance).count());
		assertTrue(result.toString(), result.stream().filter(LogisticStopDto.class::isInstance)
				.allMatch(stop -> components(window, MultiTourPlanningMainPane.class).get(0).getDisplayString((LogisticStopDto<?>) stop).contains(" Hauptweg ")));
		assertEquals(Set.copyOf(sent), result.stream().filter(LogisticStopDto.class::isInstance).map(stop -> ((LogisticStopDto<?>) stop).getId())
				.filter(id -> ((PointEntityId) id).getPointEnityType() == PointEntityId.PointEnityType.STOP).map(id -> ((PointEntityId) id).getId())
				.collect(Collectors.toSet()));
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theGpsTrackingIsScheduledWhenItsScheduleIsNotSet() throws Exception {
		// Copies every property, defaults included since stringPropertyNames lists them, leaves
		// out the tracking schedule, and installs the copy. The finally block restores the
		// original object.
		Properties shipped = ModelEnviroment.getProperties();
		Properties unset = new Properties();
		shipped.stringPropertyNames().forEach(key -> unset.setProperty(key, shipped.getProperty(key)));
		unset.remove("geo.tracking.cron");
		ModelEnviroment.setProperties(unset);
		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
		try {
			// the job of a window opened before
			scheduler.deleteJobs(trackingJobs(scheduler));
			onlyTourPlanning();
			// Opening a planning window must schedule exactly one job named GEO_TRACKING, in any
			// group.
			assertEquals(1, trackingJobs(scheduler).size());
		} finally {
			ModelEnviroment.setProperties(shipped);
		}
	}

	/**
	 * Keys of all jobs named GEO_TRACKING across every group of the scheduler.
	 */
	private static List<JobKey> trackingJobs(Scheduler scheduler) throws Exception {
		return scheduler.getJobKeys(GroupMatcher.anyJobGroup()).stream()
				.filter(key -> TourPlanningJobManager.GEO_TRACKING.equals(key.getName())).collect(Collectors.toList());
	}

	@Test
	public void theGpsTrackingOfATourSelectedInThePlanIsListedBesideTheMap() throws Exception {
		// Saves two GPS points for the selected tour, 60 and 40 minutes ago, at latitudes 48.09
		// and 48.11, since minutes / 1000.0 adds 0.02 for 20. Once tracking is shown through its
		// settings, the legend beside the map must hold one tour node for the tour with three
		// children, and the show item of the tracking menu must be ticked.
		saveOrder("Auftrag 81", saveCustomer("Kunde Einundachtzig", "K81"));
		newTourFromFoundOrder("Auftrag 81", "Tour 81");
		AbstractPepperGisInternalFrame planning = onlyTourPlanning();
		clickCell(planning, "Tour 81", MouseEvent.BUTTON1);
		Thread.sleep(500);
		TourModel tour = TourPlanningMainPane.CONTEXT.getSelected().stream().map(w -> w.getTour()).filter(t -> "Tour 81".equals(t.getName())).findFirst().get();
		for (int minutes : new int[] { 0, 20 }) {
			save(() -> {
				GeoTrackingModel tracking = new GeoTrackingModelImpl();
				tracking.setTour(tour);
				tracking.setType(GeoTrackingType.GPS);
				tracking.setTime(TimeUtil.add(new Date(), Calendar.MINUTE, minutes - 60));
				tracking.setGeoLocation(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(11.63, 48.09 + minutes / 1000.0)));
				return tracking;
			});
		}
		clickCell(planning, "Tour 81", MouseEvent.BUTTON1);
		showTab(planning, resolve("messages.default.map"));
		clickMenu(planning, resolve("messages.tour.geotracking"), resolve("gui.common.settings") + " " + resolve("messages.tour.geotracking"));
		press(shownDialog(resolve("gui.common.settings") + " " + resolve("messages.tour.geotracking")), resolve("buttons.show"));
		Thread.sleep(1000);
		JTree legend = (JTree) components(planning, TourPlanningTrackLegendPane.class).get(0).getViewport().getView();
		DefaultMutableTreeNode tracked = (DefaultMutableTreeNode) legend.getModel().getRoot();
		assertEquals(dialogs().toString(), 1, tracked.getChildCount());
		assertEquals("Tour 81", ((TourNode) tracked.getChildAt(0)).getTourModel().getName());
		assertEquals(3, tracked.getChildAt(0).getChildCount());
		assertTrue(menuItem(planning, resolve("messages.tour.geotracking"), resolve("messages.tour.geotracking.show")).isSelected());
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theFirstGpsTrackingOfATourShownWithoutAnyIsListedOnTheNextRefresh() throws Exception {
		// Shows tracking for a tour that has no GPS point yet, then saves one from half an hour
		// ago and refreshes the tracking bucket directly. The legend must then hold the tour.
		saveOrder("Auftrag 82", saveCustomer("Kunde Zweiundachtzig", "K82"));
		newTourFromFoundOrder("Auftrag 82", "Tour 82");
		AbstractPepperGisInternalFrame planning = onlyTourPlanning();
		clickCell(planning, "Tour 82", MouseEvent.BUTTON1);
		Thread.sleep(500);
		TourModel tour = TourPlanningMainPane.CONTEXT.getSelected().stream().map(w -> w.getTour()).filter(t -> "Tour 82".equals(t.getName())).findFirst().get();
		showTab(planning, resolve("messages.default.map"));
		clickMenu(planning, resolve("messages.tour.geotracking"), resolve("gui.common.settings") + " " + resolve("messages.tour.geotracking"));
		press(shownDialog(resolve("gui.common.settings") + " " + resolve("messages.tour.geotracking")), resolve("buttons.show"));
		Thread.sleep(1000);
		save(() -> {
			GeoTrackingModel tracking = new GeoTrackingModelImpl();
			tracking.setTour(tour);
			tracking.setType(GeoTrackingType.GPS);
			tracking.setTime(TimeUtil.add(new Date(), Calendar.MINUTE, -30));
			tracking.setGeoLocation(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(11.63, 48.09)));
			return tracking;
		});
		// what the scheduled geo tracking job does
		SwingUtilities.invokeAndWait(() -> components(planning, TourPlanningMainPane.class).get(0).getTrackingBucket().refresh());
		JTree legend = (JTree) components(planning, TourPlanningTrackLegendPane.class).get(0).getViewport().getView();
		DefaultMutableTreeNode tracked = (DefaultMutableTreeNode) legend.getModel().getRoot();
		assertEquals(dialogs().toString(), 1, tracked.getChildCount());
		assertEquals("Tour 82", ((TourNode) tracked.getChildAt(0)).getTourModel().getName());
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void aCalculatedTourIsListedInTheTimeLineOfItsDayOnceTheDayIsChosen() throws Exception {
		// After a tour is optimised, repeatedly picks the day in the time line's TimeDialog and
		// reads the first columns of the showing tables, every 500 ms for up to 30 s, until the
		// tour is listed. The loop itself never fails; the assertion after it does.
		saveOrder("Auftrag 91", saveCustomer("Kunde Einundneunzig", "K91"));
		newTourFromFoundOrder("Auftrag 91", "Tour 91");
		AbstractPepperGisInternalFrame planning = onlyTourPlanning();
		clickCell(planning, "Tour 91", MouseEvent.BUTTON1);
		clickCell(planning, "Tour 91", MouseEvent.BUTTON3);
		clickPopup(resolve("gui.route.update.allRoute"));
		press(dialogShowing(resolve("gui.route.question.tour")), "OK");
		press(shownDialog(resolve("gui.common.setting")), resolve("gui.route.optimise", ""));
		Thread.sleep(2000);
		showTab(planning, resolve("gui.tour.timeLine"));
		JFormattedTextField day = components(planning, JFormattedTextField.class).stream()
				.filter(field -> field.isShowing() && !field.isEditable()).findFirst().get();
		List<String> listed = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 30000; !listed.contains("Tour 91") && System.currentTimeMillis() < end; Thread.sleep(500)) {
			SwingUtilities.invokeLater(() -> day.dispatchEvent(new MouseEvent(day, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
			Window time = dialog(window -> window instanceof TimeDialog);
			press(time, resolve("messages.default.ok"));
			closed(time);
			listed.clear();
			SwingUtilities.invokeAndWait(() -> components(planning, JTable.class).stream().filter(JTable::isShowing).forEach(table -> {
				for (int row = 0; row < table.getRowCount(); row++) {
					listed.add(text(table, row, 0));
				}
			}));
		}
		assertTrue(listed + " " + dialogs(), listed.contains("Tour 91"));
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void aServiceValueTypedInAnOrdersDetailsIsSaved() throws Exception {
		// Saves a service numbered 7 with one editable, modifiable string value descriptor, then
		// an order of that service without a customer.
		ServiceModel service = save(() -> {
			ServiceModel model = new ServiceModelImpl();
			model.setName("Zaehlung");
			model.setServiceNumber("7");
			ServiceValueDescriptorModel packages = new ServiceValueDescriptorModelImpl();
			packages.setName("Pakete");
			packages.setKey("pakete");
			packages.setServiceValueType(AttributeValueType.STRING);
			packages.setEditable(true);
			packages.setModifiable(true);
			packages.setService(model);
			return model;
		});
		save(() -> {
			StopModel stop = new StopModelImpl();
			stop.setName("Auftrag 101");
			stop.setService(service);
			TimeWindowModel window = new TimeWindowModelImpl();
			window.setStartTime(TimeUtil.add(new Date(), Calendar.DATE, 1));
			window.setEndTime(TimeUtil.add(new Date(), Calendar.DATE, 2));
			stop.addTimeWindow(window);
			return stop;
		});
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 101");
		showTab(orders, resolve("messages.default.details"));
		// Tabs are opened from the outside in: details, then the service as number, dash and name,
		// then the service's own tab.
		showTab(orders, "7 - Zaehlung");
		showTab(orders, "Zaehlung");
		SwingUtilities.invokeAndWait(() -> {
			JTextField packages = editableFields(components(orders, StopServiceValuePane.class).get(0)).get(0);
			packages.setText("3");
			// postActionEvent fires the field's action listeners, as Enter would.
			packages.postActionEvent();
		});
		Thread.sleep(500);
		SwingUtilities.invokeLater(orders::doDefaultCloseAction);
		answer(resolve("messages.confirm.save"), JOptionPane.YES_OPTION);
		answer(resolve("messages.user.columnSettings.question.storeColumnSettings"), JOptionPane.NO_OPTION);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(again, resolve("messages.search"));
		selectRow(again, "Auftrag 101");
		showTab(again, resolve("messages.default.details"));
		showTab(again, "7 - Zaehlung");
		showTab(again, "Zaehlung");
		List<String> shown = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> editableFields(components(again, StopServiceValuePane.class).get(0)).forEach(f -> shown.add(f.getText())));
		assertEquals(dialogs().toString(), List.of("3"), shown);
	}

	@Test
	public void theCoordinatesOfALocationCapturedAtAnOrderAreTakenForItsPlaceFromItsDetails() throws Exception {
		// The captured location has the customer's address but a point 0.01 degrees east and north
		// of the parcel's 11.63, 48.09.
		CustomerModel customer = saveCustomer("Kunde Hundertelf", "K111");
		save(() -> {
			StopModel stop = new StopModelImpl();
			stop.setName("Auftrag 111");
			ServiceModel service = new ServiceModelImpl();
			service.setName("Abholung");
			stop.setService(service);
			stop.setCustomer(customer);
			stop.setParcel(customer.getLocationAt(0).getParcel());
			TimeWindowModel window = new TimeWindowModelImpl();
			window.setStartTime(TimeUtil.add(new Date(), Calendar.DATE, 1));
			window.setEndTime(TimeUtil.add(new Date(), Calendar.DATE, 2));
			stop.addTimeWindow(window);
			LocationCapturingModel captured = new LocationCapturingModelImpl();
			captured.setPostcode("12345");
			captured.setCity("Musterstadt");
			captured.setStreet("Hauptweg");
			captured.setHousenumber("3");
			captured.setGeoLocation(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(11.64, 48.1)));
			captured.setMobileTime(new Date());
			captured.setStop(stop);
			return stop;
		});
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 111");
		showTab(orders, resolve("messages.default.details"));
		showTab(orders, resolve("messages.locationCapturing"));
		// Selects the first captured location in the capturing pane's table before Take.
		SwingUtilities.invokeAndWait(() -> components(components(orders, StopLocationCapturingPane.class).get(0), JTable.class).get(0).setRowSelectionInterval(0, 0));
		press(orders, resolve("messages.default.take"));
		Window take = shownDialog(resolve("messages.default.take"));
		press(take, resolve("messages.locationCapturing.useCoords"));
		press(take, resolve("messages.default.ok"));
		closed(take);
		SwingUtilities.invokeLater(orders::doDefaultCloseAction);
		answer(resolve("messages.confirm.save"), JOptionPane.YES_OPTION);
		answer(resolve("messages.user.columnSettings.question.storeColumnSettings"), JOptionPane.NO_OPTION);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(again, resolve("messages.search"));
		selectRow(again, "Auftrag 111");
		Thread.sleep(500);
		// The reopened order's parcel must sit at the captured point, 11.64 and 48.1, within
		// 0.0001 degrees.
		StopModel taken = components(again, Market2StopSearchPane.class).get(0).getSelectedStop();
		Coordinate place = Wgs84Factory.INSTANCE.createCoordinate(taken.getParcel().getGeom().getCoordinate());
		assertEquals(dialogs().toString(), 11.64, place.getX(), 0.0001);
		assertEquals(48.1, place.getY(), 0.0001);
	}

	@Test
	public void theDayViewOfThePlanOpensTheStaffTabInsteadOfTheTourTab() throws Exception {
		// In the plan's filters the tour tab starts enabled and the staff tab disabled. Clicking
		// the showing week icon label must swap both and select the staff tab, and filtering
		// afterwards must raise no dialog.
		AbstractPepperGisInternalFrame planning = onlyTourPlanning();
		JTabbedPane filters = components(planning, JTabbedPane.class).stream().filter(t -> t.indexOfTab(resolve("gui.resource.staff")) >= 0).findFirst().get();
		assertTrue(filters.isEnabledAt(filters.indexOfTab(resolve("gui.tour.tour"))) && !filters.isEnabledAt(filters.indexOfTab(resolve("gui.resource.staff"))));
		SwingUtilities.invokeAndWait(() -> {
			JLabel view = components(planning, JLabel.class).stream().filter(l -> l.isShowing() && l.getIcon() == AbstractDimensionChangableTable.Dimension.WEEK.getIcon()).findFirst().get();
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		Thread.sleep(1000);
		assertEquals(resolve("gui.resource.staff"), filters.getTitleAt(filters.getSelectedIndex()));
		assertTrue(!filters.isEnabledAt(filters.indexOfTab(resolve("gui.tour.tour"))) && filters.isEnabledAt(filters.indexOfTab(resolve("gui.resource.staff"))));
		press(planning, resolve("messages.filter"));
		Thread.sleep(1000);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theEditButtonOfAnOrdersDetailsFollowsTheParcelOfTheSelectedOrder() throws Exception {
		// The second order has no customer and so no parcel. With it selected, the details' Edit
		// button must be disabled, and selecting the first order again must enable it.
		saveOrder("Auftrag 121", saveCustomer("Kunde Hunderteinundzwanzig", "K121"));
		saveOrder("Auftrag 122");
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRow(orders, "Auftrag 121");
		selectRow(orders, "Auftrag 122");
		// An empty invokeAndWait returns only after events queued before it have run, so the
		// button's state is read after the selection's follow-up events.
		SwingUtilities.invokeAndWait(() -> { });
		AbstractButton edit = components(components(orders, StopPane.class).get(0), AbstractButton.class).stream()
				.filter(b -> resolve("messages.default.edit").equals(b.getText())).findFirst().get();
		assertTrue("no parcel, no edit", !edit.isEnabled());
		selectRow(orders, "Auftrag 121");
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(dialogs().toString(), edit.isEnabled());
	}

	@Test
	public void aServiceNumberTypedInTheTourSearchIsSearchedFor() throws Exception {
		// Opens the tour search directly with a module context that allows every module; the
		// callback collects into sent what the search hands out.
		List<TourSearchDto> sent = new ArrayList<>();
		SwingUtilities.invokeLater(() -> TourSearchDialog.createAndShow(null, List.of(), new ModelEnviroment(application, PeppergisModuleContext.ALL_ALLOWED),
				application, ListSelectionModel.SINGLE_SELECTION, sent::add));
		Window tours = shownDialog(resolve("gui.tour.search"));
		// The fourth field, after tour, deliverer number and deliverer name: services / order number.
		SwingUtilities.invokeAndWait(() -> editableFields(tours).get(3).setText("7"));
		press(tours, resolve("messages.default.search"));
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(dialogs().toString(), "7", sent.get(0).getServiceNumber().getSearchText());
	}

	/**
	 * Saves a customer with one location, a parcel at Hauptweg 3, 12345 Musterstadt, with its point.
	 */
	static CustomerModel saveCustomer(String companyName, String number) throws Exception {
		// Uses longitude 11.63, which the postcode test's square and the location capturing test
		// rely on.
		return saveCustomer(companyName, number, 11.63);
	}

	/**
	 * Saves a customer at an address on the latitude 48.09 at the given longitude.
	 */
	static CustomerModel saveCustomer(String companyName, String number, double longitude) throws Exception {
		// Each call builds a fresh chain of city, district, postcode relation, street and parcel
		// with the same names, plus one location for the customer. Only the parcel's longitude
		// varies between calls.
		return save(() -> {
			CityModel city = new CityModelImpl();
			city.setName("Musterstadt");
			DistrictModel district = new DistrictModelImpl();
			district.setName("Mitte");
			district.setCity(city);
			PostcodeModel postcode = new PostcodeModelImpl();
			postcode.setName("12345");
			PostcodeDistrictRelationModel relation = new PostcodeDistrictRelationModelImpl();
			relation.setPostcode(postcode);
			relation.setDistrict(district);
			StreetModel street = new StreetModelImpl();
			street.setName("Hauptweg");
			street.setPostcodeDistrictRelation(relation);
			ParcelModel parcel = new ParcelModelImpl();
			parcel.setStreet(street);
			parcel.setHouseNumber("3");
			parcel.setGeom(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(longitude, 48.09)));
			CustomerLocationRelationModel location = new CustomerLocationRelationModelImpl();
			location.setParcel(parcel);
			CustomerModel customer = new CustomerModelImpl();
			customer.setCompanyName(companyName);
			customer.setCustomerNumber(number);
			customer.addLocation(location);
			return customer;
		});
	}

	/**
	 * Clicks the button a component shows in its border, as the user clicks it there.
	 */
	static void clickBorder(Container window, String text) throws Exception {
		// Scans showing components that have a ComponentBorder and reads the border's private
		// 'label' field by reflection. On a text match, a left click at (5, 5) is queued on the
		// component. Reflection failures become an IllegalStateException, and no match gives an
		// AssertionError.
		SwingUtilities.invokeAndWait(() -> {
			for (JComponent component : components(window, JComponent.class)) {
				if (component.isShowing() && component.getBorder() instanceof ComponentBorder) {
					try {
						Field label = ComponentBorder.class.getDeclaredField("label");
						label.setAccessible(true);
						if (text.equals(((AbstractButton) label.get(component.getBorder())).getText())) {
							MouseEvent click = new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false,
									MouseEvent.BUTTON1);
							SwingUtilities.invokeLater(() -> component.dispatchEvent(click));
							return;
						}
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			throw new AssertionError(text + " not shown");
		});
	}

	/**
	 * Saves an order: a stop with a service and a time window tomorrow.
	 */
	private static void saveOrder(String name) throws Exception {
		// A null customer leaves the stop without customer and parcel.
		saveOrder(name, null);
	}

	/**
	 * Saves an order as above, for the customer at its address when one is given.
	 */
	static void saveOrder(String name, CustomerModel customer) throws Exception {
		// Each call saves another pickup service with the same name, then the stop. Its time
		// window runs from now plus one day to now plus two days, each computed from a separate
		// new Date.
		ServiceModel service = save(() -> {
			ServiceModel model = new ServiceModelImpl();
			model.setName("Abholung");
			return model;
		});
		save(() -> {
			StopModel stop = new StopModelImpl();
			stop.setName(name);
			stop.setService(service);
			stop.setCustomer(customer);
			stop.setParcel(customer == null ? null : customer.getLocationAt(0).getParcel());
			TimeWindowModel window = new TimeWindowModelImpl();
			window.setStartTime(TimeUtil.add(new Date(), Calendar.DATE, 1));
			window.setEndTime(TimeUtil.add(new Date(), Calendar.DATE, 2));
			stop.addTimeWindow(window);
			return stop;
		});
	}

	/**
	 * Right-clicks the row of the window's tables whose first column shows the text and clicks the
	 * item of the popup menu that shows; what it opens may be modal.
	 */
	static void popup(Container window, String row, String item) throws Exception {
		// Every row in every table whose first column equals the text gets a right-button click,
		// handed straight to each mouse listener inside invokeAndWait. A popup that a listener
		// shows right away is therefore up before clickPopup searches.
		SwingUtilities.invokeAndWait(() -> {
			for (JTable table : components(window, JTable.class)) {
				for (int index = 0; index < table.getRowCount(); index++) {
					if (row.equals(text(table, index, 0))) {
						Rectangle cell = table.getCellRect(index, 0, true);
						MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
								InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON3);
						for (MouseListener listener : table.getMouseListeners()) {
							listener.mouseClicked(click);
						}
					}
				}
			}
		});
		clickPopup(item);
	}

	/**
	 * Clicks the item of the popup menu that shows; what it opens may be modal.
	 */
	static void clickPopup(String item) throws Exception {
		// Searches the popup menus in every window, so it finds a popup drawn inside a window as
		// well as one in a window of its own. Only a showing menu's items count, and the click is
		// queued.
		SwingUtilities.invokeAndWait(() -> {
			for (Window shown : Window.getWindows()) {
				for (JPopupMenu menu : components(shown, JPopupMenu.class)) {
					for (Component entry : menu.isShowing() ? menu.getComponents() : new Component[0]) {
						if (entry instanceof JMenuItem && item.equals(((JMenuItem) entry).getText())) {
							SwingUtilities.invokeLater(((JMenuItem) entry)::doClick);
							return;
						}
					}
				}
			}
			throw new AssertionError(item + " not offered");
		});
	}

	/**
	 * Resolves the message key with the given arguments through the client's message resolver; the
	 * tests build every text they look for this way unless it is written literally.
	 */
	private static String resolve(String key, Serializable... arguments) {
		return ModelEnviroment.getMessageResolver().resolveMessage(key, arguments);
	}

	/**
	 * Finds the saved order in the orders window and makes a new tour of that name from it with
	 * its popup menu.
	 */
	static void newTourFromFoundOrder(String order, String tour) throws Exception {
		// Delegates with the arguments in the other method's order, tour first.
		newTourFromFoundOrders(tour, order);
	}

	/**
	 * Finds the saved orders in the orders window and makes a new tour of that name from them.
	 */
	static void newTourFromFoundOrders(String tour, String... order) throws Exception {
		// Opens an orders window on each call, searches, selects every given order, and makes the
		// tour from the first order's popup. It returns once the name and YES are set, without
		// waiting for the tour to exist; callers wait or poll afterwards.
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_STOP_ACTION, null);
		press(orders, resolve("messages.search"));
		selectRows(orders, order);
		popup(orders, order[0], resolve("messages.default.createNewTour"));
		JOptionPane creation = components(shownDialog(resolve("messages.default.createNewTour")), JOptionPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			editableFields(creation).get(0).setText(tour);
			creation.setValue(JOptionPane.YES_OPTION);
		});
	}

	/**
	 * Clicks the menu item under the menu of the window's menu bar, as a user does; what it opens
	 * may be modal.
	 */
	static void clickMenu(Container window, String menu, String item) throws Exception {
		// Takes the first menu with the text that holds the item and queues the item's doClick, so
		// a modal dialog it opens cannot block. doClick on a disabled item fires nothing, so such
		// items need menuItem and their action instead.
		SwingUtilities.invokeAndWait(() -> {
			for (JMenu candidate : components(window, JMenu.class)) {
				if (menu.equals(candidate.getText())) {
					for (Component entry : candidate.getMenuComponents()) {
						if (entry instanceof JMenuItem && item.equals(((JMenuItem) entry).getText())) {
							SwingUtilities.invokeLater(((JMenuItem) entry)::doClick);
							return;
						}
					}
				}
			}
			throw new AssertionError(menu + " > " + item + " not found");
		});
	}

	/**
	 * Waits for a shown dialog whose title starts with the text.
	 */
	static Window shownDialog(String title) throws InterruptedException {
		// Polls every 100 ms for up to 30 s. The title only has to start with the text, so
		// areaDelivererTitle's fixed start, or a title with parts appended, still matches.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().startsWith(title)) {
					return window;
				}
			}
		}
		throw new AssertionError("no dialog " + title + " shown: " + dialogs());
	}

	/**
	 * Waits up to 30 s, checking every 100 ms, until the dialog no longer shows; a timeout fails
	 * and names the shown dialogs.
	 */
	static void closed(Window dialog) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; dialog.isShowing(); Thread.sleep(100)) {
			assertTrue("dialog closed: " + dialogs(), System.currentTimeMillis() < end);
		}
	}

	/**
	 * Presses the shown button with the text; what it opens may be modal.
	 */
	static void press(Container container, String text) throws Exception {
		// Takes the first showing button of any kind, check boxes and menu items included, whose
		// text equals the text, and queues its doClick. It returns before the click runs.
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractButton button : components(container, AbstractButton.class)) {
				if (button.isShowing() && text.equals(button.getText())) {
					SwingUtilities.invokeLater(button::doClick);
					return;
				}
			}
			throw new AssertionError(text + " not found");
		});
	}

	/**
	 * Chooses the entry that shows the text in the index-th shown combo box.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void select(Container container, int index, String text) {
		// The index counts only showing combo boxes. Each item is rendered into a throwaway JList
		// and its label text compared, so the renderer must return a JLabel. setSelectedIndex
		// fires the box's listeners at once, so callers run this on the event thread.
		List<JComboBox> boxes = components(container, JComboBox.class);
		boxes.removeIf(box -> !box.isShowing());
		JComboBox<?> box = boxes.get(index);
		for (int i = 0; i < box.getItemCount(); i++) {
			Component shown = ((ListCellRenderer) box.getRenderer()).getListCellRendererComponent(new JList<>(), box.getItemAt(i), i, false, false);
			if (text.equals(((JLabel) shown).getText())) {
				box.setSelectedIndex(i);
				return;
			}
		}
		throw new AssertionError(text + " not offered");
	}

	/**
	 * The texts the columns of the row show in the window's table, once it has the row.
	 */
	static List<String> cells(Container window, int row, int... columns) throws Exception {
		List<String> texts = new ArrayList<>();
		// Polls every 200 ms for up to 30 s until a table has more than row rows, then reads the
		// columns from the first such table only. When none does in time, an empty list comes back
		// without failing, and the caller's comparison fails instead.
		for (long end = System.currentTimeMillis() + 30000; texts.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(200)) {
			SwingUtilities.invokeAndWait(() -> {
				for (JTable table : components(window, JTable.class)) {
					if (table.getRowCount() > row) {
						for (int column : columns) {
							texts.add(text(table, row, column));
						}
						return;
					}
				}
			});
		}
		return texts;
	}

	/**
	 * A label renderer gives its shown text. Any other renderer falls back to String.valueOf of
	 * the value at that view position, so a null value reads 'null'.
	 */
	static String text(JTable table, int row, int column) {
		Component shown = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
		return shown instanceof JLabel ? ((JLabel) shown).getText() : String.valueOf(table.getValueAt(row, column));
	}

	/**
	 * Selects the row of the window's tables whose first column shows the text, once one does.
	 */
	/**
	 * Selects the rows whose first column shows the texts, once the first is listed.
	 */
	static void selectRows(Container window, String... texts) throws Exception {
		// selectRow waits for the first text and selects that row alone, replacing any earlier
		// selection. Then every row in every table whose first column equals one of the texts is
		// added. With texts A and B, A is selected first, and then the rows of A and B are both
		// added.
		selectRow(window, texts[0]);
		SwingUtilities.invokeAndWait(() -> {
			for (JTable table : components(window, JTable.class)) {
				for (int row = 0; row < table.getRowCount(); row++) {
					if (List.of(texts).contains(text(table, row, 0))) {
						table.addRowSelectionInterval(row, row);
					}
				}
			}
		});
	}

	static void selectRow(Container window, String text) throws Exception {
		// Polls every 200 ms for up to 30 s. The first matching row ends the scan of all later
		// rows and tables, and setRowSelectionInterval replaces that table's earlier selection.
		AtomicReference<Boolean> selected = new AtomicReference<>(false);
		for (long end = System.currentTimeMillis() + 30000; !selected.get(); Thread.sleep(200)) {
			assertTrue(text + " listed", System.currentTimeMillis() < end);
			SwingUtilities.invokeAndWait(() -> {
				for (JTable table : components(window, JTable.class)) {
					for (int row = 0; row < table.getRowCount() && !selected.get(); row++) {
						if (text.equals(text(table, row, 0))) {
							table.setRowSelectionInterval(row, row);
							selected.set(true);
						}
					}
				}
			});
		}
	}

	/**
	 * Waits for the question and answers it.
	 */
	static void answer(String question, int option) throws Exception {
		// Polls every 100 ms for up to 30 s for a showing option pane whose message equals the
		// question exactly. It sets the option on the event thread and returns; otherwise it fails
		// and names the shown dialogs.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				for (JOptionPane pane : window.isShowing() ? components(window, JOptionPane.class) : List.<JOptionPane> of()) {
					if (question.equals(pane.getMessage())) {
						SwingUtilities.invokeAndWait(() -> pane.setValue(option));
						return;
					}
				}
			}
		}
		throw new AssertionError("not asked " + question + ": " + dialogs());
	}

	/**
	 * Keeps the showing, editable text fields, in tree order. JFormattedTextField and
	 * JPasswordField are JTextFields too, so they count in the indices callers use.
	 */
	static List<JTextField> editableFields(Container container) {
		List<JTextField> fields = components(container, JTextField.class);
		fields.removeIf(f -> !f.isShowing() || !f.isEditable());
		return fields;
	}

	/**
	 * Collects the component itself and its descendants of the type, depth first, each parent
	 * before its children. It does not switch to the event thread and does not enter a JMenu's
	 * popup, whose items are not among the menu's children.
	 */
	public static <T> List<T> components(Component component, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				found.addAll(components(child, type));
			}
		}
		return found;
	}

	/**
	 * The texts the window's lists show, once they show any.
	 */
	static List<String> listed(Container window) throws Exception {
		List<String> texts = new ArrayList<>();
		// Polls every 200 ms for up to 30 s until a list shows an entry, then returns all lists'
		// entries, in tree order, as rendered label texts; the renderer must return a JLabel. An
		// empty list comes back when none shows in time.
		for (long end = System.currentTimeMillis() + 30000; texts.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(200)) {
			SwingUtilities.invokeAndWait(() -> {
				for (JList<?> list : components(window, JList.class)) {
					for (int i = 0; i < list.getModel().getSize(); i++) {
						@SuppressWarnings({ "unchecked", "rawtypes" })
						Component shown = ((ListCellRenderer) list.getCellRenderer()).getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
						texts.add(((JLabel) shown).getText());
					}
				}
			});
		}
		return texts;
	}
}
