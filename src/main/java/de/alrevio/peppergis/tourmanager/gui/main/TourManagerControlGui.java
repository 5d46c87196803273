/*
 * Builds the menu bar that sits in this panel above the tour manager's calendar view. Each menu
 * wraps actions taken from the calendar GUI or from its tour map, so this class mostly arranges
 * and gates existing actions. The constructor stores the calendar GUI and its map actions before
 * initialize runs, because every create method reads those fields. The edit, filter and export
 * menus appear only for users with the tour manager module or admin rights. The filter submenu can
 * be rebuilt later, and the two geotracking toggles start disabled and are handed out through
 * getTrackingActions so other code can enable them.
 */
package de.alrevio.peppergis.tourmanager.gui.main;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.action.RouteAction;
import de.alrevio.peppergis.client.gui.location.SearchLocationAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.route.RouteRenderer;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.tourmanager.handler.TourManagerJobManager;
import de.alrevio.peppergis.tourmanager.handler.TourMapActions;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;

import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.navigator.listener.MouseManipulatorTurnEvent;
import org.ralsarix.swing.navigator.listener.MouseManipulatorTurnListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class TourManagerControlGui extends JPanel {

	private static final long serialVersionUID = 6619022229822651115L;

	/**
	 * Source of nearly every action, the filter list, the navigator panel and the tour map GUI
	 * used by the menus.
	 */
	private TourManagerCalendarGui tourManager;

	/**
	 * Stays null unless createFilterMenu ran, which happens only for users with the tour manager
	 * module, so loadFilterSubMenu needs that menu to exist first.
	 */
	private JMenu filterSubMenu;

	private TourMapActions tourMapActions;

	/**
	 * Holds the two geotracking toggles built in createGeoTrackingMenu; the third toggle in that
	 * menu is not added here.
	 */
	private Collection<ToggleAction> trackingActions = new HashSet<ToggleAction>();

	/**
	 * The fields must be assigned before initialize, since the menu builders dereference
	 * tourManager and tourMapActions.
	 */
	public TourManagerControlGui(TourManagerCalendarGui tourManager) {
		super(new BorderLayout());
		
		this.tourManager = tourManager;
		this.tourMapActions = tourManager.getTourMapGui().getTourMapActions();

		initialize();
	}

	/**
	 * Adds menus left to right in a fixed order: edit, display, search, filter, sum, print,
	 * export, refresh, geotracking; the gated ones are simply skipped.
	 */
	public void initialize() {
		final JMenuBar menuBar = new JMenuBar();

		JMenu editMenu = createEditMenu();

		// createEditMenu returns null when the user lacks the tour manager module.
		if (editMenu != null) {
			menuBar.add(editMenu);
		}

		final JMenu displayMenu = createDisplayMenu();
		menuBar.add(displayMenu);

		final JMenu searchAddressMenu = createSearchMenu();
		menuBar.add(searchAddressMenu);

		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
			final JMenu filterMenu = createFilterMenu();
			menuBar.add(filterMenu);
		}

		JMenu sumMenu = createSumMenu();
		menuBar.add(sumMenu);

		final JMenu printTourMenu = createPrintMenu();
		menuBar.add(printTourMenu);

		/* Export */
		if (ModelEnviroment.getUserInformation().isAdmin()) {
			JMenu exportMenu = createExportMenu();
			if (exportMenu != null) {
				menuBar.add(exportMenu);
			}
		}

		final JMenu refreshMenu = createRefreshMenu();
		menuBar.add(refreshMenu);

		final JMenu geoTrackingMenu = createGeoTrackingMenu();
		menuBar.add(geoTrackingMenu);

		// CENTER lets the menu bar take the whole width of this BorderLayout panel.
		add(menuBar, BorderLayout.CENTER);

	}

	/**
	 * The first entry is a plain action from the map; the remaining entries are checkbox items
	 * driven by toggle actions that call into the tour map GUI.
	 */
	private JMenu createGeoTrackingMenu() {
		final JMenu geoTrackingMenu = new JMenu(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.geotracking"));

		geoTrackingMenu.add(tourMapActions.getShowGeoTrackingAction());

		ToggleAction trackingAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.tour.geotracking.show")) {

			private static final long serialVersionUID = -3599589936368761648L;

			@Override
			public void turnOn() {
				tourManager.getTourMapGui().setGeoTrackingRenderer(true);
			}

			@Override
			public void turnOff() {
				tourManager.getTourMapGui().setGeoTrackingRenderer(false);
			}

		};

		geoTrackingMenu.add(new JCheckBoxMenuItem(trackingAction));
		// The checkbox item follows its action's enabled state, so it stays greyed out until some
		// caller enables the action through getTrackingActions.
		trackingAction.setEnabled(false);
		trackingActions.add(trackingAction);

		ToggleAction lastTrackingAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.tour.geotracking.lastpoint")) {

			private static final long serialVersionUID = 5504363621553875799L;

			@Override
			public void turnOn() {
				// Unlike the toggle above, this one changes a setting on the existing geotracking
				// renderer instead of switching the renderer itself.
				tourManager.getTourMapGui().getGeoTrackingRenderer().setShowLastTracking(true);
			}

			@Override
			public void turnOff() {
				tourManager.getTourMapGui().getGeoTrackingRenderer().setShowLastTracking(false);
			}

		};

		geoTrackingMenu.add(new JCheckBoxMenuItem(lastTrackingAction));
		lastTrackingAction.setEnabled(false);
		trackingActions.add(lastTrackingAction);

		geoTrackingMenu.addSeparator();

		geoTrackingMenu.add(new JCheckBoxMenuItem(new AbstractToggleAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tracking.selectTours")) {

			private static final long serialVersionUID = 3920717808685100965L;

			@Override
			public void turnOn() {
				// Turning on activates the tour tracking renderer and calls setTours with false
				// each time; turning off only deactivates it.
				tourManager.getTourMapGui().getTourTrackingRenderer().setActive(true);
				tourManager.getTourMapGui().getTourTrackingRenderer().setTours(false);
			}

			@Override
			public void turnOff() {
				tourManager.getTourMapGui().getTourTrackingRenderer().setActive(false);
			}

		}));

		geoTrackingMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return geoTrackingMenu;
	}

	/**
	 * Both radio items act on the same job name, so resume and pause must keep using the identical
	 * string "refresh tours".
	 */
	private JMenu createRefreshMenu() {
		final JMenu refreshMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.update"));

		final JRadioButtonMenuItem turnOnItem = new JRadioButtonMenuItem(new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.turnon")) {

			private static final long serialVersionUID = 5504363621553875799L;

			public void actionPerformed(ActionEvent e) {
				TourManagerJobManager.resumeJob("refresh tours");
			}
		});
		refreshMenu.add(turnOnItem);

		final JRadioButtonMenuItem turnOffItem = new JRadioButtonMenuItem(new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.turnoff")) {

			private static final long serialVersionUID = -3891894090043430127L;

			public void actionPerformed(ActionEvent e) {
				TourManagerJobManager.pause("refresh tours");
			}
		});
		refreshMenu.add(turnOffItem);

		// The group makes the two items mutually exclusive; selecting "off" through setSelected
		// does not fire actionPerformed, so building the menu does not pause the job.
		ButtonGroup group = new ButtonGroup();
		group.add(turnOffItem);
		group.add(turnOnItem);
		turnOffItem.setSelected(true);

		// Unless StringUtil.isTrue accepts the refresh.tours.active property, both items are
		// disabled and the menu stays fixed on the preselected "off" entry.
		String refreshActive = ModelEnviroment.getProperties().getProperty("refresh.tours.active");

		if (!StringUtil.isTrue(refreshActive)) {
			turnOnItem.setEnabled(false);
			turnOffItem.setEnabled(false);
		}

		return refreshMenu;
	}

	private JMenu createSumMenu() {

		JMenu sumMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.summation"));

		// The sum menu holds just one item, the service summation action.
		JMenuItem serviceItem = new JMenuItem(tourManager.getActions().getSumServicesAction());
		sumMenu.add(serviceItem);

		sumMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return sumMenu;
	}

	private JMenu createSearchMenu() {
		final JMenu searchAddressMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.search"));

		/* Search location */
		Tupel<SearchLocationAction, Action> tupel = SearchLocationAction.createButtonTupel(tourManager,
				tourManager.getCurrentNavigatorPanel(), tourManager.getModelEnviroment(), false, false);

		final JMenuItem locationSearchItem = new JMenuItem(tupel.getElement1());
		searchAddressMenu.add(locationSearchItem);

		/* Search stops */
		final JMenuItem searchStopItem = new JMenuItem(tourManager.getActions().getSearchStopsAction());
		searchAddressMenu.add(searchStopItem);

		/* Search tours */
		final JMenuItem searchTourItem = new JMenuItem(tourManager.getActions().getSearchToursAction());
		searchAddressMenu.add(searchTourItem);

		searchAddressMenu.addSeparator();
		searchAddressMenu.add(tupel.getElement2());

		searchAddressMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return searchAddressMenu;
	}

	private JMenu createExportMenu() {
		JMenu menu = new JMenu(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.export"));
		// Only the second flag of the returned pair is read here; it decides whether the server
		// export items are added.
		Tupel<Boolean, Boolean> export = tourManager.getModelEnviroment().getAllCaller().getExportCaller()
				.getExportEnable(PeppergisModule.TOUR_MANAGER);

		Action[] exportTourActions = tourManager.getActions().getExportTourActions();
		// Every export action is added directly; an empty array leaves the menu with only the
		// server items, or with nothing.
		for (Action a : exportTourActions) {
			menu.add(a);
		}

		if (export.getElement2()) {
			menu.add(new JMenuItem(tourManager.getActions().getExportTourToServerAction()));
			menu.add(new JMenuItem(tourManager.getActions().getExportSelectedToursInMapToServerAction()));
		}

		menu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return menu;
	}

	private JMenu createPrintMenu() {
		final JMenu printTourMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.print"));

		/* ScreenShot */
		final JMenuItem screenshotItem = new JMenuItem(tourMapActions.getPrintScreenShotAction());
		printTourMenu.add(screenshotItem);

		final JMenuItem printToursWithPoi = new JMenuItem(tourMapActions.getPrintToursWithPoiAction());
		printTourMenu.add(printToursWithPoi);

		final JMenuItem printToursWithoutPoi = new JMenuItem(tourMapActions.getPrintToursWithoutPoiAction());
		printTourMenu.add(printToursWithoutPoi);

		printTourMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return printTourMenu;
	}

	private JMenu createFilterMenu() {
		final JMenu filterMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.filter"));

		/* New filter */
		final JMenuItem newStopFilter = new JMenuItem(tourMapActions.getFilterAction(null, LegendType.STOP));
		filterMenu.add(newStopFilter);

		/* Remove filter */
		final JMenuItem removeFilter = new JMenuItem(this.tourMapActions.getRemoveFilterOnMapAction());
		filterMenu.add(removeFilter);

		/* Defined filters */
		filterMenu.addSeparator();

		// The submenu is stored in the field before loadFilterSubMenu fills it, since that method
		// works only through the field.
		filterSubMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.existingFilter"));

		loadFilterSubMenu();

		filterMenu.add(filterSubMenu);

		filterMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return filterMenu;
	}

	/**
	 * Clears and refills the submenu from tourManager.getFilters, one item per filter with its own
	 * legend type; callers can run it again after the filter list changes.
	 */
	public void loadFilterSubMenu() {
		filterSubMenu.removeAll();

		for (FilterEntity filterEntity : tourManager.getFilters()) {
			JMenuItem filterItem = new JMenuItem(this.tourMapActions.getFilterAction(filterEntity,
					filterEntity.getType()));
			filterSubMenu.add(filterItem);
		}
		// Revalidate and repaint make the rebuilt item list show up even if the menu was already
		// laid out.
		filterSubMenu.revalidate();
		filterSubMenu.repaint();
	}

	private JMenu createDisplayMenu() {
		final JMenu displayMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.display"));

		/* Show all tours */
		final JMenuItem showAllTours = new JMenuItem(tourMapActions.getShowAllToursAction());
		displayMenu.add(showAllTours);

		/* Show selected tours */
		final JMenuItem showSelectedTours = new JMenuItem(tourMapActions.getShowSelectedToursAction());
		displayMenu.add(showSelectedTours);

		/* Clear selected tours */
		final JMenuItem clearSelectedTours = new JMenuItem(tourMapActions.getClearSelectedToursAction());
		displayMenu.add(clearSelectedTours);

		/* Show tours of selected day */
		final JMenuItem showToursOfSelectedDay = new JMenuItem(tourMapActions.getShowToursOfSelectedDayAction());
		displayMenu.add(showToursOfSelectedDay);

		/* seperator */
		displayMenu.addSeparator();

		/* change symbol */
		final JCheckBoxMenuItem changeStopSymbolCheckBox = new JCheckBoxMenuItem(
				tourMapActions.getChangeStopSymbolAction());
		displayMenu.add(changeStopSymbolCheckBox);

		/* show unsorted Stops */
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
			final JCheckBoxMenuItem showUnsortedStops = new JCheckBoxMenuItem(
					tourMapActions.getShowUnsortedStopsAction());
			displayMenu.add(showUnsortedStops);
		}

		/* show postcode */
		final JCheckBoxMenuItem showPostcode = new JCheckBoxMenuItem(tourMapActions.getShowPostcodeAction());
		displayMenu.add(showPostcode);

		// A fresh route renderer and route action are built here for car routing, with this panel
		// passed as the action's component.
		RouteRenderer routeRenderer = new RouteRenderer(tourManager.getCurrentNavigatorPanel());
		RouteAction routeAction = new RouteAction(tourManager.getCurrentNavigatorPanel(),
				tourManager.getModelEnviroment(), RouteVehicleType.MOTORCAR, this, routeRenderer);
		displayMenu.add(routeAction);
		// When the route renderer's mouse manipulator is turned off, the navigator panel gets the
		// tour map's own manipulator back; turning on needs no extra step.
		routeRenderer.addMouseManipulatorTurnListener(new MouseManipulatorTurnListener() {

			public void turnedOn(MouseManipulatorTurnEvent e) {
			}

			public void turnedOff(MouseManipulatorTurnEvent e) {
				tourManager.getCurrentNavigatorPanel().setMouseManipulator(
						tourManager.getTourMapGui().getMouseManipulator());
			}

		});

		displayMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return displayMenu;

	}

	/**
	 * Returns null when the module is missing, which initialize checks before adding the menu.
	 */
	private JMenu createEditMenu() {
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
			final JMenu edit = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit"));

			/* Add Tour */
			final JMenuItem addTour = new JMenuItem(tourManager.getActions().getNewTourAction());
			edit.add(addTour);

			/* Delete Tour */
			final JMenuItem deleteTour = new JMenuItem(tourManager.getActions().getDeleteToursInTabAction());
			edit.add(deleteTour);

			/* Edit DifficultyLevel */
			final JMenuItem difficultyLevel = new JMenuItem(tourManager.getActions().getEditDifficultyLevelAction());
			edit.add(difficultyLevel);

			edit.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			return edit;
		} else {
			return null;
		}
	}

	/**
	 * Returns the field itself, not a copy, so callers see and can change the same set of toggles.
	 */
	public Collection<ToggleAction> getTrackingActions() {
		return trackingActions;
	}

}
