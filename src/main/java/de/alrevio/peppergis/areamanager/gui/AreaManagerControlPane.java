/*
 * Builds the area manager's menu bar with edit, display, search, filter, an optional tour menu and
 * print, filling each menu with actions from the AreaManagerCalendarGui passed in, mostly through
 * its AreaManagerActions. Several entries appear only when the user holds at least one module of
 * the model environment's module context, and one only for admins. Map-only actions are registered
 * in the set returned by getActionsOnlyForMap. The filter submenu is kept in a field so that
 * loadFilterSubMenu can rebuild it later.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.areamanager.action.AreaManagerActions;
import de.alrevio.peppergis.client.action.RouteAction;
import de.alrevio.peppergis.client.gui.location.SearchLocationAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.route.RouteRenderer;
import de.alrevio.peppergis.client.util.FilterEntity;

import java.awt.BorderLayout;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.ralsarix.swing.navigator.listener.MouseManipulatorTurnEvent;
import org.ralsarix.swing.navigator.listener.MouseManipulatorTurnListener;
import org.ralsarix.util.datatypes.Tupel;

public class AreaManagerControlPane extends JPanel {
    private static final long serialVersionUID = 6619022229822651115L;

    /**
     * Supplies the navigator panel, model environment, filters and map-only action set that the
     * menu factories use.
     */
    private AreaManagerCalendarGui areaManager;

    private AreaManagerActions actions;

    /**
     * Assigned by createFilterMenu and refilled in place by loadFilterSubMenu; it is null until
     * initialize has run.
     */
    private JMenu filterSubMenu;

    public AreaManagerControlPane(AreaManagerCalendarGui areaManager) {
        super(new BorderLayout());
        this.areaManager = areaManager;
        // Must be assigned before initialize, because every create method reads this field.
        this.actions = areaManager.getActions();
        initialize();
    }

    /**
     * The menus are added left to right in this order. The tour menu sits between filter and print
     * only when the module check passes.
     */
    public void initialize() {
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(createEditMenu());
        menuBar.add(createDisplayMenu());
        menuBar.add(createSearchMenu());
        menuBar.add(createFilterMenu());

        // The same module test is repeated in createEditMenu and createDisplayMenu, so a user
        // without modules loses the tour menu and the module entries of those menus together.
        if (ModelEnviroment.getUserInformation().hasAtLeastOneModule(areaManager.getModelEnviroment().getPeppergisModuleContext().getModules(), false)) {
            JMenu tourMenu = createTourMenu();
            menuBar.add(tourMenu);
        }

        menuBar.add(createPrintMenu());
        // The bar fills the centre of the panel's BorderLayout, so it stretches with the panel's
        // width.
        add(menuBar, BorderLayout.CENTER);

    }

    private JMenu createSearchMenu() {
        JMenu searchAddressMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"));
        // The tuple's first element is the location search action and the second a further search
        // action; both become menu entries here.
        Tupel<SearchLocationAction,Action> searchMenuEntries = SearchLocationAction.createButtonTupel(areaManager, areaManager.getCurrentNavigatorPanel(), areaManager.getModelEnviroment(),false,false);
        JMenuItem locationSearchItem = new JMenuItem(searchMenuEntries.getElement1());
        searchAddressMenu.add(locationSearchItem);
        searchAddressMenu.addSeparator();
        searchAddressMenu.add(searchMenuEntries.getElement2());
        // Both search actions are added to the set that getActionsOnlyForMap returns, as
        // createDisplayMenu does for its three layer toggles.
        Set<Action> actionsOnlyForMap = areaManager.getActionsOnlyForMap();
        actionsOnlyForMap.add(searchMenuEntries.getElement1());
        actionsOnlyForMap.add(searchMenuEntries.getElement2());
        // Every menu gets the same 5-pixel empty border, which spaces the bar evenly.
        searchAddressMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return searchAddressMenu;
    }

    private JMenu createPrintMenu() {
        JMenu printScheduleMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.print"));
        JMenuItem printItem = new JMenuItem(actions.getAllPrintAction());
        printScheduleMenu.add(printItem);
        printScheduleMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        return printScheduleMenu;
    }

    private JMenu createDisplayMenu() {
        JMenu displayMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.display"));
        JMenuItem showSelectedTours = new JMenuItem(actions.getShowSelectedSchedulesAction());

        displayMenu.add(showSelectedTours);
        // Only module users get the three layer toggles; a JCheckBoxMenuItem built from an Action
        // shows that action's selected state as a check mark.
        if (ModelEnviroment.getUserInformation().hasAtLeastOneModule(areaManager.getModelEnviroment().getPeppergisModuleContext().getModules(), false)) {
            displayMenu.addSeparator();
            Action showParcelAction = actions.getShowParcelAction();
            Action showSubscriptionAction = actions.getShowSubscriptionAction();
            Action showPostcodeAction = actions.getShowPostcodeAction();
            displayMenu.add(new JCheckBoxMenuItem(showParcelAction));
            displayMenu.add(new JCheckBoxMenuItem(showSubscriptionAction));
            displayMenu.add(new JCheckBoxMenuItem(showPostcodeAction));

            Set<Action> actionsOnlyForMap = areaManager.getActionsOnlyForMap();
            actionsOnlyForMap.add(showParcelAction);
            actionsOnlyForMap.add(showSubscriptionAction);
            actionsOnlyForMap.add(showPostcodeAction);
        }

        // A new route renderer is bound to the current navigator panel. When its mouse manipulator
        // is turned off, panning is switched back on for that panel; turning it on needs no
        // handling.
        RouteRenderer routeRenderer = new RouteRenderer(areaManager.getCurrentNavigatorPanel());
        routeRenderer.addMouseManipulatorTurnListener(new MouseManipulatorTurnListener() {

            @Override
            public void turnedOn(MouseManipulatorTurnEvent e) {
            }

            @Override
            public void turnedOff(MouseManipulatorTurnEvent e) {
                areaManager.getCurrentNavigatorPanel().setPanning(true);
            }

        });

        // JMenu.add(Action) wraps the route action in a menu item; the action uses foot routes,
        // the renderer above and this pane.
        displayMenu.add(new RouteAction(areaManager.getCurrentNavigatorPanel(), areaManager.getModelEnviroment(), RouteVehicleType.FOOT, this, routeRenderer));

        displayMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        return displayMenu;
    }

    private JMenu createEditMenu() {
        JMenu edit = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit"));
        JMenuItem saveChanges = new JMenuItem(actions.getSaveAction());
        edit.add(saveChanges);
        JMenuItem undo = new JMenuItem(actions.getUndoAction());
        edit.add(undo);
        JMenuItem redo = new JMenuItem(actions.getRedoAction());
        edit.add(redo);
        JMenuItem revertChanges = new JMenuItem(actions.getRevertAction());
        edit.add(revertChanges);
        edit.add(new JMenuItem(actions.getSaveSortOrderAction()));
        // The deliverer entry, after a separator, is shown only to module users. The distance
        // matrix entry below depends only on admin rights, so an admin without modules sees it
        // directly under the sort order entry.
        if (ModelEnviroment.getUserInformation().hasAtLeastOneModule(areaManager.getModelEnviroment().getPeppergisModuleContext().getModules(), false)) {
            edit.addSeparator();
            JMenuItem addDeliverer = new JMenuItem(areaManager.getActions().getNewAreaDelivererAction());
            edit.add(addDeliverer);
        }

        if (ModelEnviroment.getUserInformation().isAdmin()) {
            edit.add(new JMenuItem(actions.getClearDistanceMatrixAction()));
        }
        edit.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return edit;
    }

    private JMenu createTourMenu() {
        JMenu tourMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tours"));
        JMenuItem calculateAreas = new JMenuItem(actions.getCalculateAreasAction());
        tourMenu.add(calculateAreas);
        tourMenu.addSeparator();
        tourMenu.add(new JMenuItem(actions.getSetAreaTourRendererAction()));
        tourMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return tourMenu;
    }

    private JMenu createFilterMenu() {
        JMenu filterMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.filter"));
        // The top entry gets the filter action for null, while loadFilterSubMenu builds one entry
        // for each stored FilterEntity.
        filterMenu.add(new JMenuItem(actions.getFilterAction(null)));
        filterMenu.addSeparator();
        filterSubMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.existingFilter"));
        // filterSubMenu is assigned just above because loadFilterSubMenu works on the field.
        loadFilterSubMenu();
        filterMenu.add(filterSubMenu);
        filterMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return filterMenu;
    }

    /**
     * Clears the saved-filter submenu and refills it from areaManager.getFilters(), so it can be
     * called again whenever the filter list changes. It needs initialize to have run first, since
     * filterSubMenu is null until then. An empty filter list leaves the submenu empty, and
     * revalidate and repaint make a menu that is already shown display the new entries.
     */
    public void loadFilterSubMenu() {
        filterSubMenu.removeAll();
        for (FilterEntity filterEntity : areaManager.getFilters()) {
            JMenuItem filterItem = new JMenuItem(actions.getFilterAction(filterEntity));
            filterSubMenu.add(filterItem);
        }
        filterSubMenu.revalidate();
        filterSubMenu.repaint();
    }

}
