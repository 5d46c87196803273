/*
 * Builds a three-tab Swing workspace for planning several tours at once: a stop list beside a tree
 * of planning inputs, a result tree, and a map. Stops reach the static list through setStops,
 * application messages, the search action or drag and drop. They are then dragged into
 * MultiTourInput nodes, whose inline controls write settings straight into the input. The
 * calculate button turns the selected input into resources, runs tour creation asynchronously and
 * hands the tours to the result tree model. From there, ticked tours are saved under unique names,
 * and their stops leave both the list and the input tree. The wrappers in toursToDisplayInMap
 * decide, through getToursToDisplayInMap and mapPane.showTours, which results the map draws.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.common.StaticDateProvider;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractGeneralAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopDialog;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.handler.DisablingDoubleClickMouseListener;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.LogisticTourDtoUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.planning.handler.StopCollectionTransferable;
import de.alrevio.peppergis.tour.TourPlanningResource;
import de.alrevio.peppergis.tourmanager.handler.action.stop.SearchStopAction2;
import de.alrevio.peppergis.tourmanager.handler.action.stop.StopTransferable;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.HourMinuteSpinner;
import de.alrevio.util.swing.KiloSpinner;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.UnitSpinner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tripel;

/**
 * The class is deprecated, and the deprecation warnings raised by its own use of deprecated
 * members are suppressed.
 */
@SuppressWarnings("deprecation")
@Deprecated
public class MultiTourPlanningMainPane extends JPanel {

	private static final long serialVersionUID = 1898035087511761532L;
	/**
	 * Formats the start date in each multi-tour header label. SimpleDateFormat is not thread-safe,
	 * so every use of this shared static instance must happen on one thread.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			FormUtil.DATEFORMAT);
	private ModelEnviroment modelEnvironment;
	private MultiTourPlanningMapPane mapPane;
	/**
	 * The table model and the search action both read this list, and table row indices are indices
	 * into it. Because it is static and initialise assigns a new list, creating another pane
	 * replaces the list that an existing pane's table shows.
	 */
	private static List<StopModel> stops;
	private JTree tree;
	private JTable table;
	private SearchStopAction2 searchStopAction;
	/**
	 * Caches one header panel per result wrapper. The renderer can then hand back the same panel,
	 * with its checkbox state, on every repaint.
	 */
	private HashMap<MultiTourWrapper, JPanel> resultTreePanels;
	/**
	 * Holds the result wrappers whose tours the map should draw. LinkedHashSet keeps them in the
	 * order they were first shown.
	 */
	private Set<MultiTourWrapper> toursToDisplayInMap;
	private JTree resultTree;
	/**
	 * Backs resultTree, and is also read directly by the renderer, the apply action and
	 * clearResult.
	 */
	private TourTreeResultModel resultTreeModel;
	/**
	 * Handed to every StopDialog opened from this pane.
	 */
	private PausableInternalFrame pausableFrame;
	private JTabbedPane tabbedPane;
	private JPanel resultTreePane;

	/**
	 * Passing null to the JPanel constructor leaves the pane without a layout until initialise
	 * installs a GroupLayout.
	 */
	public MultiTourPlanningMainPane(PausableInternalFrame pausableFrame,
			ModelEnviroment modelEnviroment

	) {
		super(null);
		this.pausableFrame = pausableFrame;
		this.modelEnvironment = modelEnviroment;
		initialise();
	}

	/**
	 * Builds all three tabs and wires their listeners. mapPane is created near the end, after
	 * listeners that call it have been attached. This order works because those listeners only run
	 * on user actions after construction has finished.
	 */
	private void initialise() {
		stops = new ArrayList<StopModel>();
		resultTreePanels = new HashMap<MultiTourWrapper, JPanel>();
		toursToDisplayInMap = new LinkedHashSet<MultiTourWrapper>();

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateContainerGaps(true);

		tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(
				tabbedPane));
		layout.setVerticalGroup(layout.createParallelGroup().addComponent(
				tabbedPane));

		// The model is assigned inside the constructor argument, so the field is set before the
		// renderer below reads it.
		resultTree = new JTree(resultTreeModel = new TourTreeResultModel());
		resultTree.setCellRenderer(new DefaultTreeCellRenderer() {

			private static final long serialVersionUID = -1303146494441072419L;

			@Override
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				// A tour DTO renders as a panel with save, unset and show checkboxes. A stop DTO
				// renders as a one-line label, and a wrapper renders as its cached header panel.
				// Any other node falls back to the default label.
				if (value instanceof LogisticTourDto<?>)
					return createTourDtoPanel((LogisticTourDto<PointEntityId>) value,
							resultTreeModel
									.getContainingWrapperFor((LogisticTourDto<PointEntityId>) value));
				if (value instanceof LogisticStopDto<?>)
					return new JLabel(
							getDisplayString((LogisticStopDto<?>) value));
				if (value instanceof MultiTourWrapper)
					return createMultiTourPanel((MultiTourWrapper) value);
				return super.getTreeCellRendererComponent(tree, value,
						selected, expanded, leaf, row, hasFocus);
			}

		});
		// The editor hands back the renderer's own component. Clicks on a node therefore reach the
		// live checkboxes and buttons inside the rendered panel.
		resultTree.setCellEditor(new TourCellEditor(resultTree,
				(DefaultTreeCellRenderer) resultTree.getCellRenderer()));
		// A non-positive row height makes JTree ask the renderer for each row's height, so the
		// taller panel rows are not clipped.
		resultTree.setRowHeight(-1);
		resultTree.setEditable(true);
		resultTree.setRootVisible(false);

		JPanel tablePane = new JPanel(new BorderLayout());
		// This local variable shadows the field, so the anonymous classes below can capture it. It
		// is stored in the field further down.
		final JTable table = new JTable(new StopTableModel());
		table.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = -3258460796861190595L;
			// Set while this table is the drag source and cleared in exportDone, so canImport
			// turns away a drop of the table's own rows onto itself.
			private boolean isFromMe = false;

			@Override
			public boolean canImport(TransferSupport support) {
				if (support.isDataFlavorSupported(StopTransferable
						.getDataFlavor()) && !isFromMe)
					return true;
				return false;
			}

			@SuppressWarnings("unchecked")
			@Override
			public boolean importData(TransferSupport support) {
				// Only drag-and-drop is accepted; clipboard paste returns false.
				if (!support.isDrop())
					return false;

				try {
					Collection<? extends StopModel> transferData = (Collection<StopModel>) support
							.getTransferable().getTransferData(
									StopCollectionTransferable
											.getDataFlavor());
					// Dropped stops are appended after the existing rows, and then the whole table
					// is refreshed.
					stops.addAll(transferData);
					((StopTableModel) table.getModel()).fireTableDataChanged();
				} catch (UnsupportedFlavorException e) {
				} catch (IOException e) {
				}
				return true;
			}

			@Override
			public int getSourceActions(JComponent c) {
				// Offering only MOVE means that after a successful drop, exportDone removes the
				// dragged stops from this table.
				return TransferHandler.MOVE;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				isFromMe = true;
				// Passes model rows, not view rows, because getTableSelection converts through the
				// row sorter.
				return new StopCollectionTransferable(
						getTableSelection(table.getSelectionModel()));
			}

			@Override
			protected void exportDone(JComponent source, Transferable data,
					int action) {
				if (action == TransferHandler.MOVE) {
					try {
						// removeAll drops every stop in the list that equals a transferred one,
						// not just the first match.
						stops.removeAll((Collection<? extends StopModel>) data
								.getTransferData(StopTransferable
										.getDataFlavor()));
					} catch (UnsupportedFlavorException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					((StopTableModel) table.getModel()).fireTableDataChanged();
				}
				isFromMe = false;
			}
		});
		// Enabling the row sorter makes view indices differ from model indices. For this reason
		// every lookup from a selection goes through convertRowIndexToModel.
		table.setAutoCreateRowSorter(true);
		table.setDragEnabled(true);

		// Replaces each mouse listener already installed on the table with a
		// DisablingDoubleClickMouseListener that wraps it. The dialog listener added below is not
		// wrapped.
		MouseListener[] mouseListeners = table.getMouseListeners();
		for (MouseListener listener : mouseListeners) {
			table.removeMouseListener(listener);
			table.addMouseListener(new DisablingDoubleClickMouseListener(
					listener));
		}
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A right-click, or a left double-click, opens StopDialog on the stops currently
				// selected in the table.
				if (e.getButton() == MouseEvent.BUTTON3
						|| (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)) {
					StopDialog dialog = new StopDialog(
							MultiTourPlanningMainPane.this,
							getTableSelection(table.getSelectionModel()),
							modelEnvironment, pausableFrame);
					dialog.setVisible(true);
				}
			}
		});

		tablePane.add(new JScrollPane(table), BorderLayout.CENTER);
		tablePane.setBorder(BorderFactory.createLoweredBevelBorder());
		this.table = table;

		JPanel tourPane = new JPanel(new BorderLayout());
		tourPane.setBorder(BorderFactory.createLoweredSoftBevelBorder());

		// The model's root holds one MultiTourInput per planned multi-tour, followed by a trailing
		// add button. Each input's children are its stops.
		final TourTreeModel tourTreeModel = new TourTreeModel();
		final JTree tree = new JTree(tourTreeModel);
		tree.setDragEnabled(true);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {

			private static final long serialVersionUID = 4921424713214948829L;

			@Override
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				// An input renders as its settings row plus a stop count. The add button is
				// wrapped in a transparent FlowLayout panel so it keeps its preferred size. A stop
				// renders as a label.
				if (value instanceof MultiTourInput)
					return createTourPanel((MultiTourInput) value);
				else if (value instanceof JButton) {
					JPanel add = new JPanel(new FlowLayout());
					add.add((JButton) value);
					add.setOpaque(false);
					return add;
				} else if (value instanceof StopModel) {
					return new JLabel(
							StopModelUtil.getDisplayString((StopModel) value));
				}
				return super.getTreeCellRendererComponent(tree, value,
						selected, expanded, leaf, row, hasFocus);
			}
		});
		tree.setCellEditor(new TourCellEditor(tree,
				(DefaultTreeCellRenderer) tree.getCellRenderer()));

		// Tracks the current drag. input is the input node the drag started in, and
		// isFromMultipleBranches records whether the selection spans more than one input.
		tree.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = -1891202477826644415L;
			private boolean isFromMultipleBranches = false;
			private MultiTourInput input;

			@Override
			public boolean canImport(TransferSupport support) {
				// The local input is where the drop would land, while this.input is where the drag
				// began. A drag coming from the table leaves this.input null, so any input node is
				// accepted as a target.
				JTree tree = (JTree) support.getComponent();
				JTree.DropLocation droploc = (JTree.DropLocation) support
						.getDropLocation();
				TourTreeModel tourTreeModel = (TourTreeModel) tree.getModel();
				MultiTourInput input = tourTreeModel
						.getMultiTourInputFromPath(droploc.getPath());
				// A drop is accepted only if four things hold: the stop flavor is offered, the
				// drop path lies inside an input, the drag came from a single input, and the
				// target input differs from the source input.
				if (support.isDataFlavorSupported(StopTransferable
						.getDataFlavor())
						&& ((TourTreeModel) ((JTree) support.getComponent())
								.getModel())
								.getMultiTourInputFromPath(((JTree.DropLocation) support
										.getDropLocation()).getPath()) != null
						&& !isFromMultipleBranches && input != this.input)
					return true;
				return false;
			}

			@SuppressWarnings("unchecked")
			@Override
			public boolean importData(TransferSupport support) {
				if (!support.isDrop())
					return false;

				if (support.getComponent() instanceof JTree) {
					JTree tree = (JTree) support.getComponent();
					JTree.DropLocation droploc = (JTree.DropLocation) support
							.getDropLocation();
					TourTreeModel tourTreeModel = (TourTreeModel) tree
							.getModel();
					MultiTourInput input = tourTreeModel
							.getMultiTourInputFromPath(droploc.getPath());
					if (input != null) {
						if (input != this.input) {
							try {
								Collection<? extends StopModel> transferData = (Collection<? extends StopModel>) support
										.getTransferable()
										.getTransferData(
												StopCollectionTransferable
														.getDataFlavor());
								// Stops are appended to the target input. Event indices come from
								// indexOf, so three existing stops plus two dropped ones report
								// indices 3 and 4.
								input.stopList.addAll(transferData);
								TreePath path = new TreePath(
										new Object[] {
												tourTreeModel.getRoot(), input });
								tourTreeModel.fireNodesInserted(path,
										transferData.toArray());
								// The target input is expanded so the inserted stops are visible.
								tree.expandPath(path);
							} catch (UnsupportedFlavorException e) {
								return false;
							} catch (IOException e) {
								return false;
							}
							return true;
						}
					}
				}
				return false;
			}

			@Override
			public int getSourceActions(JComponent c) {
				return TransferHandler.MOVE;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				// this.input is reset here. isFromMultipleBranches becomes true once a path's
				// input differs from the previous one, and it stays true until exportDone. For
				// example, paths in inputs A, A, B set it on the third path. Only stop leaves are
				// collected, so a selected input node contributes no stops.
				List<StopModel> stops = new ArrayList<StopModel>(
						tree.getSelectionCount());
				TreePath[] selectionPaths = tree.getSelectionPaths();
				this.input = null;
				for (TreePath path : selectionPaths) {
					MultiTourInput newInput = tourTreeModel
							.getMultiTourInputFromPath(path);
					if (!isFromMultipleBranches && this.input != null)
						isFromMultipleBranches = this.input != newInput;
					this.input = newInput;

					Object lastPathComponent = path.getLastPathComponent();
					if (lastPathComponent instanceof StopModel)
						stops.add((StopModel) lastPathComponent);
				}
				// The transferable carries the tree paths as well as the stops, so exportDone can
				// remove the moved stops by path.
				return new StopCollectionTransferable(stops, selectionPaths);
			}

			@Override
			protected void exportDone(JComponent source, Transferable data,
					int action) {
				if (action == TransferHandler.MOVE) {
					// Runs after the target's importData. For a move from input A to input B, B
					// already holds the stops when they are removed from A here, one removal event
					// per path.
					TreePath[] treePaths = ((StopCollectionTransferable) data)
							.getTreePaths();
					for (TreePath path : treePaths) {
						Object lastPathComponent = path.getLastPathComponent();
						if (lastPathComponent instanceof StopModel) {
							((TourTreeModel) tree.getModel())
									.removeStop(path);
						}

					}
				}
				// Clears the drag state so the next drag starts fresh.
				input = null;
				isFromMultipleBranches = false;
			}
		});
		tree.setEditable(true);
		tree.setRootVisible(false);

		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A left double-click on a stop node opens StopDialog for that one stop. Clicks on
				// empty space or on non-stop nodes give null and are ignored.
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					StopModel stopFromPath = ((TourTreeModel) tree.getModel())
							.getStopFromPath(tree.getPathForLocation(e.getX(),
									e.getY()));
					if (stopFromPath != null) {
						StopDialog dialog = new StopDialog(
								MultiTourPlanningMainPane.this, CollectionUtil
										.buildArrayList(stopFromPath),
								modelEnvironment, pausableFrame);
						dialog.setVisible(true);
					}
				}
			}
		});
		tree.setRowHeight(-1);

		tourPane.add(new JScrollPane(tree), BorderLayout.CENTER);
		this.tree = tree;

		// Calculates tours for the input that contains the current selection, whether the
		// selection is the input node or one of its stops.
		JButton calc = new JButton(
				new AbstractAction(  ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.calculateSelected")                   ) {

					private static final long serialVersionUID = 5701030623206037177L;

					@Override
					public void actionPerformed(ActionEvent e) {
						final MultiTourInput input = ((TourTreeModel) tree
								.getModel())
								.getMultiTourInputFromPath(tree
										.getSelectionPath());
						if (input != null) {
							// A depot POI has to be chosen through the details dialog before tours
							// can be calculated.
							if (input.resourcePoi == null) {
								JOptionPane.showMessageDialog(
										MultiTourPlanningMainPane.this,
										ModelEnviroment.getMessageResolver().resolveMessage(
												"messages.depot.noValid"
 ), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"  ),
										JOptionPane.ERROR_MESSAGE);
								return;
							}

							// Builds noResources identical resources with ids 0 to n-1, all
							// sharing the input's capacity map. For example, a count of 3 gives
							// ids 0, 1 and 2. They replace any resources set on the parameter by
							// an earlier run.
							ArrayList<TourPlanningResource> list = new ArrayList<TourPlanningResource>(
									input.noResources);
							for (int i = 0; i < input.noResources; i++) {
								TourPlanningResource res = new TourPlanningResource(
										Long.valueOf(i), false, input.resourcePoi,
										input.reward, input.nightSurchargeTw);
								res.setCapacityMap(input.capacityMap);
								list.add(res);
							}
							input.parameter.setResources(list);
							// startAsynchronous sends the input's stops and parameter to the
							// server and returns a token. getAsynchronousDto fetches the created
							// tours with that token.
							AbstractGeneralAsynchronousDialog<Collection<LogisticTourDto<PointEntityId>>, AsynchronousDto<Collection<LogisticTourDto<PointEntityId>>>> asynchronousDialog = new AbstractGeneralAsynchronousDialog<Collection<LogisticTourDto<PointEntityId>>, AsynchronousDto<Collection<LogisticTourDto<PointEntityId>>>>(
									SwingUtils
											.findWindowParent(MultiTourPlanningMainPane.this),
									ModelEnviroment.getMessageResolver()
													.resolveMessage("de.alrevio.peppergis.type.areatourtype.AreaCalculationType.CALCULATION"),
									ModelEnviroment.getMessageResolver()
											.resolveMessage(
													"messages.default.pleaseWait"),
									0, false,
									MultiTourPlanningMainPane.this
											.getModelEnvironment(), false,
									Long.MAX_VALUE                                            ) {

								private static final long serialVersionUID = 3233701512956388848L;

								@Override
								protected AsynchronousDto<Collection<LogisticTourDto<PointEntityId>>> getAsynchronousDto(
										String token) {
									return MultiTourPlanningMainPane.this.getModelEnvironment()
											.getAllCaller()
											.getAsynchronousCaller()
											.getCreatedTours(token);
								}

								@Override
								protected String startAsynchronous() {
									return MultiTourPlanningMainPane.this.getModelEnvironment()
											.getAllCaller()
											.getAsynchronousCaller()
											.createTours(input.stopList,
													input.parameter);
								}

							};
							try {
								// If the result model accepts the tours, the result tab is
								// selected. If it reports that nothing was added, an information
								// dialog appears instead. Exceptions are only printed.
								if (!((TourTreeResultModel) resultTree.getModel())
										.addMultiTour(
												asynchronousDialog.run()
														.getElement1(), input))
									JOptionPane
											.showMessageDialog(
													MultiTourPlanningMainPane.this,
													ModelEnviroment.getMessageResolver().resolveMessage(
															"messages.multiTour.noToursCreated"  ),
													ModelEnviroment.getMessageResolver().resolveMessage(
															"messages.default.information"  ),
													JOptionPane.INFORMATION_MESSAGE);
								else
									tabbedPane.setSelectedComponent(resultTreePane);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}

				});
		JPanel buttonPane = new JPanel(null);
		layout = new GroupLayout(buttonPane);
		layout.setAutoCreateContainerGaps(true);
		buttonPane.setLayout(layout);
		// The flexible gap, which can grow without bound, pushes the calculate button to the right
		// edge.
		layout.setHorizontalGroup(layout
				.createSequentialGroup()
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED,
						GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
				.addComponent(calc));
		layout.setVerticalGroup(layout.createParallelGroup().addComponent(calc));

		// The table sits on the left. The input tree with its calculate button sits on the right.
		JSplitPane splitPane = new JSplitPane();
		JPanel listPane = new JPanel(null);

		splitPane.setLeftComponent(tablePane);
		splitPane.setRightComponent(listPane);
		splitPane.setDividerSize(2);
		layout = new GroupLayout(listPane);
		layout.setAutoCreateContainerGaps(true);
		listPane.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addComponent(tourPane).addComponent(buttonPane));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(tourPane).addComponent(buttonPane));

		resultTreePane = new JPanel(null);
		layout = new GroupLayout(resultTreePane);
		resultTreePane.setLayout(layout);
		JScrollPane treeScrollPane = new JScrollPane(resultTree);
		JButton apply = new JButton(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.take"  ));
		JButton clear = new JButton(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"buttons.clear"

				));

		// Saves every tour marked for saving in each result wrapper, then removes every tour
		// marked for saving or removal from its wrapper.
		apply.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				for (MultiTourWrapper wrapper : resultTreeModel
						.getAllMultiTourWrappers()) {
					// The counter restarts at 1 for each wrapper and keeps counting across that
					// wrapper's tours.
					int i = 1;
					for (LogisticTourDto<PointEntityId> tour : wrapper.tourDtosToSave){
						String prefix = "MT";
						String dateString = new SimpleDateFormat(
								"yyyyMMdd").format(tour
								.getStartTime()
								);
						DecimalFormat format = new DecimalFormat(
								"0000");
						// The name is "MT", a four-digit counter, an underscore and the tour's
						// start date as yyyyMMdd. For example, counter 1 gives "MT0001_" followed
						// by eight date digits. If that name exists on the server, the loop tries
						// MT0002, and so on.
						String name = prefix
								+ format.format(i++)
								+ "_"
								+ dateString;
						while (modelEnvironment
								.getAllCaller()
								.getTourCaller()
								.existsTourWithName(
										name							
												)) {
							name = prefix + format.format(i++)
									+ "_" + dateString;
						}
						// Closes any transaction still open before starting a new one, so that
						// only this tour's model creation goes into the transaction stored below.
						modelEnvironment
								.getUndoManager().finishTransaction("");
						
						modelEnvironment.getUndoManager()
								.startTransaction();
					

						Collection<StopModel> assignedStops = LogisticTourDtoUtil
								.createTourModelFromLogisticDto(tour,
										wrapper.input.resourcePoi,

										name, modelEnvironment);

						modelEnvironment.getUndoManager()
								.finishTransaction("Tour Saved");
						// A ValidateException is reported and the assigned stops of that tour are
						// kept.
						try {
							modelEnvironment
									.getUndoManager()
									.storeTransactions();
						} catch (ValidateException e1) {
							e1.printStackTrace();
							modelEnvironment.getUndoManager().handleValidateException(e1);
							continue;
						}

						// Reached only when storing succeeded. The stops of the saved tour leave
						// both the table list and every input in the tree.
						stops.removeAll(assignedStops);
						tourTreeModel.removeStops(assignedStops);

					}
					// Copies the marked tours into one list before removing them. Iterating a
					// separate list keeps the loop independent of any changes removeTourDto makes
					// to the wrapper's own sets. Tours whose save was skipped after a
					// ValidateException are removed as well.
					ArrayList<LogisticTourDto<PointEntityId>> listToRemove = new ArrayList<LogisticTourDto<PointEntityId>>(
							wrapper.tourDtosToRemove.size()
									+ wrapper.tourDtosToSave
											.size());
					listToRemove
							.addAll(wrapper.tourDtosToRemove);
					listToRemove
							.addAll(wrapper.tourDtosToSave);
					for (LogisticTourDto<PointEntityId> tour : listToRemove){
						wrapper.removeTourDto(tour);
					}
					// When no filtered tours remain, the wrapper leaves the map set and the map is
					// redrawn. When no tours remain at all, the wrapper leaves the result tree.
					if (wrapper.filteredtourDtolist.isEmpty()) {
						toursToDisplayInMap.remove(wrapper);
						mapPane.showTours();
					}
					if (wrapper.tourDtolist.isEmpty())
						resultTreeModel.removeObject(wrapper);

				}
				// One structure event after all wrappers are processed rebuilds the whole result
				// tree.
				resultTreeModel.fireTreeStructureChanged();
			}
		});
		clear.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				clearResult();
			}
		});
		// TRAILING alignment right-aligns the take and clear buttons under the result tree.
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(treeScrollPane)
				.addGroup(
						layout.createSequentialGroup().addComponent(apply)
								.addComponent(clear)));
		layout.setVerticalGroup(layout
				.createSequentialGroup()
				.addComponent(treeScrollPane)
				.addGroup(
						layout.createParallelGroup().addComponent(apply)
								.addComponent(clear)));
		mapPane = new MultiTourPlanningMapPane(this);

		// The tabs are, in order: the stop list with the input tree, the results, and the map.
		tabbedPane.add(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.list"  ), splitPane);
		tabbedPane.add(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.result"  ), resultTreePane);
		tabbedPane.addTab(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.map"  ), mapPane);

		// After the superclass stores the search results, setStops is called with the current
		// static list and replace set to true. This reassigns the list to itself, so the effective
		// step is a table refresh.
		searchStopAction = new SearchStopAction2(modelEnvironment, this,
				ModelEnviroment.getMessageResolver().resolveMessage("") ) {
			private static final long serialVersionUID = 3978063933546968724L;

			@Override
			protected void setModelsList(
					List<de.alrevio.peppergis.client.model.tour.StopModel> models) {
				super.setModelsList(models);
				if (MultiTourPlanningMainPane.stops != null)
					setStops(MultiTourPlanningMainPane.stops, true);
			}
		};
	}

	/**
	 * Joins arrival time, street, house number and extension with spaces. A null part appears as
	 * the text "null", as Java string concatenation prints it.
	 */
	public String getDisplayString(LogisticStopDto<?> stop) {
		return stop.getTimeOfArrival() + " " + stop.getLocation().getStreet()
				+ " " + stop.getLocation().getHousenumber() + " "
				+ stop.getLocation().getExtension();
	}

	/**
	 * Builds the header panel once per wrapper and then returns it from the cache. The tour count
	 * in the label is therefore the count at the time the panel was first built.
	 */
	private JPanel createMultiTourPanel(final MultiTourWrapper multiTour) {
		if (resultTreePanels.get(multiTour) == null) {
			JPanel tourSettingsPane = new JPanel(null);
			GroupLayout layout = new GroupLayout(tourSettingsPane);
			layout.setAutoCreateGaps(true);
			tourSettingsPane.setLayout(layout);
			tourSettingsPane.setOpaque(false);
			JLabel label = new JLabel("MultiTour "
					+ dateFormat.format(multiTour.getInput().parameter
							.getStartTime())
					+ " - "
					+ ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.tour.count"  ) + ": "
					+ multiTour.getNumberOfTours());
			label.setOpaque(false);

			final JCheckBox display = new JCheckBox("In Karte anzeigen");

			display.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Ticking the box shows every tour of the wrapper and ticks each per-tour show
					// box. Unticking empties the display set and unticks them all. setSelected
					// fires no action events, so the per-tour listeners do not run here.
					if (display.isSelected()) {
						toursToDisplayInMap.add(multiTour);
						multiTour.addAllToDisplaySet(multiTour.tourDtolist);
						for (Tripel<JCheckBox, JCheckBox, JCheckBox> checkBoxes : multiTour.displayCheckBoxMap
								.values()) {
							checkBoxes.getElement3().setSelected(true);
						}
					} else {
						toursToDisplayInMap.remove(multiTour);
						multiTour.clearDisplaySet();
						for (Tripel<JCheckBox, JCheckBox, JCheckBox> checkBoxes : multiTour.displayCheckBoxMap
								.values()) {
							checkBoxes.getElement3().setSelected(false);
						}
					}
					resultTree.repaint(10);
					mapPane.showTours();
				}
			});
			// Stored on the wrapper so the per-tour show checkboxes can tick or untick this header
			// box.
			multiTour.displayInMap = display;
			layout.setHorizontalGroup(layout
					.createSequentialGroup()
					.addComponent(label)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED,
							0, Integer.MAX_VALUE)
					.addComponent(display));
			layout.setVerticalGroup(layout
					.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(label)
					.addComponent(display));
			Dimension prefSize = tourSettingsPane.getPreferredSize();
			// Fixes the preferred width at 400 pixels and keeps the computed height.
			prefSize.width = 400;
			tourSettingsPane.setPreferredSize(prefSize);
			resultTreePanels.put(multiTour, tourSettingsPane);
		}
		return resultTreePanels.get(multiTour);
	}

	public JPanel createTourDtoPanel(final LogisticTourDto<PointEntityId> dto,
			final MultiTourWrapper wrapper) {
		// A null colour selects the interactive form with save, unset and show checkboxes.
		return createTourDtoPanel(dto, wrapper, null);
	}

	/**
	 * With a colour, the panel is only a coloured label. Without one, it adds the checkboxes. The
	 * depot POI is looked up first in the model cache and then on the server. A missing input or
	 * depot on the cache lookup yields an empty panel, while a failed server fetch leaves the POI
	 * number null.
	 */
	public JPanel createTourDtoPanel(final LogisticTourDto<PointEntityId> dto,
			final MultiTourWrapper wrapper, Color color) {
		PoiModel poi = null;
		try {
			poi = getModelEnvironment().getModelCache().getModel(PoiModel.class,
					wrapper.input.resourcePoi);
		} catch (NullPointerException npe) {
			return new JPanel();
		}
		if (poi == null) {
			try {
				poi = getModelEnvironment()
						.getAllCaller()
						.getBaseCaller()
						.fetchPoiByIds(
								Collections.singleton(wrapper.input.resourcePoi))
						.iterator().next();
			} catch (NoSuchElementException nse) {
			} catch (NullPointerException npe) {

			}
		}
		String poiNumber = poi == null ? null : poi.getPoiNumber();
		JPanel tourPane = new JPanel(null);
		GroupLayout layout = new GroupLayout(tourPane);
		layout.setAutoCreateGaps(true);
		tourPane.setLayout(layout);
		tourPane.setOpaque(false);

		// The legend passes the input's duration, distance and weight limits. Each one is null
		// when the capacity map has no entry for it.
		JLabel label = new JLabel(LogisticTourDtoUtil.getDisplayForLegend(dto,
				poiNumber, wrapper.input.capacityMap
						.get(CriteriaType.DURATION),
				wrapper.input.capacityMap.get(CriteriaType.DISTANCE),
				wrapper.input.capacityMap.get(CriteriaType.WEIGHT)

		));

		GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup()
				.addComponent(label);
		GroupLayout.ParallelGroup verticalGroup = layout.createParallelGroup(
				GroupLayout.Alignment.CENTER).addComponent(label);
		if (color != null)
			label.setForeground(color);
		else {

			// The renderer builds a new panel on every call, so the checkbox triple is created
			// once per tour and kept in the wrapper. This lets ticks survive repaints.
			if (wrapper.displayCheckBoxMap.get(dto) == null) {
				final JCheckBox save = new JCheckBox(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"messages.default.save"  ));
				final JCheckBox remove = new JCheckBox(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"messages.default.unset"  ));
				final JCheckBox show = new JCheckBox(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"buttons.show"  ));
				save.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Save and unset exclude each other. setSelected on the other box fires no
						// action event, so that box's set is updated here by hand.
						if (save.isSelected()) {
							wrapper.tourDtosToSave.add(dto);
							remove.setSelected(false);
							wrapper.tourDtosToRemove.remove(dto);
						} else {
							wrapper.tourDtosToSave.remove(dto);
						}
					}
				});
				remove.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (remove.isSelected()) {
							wrapper.tourDtosToRemove.add(dto);
							save.setSelected(false);
							wrapper.tourDtosToSave.remove(dto);
						} else {
							wrapper.tourDtosToRemove.remove(dto);
						}
					}
				});
				show.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Showing one tour also ticks the wrapper's header box and adds the
						// wrapper to the map set. Hiding the last shown tour unticks the header
						// box and removes the wrapper.
						if (show.isSelected()) {
							wrapper.addToDisplaySet(dto);
							wrapper.displayInMap.setSelected(true);
							toursToDisplayInMap.add(wrapper);
						} else {
							wrapper.removeFromDisplaySet(dto);
							if (wrapper.displaySet.isEmpty()) {
								wrapper.displayInMap.setSelected(false);
								toursToDisplayInMap.remove(wrapper);
							}
						}
						resultTree.repaint(10);
						mapPane.showTours();
					}
				});
				wrapper.displayCheckBoxMap.put(
						dto,
						new Tripel<JCheckBox, JCheckBox, JCheckBox>(save,
								remove, show));
			}
			Tripel<JCheckBox, JCheckBox, JCheckBox> tripel = wrapper.displayCheckBoxMap
					.get(dto);
			// The checkboxes follow the label in the order save, unset, show, in both groups.
			horizontalGroup.addComponent(tripel.getElement1())
					.addComponent(tripel.getElement2())
					.addComponent(tripel.getElement3());
			verticalGroup.addComponent(tripel.getElement1())
					.addComponent(tripel.getElement2())
					.addComponent(tripel.getElement3());

		}

		label.setOpaque(false);
		layout.setHorizontalGroup(horizontalGroup);
		layout.setVerticalGroup(verticalGroup);
		return tourPane;
	}

	/**
	 * Builds the settings row once per input and caches it. Each control writes into the input as
	 * soon as it changes. Count, vehicle, route type and date also push their initial values, so
	 * the input matches the controls before any edit.
	 */
	private JPanel createTourPanel(final MultiTourInput input) {
		if (input.tourSettingsPane == null) {

			JPanel tourSettingsPane = new JPanel(null);
			GroupLayout layout = new GroupLayout(tourSettingsPane);
			layout.setAutoCreateGaps(true);
			tourSettingsPane.setLayout(layout);
			tourSettingsPane.setOpaque(false);

			JLabel labelCount = new JLabel("Anzahl");
			// Allows 1 to 99 resources in steps of 1, starting at 1.
			final JSpinner count = new JSpinner(new SpinnerNumberModel(1, 1,
					99, 1));
			count.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					input.noResources = (Integer) count.getValue();
				}
			});
			input.noResources = (Integer) count.getValue();
			final EnumComboBox<RouteVehicleType> vehicleType = new EnumComboBox<RouteVehicleType>(
					RouteVehicleType.class, false);
			vehicleType.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					input.parameter.setVehicle(vehicleType
							.getSelectedValue());
				}
			});
			input.parameter.setVehicle(vehicleType.getSelectedValue());
			JButton resourceSettings = new JButton(ModelEnviroment
					.getMessageResolver()
					.resolveMessage("messages.default.details"
					)
					+ " *");
			resourceSettings.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The dialog is created on first use and then reused, so the
					// StaticDateProvider keeps the start time that was current at that first
					// opening.
					if (input.dialog == null) {
						input.dialog = new ResourceSettingsDialog(
								SwingUtils
										.findWindowParent(MultiTourPlanningMainPane.this),
								input.reward, input.resourcePoi,
								input.nightSurchargeTw, modelEnvironment,
								new StaticDateProvider(input.parameter.getStartTime())) {

							private static final long serialVersionUID = 6257143257041210329L;

							@Override
							protected Action getOkAction() {
								return new AbstractAction(ModelEnviroment
										.getMessageResolver().resolveMessage(
												"messages.default.ok"  )) {
									private static final long serialVersionUID = -7077177213502608938L;

									public void actionPerformed(ActionEvent e) {
										// OK copies reward, depot and night surcharge back into
										// the input. It chooses the time-window optimisation when
										// the dialog reports a time window, and the default
										// otherwise.
										input.reward = getReward();
										input.resourcePoi = getResourcePoi();
										input.nightSurchargeTw = getNightSurchargeTw();
										if (input.dialog.isTimewindow())
											input.parameter
													.setOptimizationType(OptimizationAlgorithmType.DEFAULT_TIME);
										else
											input.parameter
													.setOptimizationType(OptimizationAlgorithmType.DEFAULT);
										input.dialog.setVisible(false);
									}
								};
							}
						};
					}
					input.dialog.setVisible(true);
				}

			});
			final EnumComboBox<RouteType> routeType = new EnumComboBox<RouteType>(
					RouteType.class, false);
			routeType.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					input.parameter.setRouteType(routeType
							.getSelectedValue());
				}
			});
			input.parameter.setRouteType(routeType.getSelectedValue());
			final HourMinuteSpinner duration = new HourMinuteSpinner(100L);
			duration.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					// A null value removes the duration limit, and any other value is stored as a
					// Double. This code writes no initial value for the spinner, so the map has no
					// entry until it changes.
					Long value = (Long) duration.getValue();
					if (value == null) {
						input.capacityMap.remove(CriteriaType.DURATION);
					} else {
						input.capacityMap.put(CriteriaType.DURATION,
								new Double(value.longValue()));
					}
				}
			});
			final UnitSpinner distance = new KiloSpinner("km", 1000L);
			distance.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					// A null value removes the distance limit, and any other value is stored as a
					// Double.
					Long value = (Long) distance.getValue();
					if (value == null) {
						input.capacityMap.remove(CriteriaType.DISTANCE);
					} else {
						input.capacityMap.put(CriteriaType.DISTANCE,
								new Double(value.longValue()));
					}
				}
			});
			final UnitSpinner weight = new KiloSpinner("kg", 40000L);// 40 * 1000
			weight.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					// A null value removes the weight limit, and any other value is stored as a
					// Double.
					Long value = (Long) weight.getValue();
					if (value == null) {
						input.capacityMap.remove(CriteriaType.WEIGHT);
					} else {
						input.capacityMap.put(CriteriaType.WEIGHT,
								new Double(value.longValue()));
					}
				}
			});
			final CalendarDatePicker datePicker = new CalendarDatePicker();
			datePicker.setOpaque(false);
			input.parameter.setStartTime(datePicker.getValue());
			datePicker.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					input.parameter.setStartTime(datePicker.getValue());
				}
			});

			JButton remove = new JButton(" - ");
			// Removes this input and its stops from the tree.
			remove.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					((TourTreeModel) tree.getModel())
							.removeMultitour(input);
				}
			});

			layout.setHorizontalGroup(layout
					.createSequentialGroup()
					.addComponent(labelCount)
					.addComponent(count)
					.addComponent(vehicleType)
					.addComponent(resourceSettings)
					.addComponent(routeType)
					.addComponent(duration)
					.addComponent(distance)
					.addComponent(weight)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(datePicker)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(remove)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED));

			layout.setVerticalGroup(layout
					.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addComponent(labelCount, GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE)
					.addComponent(count, GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE)
					.addComponent(vehicleType, GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE)
					.addComponent(resourceSettings,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE)
					.addComponent(routeType, GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE)
					.addComponent(duration, GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE)
					.addComponent(distance, GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE)
					.addComponent(weight, GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.PREFERRED_SIZE)
							.addComponent(datePicker).addComponent(remove)
					);

			input.tourSettingsPane = tourSettingsPane;
		}
		// The outer panel is rebuilt on every render so the stop count reflects the current list.
		// Adding the cached settings panel to it moves that panel out of its previous parent,
		// because a Swing component has only one parent.
		JPanel nodeSettingsPane = input.tourSettingsPane;
		JPanel nodePane = new JPanel(null);
		nodePane.setOpaque(false);
		JLabel stopCount = new JLabel(new Integer(input.stopList.size())
				.toString() + " Tourpunkte");

		GroupLayout layout = new GroupLayout(nodePane);
		nodePane.setLayout(layout);

		layout.setHorizontalGroup(layout
				.createSequentialGroup()
				.addComponent(nodeSettingsPane)
				.addPreferredGap(
						LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(stopCount)
		);
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(nodeSettingsPane)
				.addComponent(stopCount));
		return nodePane;
	}

	/**
	 * Delegates to the map tab.
	 */
	public NavigatorPanel getNavigatorPanel() {
		return mapPane.getNavigatorPanel();
	}

	public ModelEnviroment getModelEnvironment() {
		return modelEnvironment;
	}

	/**
	 * Clears all results and map selections before the pane closes.
	 */
	public void actionBeforeClose() {
		clearResult();
	}

	/**
	 * Inner class for editing nodes in a JTree as a Component
	 * 
	 */
	private class TourCellEditor extends DefaultTreeCellEditor {
		public TourCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
			super(tree, renderer);
		}

		public TourCellEditor(JTree tree, DefaultTreeCellRenderer renderer,
				TreeCellEditor editor) {
			super(tree, renderer, editor);
		}

		/**
		 * Hands back the renderer's component with focus set, so the editor shows the same panel,
		 * and its controls can take the click that started editing.
		 */
		@Override
		public Component getTreeCellEditorComponent(JTree tree, Object value,
				boolean isSelected, boolean expanded, boolean leaf, int row) {
			return renderer.getTreeCellRendererComponent(tree, value,
					isSelected, expanded, leaf, row, true);
		}

		/**
		 * Allows editing only on a single click over an input, the add button, a wrapper or a tour
		 * DTO. Double-clicks go to the mouse listeners, which open StopDialog for stops. Keyboard
		 * and other non-mouse triggers never start editing.
		 */
		public boolean isCellEditable(EventObject event) {
			if ((event.getSource() instanceof JTree)
					&& (event instanceof MouseEvent)) {
				JTree tree = (JTree) event.getSource();
				MouseEvent mouseEvent = (MouseEvent) event;
				TreePath pathForLocation = tree.getPathForLocation(
						mouseEvent.getX(), mouseEvent.getY());
				if (pathForLocation != null
						&& mouseEvent.getClickCount() <= 1) {
					Object lastPathComponent = pathForLocation
							.getLastPathComponent();
					return lastPathComponent instanceof MultiTourInput
							|| lastPathComponent instanceof JButton
							|| lastPathComponent instanceof MultiTourWrapper
							|| lastPathComponent instanceof LogisticTourDto<?>;
				} else
					return false;
			}
			return false;
		}
	}

	/**
	 * Walks from the lowest to the highest selected view row and maps each selected one to its
	 * model row in the static list. For example, sorted rows 2 and 5 selected visits 2 to 5 and
	 * keeps only 2 and 5. An empty selection gives -1 for both bounds, so the result is an empty
	 * list.
	 */
	public List<StopModel> getTableSelection(ListSelectionModel lsm) {
		List<StopModel> selected = new LinkedList<StopModel>();
		int firstIndex = lsm.getMinSelectionIndex();
		int lastIndex = lsm.getMaxSelectionIndex();
		for (int i = firstIndex; i <= lastIndex; i++) {
			if (lsm.isSelectedIndex(i))
				selected.add(stops.get(table.convertRowIndexToModel(i)));

		}
		return selected;
	}

	public PausableInternalFrame getPausableFrame() {
		return pausableFrame;
	}

	/**
	 * Static, so it reads the static stop list directly. The column order follows the enum's
	 * declaration order.
	 */
	private static class StopTableModel extends AbstractTableModel {
		private static final long serialVersionUID = -1581390105432381567L;

		enum StopFields {
			NAME(
					"Name"),
			POSTCODE(
					"PLZ"),
			CITY(
					"Ort"),
			DISTRICT(
					"Ortsteil"),
			STREET(
					"Straße"),
			HOUSENUMBER(
					"Hausnummer"),
			HOUSENUMBEREXTENSION(
					"Hausnr.erw."),
			X(
					"X"),
			Y(
					"Y");

			/**
			 * The header text shown for the column.
			 */
			private String name;

			StopFields(String name) {
				this.name = name;
			}

			public String getName() {
				return name;
			}
		}

		@Override
		public int getRowCount() {
			return stops.size();
		}

		@Override
		public int getColumnCount() {
			return StopFields.values().length;
		}

		@Override
		public String getColumnName(int column) {
			return StopFields.values()[column].getName();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// The class reported here decides which renderer and sort comparator JTable uses for
			// that column.
			return columnIndex == 4 ? Integer.class : Object.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// A location wrapper is built for every cell read. Any NullPointerException, for
			// example from a stop without a geolocation, gives an empty cell.
			StopModel stop = stops.get(rowIndex);
			LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
					.createLocationWrapper(stop, null, false, false);
			try {
				switch (StopFields.values()[columnIndex]) {
				case NAME:
					return stop.getName();
				case CITY:
					return locationWrapper.getCity();
				case DISTRICT:
					return locationWrapper.getDistrict();
				case HOUSENUMBER:
					return locationWrapper.getHousenumber();
				case HOUSENUMBEREXTENSION:
					return locationWrapper.getHousenumberExtension();
				case POSTCODE:
					return locationWrapper.getPostcode();
				case STREET:
					return locationWrapper.getStreet();
				case X:
					// The coordinate is converted through Wgs84Factory before its X or Y is read.
					return Wgs84Factory.INSTANCE.createCoordinate(
							locationWrapper.getGeoLocation().getCoordinate())
							.getX();
				case Y:
					return Wgs84Factory.INSTANCE.createCoordinate(
							locationWrapper.getGeoLocation().getCoordinate())
							.getY();
				default:
					return null;
				}
			} catch (NullPointerException np) {
				return null;
			}

		}
	}

	/**
	 * 
	 * TreeModel for this JTree
	 * 
	 */
	private class TourTreeModel implements TreeModel {

		/**
		 * A hidden holder whose list keeps the inputs in display order, with the add button always
		 * last.
		 */
		private ListWrapper root;
		private EventListenerList eventListeners;

		public TourTreeModel() {
			root = new ListWrapper();

			MultiTourInput input = new MultiTourInput(
					MultiTourPlanningMainPane.this);
			root.list.add(input);

			JButton add = new JButton(" + ");
			add.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					MultiTourInput input = new MultiTourInput(
							MultiTourPlanningMainPane.this);
					// Inserts just before the trailing button, so the button stays last. For
					// example, [A, +] becomes [A, B, +], and the event reports index 1.
					root.list.add(root.list.size() - 1, input);
					fireNodesInserted(new TreePath(new Object[] { root }),
							new Object[] { input });

				}
			});
			root.list.add(add);
			eventListeners = new EventListenerList();
		}

		private class ListWrapper {
			public LinkedList<Object> list;

			public ListWrapper() {
				this.list = new LinkedList<Object>();
			}
		}

		public void removeMultitour(MultiTourInput input) {
			// The index is taken before removal, because a removal event reports the old position.
			int index = root.list.indexOf(input);
			if (index > -1) {
				root.list.remove(index);
				fireNodeRemoved(new TreePath(new Object[] { root }), index,
						input);
			}
		}

		/**
		 * Removes the first equal stop under the input on the path. The event is reported against
		 * the parent path, which is the input node.
		 */
		public void removeStop(TreePath path) {
			if (path != null) {
				Object o = path.getLastPathComponent();
				MultiTourInput input = getMultiTourInputFromPath(path);
				if (input != null) {
					int index = input.stopList.indexOf(o);
					if (index > -1) {
						input.stopList.remove(index);
						fireNodeRemoved(path.getParentPath(), index, o);
					}
				}
			}

		}

		/**
		 * Removes only the first occurrence of each stop in each input. Every event carries the
		 * index as it was just before that removal. For example, removing stops at positions 1 and
		 * 3 reports 1, and then 2 for the stop that was at 3.
		 */
		public void removeStops(Collection<StopModel> stops) {
			for (Object o : root.list) {
				if (o instanceof MultiTourInput) {
					MultiTourInput input = (MultiTourInput) o;
					for (StopModel stop : stops) {
						int index = input.stopList.indexOf(stop);
						if (index > -1) {
							input.stopList.remove(index);
							fireNodeRemoved(new TreePath(new Object[] {
									root, input }), index, stop);
						}
					}
				}
			}
		}

		public StopModel getStopFromPath(TreePath path) {
			if (path != null) {
				Object lastPathComponent = path.getLastPathComponent();
				if (lastPathComponent instanceof StopModel)
					return (StopModel) lastPathComponent;
			}
			return null;
		}

		/**
		 * Returns the first input on the path, which covers paths to an input and to its stops.
		 * Paths to the root or to the add button give null.
		 */
		public MultiTourInput getMultiTourInputFromPath(TreePath path) {
			if (path != null) {
				for (Object o : path.getPath())
					if (o instanceof MultiTourInput)
						return (MultiTourInput) o;
			}
			return null;
		}

		@Override
		public Object getRoot() {
			return root;
		}

		@Override
		public Object getChild(Object parent, int index) {
			// An index out of range, or an unknown parent, gives null instead of an exception.
			if (index >= 0) {
				if (parent == root && index < root.list.size())
					return root.list.get(index);
				else if (parent instanceof MultiTourInput) {
					List<StopModel> stops = ((MultiTourInput) parent).stopList;
					if (index < stops.size())
						return stops.get(index);
				}
			}
			return null;
		}

		@Override
		public int getChildCount(Object parent) {
			if (parent == root)
				return root.list.size();
			else if (parent instanceof MultiTourInput)
				return ((MultiTourInput) parent).stopList.size();
			return 0;
		}

		@Override
		public boolean isLeaf(Object node) {
			// An input with no stops is still not a leaf, so it stays expandable and can take
			// drops.
			return node instanceof StopModel || node instanceof JButton;
		}

		/**
		 * Walks the listener list backwards in type-listener pairs and builds the event once.
		 * Indices are looked up with indexOf, so the values have to be in the list already.
		 */
		private void fireNodesInserted(TreePath path, Object[] newValues) {
			Object[] listeners = eventListeners.getListenerList();
			TreeModelEvent e = null;
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == TreeModelListener.class) {
					if (e == null) {
						int[] indices = new int[newValues.length];
						int j = 0;
						for (Object o : newValues)
							indices[j++] = getIndexOfChild(
									path.getLastPathComponent(), o);
						e = new TreeModelEvent(this, path, indices, newValues);
					}
					((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
				}
			}
		}

		/**
		 * The caller must pass the index the node had before it was removed.
		 */
		private void fireNodeRemoved(TreePath path, int index,
				Object removedValue) {
			Object[] listeners = eventListeners.getListenerList();
			TreeModelEvent e = null;
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == TreeModelListener.class) {
					if (e == null) {
						e = new TreeModelEvent(this, path, new int[] { index },
								new Object[] { removedValue });
					}
					((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
				}
			}
		}

		/**
		 * JTree calls this when an edit completes. Nothing is stored: listeners are only told that
		 * the structure under the path changed, so the edited row is laid out again.
		 */
		@Override
		public void valueForPathChanged(TreePath path, Object newValue) {
			Object[] listeners = eventListeners.getListenerList();
			TreeModelEvent e = null;
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == TreeModelListener.class) {
					if (e == null) {
						e = new TreeModelEvent(
								this,
								path,
								new int[] { path.getParentPath() == null ? root.list
										.indexOf(path.getLastPathComponent())
										: getIndexOfChild(path
												.getParentPath()
												.getLastPathComponent(), path
												.getLastPathComponent()) },
								new Object[] { path.getLastPathComponent() });
					}
					((TreeModelListener) listeners[i + 1])
							.treeStructureChanged(e);
				}
			}
		}

		@Override
		public int getIndexOfChild(Object parent, Object child) {
			// A parent that is neither the root nor an input gives -1.
			if (parent == root)
				return root.list.indexOf(child);
			else if (parent instanceof MultiTourInput)
				return ((MultiTourInput) parent).stopList.indexOf(child);
			else
				return -1;
		}

		@Override
		public void addTreeModelListener(TreeModelListener l) {
			eventListeners.add(TreeModelListener.class, l);
		}

		@Override
		public void removeTreeModelListener(TreeModelListener l) {
			eventListeners.remove(TreeModelListener.class, l);
		}

	}

	public SearchStopAction2 getSearchStopAction() {
		return searchStopAction;
	}

	public Set<MultiTourWrapper> getToursToDisplayInMap() {
		return toursToDisplayInMap;
	}

	public void consumeApplicationMessage(ApplicationMessage<?> message) {
		// The payload is treated as a collection of stop ids. The stops fetched for them are
		// appended without replacing the current list.
		if (message.getMessage() == ApplicationMessage.Message.STOPS_TO_MULTITOUR_PLANNING) {
			List<StopModel> stopModels = modelEnvironment
					.getAllCaller()
					.getTourCaller()
					.fetchStopsByIds(
							(Collection<Long>) message
									.getPayload());
			this.setStops(stopModels, false);
		}

	}

	/**
	 * With replace set, the caller's list object itself becomes the shared list. Otherwise,
	 * incoming stops already in the list are skipped. Duplicates within the incoming list are not
	 * filtered, so existing {a, b} plus incoming [b, c, c] adds c twice.
	 */
	public void setStops(List<StopModel> stops, boolean replaceExistingStops) {
		if (replaceExistingStops)
			MultiTourPlanningMainPane.stops = stops;
		else {
			List<StopModel> filtered = new LinkedList<StopModel>();
			Set<StopModel> setStops = new HashSet<StopModel>(MultiTourPlanningMainPane.stops);
			for (StopModel stop : stops) {
				if (!setStops.contains(stop)) {
					filtered.add(stop);
				}
			}
			MultiTourPlanningMainPane.stops.addAll(filtered);
		}
		((StopTableModel) table.getModel()).fireTableDataChanged();
	}

	/**
	 * Removes every result wrapper, empties the map set, and redraws both the map and the result
	 * tree.
	 */
	private void clearResult() {
		for (MultiTourWrapper wrapper : resultTreeModel
				.getAllMultiTourWrappers()) {
			resultTreeModel.removeObject(wrapper);
		}
		toursToDisplayInMap.clear();
		mapPane.showTours();
		resultTree.repaint(10);
	}
}
