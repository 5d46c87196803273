/*
 * Builds the content of a dialog that collects a start date and a delivery type for each weekday
 * for a new history entry of a product entity. The top area pairs a label with a calendar. Its
 * dates are bounded below by validFrom and now, and above by the entity's valid-to. Days that
 * already start a history are passed to it as unallowed dates. The center grid puts a weekday
 * label row and a separator row above one combo box per weekday, and each combo box is registered
 * in an EnumMap. Callers read getDate and getProductEntityDeliveryTypeMap after the dialog closes,
 * and both reflect the pane's state at the time of the call.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product.productentity;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.collection.ArrayIterator;
import de.alrevio.util.comparator.ComparatorUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.ralsarix.util.datatypes.Tripel;

/**
 * Pane for tabel of {@link SubscriptionProductEntityHistoryModel} with delivery informations
 * 
 *
 */
public class AddProductEntityHistoryPane extends JPanel {

	private static final long serialVersionUID = 8454177459152838495L;

	/**
	 * Normalized selected day, first set from minDate in buildLayout and then replaced by the
	 * calendar listener on every selection.
	 */
	private Date date;
	/**
	 * Filled by createComboBox while buildLayout runs; being an EnumMap, it iterates in WeekDay
	 * declaration order.
	 */
	private Map<WeekDay, EnumComboBox<SubscriptionProductEntityDeliveryType>> productEntityDeliveryTypeMap;
	
	
	public AddProductEntityHistoryPane(SubscriptionProductEntityModel productEntityModel) {
		super(new BorderLayout());
		
		buildLayout(productEntityModel);
	}


	private void buildLayout(SubscriptionProductEntityModel productEntityModel) {
		// north
		JPanel topPanel = new JPanel(new BorderLayout()); 
		{
			JPanel topPanel2 = new JPanel(new SpringLayout());
			int topPanel2ColCount = 0;
			{
				JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom"));
				label.setVerticalAlignment(SwingConstants.TOP);
				topPanel2.add(label);
				++topPanel2ColCount;
			}
			{
				//calculate valid from date
				Date validFrom = productEntityModel.getValidFrom();
				Date now = new Date();
				// minDate is never null: a null validFrom yields now, otherwise ComparatorUtil.max
				// chooses between validFrom and now, e.g. a past validFrom and a future one are
				// both compared against the current time.
				Date minDate = validFrom == null ? now : ComparatorUtil.max(validFrom, now);
				// May be null when the entity has no valid-to; it is handed to the calendar
				// unchanged.
				Date maxDate = productEntityModel.getValidTo();
				
				// Day triples of every existing history's valid-from, passed to the calendar as
				// unallowed dates so one day cannot start two histories.
				Set<Tripel<Integer, Integer, Integer>> unallowedDates = new HashSet<Tripel<Integer,Integer,Integer>>();
				for(SubscriptionProductEntityHistoryModel h : productEntityModel.iterableHistories()){
					unallowedDates.add(TimeUtil.getDateTripel(h.getValidFrom()));
				}
				
				final CalendarGui calendarGui = new CalendarGui();
				JPanel panel = calendarGui.createCalendarGui(true, minDate, maxDate, unallowedDates, new CalendarGui.DateSelectionListener() {
					@Override
					public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
						date = TimeUtil.normalize(calendarGui.getCurrentDate());
					}
				});
				// Gives date a value before any selection, so confirming without clicking still
				// returns the normalized minDate.
				date = TimeUtil.normalize(minDate);
				calendarGui.setCurrentDate(minDate);
				
				panel.setBorder(new LineBorder(Color.BLACK, 1));
				topPanel2.add(panel);
				++topPanel2ColCount;
			}
			// One row holding the label and the calendar, so the column count equals the number of
			// components added above.
			SpringUtilities.makeCompactGrid(topPanel2, 1, topPanel2ColCount, 20, 20, 20, 20);
			topPanel.add(topPanel2, BorderLayout.WEST);
		}
		add(topPanel, BorderLayout.NORTH);
		
		// center
		JPanel tablePanel = new JPanel(new SpringLayout());
		{
			int colCount = 0;
			// The first weekday is added before the loop so that vertical separators appear only
			// between days; n days give 2n-1 columns, e.g. 7 days give 13.
			Iterator<WeekDay> iter = new ArrayIterator<WeekDay>(WeekDay.values());
			{
				WeekDay next = iter.next();
				tablePanel.add(createWeekDayLabel(next));
				++colCount;
			}
			while(iter.hasNext()){
				tablePanel.add(new JSeparator(JSeparator.VERTICAL));
				++colCount;
				WeekDay next = iter.next();
				tablePanel.add(createWeekDayLabel(next));
				++colCount;
			}
			// Second grid row: one horizontal separator per column keeps the component count equal
			// to rows times columns.
			for(int i = 0; i < colCount; ++i){
				tablePanel.add(new JSeparator(JSeparator.HORIZONTAL));
			}
			
			// Created before the createComboBox calls below, which put each combo box into this
			// map.
			this.productEntityDeliveryTypeMap = new EnumMap<WeekDay, EnumComboBox<SubscriptionProductEntityDeliveryType>>(WeekDay.class);
			// Third row repeats the first row's pattern with combo boxes instead of labels, so it
			// has the same colCount columns.
			iter = new ArrayIterator<WeekDay>(WeekDay.values());
			{
				WeekDay next = iter.next();
				tablePanel.add(createComboBox(next));
			}
			while(iter.hasNext()){
				tablePanel.add(new JSeparator(JSeparator.VERTICAL));
				WeekDay next = iter.next();
				tablePanel.add(createComboBox(next));
			}
			
			// Three rows (labels, separators, combo boxes) of colCount columns, which matches the
			// 3 * colCount components added.
			SpringUtilities.makeCompactGrid(tablePanel, 3, colCount, 0, 0, 0, 0);
		}
		add(tablePanel, BorderLayout.CENTER);
	}
	
	private EnumComboBox<SubscriptionProductEntityDeliveryType> createComboBox(WeekDay wd){
		final EnumComboBox<SubscriptionProductEntityDeliveryType> comboBox = new EnumComboBox<SubscriptionProductEntityDeliveryType>(SubscriptionProductEntityDeliveryType.class, false);
		comboBox.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Registers the combo box under its weekday so getProductEntityDeliveryTypeMap can read it
		// back.
		productEntityDeliveryTypeMap.put(wd, comboBox);
		return comboBox;
	}
	
	private JLabel createWeekDayLabel(WeekDay wd){
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(wd));
		label.setBorder(new EmptyBorder(5, 5, 5, 5));
		return label;
	}
	
	public Date getDate(){
		return date;
	}
	
	/**
	 * Returns a new EnumMap holding each combo box's current selection, so later edits in the pane
	 * do not change a map already returned.
	 */
	public Map<WeekDay, SubscriptionProductEntityDeliveryType> getProductEntityDeliveryTypeMap(){
		final Map<WeekDay,SubscriptionProductEntityDeliveryType> map = new EnumMap<WeekDay, SubscriptionProductEntityDeliveryType>(WeekDay.class);
		productEntityDeliveryTypeMap.forEach((w,p) -> map.put(w, p.getSelectedValue()));
		return map;
	}
}
