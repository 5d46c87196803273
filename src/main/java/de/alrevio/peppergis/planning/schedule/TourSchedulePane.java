/*
 * Shows a schedule table of tours against deliverer resources beside a side resource table, and
 * lets the user assign deliverers and planned start dates by drag and drop, clicks and popup
 * menus. The outer pane builds the inner table on the schedule bucket and a resource table on the
 * resource bucket; listeners on both buckets clear the table selection or rebuild the table when
 * other panes fire events. Drops onto the table call fireResourceChanged or fireScheduleChanged,
 * which change tour models inside an undo transaction, store it, rebuild the table and report
 * success so the drop handler can fire an INSERT event. Selection is mirrored into the shared
 * TourPlanningMainPane.CONTEXT, which the drag source, the popups and the renderers read.
 */
package de.alrevio.peppergis.planning.schedule;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.dataflavor.DefaultTransferable;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.planning.filter.MultiTourPane;
import de.alrevio.peppergis.planning.filter.TourMissionFilterPane;
import de.alrevio.peppergis.planning.filter.TourScheduleFilterPane;
import de.alrevio.peppergis.planning.gui.ResourcePlanningMainPane;
import de.alrevio.peppergis.planning.gui.TourPlanningControlPane;
import de.alrevio.peppergis.planning.gui.TourPlanningMainPane;
import de.alrevio.peppergis.planning.gui.TourResourceTable;
import de.alrevio.peppergis.planning.util.TourBucketAddTourPane;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.staff.tour.TourResourceWrapperBucket;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapperBucket;
import de.alrevio.peppergis.tourmanager.gui.ToursRoutingDialog;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSettingDialog;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public class TourSchedulePane extends EmptyAWTEventListernerPane {
	
	private static final long serialVersionUID = 585475152707107780L;
	
	/**
	 * Resource side of the schedule: this pane listens to it for events from other panes, fires a
	 * D1 click's INSERT on it, passes it to renderer nodes and calls addObject on it when a
	 * deliverer is dropped onto a tour.
	 */
	private TourResourceWrapperBucket resourceBucket;
	
	/**
	 * Side table of resource wrappers; its drag gesture hands out the selected wrapper, and
	 * changeDimension walks up from it to find the enclosing resource pane.
	 */
	private TourResourceTable resourceTable;
	
	private PrivateTable table;
	
	/**
	 * Fetched once in the constructor from the staff caller and never refreshed; passed to every
	 * isReady and checkResource call, so setups changed later are only seen by a new pane.
	 */
	private List<DelivererDocumentTypeSetupModel> docTypeSetups;
	
	/**
	 * Supplies the cost strings of column 4 and the server flags read in createD1Content, and is
	 * handed to the tour settings dialog on a double click.
	 */
	private CostCalculator costCalculator;
	
	public TourSchedulePane(DayPane dayPane, TourScheduleWrapperBucket scheduleBucket, TourResourceWrapperBucket resourceBucket, CostCalculator costCalculator) {
		super(new BorderLayout());
		this.resourceBucket = resourceBucket;
		table = new PrivateTable(dayPane, scheduleBucket);
		this.docTypeSetups = scheduleBucket.getModelEnviroment().getAllCaller().getStaffCaller()
				.fetchAllDelivererDocumentTypeSetups();
		this.costCalculator = costCalculator;
		super.add(new JScrollPane(table), BorderLayout.CENTER);
		resourceTable = new TourResourceTable(dayPane, resourceBucket);
		JPanel resourcePane = new JPanel(new BorderLayout());
		resourcePane.add(new JScrollPane(resourceTable), BorderLayout.CENTER);
		resourcePane.add(resourceTable.getControlPane(), BorderLayout.SOUTH);
		// Starts hidden; only changeDimension shows it again, so the resource drop target
		// registered below gets no drops until then.
		resourcePane.setVisible(false);
		
		super.add(resourcePane, BorderLayout.EAST);
		super.addListernerComponent(resourceTable);
		// Each known source clears the schedule selection only for certain event types: the
		// mission filter for any type but INSERT, the control pane for DELETE and INSERT, the
		// multi tour pane for INSERT, and the main pane for UPDATE, where the table is also
		// rebuilt for the current day. Events fired by this pane itself match none of these
		// sources and are ignored here.
		resourceBucket.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				if(e.getSource() instanceof TourMissionFilterPane) {
					if(e.getType() != ValueChangeEvent.Type.INSERT) {
						table.getSelectedSs().clear();
						// Asks for a repaint within 10 ms instead of rebuilding, because only
						// selection highlighting has changed.
						table.repaint(10);
					}
				} else if (e.getSource() instanceof TourPlanningControlPane) {
					if(e.getType() == ValueChangeEvent.Type.DELETE || e.getType() == ValueChangeEvent.Type.INSERT) {
						table.getSelectedSs().clear();
						table.repaint(10);
					}
				} else if(e.getSource() instanceof MultiTourPane) {
					if(e.getType() == ValueChangeEvent.Type.INSERT) {
						table.getSelectedSs().clear();
						table.repaint(10);
					}
				} else if(e.getSource() instanceof TourPlanningMainPane) {
					if(e.getType() == ValueChangeEvent.Type.UPDATE) {
						table.getSelectedSs().clear();
						table.createTable(dayPane.getDate(), false);
					}
				}
			}
		});
		// The table accepts link drops; the cell under the pointer becomes the target, and a drop
		// outside any cell is rejected.
		new DropTarget(table, 
				DnDConstants.ACTION_LINK,
				new DropTargetAdapter() {
					@Override
					public void drop(DropTargetDropEvent dtde) {
						Point point = dtde.getLocation();
						int selRow = table.rowAtPoint(point);
						int selCol = table.columnAtPoint(point);
						// The JTable selection is cleared before the bounds check, so even a
						// rejected drop clears it.
						table.clearSelection();
						if (selRow == -1 || selCol == -1) {
							dtde.rejectDrop();
							return;
						}
						dtde.acceptDrop(DnDConstants.ACTION_LINK);
						
						try {
							// Sets drop duplicate wrappers, so a dragged collection holding one
							// wrapper twice counts once.
							Collection<TourResourceWrapper> trws = new HashSet<>();
							Collection<TourScheduleWrapper> tsws = new HashSet<>();
							Component dragSource = null;
							Transferable t = dtde.getTransferable();
							// A single resource wrapper arrives in the ResourceWrapper flavor from
							// the resource table; a DefaultTransferable carries a collection plus
							// the component it was dragged from, and its entries are split by
							// type.
							if(t.isDataFlavorSupported(ResourceWrapper.getDataFlavor())) {
								trws.add((TourResourceWrapper) t.getTransferData(ResourceWrapper.getDataFlavor()));
							} else if(t.isDataFlavorSupported(DefaultTransferable.getDataFlavor())) {
								DefaultTransferable dt = (DefaultTransferable) t.getTransferData(DefaultTransferable.getDataFlavor());
								dragSource = dt.getDragSource();
								Object o = dt.getO();
								if(o instanceof Collection) {
									for (Object co : (Collection<?>) o) {
										if(co instanceof TourResourceWrapper) {
											trws.add((TourResourceWrapper) co);
										}
										if(co instanceof TourScheduleWrapper) {
											tsws.add((TourScheduleWrapper) co);
										}
									} 
								}
							}
							
							// Exactly one resource wins over any schedule wrappers in the same
							// drop; two or more resources with no schedule wrappers change
							// nothing.
							if(!trws.isEmpty() && trws.size() == 1) {
								TourResourceWrapper resource = trws.iterator().next();
								// The INSERT event is fired only when the table reports an actual
								// change, so a refused check leaves the bucket listeners
								// untouched.
								if(table.fireResourceChanged(selRow, selCol, resource)) {
									ValueChangeEvent event = new ValueChangeEvent(TourSchedulePane.this, ValueChangeEvent.Type.INSERT, resource, null, null);
									scheduleBucket.fireValueChangeEvent(event);
								}
							} else if(!tsws.isEmpty()){
								if(table.fireScheduleChanged(selRow, selCol, tsws)) {
									ValueChangeEvent event = new ValueChangeEvent(TourSchedulePane.this, ValueChangeEvent.Type.INSERT, tsws, null, null);
									scheduleBucket.fireValueChangeEvent(event);
								}
							}
							
							// Repaints the component the drag started from so it stops showing the
							// moved entries.
							if(dragSource != null) {
								dragSource.repaint(10);
							}
						} catch (UnsupportedFlavorException | IOException e) {
							throw new RuntimeException(e);
						} finally {
							dtde.dropComplete(true);
						}
					}
				});
		// Create a DragSource and DragGestureRecognizer
		DragSource dragSource = new DragSource();
		
		// Dragging from the table moves the tours selected in the shared context, not the JTable's
		// own selection; with nothing selected no drag starts.
		dragSource.createDefaultDragGestureRecognizer(table,
				DnDConstants.ACTION_MOVE, 
				new DragGestureListener() {
					@Override
					public void dragGestureRecognized(DragGestureEvent dge) {
						Collection<TourScheduleWrapper> tsws = TourPlanningMainPane.CONTEXT.getSelected();
						if(tsws.isEmpty()) {
							return;
						}
						DefaultTransferable dt = new DefaultTransferable(tsws, table);
						dge.startDrag(DragSource.DefaultMoveDrop, dt,	new DragSourceAdapter() {
							@Override
							public void dragDropEnd(DragSourceDropEvent dsde) {
								// After a successful move the dragged tours lose their planned
								// start time, and through removeTourField's fall-through their
								// deliverer as well.
								if(dsde.getDropAction() == DnDConstants.ACTION_MOVE && dsde.getDropSuccess()) {
													tsws.forEach(o -> {
														table.removeTourField(o, TourModelImpl.TourModelEnum.PLANNED_START_TIME);
													});
								}
							}
						});
					}
				});
		// startDrag needs a Transferable, so the selected resource wrapper itself is handed over
		// as the drag data.
		dragSource.createDefaultDragGestureRecognizer(resourceTable,
				DnDConstants.ACTION_LINK,
				new DragGestureListener() {
					@Override
					public void dragGestureRecognized(DragGestureEvent dge) {
						TourResourceWrapper o = resourceTable.getSelectedObject();
						dge.startDrag(DragSource.DefaultMoveDrop, o);
					}
				});
		// Drops on the resource pane are handled only while the schedule table has a selection;
		// otherwise the method returns without accepting or rejecting the drop.
		new DropTarget(resourcePane, 
				DnDConstants.ACTION_LINK,
				new DropTargetAdapter() {
					@Override
					public void drop(DropTargetDropEvent dtde) {
						if(table.getSelectedSs().isEmpty()) {
							return;
						}
						dtde.acceptDrop(DnDConstants.ACTION_LINK);
						try {
							Collection<TourResourceWrapper> arws = new HashSet<>();
							Transferable t = dtde.getTransferable();
							// Resource wrappers arrive either alone or inside a
							// DefaultTransferable collection, whose other entries are skipped; the
							// collected wrappers are added as rows to the resource table.
							if(t.isDataFlavorSupported(ResourceWrapper.getDataFlavor())) {
								Object o = t.getTransferData(ResourceWrapper.getDataFlavor());
								if(o instanceof TourResourceWrapper) {
									arws.add((TourResourceWrapper) o);
								}
								
							} else if(t.isDataFlavorSupported(DefaultTransferable.getDataFlavor())) {
								Object o = ((DefaultTransferable) t.getTransferData(DefaultTransferable.getDataFlavor())).getO();
								if(o instanceof Collection) {
									for (Object co : (Collection<?>) o) {
										if(co instanceof TourResourceWrapper) {
											arws.add((TourResourceWrapper) co);
										}
									} 
								}
							}
							if(!arws.isEmpty()) {
								resourceTable.addRows(arws, false);
							}
						} catch (UnsupportedFlavorException | IOException e) {
							throw new RuntimeException(e);
						} finally {
							dtde.dropComplete(true);
						}
					}
				});
	}
	
	public AbstractDimensionChangableTable.Dimension getDimension() {
		return table.getDimension();
	}
	
	/**
	 * changeDimension is passed the view-switch label rather than d, so the call acts like a click
	 * on that label; it runs only while the current dimension differs from d.
	 */
	public void setDimension(AbstractDimensionChangableTable.Dimension d) {
		if(table.getDimension() != d) {
			table.changeDimension((JLabel) table.viewChang);
		}
	}
	
	/**
	 * Schedule table whose rows in the D1 view start with a resource wrapper in column 0 and hold
	 * lists of schedule wrappers in the other cells; the WEEK view is laid out by the superclass.
	 * Mouse, header, drop and popup handling all go through this class.
	 */
	private class PrivateTable extends AbstractDimensionChangableTable<TourScheduleWrapper, TourResourceWrapper> {

		private static final long serialVersionUID = 8231866346708756387L;
		
		private TourScheduleSearchingDialog searchingDialog;
		
		/**
		 * The label built by createViewChang, kept so setDimension can pass it to changeDimension.
		 */
		private Component viewChang;
		
		public PrivateTable(DayPane dayPane, TourScheduleWrapperBucket scheduleBucket) {
			super(dayPane, scheduleBucket, false, true);
			tableControl = createTableControl();
			tableHeader.add(tableControl);
			searchingDialog = new TourScheduleSearchingDialog(scheduleBucket, TourSchedulePane.this);
			// Rebuilds for UPDATE, INSERT or DELETE from the filter pane or the main pane; changes
			// made by this pane do not arrive here because they use this pane as the source, so
			// those paths call createTable themselves.
			scheduleBucket.addValueChangeListener(new ValueChangeListener() {
				@Override
				public void valueChanged(ValueChangeEvent e) {
					if((e.getSource() instanceof TourScheduleFilterPane || e.getSource() instanceof 	TourPlanningMainPane)
							&& (e.getType() == ValueChangeEvent.Type.UPDATE || e.getType() == ValueChangeEvent.Type.INSERT || e.getType() == ValueChangeEvent.Type.DELETE)) {
						createTable(dayPane.getDate(), false);							
					}
				}
			});
		}
		
		/**
		 * After the superclass rebuilds the rows, the D1 view collects every schedule wrapper
		 * found in column 1 and publishes them as a REPLACE event through ContextComponent.
		 * Example: column 1 holding [A], [B, C] and null gives {A, B, C}; in any other dimension
		 * an empty set is published.
		 */
		@Override
		public void createTable(Date date, boolean init) {
			super.createTable(date, init);
			Collection<TourScheduleWrapper> forPlan = new HashSet<>();
			switch (dimension) {
				case D1:
					for (int i = 0; i < super.getRowCount(); i++) {
						@SuppressWarnings("unchecked")
						List<Object> list = (List<Object>) super.getValueAt(i, 1);
						if(list != null) {
							for (Object o : list) {
								if(o instanceof TourScheduleWrapper) {
									forPlan.add((TourScheduleWrapper) o);
								}
							}
						}
					}
					break;
				case WEEK:
					break;
				default:
					break;
			}
			ContextComponent.addEvent(TourSchedulePane.this, forPlan, ValueChangeEvent.Type.REPLACE, TourSchedulePane.this);
		}

		/**
		 * The clicked cell value decides the action: a list yields a tour wrapper, taking the
		 * first item in D1 and the item at the event index otherwise. A double click opens the
		 * tour settings, or the deliverer dialog when the cell holds a resource wrapper; a left
		 * click mirrors the selection into the shared context; a right click opens the popup for
		 * the current dimension.
		 */
		@Override
		protected void handleTableClick(TableMouseEvent mouseEvent) {
			Object o = mouseEvent.o;
			MouseEvent e = mouseEvent.event;
			if(o == null) {
				return;
			}
			TourScheduleWrapper w = null;
			if(o instanceof List) {
				@SuppressWarnings("unchecked")
				List<Object> l = (List<Object>) o;
				Object lo = l.isEmpty() ? null: l.get(dimension == Dimension.D1 ? 0 : mouseEvent.index);
				if(lo instanceof TourScheduleWrapper) {
					w = (TourScheduleWrapper) lo;
				}
			}
			int clickCount = e.getClickCount();
			ModelEnviroment modelEnviroment = bucket.getModelEnviroment();
			Tupel<Window, JInternalFrame> windowAndInternalFrameParent = SwingUtils.findWindowAndInternalFrameParent(TourSchedulePane.this);
			// Dialogs are parented to the enclosing internal frame when there is one, else to the
			// window.
			Component parent = windowAndInternalFrameParent.getElement2() == null ? windowAndInternalFrameParent.getElement1(): windowAndInternalFrameParent.getElement2();
			if(clickCount == 2) {
				if(w != null) {
					TourBucketAddTourPane atp = 
							new TourBucketAddTourPane((TourScheduleWrapperBucket) bucket, TourSchedulePane.this, PeppergisModule.TOUR_MANAGER);
					TourSettingDialog.createAndShowGUI(atp, CollectionUtil.buildArrayList(w.getTour()), costCalculator);
				} else if(o instanceof TourResourceWrapper) {
					new DelivererDialog(parent, modelEnviroment, ((TourResourceWrapper) o).getResource(), false, false, DateProvider.NOW_DATE_PROVIDER, true);
				}
			} else if(clickCount == 1 && e.getButton() == MouseEvent.BUTTON1) {
				// The shared context is replaced, not merged, with the table selection, so
				// renderers and the drag source see the same set.
				TourPlanningMainPane.CONTEXT.getSelected().clear();
				TourPlanningMainPane.CONTEXT.getSelected().addAll(getSelectedSs());
				switch (dimension) {
					case D1:
						if(w != null) {
							// Notifies the resource bucket of the clicked tour; the outer listener
							// on that bucket ignores events from this pane.
							ValueChangeEvent event = new ValueChangeEvent(TourSchedulePane.this, ValueChangeEvent.Type.INSERT, w, null, ValueChangeEvent.Type.INSERT);
							resourceBucket.fireValueChangeEvent(event);
						}
						break;
					case WEEK:
						break;
					default:
						break;
				}
				
			} else if(clickCount == 1 && e.getButton() == MouseEvent.BUTTON3) {
				switch (dimension) {
					case D1:
						if(w != null) {
							showTourD1PopupMenu(w, e);
						}
						break;
					case WEEK:
						showTourWeekPopupMenu(TourPlanningMainPane.CONTEXT.getSelected(), e);
						break;
					default:
						break;
				}
				
			}
			table.repaint(10);
		}
		
		/**
		 * Wrappers without a tour are skipped. "All" appears when any tour remains; "not
		 * calculated" appears only when some but not all are uncalculated, since otherwise it
		 * would duplicate the first entry. Example: four tours with one uncalculated show both
		 * entries; four uncalculated show only the first.
		 */
		private void showTourWeekPopupMenu(Collection<TourScheduleWrapper> ws, MouseEvent e) {
			Collection<TourScheduleWrapper> filtered = new HashSet<>();
			Collection<TourScheduleWrapper> noCalculated = new HashSet<>();
			ws.forEach(o -> {
				if(o == null || o.getTour() == null) {
					return;
				}
				filtered.add(o);
				if(!TourModelUtil.isCalculated(o.getTour(), false)) {
					noCalculated.add(o);
				}
			});
			JPopupMenu jpm = new JPopupMenu();
			if(!filtered.isEmpty()) {
				jpm.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.update.allRoute")) {
					
					private static final long serialVersionUID = 5310601773703924569L;
					
					@Override
					public void actionPerformed(ActionEvent e) {
						calculateTour(filtered);
					}
				});
			}
			if(!noCalculated.isEmpty() && filtered.size() != noCalculated.size()) {
				jpm.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.update.noCalculted")) {
					
					private static final long serialVersionUID = -249126969558725973L;
					
					@Override
					public void actionPerformed(ActionEvent e) {
						calculateTour(noCalculated);
					}
				});
			}
			if(jpm.getComponentCount() > 0) {
				jpm.show(table, e.getX(), e.getY());
			}
		}

		/**
		 * The remove-deliverer entry is offered only when the tour has a deliverer; removing the
		 * planned start time is always offered for a tour, and an empty menu is not shown.
		 */
		private void showTourD1PopupMenu(TourScheduleWrapper w, MouseEvent e) {
			JPopupMenu jpm = new JPopupMenu();
			TourModel tm = w.getTour();
			if(tm != null) {
				if(tm.getDeliverer() != null) {
					jpm.add(new AbstractAction(w.toString() + " - " + 
							ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.removeDeliverer")) {
						
						private static final long serialVersionUID = -4709638937547845144L;
						
						@Override
						public void actionPerformed(ActionEvent e) {
							removeTourField(w, TourModelImpl.TourModelEnum.DELIVERER);
						}
					});
				} 
				jpm.add(new AbstractAction(w.toString() + " - " + 
						ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.removePlannedStartTime")) {
					
					private static final long serialVersionUID = -2861773582563003869L;
					
					@Override
					public void actionPerformed(ActionEvent e) {
						removeTourField(w, TourModelImpl.TourModelEnum.PLANNED_START_TIME);
					}
				});
			}
			if(jpm.getComponentCount() > 0) {
				jpm.show(table, e.getX(), e.getY());
			}
		}
		
		/**
		 * Tours mixing planning and other delivery types are refused with an error dialog;
		 * otherwise a routing dialog routes the distinct tours of ws, and only when it reports
		 * success is an UPDATE fired with ws as both old and new value.
		 */
		private void calculateTour(Collection<TourScheduleWrapper> ws) {
			String calculationError = getCalculationError(ws);
			if(calculationError == null) {
				ModelEnviroment modelEnviroment = bucket.getModelEnviroment();
				ToursRoutingDialog dialog = new ToursRoutingDialog(
						modelEnviroment,
						TourSchedulePane.this,"gui.route.question.tour") {

					private static final long serialVersionUID = -8540948701733519774L;

					@Override
					protected void repaintGui(
							Tupel<Boolean, Collection<TourModel>> context) {
						if(!context.getElement1()) {
							return;
						}
						table.repaint(10);
						ValueChangeEvent event = new ValueChangeEvent(
								TourSchedulePane.this, ValueChangeEvent.Type.UPDATE, ws, ws, null);
						bucket.fireValueChangeEvent(event);
					}

					@Override
					protected Collection<TourModel> getTours() {
						return ws.stream().map(o -> o.getTour())
								.collect(Collectors.toSet());
					}
							
				};
				dialog.setVisible(true);
			} else {
				JOptionPane.showMessageDialog(
						SwingUtils.findWindowOrInternalFrameParent(TourSchedulePane.this), calculationError,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			}
			
		}
		
		/**
		 * PLANNING and FINAL count as planning, NONE or a missing type as other, and any other
		 * enum value as neither; only a mix of both yields an error message. Example: {PLANNING,
		 * null} gives the error, {FINAL, PLANNING} gives null, and an empty collection gives null.
		 * Each wrapper must have a tour, which the week popup ensures by filtering.
		 */
		private String getCalculationError(Collection<TourScheduleWrapper> ws) {
			boolean planningFound = false;
			boolean otherFound = false;
			for (TourScheduleWrapper w: ws) {
				TourModel tour = w.getTour();
				DeliveryTourType type = tour.getDeliveryTourType();
				if(type == null) {
					otherFound = true;
				} else {
					switch (type) {
						case PLANNING:
						case FINAL:
							planningFound = true;
							break;
						case NONE:
							otherFound = true;
							break;
						default:
							break;
					}
				}
			}
			if(planningFound && otherFound) {
				return  ModelEnviroment.getMessageResolver().resolveMessage("gui.route.error.mixedDeliveryTourTypes");
			}
			return null;
		}

		/**
		 * The wrapper leaves the selection first, then the change runs in one undo transaction and
		 * is stored before the table is rebuilt and an UPDATE event is fired. A validation failure
		 * when storing is printed and rethrown unchecked.
		 */
		private void removeTourField(TourScheduleWrapper w, TourModelImpl.TourModelEnum field) {
			getSelectedSs().remove(w);
			UndoManager undoManager = bucket.getModelEnviroment().getUndoManager();
			undoManager.startTransaction();
			switch (field) {
				case PLANNED_START_TIME:
					w.getTour().setPlannedStartTime(null);
					// removing the planned start time also removes the deliverer
				case DELIVERER:
					w.getTour().setDeliverer(null);
					// A null resource is passed to addObject, mirroring the addObject(resource,
					// tsw) call used when a deliverer is assigned.
					bucket.addObject(null, w);
					break;
				default:
					break;
			}
			undoManager.finishTransaction(w.toString() + " - " + 
					ModelEnviroment.getMessageResolver().resolveMessage("gui.schedule.removeDeliverer"));
			try {
				undoManager.storeLastTransaction();
			} catch (ValidateException ex) {
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}
			table.createTable(dayPane.getDate(), false);
			ValueChangeEvent event = new ValueChangeEvent(
					TourSchedulePane.this, ValueChangeEvent.Type.UPDATE, w, w, null);
			bucket.fireValueChangeEvent(event);
		}

		/**
		 * Only the WEEK view reacts: the selection is replaced by all wrappers in the clicked
		 * header's cells, taking a list whole when its first element is a schedule wrapper, and
		 * then mirrored into the shared context.
		 */
		@Override
		protected void handleHeaderClick(Collection<Object> os, MouseEvent e) {
			switch (dimension) {
				case WEEK:
					super.getSelectedSs().clear();
					for (Object o : os) {
						if(o instanceof List) {
							List lo = (List) o;
							if(!lo.isEmpty() && lo.get(0) instanceof TourScheduleWrapper) {
								super.getSelectedSs().addAll(lo);
							}
						} else if(o instanceof TourScheduleWrapper) {
							super.getSelectedSs().add((TourScheduleWrapper) o);
						}
					}
					TourPlanningMainPane.CONTEXT.getSelected().clear();
					TourPlanningMainPane.CONTEXT.getSelected().addAll(getSelectedSs());
					break;
				default:
					break;
			}
			table.repaint(10);
		}

		/**
		 * Resource wrappers show their own display, lists become renderer nodes, and null or any
		 * other value shows as an empty string.
		 */
		@Override
		protected Object getDisplayObject(Object o, int column, int row) {
			if(o == null) {
				return "";
			}
			Object display = "";
			if(o instanceof TourResourceWrapper) {
				display = ((TourResourceWrapper) o).getDisplay();
			} else if(o instanceof List) {
				display = getDisplayFromList((List<?>) o, column);
			}
			return display;
		}
		
		/**
		 * Selection highlighting is taken from the shared context, not the table. Entries that are
		 * not schedule wrappers become plain text nodes.
		 */
		private List<RendererNode> getDisplayFromList(List<?> list, int column) {
			List<RendererNode> nodes = new ArrayList<>();
			for (Object o : list) {
				if(o instanceof TourScheduleWrapper) {
					TourScheduleWrapper w = (TourScheduleWrapper) o;
					boolean selected = TourPlanningMainPane.CONTEXT.getSelected().contains(w);
					switch (dimension) {
						case D1:
							nodes.addAll(getD1Display(w, column, selected));
							break;
						case WEEK:
							TourScheduleWrapperBucket tswb = (TourScheduleWrapperBucket) bucket;
							RendererNode node = w.createRendererNode(selected,tswb.getResource(w.getTour()), resourceBucket);
							nodes.add(node);
							break;
						default:
							break;
					}
				} else {
					nodes.add(new RendererNode(o.toString(), null, 0));
				}
			}
			return nodes;
		}
		
		/**
		 * Returns no nodes for a missing wrapper or a tour with no parts. Column 0 adds nothing
		 * here because that column holds the resource wrapper; columns 1 to 4 follow the header
		 * order of name, vehicles, distance with duration, and weight with cost.
		 */
		private List<RendererNode> getD1Display(TourScheduleWrapper wrapper, int column, boolean selected) {
			List<RendererNode> nodes = new ArrayList<>();
			if(wrapper == null || wrapper.getTour().countTourParts() == 0) {
				return Collections.emptyList(); 
			}
			TourModel tm = wrapper.getTour();
			switch (column) {
				case 0:
					break;
				case 1:
					TourScheduleWrapperBucket tswb = (TourScheduleWrapperBucket) bucket;
					nodes.add(wrapper.createRendererNode(
							TourPlanningMainPane.CONTEXT.getSelected().contains(wrapper), tswb.getResource(tm), resourceBucket));
					break;
				case 2:
					// One node per tour part, each showing that part's vehicle icon on its west
					// side.
					tm.iterableTourParts().forEach(o -> {
						RouteVehicleType vehicle = o.getRouteVehicleType();
						RendererNode node = new RendererNode("", null, 0);
						node.getComponents(BorderLayout.WEST).add(createVehicleComponent(vehicle));
						nodes.add(node);
					});
					break;
				case 3:
					String s = TourModelUtil.getStreetMileageMetersString(tm);
					nodes.add(new RendererNode(s, null, 0));
					s = TourModelUtil.getDurationOfTourString(tm);
					nodes.add(new RendererNode(s, null, 0));
					break;
				case 4:
					s = TourModelUtil.getWeightSumString(tm);
					nodes.add(new RendererNode(s, null, 0));
					s = wrapper.getCost(costCalculator);
					nodes.add(new RendererNode(s, null, 0));
					break;
				default:
					break;
			}
			return nodes;
		}
		
		/**
		 * A missing vehicle gives no component; a type without an icon gives an empty label,
		 * padded by 2 px on the left and right like the others.
		 */
		private Component createVehicleComponent(RouteVehicleType vehicle) {
			if(vehicle == null) {
				return null;
			}
			ImageIcon icon = null;
			switch (vehicle) {
				case BIKE:
					icon = ResourcePlanningMainPane.ICON_BIKE;
					break;
				case FOOT:
					icon = ResourcePlanningMainPane.ICON_FOOT;
					break;
				case MOTORCAR:
					icon = ResourcePlanningMainPane.ICON_CAR;
					break;
				default:
					break;
			}
			JLabel label = new JLabel(icon);
			label.setBorder(new EmptyBorder(0, 2, 0, 2));
			return label;
		}
		
		@Override
		protected String[] createD1ColumnHeader(Date date) {
			// Five titles, one per column of getD1Display; each begins with a blank line, and
			// column 0 consists only of blank lines.
			String[] columnHeader = new String[5];
			int column = 0;
			columnHeader[column++] = " \n \n \n \n";
			columnHeader[column++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.name");
			columnHeader[column++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.logistic.type.RouteVehicleType");
			columnHeader[column++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessages(
					CollectionUtil.buildArrayList("gui.stop.distance", "gui.stop.duration"), "\n");
			columnHeader[column++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.tour.costAndWeight");
			return columnHeader;
		}

		/**
		 * Starts from the superclass rows and appends an empty row for each resource that isReady
		 * accepts for the date but that has no row yet, matched by equality with column 0.
		 * Documents for all non-null resources are looked up in one call, reusing those the
		 * resource bucket already found. Example: rows for R1 and R2 with ready resources R2 and
		 * R3 append one row for R3.
		 */
		@Override
		protected Object[][] createD1Content(Date date, int colCount) {
			Object[][] datas = super.createD1Content(date, colCount);
			@SuppressWarnings("unchecked")
			List<Object[]> dataList = CollectionUtil.buildArrayList(datas);
			boolean pcc = costCalculator.getModelEnviroment().getModelEnviromentServerValues().isParentalConsentCheckActive();
			boolean cc = costCalculator.getModelEnviroment().getModelEnviromentServerValues().isStaffCheckCountry();
			List<TourResourceWrapper> ts = getTs();
			Map<DelivererModel, Collection<DelivererDocumentForCheck>> docMap = DelivererModelUtil.getDocumentsToCheckDocumentMap(
					ts.stream().filter(t -> t != null).map(t -> t.getResource()).filter(t -> t != null).collect(Collectors.toSet()), 
					costCalculator.getModelEnviroment(), resourceBucket.getAlreadyFoundDocumentForCheck());
			for (TourResourceWrapper t : ts) {
				if(t != null && DelivererModelUtil.isReady(t.getResource(), 
						docMap.get(t.getResource()), date, docTypeSetups, pcc, cc)) {
					boolean b = false;
					for (Object[] data : dataList) {
						if(t.equals(data[0])) {
							b = true;
							break;
						}
					}
					if(!b) {
						Object[] row = createD1Row(t, null, colCount);
						dataList.add(row);
					}
					
				} 
			}
			// The list is copied back into an array of exactly its size, so appended rows keep
			// colCount columns.
			datas = new Object[dataList.size()][colCount];
			dataList.toArray(datas);
			return datas;
		}

		@Override
		protected boolean isAllowed(TourScheduleWrapper s) {
			boolean b = true;
			switch (dimension) {
				case WEEK:
					break;
				case D1:
					break;
				default:
					break;
			}
			return b;
		}
		
		@Override
		protected Component createTableControl() {
			JPanel pane = new JPanel(new BorderLayout());
			JPanel center = new JPanel(new GridLayout(1, 3));
			center.add(createCalendarSelection());
			// A left click searches the week around the current day: all schedule wrappers found
			// in that span are reduced to their distinct tours, null removed, and the table is
			// rebuilt only when the dialog returns true.
			center.add(createSearch(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if(e.getButton() == MouseEvent.BUTTON1) {
						Date date = dayPane.getDate();
						Tupel<Date, Date> wt = TimeUtil.getWeekTupel(date);
						Map<TourResourceWrapper, Map<Date , Collection<TourScheduleWrapper>>> found = 
								bucket.findObjects(wt.getElement1(), wt.getElement2(), false);
						Collection<TourModel> ss = new HashSet<>();
						for (Map<Date , Collection<TourScheduleWrapper>> v: found.values()) {
							for(Collection<TourScheduleWrapper> c: v.values()) {
								for (TourScheduleWrapper tsw : c) {
									ss.add(tsw.getTour());
								}
							}
						}
						ss.remove(null);
						boolean b = searchingDialog.showDialog(ss, found.keySet());
						if(b) {
							createTable(date, false);
						}
					}
				}
			}));
			center.add(viewChang = createViewChang(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if(e.getButton() == MouseEvent.BUTTON1) {
						changeDimension((JLabel) e.getSource());
					}
				}
			}));
			pane.add(center, BorderLayout.CENTER);
			return pane;
		}
		
		/**
		 * The switch reads the dimension before the superclass changes it: D1 hides the resource
		 * pane, WEEK shows it at two fifths of this pane's width, dividing first, so 1003 px gives
		 * 1003/5 = 200, times 2 = 400, with row heights matched to the table. The event fired
		 * afterwards carries the dimension as the superclass left it.
		 */
		@Override
		protected void changeDimension(JLabel c) {
			// resource table -> viewport -> scroll pane -> resource pane
			Container resourcePane = resourceTable.getParent().getParent().getParent();
			switch (dimension) {
				case D1:
					resourcePane.setVisible(false);
					break;
				case WEEK:
					java.awt.Dimension size = TourSchedulePane.this.getSize();
					resourcePane.setPreferredSize(
							new java.awt.Dimension(size.width/5*2, size.height));
					resourceTable.setRowHeight(table.getRowHeight());
					resourcePane.setVisible(true);
					break;
				default:
					break;
			}
			super.changeDimension(c);
			ValueChangeEvent context = new ValueChangeEvent(TourSchedulePane.this,null, dimension, null, null);
			TourSchedulePane.this.fireEvent(new ComponentEvent(new ContextComponent(context), ComponentEvent.COMPONENT_RESIZED));
			TourSchedulePane.this.getParent().repaint(10);
		}

		/**
		 * Assigns only in the D1 view, for a non-null resource dropped on a column other than 0
		 * whose cell holds exactly one schedule wrapper that accepts the resource. The deliverer
		 * is set inside an undo transaction, the table is rebuilt and then all transactions are
		 * stored; a validation failure is rethrown unchecked.
		 */
		private boolean fireResourceChanged(int selRow, int selCol,
				TourResourceWrapper resource) {
			boolean result = false;
			if(dimension == Dimension.WEEK || resource == null) {
				return result;
			}
			if(selCol != 0) {
				Object value = super.getValueAt(selRow, selCol);
				if(value instanceof List) {
					List<?> list = (List<?>) value;
					if(list.size() != 1 || !(list.get(0) instanceof TourScheduleWrapper)) {
						return result;
					}
					TourScheduleWrapper tsw = (TourScheduleWrapper) list.get(0);
					if(tsw.checkResource(resource, dayPane.getDate(), docTypeSetups, TourSchedulePane.this)) {
						UndoManager undoManager = bucket.getModelEnviroment().getUndoManager();
						undoManager.startTransaction();
						tsw.getTour().setDeliverer(resource.getResource());
						resourceBucket.addObject(resource, tsw);
						undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.legend.routeUpdate"));
						createTable(dayPane.getDate(), false);
						result = true;
						try {
							undoManager.storeTransactions();
						} catch (ValidateException e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
			return result;
		}
		
		/**
		 * The target resource is taken from column 0 of the dropped row, whatever column was hit.
		 * Every wrapper must accept it or nothing changes; then, in one transaction, the distinct
		 * tours are reset and each gets the resource as deliverer and the normalized current day
		 * as planned start. Example: two wrappers of one tour change that tour once.
		 */
		private boolean fireScheduleChanged(int selRow, int selCol,
				Collection<TourScheduleWrapper> tsws) {
			Object value = super.getValueAt(selRow, 0);
			if(dimension == Dimension.WEEK || tsws == null || tsws.isEmpty() || !(value instanceof TourResourceWrapper)) {
				return false;
			}
			TourResourceWrapper trw = (TourResourceWrapper) value;
			for (TourScheduleWrapper tsw : tsws) {
				if(!tsw.checkResource(trw, dayPane.getDate(), docTypeSetups, TourSchedulePane.this)) {
					return false;
				}
			}
			UndoManager undoManager = bucket.getModelEnviroment().getUndoManager();
			undoManager.startTransaction();
			Collection<TourModel> tms = tsws.stream().map(o -> o.getTour()).collect(Collectors.toSet());
			TourModelUtil.reset(tms, false);
			Date d = TimeUtil.normalize(dayPane.getDate());
			DelivererModel dm = trw.getResource();
			tms.forEach(o -> {
				o.setDeliverer(dm);
				o.setPlannedStartTime(d);
			});
			undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.legend.routeUpdate"));
			try {
				undoManager.storeTransactions();
			} catch (ValidateException e) {
				throw new RuntimeException(e);
			}
			createTable(dayPane.getDate(), false);
			return true;
		}
	}
}
