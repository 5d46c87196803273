/*
 * Shows one day's tours as a tree of depots, tours and stops. Beside it is a table of figures for
 * each visible tree row, and below both is a map navigator. The tree model owns the data. The
 * table model has none of its own: table row r reads tree row r + 1, because tree row 0 is the
 * root. Tree and table selections mirror each other through a shared lock, and each selection
 * change calls renderSelection to update the map. Picking a date refetches tours for that day, and
 * every tour added passes through optimizeTour before it is grouped under the depot of its first
 * stop.
 */
package de.alrevio.peppergis.client.gui.tour;

import de.alrevio.image.Images;
import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.tour.TourRoutingContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.navigator.DefaultNavigatorPanel;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.util.ManagerMapUtil;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.time.TimeUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.graphics.Polygon2D;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class TourTreeTablePane extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Provides the callers used to fetch and optimize tours, and the undo manager used around each
	 * optimization.
	 */
	private ModelEnviroment modelEnvironment;

	private JTree tree;

	/**
	 * Holds the only copy of the depot, tour and stop hierarchy; it is created inside buildLayout.
	 */
	private TourTreeModel treeModel;

	private JTable table;

	/**
	 * Must be told of every change to the tree's visible rows, because its row count and cell
	 * values are read from the tree's rows.
	 */
	private TourTableModel tableModel;

	@SuppressWarnings("unused")
	private RootWrapper root;

	@SuppressWarnings("unused")
	private EventListenerList eventListeners;

	private NavigatorPanel navigatorPanel;

	private CalendarDatePicker datePicker;
	
	/**
	 * May be null, which means no tour is drawn as highlighted; TourWrapper.highlight checks these
	 * ids.
	 */
	private Collection<Long> highlightedTourIds;
	
	/**
	 * May be null, which means no stop is highlighted; used by the tree renderer and
	 * TourWrapper.containsStopToHighlight.
	 */
	private Collection<Long> highlightedStopIds;
	
	/**
	 * Draws on the navigator the tour or tours of the current selection.
	 */
	private TourLayerRenderer tourRenderer;

	/**
	 * Marks the geometry of the selected stop; it is given null when no stop is selected.
	 */
	private DefaultSimplePointRenderer pointRenderer;
	
	/**
	 * Passed to TourModelUtil for the tour labels in the tree; the four-argument constructor
	 * leaves it null.
	 */
	private CostCalculator costCalculator;
	
	/**
	 * Opens on the current day with no highlights; the cost calculator is assigned only after the
	 * delegated constructor has built the layout and loaded the tours.
	 */
	public TourTreeTablePane(final ModelEnviroment modelEnvironment, CostCalculator costCalculator) {
		this(modelEnvironment, new Date(), null, null);
		this.costCalculator = costCalculator;
	}
	
	public TourTreeTablePane(
			final ModelEnviroment modelEnvironment, 
			final Date date, 
			final Collection<Long> highlightedTourIds, 
			final Collection<Long> highlightedStopIds) {
		// Starts with no layout manager; buildLayout installs a GroupLayout right away.
		super(null);
		this.modelEnvironment = modelEnvironment;
		this.highlightedTourIds = highlightedTourIds;
		this.highlightedStopIds = highlightedStopIds;
		// Must run before treeModel.addTours below, because treeModel is first created inside
		// buildLayout.
		buildLayout(TimeUtil.normalize(date));
		
		// The fetch parameters carry a single time window built from the day of the given date, as
		// the date picker listener also does.
		Map<String, Object> paras = new HashMap<>();
		paras.put("timeWindows",
				CollectionUtil.buildHashSet(new Tupel[] { TimeUtil.getDayTupel(date) }));

		treeModel.addTours(modelEnvironment.getAllCaller().getTourCaller()
				.fetchTours(paras));
	}

	private void buildLayout(Date date) {
		final GroupLayout layout = new GroupLayout(this);

		setLayout(layout);

		datePicker = new CalendarDatePicker(
				date);
		// Each new date builds the same one-day time window and replaces the tree contents through
		// showTours, so tours from the previous day do not remain.
		datePicker.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {


				Date date = datePicker.getSelectedItem();
				Map<String, Object> paras = new HashMap<>();
				paras.put("timeWindows",
						CollectionUtil.buildHashSet(new Tupel[] { TimeUtil.getDayTupel(date) }));

				showTours(modelEnvironment.getAllCaller().getTourCaller()
						.fetchTours(paras));
			}
		});
		// The navigator hosts two renderers: the tour renderer for whole tours and the point
		// renderer for the selected stop.
		navigatorPanel = new DefaultNavigatorPanel(this);
		tourRenderer = new TourLayerRenderer(null,
				modelEnvironment, null );

		navigatorPanel.addRenderer(tourRenderer);
		tourRenderer
				.setNavigatorPanel(navigatorPanel);
		tourRenderer.setActive(true);
		
		// Captured for the anonymous renderer below, which converts every point through this
		// factory before drawing.
		final CoordinateFactory coordinateFactory = navigatorPanel.getCoordinateFactory();

		pointRenderer = new DefaultSimplePointRenderer(
				Color.GREEN) {
			// Draws a pin: a triangle with its apex on the point and a circle centred on the
			// middle of the triangle's base. The size is margin = 10 * upp^0.8. For example, upp 1
			// gives a margin of 10, and upp 32 gives 10 * 16 = 160. The margin therefore grows
			// more slowly than upp does.
			@Override
			protected void drawPoint(Graphics2D g2d, double upp,
					Coordinate point, Color color) {
			
				final double delta = 10d;
				final double base = upp;
				final double pow =  Math.pow(upp, -0.2);
				double margin = delta * pow * base;
				Coordinate reformed = coordinateFactory.createCoordinate(point);
				
				// The apex p1 is the point itself; p2 and p3 lie 2 * margin higher in y and margin
				// to either side, so the base is 2 * margin wide.
				final Point2D.Double p1 = new Point2D.Double(reformed.getX() , reformed.getY());
				final Point2D.Double p2 = new Point2D.Double(reformed.getX() + margin , (reformed.getY()+ 2 * margin));
				final Point2D.Double p3 = new Point2D.Double(reformed.getX() - margin , (reformed.getY()+ 2 *margin));
				
				RendererNode node = new RendererNode(null, null, color, color, margin);
				drawTriangle(new Tripel<Point2D.Double, Point2D.Double, Point2D.Double>(
						p1, p2, p3), node, g2d);
				// The circle's centre is the midpoint of the triangle's base, and margin is its
				// radius, so the circle is as wide as the base.
				final Coordinate cOfCircle = reformed
						.getFactory()
						.createCoordinate(reformed.getX(),reformed.getY() + margin * 2);
				node = new RendererNode(null, cOfCircle, color, color, margin);
				drawCircle(node, g2d);
				Polygon2D.Double polygon = new Polygon2D.Double();
				polygon.moveTo(p1);
				polygon.lineTo(p2);
				polygon.lineTo(new Point2D.Double (reformed.getX(), reformed.getY() + 3 * margin));
				polygon.lineTo(p3);
				polygon.closePath();
			}
			/**
			 * Draw circle viewable at given coordinate.
			 * 
			 * @param node
			 *            the node to draw a circle on
			 * @param g2d
			 *            the graphic context
			 */
			private void drawCircle(final RendererNode node, final Graphics2D g2d) {
				g2d.setColor(node.getBackground());
				Coordinate c = coordinateFactory.createCoordinate(node
						.getCoordinate());
				java.awt.geom.Ellipse2D.Double circle = getCircle(c,
						node.getMargin());
				g2d.fill(circle);
				g2d.setColor(node.getFontground());
				Stroke stroke = new BasicStroke((float) (node.getMargin() * 0.1));
				g2d.setStroke(stroke);
				g2d.draw(circle);
			}
			
			// Fills and then outlines the three corners in the same way as drawCircle, with the
			// stroke at 10% of the node margin.
			public void drawTriangle(
					final Tripel<Point2D.Double, Point2D.Double, Point2D.Double> triangle,
					final RendererNode node, final Graphics2D g2d) {
				g2d.setColor(node.getBackground());
				Polygon2D.Double polygon = new Polygon2D.Double();
				polygon.moveTo(triangle.getElement1());
				polygon.lineTo(triangle.getElement2());
				polygon.lineTo(triangle.getElement3());
				polygon.closePath();
				g2d.fill(polygon);
				g2d.setColor(node.getFontground());
				Stroke stroke = new BasicStroke((float) (node.getMargin() * 0.1));
				g2d.setStroke(stroke);
				g2d.draw(polygon);
			}
			
			// Turns a centre and radius into the bounding box that Ellipse2D needs. For example,
			// centre (5, 5) with r 2 gives x 3, y 3, width 4 and height 4.
			private Ellipse2D.Double getCircle(Coordinate c, double r) {
				Ellipse2D.Double circle = new Ellipse2D.Double();
				circle.x = c.getX() - r;
				circle.y = c.getY() - r;
				circle.width = 2 * r;
				circle.height = 2 * r;
				return circle;
			}
		};
		pointRenderer.setSortOrder(2000);
		navigatorPanel.addRenderer(pointRenderer);
		pointRenderer
				.setNavigatorPanel(navigatorPanel);
		// Both models are assigned inline here so that the listeners, renderers and the tree's
		// painting below can reach them through the fields.
		table = new JTable(tableModel = new TourTableModel());
		tree = new JTree(treeModel = new TourTreeModel()) {

			private static final long serialVersionUID = 1L;

			// Paints the background itself, and paints every selected row across the full width in
			// the table's selection colour, so that a selection looks like a table row. It then
			// draws grid lines in the table's grid colour for every row except the root row, so
			// that tree row i + 1 lines up visually with table row i.
			@Override
			protected void paintComponent(Graphics g) {
				Color selBackground = table.getSelectionBackground();
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
				if (getSelectionCount() > 0) {
					g.setColor(selBackground);
					for (int i : getSelectionRows()) {
						Rectangle r = getRowBounds(i);
						g.fillRect(0, r.y, getWidth(), r.height);
					}
				}
				super.paintComponent(g);
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setPaint(table.getGridColor());
				Rectangle tRect = tree.getBounds();
				final int rowCount = tree.getRowCount();
				/* skip first row*/
				for (int i = 1; i < rowCount; i++) {
					Rectangle rect = getRowBounds(i);
					g2.drawRect(0, rect.y, tRect.width, rect.height);
				}
			}

		};
		// Not opaque, so the background and selection bands painted above are not covered again;
		// the shared row height keeps the tree rows level with the table rows.
		tree.setOpaque(false);
		tree.setRowHeight(table.getRowHeight());
		tree.setRootVisible(true);

		// Each wrapper keeps the type's normal rendering but sets the font from the matching tree
		// row, bold for depots and italic for tours.
		table.setDefaultRenderer(Integer.class, new TableCellRendererWrapper(
				table.getDefaultRenderer(Integer.class)));
		table.setDefaultRenderer(String.class, new TableCellRendererWrapper(
				table.getDefaultRenderer(String.class)));
		// RightAlignmentString is only a column-class key; column 2 reports it so that JTable
		// picks this right-aligned renderer.
		table.setDefaultRenderer(
				RightAlignmentString.class,
				new TableCellRendererWrapper(
						new RightAlignmentTableCellRenderer()));
		// Workload percentages get a " %" suffix and turn red above 100. For example, a value of
		// 120 shows as "120 %" in red, and 100 keeps the default colour.
		table.setDefaultRenderer(WorkloadValue.class,
				new TableCellRendererWrapper(
						new RightAlignmentTableCellRenderer() {

							private static final long serialVersionUID = 1L;

							private Color defaultForeground;

							@Override
							public Component getTableCellRendererComponent(
									JTable table, Object value,
									boolean isSelected,

									boolean hasFocus, int row, int column) {
								Component comp = super
										.getTableCellRendererComponent(table,
												value, isSelected, hasFocus, row,
												column);

								if (comp instanceof JLabel) {
									JLabel label = (JLabel) comp;
									// The renderer component is reused for every cell, so the
									// first foreground seen is cached and restored on each call;
									// otherwise one red cell would colour later cells too.
									if (defaultForeground == null)
										defaultForeground = label.getForeground();
									label.setForeground(defaultForeground);
									if (value instanceof Long) {
										Long val = (Long) value;
										if (100 < val) {
											label.setForeground(Color.RED);
										}
										label.setText(label.getText() + " %");
									}

								}
								return comp;
							}
						}));

		// Both sides allow only one selected row, so one tree row corresponds to exactly one table
		// row.
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Shared by both selection listeners: setting the selection on the other component fires
		// that component's listener, which sees the lock and returns instead of echoing back.
		final Holder<Boolean> lock = new Holder<Boolean>(false);
		tree.getSelectionModel().addTreeSelectionListener(
				new TreeSelectionListener() {

					@Override
					public void valueChanged(TreeSelectionEvent e) {

						// Converts the tree row to a table row by subtracting the root row; for
						// example, tree row 3 selects table row 2. In single selection mode,
						// addSelectionInterval replaces the previous table selection.
						if (!lock.getElement() && e.getNewLeadSelectionPath() != null) {
							lock.setElement(true);
							int row = tree.getSelectionRows()[0] - 1;
							table.getSelectionModel().addSelectionInterval(row,
									row);
							renderSelection();

							lock.setElement(false);
						}
					}
				});

		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						if (!lock.getElement()) {
							lock.setElement(true);

							// Converts the other way by adding the root row; when the table has no
							// selection, getSelectedRow gives -1, which selects tree row 0.
							tree.setSelectionRow(table.getSelectedRow() + 1);

							renderSelection();
							lock.setElement(false);
						}
					}
				});
		// Captured for the icons, which are scaled to rowHeight - 1 square so that they fit inside
		// a row.
		int rowHeight = table.getRowHeight();
		tree.setCellRenderer(new DefaultTreeCellRenderer() {

			private static final long serialVersionUID = 1L;

			private Color defaultForeground;
			
			private Font defaultFont;

			// Replaces each node with its display text, icon, colour and style before the default
			// rendering. Depots are bold and dark green if any of their tours is highlighted or
			// holds a highlighted stop. Tours are italic, blue if their own id is highlighted and
			// otherwise dark green if they hold a highlighted stop. Stops are dark green if their
			// id is listed. The root shows empty text.
			@Override
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean sel, boolean expanded, boolean leaf,
					int row, boolean hasFocus) {
				Icon icon = null;
				Color highlight = null;
				Integer style = null;
				Color defaultHighlight = Color.GREEN.darker().darker();
				if (value instanceof ParcelWrapper) {
					final ParcelWrapper parcelWrapper = (ParcelWrapper) value;
						if (parcelWrapper.highlight()) {
						highlight = defaultHighlight;
					}
					value = ParcelModelUtil.getDisplayString(parcelWrapper.parcel);
					icon = new ImageIcon(Images.getPoiMain_deliverer_locationpngImage().getScaledInstance(rowHeight - 1, rowHeight - 1, Image.SCALE_SMOOTH));
					style = Font.BOLD;
				} else if (value instanceof TourWrapper) {
					final TourWrapper tourWrapper = (TourWrapper) value;
					if (tourWrapper.highlight()) {
						highlight = Color.BLUE;
					} else if (tourWrapper.containsStopToHighlight()) {
						highlight = defaultHighlight;
					}
					value = TourModelUtil.getDisplayForLegend(tourWrapper.tour, costCalculator);
					icon = new ImageIcon(Images.getTourTour_startpngImage().getScaledInstance(rowHeight - 1, rowHeight - 1, Image.SCALE_SMOOTH));
					style = Font.ITALIC;
				} else if (value instanceof StopModel) {
					Collection<Long> ids = highlightedStopIds;
					StopModel stop = (StopModel) value;
					if (ids != null && stop.getId() != null && ids.contains(stop.getId())) {
						highlight = defaultHighlight;
					}

					value = StopModelUtil.getDisplayString(stop);
					icon = new ImageIcon(Images.getBreakpngImage().getScaledInstance(rowHeight - 1, rowHeight - 1, Image.SCALE_SMOOTH));
				} else if (value instanceof RootWrapper) {
					value = "";
				}
				
				Component treeCellRendererComponent = super.getTreeCellRendererComponent(
						tree, value, sel, expanded, leaf, row,
						hasFocus);
				
				if (treeCellRendererComponent instanceof JLabel) {
					
					JLabel label = (JLabel) treeCellRendererComponent;

					// The label is reused for every cell, so the first font and colour are cached
					// and reset on each call; otherwise a bold or coloured row would leak into the
					// next one.
					if (defaultFont == null) {
						defaultFont = label.getFont();
					}
					
					if (defaultForeground == null) {
						defaultForeground = label.getForeground();
					}

					if (highlight != null) {
						label.setForeground(highlight);
					} else {
						label.setForeground(defaultForeground);
					}
					if (style != null) {
						label.setFont(defaultFont.deriveFont(defaultFont.getStyle() | style));
					} else {
						label.setFont(defaultFont);
					}
					label.setIcon(icon);
				}
				return treeCellRendererComponent;

			}
		});
		// Expanding or collapsing changes the number of visible tree rows, which is the table's
		// row count, so the table must reload.
		tree.addTreeExpansionListener(new TreeExpansionListener() {

			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				tableModel.fireTableDataChanged();
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				tableModel.fireTableDataChanged();
			}
		});

		// The tree sits in a plain viewport with no scroll bars, and that viewport copies the
		// table viewport's position. Scrolling the table therefore scrolls the tree by the same
		// amount.
		final JScrollPane tableScrollPane = new JScrollPane(table);
		final JViewport treeView = new JViewport();
		final JViewport tableView = tableScrollPane.getViewport();
		tableView.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				treeView.setViewPosition(tableView
						.getViewPosition());
			}
		});
		// Wheel events over the tree are passed to the table scroll pane, whose scrolling then
		// moves the tree through the listener above.
		tree.addMouseWheelListener(new MouseWheelListener() {

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				for (MouseWheelListener listener : tableScrollPane.getMouseWheelListeners())
					listener.mouseWheelMoved(e);
			}
		});
		// Selects the row nearest to any click, including clicks beside a node's label, so that
		// the whole row width acts as in the table.
		tree.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				tree.setSelectionPath(tree.getClosestPathForLocation(e.getX(),
						e.getY()));
			}
		});
		treeView.setView(tree);

		final JSplitPane treeTableSplit = new JSplitPane();
		treeTableSplit.setLeftComponent(treeView);
		treeTableSplit.setRightComponent(tableScrollPane);
		
		final JPanel navigatorBorderPanel = new JPanel(new BorderLayout());
		navigatorBorderPanel.setBorder(BorderFactory.createLoweredSoftBevelBorder());
		navigatorBorderPanel.add(navigatorPanel,BorderLayout.CENTER);
		
		// The navigator's preferred height is half of the split pane's preferred height, while its
		// preferred width is kept.
		Dimension splitPref = treeTableSplit.getPreferredSize();
		Dimension navPref = navigatorBorderPanel.getPreferredSize();
		navPref.setSize(navPref.width, splitPref.height / 2);
		navigatorBorderPanel.setPreferredSize(navPref);
		
		// The root row, which is one table row high, plus this top border fill the height of the
		// table header, so tree row 1 starts level with table row 0. For example, a header 24 high
		// and rows 16 high give a border of 8, and 16 + 8 = 24.
		int top = table.getTableHeader().getPreferredSize().height
				- table.getRowHeight();
		tree.setBorder(BorderFactory.createEmptyBorder(top, 0, top, 0));
		
		// Stacks the date picker, the tree and table split, and the navigator from top to bottom;
		// only the split may grow past its preferred size.
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		int pref = GroupLayout.PREFERRED_SIZE;
		int max = Integer.MAX_VALUE;
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.CENTER)
				.addComponent(datePicker,  pref , pref, pref )
				.addComponent(treeTableSplit, pref, pref, max )
				.addComponent(navigatorBorderPanel)
	);

		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(datePicker, pref, pref, pref)
				.addComponent(treeTableSplit, pref , pref, max)
				.addComponent(navigatorBorderPanel)
	);
		
	}

	/**
	 * The table is notified as well, because its rows disappear with the tree's rows.
	 */
	public void clear() {
		this.treeModel.clear();
		this.tableModel.fireTableDataChanged();
	}
	
	/**
	 * Replaces the contents rather than merging them; addTours skips tours already present, so
	 * without clear() a repeated tour would not be reloaded.
	 */
	public void showTours(Collection<TourModel> tours) {
		clear();
		treeModel.addTours(tours);
		tableModel.fireTableDataChanged();
	}

	/**
	 * Updates the map from the selected tree node. A depot shows all of its tours and centres the
	 * map on them, and a tour shows only itself and centres the map on it. A stop shows its parent
	 * tour without centring and marks the stop's parcel geometry. Any other selection, such as the
	 * root or nothing, leaves the tours as they are and clears the marker by passing null.
	 */
	private void renderSelection() {
		TreePath path = tree.getSelectionPath();
		ImmutablePoint point = null;
		if (path != null) {
			Object o = path.getLastPathComponent();
			if (o instanceof ParcelWrapper) {
				ParcelWrapper parcelWrapper = (ParcelWrapper) o;
				HashSet<TourModel> tours = new HashSet<>();
				for (TourWrapper tourWrapper : parcelWrapper.list) {
					tours.add(tourWrapper.tour);
				}
				tourRenderer
						.setTourWithColorOnMap(ManagerMapUtil
								.getToursWithColor(tours));
				navigatorPanel.center(tourRenderer.getAreaRectangles(), 0);
			} else if (o instanceof TourWrapper) {
				TourWrapper tourWrapper = (TourWrapper) o;
				tourRenderer
						.setTourWithColorOnMap(ManagerMapUtil
								.getToursWithColor(Collections
										.singleton(tourWrapper.tour)));
				navigatorPanel.center(tourRenderer.getAreaRectangles(), 0);
			} else if (o instanceof StopModel) {
				Object o2 = path.getParentPath().getLastPathComponent();
				if (o2 instanceof TourWrapper) {
					TourWrapper tourWrapper = (TourWrapper) o2;
					tourRenderer
							.setTourWithColorOnMap(ManagerMapUtil
									.getToursWithColor(Collections
											.singleton(tourWrapper.tour)));
				}
				StopModel stop = (StopModel) o;
				point = stop.getParcel().getGeom();
			}
		}
		pointRenderer.setPoint(point, true);
	}

	@SuppressWarnings("unused")
	private Collection<Coordinate> getCoordinateForEnvelope(
			Collection<Coordinate> coordinates) {
		ArrayList<Coordinate> result = new ArrayList<Coordinate>(2);
		Double minX = null;
		Double maxX = null;
		Double minY = null;
		Double maxY = null;
		CoordinateFactory factory = null;
		for (Coordinate coordinate : coordinates) {
			if (factory == null)
				factory = coordinate.getFactory();
			double x = coordinate.getX();
			double y = coordinate.getY();
			if (minX == null)
				minX = x;
			else
				minX = Math.min(minX, x);
			if (minY == null)
				minY = y;
			else
				minY = Math.min(minY, y);
			if (maxX == null)
				maxX = x;
			else
				maxX = Math.max(maxX, x);
			if (maxY == null)
				maxY = y;
			else
				maxY = Math.max(maxY, y);
		}
		if (minX != null && maxX != null && minY != null && maxY != null
				&& factory != null) {
			minX = Math.max(Math.min(minX, 100000000), -100000000);
			minY = Math.max(Math.min(minY, 100000000), -100000000);
			maxX = Math.max(Math.min(maxX, 100000000), -100000000);
			maxY = Math.max(Math.min(maxY, 100000000), -100000000);
			result.add(new Coordinate(factory, minX, minY));
			result.add(new Coordinate(factory, maxX, maxY));
		}
		return result;
	}

	/**
	 * No instance of this class is made; it only serves as a column-class key that picks a
	 * renderer.
	 */
	private static final class RightAlignmentString {
	}

	/**
	 * Also only a column-class key, used for the workload column and its percent renderer.
	 */
	private static final class WorkloadValue {
	}

	/**
	 * Right-aligns its text, for the duration and workload columns.
	 */
	private static class RightAlignmentTableCellRenderer extends
			DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		public RightAlignmentTableCellRenderer() {
			setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
		}
	}

	/**
	 * Wraps another renderer and chooses the font from the tree row that matches the table row
	 * (row + 1). Depot rows are bold, tour rows are italic, and other rows use the cached default
	 * font, so a reused label does not keep a previous row's style.
	 */
	private class TableCellRendererWrapper implements TableCellRenderer {

		TableCellRenderer renderer;

		private Font defaultFont;

		public TableCellRendererWrapper(TableCellRenderer renderer) {
			super();
			this.renderer = renderer;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component comp = renderer.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			if (comp instanceof JLabel) {
				
				JLabel label = (JLabel) comp;
				
				if (defaultFont == null) {
					defaultFont = label.getFont();
				}

				TreePath pathForRow = tree.getPathForRow(row + 1);
				Object o = pathForRow == null ? null : pathForRow.getLastPathComponent();
				if (o instanceof ParcelWrapper) {
					label.setFont(defaultFont.deriveFont(defaultFont.getStyle() | Font.BOLD));
				} else if (o instanceof TourWrapper) {
					label.setFont(defaultFont.deriveFont(defaultFont.getStyle() | Font.ITALIC));
				}  else {
					label.setFont(defaultFont);
				}
			} 
			return comp;
		}

	}

	/**
	 * The top node of the tree; its list holds one wrapper for each depot, in the order in which
	 * the depots were first seen.
	 */
	private class RootWrapper {

		public LinkedList<ParcelWrapper> list = new LinkedList<>();
	}

	/**
	 * One depot parcel with the tours whose first stop is at it; a wrapper is only created when a
	 * tour is added to it, so its list holds at least one tour.
	 */
	private class ParcelWrapper {
		public ParcelModel parcel;

		public LinkedList<TourWrapper> list = new LinkedList<>();
		
		/**
		 * True if any tour of the depot is highlighted itself or holds a highlighted stop.
		 */
		public boolean highlight() {
			for (TourWrapper wrapper : list) {
				if (wrapper.highlight() || wrapper.containsStopToHighlight()) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * A tour with its stops sorted by tour part order and then by stop order; only stops with a
	 * sort order are included.
	 */
	private class TourWrapper {
		public TourModel tour;

		public LinkedList<StopModel> list = new LinkedList<>();

		/**
		 * False when no stop ids are set; otherwise true if any stop with a non-null id is among
		 * them.
		 */
		public boolean containsStopToHighlight() {
			Collection<Long> ids = highlightedStopIds;
			if (ids == null) {
				return false;
			}
			for (StopModel stop : list) {
				if (stop.getId() != null && ids.contains(stop.getId())) {
					return true;
				}
			}
			return false;
		}

		/**
		 * True only when highlight ids are set, the tour has an id, and that id is among them.
		 */
		public boolean highlight() {
			Collection<Long> ids = highlightedTourIds;
			return ids != null && tour.getId() != null && ids.contains(tour.getId());
		}
	}

	/**
	 * A three-level tree model: the root, then depots, then tours, then stops. Listeners are kept
	 * in an EventListenerList, and every structural change is reported as a treeStructureChanged
	 * from the root.
	 */
	private class TourTreeModel implements TreeModel {

		private RootWrapper root;

		private EventListenerList eventListeners;

		public TourTreeModel() {
			super();
			root = new RootWrapper();
			eventListeners = new EventListenerList();
		}

		/**
		 * Only looks among the depots directly under the root; when one is found, it reports the
		 * removal with its former index.
		 */
		public void removeObject(Object o) {
			int index = root.list.indexOf(o);
			if (index > -1) {
				root.list.remove(index);
				fireNodeRemoved(new TreePath(new Object[] { root }), index, o);
			}
		}

		/**
		 * Returns false for null; otherwise it has the same result as addTours for a single tour.
		 */
		public boolean addTour(TourModel tour) {
			if (tour == null)
				return false;
			return addTours(Collections.singleton(tour));
		}

		public void clear() {
			root.list.clear();
			fireTreeStructureChanged();
		}

		/**
		 * Reuses valueForPathChanged, which in this model only fires treeStructureChanged, with
		 * the root path as the changed path.
		 */
		public void fireTreeStructureChanged() {
			valueForPathChanged(new TreePath(new Object[] { root }), root);
		}
		
		/**
		 * Tours already in the tree are collected first so that duplicates are skipped, using
		 * TourModel equality in a HashSet. A null collection returns false. Each tour is optimized
		 * before the duplicate check, and a LogisticException is ignored, so the tour is still
		 * added. A tour joins the set before its other checks, so a second copy in the same call
		 * is skipped even if the first copy was rejected. The tree is refreshed once at the end,
		 * and only if something was added.
		 */
		public boolean addTours(Collection<TourModel> tours) {
			boolean changed = false;
			Set<TourModel> tourSet = new HashSet<>();
			List<TourWrapper> tourWrappers = getAllTourWrappers();
			for (TourWrapper tourWrapper : tourWrappers) {
				tourSet.add(tourWrapper.tour);
			}
			if (tours == null)
				return false;
			tourLoop: for (TourModel tour : tours) {
				
                modelEnvironment.getUndoManager().joinTransaction();
                modelEnvironment.getUndoManager().startTransaction();

                try {
					modelEnvironment.getAllCaller().getTourCaller().optimizeTour(
							tour,
							new Tripel<>(OptimizationType.NONFIX, 0, 0),
							RouteVehicleType.MOTORCAR, RouteVehicleType.MOTORCAR.getRouteType(), true, true,
							modelEnvironment, OptimizationAlgorithmType.DEFAULT, TourTreeTablePane.this, new TourRoutingContext() {

								@Override
								public void rollbackAdaption() {
								}

								@Override
								public void requestAdaption() {
								}

								@Override
								public boolean isCanceled() {
									return false;
								}

								@Override
								public int getTotalCount() {
									return 0;
								}

								@Override
								public void finishAdaption() {
								}

								
							});

				} catch (LogisticException e) {

				}
				if (tourSet.contains(tour)) {
					continue;
				}
				tourSet.add(tour);
				// The depot is the parcel of the first stop of the first tour part. A tour without
				// one is skipped, whether the gap shows as null or as an
				// IndexOutOfBoundsException.
				ParcelModel depot;
				try {
					if (tour.getTourPartAt(0) == null
							|| tour.getTourPartAt(0).getStopAt(0) == null
							|| (depot = tour.getTourPartAt(0).getStopAt(0)
									.getParcel()) == null) {
						continue;
					}
				} catch (IndexOutOfBoundsException e) {
					continue;
				}
				// Orders stops by the tour part's sort order and then by the stop's own order.
				// Stops equal in both compare as 0, so the set keeps only one of them.
				TreeSet<StopModel> stopSet = new TreeSet<StopModel>(new Comparator<StopModel>() {

					@Override
					public int compare(StopModel o1, StopModel o2) {
						int tourPart = o1.getTourPart().getSortOrder().compareTo(o2.getTourPart().getSortOrder());
						return tourPart == 0 ? o1.getSortOrder().compareTo(o2.getSortOrder()) : tourPart;
					}
				
				});
				for (TourPartModel tourPart : tour.iterableTourParts()) {
					for (StopModel tourStop : tourPart.iterableStops()) {
						// a stop without sort order excludes the whole tour
						if (tourStop.getSortOrder() == null)
							continue tourLoop;
						else
							stopSet.add(tourStop);
					}
				}
				TourWrapper tourWrapper = new TourWrapper();
				tourWrapper.tour = tour;
				tourWrapper.list = new LinkedList<StopModel>(stopSet);
				// Looks for an existing depot wrapper by parcel equality; if none matches, a new
				// depot is appended at the end of the root list.
				List<ParcelWrapper> parcelWrappers = getAllParcelWrappers();
				ParcelWrapper parcelWrapper = null;
				for (ParcelWrapper parcelWrapperCandidate : parcelWrappers) {
					if (parcelWrapperCandidate.parcel.equals(depot))
						parcelWrapper = parcelWrapperCandidate;
				}
				if (parcelWrapper == null) {
					parcelWrapper = new ParcelWrapper();
					parcelWrapper.parcel = depot;
					root.list.add(parcelWrapper);
				}
				parcelWrapper.list.add(tourWrapper);
				changed = true;
			}
			if (changed) 
				fireTreeStructureChanged();
			
			return changed;
		}

		/**
		 * Returns the first TourWrapper on the path from the root, so a stop path gives its parent
		 * tour. A null path, a depot path or the root path gives null.
		 */
		public TourWrapper getTourWrapperFromPath(TreePath path) {
			if (path != null) {
				for (Object o : path.getPath()) {
					if (o instanceof TourWrapper) {
						return (TourWrapper) o;
					}
				}
			}
			return null;
		}

		/**
		 * Searches every tour's stop list using equals and returns the first tour that holds the
		 * stop, or null.
		 */
		public TourWrapper getContainingWrapperFor(StopModel stop) {
			for (TourWrapper wrapper : getAllTourWrappers()) {
				if (wrapper.list.contains(stop)) {
					return wrapper;
				}
			}
			return null;
		}
		
		/**
		 * Returns a new list, so callers may change it without changing the tree.
		 */
		public List<ParcelWrapper> getAllParcelWrappers() {
			LinkedList<ParcelWrapper> list = new LinkedList<>();
			for (ParcelWrapper parcelWrapper : root.list) {
				list.add(parcelWrapper);
			}
			return list;
		}
		
		/**
		 * Flattens depots into their tours in tree order, in a new list.
		 */
		public List<TourWrapper> getAllTourWrappers() {
			LinkedList<TourWrapper> list = new LinkedList<>();
			for (ParcelWrapper parcelWrapper : root.list) {
				for (TourWrapper tourWrapper : parcelWrapper.list) {
					list.add(tourWrapper);
				}
			}
			return list;
		}
		
		@Override
		public Object getRoot() {
			return root;
		}

		/**
		 * Gives null for a negative or out-of-range index and for a stop or unknown parent,
		 * instead of throwing.
		 */
		@Override
		public Object getChild(Object parent, int index) {
			if (index >= 0) {
				if (parent == root) {
					if (index < root.list.size()) {
						return root.list.get(index);
					}
				} else if (parent instanceof ParcelWrapper) {
					if (index < ((ParcelWrapper) parent).list.size()) {
						return ((ParcelWrapper) parent).list.get(index);
					}
				} else if (parent instanceof TourWrapper) {
					List<StopModel> stops = ((TourWrapper) parent).list;
					if (index < stops.size()) {
						return stops.get(index);
					}
				}
			}
			return null;
		}

		@Override
		public int getChildCount(Object parent) {
			if (parent == root)
				return root.list.size();
			if (parent instanceof ParcelWrapper) {
				return ((ParcelWrapper) parent).list.size();
			}
			if (parent instanceof TourWrapper) {
				return ((TourWrapper) parent).list.size();
			}
			return 0;
		}

		/**
		 * Only stops are leaves, so a depot or tour keeps an expand handle even with no children.
		 */
		@Override
		public boolean isLeaf(Object node) {
			return node instanceof StopModel;
		}

		@SuppressWarnings("unused")
		private void fireNodesInserted(TreePath path, Object newValue) {
			final Object[] listeners = eventListeners.getListenerList();
			TreeModelEvent e = null;
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == TreeModelListener.class) {
					if (e == null) {
						e = new TreeModelEvent(this, path,
								new int[] { getIndexOfChild(
										path.getLastPathComponent(), newValue) },
								new Object[] { newValue });
					}
					((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
				}
			}
		}

		/**
		 * EventListenerList stores class and listener pairs, so the array is walked backwards two
		 * at a time; one event is built lazily and shared by every listener.
		 */
		private void fireNodeRemoved(TreePath path, int index,
				Object removedValue) {
			final Object[] listeners = eventListeners.getListenerList();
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
		 * Changes no value; it only tells listeners that the structure below the path changed. A
		 * root path has no parent, so its index comes from root.list.indexOf on the root itself.
		 */
		@Override
		public void valueForPathChanged(TreePath path, Object newValue) {
			final Object[] listeners = eventListeners.getListenerList();
			TreeModelEvent e = null;
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == TreeModelListener.class) {
					if (e == null) {
						e = new TreeModelEvent(this, path,
								new int[] { path.getParentPath() == null ? root.list.indexOf(path.getLastPathComponent()) :
									getIndexOfChild(
										path.getParentPath()
												.getLastPathComponent(),
										path.getLastPathComponent()) },
								new Object[] { path.getLastPathComponent() });
					}
					((TreeModelListener) listeners[i + 1])
							.treeStructureChanged(e);
				}
			}
		}

		/**
		 * Returns -1 for an unknown parent or a child that is not found, as the TreeModel contract
		 * expects.
		 */
		@Override
		public int getIndexOfChild(Object parent, Object child) {
			if (parent == root) {
				return root.list.indexOf(child);
			} else if (parent instanceof ParcelWrapper) {
				return ((ParcelWrapper) parent).list.indexOf(child);
			} else if (parent instanceof TourWrapper) {
				return ((TourWrapper) parent).list.indexOf(child);
			}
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

	/**
	 * Has no data of its own: every row is looked up as the tree row one lower than it.
	 */
	private class TourTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		public TourTableModel() {
			super();
		}

		@Override
		public int getRowCount() {
			// The root row is visible but has no table row; an empty tree gives 1 - 1 = 0 rows.
			return tree.getRowCount() - 1;
		}

		@Override
		public int getColumnCount() {
			return 6;
		}

		@Override
		public String getColumnName(int column) {
			MessageResolver res = ModelEnviroment.getMessageResolver();
			switch (column) {
			case 0:
				return res.resolveMessage("messages.default.tours");
			case 1:
				return res.resolveMessage("messages.default.workload");
			case 2:
				return res.resolveMessage("messages.circle.time");
			case 3:
				return res.resolveMessage("gui.stop.distance");
			case 4:
				return res.resolveMessage("messages.area.search.order");
			case 5:
				return res.resolveMessage("messages.default.weightHeadline");
			default:
				return super.getColumnName(column);
			}
		}

		/**
		 * Columns 0, 3, 4 and 5 report Integer and use the wrapped default renderer, column 2 uses
		 * the right-aligned renderer, and column 1 uses the workload renderer with its percent
		 * sign.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 5:
			case 4:
			case 3:
			case 0: 
					return Integer.class;
			case 2:
				return RightAlignmentString.class;
			case 1:
				return WorkloadValue.class;
			case 6:
				return Double.class;
			default:
				return super.getColumnClass(columnIndex);
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			TreePath path = tree.getPathForRow(rowIndex + 1);
			if (path != null) {
				Object o = path.getLastPathComponent();
				Long value = null;
				Integer noStops = null;
				switch (columnIndex) {
				// Only depot rows show a count: the number of tours grouped under the depot.
				case 0:
					if (o instanceof ParcelWrapper) {
						 return ((ParcelWrapper) o).list.size();
					}
					return null;
				case 1:
					// For a depot, the average of its tours' workloads, where a null workload
					// counts as 0 but still counts in the divisor. For example, tours at 50 and
					// null give (50 + 0) / 2 = 25. The division is safe because a depot always
					// holds at least one tour.
					if (o instanceof ParcelWrapper) {
						value = 0l;
						ParcelWrapper parcelWrapper = (ParcelWrapper) o;
						for (TourWrapper tourWrapper : parcelWrapper.list) {
							final Long tourWorkload = getTourWorkload(tourWrapper.tour);
							value += tourWorkload == null ? 0l : tourWorkload;
						}
						value = value / parcelWrapper.list.size();
					} else if (o instanceof TourWrapper) {
						value = getTourWorkload(((TourWrapper) o).tour);
					}
					return value;
				case 2:
					// A depot sums its tours' durations, with nulls counted as 0, and divides by
					// 1000 before formatting; a total of 0 shows as "00:00:00".
					if (o instanceof ParcelWrapper) {
						Long time = 0l;
						ParcelWrapper parcelWrapper = (ParcelWrapper) o;
						for (TourWrapper tourWrapper : parcelWrapper.list) {
							final Long tourDuration = TourModelUtil.getDurationOfTour(tourWrapper.tour);
							time += tourDuration == null ? 0l : tourDuration;
						}
						return time == 0l ? "00:00:00" : ClientFormUtil.getSecondTimeString(time / 1000d);
					} else if (o instanceof TourWrapper) { 
						return TourModelUtil.getDurationOfTourString(((TourWrapper) o).tour);
					} else if (o instanceof StopModel) {
						return TourModelUtil.getEstimatedDuration((StopModel) o);
					}
				case 3:
					// A depot sums its tours' street mileage in meters; a total of 0 is returned
					// as null, so the cell is blank.
					if (o instanceof ParcelWrapper) {
						Integer mileage = 0;
						ParcelWrapper parcelWrapper = (ParcelWrapper) o;
						for (TourWrapper tourWrapper : parcelWrapper.list) {
							final Integer tourDuration = TourModelUtil.getStreetMileageMeters(tourWrapper.tour);
							mileage += tourDuration == null ? 0 : tourDuration;
						}
						return mileage == 0 ? null : mileage;
					} else if (o instanceof TourWrapper) {
						return TourModelUtil.getStreetMileageMeters(((TourWrapper) o).tour);
					} else if (o instanceof StopModel) {
						return ((StopModel) o).getStreetMileageMetersFromTourStart();
					}
					break;
				case 5:
					// A depot sums its tours' weights, a tour shows its own weight sum, and a stop
					// shows its own weight.
					Double weight = null;
					if (o instanceof ParcelWrapper) {
						weight = 0d;
						ParcelWrapper parcelWrapper = (ParcelWrapper) o;
						for (TourWrapper tourWrapper : parcelWrapper.list) {
							weight += TourModelUtil.getWeightSum(tourWrapper.tour);
						}
					} else if (o instanceof TourWrapper) {
						weight = TourModelUtil.getWeightSum(((TourWrapper)o).tour);
					} else if (o instanceof StopModel) {
						weight = StopModelUtil.getWeight((StopModel) o);
					}
					return weight;
				case 4:
					// A depot sums the stop counts of its tours; a stop row shows nothing.
					if (o instanceof ParcelWrapper) {
						 noStops = 0;
						ParcelWrapper parcelWrapper = (ParcelWrapper) o;
						for (TourWrapper tourWrapper : parcelWrapper.list) {
							noStops += TourModelUtil.countStopsOfTour(tourWrapper.tour);
						}
					} else if (o instanceof TourWrapper) {
						noStops = TourModelUtil.countStopsOfTour(((TourWrapper) o).tour);
					}
					return noStops;
				default:
					return null;
				}
			}
			return null;
		}

		/**
		 * Treats the tour duration as milliseconds and gives it as a whole percentage of an 8-hour
		 * day, or null if there is no duration. For example, 4 hours, which is 14,400,000 ms,
		 * gives 14,400,000 * 100 / 28,800,000 = 50, and 10 hours gives 125, which the renderer
		 * shows in red.
		 */
		private Long getTourWorkload(TourModel tour) {
			Long hourMillisecondFactor = 1000l * 60 * 60;
			Long workTimeMilliseconds = 8 * hourMillisecondFactor;
			final Long durationOfTour = TourModelUtil.getDurationOfTour(tour);

			return (durationOfTour == null) ? null
					: ((durationOfTour * 100) / workTimeMilliseconds);
		}
	}

}
