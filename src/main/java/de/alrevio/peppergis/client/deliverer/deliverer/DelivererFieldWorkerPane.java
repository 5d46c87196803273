/*
 * Edits a deliverer's monthly field-worker hours and driven kilometres one year at a time. The
 * constructor groups the deliverer's rewards by year and month, then builds a year spinner and a
 * grid with one row per Month. Each year change first writes the shown year's fields back into the
 * reward models and the map, unless the mode is UNEDITABLE, and then loads the new year. Whether a
 * month can be edited depends on the edit mode, today's date and the deliverer's end working date.
 * adaptValuesToModel has to be called to save the year that is currently shown.
 */
package de.alrevio.peppergis.client.deliverer.deliverer;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.deliverer.AbstractDelivererPane;
import de.alrevio.peppergis.client.gui.common.format.DoubleFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererFieldWorkerRewardModel;
import de.alrevio.peppergis.client.model.tour.DelivererFieldWorkerRewardModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.Month;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DelivererFieldWorkerPane extends JPanel{

	/**
	 * Serial UID
	 * */
	private static final long serialVersionUID = 6968507264526533469L;

	/*Delivery-Model to edit*/
	private DelivererModel deliverer;
	
	/*Hours text-field*/
	private JFormattedTextField[] hours;
	/*Kilometers text-field*/
	private JFormattedTextField[] kilometers;
	
	/*Edit-mode */
	private AbstractDelivererPane.EditMode editMode;
	
	/**Field-worker model map**/
	private Map<Integer,Map<Month,Collection<DelivererFieldWorkerRewardModel>>> fieldWorkerRewardMap;
	
	/*Current year*/
	private Integer currentYear;

	/**
	 * Constructs the pane to display the field-worker information.
	 * @param deliverer deliverer-model
	 * @param editMode edit-mode
	 */
	public DelivererFieldWorkerPane(final DelivererModel deliverer, final AbstractDelivererPane.EditMode editMode) {
		super(new BorderLayout());
		this.deliverer=deliverer;
		this.editMode=editMode;
		// The map must exist before buildLayout, because buildLayout calls updateValues, which
		// reads it.
		this.fieldWorkerRewardMap=createFieldWorkerRewardMap();
		buildLayout();
	}

	private Map<Integer,Map<Month,Collection<DelivererFieldWorkerRewardModel>>> createFieldWorkerRewardMap() {
		final Map<Integer,Map<Month,Collection<DelivererFieldWorkerRewardModel>>> map=new HashMap<Integer,Map<Month,Collection<DelivererFieldWorkerRewardModel>>>();
		// Rewards are grouped as year, then month, then a list; several rewards in one month are
		// all kept, in iteration order.
		deliverer.iterableFieldWorkerRewards().forEach(r->{
			final Integer year=r.getYear();
			Map<Month,Collection<DelivererFieldWorkerRewardModel>> subMap=map.get(year);
			if(subMap==null){
				subMap=new EnumMap<Month,Collection<DelivererFieldWorkerRewardModel>>(Month.class);
				map.put(year, subMap);
			}
			final Integer monthInt=r.getMonth();
			final Month month=Month.valueOf(monthInt);
			Collection<DelivererFieldWorkerRewardModel> rewards=subMap.get(month);
			if(rewards==null){
				rewards=new LinkedList<DelivererFieldWorkerRewardModel>();
				subMap.put(month,rewards);
			}
			rewards.add(r);
		});
		return map;
	}
	
	private void buildLayout(){
		final JPanel topPanel=new JPanel(new SpringLayout());

		topPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.year")));
		
		final GregorianCalendar calendar=new GregorianCalendar();
		final int year=calendar.get(Calendar.YEAR);
		// The spinner has no bounds and starts at the current year; the "#" pattern shows the year
		// without a grouping separator.
		final JSpinner yearSpinner=new JSpinner(new SpinnerNumberModel(year,null,null,1));
		yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner,"#"));
		SwingUtils.enlargePreferredWidth(yearSpinner,10f);
		topPanel.add(yearSpinner);
		

		PeppergisGuiConstants.makeCompactGrid(topPanel, 1, 2);
		add(SwingUtils.westify(topPanel),BorderLayout.NORTH);


		final JPanel centerPanel=new JPanel(new SpringLayout());
		WidthUnifier widthUnifier=new WidthUnifier();

		JLabel label;

		// This empty label fills the header cell above the month-name column.
		label=new JLabel();
		centerPanel.add(label);
		widthUnifier.add(label);
		
		label=new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.hours")+"-"+ModelEnviroment.getMessageResolver().resolveMessage("messages.default.count"));
		centerPanel.add(label);
		widthUnifier.add(label);
		
		label=new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.drivenKilometers"));
		centerPanel.add(label);
		widthUnifier.add(label);
		
		final Month[] months=Month.values();
		// Both arrays are indexed by Month ordinal, which is also the month number stored in new
		// rewards.
		hours=new JFormattedTextField[months.length];
		kilometers=new JFormattedTextField[months.length];
		
		for(final Month month:months){

			label=new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(month));
			centerPanel.add(label);
			widthUnifier.add(label);

			int monthIndex=month.ordinal();
			hours[monthIndex]=new JFormattedTextField(new DoubleFormat(2));
			centerPanel.add(hours[monthIndex]);
			widthUnifier.add(hours[monthIndex]);

			kilometers[monthIndex]=new JFormattedTextField(new DoubleFormat(2));
			centerPanel.add(kilometers[monthIndex]);
			widthUnifier.add(kilometers[monthIndex]);

		}
		
		
		widthUnifier.unifyWidth();
		
		// The grid has one header row plus one row per month, in three columns: name, hours and
		// kilometres.
		PeppergisGuiConstants.makeCompactGrid(centerPanel, (1+months.length),3,2f,1f);
		add(SwingUtils.westify(SwingUtils.northify(centerPanel)));
		
		// This first load runs while currentYear is still null, so nothing is stored; the listener
		// is attached only afterwards.
		updateValues(year);
		
		yearSpinner.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e){
				final int year=(Integer)yearSpinner.getValue();
				updateValues(year);
			}
			
		});
		
	}

	private void updateValues(final int year) {
		// Nothing is written back in UNEDITABLE mode or before a year has been loaded.
		if(editMode!=AbstractDelivererPane.EditMode.UNEDITABLE && currentYear!=null){
			storeValues(currentYear);
		}
		Map<Month,Collection<DelivererFieldWorkerRewardModel>> map=fieldWorkerRewardMap.get(year);
		if(map==null){
			map=Collections.emptyMap();
		}
		for(final Month month:Month.values()){
			final Collection<DelivererFieldWorkerRewardModel> rewards=map.get(month);
			// Only the first reward of a month is shown; storeValues later deletes any others.
			final DelivererFieldWorkerRewardModel reward=rewards==null||rewards.isEmpty()?null:rewards.iterator().next();
			final int monthIndex=month.ordinal();
			final JFormattedTextField hour=hours[monthIndex];
			// The stored value is divided by 100 for display, so 750 shows as 7.5. The ternary
			// promotes 0 to a double, so the field always holds a Double, which storeValues casts
			// back.
			hour.setValue(reward==null?0:((double)reward.getWorkedMinutes().intValue())/100.0);
			final JFormattedTextField kilometer=kilometers[monthIndex];
			// Meters are shown in kilometres: 12500 shows as 12.5.
			kilometer.setValue(reward==null?0:((double)reward.getDrivenMeters().intValue())/1000.0);
			final boolean isLocked=isLocked(year,month);
			hour.setEditable(!isLocked);
			kilometer.setEditable(!isLocked);
		}
		currentYear=year;
	}

	/**
	 * UNEDITABLE and FIRE_UNEDITABLE lock every month. EDITABLE locks past months only, and
	 * FIRED_EDITABLE also locks months after the end working date. Any other mode leaves every
	 * month open.
	 */
	private boolean isLocked(final int year, final Month month) {
		switch(editMode){
		case UNEDITABLE:
		case FIRE_UNEDITABLE:
			return true;
		case EDITABLE:
			return isPastLocked(year, month);
		case FIRED_EDITABLE:
			return isPastLocked(year, month)||isFutureLocked(year, month);
		default:
			return false;
		}
	}

	private boolean isFutureLocked(final int year, final Month month) {
		// Without an end working date, no month is locked as a future month.
		final Date endDate=DelivererModelUtil.getEndWorkingDate(deliverer, false);
		if(endDate==null){
			return false;
		}
		final int endYear=TimeUtil.get(endDate,Calendar.YEAR);
		final int endMonth=TimeUtil.get(endDate,Calendar.MONTH);
		// With the end date in month 5 of year Y, month 6 of Y and every month of Y+1 are locked,
		// while month 5 stays open.
		return endYear<year||(year==endYear&&endMonth<month.ordinal());
	}

	private boolean isPastLocked(final int year, final Month month) {
		final GregorianCalendar calendar=new GregorianCalendar();
		final int currentDay=calendar.get(Calendar.DAY_OF_MONTH);
		// Before the 10th day of a month, the previous month stays editable. On the 5th of month
		// 3, the reference month becomes 2, so only months below 2 are locked; from the 10th on,
		// month 2 is locked too. Calendar.add rolls January back into the previous year.
		if(currentDay<10){
			calendar.add(Calendar.MONTH,-1);
		}
		final int currentYear=calendar.get(Calendar.YEAR);
		final int currentMonth=calendar.get(Calendar.MONTH);
		final int aMonth=month.ordinal();
		return year<currentYear||(year==currentYear&&aMonth<currentMonth);
	}
	
	/**
	 * Writes each unlocked month back. The first existing reward is reused, or a new one is
	 * created only when the hours or kilometres are non-zero. Extra rewards are deleted, leaving
	 * at most one in the list. An existing reward whose fields were cleared is set to zero, not
	 * deleted.
	 */
	private void storeValues(final int year) {
		Map<Month,Collection<DelivererFieldWorkerRewardModel>> map=fieldWorkerRewardMap.get(year);
		if(map==null){
			map=new EnumMap<Month,Collection<DelivererFieldWorkerRewardModel>>(Month.class);
			fieldWorkerRewardMap.put(year, map);
		}
		for(final Month month:Month.values()){
			if(!isLocked(year,month)){
				Collection<DelivererFieldWorkerRewardModel> rewards=map.get(month);
				if(rewards==null){
					rewards=new LinkedList<DelivererFieldWorkerRewardModel>();
					map.put(month, rewards);
				}
				final int monthIndex=month.ordinal();
				final JFormattedTextField hour=this.hours[monthIndex];
				Double hours=(Double)hour.getValue();
				// An empty field counts as zero.
				if(hours==null){
					hours=0.0;
				}
				final JFormattedTextField kilometer=this.kilometers[monthIndex];
				Double kilometers=(Double)kilometer.getValue();
				if(kilometers==null){
					kilometers=0.0;
				}
				hours=hours*100.0;
				kilometers=kilometers*1000.0;
				// Values are rounded back to whole stored units: 7.555 hours gives 755.5, which
				// rounds to 756.
				final long minutes=Math.round(hours);
				final long meters=Math.round(kilometers);
				final Iterator<DelivererFieldWorkerRewardModel> iter=rewards.iterator();
				DelivererFieldWorkerRewardModel reward=iter.hasNext()?iter.next():null;
				if((minutes!=0||meters!=0)&&reward==null){
					reward=new DelivererFieldWorkerRewardModelImpl();
					reward.setDeliverer(deliverer);
					// The month is stored as its ordinal, the same number that
					// createFieldWorkerRewardMap turns back into a Month through Month.valueOf.
					reward.setMonth(monthIndex);
					reward.setYear(year);
				}
				if(reward!=null){
					reward.setDrivenMeters((int)meters);
					reward.setWorkedMinutes((int)minutes);
				}
				// The iterator has already passed the first reward, so only the surplus rewards
				// are detached and deleted; the list is then cleared and the kept reward added
				// back.
				iter.forEachRemaining(r->{
					r.setDeliverer(null);
					r.delete();
				});
				rewards.clear();
				if(reward!=null){
					rewards.add(reward);
				}
				
			}
		}
	
	}

	/**
	 * Adapts the current pane's values to the {@link DelivererModel}
	 */
	public void adaptValuesToModel(){
		// currentYear was set during construction, so this saves the year on display; locked
		// months are skipped as in every save.
		storeValues(currentYear);
	}

}
