/*
 * A Swing pane that shows delivery schedule wrappers per area object in a table, either one day
 * (D1) or a week, with a resource pane beside it. Clicks and select-all copy the table selection
 * into the shared AreaPoiPlanningMainPane.CONTEXT selection and fire UPDATE events on the schedule
 * bucket. Dropping a ParcelModel onto a selected cell opens one input dialog per appearance
 * calendar and assigns the parcel to the dropped wrappers' area-POI relations inside an undo
 * transaction. Conflicting relations can be merged away first. The pane's own bucket listener
 * rebuilds the table only for UPDATE events whose source is an AreaPoiPlanningMainPane, so the
 * events this pane fires do not rebuild it through that listener.
 */
package de.alrevio.peppergis.planning.schedule;

import de.alrevio.peppergis.client.dataflavor.DefaultTransferable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.area.AreaObjectDialog;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.poi.area.AreaPoiScheduleWrapperDialog;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationTourIdentifierModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.model.appearance.AppearanceCalendarObject;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapper;
import de.alrevio.peppergis.planning.gui.AreaPoiPlanningMainPane;
import de.alrevio.peppergis.planning.gui.ResourcePlanningMainPane;
import de.alrevio.peppergis.planning.util.AreaPoiScheduleWrapperBucket;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class AreaPoiSchedulePane extends EmptyAWTEventListernerPane {

	private static final long serialVersionUID = -4643140050460841564L;

	/**
	 * Hidden at construction; changeDimension shows or hides its enclosing container depending on
	 * the view being left.
	 */
	private AreaPoiResourcePane resourcePane;

	private PrivateTable table;

	/**
	 * Starts as an empty set and is returned as is by getAllowedAreas, so callers fill it in
	 * place; filterAndSortTs keeps every area in it without further checks.
	 */
	private Collection<AreaObjectModel> allowedAreas;

	public AreaPoiSchedulePane(final DayPane dayPane,
			final AreaPoiScheduleWrapperBucket scheduleBucket) {
		super(new BorderLayout());
		this.allowedAreas = new HashSet<>();
		this.table = new PrivateTable(dayPane, scheduleBucket);
		super.add(new JScrollPane(this.table), BorderLayout.CENTER);
		this.resourcePane = new AreaPoiResourcePane(scheduleBucket);
		this.resourcePane.setVisible(false);
		super.add(this.resourcePane, BorderLayout.EAST);
		this.addListernerComponent(this.resourcePane);
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(final ComponentEvent e) {
				if (e.getSource().equals(dayPane)) {
					AreaPoiSchedulePane.this.resourcePane.refesh(dayPane
							.getDate());
				}
			}
		});
		// The table is rebuilt for the current day only for UPDATE events sent by an
		// AreaPoiPlanningMainPane; events this pane fires use itself as source and are ignored
		// here.
		scheduleBucket.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(final ValueChangeEvent e) {
				if (e.getSource() instanceof AreaPoiPlanningMainPane
						&& e.getType() == ValueChangeEvent.Type.UPDATE) {
					AreaPoiSchedulePane.this.table.createTable(dayPane
							.getDate(), false);
				}
			}

		});
		// Drag and Drop
		new DropTarget(this.table, DnDConstants.ACTION_LINK,
				new DropTargetAdapter() {
					@Override
					public void drop(final DropTargetDropEvent dtde) {
						// A drop is only accepted over a real cell; rowAtPoint or columnAtPoint
						// return -1 outside the rows or columns and the drop is rejected.
						final Point point = dtde.getLocation();
						final int selRow = AreaPoiSchedulePane.this.table
								.rowAtPoint(point);
						final int selCol = AreaPoiSchedulePane.this.table
								.columnAtPoint(point);
						if (selRow == -1 || selCol == -1) {
							dtde.rejectDrop();
						} else {
							dtde.acceptDrop(DnDConstants.ACTION_LINK);
							try {
								final Transferable t = dtde.getTransferable();
								final DefaultTransferable dt = t
										.isDataFlavorSupported(DefaultTransferable
												.getDataFlavor()) ? (DefaultTransferable) t
										.getTransferData(DefaultTransferable
												.getDataFlavor())
										: null;
								// Only a Tupel whose second element is a ParcelModel is acted on;
								// any other payload is accepted and completed without changing
								// anything.
								if (dt != null
										&& dt.getO() instanceof Tupel<?, ?>
										&& ((Tupel<?, ?>) dt.getO())
												.getElement2() instanceof ParcelModel) {
									final ParcelModel resource = (ParcelModel) ((Tupel<?, ?>) dt
											.getO()).getElement2();
									AreaPoiSchedulePane.this.table
											.fireResourceChanged(selRow,
													selCol, resource);
									// Announces the dropped parcel as DELETE to the context once
									// the call above has returned, whether or not a dialog applied
									// it.
									ContextComponent.addEvent(
											AreaPoiSchedulePane.this,
											CollectionUtil
													.buildHashSet(resource),
											ValueChangeEvent.Type.DELETE,
											AreaPoiSchedulePane.this);
								}
							} catch (UnsupportedFlavorException | IOException e) {
								// Flavor or IO failures are rethrown unchecked; the finally block
								// still reports the drop complete first.
								throw new RuntimeException(e);
							} finally {
								dtde.dropComplete(true);
							}
						}
					}
				});
	}

	/**
	 * Toggles only when the wanted dimension differs from the current one, passing the view-change
	 * label as if it had been clicked.
	 */
	public void setDimension(final AbstractDimensionChangableTable.Dimension d) {
		if (this.table.getDimension() != d) {
			this.table.changeDimension((JLabel) this.table.viewChang);
		}
	}

	public Collection<AreaObjectModel> getAllowedAreas() {
		return this.allowedAreas;
	}

	/**
	 * Schedule table keyed by AreaObjectModel rows; in D1 column 1 shows the delivery round and
	 * column 2 the service provider, in WEEK each cell lists that day's wrappers.
	 */
	private class PrivateTable extends
			AbstractDimensionChangableTable<AreaPoiScheduleWrapper, AreaObjectModel> {

		private static final long serialVersionUID = 8205139880365005911L;

		/**
		 * Shares the base table's selectedTs collection, so areas picked through the search are
		 * the same objects filterAndSortTs sorts to the top.
		 */
		private AreaPoiScheduleSearchingDialog searchingDialog;

		/**
		 * The view-change label built in createTableControl; setDimension reuses it as the event
		 * source for changeDimension.
		 */
		private Component viewChang;

		public PrivateTable(final DayPane dayPane,
				final AreaPoiScheduleWrapperBucket scheduleBucket) {
			super(dayPane, scheduleBucket, false, true);
			// The control has to exist before it is added to the header and before the search
			// dialog is created below.
			this.tableControl = this.createTableControl();
			this.tableHeader.add(this.tableControl);
			this.searchingDialog = new AreaPoiScheduleSearchingDialog(
					scheduleBucket, dayPane, this.selectedTs,
					AreaPoiSchedulePane.this);
		}

		@Override
		public void createTable(final Date date, final boolean init) {
			super.createTable(date, init);
			final Collection<AreaPoiScheduleWrapper> forPlan = new HashSet<>();
			switch (this.dimension) {
			case D1:
				for (int i = 0; i < super.getRowCount(); i++) {
					final List<Object> list = (List<Object>) super.getValueAt(
							i, 1);
					for (final Object o : list) {
						if (o instanceof AreaPoiScheduleWrapper) {
							forPlan.add((AreaPoiScheduleWrapper) o);
						}
					}
				}
				break;
			}
		}

		@Override
		protected boolean allowSelection(final AreaPoiScheduleWrapper s,
				final Collection<AreaPoiScheduleWrapper> ss) {
			// Only wrappers of one delivery round may be selected together: the round of the first
			// already selected wrapper decides, and an empty selection or a first wrapper without
			// a round lets anything through.
			final DeliveryRoundModel dr = ss.isEmpty() ? null : ss.iterator()
					.next().getRound();
			return dr == null || dr.equals(s.getRound());
		}

		@Override
		protected boolean isSingleSelection(final Dimension dimension) {
			return false;
		}

		@Override
		protected void handleSelectAll() {
			// Select-all only does something in D1; in WEEK the switch has no branch.
			switch (this.dimension) {
			case D1:
				super.selectAllMissions(true);
				// The shared context selection is replaced, not merged, so it mirrors exactly what
				// the table now has selected.
				AreaPoiPlanningMainPane.CONTEXT.getSelected().clear();
				AreaPoiPlanningMainPane.CONTEXT.getSelected().addAll(
						this.getSelectedSs());
				bucket.fireValueChangeEvent(new ValueChangeEvent(
						AreaPoiSchedulePane.this, ValueChangeEvent.Type.UPDATE,
						AreaPoiPlanningMainPane.CONTEXT.getSelected(), null,
						this.dimension));
				this.repaint(1);
				break;
			}
		}

		@Override
		protected void handleTableClick(
				final AbstractDimensionChangableTable<AreaPoiScheduleWrapper, AreaObjectModel>.TableMouseEvent mouseEvent) {
			// Synced before the click is handled so the dialogs and events below see the selection
			// as it was when clicked.
			AreaPoiPlanningMainPane.CONTEXT.getSelected().clear();
			AreaPoiPlanningMainPane.CONTEXT.getSelected().addAll(
					this.getSelectedSs());
			final Object o = mouseEvent.o;
			final MouseEvent e = mouseEvent.event;
			// Held in an AtomicBoolean because the anonymous popup action below must be able to
			// write it, and captured locals must be effectively final.
			final AtomicBoolean changed = new AtomicBoolean(false);
			if (o != null) {
				final int clickCount = e.getClickCount();
				final ModelEnviroment modelEnviroment = this.bucket
						.getModelEnviroment();
				final Window parent = SwingUtils
						.findWindowParent(AreaPoiSchedulePane.this);
				// Double-click on a wrapper list opens the wrapper dialog; double-click on an area
				// row header opens the area dialog, and only that path sets changed right after
				// the dialog.
				if (clickCount == 2) {
					if (o instanceof List) {
						@SuppressWarnings("unchecked")
						final List<Object> list = (List<Object>) o;
						// The type of the first element decides; the transformer then casts every
						// element, so the list is expected to hold only wrappers.
						if (!list.isEmpty()
								&& list.get(0) instanceof AreaPoiScheduleWrapper) {
							final List<AreaPoiScheduleWrapper> asws = new ArrayList<>();
							CollectionUtil.transform(list, asws,
									new Transformer<Object, AreaPoiScheduleWrapper>() {
										@Override
										public AreaPoiScheduleWrapper transform(
												final Object t) {
											return (AreaPoiScheduleWrapper) t;
										}
									});
							this.handleScheduleDoubleClick(asws);
						}
					} else if (o instanceof AreaObjectModel) {
						final AreaObjectModel areaObject = (AreaObjectModel) o;
						// The dialog works on the bucket's temporary area-parcel relation manager,
						// and editing is allowed only while ResourcePlanningMainPane.ACTIVE_ENABLE
						// is set.
						final AreaObjectDialog areaObjectDialog = new AreaObjectDialog(
								parent, areaObject, modelEnviroment,
								((AreaPoiScheduleWrapperBucket) this.bucket)
										.getTemporaryAreaObjectParcelRelationManager(),
								ResourcePlanningMainPane.ACTIVE_ENABLE, true);
						final JInternalFrame jif = SwingUtils
								.findInternalFrameParent(this);
						if (jif instanceof PausableInternalFrame) {
							areaObjectDialog
									.setInternalFrame((PausableInternalFrame) jif);
						}
						areaObjectDialog.getPoiRelationPane().setEditable(
								ResourcePlanningMainPane.ACTIVE_ENABLE);
						areaObjectDialog.setVisible(true);
						changed.set(true);
					}
				} else if (clickCount == 1
						&& this.dimension == Dimension.D1) {
					this.updateRangeMarkSet(mouseEvent);
					AreaPoiPlanningMainPane.CONTEXT.getSelected().clear();
					AreaPoiPlanningMainPane.CONTEXT.getSelected().addAll(
							this.getSelectedSs());
					if (o instanceof List) {
						@SuppressWarnings("unchecked")
						final List<Object> list = (List<Object>) o;
						if (!list.isEmpty()
								&& list.get(0) instanceof AreaPoiScheduleWrapper) {
							AreaPoiSchedulePane.this.resourcePane
									.setValues(CollectionUtil
											.buildHashSet((AreaPoiScheduleWrapper) list
													.get(0)));
							changed.set(true);
						}
					}
				} else if (clickCount == 1
						&& this.dimension == AbstractDimensionChangableTable.Dimension.WEEK
						&& e.getButton() == MouseEvent.BUTTON3) {
					if (o instanceof List) {
						final JPopupMenu jpm = new JPopupMenu();
						for (final Object oo : (List<?>) o) {
							if (!(oo instanceof AreaPoiScheduleWrapper)) {
								continue;
							}
							final AreaPoiScheduleWrapper w = (AreaPoiScheduleWrapper) oo;
							// Only wrappers that still have a parcel and are dated today or later
							// get a removal entry; TimeUtil.normalize gives today's start, so a
							// wrapper dated yesterday is skipped while one dated today is kept.
							if (w.getPoiRel() == null
									|| w.getPoiRel().getParcel() == null
									|| w.getDate().before(
											TimeUtil.normalize(new Date()))) {
								continue;
							}
							jpm.add(new AbstractAction(w.toString()
									+ " - "
									+ ModelEnviroment
											.getMessageResolver()
											.resolveMessage(
													"gui.areaPoiRelation.removewParcel")) {

								private static final long serialVersionUID = -944262153129694377L;

								@Override
								public void actionPerformed(
										final ActionEvent e) {
									PrivateTable.this.removeParcel(w);
									changed.set(true);
								}
							});
						}
						// The popup is shown only when at least one entry was added, so
						// right-clicking a cell of past or unassigned wrappers shows nothing.
						if (jpm.getComponentCount() > 0) {
							jpm.show(AreaPoiSchedulePane.this.table,
									e.getX(), e.getY());
						}
					}
				}
			}
			// One UPDATE event carrying the context selection and the current dimension tells
			// bucket listeners what changed.
			if (changed.get()) {
				this.bucket
						.fireValueChangeEvent(new ValueChangeEvent(
								AreaPoiSchedulePane.this, ValueChangeEvent.Type.UPDATE,
								AreaPoiPlanningMainPane.CONTEXT.getSelected(),
								null, this.dimension));
				this.repaint(1);
			}
		}

		/**
		 * Opens the dialog for all wrappers of the double-clicked cell; after OK the table is
		 * rebuilt for the day shown so edits become visible.
		 */
		private void handleScheduleDoubleClick(
				final List<AreaPoiScheduleWrapper> asws) {
			final AreaPoiScheduleWrapperDialog d = new AreaPoiScheduleWrapperDialog(
					asws, this.bucket.getModelBucket(),
					ResourcePlanningMainPane.ACTIVE_ENABLE,
					AreaPoiSchedulePane.this, "") {

				private static final long serialVersionUID = 6261248784895167714L;

				@Override
				protected void doAfterOkDispose() {
					PrivateTable.this.createTable(PrivateTable.this.dayPane
							.getDate(), false);
				}
			};
			d.setVisible(true);
		}

		/**
		 * Clears the parcel of the wrapper's relation inside its own undo transaction, named after
		 * the wrapper and the localized action text.
		 */
		private void removeParcel(final AreaPoiScheduleWrapper w) {
			final UndoManager undoManager = this.bucket
					.getModelEnviroment().getUndoManager();
			undoManager.startTransaction();
			w.getPoiRel().setParcel(null);
			AreaPoiSchedulePane.this.table.repaint(10);
			undoManager.finishTransaction(w.toString()
					+ " - "
					+ ModelEnviroment.getMessageResolver().resolveMessage(
							"gui.schedule.removeDeliverer"));
		}

		@Override
		protected Object getDisplayObject(final Object o, final int column,
				final int row) {
			// Empty cells and cell values of any type other than area objects and lists render as
			// an empty string.
			if (o == null) {
				return "";
			}
			Object display = "";
			if (o instanceof AreaObjectModel) {
				display = AreaObjectModelUtil
						.getShortcutAndDisplayname((AreaObjectModel) o);
			} else if (o instanceof List) {
				display = this.getDisplayFromList((List<?>) o, column);
			}
			return display;
		}

		private List<RendererNode> getDisplayFromList(final List<?> list,
				final int column) {
			final List<RendererNode> nodes = new ArrayList<>();
			// Elements that are not wrappers are shown as plain text nodes from toString.
			for (final Object o : list) {
				if (o instanceof AreaPoiScheduleWrapper) {
					final AreaPoiScheduleWrapper w = (AreaPoiScheduleWrapper) o;
					final boolean selected = AreaPoiPlanningMainPane.CONTEXT
							.getSelected().contains(w);
					// WEEK gives one node per wrapper with its status from the bucket; D1
					// delegates to getD1Display, which picks content by column.
					switch (this.dimension) {
					case WEEK:
						final RendererNode node = w.createRendererNode(
								selected, ((AreaPoiScheduleWrapperBucket) this.bucket).calcStatus(w));
						nodes.add(node);
						break;
					case D1:
						nodes.addAll(this.getD1Display(w, column, selected));
						break;
					}
				} else {
					nodes.add(new RendererNode(o.toString(), null, 0.0));
				}
			}
			return nodes;

		}

		private List<RendererNode> getD1Display(
				final AreaPoiScheduleWrapper wrapper, final int column,
				final boolean selected) {
			final List<RendererNode> nodes = new ArrayList<>();
			// Only columns 1 and 2 produce nodes; for any other column the wrapper contributes
			// nothing.
			switch (column) {
			case 1:
				nodes.add(wrapper.createRendererNode(selected, ((AreaPoiScheduleWrapperBucket) this.bucket).calcStatus(wrapper)));
				break;
			case 2:
				nodes.add(wrapper.createD1Node(selected, this.bucket
						.getModelBucket()));
				break;
			}
			return nodes;
		}

		@Override
		protected String[] createD1ColumnHeader(final Date date) {
			// Three headers for D1: an empty first column for the area, then the delivery round
			// and service provider; headers start with a line break, the first only of blank
			// lines.
			final String[] columnHeader = new String[3];
			int column = 0;
			columnHeader[column++] = " \n \n \n \n";
			columnHeader[column++] = " \n"
					+ ModelEnviroment.getMessageResolver().resolveMessage(
							"gui.deliveryRound");
			columnHeader[column++] = " \n"
					+ ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.distributionorder.serviceProvider");
			// Queued on the event thread rather than set now, as getColumn(2) needs the column
			// model to already hold the three columns built from these headers.
			SwingUtilities.invokeLater( () -> this.getColumnModel().getColumn(2).setMaxWidth(100));
			return columnHeader;
		}

		@Override
		protected List<AreaObjectModel> filterAndSortTs(
				final List<AreaObjectModel> ts,
				final Map<AreaObjectModel, Map<Date, Collection<AreaPoiScheduleWrapper>>> map) {
			final List<AreaObjectModel> filtered = new ArrayList<>();

			// An area stays if it is in the allowed set, if ModelEnviroment.DELIVERYROUND_CHECK is
			// off, or if any of its wrappers on any date is order-ready; map.get(o) must not be
			// null for areas reaching the inner loop.
			outer: for (final AreaObjectModel o : super.filterAndSortTs(ts,
					map)) {
				if (AreaPoiSchedulePane.this.getAllowedAreas().contains(o)
						|| !ModelEnviroment.DELIVERYROUND_CHECK) {
					filtered.add(o);
					continue outer;
				}
				for (final Collection<AreaPoiScheduleWrapper> ws : map.get(o)
						.values()) {
					for (final AreaPoiScheduleWrapper w : ws) {
						if (w.isOrderReady()) {
							filtered.add(o);
							continue outer;
						}
					}
				}
			}
			Collections.sort(filtered, new StringComparator<AreaObjectModel>(
					true) {
				@Override
				protected String getString(final AreaObjectModel o) {
					// The prefix sets the group order, since A < F < X < Z: selected areas, then
					// areas order-ready on the shown day, then those order-ready on another day,
					// then the rest, each group by shortcut; a selected area B1 gives A$$$B1 and
					// sorts before an unselected area A2 with ready wrappers today, F$$$A2.
					String pred = "Z$$$";
					if (PrivateTable.this.selectedTs.contains(o)) {
						pred = "A$$$";
					} else {
						final Map<Date, Collection<AreaPoiScheduleWrapper>> dateM = map
								.get(o);
						for (final Date date : dateM.keySet()) {
							final Collection<AreaPoiScheduleWrapper> ws = dateM
									.get(date);
							for (final AreaPoiScheduleWrapper w : ws) {
								if (w.isOrderReady()) {
									pred = "X$$$";
									if (TimeUtil.isSameDay(date,
											PrivateTable.this.dayPane.getDate())) {
										pred = "F$$$";
										break;
									}
								}
							}
						}
					}
					return pred + (o == null ? "" : o.getShortcut());
				}
			});
			return filtered;
		}

		@Override
		protected boolean isAllowed(final AreaPoiScheduleWrapper s) {
			// Only order-ready wrappers with a delivery round count; in D1 they also need no
			// parcel yet, read from getParcel(...).getElement1().
			if (s.getRound() != null && s.isOrderReady()) {
				boolean b = true;
				switch (this.dimension) {
				case D1:
					b = s != null
							&& s.getParcel(this.bucket.getModelBucket())
									.getElement1() == null;
					break;
				}
				return b;
			} else {
				return false;
			}
		}

		@Override
		protected Component createTableControl() {
			final JPanel pane = new JPanel(new BorderLayout());
			// One row of three parts: calendar selection, search and view change.
			final JPanel center = new JPanel(new GridLayout(1, 3));
			center.add(this.createCalendarSelection());
			center.add(this.createSearch(new MouseAdapter() {
				@Override
				public void mouseClicked(final MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						// The table is rebuilt only when the search dialog reports true.
						final boolean b = PrivateTable.this.searchingDialog
								.showDialog(PrivateTable.this.dayPane
										.getDate());
						if (b) {
							PrivateTable.this.createTable(
									PrivateTable.this.dayPane.getDate(),
									false);
						}
					}
				}
			}));
			this.viewChang = this.createViewChang(new MouseAdapter() {
				@Override
				public void mouseClicked(final MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						PrivateTable.this.changeDimension((JLabel) e
								.getSource());
					}
				}
			});
			center.add(this.viewChang);
			pane.add(center, BorderLayout.CENTER);
			return pane;
		}

		@Override
		protected void changeDimension(final JLabel c) {
			// Acts on the nearest Container ancestor of the resource pane, using the dimension
			// still in effect before the base class switches it: leaving D1 hides it, leaving WEEK
			// shows it at two fifths of this pane's width, e.g. 1000 px wide gives 1000 / 5 * 2 =
			// 400 px.
			final Container container = SwingUtils.findParentWithClass(
					AreaPoiSchedulePane.this.resourcePane,
					Container.class);
			switch (this.dimension) {
			case D1:
				container.setVisible(false);
				break;
			case WEEK:
				final java.awt.Dimension size = AreaPoiSchedulePane.this.getSize();
				container.setPreferredSize(new java.awt.Dimension(size.width / 5 * 2,
						size.height));
				container.setVisible(true);
			}
			// The event below is built after this call, so it carries the new dimension.
			super.changeDimension(c);
			ValueChangeEvent context = new ValueChangeEvent(
					AreaPoiSchedulePane.this, null, this.dimension, null, null);
			// Passes the dimension change on to listeners of this pane as a ComponentEvent with id
			// 101 wrapping a ContextComponent.
			AreaPoiSchedulePane.this
					.fireEvent(new ComponentEvent(new ContextComponent(context),
							101));
			AreaPoiSchedulePane.this.getParent().repaint(1);
		}

		private void fireResourceChanged(final int selRow, final int selCol,
				final ParcelModel resource) {
			final Collection<AreaPoiScheduleWrapper> wrappers = AreaPoiSchedulePane.this.table
					.getSelectedSs();
			// b holds only when the dropped-on cell holds exactly one wrapper and that wrapper is
			// selected; in WEEK or with a null resource nothing happens either.
			boolean b = false;
			final Object value = super.getValueAt(selRow, selCol);
			if (value instanceof List) {
				final List<?> list = (List<?>) value;
				if (list.size() == 1 && wrappers.contains(list.get(0))) {
					b = true;
				}
			}
			if (this.dimension != Dimension.WEEK && resource != null && b) {

				AreaPoiPlanningMainPane.CONTEXT.getSelected().clear();
				AreaPoiPlanningMainPane.CONTEXT.getSelected().addAll(wrappers);
				// Groups the selected wrappers by their round's appearance calendar, merging sets
				// of the same key, e.g. w1 and w2 on calendar A and w3 on B give {A: {w1, w2}, B:
				// {w3}} and so two dialogs; wrappers without round or calendar are left out.
				final Map<AppearanceCalendarModel, Collection<AreaPoiScheduleWrapper>> filtered = wrappers
						.stream()
						.filter(o -> o.getRound() != null
								&& o.getRound().getAppearanceCalendar() != null)
						.collect(
								Collectors
										.toMap(o -> o.getRound()
												.getAppearanceCalendar(),
												o -> CollectionUtil
														.buildHashSet(o),
												(c1, v2) -> {
													c1.addAll(v2);
													return c1;
												}));

				filtered.forEach((ac, apsws) -> {
					final Collection<WeekDay> wds = new AppearanceCalendarObject(
							ac).getWeekDays();
					// Every WeekDay gets an entry, true only if the calendar includes it; the
					// dialog uses this to enable checkboxes and then clears all entries.
					final Map<WeekDay, Boolean> weekdayMap = new HashMap<>();
					for (final WeekDay wd : WeekDay.values()) {
						weekdayMap.put(wd, wds.contains(wd));
					}
					final String s = ModelEnviroment.getMessageResolver()
							.resolveMessage("gui.wage.appearanceCalendar")
							+ " - " + ac.getName();
					AreaPoiInputDialog d = new AreaPoiInputDialog(dayPane.getDate(), weekdayMap,
							this.bucket.getModelEnviroment(), s) {
						private static final long serialVersionUID = 2319794319923488664L;

						@Override
						protected void doAfterOkDispose() {
							// Reads the weekdays the user ticked from the map the dialog wrote
							// back and applies the parcel with those days to each wrapper of this
							// calendar group.
							final Collection wds = new HashSet<>();
							super.weekdayMap.forEach((k, v) -> {
								if (v) {
									wds.add(k);
								}
							});
							apsws.forEach(o -> PrivateTable.this
									.fireResourceChanged(o, resource, wds, this));
						}
					};
					d.setVisible(true);
				});
			}
		}

		/**
		 * Applies the parcel, validity, info text and weekdays from the dialog to the wrapper's
		 * area-POI relation in one undo transaction, after looking for other relations of the same
		 * area that clash.
		 */
		private void fireResourceChanged(
				final AreaPoiScheduleWrapper wrapper,
				final ParcelModel resource,
				final Collection<WeekDay> weekdays,
				final AreaPoiInputDialog inputDialog) {
			// A wrapper without area or a null parcel is skipped before any transaction is
			// started.
			if (wrapper.getArea() == null || resource == null) {
				return;
			}
			Date validFrom = inputDialog.datePickerFrom.getValue();
			Date validTill = inputDialog.datePickerTill.getValue();
			String info = inputDialog.info.getText();

			final UndoManager undoManager = PrivateTable.this.bucket
					.getModelEnviroment().getUndoManager();
			undoManager.startTransaction();
			final AreaPoiRelationModel apr = wrapper.getPoiRel();
			final DeliveryRoundModel round = wrapper.getRound();
			final Collection<AreaPoiRelationModel> conflict = new HashSet<>();
			// Every other relation of the wrapper's area is checked with the from-date of the
			// dialog and the ticked weekdays.
			wrapper.getArea()
					.iterableAreaPoiRels()
					.forEach(
							o -> {
								if (!apr.equals(o)
										&& this.hasConflict(o, round,
												validFrom, weekdays)) {
									conflict.add(o);
								}
							});
			// With no conflict, the values are applied
			// without asking. Closing the confirm dialog returns CLOSED_OPTION, which is handled
			// like CANCEL, so nothing is applied.
			int d = JOptionPane.NO_OPTION;
			if (!conflict.isEmpty()) {
				d = JOptionPane
						.showConfirmDialog(
								AreaPoiSchedulePane.this,
								ModelEnviroment
										.getMessageResolver()
										.resolveMessage(
												"gui.areaPoiRelation.hasConflict"),
								"", JOptionPane.YES_NO_CANCEL_OPTION);
			}
			// With YES_NO_CANCEL, YES has the same value as OK_OPTION; every branch finishes the
			// transaction started above.
			switch (d) {
			case JOptionPane.CANCEL_OPTION:
			default:
				// nothing to apply
				undoManager.finishTransaction("");
				break;
			// Wrappers pointing to a conflicting relation are moved to apr, the conflicting
			// relations are detached and deleted, and control falls through to NO_OPTION on
			// purpose so the values are then applied.
			case JOptionPane.OK_OPTION:
				// change conflictingWrapper
				AreaPoiSchedulePane.this.table.bucket.getAllObject().forEach(
						o -> {
							if (conflict.contains(o.getPoiRel())) {
								o.setPoiRel(apr);
							}
						});
				conflict.forEach(o -> {
					o.setAreaObject(null);
					o.delete();
				});
			// NO applies the values while leaving conflicting relations in place.
			case JOptionPane.NO_OPTION:
				// change values
				apr.setParcel(resource);
				// From is set to the start of its day and till to the end of its day, so both
				// given days are fully covered.
				apr.setValidFrom(TimeUtil.normalize(validFrom));
				apr.setValidTill(TimeUtil.getEndOfDay(validTill));
				apr.setDelivererInformation(info);
				apr.setMonday(weekdays.contains(WeekDay.MONDAY));
				apr.setTuesday(weekdays.contains(WeekDay.TUESDAY));
				apr.setWednesday(weekdays.contains(WeekDay.WEDNESDAY));
				apr.setThursday(weekdays.contains(WeekDay.THURSDAY));
				apr.setFriday(weekdays.contains(WeekDay.FRIDAY));
				apr.setSaturday(weekdays.contains(WeekDay.SATURDAY));
				apr.setSunday(weekdays.contains(WeekDay.SUNDAY));
				undoManager.finishTransaction("");
				// The rebuild comes after the transaction is finished, then a DELETE event names
				// the changed wrapper.
				this.createTable(this.dayPane.getDate(), false);
				bucket.fireValueChangeEvent(new ValueChangeEvent(AreaPoiSchedulePane.this, ValueChangeEvent.Type.DELETE, 
						CollectionUtil.buildHashSet(wrapper), null, this.dimension));
				break;
			}
		}

		/**
		 * The first ticked weekday on which the relation is active and has a parcel decides: it
		 * conflicts when it belongs to the same delivery round and startTime lies within its
		 * validity days; an empty weekday collection gives false.
		 */
		private boolean hasConflict(final AreaPoiRelationModel apr,
				final DeliveryRoundModel round, final Date startTime,
				final Collection<WeekDay> weekdays) {
			Boolean b = null;
			for (final WeekDay wd : weekdays) {
				switch (wd) {
				case MONDAY:
					b = apr.getMonday();
					break;
				case TUESDAY:
					b = apr.getTuesday();
					break;
				case WEDNESDAY:
					b = apr.getWednesday();
					break;
				case THURSDAY:
					b = apr.getThursday();
					break;
				case FRIDAY:
					b = apr.getFriday();
					break;
				case SATURDAY:
					b = apr.getSaturday();
					break;
				case SUNDAY:
					b = apr.getSunday();
					break;
				}
				if (BooleanUtils.isTrue(b) && apr.getParcel() != null) {
					b = round.equals(apr.getDeliveryRound())
							&& TimeUtil.isInDayInterval(startTime,
									apr.getValidFrom(), apr.getValidTill());
					break;
				}
			}
			return BooleanUtils.isTrue(b);
		}

		@Override
		protected void fireDayChange(final boolean weekChange) {
			this.createTable(this.dayPane.getDate(), false);
		}
	}

	/**
	 * Modal input dialog for validity dates, deliverer info, tour and weekdays, read back by
	 * fireResourceChanged after OK.
	 */
	private class AreaPoiInputDialog extends AbstractCommonDialog {

		private static final long serialVersionUID = -525467662677664838L;

		private CalendarDatePicker datePickerFrom;
		private CalendarDatePicker datePickerTill;

		protected JTextArea info;
		private AreaPoiRelationTourIdentifierModel tourId;
		private Holder<Integer> sortOrder = new Holder<>();
		/**
		 * The caller's map, not a copy: getMainComponent overwrites every entry with false, and
		 * checkbox actions store ticks in it for doAfterOkDispose to read.
		 */
		private Map<WeekDay, Boolean> weekdayMap;

		private AreaPoiInputDialog(
				final Date validFrom,
				final Map<WeekDay, Boolean> weekdayMap,
				final ModelEnviroment modelEnviroment, final String title) {
			super(modelEnviroment, AreaPoiSchedulePane.this, title,
					Dialog.ModalityType.TOOLKIT_MODAL, true, false);
			final Date today = TimeUtil.normalize(new Date());
			// The from picker starts at the given date unless it lies before today, in which case
			// it starts at today; the till picker starts with no value.
			this.datePickerFrom = new CalendarDatePicker(
					validFrom != null && !validFrom.before(today) ? validFrom
							: today, today, null, false);
			this.datePickerTill = new CalendarDatePicker(null, today, null,
					false);
			this.info = new JTextArea();
			this.weekdayMap = weekdayMap;
		}

		@Override
		protected Component getMainComponent() {
			final JPanel jp = new JPanel(new SpringLayout());
			jp.add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.validFrom")));
			jp.add(this.datePickerFrom);
			jp.add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.validTill")));
			jp.add(this.datePickerTill);
			jp.add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.tour.identifier")));
			final AbstractModelComboBox<AreaPoiRelationTourIdentifierModel> tourComboBox = new AbstractModelComboBox<AreaPoiRelationTourIdentifierModel>(
					null, true) {

				private static final long serialVersionUID = 378998571493308832L;

				@Override
				protected String getStringRepresentation(
						final AreaPoiRelationTourIdentifierModel t) {
					return t.getName();
				}
			};
			final java.awt.Dimension size = new java.awt.Dimension(200, 25);
			tourComboBox.setPreferredSize(size);
			jp.add(tourComboBox);
			jp.add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.delivererNumber")));
			final JLabel tiDn = new JLabel();
			jp.add(tiDn);
			jp.add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.leadTime")
					+ " ("
					+ ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.days") + ")"));
			final JLabel tiG = new JLabel();
			jp.add(tiG);
			jp.add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.stop.sortOrder")));
			jp.add(ClientSwingUtil
					.createParameterTextField(5, "",
							ResourcePlanningMainPane.ACTIVE_ENABLE, "Element",
							new Holder(this.sortOrder), jp, null,
							Integer.class));
			jp.add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.areaDeliverer.info")));
			jp.add(this.info);
			for (final WeekDay wd : WeekDay.values()) {
				jp.add(new JLabel(ModelEnviroment.getMessageResolver()
						.resolveMessageForEnum(wd)));
				final JCheckBox cb = new JCheckBox();
				// Enabling has to be read before the entry is reset to false, so a day outside the
				// calendar stays disabled while every day starts unticked.
				cb.setEnabled(weekdayMap.get(wd));
				weekdayMap.put(wd, false);
				cb.setSelected(false);
				cb.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						AreaPoiInputDialog.this.weekdayMap.put(wd,
								cb.isSelected());
					}
				});
				jp.add(cb);
			}
			this.updateTours(tourComboBox);
			tourComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					final AreaPoiRelationTourIdentifierModel ti = tourComboBox
							.getSelectedItem();
					AreaPoiInputDialog.this.tourId = ti;
					if (ti != null) {
						tiDn.setText(ti.getDeliverer() == null ? null : ti
								.getDeliverer().getDelivererNumber());
						tiG.setText(ti.getGap() == null ? null : String
								.valueOf(ti.getGap()));
					}

				}
			});
			// Components are added as label and field pairs, 7 for the fields and 7 for the
			// weekdays, so 28 components give a 14 by 2 grid.
			SpringUtilities.makeCompactGrid(jp, jp.getComponentCount() / 2, 2,
					5, 5, 5, 5);
			return jp;
		}

		/**
		 * Fills the tour box with identifiers of planning tours fetched for the day of the from
		 * picker's value at that moment, then clears tourId and resizes the dialog.
		 */
		private void updateTours(
				final AbstractModelComboBox<AreaPoiRelationTourIdentifierModel> tourComboBox) {
			final Map<String, Object> paras = new HashMap<String, Object>();
			paras.put("timeWindows", CollectionUtil
					.buildHashSet(TimeUtil.getDayTupel(this.datePickerFrom
							.getValue())));
			tourComboBox.setModels(this.modelEnviroment.getAllCaller()
					.getTourCaller()
					.fetchTours(paras)
					.stream()
					.filter(o -> o.getDeliveryTourType() == DeliveryTourType.PLANNING
							&& o.getDeliveryTourIdentifier() != null)
					.map(o -> o.getDeliveryTourIdentifier())
					.collect(Collectors.toList()));
			this.tourId = null;
			this.pack();
		}
	}
}
