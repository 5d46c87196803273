/*
 * Builds the control strip for the area planning view. It puts a menu bar on the left, the main
 * pane's day selector in the middle and a fixed-width spacer on the right. Each menu factory pulls
 * models, the map pane and the schedule bucket from the shared main pane and wraps planning
 * actions in menu items. Many items start disabled and are then registered through
 * mainPane.addFireFocusListener together with the map pane. The edit menu also hooks the shared
 * undo manager, so every undo or redo refreshes the whole main pane.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.areamanager.action.CalculateAreasAction;
import de.alrevio.peppergis.areamanager.action.SetAreaTourRendererAction;
import de.alrevio.peppergis.areamanager.action.ShowPostcodeAction;
import de.alrevio.peppergis.areamanager.gui.sortOrder.SavingSortOrderDialog;
import de.alrevio.peppergis.areamanager.printer.AllPrintAction;
import de.alrevio.peppergis.client.action.ClearDistanceMatrixAction;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.location.SearchLocationAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.manager.handler.ShowParcelAction;
import de.alrevio.peppergis.client.manager.handler.ShowSubscriptionAction;
import de.alrevio.peppergis.client.manager.legend.AreaObjectLogisticTourMapNode;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.UndoManagerEvent;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.planning.action.LayerStopCreationAction;
import de.alrevio.peppergis.planning.action.ReviewAreaToursAction;
import de.alrevio.peppergis.planning.map.AreaPlanningMapPane;
import de.alrevio.peppergis.simplebasearea.subscription.DefaultSubscriptionAreaObjectProvider;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapperBucket;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.AbstractSwingWorkAction;
import de.alrevio.util.swing.blocking.BusyDialog;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.swing.ToggleGroup;
import org.ralsarix.util.datatypes.Tupel;

public class AreaPlanningControlPane extends JPanel {

	private static final long serialVersionUID = -9017185153494575029L;
	/**
	 * Main pane that every menu factory reads its models, map pane, day pane and navigator from;
	 * it is assigned once, in the constructor.
	 */
	private AreaPlanningMainPane mainPane;

	/**
	 * Create the panel.
	 */
	public AreaPlanningControlPane(AreaPlanningMainPane mainPane) {
		super(new BorderLayout());
		this.mainPane = mainPane;

		// Runs only after mainPane is assigned, because every create method below dereferences it
		// while building its menu.
		initialize();
	}

	/**
	 * Menus appear left to right in the order they are added: edit, display, search, tours, print,
	 * refresh, review.
	 */
	protected void initialize() {

		JMenuBar menuBar = new JMenuBar();

		menuBar.add(createEditMenu());
		menuBar.add(createDisplayMenu());
		menuBar.add(createSearchMenu());
		JMenu tourMenu = createTourMenu();
		menuBar.add(tourMenu);
		menuBar.add(createPrintMenu());

		JMenu refreshMenu = createRefreshMenu();
		if (refreshMenu != null)
			menuBar.add(refreshMenu);

		JMenu overviewMenu = createOverviewMenu();
		menuBar.add(overviewMenu);

		add(menuBar, BorderLayout.WEST);

		// The day pane is owned by the main pane and only placed here.
		add(mainPane.getDayPane(), BorderLayout.CENTER);
		JPanel east = new JPanel();
		// BorderLayout gives the east region its preferred width and stretches its height, so the
		// 20 is ignored and a blank 500-pixel column is kept to the right of the day pane.
		east.setPreferredSize(new Dimension(500, 20));
		add(east, BorderLayout.EAST);
	}

	private JMenu createOverviewMenu() {
		JMenu menu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.tour.review"));

		// The anonymous subclass supplies the dialog parent by walking up from this panel to its
		// enclosing window.
		menu.add(new ReviewAreaToursAction(mainPane.getAreaLayer()) {
			private static final long serialVersionUID = 4060693371130277387L;

			@Override
			protected Window getParent() {
				return SwingUtils.findWindowParent(AreaPlanningControlPane.this);
			}
		});

		return menu;
	}

	private JMenu createEditMenu() {
		JMenu edit = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit"));
		final UndoManager undoManager = mainPane.getModelEnviroment().getUndoManager();
		// The listener is added to the undo manager shared through the model environment. Both
		// undo and redo trigger a full mainPane.refresh, so the map and day views show the
		// restored state.
		undoManager.addUndoManagerListener(new UndoManagerListener() {
			@Override
			public void undone(UndoManagerEvent event) {
				mainPane.refresh();
			}

			@Override
			public void redone(UndoManagerEvent event) {
				mainPane.refresh();
			}
		});

		edit.add(new JMenuItem(undoManager.getSaveAction()));
		edit.add(new JMenuItem(undoManager.getUndoAction()));
		edit.add(new JMenuItem(undoManager.getRedoAction()));
		edit.add(new JMenuItem(undoManager.getRevertAction()));

		// Starts disabled; the item is then registered with the main pane together with the map
		// pane, like the other map-dependent items in these menus.
		JMenuItem saveSortOrder = new JMenuItem(createSaveSortOrderAction(undoManager));
		saveSortOrder.setEnabled(false);
		mainPane.addFireFocusListener(saveSortOrder, mainPane.getMapPane());
		edit.add(saveSortOrder);

		edit.addSeparator();

		edit.add(new JMenuItem(createClearDistanceMatrixAction()));

		// Stop creation is offered only when the current area layer's id is among the layer ids
		// the user information returns for the TOUR_MANAGER and STOP modules; otherwise the item
		// is left out entirely.
		if (isLayerStopCreationAllowed(mainPane.getAreaLayer())) {
			edit.add(new LayerStopCreationAction(mainPane, mainPane.getModelEnviroment(), mainPane.getAreaLayer()));
		}
		edit.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return edit;
	}

	private boolean isLayerStopCreationAllowed(AreaLayerModel areaLayer) {
		UserInformation userInformation = ModelEnviroment.getUserInformation();

		return userInformation.getAreaLayerIds(EnumSet.of(PeppergisModule.TOUR_MANAGER, PeppergisModule.STOP), true)
				.contains(areaLayer.getId());
	}

	private JMenu createDisplayMenu() {
		JMenu displayMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.display"));

		AreaPlanningMapPane mapPane = mainPane.getMapPane();
		JMenuItem mi1 = new JMenuItem(createShowSelectedSchedulesAction());
		mi1.setEnabled(false);
		mainPane.addFireFocusListener(mi1, mapPane);
		displayMenu.add(mi1);

		// This static flag gates the parcel submenu and the subscription and postcode toggles.
		// When it is false, the display menu holds only the history tour item.
		if (ResourcePlanningMainPane.ACTIVE_ENABLE) {
			displayMenu.addSeparator();

			JMenu parcelMenu = createParcelSubMenu();
			displayMenu.add(parcelMenu);

			{
				// A checkbox item, so the item reflects the action's on/off state; the
				// subscription provider wraps the default parcel marker provider.
				JMenuItem showSubscription = new JCheckBoxMenuItem(
						new ShowSubscriptionAction(mapPane, new DefaultSubscriptionAreaObjectProvider(
								ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER)));
				showSubscription.setEnabled(false);
				mainPane.addFireFocusListener(showSubscription, mapPane);
				displayMenu.add(showSubscription);
			}
			{
				JMenuItem showPostcode = new JCheckBoxMenuItem(new ShowPostcodeAction(mapPane));
				showPostcode.setEnabled(false);
				mainPane.addFireFocusListener(showPostcode, mapPane);
				displayMenu.add(showPostcode);
			}
		}
		displayMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return displayMenu;
	}

	private JMenu createParcelSubMenu() {
		JMenu parcelSubMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.parcel"));
		AreaPlanningMapPane mapPane = mainPane.getMapPane();

		// A null parcel type stands for all parcels, and only this entry gets the F11 accelerator;
		// the other two filter by REAL or VIRTUAL.
		ShowParcelAction allAction = new ShowParcelAction(mapPane, null, "messages.parcels.all",
				KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
		ShowParcelAction realAction = new ShowParcelAction(mapPane, ParcelType.REAL, "messages.parcels.real");
		ShowParcelAction virtualAction = new ShowParcelAction(mapPane, ParcelType.VIRTUAL, "messages.parcels.virtual");

		allAction.setEnabled(false);
		realAction.setEnabled(false);
		virtualAction.setEnabled(false);

		// The three actions share one ToggleGroup, so the all, real and virtual choices are
		// coordinated as a set instead of acting as independent checkboxes.
		ToggleGroup toggleGroup = new ToggleGroup(allAction, realAction, virtualAction);
		toggleGroup.setAllUnselectable(true);

		JCheckBoxMenuItem allItem = new JCheckBoxMenuItem(allAction);
		JCheckBoxMenuItem realItem = new JCheckBoxMenuItem(realAction);
		JCheckBoxMenuItem virtualItem = new JCheckBoxMenuItem(virtualAction);
		mainPane.addFireFocusListener(allItem, mapPane);
		mainPane.addFireFocusListener(realItem, mapPane);
		mainPane.addFireFocusListener(virtualItem, mapPane);

		parcelSubMenu.add(allItem);
		parcelSubMenu.add(realItem);
		parcelSubMenu.add(virtualItem);

		return parcelSubMenu;
	}

	private JMenu createSearchMenu() {
		JMenu searchAddressMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"));

		// The returned pair holds the search action first and the action that removes the search
		// result second.
		Tupel<SearchLocationAction, Action> searchMenuEntries = SearchLocationAction.createButtonTupel(mainPane,
				mainPane.getNavigatorPanel(), mainPane.getModelEnviroment(), false, false);
		JMenuItem locationSearchItem = new JMenuItem(searchMenuEntries.getElement1());
		locationSearchItem.setEnabled(false);
		mainPane.addFireFocusListener(locationSearchItem, mainPane.getMapPane());
		searchAddressMenu.add(locationSearchItem);
		searchAddressMenu.addSeparator();

		final JMenuItem removeSearchItem = new JMenuItem(searchMenuEntries.getElement2());
		removeSearchItem.setEnabled(false);
		// The remove item follows the search action's value for the OpenStreetmapView property,
		// compared by identity. Once a search sets a non-null value the item is enabled; when the
		// value goes back to null it is disabled again.
		searchMenuEntries.getElement1().addChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				if (e.getProperty() == CoordinateFactory.Projections.OpenStreetmapView) {
					removeSearchItem.setEnabled(e.getNewValue() != null);
				}
			}
		});
		searchAddressMenu.add(removeSearchItem);

		searchAddressMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return searchAddressMenu;
	}

	private JMenu createTourMenu() {
		JMenu tourMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tours"));

		AreaScheduleWrapperBucket bucket = mainPane.getScheduleBucket();

		AreaPlanningMapPane mapPane = mainPane.getMapPane();

		// Pairs the bucket's own area layer with its area objects, so area calculation works on
		// exactly the data the schedule bucket holds.
		Tupel<AreaLayerModel, Collection<AreaObjectModel>> layer =
		new Tupel<AreaLayerModel, Collection<AreaObjectModel>>(bucket.getAreaLayer(), bucket.getTs());

		tourMenu.add(new JMenuItem(new CalculateAreasAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.areatours.display"), mapPane,
				layer, bucket.getModelBucket(), mainPane)));

		tourMenu.addSeparator();

		// The renderer action gets the main pane and its navigator, so the area tour display can
		// be switched for the whole view.
		tourMenu.add(new JMenuItem(new SetAreaTourRendererAction(mainPane.getModelEnviroment(), mainPane.getNavigatorPanel(), mainPane)));

		tourMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return tourMenu;
	}

	private JMenu createPrintMenu() {
		JMenu printScheduleMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.print"));

		AreaPlanningMapPane mapPane = mainPane.getMapPane();
		JMenuItem mi = new JMenuItem(new AllPrintAction(mapPane));
		mi.setEnabled(false);
		mainPane.addFireFocusListener(mi, mapPane);
		printScheduleMenu.add(mi);

		printScheduleMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return printScheduleMenu;
	}

	private JMenu createRefreshMenu() {
		JMenu refreshMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.update"));
		String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plan");
		// The work action receives the main pane and a busy dialog; the dialog is passed into
		// reload so the reload can report progress. The null return means no result is handed
		// back.
		refreshMenu.add(new JMenuItem(new AbstractSwingWorkAction<String, String>(s, mainPane, true) {

			private static final long serialVersionUID = -9176563902686868377L;

			@Override
			protected String actionPerformedInternal(ActionEvent e, String t, BusyDialog busyDialog) {
				mainPane.reload(null, busyDialog);
				return null;
			}
		}));
		s = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.wageViewer");
		refreshMenu.add(new JMenuItem(new AbstractSwingWorkAction<String, String>(s, mainPane, true) {

			private static final long serialVersionUID = 9126840699514750953L;

			@Override
			protected String actionPerformedInternal(ActionEvent e, String t, BusyDialog busyDialog) {
				// Recalculation is limited to the day currently chosen in the day pane, converted
				// to a day tuple.
				mainPane.calculateChanged(TimeUtil.getDayTupel(mainPane.getDayPane().getDate()), busyDialog);
				return null;
			}
		}));
		return refreshMenu;
	}

	private Action createSaveSortOrderAction(final UndoManager undoManager) {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.areatours.sortOrder.save")) {
			private static final long serialVersionUID = 9205628560797384281L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A transaction is opened before the dialog is shown, so the sort-order changes
				// made in the dialog are grouped in the undo manager. This action itself does not
				// close that transaction.
				undoManager.startTransaction();
				Window parent = SwingUtils.findWindowParent(mainPane);
				// Takes the logistic tour nodes currently on the map; the dialog works on these
				// nodes.
				List<AreaObjectLogisticTourMapNode> nodes = mainPane.getMapPane().getLogisticTourNodes();
				SavingSortOrderDialog.createAndShow(nodes, mainPane.getModelEnviroment(), parent);
			}
		};
	}

	private Action createClearDistanceMatrixAction() {
		String title = ModelEnviroment.getMessageResolver().resolveMessage("gui.distanceMatrix.clear");

		// Clears distances through the schedule bucket's area-parcel relation manager; the third
		// argument is passed as null.
		return new ClearDistanceMatrixAction(title, mainPane.getScheduleBucket().getAreaParcelRelManager(), null,
				mainPane.getNavigatorPanel(), mainPane.getModelEnviroment(), mainPane);
	}

	private Action createShowSelectedSchedulesAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.historyTour.show")) {
			private static final long serialVersionUID = 7800139104083974532L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The selection comes from the static planning context, not from this panel.
				Collection<AreaScheduleWrapper> selected = AreaPlanningMainPane.CONTEXT.getSelected();
				// Nothing is drawn if the selection is empty or none of the selected wrappers has
				// a history with a wage result. For example, with three selected wrappers whose
				// histories are all null, only the message appears.
				if (selected.isEmpty() || !hasHistoryTour(selected)) {
					JOptionPane.showMessageDialog(mainPane,
							ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.message.noTour"));
					return;
				}
				for (AreaScheduleWrapper wrapper : selected) {
					// Wrappers without an area or a history are skipped individually, so a mixed
					// selection still draws the wrappers that have both.
					if (wrapper.getArea() == null || wrapper.getHistory() == null)
						continue;
					mainPane.getMapPane().addAreaTourMapNode(wrapper.getArea(), wrapper.getHistory().getWageResult());
				}
				// Repaints once, after all nodes have been added, instead of once per wrapper.
				mainPane.getMapPane().repaintGui(true);
			}

			// Returns true at the first wrapper whose history exists and has a wage result; this
			// requirement is stricter than the per-wrapper check in the drawing loop.
			private boolean hasHistoryTour(Collection<AreaScheduleWrapper> selected) {
				for (AreaScheduleWrapper wrapper : selected) {
					if (wrapper.getHistory() != null && wrapper.getHistory().getWageResult() != null)
						return true;
				}
				return false;
			}
		};
	}

}
