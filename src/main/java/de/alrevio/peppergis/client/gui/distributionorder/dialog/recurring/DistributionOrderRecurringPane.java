/*
 * Swing panel that marks a distribution order as recurring and edits the series' name and
 * valid-time rhythm, showing the master order number and a table of the series' orders. setValue
 * loads an order, adaptValuesToModel writes the fields back with a date check, and
 * createRecurringsIfNecessary builds or clears the series through
 * RecurringDistributionOrderCreator after the user confirms the dates. The model field and the
 * initialRhythm snapshot are shared by these calls, and the snapshot decides whether a rhythm edit
 * needs new orders. refreshDate clamps the rhythm's dates and weekdays to the delivery date and
 * the delivery rounds' appearance calendars, using refreshLock so that pushing values back into
 * the rhythm pane does not re-trigger itself.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.recurring;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialogSettingsRefresher;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.rhythm.ValidTimeRhythmPane;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.RecurringDistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.RecurringDistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.model.appearance.AppearanceCalendarObject;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderRecurringPane extends JPanel implements EditableSubComponent<DistributionOrderModel>{
	private static final long serialVersionUID = 4442567755076696550L;
	private boolean editable;
	private JCheckBox active;
	private JTextField name;
	private ValidTimeRhythmPane validTimeRhythmPane;
	private JTextField masterOrderNumber;
	private JTable recurringOrderTable;
	/**
	 * When true, isCreationAllowed accepts any non-null model without checking series membership
	 * or statuses.
	 */
	private boolean isNew;
	private DistributionOrderModel model;
	private ModelEnviroment modelEnviroment;
	private DistributionOrderDialogSettingsRefresher refresher;
	/**
	 * Snapshot of the rhythm as it was loaded or last created; a Holder wrapping null means the
	 * order had no series, so any rhythm counts as changed.
	 */
	private Holder<ValidTimeRhythm> initialRhythm;
	/**
	 * Delivery date seen by the previous refreshDate; a change of day makes the rhythm start jump
	 * back to the new delivery date.
	 */
	private Date lastDeliveryDate;
	/**
	 * Set while refreshDate pushes values into the rhythm pane, whose change listener would
	 * otherwise call refreshDate again.
	 */
	private boolean refreshLock = false;
	private RecurringDistributionOrderCreator recurringDistributionOrderCreator;
	public DistributionOrderRecurringPane(ModelEnviroment modelEnviroment,boolean isNew,DistributionOrderDialogSettingsRefresher refresher) {
		super(new BorderLayout());
		this.isNew=isNew;
		this.modelEnviroment=modelEnviroment;
		this.refresher=refresher;
		// The creator receives this panel before buildLayout runs, so it must not touch the
		// components during construction.
		this.recurringDistributionOrderCreator=new RecurringDistributionOrderCreator(modelEnviroment, this);
		buildLayout();
	}
	private void buildLayout() {
		JPanel topPanel=createTopPanel();
		add(topPanel,BorderLayout.NORTH);
		recurringOrderTable=new JTable(new RecurringDistributionOrderTableModel());
		recurringOrderTable.getTableHeader().setReorderingAllowed(false);
		add(new JScrollPane(recurringOrderTable),BorderLayout.CENTER);
		// Ticking the box shows the current order's number as the master number, since this order
		// becomes the master of a new series, then re-clamps the rhythm dates.
		active.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setEnablings();
				boolean selected=active.isSelected();
				masterOrderNumber.setText(selected&&model!=null?model.getOrderNumber():"");
				refreshDate();
			}
		});
		// No model is set yet, so this first call disables every control.
		setEnablings();
	}
	/**
	 * Name and rhythm are editable only while the checkbox is ticked; the master number field
	 * stays read-only in every case.
	 */
	private void setEnablings() {
		if(isEditable() && isCreationAllowed()){
			active.setEnabled(true);
			boolean selected=active.isSelected();
			name.setEditable(selected);
			validTimeRhythmPane.setEditable(selected);
		}
		else{
			active.setEnabled(false);
			name.setEditable(false);
			validTimeRhythmPane.setEditable(false);
		}
	}
	/**
	 * For an existing order this returns false when it belongs to a series but is not its master,
	 * or when any order of the series (or the lone order) has a current status other than OFFER.
	 * Example: a series of three orders where one has moved past OFFER cannot be changed.
	 */
	private boolean isCreationAllowed(){
		if(model==null){
			return false;
		}
		else if(isNew){
			return true;
		}
		else{
			RecurringDistributionOrderModel recurringDistributionOrderModel=model.getRecurringDistributionOrder();
			// EqualsBuilder.append on objects compares with equals and treats two nulls as equal.
			if(recurringDistributionOrderModel!=null && !new EqualsBuilder().append(model, recurringDistributionOrderModel.getMaster()).isEquals()){
				return false;
			}
			List<DistributionOrderModel> allDistributionOrders=recurringDistributionOrderModel==null?Collections.singletonList(model):CollectionUtil.iterableToList(recurringDistributionOrderModel.iterableDistributionOrders());
			// Statuses are attached to the whole list in one call before the loop reads each
			// order's current status.
			DistributionOrderModelImpl.attachDistributionOrderStatus(allDistributionOrders);
			for (DistributionOrderModel d : allDistributionOrders) {
				DistributionOrderStatus status=DistributionOrderModelUtil.getCurrentStatus(d);
				// OFFER moves on to the next order; every other status ends the check with false.
				switch (status) {
				case OFFER:
					continue;
				default:
					return false;
				}
			}
			return true;
		}
	}
	private JPanel createTopPanel() {
		JPanel panel=new JPanel(new BorderLayout());
		JPanel panel2=new JPanel(new SpringLayout());
		active=new JCheckBox();
		panel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.active")));
		panel2.add(active);
		panel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		name=new JTextField();
		panel2.add(name);
		panel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.orderNumber")));
		masterOrderNumber=new JTextField();
		masterOrderNumber.setEditable(false);
		panel2.add(masterOrderNumber);
		// Empty label fills the label column of the rhythm row so the grid holds exactly four rows
		// of two components.
		panel2.add(new JLabel());
		validTimeRhythmPane=new ValidTimeRhythmPane();
		panel2.add(validTimeRhythmPane);
		// Four rows, two columns, with 5 pixels of initial offset and padding on both axes.
		SpringUtilities.makeCompactGrid(panel2, 4, 2, 5, 5, 5, 5);
		panel.add(panel2,BorderLayout.NORTH);
		// Every rhythm edit re-clamps dates and weekdays; refreshLock stops the pane's own
		// setValue from looping back here.
		validTimeRhythmPane.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				refreshDate();
			}
		});
		return panel;
	}
	public void setEditable(boolean b) {
		this.editable=b;
		setEnablings();
	}
	/**
	 * With the model cleared, isCreationAllowed returns false and setEnablings disables all
	 * controls.
	 */
	public void clear() {
		model=null;
		clearRecurring();
	}
	/**
	 * Resets the series fields and empties the table; the master number field is not touched here.
	 */
	private void clearRecurring() {
		active.setSelected(false);
		name.setText("");
		validTimeRhythmPane.clear();
		RecurringDistributionOrderTableModel recurringDistributionOrderTableModel=(RecurringDistributionOrderTableModel)recurringOrderTable.getModel();
		recurringDistributionOrderTableModel.setModels(Collections.emptyList());
		setEnablings();
	}
	/**
	 * Without a series the snapshot is reset to null so a rhythm entered later is treated as new.
	 * With a series the snapshot is only taken when none exists yet, so reloading through
	 * refreshRecurrings keeps the earlier snapshot.
	 */
	public void setValue(DistributionOrderModel t) {
		this.model=t;
		RecurringDistributionOrderModel recurringDistributionOrderModel=t.getRecurringDistributionOrder();
		ValidTimeRhythm validTimeRhythm=null;
		if(recurringDistributionOrderModel==null){
			clearRecurring();
			initialRhythm=new Holder<>(null);
		}
		else{
			active.setSelected(true);
			// The checkbox is disabled here, but setEnablings below enables it again when the pane
			// is editable and creation is allowed.
			active.setEnabled(false);
			name.setText(recurringDistributionOrderModel.getName());
			DistributionOrderModel master=recurringDistributionOrderModel.getMaster();
			masterOrderNumber.setText(master==null?"":master.getOrderNumber());
			validTimeRhythm=recurringDistributionOrderModel.getRhythm();
			validTimeRhythmPane.setValue(validTimeRhythm);
			RecurringDistributionOrderTableModel recurringDistributionOrderTableModel=(RecurringDistributionOrderTableModel)recurringOrderTable.getModel();
			recurringDistributionOrderTableModel.setDistributionOrders(recurringDistributionOrderModel.iterableDistributionOrders());
			if(initialRhythm==null){
				initialRhythm=new Holder<>(validTimeRhythm==null?null:validTimeRhythm.getClone());
			}
		}
		setEnablings();
		// Re-clamps the loaded rhythm against this order's delivery date and delivery rounds.
		refreshDate();
	}
	/**
	 * Writes back only when creation is allowed and the box is ticked; an unticked box leaves the
	 * model untouched, as removing a series is done by createRecurringsIfNecessary.
	 */
	public void adaptValuesToModel(DistributionOrderModel t)throws EditableSubComponent.UpdateFailedException {
		if(isCreationAllowed()){
			if(active.isSelected()){
				RecurringDistributionOrderModel recurringDistributionOrderModel=t.getRecurringDistributionOrder();
				if(recurringDistributionOrderModel==null){
					// A new series takes the edited order as its master and is linked to it in
					// both directions.
					recurringDistributionOrderModel=new RecurringDistributionOrderModelImpl();
					recurringDistributionOrderModel.setMaster(t);
					t.setRecurringDistributionOrder(recurringDistributionOrderModel);
				}
				recurringDistributionOrderModel.setName(name.getText());
				// An existing rhythm object is reused and overwritten from the pane rather than
				// replaced.
				ValidTimeRhythm validTimeRhythm=recurringDistributionOrderModel.getRhythm();
				if(validTimeRhythm==null){
					validTimeRhythm=new ValidTimeRhythm();
				}
				validTimeRhythmPane.adaptValuesToModel(validTimeRhythm);
				Date start=validTimeRhythm.getStartDate();
				Date end=validTimeRhythm.getEndDate();
				Date limit=new Date();
				// Rejects a missing start or end, a start after the end on a different day, and a
				// start before today on a different day. Example: start tomorrow and end yesterday
				// fails, while a start earlier today passes because it is the same day as now.
				if(start==null || end==null || !TimeUtil.isSameDay(start,end)&&start.after(end) || !TimeUtil.isSameDay(start,limit)&&start.before(limit)){
					throw new EditableSubComponent.UpdateFailedException(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.recurring.error.dates"));
				}									
				recurringDistributionOrderModel.setRhythm(validTimeRhythm);
			}
		}
	}
	public boolean isEditable() {
		return editable;
	}
	/**
	 * Returns a success flag, the number of orders in the new series or null, and the orders
	 * removed. Example: choosing four dates returns true, 5 and the cleared orders, since the
	 * master is counted too; declining the dialog returns false and null.
	 */
	public Tripel<Boolean,Integer,Collection<DistributionOrderModel>> createRecurringsIfNecessary(Date now) {
		Collection<DistributionOrderModel> cleared=Collections.emptyList();
		if(active.isSelected()){
			if(isCreationAllowed()){
				ValidTimeRhythm validTimeRhythm=new ValidTimeRhythm();
				validTimeRhythmPane.adaptValuesToModel(validTimeRhythm);
				// An unchanged rhythm creates nothing and falls through to the final true result.
				if(!isTimeRhythmEqualsToInitialTimeRhythm(validTimeRhythm)){
					List<RecurringDistributionOrderCreator.DateResult> tripels=RecurringDistributionOrderCreator.calculateDates(model, validTimeRhythm,refresher);
					List<Tupel<Date, Collection<AreaObjectModel>>> datesToCreate=getDatesToCreate(tripels);
					if(datesToCreate!=null){
						// A new order with a blank number gets the next number from the
						// distribution-order caller before the series is created.
						if(isNew && StringUtil.isBlank(model.getOrderNumber())){
							String nextNumber = modelEnviroment.getAllCaller().getDistributionOrderCaller().getNextDistributionOrderNumber();
							model.setOrderNumber(nextNumber);
						}
						// Areas are keyed by the date's calendar-day triple, so two chosen dates
						// on the same day keep only the later entry.
						final Map<Tripel<Integer,Integer,Integer>, Collection<AreaObjectModel>> areaMap=new HashMap<>();
						List<Date> dates=new ArrayList<>(datesToCreate.size());
						datesToCreate.forEach(t->{
							Date date=t.getElement1();
							areaMap.put(TimeUtil.getDateTripel(date), t.getElement2());
							dates.add(date);
						});						
						cleared=recurringDistributionOrderCreator.createRecurringDistributionOrders(model,name.getText(), validTimeRhythm,  dates,now, areaMap);
						// Updating the snapshot keeps a second save with the same rhythm from
						// creating the orders again.
						initialRhythm.setElement(validTimeRhythm.getClone());
						return new Tripel<>(true,dates.size()+1, cleared);
					}
					else{
						return new Tripel<>(false,null, cleared);
					}
				}
			}
		}
		else{
			// Unticking the box clears the existing series only under the same conditions that
			// allow creating one.
			if(isToDelete()){
				cleared=recurringDistributionOrderCreator.clear(model);
			}
		}
		return new Tripel<>(true,null, cleared);
	}
	/**
	 * Same reference, including both null, counts as equal; day, interval and type are compared
	 * with equals, weekday flags with null read as false, and start and end dates by calendar day
	 * only.
	 */
	private boolean isTimeRhythmEqualsToInitialTimeRhythm(ValidTimeRhythm validTimeRhythm) {
		ValidTimeRhythm initialTimeRhythm=initialRhythm.getElement();
		if(initialTimeRhythm==validTimeRhythm){
			return true;
		}
		else if(initialTimeRhythm==null || validTimeRhythm==null){
			return false;
		}
		else{
			return new EqualsBuilder().append(validTimeRhythm.getDay(), initialTimeRhythm.getDay()).append(validTimeRhythm.getInterval(), initialTimeRhythm.getInterval()).append(validTimeRhythm.getTimeRhythmType(), initialTimeRhythm.getTimeRhythmType()).isEquals()
					&& equalsBoolean(validTimeRhythm.getMonday(),initialTimeRhythm.getMonday())
					&& equalsBoolean(validTimeRhythm.getTuesday(),initialTimeRhythm.getTuesday())
					&& equalsBoolean(validTimeRhythm.getWednesday(),initialTimeRhythm.getWednesday())
					&& equalsBoolean(validTimeRhythm.getThursday(),initialTimeRhythm.getThursday())
					&& equalsBoolean(validTimeRhythm.getSaturday(),initialTimeRhythm.getSaturday())
					&& equalsBoolean(validTimeRhythm.getSunday(),initialTimeRhythm.getSunday())
					&& equalsBoolean(validTimeRhythm.getFriday(),initialTimeRhythm.getFriday())
					&& isSameDay(validTimeRhythm.getStartDate(), initialTimeRhythm.getStartDate())
					&& isSameDay(validTimeRhythm.getEndDate(), initialTimeRhythm.getEndDate())
					;
		}
	}	private boolean isSameDay(Date date1,Date date2){
		// Two nulls or the same object are equal, exactly one null is unequal, otherwise only the
		// calendar day is compared.
		if(date1==date2){
			return true;
		}
		else if(date1!=null && date2!=null){
			return TimeUtil.isSameDay(date1, date2);
		}
		else{
			return false;
		}
	}
	private boolean equalsBoolean(Boolean b1,Boolean b2){
		// Null and FALSE compare as equal, so an unset weekday matches an unticked one.
		return PrimitiveUtil.nullToFalse(b1)==PrimitiveUtil.nullToFalse(b2);		
	}
	private boolean isToDelete() {
		return isCreationAllowed();
	}
	/**
	 * Shows the chooser modally; returns its dates with their areas on confirmation, or null on No
	 * or when the dialog is closed.
	 */
	private List<Tupel<Date, Collection<AreaObjectModel>>> getDatesToCreate(List<RecurringDistributionOrderCreator.DateResult> tripels) {
		RecurringDistributionOrderChooserPane recurringDistributionOrderChooserPane=new RecurringDistributionOrderChooserPane(tripels);
		int d=JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this),recurringDistributionOrderChooserPane, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
		// In a YES_NO dialog YES_OPTION and OK_OPTION share the value 0, so this test matches Yes.
		if(d==JOptionPane.OK_OPTION){
			return recurringDistributionOrderChooserPane.getDates();
		}
		else{
			return null;
		}
	}
	private void refreshDate() {
		refreshDate(model.getDeliveryDate());
	}
	/**
	 * Skips work while locked, without a model, with the box unticked or when creation is not
	 * allowed; the rhythm is re-read from the pane, clamped and written back.
	 */
	public void refreshDate(final Date deliveryDate) {
		if(!refreshLock && model!=null && active.isSelected()){
			if(isCreationAllowed()){
				this.refreshLock=true;
				//parse all stuff from View
				ValidTimeRhythm validTimeRhythm=new ValidTimeRhythm();
				validTimeRhythmPane.adaptValuesToModel(validTimeRhythm);
				//the valid dates start at the delivery date (or the previously selected start date, if later) and end at the last appearance date, if there is any
				Date startDate=validTimeRhythm.getStartDate();
				// The user's start date is kept only when the delivery day is unchanged and the
				// start is not before it. Example: delivery on the 10th and start on the 15th
				// stays the 15th; moving delivery to the 12th resets the start to the 12th.
				if(startDate==null || lastDeliveryDate==null ||  !TimeUtil.isSameDay(deliveryDate, lastDeliveryDate) || startDate.before(deliveryDate)){
					startDate=deliveryDate;
				}
				//check existing delivery round calendars
				Collection<DeliveryRoundModel> deliveryRounds=DistributionOrderModelUtil.getDeliveryRound(model);
				Date lastAppearanceDate=null;
				final Set<WeekDay> foundWeekdays=EnumSet.noneOf(WeekDay.class);
				for (DeliveryRoundModel dr : deliveryRounds) {
					AppearanceCalendarModel a=dr.getAppearanceCalendar();
					if(a!=null){					
						Date appearanceEndTime=a.getEndTime();
						// The first calendar's end time is taken even when null; later ones
						// replace it only when non-null and later.
						if(lastAppearanceDate==null || appearanceEndTime!=null && appearanceEndTime.after(lastAppearanceDate)){
							lastAppearanceDate=appearanceEndTime;
						}
						AppearanceCalendarObject o=new AppearanceCalendarObject(a);
						Collection<WeekDay> weekdays=o.getWeekDays(); 
						// Collects every weekday on which any of the order's delivery rounds
						// appears.
						foundWeekdays.addAll(weekdays);
					}
				}
				Date endDate=validTimeRhythm.getEndDate();
				// A missing end date stays missing; otherwise it is raised to the start date and
				// then capped at the last appearance end.
				if(endDate!=null){
					if(!TimeUtil.isSameDay(startDate, endDate) && endDate.before(startDate)){
						endDate=startDate;
					}
					if(lastAppearanceDate!=null){
						endDate=min(endDate,lastAppearanceDate);
					}
				}
				validTimeRhythm.setStartDate(startDate);
				validTimeRhythm.setEndDate(endDate);
				
				// A weekday stays ticked only when a delivery round appears on it. Example: Monday
				// and Wednesday ticked with rounds on Monday and Friday keeps only Monday.
				validTimeRhythm.setMonday(PrimitiveUtil.nullToFalse(validTimeRhythm.getMonday())&&foundWeekdays.contains(WeekDay.MONDAY));
				validTimeRhythm.setTuesday(PrimitiveUtil.nullToFalse(validTimeRhythm.getTuesday())&&foundWeekdays.contains(WeekDay.TUESDAY));
				validTimeRhythm.setWednesday(PrimitiveUtil.nullToFalse(validTimeRhythm.getWednesday())&&foundWeekdays.contains(WeekDay.WEDNESDAY));
				validTimeRhythm.setThursday(PrimitiveUtil.nullToFalse(validTimeRhythm.getThursday())&&foundWeekdays.contains(WeekDay.THURSDAY));
				validTimeRhythm.setFriday(PrimitiveUtil.nullToFalse(validTimeRhythm.getFriday())&&foundWeekdays.contains(WeekDay.FRIDAY));
				validTimeRhythm.setSaturday(PrimitiveUtil.nullToFalse(validTimeRhythm.getSaturday())&&foundWeekdays.contains(WeekDay.SATURDAY));
				validTimeRhythm.setSunday(PrimitiveUtil.nullToFalse(validTimeRhythm.getSunday())&&foundWeekdays.contains(WeekDay.SUNDAY));
				final Date fLastAppearanceDate=lastAppearanceDate;
				// The pane update runs later on the event thread, after refreshLock below has been
				// reset, so the runnable sets the lock itself around setValue.
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						DistributionOrderRecurringPane.this.refreshLock=true;
						validTimeRhythmPane.setWeekdayEnablings(foundWeekdays);
						// Both dates are bounded below by the delivery date and above by the last
						// appearance end, which may be null.
						validTimeRhythmPane.setMinStartDate(deliveryDate);
						validTimeRhythmPane.setMinEndDate(deliveryDate);
						validTimeRhythmPane.setMaxStartDate(fLastAppearanceDate);
						validTimeRhythmPane.setMaxEndDate(fLastAppearanceDate);						
						validTimeRhythmPane.setValue(validTimeRhythm);	
						DistributionOrderRecurringPane.this.refreshLock=false;
					}
				});
				this.lastDeliveryDate=deliveryDate;
				this.refreshLock=false;
			}
			
		}
	}
	/**
	 * A null argument yields the other one; equal dates return the second.
	 */
	private Date min(Date date1,Date date2){
		if(date1==null){
			return date2;
		}
		else if(date2==null){
			return date1;
		}
		else{			
			if(date1.before(date2)){
				return date1;
			}
			else{
				return date2;
			}
		}
	}
	/**
	 * Reloads the pane from the current model, keeping the existing rhythm snapshot.
	 */
	public void refreshRecurrings() {
		setValue(this.model);	
	}
}
