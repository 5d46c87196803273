/*
 * Implements a two-part planning pane that turns a collected list of stops into several delivery
 * tours. The upper half holds a parameter form and the stop list, which is filled by drag and
 * drop. The lower half holds a result tree. The calculate action resolves one depot POI, builds a
 * TourPlanningParameter with one resource per requested vehicle, and runs an asynchronous server
 * call through execute. addResult then renames and locates the returned stops and appends a
 * MultiTourNode whose save, remove and show buttons act on the tree. The tourType holder is shared
 * by button enabling, depot resolution and the stop filter in addStops, and subclasses supply map
 * visibility and post-save handling through the two abstract hooks.
 */
package de.alrevio.peppergis.planning.filter;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.dataflavor.DefaultTransferable;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractGeneralAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.search.PoiSearchDialog;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.legend.LogisticStopNode;
import de.alrevio.peppergis.client.manager.legend.LogisticTourAttributeNode;
import de.alrevio.peppergis.client.manager.legend.LogisticTourNode;
import de.alrevio.peppergis.client.manager.legend.MultiTourNode;
import de.alrevio.peppergis.client.manager.legend.MultiTourParameterNode;
import de.alrevio.peppergis.client.manager.legend.StopNode;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.LogisticTourDtoUtil;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.planning.gui.TourPlanningMainPane;
import de.alrevio.peppergis.tour.TourPlanningParameter;
import de.alrevio.peppergis.tour.TourPlanningResource;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.peppergis.type.PoiSearchType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.HourMinuteSpinner;
import de.alrevio.util.swing.KiloSpinner;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.UnitSpinner;
import de.alrevio.util.time.LocalDay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.commons.collections.EnumerationUtils;
import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Subclasses must implement setNodeVisiable and afterCreation. This class calls them from the
 * result-node actions and never draws anything on the map itself.
 */
public abstract  class MultiTourPane extends JSplitPane {

	private static final long serialVersionUID = 5234113912710385523L;
	/**
	 * Supplies the server callers, the undo manager and the search dialog context used throughout
	 * the pane.
	 */
	private ModelEnviroment modelEnviroment;
	private JList<StopModel> stopList;
	private JTree resultTree;
	/**
	 * A Holder rather than a plain field, so the anonymous actions and the setEnabled override can
	 * read and replace it. FINAL is never set here, and both getPoiId and addStops throw if they
	 * meet it.
	 */
	private Holder<DeliveryTourType> tourType;
	/**
	 * Maps an area and delivery day to the depot POI resolved for it. A null result is stored too,
	 * and because lookup tests keySet membership, the server is not asked again for that key.
	 */
	private Map<Tupel<AreaObjectModel, LocalDay>, PoiModel> areaPoiCache = new HashMap<>();


	/**
	 * tourType must be assigned before initialize runs, because the calculate button's setEnabled
	 * override reads it while the button is being constructed.
	 */
	public MultiTourPane(ModelEnviroment modelEnviroment) {
		super(JSplitPane.VERTICAL_SPLIT);
		this.modelEnviroment = modelEnviroment;
		this.tourType = new Holder<>(DeliveryTourType.NONE);

		initialize();
	}

	/**
	 * Called with the show toggle's state, and with false when a node is removed or saved.
	 */
	abstract protected void setNodeVisiable(MultiTourNode node, boolean visiable);
	/**
	 * Receives the distinct tours that the saved stops now belong to.
	 */
	abstract protected void afterCreation(Collection<TourModel> tours);

	/**
	 * In a vertical split the "left" component is the top half (parameters above the stop list)
	 * and the "right" component is the bottom half (the result tree).
	 */
	private void initialize() {
		JPanel left = new JPanel(new BorderLayout());
		left.add(createParameterPane(), BorderLayout.NORTH);
		left.add(ClientSwingUtil.createPanelForComponent(new JScrollPane(createStopPane()), ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.stops")), BorderLayout.CENTER);
		super.setLeftComponent(left);
		super.setRightComponent(ClientSwingUtil.createPanelForComponent(new JScrollPane(createResultPane()), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.result")));
		super.setDividerLocation(600);
		super.setOneTouchExpandable(true);
	}

	/**
	 * Builds the stop list. Key release and left click push the list selection to the map, right
	 * click opens a popup for the selected stops, and a drop target accepts stop collections.
	 */
	private Component createStopPane() {
		stopList = new JList<StopModel>(new DefaultListModel<StopModel>());
		stopList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		stopList.setCellRenderer(new AbstractListCellRenderer<StopModel>() {
			@Override
			protected String getStringFromValue(StopModel o, Date date) {
				// Appends the stop's POI number when it has a POI, for example "display - 1234".
				String s = StopModelUtil.getDisplayString(o);
				if (o.getPoi() != null)
					s += " - " + o.getPoi().getPoiNumber();
				return s;
			}
		});
		// Fires on every released key, so moving the selection with the arrow keys also updates
		// the map.
		stopList.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				fireSelection();
			}
		});
		stopList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				switch (e.getButton()) {
				case MouseEvent.BUTTON1:
					fireSelection();
					break;
				case MouseEvent.BUTTON3:
					// The popup actions act on this snapshot of the selection, not on whatever is
					// selected when they run.
					List<StopModel> sel = stopList.getSelectedValuesList();
					if (!sel.isEmpty()) {
						JPopupMenu jpm = new JPopupMenu();
						jpm.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.multiPlanning.clearSelectedStops")) {
							private static final long serialVersionUID = -7036242106303537861L;

							@Override
							public void actionPerformed(ActionEvent e) {
								// removeStops disables the whole pane when this empties the list.
								// fireSelection afterwards sends the now-reduced selection to the
								// map.
								removeStops(sel);
								fireSelection();
							}
						});
						jpm.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.center")) {
							private static final long serialVersionUID = -8477888037830513255L;

							@Override
							public void actionPerformed(ActionEvent e) {
								// A set, so stops sharing a coordinate are counted once; stops
								// without geometry are skipped.
								Collection<Coordinate> cs = new HashSet<>();
								for (StopModel s : sel) {
									ImmutablePoint geom = StopModelUtil.getGeom(s);
									if (geom != null)
										cs.add(geom.getCoordinate());
								}
								// Requires this pane to sit inside a TourPlanningMainPane, whose
								// map is then centred on the collected coordinates.
								TourPlanningMainPane p = SwingUtils.findParentWithClass(MultiTourPane.this, TourPlanningMainPane.class);
								p.getMapPane().getNavigatorPanel().center(cs, 5);
							}
						});
						jpm.show(stopList, e.getX(), e.getY());
					}
					break;
				}
			}
		});

		// The DropTarget registers itself on stopList, so the constructed object need not be kept.
		new DropTarget(stopList, DnDConstants.ACTION_LINK, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetDropEvent dtde) {
				// The drop is accepted before the flavor is inspected. The finally block reports
				// completion even when nothing was added.
				dtde.acceptDrop(DnDConstants.ACTION_LINK);
				try {
					Transferable t = dtde.getTransferable();
					@SuppressWarnings("unchecked")
					DefaultTransferable dt = t.isDataFlavorSupported(DefaultTransferable.getDataFlavor())
								? (DefaultTransferable) t.getTransferData(DefaultTransferable.getDataFlavor())
										: null;
								// Only a non-empty collection is passed on, and its elements are
								// assumed to be StopModel. addStops then drops nulls, duplicates
								// and stops of the wrong tour type.
								if (dt != null && dt.getO() instanceof Collection<?> && !((Collection<?>) dt.getO()).isEmpty()) {
									addStops((Collection<StopModel>) dt.getO());
								}

				} catch (UnsupportedFlavorException | IOException e) {
					// Flavor and I/O failures surface as unchecked exceptions, after the finally
					// block has completed the drop.
					throw new RuntimeException(e);
				} finally {
					dtde.dropComplete(true);
				}
			}
		});
		return stopList;
	}


	/**
	 * Sends the list's current selection to the map's stop cart selection. Calling setSelection
	 * does not reach this method, so selection coming from the map is not echoed back.
	 */
	private void fireSelection() {
		TourPlanningMainPane p = SwingUtils.findParentWithClass(this, TourPlanningMainPane.class);
		List<StopModel> sel = stopList.getSelectedValuesList();
		p.getMapPane().addStopCartSelection(sel);
	}


	@SuppressWarnings("unchecked")
	private Component createParameterPane() {
		final CalendarDatePicker date = new CalendarDatePicker();
		// The depot chosen in the search dialog. It stays null until one is picked and is never
		// reset by switching the tour type.
		final Holder<Long> centerPoi = new Holder<>();
		final JButton poiButton;
		final JPanel p = new JPanel(new SpringLayout());

		p.add(new JLabel(""));
		JPanel typePane = new JPanel();
		p.add(typePane);
		p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.count")));
		// Number of vehicles: initial 1, range 1 to 99, step 1.
		final JSpinner count = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
		p.add(count);
		p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.delivererLocation") + "*"));
		poiButton = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noA"));
		p.add(poiButton);
		p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.class)));
		final EnumComboBox<RouteVehicleType> vehicle = new EnumComboBox<>(RouteVehicleType.class, false);
		final EnumComboBox<RouteType> routeType = new EnumComboBox<>(RouteType.class, false);
		JPanel subP = new JPanel(new FlowLayout());
		subP.add(vehicle);
		subP.add(routeType);
		JPanel west = new JPanel(new BorderLayout());
		west.add(subP, BorderLayout.WEST);
		p.add(west);

		p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.multiPlanning.criteria")));
		subP = new JPanel(new FlowLayout());
		final HourMinuteSpinner duration = new HourMinuteSpinner(100L);
		subP.add(duration);
		final UnitSpinner distance = new KiloSpinner("km", 1000L);
		subP.add(distance);
		final UnitSpinner weight = new KiloSpinner("kg", 40000L);
		subP.add(weight);
		west = new JPanel(new BorderLayout());
		west.add(subP, BorderLayout.WEST);
		p.add(west);

		p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date")));
		p.add(date);


		p.add(new JLabel(""));
		final JButton calcButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.multiPlanning.calculate")) {
			private static final long serialVersionUID = -5329509997921283007L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// Aborts when no single depot can be determined. getPoiId has already shown the
				// reason, except when the one candidate itself is null.
				Long poi = getPoiId(centerPoi.getElement());
				if (poi == null)
					return;

				// Only non-null spinner values become criteria, and the casts require each spinner
				// to return a Long. For example, duration 90 with distance and weight empty gives
				// {DURATION=90.0}. If all three are empty the user is warned and nothing runs.
				Map<CriteriaType, Double> cm = new HashMap<>();
				if (duration.getValue() != null)
					cm.put(CriteriaType.DURATION, new Double((long) duration.getValue()));
				if (distance.getValue() != null)
					cm.put(CriteriaType.DISTANCE, new Double((long) distance.getValue()));
				if (weight.getValue() != null)
					cm.put(CriteriaType.WEIGHT, new Double((long) weight.getValue()));

				if (cm.isEmpty()) {
					JOptionPane.showMessageDialog(p, ModelEnviroment.getMessageResolver().resolveMessage("messages.warn.fillInComplete"), "", JOptionPane.OK_OPTION);
					return;
				}

				TourPlanningParameter para = new TourPlanningParameter(vehicle.getSelectedValue(), null);

				// one resource per requested vehicle
				for (long i = 0; i < (Integer) count.getValue(); i++) {
					// Resource ids run from 0 to count−1 (count 3 gives 0, 1, 2). Every resource
					// starts at the same depot and shares the same capacity map instance, which is
					// why getCriteria can read resource 0 alone.
					TourPlanningResource tpr = new TourPlanningResource(i, false, poi, ResourceWrapper.getDefaultRewardEntity(), ResourceWrapper.getDefaultNight());
					tpr.setCapacityMap(cm);
					para.getResources().add(tpr);
				}


				para.setRouteType(routeType.getSelectedValue());
				// The date picked in the form becomes the planning start time.
				para.setStartTime(date.getSelectedItem());

				para.setCenterPoi(poi);
				// Runs the server planning behind a progress dialog and, if tours come back,
				// appends a result node.
				execute(para);
			}
		}) {
			private static final long serialVersionUID = -3831487423330558216L;

			// Whatever value is requested, the button stays disabled while no depot location has
			// been chosen, unless the planning tour type takes its depot from the stops. This
			// already applies to the call made while the button is constructed.
			@Override
			public void setEnabled(boolean b) {
				super.setEnabled(b && (centerPoi.getElement() != null || tourType.getElement() == DeliveryTourType.PLANNING));
			}
		};
		p.add(calcButton);

		// Switching to plain tours re-enables depot selection. calcButton.setEnabled(true) goes
		// through the override, so the button only enables if a depot is already chosen. The list
		// is cleared because addStops accepts stops per tour type.
		final JRadioButton t1Button = new JRadioButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour")) {
			private static final long serialVersionUID = -5891415551313056438L;

			@Override
			public void actionPerformed(ActionEvent e) {
				tourType.setElement(DeliveryTourType.NONE);
				poiButton.setEnabled(true);
				calcButton.setEnabled(true);

				DefaultListModel<StopModel> dlm = (DefaultListModel<StopModel>) stopList.getModel();
				dlm.clear();
			}
		});
		// Matches the initial NONE in tourType; setSelected does not fire the radio button's
		// action.
		t1Button.setSelected(true);
		// In planning mode the depot comes from the stops, so the depot button is disabled and the
		// override lets calculate enable without a chosen depot.
		final JRadioButton t2Button = new JRadioButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.createDeliveryTours.planningTour")) {
			private static final long serialVersionUID = 8849852228038682331L;

			@Override
			public void actionPerformed(ActionEvent e) {
				tourType.setElement(DeliveryTourType.PLANNING);
				poiButton.setEnabled(false);
				calcButton.setEnabled(true);

				DefaultListModel<StopModel> dlm = (DefaultListModel<StopModel>) stopList.getModel();
				dlm.clear();
			}
		});
		ButtonGroup bg = new ButtonGroup();
		bg.add(t1Button);
		bg.add(t2Button);
		typePane.add(t1Button);
		typePane.add(t2Button);

		// Rows = component count / 2; columns 2; initial offsets and paddings 5 pixels.
		SpringUtilities.makeCompactGrid(p, p.getComponentCount() / 2, 2, 5, 5, 5, 5);

		// Opens a POI search limited to main deliverer and distribution order locations, dated by
		// the form's current date. isOnlyResult and the empty action array trim the dialog for
		// picking.
		poiButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Window parent = SwingUtils.findWindowParent(MultiTourPane.this);
				PoiSearchType[] psts = new PoiSearchType[] { PoiSearchType.MAIN_DELIVERER_LOCATION, PoiSearchType.DISTRIBUTION_ORDER_LOCATION };
				PoiSearchDialog d = new PoiSearchDialog(parent, "", modelEnviroment, psts, false, false, false, new DateProvider() {

					@Override
					public Date getDate() {
						return date.getSelectedItem();
					}
				}, null) {
					private static final long serialVersionUID = -3337415743198725241L;

					protected boolean isOnlyResult() {
						return true;
					}

					@Override
					protected Action[] getAdditionalActions() {
						return new Action[] {};
					}
				};
				d.setPreferredSize(new Dimension(1500, 600));
				d.setMinimumSize(new Dimension(1500, 600));
				// Widens the result side of the dialog's inner split panes.
				for (Component c : d.getPoiSearchPane().getComponents()) {
					if (c instanceof JSplitPane)
						((JSplitPane) c).setDividerLocation(1000);
				}
				d.setVisible(true);
				// Reading the choice right after setVisible relies on the dialog blocking until it
				// closes. A null choice keeps the previous depot.
				PoiModel p = d.getSelectedPoiModel();
				if (p != null) {
					centerPoi.setElement(p.getId());
					poiButton.setText(p.getPoiNumber());
					poiButton.repaint(1);
					// Now that centerPoi is set, the override lets the button enable.
					calcButton.setEnabled(true);
				}
			}
		});

		return p;
	}

	@SuppressWarnings("incomplete-switch")
	private Long getPoiId(Long selectedPoiId) {
		Collection<Long> pIds = null;
		switch (tourType.getElement()) {
			case NONE:
				pIds = selectedPoiId == null ? null : CollectionUtil.buildHashSet(selectedPoiId);
				break;
			case PLANNING:
				pIds = getStops().stream().map(o -> getPoiId(o)).collect(Collectors.toSet());
				break;
			case FINAL:
				throw new RuntimeException("invalid tour type - " + tourType.getElement());
		}
		if (pIds==null)
			return null;
		switch (pIds.size()) {
			case 1:
				return pIds.iterator().next();
			case 0:
				JOptionPane.showMessageDialog(MultiTourPane.this, ModelEnviroment.getMessageResolver().resolveMessage("messages.depot.noValid"), "", JOptionPane.OK_OPTION);
				return null;
			default:
				JOptionPane.showMessageDialog(MultiTourPane.this, ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.multiPlanning.multiplePois"), "", JOptionPane.OK_OPTION);
				return null;
		}

	}

	/**
	 * Prefers the production delivery depot for the stop's area on its delivery day, cached per
	 * area and day. It falls back to the stop's own POI, and returns null when neither exists.
	 */
	private Long getPoiId(StopModel stop) {
		Date date = stop.getDeliveryDate();
		AreaObjectModel area = stop.getAreaObject();
		PoiModel poi = null;
		if (date != null && area != null) {
			Tupel<AreaObjectModel, LocalDay> key = new Tupel<>(area, new LocalDay(date));
			if (!this.areaPoiCache.keySet().contains(key))
				this.areaPoiCache.put(key, poi = DistributionOrderModelUtil.getProductionDeliveryPoiForArea(area, date, new ModelBucket(this.modelEnviroment)));
			poi = this.areaPoiCache.get(key);
		}
		if (poi == null)
			poi = stop.getPoi();
		return poi == null ? null : poi.getId();
	}

	@SuppressWarnings("unchecked")
	private List<StopModel> getStops() {
		return EnumerationUtils.toList(((DefaultListModel<StopModel>) stopList.getModel()).elements());
	}

	@SuppressWarnings("unchecked")
	public void addStops(Collection<StopModel> stops) {
		List<StopModel> old = getStops();
		if (!old.isEmpty())
			switch (JOptionPane.showConfirmDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.multiPlanning.clearStopList"), "", JOptionPane.YES_NO_OPTION)) {
				case JOptionPane.OK_OPTION:
					old.clear();
					break;
			}

		DefaultListModel<StopModel> dlm = (DefaultListModel<StopModel>) stopList.getModel();
		dlm.clear();
		Stream.of( //
				old, //
				stops.stream()
				.filter(o -> { // only stops matching the selected tour type are accepted
					// Stops already kept are excluded here and never re-checked against the tour
					// type. NONE mode accepts stops without a type or of type NONE; PLANNING mode
					// accepts only PLANNING stops.
					boolean b = o != null && !old.contains(o);
					if (b) {
						DeliveryTourType dtt = o.getDeliveryTourType();
						switch (tourType.getElement()) {
						case NONE:
							b = dtt == null || dtt == DeliveryTourType.NONE;
							break;
						case PLANNING:
							b = dtt == DeliveryTourType.PLANNING;
							break;
						case FINAL:
							throw new RuntimeException("invalid tour type - " + tourType.getElement());
						}
					}


					return b;
				}) //
					.collect(Collectors.toSet()) //
				) //
		.flatMap(Collection::stream) //
		.sorted(new StringComparator<StopModel>(true) {
			@Override
			protected String getString(StopModel o) {
				return StopModelUtil.getDisplayString(o);
			}
		}) //
		.forEach(o -> dlm.addElement(o));
		stopList.validate();

	}

	@SuppressWarnings("unchecked")
	public void removeStops(Collection<StopModel> stops) {
		DefaultListModel<StopModel> dlm = (DefaultListModel<StopModel>) stopList.getModel();
		stops.forEach(o -> dlm.removeElement(o));
		stopList.validate();
		if (dlm.isEmpty())
			SwingUtils.setEnable(this, false);
	}

	/**
	 * The root has no user object, so the renderer's fallback gives it null text. Each result
	 * appends one MultiTourNode under it.
	 */
	private Component createResultPane() {
		this.resultTree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
		this.resultTree.setCellRenderer(new MultiTourTreeRenderer());
		this.resultTree.setScrollsOnExpand(true);

		// rendered components receive no events, so clicks are forwarded to the node's control pane
		this.resultTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only MultiTourNode rows carry controls. The event keeps tree coordinates, which
				// the control pane's listener offsets by the row bounds.
				Object o = getObjectFromLocation(e.getX(), e.getY());
				if (o instanceof MultiTourNode)
					((MultiTourNode) o).getControlPane().dispatchEvent(e);
			}

			private Object getObjectFromLocation(int x, int y) {
				TreePath treePath = resultTree.getPathForLocation(x, y);
				if (treePath == null)
					return null;
				return treePath.getLastPathComponent();
			}
		});

		return this.resultTree;
	}

	/**
	 * Two callbacks drive the dialog: startAsynchronous submits the listed stops and parameter and
	 * returns a token, and getAsynchronousDto fetches the state for that token.
	 */
	private void execute(TourPlanningParameter parameter) {
		Window parent = SwingUtils.findWindowParent(this);
		String title = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.multiPlanning.calculate");
		String s = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait");
		AbstractGeneralAsynchronousDialog<Collection<LogisticTourDto<PointEntityId>>, AsynchronousDto<Collection<LogisticTourDto<PointEntityId>>>> asynchronousDialog = //
				new AbstractGeneralAsynchronousDialog<Collection<LogisticTourDto<PointEntityId>>, AsynchronousDto<Collection<LogisticTourDto<PointEntityId>>>>(parent, title, s, JProgressBar.HORIZONTAL, false, this.modelEnviroment, false, Long.MAX_VALUE) {
					private static final long serialVersionUID = 338991237571213293L;

					@Override
					protected AsynchronousDto<Collection<LogisticTourDto<PointEntityId>>> getAsynchronousDto(String token) {
						return MultiTourPane.this.modelEnviroment.getAllCaller().getAsynchronousCaller().getCreatedTours(token);
					}

					@Override
					protected String startAsynchronous() {
						return MultiTourPane.this.modelEnviroment.getAllCaller().getAsynchronousCaller().createTours(getStops(), parameter);
					}
				};

				try {
					// Results are added only when the tuple exists and its flag is false or null.
					// A null tuple or a true flag shows the "no tours created" warning.
					Tupel<Collection<LogisticTourDto<PointEntityId>>, Boolean> result = asynchronousDialog.run();
					if (result != null && BooleanUtils.isNotTrue(result.getElement2()))
						addResult(new ArrayList<>(result.getElement1()), parameter);
					else {
						String error = ModelEnviroment.getMessageResolver().resolveMessage("messages.multiTour.noToursCreated");
						JOptionPane.showMessageDialog(this, error, "", JOptionPane.WARNING_MESSAGE);
					}
				} catch (Exception ex) {
					String error = ex.getLocalizedMessage();
					if (ex instanceof LogisticException)
						error = ModelEnviroment.getMessageResolver().resolveMessage(ex.getMessage());
					JOptionPane.showMessageDialog(this, error, "", JOptionPane.OK_OPTION);
				}
	}

	@SuppressWarnings("unchecked")
	private void addResult(List<LogisticTourDto<PointEntityId>> tours, TourPlanningParameter parameter) {
		Collection<PoiModel> pois = modelEnviroment.getAllCaller().getBaseCaller().fetchPoiByIds(CollectionUtil.buildHashSet(parameter.getCenterPoi()));
		PoiModel poi = pois.isEmpty() ? null : pois.iterator().next();

		// A mutable counter the lambda can change: three tours get ids 1, 2, 3, shown as "Tour-1"
		// to "Tour-3". Server-side ids are overwritten.
		final AtomicLong al = new AtomicLong(1);
		tours.forEach(o -> {
			o.setId(al.getAndAdd(1));
			for (LogisticStopDto<PointEntityId> ls : LogisticTourDtoUtil.getAllStops(o)) {
				PointEntityId enityId = ls.getId();
				LogisticLocationDto<PointEntityId> ll = ls.getLocation();
				if (enityId.getPointEnityType() == PointEntityId.PointEnityType.POI_PARCEL) {
					if (poi != null) {
						ls.setName(PoiModelUtil.getShortInformation(poi));
						LocationWrapper lw = LocationWrapperFactory.INSTANCE.createLocationWrapper(poi, null, false, false);
						LogisticTourDtoUtil.fillValues(lw, ll.getId(), parameter.getVehicle(), ll, ls.getTimeOfArrival());
					}
				} else if (enityId.getPointEnityType() == PointEntityId.PointEnityType.STOP) {
					StopModel sm = null;
					// Matches by id against a fresh copy of the current list, so stops removed
					// since the calculation leave their entries unchanged.
					for (StopModel stop : getStops()) {
						if (enityId.getId().equals(stop.getId())) {
							sm = stop;
							break;
						}
					}
					if (sm != null) {
						ls.setName(StopModelUtil.getStopDisplay(sm, false));
						LocationWrapper lw = LocationWrapperFactory.INSTANCE.createLocationWrapper(sm, null, false, false);
						LogisticTourDtoUtil.fillValues(lw, ll.getId(), parameter.getVehicle(), ll, ls.getTimeOfArrival());
					}
				}
			}
		});

		// The anonymous node builds its control pane lazily and keeps it. The renderer therefore
		// reuses the same buttons on every paint, and the show toggle keeps its state.
		DefaultTreeModel resultTreeModel = ((DefaultTreeModel) this.resultTree.getModel());
		((DefaultMutableTreeNode) resultTreeModel.getRoot()).add(new MultiTourNode(tours, parameter, poi) {
			private static final long serialVersionUID = -5039041076214850861L;
			private JPanel controlPane;

			@Override
			public JPanel getControlPane() {
				if (controlPane == null) {
					MultiTourNode n = this;
					JButton save = new JButton(new MultiTourNodeSaveAction(this));
					JButton remove = new JButton(new MultiTourNodeRemoveAction(this));
					JToggleButton show = new JToggleButton(new MultiTourNodeShowAction(this));
					this.controlPane = new JPanel();
					controlPane.add(save);
					controlPane.add(remove);
					controlPane.add(show);
					// Maps a forwarded tree click onto a button. With the row at tree x 40, the
					// control pane at x 200 inside the cell, and save at x 5 width 60, a click at
					// x 250 becomes 250 − 200 = 50. That falls inside save's shifted range 45 to
					// 105, so save is clicked.
					controlPane.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent e) {
							TreePath tp = resultTree.getPathForLocation(e.getX(), e.getY());
							if (tp == null)
								return;

							Rectangle tpBounds = resultTree.getPathBounds(tp);
							double x = e.getPoint().x - getControlPane().getBounds().x;
							double y = e.getPoint().y - getControlPane().getBounds().y;
							Rectangle saveBounds = new Rectangle(save.getBounds().x + tpBounds.x, save.getBounds().y + tpBounds.y, save.getBounds().width, save.getBounds().height);
							Rectangle removeBounds = new Rectangle(remove.getBounds().x + tpBounds.x, remove.getBounds().y + tpBounds.y, remove.getBounds().width, remove.getBounds().height);
							Rectangle showBounds = new Rectangle(show.getBounds().x + tpBounds.x, show.getBounds().y + tpBounds.y, show.getBounds().width, show.getBounds().height);
							if (saveBounds.contains(x, y))
								save.doClick();
							else if (removeBounds.contains(x, y))
								remove.doClick();
							else if (showBounds.contains(x, y)) {
								show.doClick();
								// Reloads the node so the tree repaints it, since rendered buttons
								// are only painted images.
								resultTreeModel.reload(n);
							}
						}
					});
				}
				return controlPane;
			}
		});
		// Notifies the tree that the root gained a child, so the new node appears.
		resultTreeModel.reload();

	}

	@SuppressWarnings("unchecked")
	public Map<DefaultPointRenderer.SelectionMode, Boolean> isSelected(Object o) {
		Map<DefaultPointRenderer.SelectionMode, Boolean> result = new HashMap<>();

		StopModel s = null;
		if (o instanceof StopModel)
			s = (StopModel) o;
		else if (o instanceof StopNode)
			s = ((StopNode) o).getStopModel();
		if (s != null) {
			ListModel<StopModel> lm = this.stopList.getModel();

			for (int i = 0; i < lm.getSize(); i++) {
				if (s.equals(lm.getElementAt(i))) {
					result.put(DefaultPointRenderer.SelectionMode.MULTI_TOUR, true);
					break;
				}
			}

			List<StopModel> sels = stopList.getSelectedValuesList();
			for (StopModel sel : sels) {
				if (s.equals(sel)) {
					result.put(DefaultPointRenderer.SelectionMode.DEFAULT, true);
					break;
				}
			}
		}
		return result;
	}



	/**
	 * Replaces the list selection with the entries equal to the given stops or stop nodes. Other
	 * objects map to null and match nothing, and an empty collection clears the selection.
	 */
	public void setSelection(Collection<?> os) {
		Collection<StopModel> ss = os.stream().map(o -> {
			StopModel s = null;
			if (o instanceof StopModel)
				s = (StopModel) o;
			else if (o instanceof StopNode)
				s = ((StopNode) o).getStopModel();
			return s;
		} ).collect(Collectors.toSet());

		List<Integer> is = new ArrayList<>();
		ListModel<StopModel> lm = this.stopList.getModel();
		for (int i = 0; i < lm.getSize(); i++)
			if (ss.contains(lm.getElementAt(i)))
				is.add(i);

		this.stopList.setSelectedIndices(is.stream().mapToInt(o -> o).toArray());
	}

	/**
	 * Builds a new component for each call. MultiTourNode rows get a label plus the node's cached
	 * control pane; every other row gets a plain DefaultTreeCellRenderer with text and color.
	 */
	private class MultiTourTreeRenderer implements TreeCellRenderer {
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component c = null;
			if (value == null)
				return c;

			MessageResolver mr = ModelEnviroment.getMessageResolver();
			String s = "";
			Color foreground = Color.BLACK;
			if (value instanceof MultiTourNode) {
				MultiTourNode n = (MultiTourNode) value;

				JPanel p = new JPanel(new BorderLayout());
				// Prefixes the visible row index, so the number shifts when rows above are
				// expanded or collapsed.
				p.add(new JLabel(row + ". " + n.getString()), BorderLayout.WEST);
				p.add(n.getControlPane(), BorderLayout.EAST);
				c = p;
			} else if (value instanceof MultiTourParameterNode) {
				MultiTourParameterNode n = (MultiTourParameterNode) value;
				TourPlanningParameter tpp = n.getParameter();
				switch (n.getAttribute()) {
					case DATE:
						s = mr.resolveMessage("messages.default.date") + ": " + ClientFormUtil.dateToString(tpp.getStartTime());
						break;
					case POI:
						s = mr.resolveMessage("messages.poi.delivererLocation") + ": " + PoiModelUtil.getName(n.getPoi());
						break;
					case VEHICLE:
						s = mr.resolveMessageForEnum(RouteVehicleType.class) + ": " + RouteVehicleType.toString(tpp.getVehicle());
						break;
					case CRITERIA:
						s = mr.resolveMessage("gui.tour.multiPlanning.criteria") + ": " + getCriteria(tpp);
						break;
				}
				foreground = n.getColor();
			} else if (value instanceof LogisticTourNode) {
				LogisticTourNode n = (LogisticTourNode) value;
				s = mr.resolveMessage("gui.tour.tour") + "-" + n.getTour().getId();
				foreground = n.getColor();
			} else if (value instanceof LogisticTourAttributeNode) {
				LogisticTourAttributeNode n = (LogisticTourAttributeNode) value;
				LogisticTourDto<?> lt = n.getTour();

				switch (n.getAttribute()) {
					case TIME:
						s = mr.resolveMessage("gui.tour.plannedStartTime") + ": " + ClientFormUtil.dateToString(lt.getStartTime());
						break;
					case DURATION:
						s = mr.resolveMessage("gui.tour.duration", lt.getTimeSumString());
						break;
					case DISTANCE:
						Integer distance = lt == null ? null : lt.getDistanceSum();
						Integer accessDistance = lt == null ? null : lt.getAccessSum();
						// Street distance is the total minus the access part: 12000 total with
						// 2000 access gives 10000 street. It stays null if either value is
						// missing.
						Integer streetDistance = distance != null && accessDistance != null ? distance - accessDistance : null;
						String distanceDisplay = ClientFormUtil.getDistanceDisplay(distance, " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.meter"));

						s = distance == null ? "" : //
								ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance") //
								+ ": " + distanceDisplay;
						if (streetDistance != null && accessDistance != null) {
							s += " (" //
									+ ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street") //
									+ ": " + ClientFormUtil.getDistanceDisplay(streetDistance, "");
							s += "- " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels") //
									+ ": " + ClientFormUtil.getDistanceDisplay(accessDistance, "") + ")";
						}
						break;
					case SUM:
						s = mr.resolveMessage("messages.default.count") + ": " + LogisticTourDtoUtil.getAllStops(lt).size();
						break;
				}
				foreground = n.getColor();
			} else if (value instanceof LogisticStopNode) {
				LogisticStopNode stopNode = (LogisticStopNode) value;
				// The order prefix appears only when the stop has an order, for example "3: name,
				// address".
				s = (stopNode.getOrder() == null ? "" : stopNode.getOrder() + ": ") + stopNode.getStop().getName() + ", ";
				LogisticLocationDto<PointEntityId> ll = stopNode.getStop().getLocation();
				if (ll != null)
					s += ClientFormUtil.getAddressString(ll.getCity(), ll.getPostcode(), ll.getStreet(), ll.getHousenumber(), ll.getExtension());
				Color fgc = stopNode.getColor().getForeground();
				// A white stop color is swapped for black, since backgrounds here are white or the
				// selection color.
				foreground = fgc == Color.WHITE ? Color.BLACK : fgc;
			} else {
				// Any other node, including the root, must be a DefaultMutableTreeNode; it shows
				// its user object's text.
				Object object = ((DefaultMutableTreeNode) value).getUserObject();
				s = object == null ? null : object.toString();
			}

			if (c == null) {
				DefaultTreeCellRenderer cr = new DefaultTreeCellRenderer();
				cr.setText(s);
				c = cr;
			}

			c.setForeground(foreground);
			c.setBackground(selected ? (PeppergisConstants.SELECTION_COLOR) : Color.WHITE);
			return c;
		}

		/**
		 * Reads resource 0's capacity map, which every resource shares. Each value is divided by
		 * 1000: DISTANCE 150000.0 shows as "150 KM", and DURATION becomes a minute string. The set
		 * leaves the order of the joined parts unspecified. The count spinner's minimum of 1
		 * guarantees a resource exists.
		 */
		private String getCriteria(TourPlanningParameter tpp) {
			Collection<String> ss = new HashSet<>();
			tpp.getResources().get(0).getCapacityMap().forEach((k, v) -> {
				if (v == null)
					return;
				switch (k) {
					case DURATION:
						ss.add(v == null ? "" : ClientFormUtil.getMinuteTimeString((int) (v / 1000.0)));
						break;
					case DISTANCE:
						ss.add(Math.round(v / 1000.0) + " KM");
						break;
					case WEIGHT:
						ss.add(Math.round(v / 1000.0) + " KG");
						break;
				}
			});
			return StringUtil.implode(ss, ",");
		}

	}

	/**
	 * Saves every tour of the node as tour models in one undo transaction. Only if storing
	 * succeeds does it remove the assigned stops, clear the result tree, hide the node and report
	 * the new tours.
	 */
	private class MultiTourNodeSaveAction extends AbstractAction {
		private static final long serialVersionUID = 5648434784168668301L;
		private MultiTourNode node;

		public MultiTourNodeSaveAction(MultiTourNode node) {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"));
			this.node = node;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent e) {
			Collection<StopModel> assignedStops = new HashSet<StopModel>();
			UndoManager um = modelEnviroment.getUndoManager();
			// Closes any pending transaction first, so the save is stored as a transaction of its
			// own.
			um.finishTransaction("");
			um.startTransaction();

			final Collection<String> names = new HashSet<String>();
			((Collection<LogisticTourDto<PointEntityId>>) node.getUserObject()).forEach(o -> {
				String name = null;
				// Names follow MT-<start day>-NNNN. i counts from 0 and skips names already given
				// in this save or already existing on the server. The first tour of a day gets
				// 0000 if free, and a second tour on that day then gets 0001 at the earliest.
				String pattern = "MT-" + new SimpleDateFormat("yyyyMMdd").format(o.getStartTime()) + "-?";
				int i = 0;
				do {
					name = pattern.replace("?", new DecimalFormat("0000").format(i++));
					if (!names.contains(name)) {
						names.add(name);
						if (!modelEnviroment.getAllCaller().getTourCaller().existsTourWithName(name))
							break;
					}
				} while (true);

				// Returns the stops that were assigned to the created tour; they are collected for
				// removal and for afterCreation.
				assignedStops.addAll(LogisticTourDtoUtil.createTourModelFromLogisticDto(o, node.getParameter().getCenterPoi(), name, modelEnviroment));

			});

			um.finishTransaction("multitour saved");

			try {
				// A ValidateException is reported and the stop list and result tree are kept.
				um.storeTransactions();
			} catch (ValidateException e1) {
				e1.printStackTrace();
				um.handleValidateException(e1);
				return;
			}

			removeStops(assignedStops);
			DefaultTreeModel resultTreeModel = ((DefaultTreeModel) resultTree.getModel());
			((DefaultMutableTreeNode) resultTreeModel.getRoot()).removeAllChildren();
			resultTreeModel.reload();
			setNodeVisiable(node, false);

			Collection<TourModel> tours = new HashSet<>();
			// Keeps each assigned stop's tour, with null for stops lacking a tour part or tour.
			// The set merges stops of the same tour, and the null is removed next.
			assignedStops.forEach(o -> tours.add(o.getTourPart() == null ? null : o.getTourPart().getTour() == null ? null : o.getTourPart().getTour()));
			tours.remove(null);
			MultiTourPane.this.afterCreation(tours);

		}
	}

	/**
	 * Removes only this node from the tree and hides it; the stop list is unchanged.
	 */
	private class MultiTourNodeRemoveAction extends AbstractAction {
		private static final long serialVersionUID = -5233110652670014160L;
		private MultiTourNode node;

		public MultiTourNodeRemoveAction(MultiTourNode node) {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
			this.node = node;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			DefaultTreeModel resultTreeModel = ((DefaultTreeModel) resultTree.getModel());
			((DefaultMutableTreeNode) resultTreeModel.getRoot()).remove(node);
			resultTreeModel.reload();
			setNodeVisiable(node, false);
		}
	}

	private class MultiTourNodeShowAction extends AbstractAction {
		private static final long serialVersionUID = 8050969133176582166L;
		private MultiTourNode node;

		public MultiTourNodeShowAction(MultiTourNode node) {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.show1"));
			this.node = node;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The toggle's new selected state decides visibility, so showing and hiding alternate
			// per click.
			setNodeVisiable(node, ((JToggleButton) e.getSource()).isSelected());
		}
	}
}
