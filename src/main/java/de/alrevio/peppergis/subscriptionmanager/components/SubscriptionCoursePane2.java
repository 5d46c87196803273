/*
 * Shows a subscription's schedule history in a read-only Swing table. Each row is a date range
 * with its from and till dates, seven weekday cells listing location, contact and product delivery
 * types, and a column of names. setValue calls calculateCourseEntries, which works in a fixed
 * order of steps. It groups time data records by start day into CourseEntry rows and layers in
 * product course entity histories. It then carries earlier values forward into rows that lack
 * them, cuts the rows to the subscription's start and end, and merges neighbouring rows with equal
 * content. The table model hands each weekday cell a Tupel of row and weekday, and a custom
 * renderer turns that Tupel into stacked labels.
 */
package de.alrevio.peppergis.subscriptionmanager.components;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductCourseModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.util.time.WeekdayUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class SubscriptionCoursePane2 extends JPanel implements EditableSubComponent<SubscriptionModel>{
	
	private static final long serialVersionUID = 8508668114012185156L;
	private JLabel subscriptionInfo;
	private JTable table;
	/**
	 * Set by setEditable and returned by isEditable; the table itself stays read-only either way,
	 * because isCellEditable always returns false.
	 */
	private boolean editable = true;

	public SubscriptionCoursePane2() {
		super(new BorderLayout());
		buildLayout();
	}
	
	private void buildLayout() {
		subscriptionInfo = new JLabel();
		subscriptionInfo.setHorizontalAlignment(SwingConstants.CENTER);
		add(subscriptionInfo, BorderLayout.NORTH);
		
		// The model has ten columns: 0 is from, 1 is till, 2 to 8 are the weekdays in
		// WeekDay.values() order, and 9 lists names.
		table = new JTable(new SubscriptionCourseTableModel());
		add(new JScrollPane(table), BorderLayout.CENTER);
		
		
		
		// Used for columns 2 to 8, whose column class is Tupel; the value pairs the row's
		// CourseEntry with the column's weekday.
		table.setDefaultRenderer(Tupel.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 4370874720976966902L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				if(value!=null){
					@SuppressWarnings("unchecked")
					Tupel<CourseEntry, WeekDay> tupel = (Tupel<CourseEntry, WeekDay>) value;
					CourseEntry courseEntry = tupel.getElement1();
					WeekDay wd = tupel.getElement2();
					// With no time data for this weekday, active stays null, no label is added and
					// an empty white panel is shown.
					SubscriptionTimeDataModel td = courseEntry.getTimeData().get(wd);
					ParcelModel parcel = null;
					CustomerContactModel contact = null;
					Boolean active = null;
					if(td!=null){
						// A day counts as active only if the record's flag is true or missing and
						// its weekdays contain this column's weekday.
						active = PrimitiveUtil.nullToTrue(td.getActive()) && WeekdayUtil.getWeekdays(td).contains(wd);
						if(active){
							CustomerLocationRelationModel rel = td.getCustomerLocation();
							if(rel!=null){
								parcel = rel.getParcel();
							}
							contact = td.getCustomerContact();
						}
					}
					List<JLabel> labels = new ArrayList<JLabel>(4);
					if(active != null){
						if(active){
							if(parcel!=null){
								JLabel label = new JLabel(parcel.getImportKey());
								labels.add(label);
							}
							if(contact!=null){
								String contactString = (StringUtil.nullToEmpty(contact.getFirstName()) + " " + StringUtil.nullToEmpty(contact.getLastName())).trim();
								if(!StringUtil.isBlank(contactString)){
									JLabel label = new JLabel(contactString);
									labels.add(label);
								}
							}
						}else{
							JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.realBreakTime"));
							label.setForeground(Color.RED);
							labels.add(label);
						}
					}
					
					// Products are listed only on active days, all in one label.
					if(active!=null && active){
						Map<SubscriptionProductModel,Collection<SubscriptionProductEntityHistoryModel>> productMap = courseEntry.getProductMap();
						if(productMap!=null && !productMap.isEmpty()){
							List<String> parts = new ArrayList<String>(productMap.size());
							// Products are ordered by key, then name, then id, so the text is
							// stable whatever the map's iteration order.
							productMap.keySet().stream().sorted((p1,p2) -> {
								return (new ComparatorBuilder()).append(p1.getKey(), p2.getKey()).append(p1.getName(), p2.getName()).append(p1.getId(), p2.getId()).compare();
							}).forEach(p -> {
								// Builds "key - name: types". The types are this weekday's
								// delivery types of the product's entity histories, with null and
								// VOID dropped, duplicates removed, each localised and then sorted
								// as text. For example, histories giving X, X and VOID for the day
								// yield just the message for X.
								parts.add(new StringBuilder(StringUtil.nullToEmpty(p.getKey())).append(" - ").append(p.getName()).append(": ").append(
										StringUtil.implode(productMap.get(p).stream().map(e -> getSubscriptionProductEntityDeliveryType(e, wd)).filter(t -> t!=null && t!=SubscriptionProductEntityDeliveryType.VOID).distinct().map(e -> ModelEnviroment.getMessageResolver().resolveMessageForEnum(e)).sorted(),", ")
										).toString());
							});
							labels.add(new JLabel(StringUtil.implode(parts,"; ")));
						}
					}
					
					
					JPanel panel = new JPanel();
					panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
					panel.setOpaque(true);
					// Selected cells take the table's normal background; unselected ones are
					// white.
					panel.setBackground(isSelected ? table.getBackground() : Color.WHITE);
					for(JLabel l : labels){
						l.setHorizontalAlignment(SwingConstants.LEFT);
						panel.add(l);
					}
					panel.doLayout();
					
					// Adds 4 pixels of padding. The row only ever grows here, so the tallest
					// weekday cell in the row sets its height.
					int prefHeight = panel.getPreferredSize().height + 4;
					if(table.getRowHeight(row) < prefHeight){
						table.setRowHeight(row, prefHeight);
					}
					
					return panel;
				}else{
					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				}
			}
		});
		
		// Wraps the default String renderer so that from, till and the names column are
		// top-aligned within rows that weekday cells have made taller.
		final TableCellRenderer stringRenderer = table.getDefaultRenderer(String.class);
		table.setDefaultRenderer(String.class, new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp = stringRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				SwingUtils.executeOnComponentsRek(comp, c -> {
					if(c instanceof JLabel){
						((JLabel)c).setVerticalAlignment(SwingConstants.TOP);
					}
				});
				
				return comp;
			}
		});
	}
	
	/**
	 * Picks the delivery type for the given weekday from the history's per-day getters; any other
	 * value gives null, which the caller filters out.
	 */
	private SubscriptionProductEntityDeliveryType getSubscriptionProductEntityDeliveryType(SubscriptionProductEntityHistoryModel e, WeekDay wd) {
		switch (wd) {
		case FRIDAY:
			return e.getFriday();
		case MONDAY:
			return e.getMonday();
		case SATURDAY:
			return e.getSaturday();
		case SUNDAY:
			return e.getSunday();
		case THURSDAY:
			return e.getThursday();
		case TUESDAY:
			return e.getTuesday();
		case WEDNESDAY:
			return e.getWednesday();
		default:
			break;
		}
		return null;
	}


	@Override
	public void setEditable(boolean b) {
		editable = b;
		
	}

	@Override
	public void clear() {
		// Empties the table and the heading label.
		SubscriptionCourseTableModel model = (SubscriptionCourseTableModel) table.getModel();
		model.setRows(Collections.emptyList());
		subscriptionInfo.setText("");
	}

	@Override
	public void setValue(SubscriptionModel t) {
		// A null subscription behaves like clear.
		if(t==null){
			clear();
		}else{
			List<CourseEntry> list = calculateCourseEntries(t);
			
			SubscriptionCourseTableModel model = (SubscriptionCourseTableModel) table.getModel();
			model.setRows(list);
			// Heading shows the subscription number followed by the customer's name.
			subscriptionInfo.setText(t.getSubscriptionNumber() + " " + CustomerModelUtil.getName(t.getCustomer()));
		}
	}

	@Override
	public void adaptValuesToModel(SubscriptionModel t) throws UpdateFailedException {
		
	}

	@Override
	public boolean isEditable() {
		return editable;
	}
	
	/**
	 * Rows are keyed by TimeUtil.getDateTripel of their start date, so records on the same day
	 * share one entry. Every later step sorts these keys and treats that order as chronological.
	 */
	private List<CourseEntry> calculateCourseEntries(SubscriptionModel sub) {
		
		Map<Tripel<Integer, Integer, Integer>, CourseEntry> map = new HashMap<Tripel<Integer,Integer,Integer>, SubscriptionCoursePane2.CourseEntry>();
		// Collects time data records without validFrom. It is kept out of the map and serves as
		// the starting state in fillUpCourseMap, and as the row placed at the start date in
		// cutCourseEntryMap.
		CourseEntry nullEntry = null;
		
		//TimeData
		{
			List<SubscriptionTimeDataModel> tds = CollectionUtil.iterableToList(sub.iterableSubscriptionTimeData());
			// Sorted by start so that, in the loop below, later records override earlier ones in
			// currentTds.
			Collections.sort(tds, (td1,td2) -> (new ComparatorBuilder()).append(td1.getValidFrom(), td2.getValidFrom(), true).compare());		
			
			// Running state of which record currently governs each weekday, carried from one
			// record to the next.
			Map<WeekDay, SubscriptionTimeDataModel> currentTds = new EnumMap<WeekDay, SubscriptionTimeDataModel>(WeekDay.class);
			boolean lastActive = false;
			for(SubscriptionTimeDataModel td : tds){
				Date validFrom = td.getValidFrom();
				CourseEntry entry;
				if(validFrom==null){
					if(nullEntry == null){
						nullEntry = new CourseEntry();
					}
					entry = nullEntry;
				}else{
					Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(validFrom);
					entry = map.get(key);
					if(entry==null){
						entry = new CourseEntry();
						entry.setFrom(validFrom);
						map.put(key, entry);
					}
				}
				
				Set<WeekDay> wds = WeekdayUtil.getWeekdays(td);
				// Unlike the renderer and equalsTimeDataValues, a missing flag counts as inactive
				// here.
				boolean active = PrimitiveUtil.nullToFalse(td.getActive());
				// A weekday covered by the record is taken over by it. Other weekdays are dropped
				// only when an active record follows an inactive one. For example, after a break
				// record on Mon–Wed, an active Mon–Fri record replaces the whole week and drops
				// Sat. An active Mon record after an active one leaves Tue–Fri with their older
				// records.
				for(WeekDay wd : WeekDay.values()){
					if(wds.contains(wd)){
						currentTds.put(wd, td);
					}else if(active && !lastActive){
						currentTds.remove(wd);
					}
				}
				lastActive = active;
				
				// Stores a copy so that later changes to currentTds do not reach this row; if
				// several records start on the same day, the entry ends up with the last snapshot.
				Map<WeekDay, SubscriptionTimeDataModel> nMap = new EnumMap<WeekDay, SubscriptionTimeDataModel>(WeekDay.class);
				nMap.putAll(currentTds);
				entry.setTimeData(nMap);
			}
		}
		
		//calculate course table from product history
		if(!sub.isSubscriptionProductCourseEmpty()){
			// Courses are sorted by start date; each one runs until the next course's start, and
			// the last runs open-ended with a null end.
			List<SubscriptionProductCourseModel> courses = CollectionUtil.iterableToList(sub.iterableSubscriptionProductCourse());
			Collections.sort(courses, (c1,c2) -> (new ComparatorBuilder()).append(c1.getValidFrom(), c2.getValidFrom()).compare());
			
			{
				Iterator<SubscriptionProductCourseModel> iter = courses.iterator();
				// next() without a hasNext check relies on the emptiness test above.
				SubscriptionProductCourseModel pred = iter.next();
				while(iter.hasNext()){
					SubscriptionProductCourseModel succ = iter.next();
					calculateProductCourseEntries(map, pred, succ.getValidFrom());
					pred = succ;
				}
				calculateProductCourseEntries(map, pred, null);
			}
		}
		
		// Order matters: filling first gives every row values, cutting sets the till dates, and
		// merging compares those till dates.
		fillUpCourseMap(map, nullEntry);
		
		cutCourseEntryMap(map,sub,nullEntry);
		
		reduceCourseEntryMap(map);
		
		return map.keySet().stream().sorted().map(t -> map.get(t)).collect(Collectors.toList());
	}
	

	
	/**
	 * Merges a row into the previous kept row when it starts the day after that row's till and
	 * holds equal values. pred is not advanced after a merge, so a chain collapses into one row;
	 * for example, days 10–19, 20–29 and 30–39 with equal content become one row from day 10 to
	 * day 39.
	 */
	private void reduceCourseEntryMap(Map<Tripel<Integer, Integer, Integer>, CourseEntry> map) {
		if(!map.isEmpty()){
			Iterator<Tripel<Integer, Integer, Integer>> iter = map.keySet().stream().sorted().iterator();
			Tripel<Integer, Integer, Integer> pred = iter.next();
			List<Tripel<Integer, Integer, Integer>> toRemove = new LinkedList<Tripel<Integer,Integer,Integer>>();
			while(iter.hasNext()){
				Tripel<Integer, Integer, Integer> succ = iter.next();

				CourseEntry predEntry = map.get(pred);
				CourseEntry succEntry = map.get(succ);
				
				Date till = predEntry.getTill();
				Date from = succEntry.getFrom();

				if(TimeUtil.isSameDay(till, TimeUtil.add(from, Calendar.DAY_OF_YEAR, -1)) && equalsValues(predEntry, succEntry)){	
					toRemove.add(succ);
					predEntry.setTill(succEntry.getTill());
				}else{
					pred = succ;
				}
			}
			
			// Removals wait until the loop ends so that the map's key set does not change while
			// the stream over it is still being iterated.
			toRemove.forEach(t -> map.remove(t));
		}
	}

	/**
	 * Two rows are equal when their weekday maps have the same weekdays with records equal by
	 * equalsTimeDataValues, and their product maps match by equalsProduct; null maps count as
	 * empty.
	 */
	private boolean equalsValues(CourseEntry predEntry, CourseEntry succEntry) {
		Map<WeekDay, SubscriptionTimeDataModel> tdMap1 = predEntry.getTimeData();
		Map<WeekDay, SubscriptionTimeDataModel> tdMap2 = succEntry.getTimeData();
		if(tdMap1==null){
			tdMap1 = Collections.emptyMap();
		}
		if(tdMap2==null){
			tdMap2 = Collections.emptyMap();
		}

		boolean equal = false;
		//Timedata		
		if(tdMap1.size()==tdMap2.size()){
			equal = true;
			for(WeekDay wd : tdMap1.keySet()){
				SubscriptionTimeDataModel td1 = tdMap1.get(wd);
				SubscriptionTimeDataModel td2 = tdMap2.get(wd);
				if(td2==null || !equalsTimeDataValues(td1,td2)){
					equal = false;
					break;
				}
			}
		}

		//product
		if(equal){
			equal = equalsProduct(predEntry.getProductMap(), succEntry.getProductMap());
		}
		
		return equal;
	}

	/**
	 * Per product, compares the histories as sets, so order and repeats are ignored: [a, a, b]
	 * equals [b, a]. The comparison uses the histories' own equals and hashCode.
	 */
	private boolean equalsProduct(Map<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>> productMap1, Map<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>> productMap2) {
		if(productMap1==null){
			productMap1 = Collections.emptyMap();
		}
		if(productMap2==null){
			productMap2 = Collections.emptyMap();
		}
		
		if(productMap1.size()!=productMap2.size()){
			return false;
		}

		for(Map.Entry<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>> entry : productMap1.entrySet()){
			Collection<SubscriptionProductEntityHistoryModel> col2 = productMap2.get(entry.getKey());
			if(col2==null){
				return false;
			}else{
				Set<SubscriptionProductEntityHistoryModel> set1 = new HashSet<SubscriptionProductEntityHistoryModel>(entry.getValue());
				Set<SubscriptionProductEntityHistoryModel> set2 = new HashSet<SubscriptionProductEntityHistoryModel>(col2);
				if(set1.size() != set2.size()){
					return false;
				}else{
					for(SubscriptionProductEntityHistoryModel h1 : set1){
						if(!set2.contains(h1)){
							return false;
						}
					}
				}
			}
		}
		
		
		return true;
	}

	/**
	 * Compares only what the renderer shows: the active flag (missing counts as true), the
	 * contact, and the parcel of the customer location.
	 */
	private boolean equalsTimeDataValues(SubscriptionTimeDataModel td1, SubscriptionTimeDataModel td2) {
		EqualsBuilder equalsBuilder = new EqualsBuilder()
				.append(PrimitiveUtil.nullToTrue(td1.getActive()), PrimitiveUtil.nullToTrue(td2.getActive()))
				.append(td1.getCustomerContact(), td2.getCustomerContact())
				;
		{
			CustomerLocationRelationModel rel1 = td1.getCustomerLocation();
			CustomerLocationRelationModel rel2 = td2.getCustomerLocation();
			ParcelModel parcel1 = rel1==null?null:rel1.getParcel();
			ParcelModel parcel2 = rel2==null?null:rel2.getParcel();
			equalsBuilder.append(parcel1, parcel2).isEquals();
		}
		return equalsBuilder.isEquals();
	}

	/**
	 * Walks the rows in date order, starting from the nullEntry's values. A row without time data
	 * gets a copy of the previous row's map, and a row without a product map gets a deep copy made
	 * by cloneRek. A row that already has a product map becomes the new source for the rows after
	 * it.
	 */
	private void fillUpCourseMap(
			Map<Tripel<Integer, Integer, Integer>, CourseEntry> map,
			CourseEntry nullEntry) {
		Map<WeekDay, SubscriptionTimeDataModel> currentTd = new EnumMap<WeekDay, SubscriptionTimeDataModel>(WeekDay.class);
		Map<SubscriptionProductModel,Collection<SubscriptionProductEntityHistoryModel>> currentHistories = null;
		if(nullEntry!=null){
			Map<WeekDay, SubscriptionTimeDataModel> tdMap = nullEntry.getTimeData();
			if(tdMap!=null){
				currentTd = tdMap;
			}
			currentHistories = nullEntry.getProductMap();
			if(currentHistories==null){
				// Gives the nullEntry an empty product map as well, so that it is not left null if
				// it later becomes a row.
				currentHistories=Collections.emptyMap();
				nullEntry.setProductMap(currentHistories);
			}
		}else{
			currentHistories=Collections.emptyMap();
		}
		List<Tripel<Integer, Integer, Integer>> days = map.keySet().stream().sorted().collect(Collectors.toList());
		for(Tripel<Integer, Integer, Integer> day : days){
			CourseEntry entry = map.get(day);
			Map<WeekDay, SubscriptionTimeDataModel> tdMap = entry.getTimeData();
			if(tdMap==null){
				tdMap = new EnumMap<WeekDay, SubscriptionTimeDataModel>(WeekDay.class);
				if(currentTd!=null){
					tdMap.putAll(currentTd);
				}
				entry.setTimeData(tdMap);
			}
			currentTd = tdMap;
			Map<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>> histories = entry.getProductMap();
			if(histories == null){
				Map<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>> clone;
				try {
					clone = CollectionUtil.cloneRek(currentHistories);
				} catch (InstantiationException | IllegalAccessException e) {
					// Reflection failures from the deep copy are rethrown unchecked.
					throw new RuntimeException(e);
				}
				entry.setProductMap(clone);
			}else{
				currentHistories = histories;
			}
		}
	}

	/**
	 * Aligns the rows to the subscription period. If the start is before the first row, the
	 * nullEntry, when present, is placed at the start. If the start is later, all rows beginning
	 * before it are removed, and the last one removed moves to the start day, unless a row begins
	 * exactly on that day. For example, rows on days 1, 5 and 9 with start day 7 become day 7,
	 * which holds row 5's content, and day 9.
	 */
	private void cutCourseEntryMap(
			Map<Tripel<Integer, Integer, Integer>, CourseEntry> map,
			SubscriptionModel sub,
			CourseEntry nullEntry) {
		if(!map.isEmpty()){
			Date startTime = sub.getStartDate();
			Tripel<Integer, Integer, Integer> startTimeTripel = TimeUtil.getDateTripel(startTime);
			int d;
			
			List<Tripel<Integer, Integer, Integer>> days = map.keySet().stream().sorted().collect(Collectors.toList());
			Iterator<Tripel<Integer, Integer, Integer>> iter = days.iterator();
			Tripel<Integer, Integer, Integer> pred = iter.next();
			
			d = startTimeTripel.compareTo(pred);
			if(d<0){
				if(nullEntry!=null){
					nullEntry.setFrom(startTime);
					map.put(startTimeTripel, nullEntry);
				}
			}else if(d>0){
				CourseEntry predValue = map.remove(pred);
				while(iter.hasNext()){
					Tripel<Integer, Integer, Integer> succ = iter.next();
					d = startTimeTripel.compareTo(succ);
					if(d<0){
						//insert
						//start between pred and succ
						predValue.setFrom(startTime);
						map.put(startTimeTripel, predValue);
						break;
					}else if(d>0){
						pred=succ;
						predValue = map.remove(pred);
					}else{
						break;
					}
				}
				// Reached when every row began before the start: the last row moves to the start
				// day.
				if(d>0){
					predValue.setFrom(startTime);
					map.put(startTimeTripel, predValue);
				}
			}

			//korrigieren
			days = map.keySet().stream().sorted().collect(Collectors.toList());
			iter = days.iterator();
		}
		// Rows beginning after the end day are removed; a row beginning on the end day is kept.
		Date endTime = sub.getEndDate();
		if(endTime!=null){
			Tripel<Integer, Integer, Integer> endTimeTripel = TimeUtil.getDateTripel(endTime);
			List<Tripel<Integer, Integer, Integer>> days = map.keySet().stream().sorted().collect(Collectors.toList());
			Collections.reverse(days);

			for(Tripel<Integer, Integer, Integer> day : days){
				int d = endTimeTripel.compareTo(day);
				if(d<0){
					map.remove(day);
				}
			}
		}
		
		// Each row's till becomes the day before the next row's from. The last row ends at the
		// subscription end, which stays null for an open-ended subscription.
		if(!map.isEmpty()){
			List<Tripel<Integer, Integer, Integer>> days = map.keySet().stream().sorted().collect(Collectors.toList());
			Iterator<Tripel<Integer, Integer, Integer>> iter = days.iterator();
			Tripel<Integer, Integer, Integer> pred = iter.next();
			
			while(iter.hasNext()){
				Tripel<Integer, Integer, Integer> succ = iter.next();
				map.get(pred).setTill(TimeUtil.add(map.get(succ).getFrom(), Calendar.DAY_OF_YEAR, -1));
				pred=succ;
			}
			map.get(pred).setTill(endTime);
		}
	}

	/**
	 * Adds one course's product to the rows. Every entity history of that product gets a row at
	 * its effective start, is added to the following rows before the entity's end day, and is
	 * removed again in a row created on that end day.
	 */
	private void calculateProductCourseEntries(Map<Tripel<Integer, Integer, Integer>, CourseEntry> map, SubscriptionProductCourseModel course, Date endDate) {
			SubscriptionProductModel product = course.getProduct();
			if(product!=null){
				Date startDate = course.getValidFrom();
				
				for(SubscriptionProductHistoryModel history : product.iterableHistories()){
					Date validFrom = history.getValidFrom();
					// The effective start is the later of the product history's start and the
					// course start.
					if(startDate.after(validFrom)){
						validFrom = startDate;
					}
					for(SubscriptionProductEntityRelationModel entityRelation : history.iterableProductEntityRelations()){
						SubscriptionProductEntityModel entity = entityRelation.getProductEntity();
						Date validTo = entity.getValidTo();
						// The end is the entity's validTo, replaced by the course end when validTo
						// is missing or later than the course end.
						if(validTo==null || (endDate != null && endDate.before(validTo))){
							validTo = endDate;
						}
						
						for(SubscriptionProductEntityHistoryModel entityHistory : entity.iterableHistories()){
							Date eValidFrom = entityHistory.getValidFrom();
							// The entity history's start is likewise raised to the effective
							// start.
							if(validFrom.after(eValidFrom)){
								eValidFrom = validFrom;
							}
							
							Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(eValidFrom);
							// Skipped when the start falls on or after the end day, since it would
							// cover no whole day.
							if(validTo==null || !(TimeUtil.isSameDay(validTo, eValidFrom) || eValidFrom.getTime() >= validTo.getTime())){
								CourseEntry entry = map.get(key);
								
								if(entry == null){
									entry = new CourseEntry();
									entry.setFrom(eValidFrom);
									
									map.put(key, entry);
								}
								// Sorted again after a possible insert, so the index points at
								// this key in the current order.
								List<Tripel<Integer, Integer, Integer>> days = map.keySet().stream().sorted().collect(Collectors.toList());
								int index = days.indexOf(key);
								Map<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>> productMap = entry.getProductMap();
								if(productMap==null){
									Map<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>> formerMap=null;
									// A new product map starts as a deep copy of the previous
									// row's map, so that products already running continue in this
									// row.
									if(index>0){
										CourseEntry former = map.get(days.get(index-1));
										formerMap = former.getProductMap();
									}
									try {
										productMap = formerMap == null ? new HashMap<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>>() : CollectionUtil.cloneRek(formerMap);
									} catch (InstantiationException | IllegalAccessException e) {
										throw new RuntimeException(e);
									}
									entry.setProductMap(productMap);
								}
								Collection<SubscriptionProductEntityHistoryModel> subCol = productMap.get(product);
								if(subCol==null){
									subCol = new LinkedList<SubscriptionProductEntityHistoryModel>();
									productMap.put(product, subCol);
								}
								subCol.add(entityHistory);
								Tripel<Integer, Integer, Integer> validToDay = validTo == null ? null : TimeUtil.getDateTripel(validTo);
								//Addiere den Entry ab der Zeile
								{
									// For example, with rows on days 1, 5 and 12, a history from
									// day 3 to day 10 creates row 3 and adds the history to rows 3
									// and 5. It stops at 12 and then creates row 10 without the
									// history.
									ListIterator<Tripel<Integer, Integer, Integer>> iter = days.listIterator(index + 1);
									while(iter.hasNext()){
										Tripel<Integer, Integer, Integer> next = iter.next();
										if(validToDay == null || next.compareTo(validToDay) < 0){
											CourseEntry nextEntry = map.get(next);
											Map<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>> nextMap = nextEntry.getProductMap();
											if(nextMap==null){
												// Later rows that lack a map get a fresh empty one
												// rather than a copy.
												nextMap = new HashMap<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>>();
												nextEntry.setProductMap(nextMap);
											}
											Collection<SubscriptionProductEntityHistoryModel> subCol2 = nextMap.get(product);
											if(subCol2==null){
												subCol2 = new LinkedList<SubscriptionProductEntityHistoryModel>();
												nextMap.put(product, subCol2);
											}
											subCol2.add(entityHistory);
											productMap = nextMap;
										} else
											break;
									}
								}
								//Terminiere den entry nach diesem
								if(validToDay != null){
									CourseEntry termEntry = map.get(validToDay);
									if(termEntry == null){
										termEntry = new CourseEntry();
										termEntry.setFrom(validTo);
										map.put(validToDay, termEntry);
										Map<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>> termMap;
										try {
											termMap = CollectionUtil.cloneRek(productMap);
										} catch (InstantiationException | IllegalAccessException e) {
											throw new RuntimeException(e);
										}
										// The product key is present, because the history was just
										// added under it to the copied map.
										termMap.get(product).remove(entityHistory);
										termEntry.setProductMap(termMap);
									}
								}
								
							}
						}
					}
				}
			}
	}
	
	/**
	 * Read-only model over the computed rows; it keeps its own listener list and fires a single
	 * whole-table change whenever the rows are replaced.
	 */
	private class SubscriptionCourseTableModel implements TableModel{
		
		private List<CourseEntry> list;
		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

		@Override
		public int getRowCount() {
			// Without rows the count is 0, so getValueAt is never reached with a null list.
			return list==null?0:list.size();
		}

		@Override
		public int getColumnCount() {
			return 10;
		}

		@Override
		public String getColumnName(int columnIndex) {
			if(columnIndex>=2 && columnIndex <9){
				WeekDay wd = WeekDay.values()[columnIndex - 2];
				return ModelEnviroment.getMessageResolver().resolveMessageForEnumShort(wd);
			}
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.till");
			case 9:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.fromWho");
			default:
				return null;
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if(columnIndex>=2 && columnIndex <9){
				return Tupel.class;
			}
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			CourseEntry ce = list.get(rowIndex);
			if(columnIndex>=2 && columnIndex <9){
				WeekDay wd = WeekDay.values()[columnIndex - 2];
				// A new Tupel per call carries the row and weekday to the Tupel renderer.
				return new Tupel<CourseEntry, WeekDay>(ce, wd);
			}
			switch (columnIndex) {
			case 0:
				return FormUtil.dateToString(ce.getFrom(), FormUtil.DATEFORMAT, "");
			case 1:
				return FormUtil.dateToString(ce.getTill(), FormUtil.DATEFORMAT, "");
			case 9:
				// Joins the entry's sorted names with commas.
				return StringUtil.implode(ce.getWhoSet(), ", ");

			default:
				return null;
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		
		protected void fireTableModelChanged(TableModelEvent e){
			listeners.forEach(l->l.tableChanged(e));
		}

		/**
		 * Keeps the given list as it is and notifies listeners that all rows changed.
		 */
		public void setRows(List<CourseEntry> entries) {
			this.list = entries;
			fireTableModelChanged(new TableModelEvent(this));
		}
		
	}

	/**
	 * One table row: its date range, the time data record governing each weekday, and for each
	 * product the entity histories in effect. A null timeData or productMap means the row has no
	 * value of its own yet; fillUpCourseMap relies on that to fill it from earlier rows.
	 */
	private static class CourseEntry{
		private Date from;
		private Date till;
		private Map<WeekDay, SubscriptionTimeDataModel> timeData;
		private Map<SubscriptionProductModel,Collection<SubscriptionProductEntityHistoryModel>> productMap;
		/**
		 * Sorted, so the names column lists names alphabetically.
		 */
		private SortedSet<String> whoSet = new TreeSet<String>();


		public Date getFrom() {
			return from;
		}

		public void setFrom(Date from) {
			this.from = from;
		}

		public Date getTill() {
			return till;
		}

		public void setTill(Date till) {
			this.till = till;
		}

		public Map<WeekDay, SubscriptionTimeDataModel> getTimeData() {
			return timeData;
		}

		public void setTimeData(Map<WeekDay, SubscriptionTimeDataModel> timeData) {
			this.timeData = timeData;
		}

		public Map<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>> getProductMap() {
			return productMap;
		}

		public void setProductMap(
				Map<SubscriptionProductModel, Collection<SubscriptionProductEntityHistoryModel>> productMap) {
			this.productMap = productMap;
		}

		public SortedSet<String> getWhoSet() {
			return whoSet;
		}
	}
}
