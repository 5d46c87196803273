/*
 * Shows one area's area-POI relations for a single week, grouped by delivery round, and writes
 * table edits straight back into the relation models. setModel is the central step: it turns a
 * date into a week window, loads the round map, may commit an undo transaction, and rebuilds the
 * whole table. Each round gets a header row holding the round in column 0. It is followed by
 * relation rows, whose column 0 is null and whose last column holds the relation; renderers,
 * editors and the model listener tell the two kinds apart this way. Checking a weekday clears that
 * day on later-starting relations of the same round, then rebuilds the table and calls the
 * doAfterInput hook.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.common.table.ButtonColumn;
import de.alrevio.peppergis.client.gui.common.table.DatePickerColumn;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelSearchDialog;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.manager.util.WeekdayName;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl.AreaPoiRelationModelEnum;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AreaPoiPlanningStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.reflection.ReflectionUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class AreaPoiRelationPane extends JPanel {
	
	private static final long				serialVersionUID			= 4212913137814757098L;
	/**
	 * There are 13 columns: 0 round, 1 parcel, 2 valid from, 3 valid till, 4 info, 5 to 11 the
	 * seven weekdays, and 12 the relation object itself (5 + 7 + 1 = 13).
	 */
	private static final int				TABLE_COLUMN_SIZE			= 13;
	private static final int				TABLE_COLUMN_VALID_FROM		= 2;
	private static final int				TABLE_COLUMN_VALID_TILL		= 3;
	private static final int				TABLE_COLUMN_INFO			= 4;
	private static final int				TABLE_COLUMN_MONDAY			= 5;

	private AreaObjectModel					area;
	private DeliveryRoundAreaPoiRelationMap	deliveryRoundMap;
	private Date							date;
	/**
	 * Element 1 is the day shown under column TABLE_COLUMN_MONDAY; getDayFromColumn counts from
	 * it, and the week buttons step from it.
	 */
	private Tupel<Date, Date>				dateWindow;
	private JTable							relTable;
	private ModelEnviroment					modelEnviroment;
	private boolean							editable;
	/**
	 * When true, setModel opens an undo transaction and adaptValue commits it and opens a new one.
	 */
	private boolean							withTransaction;
	

	public AreaPoiRelationPane(AreaObjectModel area, ModelEnviroment modelEnviroment, boolean editable,
			boolean withTransaction) {
		this(area, modelEnviroment, editable, withTransaction, null);
	}

	public AreaPoiRelationPane(AreaObjectModel area, ModelEnviroment modelEnviroment, boolean editable,
			boolean withTransaction, AreaObjectModel refArea) {
		super(new BorderLayout());
		CommonCaller cc = modelEnviroment.getAllCaller().getCommonCaller();
		// Editing needs a non-null area and a positive read check for the AREA_POI_MANAGER module,
		// whose single-element result list is read at index 0.
		this.editable = editable && area != null
				&& (boolean) (cc.checkModelForRead(Collections.singletonList(area),
						PeppergisModuleContext.create(PeppergisModule.AREA_POI_MANAGER)).get(0));
		// The &= can only clear the flag, so the user's module check narrows the result of the
		// read check and never widens it.
		this.editable &= ModelEnviroment.getUserInformation().hasModule(PeppergisModule.AREA_POI_MANAGER, editable);
		this.withTransaction = withTransaction;
		// The map is created with the final flag, after both checks.
		deliveryRoundMap = new DeliveryRoundAreaPoiRelationMap(this.editable);
		dateWindow = new Tupel<>();
		this.modelEnviroment = modelEnviroment;
		Date now = new Date();
		// For each relation of refArea whose validTill is null, today, or later, a relation for
		// area is built with the same fields. Its validFrom is moved to today when it is missing
		// or earlier, and normalized. For example, a relation valid from last month and open-ended
		// gets validFrom today.
		if (refArea != null) {
			CollectionUtil
					.createStream(refArea.iterableAreaPoiRels())
					.filter(r -> {
						Date validTill = r.getValidTill();
						return validTill == null || TimeUtil.isSameDay(validTill, now)
								|| validTill.getTime() > now.getTime();
					})
					.forEach((r) -> {
						AreaPoiRelationModel nr = new AreaPoiRelationModelImpl();
						nr.setAreaObject(area);
						nr.setDelivererInformation(r.getDelivererInformation());
						nr.setDeliveryRound(r.getDeliveryRound());
						nr.setFriday(r.getFriday());
						nr.setMonday(r.getMonday());
						nr.setParcel(r.getParcel());
						nr.setSaturday(r.getSaturday());
						nr.setSunday(r.getSunday());
						nr.setThursday(r.getThursday());
						nr.setTuesday(r.getTuesday());
						Date validFrom = r.getValidFrom();
						nr.setValidFrom(TimeUtil.normalize(validFrom == null ? now : TimeUtil.max(validFrom, now)));
						nr.setValidTill(r.getValidTill());
						nr.setWednesday(r.getWednesday());
					});
		}
		setModel(area, new Date());
	}

	public void setModel(AreaObjectModel area, Date date) {
		this.area = area;
		// A null date means today. The week tuple is copied into the existing dateWindow object
		// instead of replacing it, so the same instance keeps being the one passed to the map.
		Tupel<Date, Date> wt = TimeUtil.getWeekTupel(this.date = date == null ? new Date() : date);
		dateWindow.setElement1(wt.getElement1());
		dateWindow.setElement2(wt.getElement2());
		// With no area the panel is emptied and no transaction is opened.
		if (area == null) {
			super.removeAll();
			return;
		}
		UndoManager um = modelEnviroment.getUndoManager();
		if (editable && withTransaction) {
			um.startTransaction();
		}
		// If loading changed the relations, adaptValue commits those changes right away and opens
		// a fresh transaction for the user's edits.
		boolean changed = deliveryRoundMap.load(area, dateWindow);
		if (changed) {
			adaptValue();
		}
		createTable();
	}

	/**
	 * Fetches the area again and clears its cached relations so they are loaded anew.
	 */
	private void refreshModel() {
		// Unsaved areas (null id) skip the fetch and are only redrawn. Saved areas are fetched
		// again, and their cached relation field is nulled through reflection so that the next
		// load reads fresh data. Reflection failures are rethrown unchecked.
		if (area.getId() != null) {
			modelEnviroment.getAllCaller().getCommonCaller().fetchModels(Collections.singletonList(area), true);
			try {
				ReflectionUtil.setPropertyByField(area,
						AreaObjectModelImpl.AreaObjectModelEnum.AREA_POI_RELS.getPropertyName(), null);
			} catch (SecurityException | NoSuchFieldException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		setModel(area, date);
	}
	
	private Component createChangeWeekPane() {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
		ImageIcon leftIcon = new ImageIcon(DayPane.class.getResource("/images/icons/left-double.png"));
		JLabel leftLabel = new JLabel(new ImageIcon(leftIcon.getImage().getScaledInstance(20, 20,
				Image.SCALE_SMOOTH)));
		// Each arrow moves seven days from the week's first day, and setModel then computes the
		// week of the new date. For example, a week starting on the 10th goes to the week
		// containing the 3rd or the 17th.
		leftLabel.addMouseListener(createChangeDateListerner(-7));
		p.add(leftLabel);
		JLabel today = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.week.current"));
		// A null offset jumps back to the week containing today.
		today.addMouseListener(createChangeDateListerner(null));
		p.add(today);
		ImageIcon rightIcon = new ImageIcon(DayPane.class.getResource("/images/icons/right-double.png"));
		JLabel rightLabel = new JLabel(new ImageIcon(rightIcon.getImage().getScaledInstance(20, 20,
				Image.SCALE_SMOOTH)));
		rightLabel.addMouseListener(createChangeDateListerner(7));
		p.add(rightLabel);
		return p;
	}

	private MouseListener createChangeDateListerner(Integer i) {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The offset is applied to dateWindow's first day, not to the stored date.
				Date newDate = i == null ? new Date()
						: TimeUtil.add(dateWindow.getElement1(), Calendar.DATE, i);
				setDate(newDate);
			}
		};
	}
	
	private void createTable() {
		// The panel is rebuilt from scratch on every call, so any change to the map or to a
		// relation becomes visible only after this runs again.
		super.removeAll();
		relTable = new JTable();
		DefaultTableModel tm = new DefaultTableModel() {

							private static final long	serialVersionUID	= -6967626326156230629L;

							@Override
							public boolean isCellEditable(int row, int col) {
								// Column 0 is never editable. A weekday cell is editable only when
								// that day lies inside the row's validity interval; other columns
								// follow the editable flag.
								switch (col) {
									case 0 :
										return false;
									case TABLE_COLUMN_MONDAY :
									case TABLE_COLUMN_MONDAY + 1 :
									case TABLE_COLUMN_MONDAY + 2 :
									case TABLE_COLUMN_MONDAY + 3 :
									case TABLE_COLUMN_MONDAY + 4 :
									case TABLE_COLUMN_MONDAY + 5 :
									case TABLE_COLUMN_MONDAY + 6 :
										return editable && isEnableDate(row, col);
									default :
										return editable;
								}
							}

							@SuppressWarnings({"unchecked", "rawtypes"})
							@Override
							public Class getColumnClass(int col) {
								switch (col) {
									case TABLE_COLUMN_MONDAY :
									case TABLE_COLUMN_MONDAY + 1 :
									case TABLE_COLUMN_MONDAY + 2 :
									case TABLE_COLUMN_MONDAY + 3 :
									case TABLE_COLUMN_MONDAY + 4 :
									case TABLE_COLUMN_MONDAY + 5 :
									case TABLE_COLUMN_MONDAY + 6 :
										// Reporting Boolean for the weekday columns makes JTable
										// use its checkbox editor there.
										return Boolean.class;
									default :
										return super.getColumnClass(col);
								}
							}
						};
		Object[][] data = createTableData();
		tm.setDataVector(data, createColumnHeader());
		relTable.setModel(tm);
		setTableStyle(relTable);

		super.add(createChangeWeekPane(), BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(relTable);
		sp.setBorder(new EmptyBorder(10, 0, 0, 0));
		super.add(sp, BorderLayout.CENTER);
		JButton editButton = createAreaPoiEditButton();
		if (editButton != null) {
			JPanel south = new JPanel(new BorderLayout());
			south.add(editButton, BorderLayout.EAST);
			super.add(south, BorderLayout.SOUTH);
		}
		super.validate();
	}

	protected boolean showEditButton(AreaObjectModel area) {
		return editable;
	}

	protected JButton createAreaPoiEditButton() {
		JButton editButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.areaPoiRelation.edit")) {

					private static final long	serialVersionUID	= 4609417732246075720L;

					@Override
					public void actionPerformed(ActionEvent e) {
						Map<String, Object> map = new HashMap<>();
						map.put("date", date);
						map.put("areaLayerId", area.getAreaLayer().getId());
						map.put("areaIds", CollectionUtil.buildHashSet(area.getId()));
						Callable<Void> c = null;
						JDialog jd = SwingUtils.findDialog(AreaPoiRelationPane.this);
						JInternalFrame jif = SwingUtils.findInternalFrameParent(AreaPoiRelationPane.this);
						if (jd != null) {
							jd.setVisible(false);
							c = new Callable<Void>() {

								@Override
								public Void call() throws Exception {
									refreshModel();
									jd.setVisible(true);
									return null;
								}
							};
						} else if (jif != null) {
							try {
								jif.setIcon(true);
							} catch (PropertyVetoException e1) {
							}
							c = new Callable<Void>() {

								@Override
								public Void call() throws Exception {
									refreshModel();
									jif.setIcon(false);
									return null;
								}
							};
						}
						map.put("callable", c);
						ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(
								new ApplicationMessage<>(ApplicationMessage.Message.AREA_POI_PLAN, map));
					}
				});
		editButton.setEnabled(showEditButton(area));
		return editButton;
	}

	private void setTableStyle(JTable t) {
		t.setRowHeight(25);
		t.setRowMargin(5);
		t.setRowSelectionAllowed(false);
		t.getTableHeader().setReorderingAllowed(false);
		DefaultTableRenderer dtr = new DefaultTableRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				DeliveryRoundModel dr = (DeliveryRoundModel) table.getValueAt(row, 0);
				return dr != null && column != 0 ? null : super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
			}

			@Override
			protected String getString(Object value) {
				// Parcels are shown by import key, rounds by name, and dates in the default date
				// format; null shows as empty.
				String s = "";
				if (value == null) {
					return s;
				}
				if (value instanceof ParcelModel) {
					s = ((ParcelModel) value).getImportKey();
				} else if (value instanceof DeliveryRoundModel) {
					s = ((DeliveryRoundModel) value).getName();
				} else if (value instanceof Date) {
					s = ClientFormUtil.dateToString((Date) value, FormUtil.DATEFORMAT);
				} else {
					s = value.toString();
				}
				return s;
			}
		};
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
		int col = 0;
		Enumeration<TableColumn> enumeration = t.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setHeaderRenderer(headerRenderer);
			switch (col) {
				case 0 :
					tableColumn.setCellRenderer(dtr);
					break;
				case 1 :
					// The parcel column is both renderer and editor, but it is registered as
					// editor only when editable.
					ParcelColumn pc = new ParcelColumn();
					tableColumn.setCellRenderer(pc);
					if (editable) {
						tableColumn.setCellEditor(pc);
					}
					break;
				case TABLE_COLUMN_VALID_FROM :
					DatePickerColumn dpcF = new DatePickerColumn() {

						private static final long	serialVersionUID	= -4638081852031723977L;

						protected JLabel getComponent(Object o, JTable table, int row, int column, boolean editable) {
							// Header rows get no date picker, so only relation rows show validity
							// dates.
							DeliveryRoundModel dr = (DeliveryRoundModel) table.getValueAt(row, 0);
							return dr == null ? super.getComponent(o, table, row, column, editable) : null;
						}
					};
					tableColumn.setCellRenderer(dpcF);
					if (editable) {
						tableColumn.setCellEditor(dpcF);
					}
					break;
				case TABLE_COLUMN_VALID_TILL :
					DatePickerColumn dpcT = new DatePickerColumn() {

						private static final long	serialVersionUID	= -4638081852031723977L;

						protected JLabel getComponent(Object o, JTable table, int row, int column, boolean editable) {
							DeliveryRoundModel dr = (DeliveryRoundModel) table.getValueAt(row, 0);
							return dr == null ? super.getComponent(o, table, row, column, editable) : null;
						}
					};
					tableColumn.setCellRenderer(dpcT);
					if (editable) {
						tableColumn.setCellEditor(dpcT);
					}
					break;
				case TABLE_COLUMN_MONDAY :
				case TABLE_COLUMN_MONDAY + 1 :
				case TABLE_COLUMN_MONDAY + 2 :
				case TABLE_COLUMN_MONDAY + 3 :
				case TABLE_COLUMN_MONDAY + 4 :
				case TABLE_COLUMN_MONDAY + 5 :
				case TABLE_COLUMN_MONDAY + 6 :
					tableColumn.setCellRenderer(new TableCellRenderer() {

						@Override
						public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
								boolean hasFocus, int row, int column) {
							// Header rows and padding rows have no relation and render nothing.
							AreaPoiRelationModel o = getRelation(row);
							if (o == null) {
								return null;
							}
							// A new checkbox is built for every paint. It starts disabled and
							// stays blank unless the area has round relations for this round on
							// that day.
							JCheckBox c = new JCheckBox();
							c.setHorizontalAlignment(SwingConstants.CENTER);
							c.setSelected(BooleanUtils.isTrue((Boolean) value));
							c.setEnabled(false);
							if (isShowableDate(row, column)) {
								AreaPoiRelationModel found = AreaObjectModelUtil.getAreaPoiRel(o.getAreaObject(),
										o.getDeliveryRound(), getDayFromColumn(column));
								// The background marks the cell when this relation is the one that
								// AreaObjectModelUtil picks for the round on that weekday, so
								// overlapping relations show which one applies.
								boolean current = o.equals(found);
								c.setBackground(current ? AreaPoiPlanningStatus.DEFAULT.getColor() : Color.WHITE);

								// The checkbox becomes active only when the day lies in the
								// relation's validity.
								if (isEnableDate(row, column)) {
									c.setEnabled(true);
									c.addChangeListener(new ChangeListener() {

										@Override
										public void stateChanged(ChangeEvent e) {
											// Writing back through setValueAt fires a model event,
											// which reaches the TableModelListener below and
											// updates the relation.
											table.setValueAt(c.isSelected(), row, column);
										}
									});
								}
								return c;
							}
							return null;
						}
					});
					break;
				// The last column holds the relation and shows the add or remove button.
				case TABLE_COLUMN_SIZE - 1 :
					EditColumn ec = new EditColumn();
					tableColumn.setCellRenderer(ec);
					if (editable) {
						tableColumn.setCellEditor(ec);
					}
					break;
				default :
					break;
			}
			col++;
		}

		t.getModel().addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				// Only the first changed row and the reported column are handled; edits arrive one
				// cell at a time.
				int row = e.getFirstRow();
				int col = e.getColumn();
				AreaPoiRelationModel o = getRelation(row);
				if (o == null) {
					return;
				}
				Object v = relTable.getValueAt(row, col);
				AreaPoiRelationModelEnum property = null;
				// Each column is mapped to its setter. property is set only for weekday columns,
				// so edits to dates or info never clear days on other relations.
				switch (col) {
					case TABLE_COLUMN_VALID_FROM :
						o.setValidFrom((Date) v);
						break;
					case TABLE_COLUMN_VALID_TILL :
						o.setValidTill((Date) v);
						break;
					case TABLE_COLUMN_INFO :
						o.setDelivererInformation((String) v);
						break;
					case TABLE_COLUMN_MONDAY :
						o.setMonday((Boolean) v);
						property = AreaPoiRelationModelEnum.MONDAY;
						break;
					case TABLE_COLUMN_MONDAY + 1 :
						o.setTuesday((Boolean) v);
						property = AreaPoiRelationModelEnum.TUESDAY;
						break;
					case TABLE_COLUMN_MONDAY + 2 :
						o.setWednesday((Boolean) v);
						property = AreaPoiRelationModelEnum.WEDNESDAY;
						break;
					case TABLE_COLUMN_MONDAY + 3 :
						o.setThursday((Boolean) v);
						property = AreaPoiRelationModelEnum.THURSDAY;
						break;
					case TABLE_COLUMN_MONDAY + 4 :
						o.setFriday((Boolean) v);
						property = AreaPoiRelationModelEnum.FRIDAY;
						break;
					case TABLE_COLUMN_MONDAY + 5 :
						o.setSaturday((Boolean) v);
						property = AreaPoiRelationModelEnum.SATURDAY;
						break;
					case TABLE_COLUMN_MONDAY + 6 :
						o.setSunday((Boolean) v);
						property = AreaPoiRelationModelEnum.SUNDAY;
						break;
					default :
						break;
				}
				fireModelChange(o, property);
			}
		});
	}

	private AreaPoiRelationModel getRelation(int row) {
		// Returns null for header rows and for the empty padding rows that createTableData
		// inserts.
		return (AreaPoiRelationModel) relTable.getValueAt(row, TABLE_COLUMN_SIZE - 1);
	}

	private void fireModelChange(AreaPoiRelationModel changed, AreaPoiRelationModelEnum property) {
		// Only relations that belong to a round known to the map are checked; otherwise nothing
		// happens.
		AreaPoiRelationList aprl = changed != null && changed.getDeliveryRound() != null ? deliveryRoundMap
				.get(changed.getDeliveryRound()) : null;
		if (aprl == null) {
			return;
		}
		Date cvf = changed.getValidFrom();
		Holder<Boolean> b = new Holder<>(false);
		aprl.forEach(o -> {
			Date ovf = o.getValidFrom();
			// Another relation is affected only if it has a validFrom on or after the changed
			// one's. For example, with A from the 1st and B from the 15th, both with Monday on,
			// checking Monday on A clears B's Monday, but checking it on B leaves A alone. If the
			// changed relation has no validFrom, every other relation with a validFrom qualifies.
			if (!o.equals(changed) && ovf != null && (cvf == null || !cvf.after(ovf))) {
				if (property == AreaPoiRelationModelEnum.MONDAY && BooleanUtils.isTrue(changed.getMonday())
						&& BooleanUtils.isTrue(o.getMonday())) {
					o.setMonday(false);
					b.setElement(true);
				} else if (property == AreaPoiRelationModelEnum.TUESDAY && BooleanUtils.isTrue(changed.getTuesday())
						&& BooleanUtils.isTrue(o.getTuesday())) {
					o.setTuesday(false);
					b.setElement(true);
				} else if (property == AreaPoiRelationModelEnum.WEDNESDAY && BooleanUtils.isTrue(changed.getWednesday())
						&& BooleanUtils.isTrue(o.getWednesday())) {
					o.setWednesday(false);
					b.setElement(true);
				} else if (property == AreaPoiRelationModelEnum.THURSDAY && BooleanUtils.isTrue(changed.getThursday())
						&& BooleanUtils.isTrue(o.getThursday())) {
					o.setThursday(false);
					b.setElement(true);
				} else if (property == AreaPoiRelationModelEnum.FRIDAY && BooleanUtils.isTrue(changed.getFriday())
						&& BooleanUtils.isTrue(o.getFriday())) {
					o.setFriday(false);
					b.setElement(true);
				} else if (property == AreaPoiRelationModelEnum.SATURDAY && BooleanUtils.isTrue(changed.getSaturday())
						&& BooleanUtils.isTrue(o.getSaturday())) {
					o.setSaturday(false);
					b.setElement(true);
				} else if (property == AreaPoiRelationModelEnum.SUNDAY && BooleanUtils.isTrue(changed.getSunday())
						&& BooleanUtils.isTrue(o.getSunday())) {
					o.setSunday(false);
					b.setElement(true);
				}
			}
		});
		// The table is rebuilt only when at least one day was actually cleared.
		if (b.getElement()) {
			createTable();
			doAfterInput();
		}
	}

	private Object[] createColumnHeader() {
		int i = 0;
		String[] ss = new String[TABLE_COLUMN_SIZE];
		// The leading and trailing line breaks give each header several lines for the multi-line
		// header renderer.
		ss[i++] = "\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound") + "\n \n";
		ss[i++] = "\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.parcel");
		ss[i++] = "\n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
		ss[i++] = "\n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill");
		ss[i++] = "\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.areaDeliverer.info");
		// Weekday headers start at column 5 and show the short name plus that day's date; filling
		// columns 5 to 11 relies on WeekdayName having seven values.
		for (WeekdayName wd : WeekdayName.values()) {
			Date d = getDayFromColumn(i);
			ss[i] = "\n" + wd.getShortName();
			ss[i++] += " \n" + ClientFormUtil.dateToString(d, FormUtil.DATEFORMAT);
		}
		ss[i++] = "\n";
		return ss;
	}

	private Object[][] createTableData() {
		List<Object[]> data = new ArrayList<>();
		// Each round adds its header row first, then its relations for the current week. Null
		// entries become all-null rows, which getRelation treats as having no relation.
		deliveryRoundMap.forEach((k, v) -> {
			data.add(createRow(k));
			v.getCurrentList(dateWindow).forEach((o) -> data.add(o == null ? new Object[TABLE_COLUMN_SIZE]
					: createRow(o)));
		});
		return data.toArray(new Object[data.size()][]);
	}

	private Object[] createRow(DeliveryRoundModel dr) {
		Object[] row = new Object[TABLE_COLUMN_SIZE];
		int i = 0;
		// Only column 0 is set; the null last column marks the row as a header row.
		row[i++] = dr;
		return row;
	}

	private Object[] createRow(AreaPoiRelationModel rel) {
		Object[] row = new Object[TABLE_COLUMN_SIZE];
		int i = 0;
		// Column 0 stays null so the row counts as a relation row.
		row[i++] = null;
		row[i++] = rel.getParcel();
		row[i++] = rel.getValidFrom();
		row[i++] = rel.getValidTill();
		row[i++] = rel.getDelivererInformation();
		// The i-th WeekDay constant is paired with column 5+i. A day is shown as checked only if
		// it lies in the validity interval and the relation is active on that weekday; otherwise
		// it shows false.
		for (WeekDay wd : WeekDay.values()) {
			boolean b = TimeUtil.isInDayInterval(getDayFromColumn(i), rel.getValidFrom(), rel.getValidTill());
			row[i++] = b ? AreaObjectModelUtil.areaPoiActive(rel, wd) : false;
		}
		// Storing the relation in the last column lets getRelation, isEnableDate and the listener
		// find it from any row.
		row[i++] = rel;
		return row;
	}

	public Date getDayFromColumn(int col) {
		Date d = dateWindow.getElement1();
		// For example, column 5 gives the week's first day and column 11 gives that day plus six.
		return TimeUtil.add(d, Calendar.DATE, col - TABLE_COLUMN_MONDAY);
	}

	private boolean isEnableDate(int row, int col) {
		AreaPoiRelationModel apr = getRelation(row);
		return apr != null && TimeUtil.isInDayInterval(getDayFromColumn(col), apr.getValidFrom(), apr.getValidTill());
	}

	private boolean isShowableDate(int row, int col) {
		AreaPoiRelationModel apr = getRelation(row);
		Date d = getDayFromColumn(col);
		// A day can be shown only when the area has round relations on that day for the relation's
		// round.
		List<DeliveryRoundRelationModel> drrs = apr == null ? null : AreaObjectModelUtil
				.getRoundRelations(area, d, true).get(apr.getDeliveryRound());
		return drrs != null && !drrs.isEmpty();
	}

	public void adaptValue() {
		if (editable && withTransaction) {
			UndoManager um = modelEnviroment.getUndoManager();
			// Closes the current transaction under a fixed label, stores it, and opens a new one.
			// If validation fails, the error is printed and rethrown unchecked, and no new
			// transaction is opened.
			um.finishTransaction("update AreaPoiRelations");
			try {
				um.storeLastTransaction();
			} catch (ValidateException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			um.startTransaction();
		}
	}

	public void setEditable(boolean editable) {
		// The &= means this can only take editing away, never grant it beyond what the constructor
		// allowed. The table is then rebuilt.
		this.editable &= editable;
		setModel(this.area, date);
	}

	public void setDate(Date date) {
		setModel(this.area, date);
	}

	/**
	 * Empty hook that subclasses can override; it runs after a parcel change, an add or remove, or
	 * when days are cleared on other relations.
	 */
	protected void doAfterInput() {
	}

	private class ParcelColumn extends ButtonColumn {
		private static final long	serialVersionUID	= -6033762656463714651L;

		protected String getName(Object o, JTable table, int row, int column) {
			// Header rows get no label; relation rows show the parcel's import key, or a "none"
			// text.
			DeliveryRoundModel dr = (DeliveryRoundModel) table.getValueAt(row, 0);
			if(dr != null){
				return null;
			}
			return o == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noA")
					: ((ParcelModel) o).getImportKey();
		}

		protected Object execute(Object o, JTable table, int row, int column) {
			AreaPoiRelationModel apr = getRelation(row);
			if (apr == null) {
				return o;
			}
			// A null holder means the dialog gave no result, so the relation and the cell value
			// stay unchanged.
			Holder<ParcelModel> h = ParcelSearchDialog.show(apr.getParcel(), modelEnviroment,
					SwingUtils.findWindowParent(relTable), editable, true, true);
			if (h != null) {
				ParcelModel p = h.getElement();
				apr.setParcel(p);
				createTable();
				doAfterInput();
				o = p;
			}
			return o;
		}

		@Override
		protected boolean isEnable(Object value, int row, int column) {
			DeliveryRoundModel dr = (DeliveryRoundModel) relTable.getValueAt(row, 0);
			return dr == null && editable;// @todo aktuelle parcels auch pflegen..?
		}
	}

	private class EditColumn extends ButtonColumn {
		private static final long	serialVersionUID	= 3833937233203760977L;

		protected String getName(Object o, JTable table, int row, int column) {
			DeliveryRoundModel dr = (DeliveryRoundModel) table.getValueAt(row, 0);
			// "-" removes the relation on a relation row; "+" adds a relation on a round header
			// row.
			return dr == null ? "-" : "+";
		}

		protected Object execute(Object o, JTable table, int row, int column) {
			DeliveryRoundModel dr = (DeliveryRoundModel) table.getValueAt(row, 0);
			if (dr == null) {
				AreaPoiRelationModel apr = (AreaPoiRelationModel) o;
				if (apr == null) {
					return o;
				}
				// The removed relation's links to area, round and parcel are cleared before it is
				// deleted and dropped from the map.
				apr.setAreaObject(null);
				apr.setDeliveryRound(null);
				apr.setParcel(null);
				apr.delete();
				deliveryRoundMap.removeValue(apr);
			} else {
				AreaPoiRelationModel apr = new AreaPoiRelationModelImpl();
				apr.setAreaObject(area);
				apr.setDeliveryRound(dr);
				boolean b = false;
				apr.setMonday(b);
				apr.setTuesday(b);
				apr.setWednesday(b);
				apr.setThursday(b);
				apr.setFriday(b);
				apr.setSaturday(b);
				apr.setSunday(b);
				// A new relation starts tomorrow with no end date and with all weekdays off, so
				// the user has to tick days explicitly.
				apr.setValidFrom(TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.DATE, 1));
				deliveryRoundMap.addValue(apr);
			}
			createTable();
			doAfterInput();
			return o;
		}

		@Override
		protected boolean isEnable(Object o, int row, int column) {
			boolean b = super.isEnable(o, row, column) && editable;
			if (b && o != null) {
				AreaPoiRelationModel apr = (AreaPoiRelationModel) o;
				// A relation can be removed only when it has no parcel or when today lies in its
				// validity. For example, a relation with a parcel that ended last week cannot be
				// removed.
				b = apr.getParcel() == null
						|| TimeUtil.isInDayInterval(new Date(), apr.getValidFrom(), apr.getValidTill());
			}
			return b;
		}
	}
}
