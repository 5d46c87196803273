/*
 * Shows a staff planning table that lists delivery resources against the days of a week, or
 * delivery points against those days, and colours each cell by the staff status that applies on
 * that date. The outer pane wraps the inner table in a scroll pane and rebuilds it when the shared
 * resource bucket reports a filter change or a newly inserted applicant. Content is built by
 * createWeekContent or createD1Content, depending on the current dimension, and getDisplayObject
 * turns each cell into renderer nodes. Clicks open deliverer dialogs or wage histories. A search
 * dialog writes the chosen deliverers into a shared selection, which a filter registered on the
 * bucket then applies.
 */
package de.alrevio.peppergis.staff.main;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.communication.UserCaller;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.common.FilteredListSelectorPane;
import de.alrevio.peppergis.client.gui.common.MultiInputFilteredListSelector;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.client.wage.HistoryAreaTourDialog;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.peppergis.staff.filter.ResourceFilterPane;
import de.alrevio.peppergis.staff.gui.ApplicantEditionDialog;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.staff.util.ResourceMissionWrapper;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class ResourcePane
	extends EmptyAWTEventListernerPane {

	private static final long serialVersionUID = -7586631744825783029L;
	/**
	 * Property name fired with the new dimension ordinal whenever the view is switched between
	 * week and single-POI layout.
	 */
	public static final String DIMENSION_CHANGE = "DIMENSION_CHANGE";

	/**
	 * Shared source of resources, missions, filters and the POI selector; the table reads from it,
	 * and the pane listens to it for rebuild triggers.
	 */
	private StaffResourceWrapperBucket staffBucket;
	private PrivateTable table;
	/**
	 * Supplies the reference date; week rows are filtered against this date rather than the date
	 * passed to createWeekContent.
	 */
	private DayPane dayPane;

	public ResourcePane(
			DayPane dayPane,
			StaffResourceWrapperBucket staffBucket) {

		super(new BorderLayout());

		this.staffBucket = staffBucket;
		this.dayPane = dayPane;

		table = new PrivateTable(dayPane, staffBucket);
		super.add(new JScrollPane(table), BorderLayout.CENTER);

		staffBucket
			.addValueChangeListener(
					new ValueChangeListener() {

						@Override
						public void valueChanged(ValueChangeEvent e) {
							// A REPLACE event from the filter pane carries a Boolean; true sets
							// emptyCell to false, which hides week rows without missions on the
							// next build.
							if((e.getType() == ValueChangeEvent.Type.REPLACE) && (e.getSource() instanceof ResourceFilterPane)) {
								table.emptyCell = !(Boolean) e.getNewValue();
							} else
							if((e.getType() == ValueChangeEvent.Type.FILTER)
									|| (e.getType() == ValueChangeEvent.Type.INSERT && e.getSource() instanceof ApplicantEditionDialog)) {
								// Filter changes and applicants inserted through the edition
								// dialog both need a full rebuild for the currently shown date.
								table.createTable(dayPane.getDate(), false);
							}
						}
					});

		// Tabelle im Hintergrund aufbauen
		Thread t = new Thread(
				new Runnable() {

					@Override
					public void run() {
						table.createTable(dayPane.getDate(), false);
					}
				});

		t.start();
	}

	/**
	 * Table whose rows are resources (week view) or POIs (D1 view) and whose columns after the
	 * first are the days of a week.
	 */
	private class PrivateTable
		extends AbstractDimensionChangableTable<MissionWrapper, ResourceWrapper<?, StaffFilterOption>> {

		private static final long serialVersionUID = 8231866346708756387L;
		/**
		 * True only when the user has the WAGE_DELTA module and the wage tool component is
		 * enabled; gates the wage history dialog on double click.
		 */
		private boolean wageEnabled;
		/**
		 * When false, week rows in which every day column is null are dropped; flipped by the
		 * filter pane's REPLACE event.
		 */
		private boolean emptyCell = true;

		public PrivateTable(
				DayPane dayPane,
				StaffResourceWrapperBucket bucket) {

			super(dayPane, bucket, true);
			// tableControl must exist before it is added to the header, and creating it also
			// registers the selection filter on the bucket.
			tableControl = createTableControl();
			tableHeader.add(tableControl);

			AllCaller allCaller = bucket.getModelEnviroment().getAllCaller();
			UserCaller userCaller = allCaller.getUserCaller();

			wageEnabled = ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, false);
			wageEnabled &= userCaller.isComponentEnabled(ComponentType.WAGE_TOOL);
		}

		@Override
		protected void handleTableClick(TableMouseEvent mouseEvent) {

			// The clicked cell value: a resource wrapper from column 0, a list of missions from a
			// day column, or null for an empty cell.
			Object o = mouseEvent.o;
			MouseEvent e = mouseEvent.event;

			if(o != null) {

				int clickCount = e.getClickCount();
				ModelEnviroment modelEnviroment = bucket.getModelEnviroment();
				Component window = SwingUtils.findWindowOrInternalFrameParent(ResourcePane.this);

				if(clickCount == 2) {

					// Wage histories are only collected when the first element is an
					// AreaScheduleWrapper; a list of other wrapper types leaves histories empty
					// and shows the message.
					if(o instanceof List && wageEnabled) {

						List<Object> list = (List) o;
						List<HistoryAreaTourModelWageResult> histories = new ArrayList<>();

						if(!list.isEmpty() && list.get(0) instanceof AreaScheduleWrapper) {
							for (Object w : list) {
								// Schedules without a wage result are skipped, so the dialog only
								// opens if at least one schedule has one.
								HistoryAreaTourModelWageResult history = ((AreaScheduleWrapper) w).getHistory().getWageResult();
								if(history != null) {
									histories.add(history);
								}
							}
						}

						if(histories.isEmpty()) {
							JOptionPane.showMessageDialog(
									ResourcePane.this,
									ModelEnviroment
										.getMessageResolver()
										.resolveMessage("gui.area.schedule.noHistoryTour"));
						} else {
							HistoryAreaTourDialog.createAndShow(histories, modelEnviroment, window);
						}
					} else

					if(o instanceof AreaResourceWrapper) {
						AreaDelivererModel resource = ((AreaResourceWrapper) o).getResource();
						// Created for its side effect; the overridden isStoreImmediatly returns
						// true so edits are stored directly, and the day pane supplies the date.
						new AreaDelivererDialog(
								ResourcePane.this,
								modelEnviroment,
								resource,
								true,
								dayPane,
								true) {

							private static final long serialVersionUID = -4705218880377283653L;

							@Override
							protected boolean isStoreImmediatly() {
								return true;
							}
						};
					} else

					if(o instanceof TourResourceWrapper) {
						DelivererModel resource = ((TourResourceWrapper) o).getResource();
						new DelivererDialog(
								ResourcePane.this,
								modelEnviroment,
								resource,
								true,
								false,
								dayPane,
								true) {

							private static final long serialVersionUID = 1416412783489817234L;

							@Override
							protected boolean isStoreImmediatly() {
								return true;
							}

						};
					}
				} else if(clickCount == 1 && e.getButton() == MouseEvent.BUTTON3) {
					showPopupMenu(o, e);
				}
			}
		}

		/**
		 * Offers an info entry for area or tour resources; unlike the double-click dialogs, these
		 * use the current date instead of the table date.
		 */
		private void showPopupMenu(Object o, MouseEvent e) {
			ModelEnviroment modelEnviroment = bucket.getModelEnviroment();
			JPopupMenu jpm = new JPopupMenu();
			boolean b = false;

			if(o instanceof AreaResourceWrapper) {
				jpm
					.add(new JMenuItem(
							new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.areaDeliverer.info")) {

								private static final long serialVersionUID = -7768555634119835808L;

								@Override
								public void actionPerformed(ActionEvent e) {
									AreaDelivererModel resource = ((AreaResourceWrapper) o).getResource();
									new AreaDelivererDialog(
											ResourcePane.this,
											modelEnviroment,
											resource,
											true,
											DateProvider.NOW_DATE_PROVIDER,
											true);
								}
							}));
				b = true;
			} else

			if(o instanceof TourResourceWrapper) {
				jpm
					.add(new JMenuItem(
							new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.info")) {
								private static final long serialVersionUID = -686874805960813097L;

								@Override
								public void actionPerformed(ActionEvent e) {
									DelivererModel resource = ((TourResourceWrapper) o).getResource();
									new DelivererDialog(
											ResourcePane.this,
											modelEnviroment,
											resource,
											true,
											false,
											DateProvider.NOW_DATE_PROVIDER,
											true);
								}
							}));
				b = true;
			}
			// b stays false for any other cell type, so no empty popup is shown.
			if(b) {
				jpm.show(this, e.getX(), e.getY());
			}
		}

		@Override
		protected Object getDisplayObject(Object o, int column, int row) {
			// Stays an empty string if column 0 holds neither a POI nor a resource wrapper, or if
			// the dimension matches neither case.
			Object display = "";

			switch (column) {
				case 0 :
					if(o instanceof PoiModel) {
						PoiModel pm = (PoiModel) o;
						display = pm.getPoiNumber();
						String s1 = StringUtil.getNotNull(pm.getPoiNumber());
						String s2 = StringUtil.getNotNull(pm.getName());
						// A POI in column 0 renders as a two-element list of number and name, with
						// nulls replaced through getNotNull.
						display = CollectionUtil.buildArrayList(s1, s2);
					} else if(o instanceof ResourceWrapper) {
						display = ((ResourceWrapper) o).getDisplay();
					}
					break;
				default :
					// Day columns render differently per view: one status node per row in WEEK,
					// one node per deliverer in D1.
					switch (dimension) {
						case WEEK :
							display = getWeekDisplay(o, column, row);
							break;
						case D1 :
							display = getD1Display(o, column);
							break;
					}
			}
			return display;
		}

		/**
		 * Renders a D1 cell: each ResourceMissionWrapper becomes a node labelled with its
		 * deliverer and coloured by the first status option found for that day.
		 */
		private Object getD1Display(Object o, int column) {
			// Effectively a null check: a cell with no entry renders as a single blank node in the
			// VACANT colour.
			if(o == null && !(o instanceof Map)) {

				RendererNode node = new RendererNode(null, null, 0d);
				node.setText("");
				node.setBackground(StaffFilterOption.VACANT.getColor());
				return CollectionUtil.buildArrayList(node);
			}

			List<ResourceMissionWrapper<TourResourceWrapper, TourScheduleWrapper>> l = (List) o;
			// Sortieren wir nach Zustellernummer
			Collections.sort(l, new StringComparator<ResourceMissionWrapper<TourResourceWrapper, TourScheduleWrapper>>(true) {

				@Override
				protected String getString(ResourceMissionWrapper<TourResourceWrapper, TourScheduleWrapper> o) {
					return o.getRw().getResource().getDelivererNumber();
				}
			});

			Date date = getDateFromColumn(column);
			List<RendererNode> rns = new ArrayList<>(l.size());

			for (ResourceMissionWrapper<TourResourceWrapper, TourScheduleWrapper> tupel : l) {

				TourResourceWrapper rw = tupel.getRw();
				Collection<TourScheduleWrapper> tsws = tupel.getMws();

				// Ordered by ascending ordinal despite the parameter names, so first() is the
				// matching option with the lowest ordinal.
				SortedSet<StaffFilterOption> statusSet = new TreeSet<>(
						(o2, o1) -> Integer.compare(o2.ordinal(), o1.ordinal()));

				// Deliverers come from the tours of all schedules in the cell; distinct() keeps a
				// deliverer with several tours from being evaluated twice.
				tsws
					.stream()
					.map(tsw -> tsw.getTour())
					.filter(t -> t != null)
					.map(t -> t.getDeliverer())
					.filter(d -> d != null)
					.distinct()
					.forEach(d ->
						statusSet
							.addAll(
								StaffFilterOption
									.getMatchingOptions(
										d,
										date,
										staffBucket
											.getModelEnviroment()
											.getCostCalculator()
											.getDelivererMaxSalaryBiFunction())));

				// Example: if options with ordinals 2 and 5 match, ordinal 2 decides the colour;
				// if no tour has a deliverer, the node is VACANT.
				StaffFilterOption status =
						statusSet.isEmpty() ? StaffFilterOption.VACANT : statusSet.iterator().next();

				Color color = status.getColor();
				RendererNode node = new RendererNode(null, null, 0d);
				node.setText(DelivererModelUtil.getDisplayString(rw.getResource()));
				node.setBackground(color);
				rns.add(node);
			}
			return rns;
		}

		/**
		 * Builds week rows: column 0 holds the resource, and each day column holds the missions
		 * from the start of that day's month up to that day.
		 */
		@Override
		protected Object[][] createWeekContent(Date date, int colCount) {

			Tupel<Date, Date> weekTupel = TimeUtil.getWeekTupel(date);
			// Missions are loaded from the first day of the month of the week's start to the end
			// of the month of the week's end, so month-to-date sums exist for every day.
			Tupel<Date, Date> monthTupel1 = TimeUtil.getMonthTupel(weekTupel.getElement1());
			Tupel<Date, Date> monthTupel2 = TimeUtil.getMonthTupel(weekTupel.getElement2(), false);
			List<ResourceWrapper<?, StaffFilterOption>> ts = getTs();

			Map<ResourceWrapper<?, StaffFilterOption>, Map<Date, Collection<MissionWrapper>>> rtMap = bucket
				.findObjects(ts, monthTupel1.getElement1(), monthTupel2.getElement2(), true);

			List<Object[]> dataList = new ArrayList<>();

			for (ResourceWrapper<?, StaffFilterOption> t : ts) {

				// Resources are skipped when TimeUtil.covers rejects their working period for the
				// day pane's week.
				if(!TimeUtil.covers(TimeUtil.getWeekTupel(dayPane.getDate()), t.getWorkingDateTupel())) {
					continue;
				}

				Map<Date, Collection<MissionWrapper>> tMap = rtMap.get(t);
				// A resource with no missions still gets a row of nulls; the emptyCell check below
				// decides whether it is kept.
				tMap = tMap == null ? Collections.emptyMap() : tMap;

				Object[] row = new Object[colCount];
				row[0] = t;

				boolean b = false;

				for (int colIndex = 1; colIndex < super.getColumnCount(); colIndex++) {

					List<MissionWrapper> filtered = new ArrayList<>();
					// Column 1 is the first day of the week, and column n is that day plus n-1
					// days.
					Date current = TimeUtil.add(weekTupel.getElement1(), Calendar.DAY_OF_MONTH, colIndex - 1);
					Tupel<Date, Date> monthTupel = TimeUtil.getMonthTupel(current);

					tMap
						.forEach(
								(k, v) -> {
									// Accumulates month to date: for the 10th of a month, missions
									// keyed from the 1st through the 10th fall into that cell.
									if(TimeUtil.isInDayInterval(k, monthTupel.getElement1(), current)) {
										for (MissionWrapper s : v) {
											if(isAllowed(s)) {
												filtered.add(s);
											}
										}
									}
								});

					// b records whether any day in the row had a mission; it drives the empty-row
					// check below.
					b |= !filtered.isEmpty();
					Collections.sort(filtered, new StringComparator(true));
					// Empty days store null rather than an empty list, so getD1Display and the
					// click handler treat them as vacant.
					row[colIndex] = filtered.isEmpty() ? null : filtered;
				}
				if(!b && !emptyCell) {
					continue;
				}
				dataList.add(row);
			}

			Object[][] datas = new Object[dataList.size()][colCount];
			dataList.toArray(datas);
			return datas;
		}

		@Override
		protected void setCellHeight(JTable table, Object value, int row) {
			// Raises rows to at least 45 pixels but never lowers a row that is already taller.
			table.setRowHeight(row, Math.max(table.getRowHeight(row), 45));
		}

		/**
		 * Colours a week cell by the status options of the row's deliverer on the column date; the
		 * cell value itself does not affect the result.
		 */
		private Object getWeekDisplay(Object o, int column, int row) {

			RendererNode node = new RendererNode("", null, 0d);
			node.setFontground(Color.BLACK);

			Date date = getDateFromColumn(column);
			Tupel<DelivererModel, AreaDelivererModel> delivererTupel = getDelivererFromRow(row);
			DelivererModel dm = delivererTupel.getElement1();
			AreaDelivererModel adm = delivererTupel.getElement2();

			Collection<StaffFilterOption> status1 = null;

			if(dm != null) {
				status1 = StaffFilterOption
					.getMatchingOptions(
							dm,
							date,
							staffBucket.getModelEnviroment().getCostCalculator().getDelivererMaxSalaryBiFunction());
			}

			Collection<StaffFilterOption> status2 = null;

			if(adm != null) {
				status2 = StaffFilterOption
					.getMatchingOptions(
							adm,
							date,
							staffBucket.getModelEnviroment().getCostCalculator().getDelivererMaxSalaryBiFunction());
			}

			Collection<StaffFilterOption> status;

			// Without any deliverer in the row, the cell falls back to VACANT; with both kinds,
			// their option sets are merged.
			if(status1 == null && status2 == null) {
				status = EnumSet.of(StaffFilterOption.VACANT);
			} else if(status1 == null) {
				status = status2;
			} else if(status2 == null) {
				status = status1;
			} else {
				status = CollectionUtil.flatCollection(Arrays.asList(status1, status2), true);
			}

			// A deliverer with no matching option yields null instead of a node.
			if(status.isEmpty()) {
				return null;
			}

			// Selection is left to CollectionUtil.findMax under the same ascending ordinal
			// comparator used in getD1Display.
			StaffFilterOption staffFilterOption =
					CollectionUtil.findMax(status, (o2, o1) -> Integer.compare(o2.ordinal(), o1.ordinal()));

			Color color = staffFilterOption.getColor();
			node.setBackground(color);

			return node;
		}

		/**
		 * Reads column 0 of the model row; each element of the pair is null unless that cell holds
		 * the matching wrapper type.
		 */
		private Tupel<DelivererModel, AreaDelivererModel> getDelivererFromRow(int row) {
			TableModel tableModel = getModel();
			Object object = tableModel.getValueAt(row, 0);
			DelivererModel deliverer = null;
			AreaDelivererModel areaDeliverer = null;

			if(object instanceof TourResourceWrapper) {
				TourResourceWrapper trw = (TourResourceWrapper) object;
				deliverer = trw.getResource();
			}
			if(object instanceof AreaResourceWrapper) {
				AreaResourceWrapper trw = (AreaResourceWrapper) object;
				areaDeliverer = trw.getResource();
			}
			return new Tupel<DelivererModel, AreaDelivererModel>(deliverer, areaDeliverer);
		}

		@Override
		protected String[] createD1ColumnHeader(Date date) {
			// D1 reuses the week headers, so both views show one column per weekday.
			return createWeekColumnHeader(date);
		}

		/**
		 * Builds POI rows: for each selected POI, one row per tour resource that is based at the
		 * POI or has a tour from it on some day of the week.
		 */
		@Override
		protected Object[][] createD1Content(Date date, int colCount) {

			Tupel<Date, Date> weekTupel = TimeUtil.getWeekTupel(date, false);
			List<ResourceWrapper<?, StaffFilterOption>> ts = getTs();

			Map<ResourceWrapper<?, StaffFilterOption>, Map<Date, Collection<MissionWrapper>>> map = bucket
				.findObjects(ts, weekTupel.getElement1(), weekTupel.getElement2(), true);

			// Index of POI to day to the tour resources whose tour on that day has that POI as
			// deliverer POI; area resources are left out.
			Map<PoiModel, Map<Date, Collection<TourResourceWrapper>>> pmMap = new HashMap<>();

			for (ResourceWrapper<?, StaffFilterOption> r : map.keySet()) {

				Map<Date, Collection<MissionWrapper>> mwMap = map.get(r);

				if(r instanceof AreaResourceWrapper || mwMap == null) {
					continue;
				}

				for (Date d : mwMap.keySet()) {

					Collection<MissionWrapper> mwc = mwMap.get(d);

					if(mwc == null) {
						continue;
					}

					for (MissionWrapper mw : mwc) {

						// Only tour resources reach this point, so their missions are treated as
						// tour schedules.
						TourScheduleWrapper tsw = (TourScheduleWrapper) mw;
						PoiModel pm = TourModelUtil.getDelivererPoi(tsw.getTour(), null);

						if(pm == null) {
							continue;
						}

						Map<Date, Collection<TourResourceWrapper>> dmMap = pmMap.get(pm);

						if(dmMap == null) {
							dmMap = new HashMap<>();
							pmMap.put(pm, dmMap);
						}

						Collection<TourResourceWrapper> dmc = dmMap.get(d);

						if(dmc == null) {
							dmc = new HashSet<>();
							dmMap.put(d, dmc);
						}

						dmc.add((TourResourceWrapper) r);
					}
				}
			}

			List<Object[]> dataList = new ArrayList<>();
			MultiInputFilteredListSelector<PoiModel> poiSelector = staffBucket.getPoiSelector();
			Collection<PoiModel> selected = poiSelector.getSelectedValues(false);

			// An empty selection in the POI selector means all POIs are shown.
			for (PoiModel pm : poiSelector.getData(true)) {

				if(!selected.isEmpty() && !selected.contains(pm)) {
					continue;
				}

				boolean empty = true;

				for (ResourceWrapper<?, StaffFilterOption> rw : ts) {

					if(!(rw instanceof TourResourceWrapper)) {
						continue;
					}

					// POIs with no tours in the week get an empty index, so only the home-POI test
					// below can fill their cells.
					Map<Date, Collection<TourResourceWrapper>> dmMap = pmMap.get(pm);
					dmMap = dmMap == null ? Collections.emptyMap() : dmMap;

					TourResourceWrapper trw = (TourResourceWrapper) rw;
					DelivererModel dm = trw.getResource();

					Object[] row = new Object[colCount];
					row[0] = pm;

					boolean b = false;

					for (int col = 1; col < super.getColumnCount(); col++) {

						Date d = getDateFromColumn(col);
						Collection<TourResourceWrapper> dayRws = dmMap.get(d);
						dayRws = dayRws == null ? Collections.emptySet() : dayRws;
						// The deliverer's POI is taken for the table date, not for the column day,
						// so the home-POI test gives the same answer in every column.
						PoiModel staffPoi = DelivererModelUtil.getPoi(dm, date);

						// EqualsBuilder treats two nulls as equal, so a deliverer without a POI
						// never matches a non-null POI here.
						if(new EqualsBuilder()
							.append(staffPoi, pm)
							.isEquals() || dayRws.contains(rw)) {

							b |= true;
							Collection<TourScheduleWrapper> tsws = new HashSet<TourScheduleWrapper>();

							// The cell gathers the schedules of every resource serving this POI
							// that day, not only those of the row's resource.
							for (TourResourceWrapper dRw : dayRws) {
								for (MissionWrapper mw : map.get(dRw).get(d)) {
									tsws.add((TourScheduleWrapper) mw);
								}
							}

							ResourceMissionWrapper<TourResourceWrapper, TourScheduleWrapper> rmw =
									new ResourceMissionWrapper<TourResourceWrapper, TourScheduleWrapper>(date, trw, tsws);
							// Each filled cell holds a one-element list, which getD1Display later
							// unpacks.
							row[col] = CollectionUtil.buildArrayList(rmw);
						}
					}

					if(b) {
						dataList.add(row);
						empty = false;
					}
				}

				// Every shown POI gets at least one row, so a POI without any staff still appears
				// with all day cells null.
				if(empty) {
					Object[] row = new Object[colCount];
					row[0] = pm;
					dataList.add(row);
				}
			}

			Object[][] datas = new Object[dataList.size()][colCount];
			dataList.toArray(datas);
			return datas;
		}

		@Override
		protected boolean isAllowed(MissionWrapper s) {
			// Every mission passes, so the month-to-date lists in week cells contain all loaded
			// missions.
			return true;
		}

		/**
		 * Builds the header controls: view switch, title label and search field, and registers the
		 * search selection as a bucket filter.
		 */
		@Override
		protected Component createTableControl() {
			JPanel pane = new JPanel(new BorderLayout());
			JPanel center = new JPanel(new GridLayout(1, 3));
			// The filter is active only while the shared search selection is non-empty and then
			// keeps only resources whose model is selected.
			staffBucket.getFilters().add(
					new Filter<MissionWrapper, ResourceWrapper<?, StaffFilterOption>>() {

						@Override
						public boolean inFilter(MissionWrapper s, ResourceWrapper<?, StaffFilterOption> t) {
							return StaffMainPane.CONTEXT.getSelected().contains(t.getResource());
						}

						@Override
						public boolean isActive() {
							return !StaffMainPane.CONTEXT.getSelected().isEmpty();
						}

					});
			Component search =
					createSearch(
							new MouseAdapter() {

								@Override
								public void mouseClicked(MouseEvent e) {
									if(e.getButton() == MouseEvent.BUTTON1) {
										// The shared selection is cleared before the dialog opens,
										// so cancelling leaves it empty and the filter inactive.
										StaffMainPane.CONTEXT.getSelected().clear();
										new ResourceSearchDialog(
												StaffMainPane.CONTEXT.getSelected(),
												bucket.getModelEnviroment(),
												PrivateTable.this)
												.setVisible(true);
									}
								}
							});

			final JLabel jl = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.resource.staff"));

			Component viewChang =
					createViewChang(
							new MouseAdapter() {

								@Override
								public void mouseClicked(MouseEvent e) {
									if(e.getButton() == MouseEvent.BUTTON1) {
										changeDimension((JLabel) e.getSource());
										// The title follows the view: staff in WEEK, POI in D1,
										// where the resource search is removed from the header.
										switch (dimension) {

											case WEEK :
												jl.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.resource.staff"));
												center.add(search);
												break;
											case D1 :
												jl.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi"));
												center.remove(search);
												break;
										}
										// Old value -1 means "unknown"; listeners receive the new
										// dimension ordinal.
										ResourcePane.this.fireChange(DIMENSION_CHANGE, -1, dimension.ordinal());
									}
								}
							});
			center.add(viewChang);
			center.add(jl);
			center.add(search);
			pane.add(center, BorderLayout.CENTER);
			return pane;
		}
	}

	/**
	 * Modal search that lets the user pick deliverers by number or by name and writes their models
	 * into the shared selection collection.
	 */
	private class ResourceSearchDialog
		extends AbstractCommonDialog {

		private static final long serialVersionUID = 387653646486240530L;
		private FilteredListSelectorPane<ResourceWrapper<?, StaffFilterOption>> numberSelector;
		private FilteredListSelectorPane<ResourceWrapper<?, StaffFilterOption>> nameSelector;
		/**
		 * The collection filled on OK; the table passes the shared search selection here, so
		 * clearing or filling it changes the active filter.
		 */
		private Collection<CommonDelivererModel> sels;
		private PrivateTable table;

		public ResourceSearchDialog(
				Collection<CommonDelivererModel> sels,
				ModelEnviroment modelEnviroment,
				PrivateTable table) {

			super(	modelEnviroment,
					table,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"),
					Dialog.ModalityType.APPLICATION_MODAL,
					true,
					false);
			this.sels = sels;
			this.table = table;
		}

		@Override
		protected Component getMainComponent() {

			int visibleRowCount = 4;
			// Whichever selector's text field gains focus becomes the only enabled one; the
			// enabled selector decides which selection OK applies.
			FocusListener focusListener =
					new FocusAdapter() {

						@Override
						public void focusGained(FocusEvent e) {
							numberSelector.setEnabled(false);
							nameSelector.setEnabled(false);
							JTextField source = (JTextField) e.getSource();
							source.getParent().setEnabled(true);
						}
					};

			JPanel pane = new JPanel(new SpringLayout());
			pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.personNumber")));

			Collection<ResourceWrapper<?, StaffFilterOption>> ts = staffBucket.getTs();
			numberSelector =
					new FilteredListSelectorPane<ResourceWrapper<?, StaffFilterOption>>(ts, true, visibleRowCount) {

						private static final long serialVersionUID = 6587283518742688589L;

						@Override
						protected String getString(ResourceWrapper<?, StaffFilterOption> t) {
							CommonDelivererModel o = t == null ? null : t.getResource();
							return StringUtil.getNotNull(o == null ? null : o.getDelivererNumber());
						}
					};
			numberSelector.addFocusListener(focusListener);
			pane.add(numberSelector);
			pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.personName")));
			nameSelector =
					new FilteredListSelectorPane<ResourceWrapper<?, StaffFilterOption>>(ts, true, visibleRowCount) {

						private static final long serialVersionUID = -6862898190468853363L;

						@Override
						protected String getString(ResourceWrapper<?, StaffFilterOption> t) {
							CommonDelivererModel o = t == null ? null : t.getResource();
							return DelivererModelUtil.getName(o);
						}
					};
			nameSelector.addFocusListener(focusListener);
			// Starts disabled, so selection by number is used until the name field gains focus.
			nameSelector.setEnabled(false);
			pane.add(nameSelector);
			// Four components in two columns give a two-row label and selector grid.
			SpringUtilities.makeCompactGrid(pane, pane.getComponentCount() / 2, 2, 5, 5, 5, 5);
			return pane;
		}

		@Override
		protected Action[] getAdditionalActions() {
			return new Action[] {
							new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {

								private static final long serialVersionUID = 2996248024984937212L;

								@Override
								public void actionPerformed(ActionEvent e) {
									clearSelection();
								}
							}};
		}

		@Override
		protected void doAfterOkDispose() {

			// If neither selector is enabled, as after clearSelection, the empty list clears the
			// selection and the filter shows everything.
			List<ResourceWrapper<?, StaffFilterOption>> l = new ArrayList<>();

			if(numberSelector.isEnabled()) {
				l = numberSelector.getSelectedValues(false);
			} else if(nameSelector.isEnabled()) {
				l = nameSelector.getSelectedValues(false);
			}

			sels.clear();
			// Null wrappers are dropped and duplicates removed before the selection is refilled,
			// and then the table is rebuilt so the filter applies.
			sels.addAll(l.stream().filter(o -> o != null).map(o -> o.getResource()).collect(Collectors.toSet()));
			table.createTable(table.getDate(), false);
		}

		/**
		 * Resets both selectors and the shared selection at once; both stay disabled until one of
		 * the fields regains focus.
		 */
		private void clearSelection() {
			numberSelector.clearSelection();
			numberSelector.setEnabled(false);
			nameSelector.clearSelection();
			nameSelector.setEnabled(false);
			sels.clear();
		}
	}
}
