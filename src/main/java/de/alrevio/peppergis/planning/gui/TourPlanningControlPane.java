/*
 * Builds the tour-planning control bar: a menu bar on the left with edit, display, search, print,
 * refresh and geotracking menus, the main pane's day pane in the center, and an empty spacer on
 * the right. Every menu action reaches its models, map pane and tour selection through the
 * TourPlanningMainPane passed to the constructor. That pane must already supply its day pane, map
 * pane, schedule bucket and tracking bucket when this bar is built. Deleting tours runs as one
 * undo transaction that is stored, then merges the returned stops back into the schedule bucket
 * and fires one DELETE event. The geotracking toggles register themselves as listeners on the
 * tracking bucket.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.areamanager.action.ShowPostcodeAction;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.location.SearchLocationAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.AreaPoiRelationRenderer;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.manager.handler.ShowParcelAction;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.planning.action.OvertakePlanningAction;
import de.alrevio.peppergis.planning.job.TourPlanningJobManager;
import de.alrevio.peppergis.planning.map.TourPlanningMapPane;
import de.alrevio.peppergis.planning.print.TourPlanningPrintScreenshotAction;
import de.alrevio.peppergis.planning.print.TourPlanningPrintSelectedToursAction;
import de.alrevio.peppergis.planning.tracking.TourPlanningTrackConfigurationPane;
import de.alrevio.peppergis.planning.tracking.TrackListener;
import de.alrevio.peppergis.planning.tracking.TrackingBucket;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapperBucket;
import de.alrevio.peppergis.tourmanager.gui.tour.AddTourDialog;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.ToggleGroup;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class TourPlanningControlPane extends JPanel
{
	private static final long	serialVersionUID	= -7066867382003561656L;

	/**
	 * Source of every collaborator this bar uses: the schedule bucket, model environment, map
	 * pane, day pane, tracking bucket and focus-listener registration.
	 */
	private TourPlanningMainPane mainPane;

	public TourPlanningControlPane(TourPlanningMainPane mainPane)
	{
		super(new BorderLayout());
		this.mainPane = mainPane;
		// Runs only after mainPane is assigned, because each menu builder called from initialize
		// reads it.
		initialize();
	}

	protected void initialize()
	{
		JMenuBar menuBar = new JMenuBar();

		// The menus appear in the bar in the order they are added here.
		menuBar.add(createEditMenu());
		menuBar.add(createDisplayMenu());
		menuBar.add(createSearchMenu());
		menuBar.add(createPrintMenu());
		menuBar.add(createRefreshMenu());
		menuBar.add(createTrackingMenu());

		add(menuBar, BorderLayout.WEST);
		// The day pane belongs to mainPane and is only placed here, in the remaining center space.
		add(mainPane.getDayPane(), BorderLayout.CENTER);

		// leerer Platzhalter rechts
		JPanel east = new JPanel();
		// Only the 500-pixel preferred width matters here: BorderLayout gives the east region that
		// width and stretches it to the bar's height, so the day pane keeps a fixed gap on the
		// right.
		east.setPreferredSize(new Dimension(500, 20));
		add(east, BorderLayout.EAST);
	}

	private JMenu createEditMenu()
	{
		JMenu edit = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit"));

		// The separator is added before any item, so the menu opens with a divider above the
		// delete entry.
		edit.addSeparator();

		JMenuItem deleteTour = new JMenuItem(getDeleteToursAction());
		edit.add(deleteTour);

		// The takeover action gets both the main pane and its model environment and is added as an
		// action, so the menu builds the item itself.
		OvertakePlanningAction overtakePlanningAction = new OvertakePlanningAction(mainPane,
				mainPane.getModelEnviroment());
		edit.add(overtakePlanningAction);

		edit.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return edit;
	}

	/**
	 * TourScheduleWrapper wird neu erzeugt. Diese Funktion wird erst mal nicht
	 * benutzt.
	 */
	@SuppressWarnings("unused")
	private Action getNewTourAction()
	{
		final TourScheduleWrapperBucket sb = mainPane.getScheduleBucket();
		final ModelEnviroment me = mainPane.getModelEnviroment();
		final UndoManager um = me.getUndoManager();

		Action action = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.new"))
		{
			private static final long	serialVersionUID	= 546648734288386272L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				um.startTransaction();
				AddTourDialog addTourDialog = new AddTourDialog(me, mainPane);
				TourModel newTour = addTourDialog.showDialog();
				if (newTour == null)
				{
					um.rollbackTransaction();
					return;
				}

				sb.addTour(newTour);
				sb.fireValueChangeEvent(new ValueChangeEvent(TourPlanningControlPane.this, ValueChangeEvent.Type.INSERT,
						newTour, null, null));

				um.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.new") + " - "
						+ newTour.getName());

				try
				{
					um.storeTransactions();
				}
				catch (ValidateException ex)
				{
					throw new RuntimeException(ex);
				}
			}
		};

		// Taste
		action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_DOWN_MASK));
		return action;
	}

	private Action getDeleteToursAction()
	{
		Action action = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.delete"))
		{

			private static final long	serialVersionUID	= 7687451774782739872L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Copies the current selection into a set, which drops duplicate wrappers; the
				// null is then removed so removeTours only sees real entries.
				Collection<TourScheduleWrapper> tsws = new HashSet<TourScheduleWrapper>(TourPlanningMainPane.CONTEXT.getSelected());
				tsws.remove(null);
				removeTours(tsws);

				// Runs after removeTours returns, whatever the user answered in its dialog, so a
				// DELETE context event reaches the schedule pane even after No or Cancel.
				ContextComponent.addEvent(TourPlanningControlPane.this, null, ValueChangeEvent.Type.DELETE, mainPane
						.getSchedulePane());
			}
		};
		return action;
	}

	/**
	 * Asks the user to confirm deleting the tours behind the given wrappers, then removes them
	 * inside one undo transaction. Wrappers whose tour is null are skipped.
	 */
	private void removeTours(Collection<TourScheduleWrapper> wrappers)
	{
		final TourScheduleWrapperBucket sb = mainPane.getScheduleBucket();
		final ModelEnviroment me = mainPane.getModelEnviroment();
		final UndoManager um = me.getUndoManager();

		// The tours are gathered in a set and nulls are dropped, so each tour is named once in the
		// question and is sent once to the geotracking check.
		Collection<TourModel> tours = new HashSet<TourModel>();
		CollectionUtil.transform(wrappers, tours, new Transformer<TourScheduleWrapper, TourModel>()
		{
			public TourModel transform(TourScheduleWrapper t)
			{
				return t.getTour();
			}
		});
		tours.remove(null);

		// The tour caller returns the ids of tours that have recorded geotrackings. The ids are
		// copied into a set so that the name generator below can look each tour up quickly.
		final Set<Long> tourWithGeoTrackingIds = new HashSet<Long>(me.getAllCaller().getTourCaller()
				.existsGeoTrackings(tours));
		String implodeTours = StringUtil.implode(tours, "\n", new NameGenerator<TourModel>()
		{
			public String getName(TourModel tour)
			{
				String tourName = tour.getName();
				// A tour whose id is in that set gets the resolved "hasGeoTrackings" text in
				// brackets after its name, so the user sees which tours carry tracking data before
				// answering.
				if (tourWithGeoTrackingIds.contains(tour.getId()))
					tourName += " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.hasGeoTrackings")
							+ ")";
				return tourName;
			}
		});
		String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.removeTourAndStops")
				+ "\n\n" + implodeTours;

		boolean complete = false;
		// Three answers are possible; only Yes and No lead into the deletion, and Cancel or
		// closing the dialog leaves everything unchanged.
		int d = JOptionPane.showConfirmDialog(mainPane, message, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.tour.removeTour"), JOptionPane.YES_NO_CANCEL_OPTION);
		switch (d)
		{
			// Yes sets complete and then falls through into the No branch, so both answers run the
			// same deletion and differ only in the flag handed to deleteTour: true for Yes, false
			// for No.
			case JOptionPane.YES_OPTION:
				complete = true;
			case JOptionPane.NO_OPTION:

				// Every change from here to finishTransaction is recorded as one undoable step.
				um.startTransaction();

				// Only wrappers with a tour are removed from the bucket and collected. The
				// collected tours go to the tour caller's deleteTour together with the complete
				// flag, which returns a collection of stops.
				Collection<TourModel> ts = new HashSet<TourModel>();
				for (TourScheduleWrapper w : wrappers)
				{
					if (w.getTour() == null)
						continue;

					sb.removeObject(w);
					ts.add(w.getTour());
				}

				// Touren löschen
				Collection<StopModel> ss = me.getAllCaller().getTourCaller().deleteTour(ts, complete);

				// The tour names are joined with ", " into the undo label. For tours named A and B
				// the label is resolved from "messages.tour.deleted" with the argument "A, B".
				implodeTours = StringUtil.implode(ts, ", ", new NameGenerator<TourModel>()
				{
					public String getName(TourModel t)
					{
						return t.getName();
					}
				});
				um.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.deleted",
						implodeTours));

				try
				{
					// A ValidateException from storing is rethrown unchecked, so the merge and
					// event below are skipped when storing fails.
					um.storeTransactions();
				}
				catch (ValidateException e)
				{
					throw new RuntimeException(e);
				}

				// in den SPlan Stops melden, die nicht sortiert werden
				// konnten
				sb.mergeUnsortedStops(ss);

				// alles auf einmal melden
				sb.fireValueChangeEvent(new ValueChangeEvent(this, ValueChangeEvent.Type.DELETE, wrappers, null, null));
				// Reached only after the stops from deleteTour are merged into the bucket as
				// unsorted stops and one DELETE event carrying the whole wrappers collection has
				// been fired.
				break;
		}
	}

	private JMenu createDisplayMenu()
	{
		JMenu displayMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.display"));

		JMenuItem mi1 = new JMenuItem(createShowWeekToursAction());
		displayMenu.add(mi1);

		JMenuItem mi2 = new JMenuItem(createShowSelectedToursAction());
		displayMenu.add(mi2);

		JMenuItem mi3 = new JMenuItem(createShowDayToursAction());
		displayMenu.add(mi3);

		JMenuItem mi4 = new JMenuItem(createClearMapToursAction());
		displayMenu.add(mi4);

		displayMenu.addSeparator();

		displayMenu.add(new JCheckBoxMenuItem(createChangeStopSymbolAction()));

		TourPlanningMapPane mapPane = mainPane.getMapPane();

		displayMenu.addSeparator();

		// Zeige Postcode
		javax.swing.Action action = new ShowPostcodeAction(mapPane);
		JCheckBoxMenuItem showPostcode = new JCheckBoxMenuItem(action);
		// The postcode item starts disabled. Any later change to that state is left to the
		// listener that mainPane attaches for the map pane.
		showPostcode.setEnabled(false);
		mainPane.addFireFocusListener(showPostcode, mapPane);
		displayMenu.add(showPostcode);

		displayMenu.add(createParcelSubMenu());
		displayMenu.add(new JCheckBoxMenuItem(createShowAreaPoiRelationAction()));

		// Border
		displayMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return displayMenu;
	}

	private Action createShowAreaPoiRelationAction()
	{
		// Switches on or off the first AreaPoiRelationRenderer found among the navigator's
		// renderers, so that it matches the selection state of the check box that fired the event.
		AbstractAction a = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.areaPoiRelation"))
		{
			private static final long	serialVersionUID	= 2591848037921684509L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				NavigatorPanel np = mainPane.getMapPane().getNavigatorPanel();
				for (NavigatorRenderer nr : np.getRenderers())
				{
					if (nr instanceof AreaPoiRelationRenderer)
					{
						// The event source is cast without a check, so this action may only be
						// triggered from a JCheckBoxMenuItem, as it is in the display menu.
						JCheckBoxMenuItem mi = (JCheckBoxMenuItem) e.getSource();
						((AreaPoiRelationRenderer) nr).setActive(mi.isSelected());
						break;
					}
				}
			}
		};

		return a;
	}

	private JMenu createParcelSubMenu()
	{
		JMenu parcelSubMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.parcel"));
		TourPlanningMapPane mapPane = mainPane.getMapPane();

		// Zeige Pakete
		ShowParcelAction allAction = new ShowParcelAction(mapPane, null, "messages.parcels.all", KeyStroke.getKeyStroke(
				KeyEvent.VK_F11, 0));
		// The "all" entry gets a null parcel type and F11, while the real and virtual entries each
		// name one ParcelType and have no shortcut.
		ShowParcelAction realAction = new ShowParcelAction(mapPane, ParcelType.REAL, "messages.parcels.real");
		ShowParcelAction virtualAction = new ShowParcelAction(mapPane, ParcelType.VIRTUAL, "messages.parcels.virtual");

		// All three parcel actions start disabled; mainPane's focus listeners for the map pane are
		// registered on their items below.
		allAction.setEnabled(false);
		realAction.setEnabled(false);
		virtualAction.setEnabled(false);

		// The three actions are joined in one ToggleGroup, with setAllUnselectable set to true on
		// it.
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

	private JMenu createSearchMenu()
	{
		JMenu searchAddressMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.search"));
		// The helper returns a pair: the first element is the location search action and the
		// second is the action used for the remove-search item.
		Tupel<SearchLocationAction, Action> searchMenuEntries = SearchLocationAction.createButtonTupel(mainPane,
				mainPane.getNavigatorPanel(), mainPane.getModelEnviroment(), false, false);

		JMenuItem locationSearchItem = new JMenuItem(searchMenuEntries.getElement1());
		// Only the search item starts disabled and gets a focus listener for the map pane; the
		// remove item is enabled from the start.
		locationSearchItem.setEnabled(false);
		mainPane.addFireFocusListener(locationSearchItem, mainPane.getMapPane());
		searchAddressMenu.add(locationSearchItem);

		searchAddressMenu.addSeparator();

		JMenuItem removeSearchItem = new JMenuItem(searchMenuEntries.getElement2());
		searchAddressMenu.add(removeSearchItem);

		// Border
		searchAddressMenu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return searchAddressMenu;
	}

	private JMenu createPrintMenu()
	{
		JMenu m = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.print"));
		TourPlanningMapPane mapPane = mainPane.getMapPane();

		String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.print.screenshot");
		JMenuItem screenshotItem = new JMenuItem(new TourPlanningPrintScreenshotAction(mapPane, s));
		m.add(screenshotItem);

		s = ModelEnviroment.getMessageResolver().resolveMessage("gui.print.pickuprouteWithPoi");
		// Both print-selected items use the same action class and differ only in the boolean, true
		// for the entry labelled with POI and false for the one labelled without POI.
		JMenuItem printToursWithPoi = new JMenuItem(new TourPlanningPrintSelectedToursAction(mapPane, s, true));
		m.add(printToursWithPoi);

		s = ModelEnviroment.getMessageResolver().resolveMessage("gui.print.pickuprouteWithoutPoi");
		JMenuItem printToursWithoutPoi = new JMenuItem(new TourPlanningPrintSelectedToursAction(mapPane, s, false));
		m.add(printToursWithoutPoi);

		m.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return m;
	}

	private JMenu createRefreshMenu()
	{
		JMenu m = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.tourUpdate"));
		JRadioButtonMenuItem turnOnItem, turnOffItem;

		turnOnItem = new JRadioButtonMenuItem(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.turnon"))
		{
			private static final long	serialVersionUID	= 9140216644769546515L;

			public void actionPerformed(ActionEvent event)
			{
				// Turning on and turning off both refer to the job by the same name string, so the
				// two calls must keep using the identical text.
				TourPlanningJobManager.resumeJob("refresh tours");
			}
		});
		m.add(turnOnItem);

		turnOffItem = new JRadioButtonMenuItem(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.turnoff"))
		{
			private static final long	serialVersionUID	= -491539440629187927L;

			public void actionPerformed(ActionEvent event)
			{
				TourPlanningJobManager.pause("refresh tours");
			}
		});
		m.add(turnOffItem);

		// The button group makes turning on and turning off mutually exclusive, and turning off is
		// preselected because the refresh job is not resumed from this menu until the user chooses
		// to.
		ButtonGroup group = new ButtonGroup();
		group.add(turnOffItem);
		group.add(turnOnItem);
		turnOffItem.setSelected(true);

		// nur wählbar, wenn die Aktualisierung in der Konfiguration aktiviert ist
		String refreshActive = ModelEnviroment.getProperties().getProperty("refresh.tours.active");
		// When the "refresh.tours.active" property is not true for StringUtil.isTrue, both items
		// are disabled and the refresh job cannot be switched from this menu.
		if (!StringUtil.isTrue(refreshActive))
		{
			turnOnItem.setEnabled(false);
			turnOffItem.setEnabled(false);
		}

		return m;
	}

	private JMenu createTrackingMenu()
	{
		final TrackingBucket trackingBucket = mainPane.getTrackingBucket();
		// The configuration pane is built once, when the menu is built, and the same instance is
		// shown by every settings dialog, so its state carries over between openings.
		final TourPlanningTrackConfigurationPane trackConfigurationPane = new TourPlanningTrackConfigurationPane(mainPane
				.getTrackingBucket());
		JMenu m = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.geotracking"));

		// The label is resolved from the two keys together, with an empty argument array.
		m.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessages(
				CollectionUtil.buildArrayList(new String[]
				{ "gui.common.settings", "messages.tour.geotracking" }), new String[]
				{}))
		{
			private static final long	serialVersionUID	= -8029099202638695201L;

			public void actionPerformed(ActionEvent e)
			{
				final String title = ModelEnviroment.getMessageResolver().resolveMessages(
						CollectionUtil.buildArrayList(new String[]
						{ "gui.common.settings", "messages.tour.geotracking" }), new String[]
						{});
				// The dialog is application-modal, so setVisible blocks until it is closed and the
				// rest of the application cannot be used meanwhile.
				AbstractCommonDialog d = new AbstractCommonDialog(null, mainPane, title, Dialog.ModalityType.APPLICATION_MODAL,
						false, false)
				{
					private static final long	serialVersionUID	= -8661080897487302467L;

					@Override
					protected Component getMainComponent()
					{
						return trackConfigurationPane;
					}
				};
				d.setVisible(true);
			}
		});

		JCheckBoxMenuItem trackingItem = new JCheckBoxMenuItem();
		TrackAction tracking = new TrackAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.tour.geotracking.show"))
		{
			private static final long	serialVersionUID	= -386067360686906489L;

			@Override
			public void turnOn()
			{
				trackingBucket.setActive(true);
			}

			@Override
			public void turnOff()
			{
				trackingBucket.setActive(false);
			}

			@Override
			public void setActive(boolean active)
			{
				// Unlike the other tracking toggles, this one also selects or deselects itself
				// when the bucket state changes, so the check mark follows whether tracking is
				// possible.
				super.setEnabled(active);
				super.setSelected(active);
			}
		};
		trackingItem.setAction(tracking);
		m.add(trackingItem);
		// Each tracking toggle starts disabled and is added to the tracking bucket's listeners, so
		// enabling it is left to calls through the TrackListener methods.
		tracking.setEnabled(false);
		trackingBucket.addListener(tracking);

		TrackAction lastTrack = new TrackAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.tour.geotracking.lastpoint"))
		{
			private static final long	serialVersionUID	= -2644536434796495606L;

			@Override
			public void turnOn()
			{
				trackingBucket.setShowLastTrack(true);
			}

			@Override
			public void turnOff()
			{
				trackingBucket.setShowLastTrack(false);
			}
		};
		m.add(new JCheckBoxMenuItem(lastTrack));
		lastTrack.setEnabled(false);
		trackingBucket.addListener(lastTrack);

		m.addSeparator();

		TrackAction tourTrack = new TrackAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.tracking.selectTours"))
		{

			private static final long	serialVersionUID	= 3339265786578181366L;

			@Override
			public void turnOn()
			{
				trackingBucket.setTourTrack(true);
			}

			@Override
			public void turnOff()
			{
				trackingBucket.setTourTrack(false);
			}
		};
		m.add(new JCheckBoxMenuItem(tourTrack));
		tourTrack.setEnabled(false);
		trackingBucket.addListener(tourTrack);

		// Border
		m.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return m;
	}

	/**
	 * Toggle action for one tracking option that is also a TrackListener. Subclasses supply turnOn
	 * and turnOff to change one setting of the tracking bucket.
	 */
	private abstract class TrackAction extends AbstractToggleAction implements TrackListener
	{
		private static final long	serialVersionUID	= 185353327333486813L;

		public TrackAction(String title)
		{
			super(title);
		}

		/**
		 * Tracking data is ignored here; these actions only react to the active state.
		 */
		public void fireTrackings(Map<TourScheduleWrapper, List<GeoTrackingModel>> map)
		{
		}

		/**
		 * Enables or disables the action to follow the active state without changing its
		 * selection; subclasses may also change the selection.
		 */
		public void setActive(boolean active)
		{
			super.setEnabled(active);
		}
	}

	private Action createShowWeekToursAction()
	{
		AbstractAction action = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.tour.allTour"))
		{
			private static final long	serialVersionUID	= 9140216644769546515L;

			public void actionPerformed(ActionEvent e)
			{
				Collection<TourScheduleWrapper> selected = new HashSet<TourScheduleWrapper>();

				// The week bounds are derived from the date currently shown in the day pane, and
				// all schedule wrappers between them are looked up.
				Tupel<Date, Date> wt = TimeUtil.getWeekTupel(mainPane.getDayPane().getDate());
				Map<TourResourceWrapper, Map<Date, Collection<TourScheduleWrapper>>> map = mainPane.getScheduleBucket()
						.findObjects(wt.getElement1(), wt.getElement2(), false);
				// The result is nested by resource and then by date; both levels are flattened
				// into one set, so a wrapper listed twice is counted once.
				for (Map<Date, Collection<TourScheduleWrapper>> ds : map.values())
				{
					for (Collection<TourScheduleWrapper> tsws : ds.values())
					{
						selected.addAll(tsws);
					}
				}

				// An empty week shows a notice and draws nothing.
				if (selected.isEmpty())
				{
					JOptionPane.showMessageDialog(mainPane, ModelEnviroment.getMessageResolver().resolveMessage(
							"gui.tour.message.noTour"));
					return;
				}

				// The warning text gets the tour count. For example, two resources with three and
				// four distinct wrappers give a count of 7, and the tours are drawn only if the
				// user answers Yes.
				String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.map.message.warnTooMuch",
						selected.size());
				String title = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.confirm");
				int d = JOptionPane.showConfirmDialog(mainPane, s, title, JOptionPane.YES_NO_OPTION);

				switch (d)
				{
					case JOptionPane.YES_OPTION:
						mainPane.getMapPane().showTours(selected, true);
						break;
				}
			}
		};
		action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		return action;
	}

	private Action createShowSelectedToursAction()
	{
		AbstractAction action = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.tour.selectedTours"))
		{
			private static final long	serialVersionUID	= 9140216644769546515L;

			public void actionPerformed(ActionEvent e)
			{
				// Unlike the week and day views, the selection is drawn at once, with no count
				// warning.
				Collection<TourScheduleWrapper> selected = new HashSet<TourScheduleWrapper>(TourPlanningMainPane.CONTEXT.getSelected());

				if (selected.isEmpty())
				{
					JOptionPane.showMessageDialog(mainPane, ModelEnviroment.getMessageResolver().resolveMessage(
							"gui.tour.message.noTour"));
					return;
				}

				mainPane.getMapPane().showTours(selected, true);
			}
		};
		action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		return action;
	}

	private Action createShowDayToursAction()
	{
		AbstractAction action = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.day.display"))
		{
			private static final long	serialVersionUID	= -3989763120525107862L;

			public void actionPerformed(ActionEvent e)
			{
				CalendarGui calendarGui = new CalendarGui();
				JPanel datePanel = calendarGui.createCalendarGui(true);

				// The calendar panel is the body of a confirm dialog. Any answer other than OK,
				// including closing the dialog, returns without a lookup.
				int choice = JOptionPane.showConfirmDialog(mainPane, datePanel, ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.chooseDay"), JOptionPane.OK_CANCEL_OPTION);
				if (choice != JOptionPane.OK_OPTION)
					return;

				Collection<TourScheduleWrapper> selected = new HashSet<TourScheduleWrapper>();

				// The day bounds come from the date picked in the calendar panel, not from the day
				// pane's date; the rest follows the same steps as the week view.
				Tupel<Date, Date> dt = TimeUtil.getDayTupel(calendarGui.getSelectedItem());
				Map<TourResourceWrapper, Map<Date, Collection<TourScheduleWrapper>>> map = mainPane.getScheduleBucket()
						.findObjects(dt.getElement1(), dt.getElement2(), false);
				for (Map<Date, Collection<TourScheduleWrapper>> ds : map.values())
				{
					for (Collection<TourScheduleWrapper> tsws : ds.values())
					{
						selected.addAll(tsws);
					}
				}

				if (selected.isEmpty())
				{
					JOptionPane.showMessageDialog(mainPane, ModelEnviroment.getMessageResolver().resolveMessage(
							"gui.tour.message.noTour"));
					return;
				}

				String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.map.message.warnTooMuch",
						selected.size());
				String title = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.confirm");
				int d = JOptionPane.showConfirmDialog(mainPane, s, title, JOptionPane.YES_NO_OPTION);

				switch (d)
				{
					case JOptionPane.YES_OPTION:
						mainPane.getMapPane().showTours(selected, true);
						break;
				}
			}
		};
		action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		return action;
	}

	private Action createClearMapToursAction()
	{
		AbstractAction action = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.tour.removeToursOnMap"))
		{
			private static final long	serialVersionUID	= -8515452993551724573L;

			public void actionPerformed(ActionEvent e)
			{
				// Clears the map nodes without asking for confirmation.
				mainPane.getMapPane().clearMapNodes();
			}
		};
		action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK));
		return action;
	}

	private Action createChangeStopSymbolAction()
	{
		// The two labels are resolved once and held as finals, so the text comparison below
		// matches exactly the label that was set.
		final String t1 = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.collapse");
		final String t2 = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.open");

		javax.swing.AbstractAction action = new javax.swing.AbstractAction(t1)
		{
			private static final long	serialVersionUID	= -3170937030172243758L;

			public void actionPerformed(ActionEvent e)
			{
				// The label switches between the collapse and open texts only when the event comes
				// from a JButton. For the menu's check box item the text stays the same and only
				// the stop symbol changes.
				if (e.getSource() instanceof JButton)
				{
					JButton button = (JButton) e.getSource();
					if (button.getText().equals(t1))
						button.setText(t2);
					else
						button.setText(t1);
				}

				// The stop symbol on the map is changed whatever the type of the event source.
				mainPane.getMapPane().changeStopSymbol();
			}
		};
		action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		return action;
	}
}
