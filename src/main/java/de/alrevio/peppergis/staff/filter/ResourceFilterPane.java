/*
 * Builds the staff filter panel that decides which deliverers a shared StaffResourceWrapperBucket
 * shows, using status options, detail checkboxes and a resource-type combo box. The constructor
 * loads the bucket for the months around the shown week, registers a Filter whose inFilter defers
 * to hasStatus, and wires listeners for bucket events, day changes and dimension changes before
 * initialize builds the widgets. Status checkboxes edit a pending set that only takes effect when
 * the filter button passes it to setSelectedStatuses, while clear resets everything and
 * deactivates the filter. Both paths refilter the list through repaintPane and fire a REPLACE
 * event on the bucket.
 */
package de.alrevio.peppergis.staff.filter;

import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.common.MultiInputFilteredListSelector;
import de.alrevio.peppergis.client.gui.common.parcel.DropDownPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.staff.action.AreaDelivererDuplicateDelivererAction;
import de.alrevio.peppergis.staff.action.DelivererDuplicateDelivererAction;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.gui.ApplicantEditionDialog;
import de.alrevio.peppergis.staff.main.StaffControlPane;
import de.alrevio.peppergis.staff.main.StaffResourceWrapperBucket;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public class ResourceFilterPane extends EmptyAWTEventListernerPane {

	private static final long serialVersionUID = 3316650136315629812L;
	
	
	/**
	 * The applied status set that the bucket filter reads. Being an EnumSet it holds no
	 * duplicates; when it is empty, hasStatus skips the status check entirely, and prepare only
	 * runs when MAX_SALARY is in it.
	 */
	private Collection<StaffFilterOption> selectedStatuses = EnumSet.noneOf(StaffFilterOption.class);
	
	/**
	 * Index 0 allows both deliverer types, 1 only regular tour deliverers, 2 only area deliverers,
	 * and 3 allows everything, skipping the date checks in isAllowed. The selection is matched
	 * against these entries by text equality.
	 */
	private static final String[] RESOURCE_TYPE_ITEMS = new String[] {
			ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"),
			ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer"),
			ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer1"),
			ModelEnviroment.getMessageResolver().resolveMessage("staff.all.withFired")
	};
	
	private JComboBox<String> showSelector;
	private MultiInputFilteredListSelector<ResourceWrapper<?, StaffFilterOption>> delivererSelector;
	
	/**
	 * Returned by the bucket filter's isActive; clear sets it to false and setSelectedStatuses
	 * sets it back to true.
	 */
	private boolean active = true;
	
	private StaffResourceWrapperBucket bucket;
	
	/**
	 * Maps each status checkbox to its option; the five detail boxes are stored with a null value,
	 * so clear unticks them too while setSelectedStatuses leaves them alone.
	 */
	private Map<JCheckBox, StaffFilterOption> checkBoxes;
	
	private JCheckBox fullAge;
	private JCheckBox mini;
	private JCheckBox temp;
	private JCheckBox mobile;
	private JCheckBox loan;
	
	private DayPane dayPane;
	
	/**
	 * The day pane must already carry a date, because the bucket is loaded from it before any
	 * widget exists.
	 */
	public ResourceFilterPane (DayPane dayPane, StaffResourceWrapperBucket bucket, Consumer<CommonDelivererModel> applicantShower) {
		super (new BorderLayout ());

		this.bucket = bucket;
		checkBoxes = new HashMap<> ();
		this.dayPane = dayPane;	

		// Loads from the first element of the month tuple of the week's first day to the second
		// element of the month tuple of its last day, so a week crossing a month boundary covers
		// both months.
		Tupel<Date, Date> wt = TimeUtil.getWeekTupel(this.dayPane.getDate());
		Tupel<Date, Date> mt1 = TimeUtil.getMonthTupel(wt.getElement1());
		Tupel<Date, Date> mt2 = TimeUtil.getMonthTupel(wt.getElement2(), false);
		
		bucket.findObjects(bucket.getAllTs(), mt1.getElement1(), mt2.getElement2(), false);
	
		// The mission argument is ignored; each resource is judged by hasStatus alone.
		this.bucket.getFilters().add (new Filter<MissionWrapper, ResourceWrapper<?, StaffFilterOption>> () {
	
			@Override
			public boolean isActive () {
				return active;
			}
	
			
			@Override
			public boolean inFilter (MissionWrapper s,
					ResourceWrapper<?, StaffFilterOption> t) {
				return hasStatus (t);
			}


			@Override
			public void prepare(
					Collection<ResourceWrapper<?, StaffFilterOption>> allTs) {
				Filter.super.prepare(allTs);
				
				// Splits the wrappers by resource type so each group is prepared through a wrapper
				// of its own type.
				Collection tr = allTs.stream().filter(r -> (r.getResource () instanceof AreaDelivererModel)).collect(Collectors.toList());
				Collection dr = allTs.stream().filter(r -> (r.getResource () instanceof DelivererModel)).collect(Collectors.toList());
				
				prepare (dayPane, tr);
				prepare (dayPane, dr);
			}
			
			@SuppressWarnings("unchecked")
			private <T extends CommonDelivererModel> void prepare (DayPane dayPane, Collection<ResourceWrapper<T, StaffFilterOption>> allTs) {
				// prepareStatus runs on the first wrapper of a group once per weekday, with the
				// whole group, and only when MAX_SALARY is selected.
				if (!allTs.isEmpty() && selectedStatuses.contains(StaffFilterOption.MAX_SALARY)) {
					ResourceWrapper<T, StaffFilterOption> rw = allTs.iterator().next();
					for (Date d : dayPane.getWeekDays()) {
						rw.prepareStatus (d, selectedStatuses, allTs);
					}
				}
			}
		});
		
		this.bucket.addValueChangeListener (new ValueChangeListener () {
	
			@Override
			public void valueChanged (ValueChangeEvent e) {
				
				// A FILTER event resets the whole panel and stops there; clear itself fires
				// REPLACE, so this does not loop.
				if (e.getType () == ValueChangeEvent.Type.FILTER) {
					clear ();
					return;
				}
				// The list is reloaded only for updates coming from StaffControlPane or inserts
				// coming from ApplicantEditionDialog; every other event is ignored here.
				boolean b = (e.getType () == ValueChangeEvent.Type.UPDATE) && (e.getSource () instanceof StaffControlPane);
				b |=  (e.getType () == ValueChangeEvent.Type.INSERT)  && (e.getSource () instanceof ApplicantEditionDialog);
				if (b) {
					delivererSelector.setData (bucket.getAllTs(), false);
					fireSelector (true);
				}
				
			}
	
		});
	
		// Registered with the day pane at the end of the constructor, which delivers day changes
		// as resize events carrying a DayPane.DayChangeEvent. Only a move into another week
		// reloads the data; a resize of this pane itself just refilters.
		addComponentListener (new ComponentAdapter () {
	
			@Override
			public void componentResized (ComponentEvent e) {
				if (e.getSource ().equals (dayPane)) {
					if (!TimeUtil.isSamedWeek (dayPane.getDate (), ((DayPane.DayChangeEvent)e).getOldDate ())) {
						delivererSelector.setData (bucket.getAllTs (), true);
						fireSelector (true);
					}
				} else if (e.getSource () instanceof ResourceFilterPane) {
					fireSelector (true);
				}
			}
			
	
		});
		
		addPropertyChangeListener (new PropertyChangeListener () {
	
			@Override
			public void propertyChange (PropertyChangeEvent evt) {
				// The new value is parsed as the ordinal of a Dimension, so a value of "2" selects
				// values()[2]; a non-numeric value throws NumberFormatException.
				if ((evt.getPropertyName () != null) && evt.getPropertyName ().equals ("DIMENSION_CHANGE")) {
					AbstractDimensionChangableTable.Dimension d = AbstractDimensionChangableTable.Dimension.values () [Integer.parseInt (String.valueOf (evt.getNewValue ()))];
					repaintPane (d);
				}
	
			}
	
		});
	
		dayPane.addListernerComponent (this);
		initialize (applicantShower);
	}

	
	private void initialize (Consumer<CommonDelivererModel> applicantShower) {

		// The local statuses set is the pending set shared by the status checkboxes and both
		// buttons. Its start-up contents are copied into selectedStatuses at once, so the defaults
		// apply before the filter button is ever pressed.
		JPanel status = new JPanel (new SpringLayout ());
		Collection<StaffFilterOption> statuses = EnumSet.noneOf(StaffFilterOption.class);
		addStatusFilter (statuses, status);
		selectedStatuses.addAll (statuses);
		// Lays out the two header labels and the option checkboxes in 2 rows of 5 cells.
		SpringUtilities.makeCompactGrid (status, 2, 5);
		
		JComponent detail = createDetailFilter (null);
		
		JPanel south = new JPanel (new GridLayout (1, 2));
		south.add (new JButton (new AbstractAction (ModelEnviroment.getMessageResolver ().resolveMessage ("buttons.clear")) {
	
			private static final long serialVersionUID = 2357527728547319920L;
	
			@Override
			public void actionPerformed (ActionEvent e) {
				// Empties the pending set first, then clear unticks every box and empties the
				// applied set.
				statuses.clear ();
				clear ();
			}
	
		}));
	
		south.add (new JButton (new AbstractAction (ModelEnviroment.getMessageResolver ().resolveMessage ("messages.filter")) {
	
			private static final long serialVersionUID = 944493584646931415L;
	
			@Override
			public void actionPerformed (ActionEvent e) {
					// Applies the pending set as the new applied set.
					setSelectedStatuses (statuses);
			}
	
		}));
	
		showSelector = new JComboBox<String> (RESOURCE_TYPE_ITEMS);
		showSelector.setSelectedIndex (0);
		showSelector.addItemListener (new ItemListener () {
	
			@Override
			public void itemStateChanged (ItemEvent e) {
				// Only SELECTED is handled, so a change of choice refilters once and not again for
				// the DESELECTED event of the previous item.
				if (e.getStateChange () == ItemEvent.SELECTED) {
					repaintPane (null);
				}
			}
		});
		showSelector.setBorder (new EmptyBorder (10, 5, 5, 5));
		
		initDelivererSelector (applicantShower);

		Box selectorBox = Box.createVerticalBox ();
		selectorBox.add (showSelector);
		selectorBox.add (delivererSelector);
		
		JPanel north = new JPanel (new BorderLayout ());
		north.add (status, BorderLayout.NORTH);
		north.add (detail, BorderLayout.CENTER);
		north.add (selectorBox, BorderLayout.SOUTH);
		
		add (north, BorderLayout.NORTH);
		add (south, BorderLayout.SOUTH);
	}
	

	/**
	 * Copies the given contents into the applied set, re-enables the filter before refiltering the
	 * list, and then fires REPLACE so other views of the bucket refresh.
	 */
	public void setSelectedStatuses (Collection<StaffFilterOption> statuses) {
		selectedStatuses.clear();
		selectedStatuses.addAll (statuses);
		// Each box is ticked from whether its option is in the applied set; the detail boxes map
		// to null and keep their state.
		checkBoxes.forEach((k, v) -> {
			if (v != null) {
				k.setSelected(selectedStatuses.contains(v));
			}
		});
		
		active = true;
		
		fireSelector (false);
		ValueChangeEvent event = new ValueChangeEvent(ResourceFilterPane.this, ValueChangeEvent.Type.REPLACE, Boolean.FALSE, null, null);
		bucket.fireValueChangeEvent(event);
	}
	
	/**
	 * Unlike setSelectedStatuses, this also reloads the selector data with the flag set to true,
	 * resets the combo box to its first entry and leaves the bucket filter inactive.
	 */
	private void clear () {
		for (JCheckBox checkBox : checkBoxes.keySet ()) {
			checkBox.setSelected (false);
		}
		selectedStatuses.clear ();
		showSelector.setSelectedItem (RESOURCE_TYPE_ITEMS[0]);
		active = false;
		
		delivererSelector.setData (bucket.getAllTs(), true);
		
		fireSelector (true);
		
		ValueChangeEvent event = new ValueChangeEvent(ResourceFilterPane.this, ValueChangeEvent.Type.REPLACE, Boolean.FALSE, null, null);
		bucket.fireValueChangeEvent(event);
	}

	
	/**
	 * Example: with entry 1 selected, regular tour deliverers are allowed and area deliverers are
	 * not; entry 2 is the reverse, and entries 0 and 3 allow both. The list is refiltered
	 * afterwards.
	 */
	private void repaintPane (AbstractDimensionChangableTable.Dimension dimension) {
		String s = (String)showSelector.getSelectedItem ();
		
		boolean b = s.equals (RESOURCE_TYPE_ITEMS[0]) || s.equals (RESOURCE_TYPE_ITEMS[3]) || s.equals (RESOURCE_TYPE_ITEMS[1]);
		bucket.updateAllowedPoiTypes (DelivererType.REGULAR_TOUR_DELIVERER, b);
		
		b = s.equals (RESOURCE_TYPE_ITEMS[0]) || s.equals (RESOURCE_TYPE_ITEMS[3]) || s.equals (RESOURCE_TYPE_ITEMS[2]);
		bucket.updateAllowedPoiTypes (DelivererType.AREA_TOUR_DELIVERER, b);
	
		delivererSelector.filter ();
	}

	private void initDelivererSelector (Consumer<CommonDelivererModel> applicantShower) {
		

		delivererSelector = new MultiInputFilteredListSelector<ResourceWrapper<?, StaffFilterOption>> (Collections.emptySet(), 5) {
	
			private static final long serialVersionUID = 6581507423314174170L;
	
			@Override
			protected boolean isAllowed (ResourceWrapper<?, StaffFilterOption> t) {
				// Entry 3 returns early, so fired or not-yet-created deliverers stay visible only
				// there.
				String s = (String)showSelector.getSelectedItem ();
				if (s.equals (RESOURCE_TYPE_ITEMS[3])) {
					return true;
				}
				boolean b1 = s.equals (RESOURCE_TYPE_ITEMS[0]) || s.equals (RESOURCE_TYPE_ITEMS[1]);
				boolean b2 = s.equals (RESOURCE_TYPE_ITEMS[0]) || s.equals (RESOURCE_TYPE_ITEMS[2]);
				
				boolean b = false;
				
				// d is one day after the normalized shown date. Example: shown day the 10th, so a
				// deliverer created at any time on the 10th passes cd.before(d), while one created
				// on the 11th is hidden.
				Date currentDate = TimeUtil.normalize (dayPane.getDate ());
				Date d = TimeUtil.add (currentDate, Calendar.DATE, 1);
				CommonDelivererModel cdm = null;
				// Wrappers of any other type keep b false and are hidden unless entry 3 is chosen.
				if (t instanceof TourResourceWrapper) {
					cdm = ((TourResourceWrapper)t).getResource ();
					Date cd = cdm.getCreationDate ();
					b = b1 && ((cd == null) || cd.before (d));
				} else if (t instanceof AreaResourceWrapper) {
					cdm = ((AreaResourceWrapper)t).getResource ();
					Date cd = cdm.getCreationDate ();
					b = b2 && ((cd == null) || cd.before (d));
				}
				
				// The end working date must lie after the normalized shown date, so a deliverer
				// ending exactly at that instant is hidden; no end date means still working.
				if (b) {
					Date end = DelivererModelUtil.getEndWorkingDate (cdm, false);
					b = (end == null) || currentDate.before (end);
				}
				
				return b;
			}
	
			@Override
			protected List<String> getString (ResourceWrapper<?, StaffFilterOption> t) {
				if (t == null) {
					// An empty row yields two empty strings, one for each input column (person
					// number and person name).
					return CollectionUtil.buildArrayList("", "");
				}
				return t.getDisplay ();
			}
			
			@Override
			protected JPopupMenu createPopupMenu (ResourceWrapper<?, StaffFilterOption> t) {
				// The duplicate action is added only for deliverers that checkFired accepts; if
				// the superclass gave no menu, a new one is created for it.
				JPopupMenu menu = super.createPopupMenu (t);
				Action duplicateAction = null;
				if (t instanceof AreaResourceWrapper) {
					AreaDelivererModel areaDeliverer = ((AreaResourceWrapper)t).getResource ();
					if (checkFired (areaDeliverer)) {
						duplicateAction = new AreaDelivererDuplicateDelivererAction (bucket.getModelEnviroment (), ResourceFilterPane.this,  areaDeliverer, applicantShower);
					}
				} else  if (t instanceof TourResourceWrapper) {
					DelivererModel deliverer = ((TourResourceWrapper)t).getResource ();
					if (checkFired (deliverer)) {
						duplicateAction = new DelivererDuplicateDelivererAction (bucket.getModelEnviroment (), ResourceFilterPane.this,  deliverer, applicantShower);
					}
				}
				
				if (duplicateAction != null) {
					if (menu == null) {
						menu = new JPopupMenu ();
					} 
					menu.add (duplicateAction);
				}
				
				
				return menu;
			}

			// Reverses the sorted status list so the last FIRED entry in sorted order is found
			// first. It returns true when that entry has no start time or started on an earlier
			// day than today: fired yesterday gives true, fired today or tomorrow gives false, and
			// never fired gives false.
			private boolean checkFired (CommonDelivererModel deliverer) {
				List<CommonDelivererStatusObjectModel> statusList = DelivererModelUtil.getSortedStatusObjects (deliverer);
				Collections.reverse (statusList);
				
				Date now = new Date ();
				CommonDelivererStatusObjectModel fired = statusList.stream ().filter (s -> s.getDelivererWorkingStatus () == DelivererWorkingStatus.FIRED).findFirst ().orElse (null);
				if (fired != null) {
					Date firedDate = fired.getStartTime ();
					return (firedDate == null) || (!TimeUtil.isSameDay (firedDate, now) && firedDate.before (now));
				}
				
				return false;
			}
			
			@Override
			protected void fireMouseDoubleClicked (ResourceWrapper<?, StaffFilterOption> t) {
	
				// After the dialog returns, an UPDATE event is fired with this pane as source; the
				// listener here only reloads for UPDATE from StaffControlPane, so this event does
				// not reload the list.
				Window parent = SwingUtils.findWindowParent (this);
				t.showDialog(dayPane, parent, bucket.getModelEnviroment (), true);
				ValueChangeEvent event = new ValueChangeEvent (ResourceFilterPane.this, ValueChangeEvent.Type.UPDATE, null, null, null);
				bucket.fireValueChangeEvent(event);
			}
	
			@Override
			protected InputPane createInputPane () {
				// Two 10-column text fields, labelled by the message keys for person number and
				// person name.
				Tupel<JTextField, String> t1 = new Tupel<> (new JTextField (10), "gui.deliverer.personNumber");
				Tupel<JTextField, String> t2 = new Tupel<> (new JTextField (10), "gui.deliverer.personName");
				
				return createInputPane (t1, t2);
	
			}
	
		};
		delivererSelector.setBorder (new EmptyBorder (10, 5, 5, 5));
		delivererSelector.setData (bucket.getAllTs(), true);
	}

	
	
	private void fireSelector (boolean clear) {
		repaintPane (null);
	}
	
	private void addStatusFilter (Collection<StaffFilterOption> statuses, JComponent c) {
	
		// The label and the blank label fill the first two grid cells.
		c.add (new JLabel (ModelEnviroment.getMessageResolver ().resolveMessage ("messages.default.status")));
		c.add (new JLabel (" "));
	
		StaffFilterOption.list ().forEach (o -> {
			// Every option except VACANT starts ticked and in the pending set.
			JCheckBox cb = createStatusCheckBox (o, statuses, o != StaffFilterOption.VACANT);
			checkBoxes.put (cb, o);
			c.add (cb);
		});
	}
	
	private JCheckBox createStatusCheckBox (final StaffFilterOption status, final Collection<StaffFilterOption> statuses, boolean selected) {
		final JCheckBox b = new JCheckBox (ModelEnviroment.getMessageResolver ().resolveMessageForEnum (status)) {
	
			private static final long serialVersionUID = -4092378832833763955L;
	
			// Whenever this overload runs, it resyncs both the box and the pending set to the
			// applied set, which discards ticks that were never applied.
			@Override
			public void repaint (long tm) {
				boolean contains = selectedStatuses.contains (status);
				if (contains) {
					statuses.add (status);
				} else {
					statuses.remove (status);
				}
				setSelected (contains);
				super.repaint (tm);
			}
	
		};
		b.setBackground (status.getColor ());
		b.setOpaque (true);
		// A click edits only the pending set; the filter takes nothing from it until the filter
		// button is pressed.
		b.addActionListener (new ActionListener () {
	
			@Override
			public void actionPerformed (ActionEvent e) {
				if (b.isSelected ()) {
					statuses.add (status);
				} else {
					statuses.remove (status);
				}
			}
		});
		if (selected) {
			b.setSelected (selected);
			statuses.add (status);
		}
		return b;
	}
	
	private JComponent createDetailFilter (JComponent parent) {
		// The detail boxes start unticked, belong to no status set and are read directly by
		// hasStatus.
		Box b = Box.createVerticalBox ();
		b.setBorder (new EmptyBorder (5, 5, 5, 5));
		DropDownPane p;

		p = new DropDownPane ("messages.default.details", false, b);
		
		checkBoxes.put (mobile = new JCheckBox (ModelEnviroment.getMessageResolver ().resolveMessage ("gui.userdialog.mobileAccount")), null);
		p.addChild (mobile);

		checkBoxes.put (mini = new JCheckBox (ModelEnviroment.getMessageResolver ().resolveMessage ("deliverer.minjob")), null);
		p.addChild (mini);
		
		checkBoxes.put (loan = new JCheckBox (ModelEnviroment.getMessageResolver ().resolveMessage ("staff.equipment")), null);
		p.addChild (loan);

		checkBoxes.put (temp = new JCheckBox (ModelEnviroment.getMessageResolver ().resolveMessageForEnum (DelivererWorkingType.TEMPORARY)), null);
		p.addChild (temp);
	
		checkBoxes.put (fullAge = new JCheckBox (ModelEnviroment.getMessageResolver ().resolveMessage ("messages.default.ofAge")), null);
		p.addChild (fullAge);
	
		return b;
	}
	
	private boolean hasStatus (ResourceWrapper<?, StaffFilterOption> t) {
		
		Collection<String> ss = CollectionUtil.buildHashSet ("000027", "000998", "000999", "055958", "280480", "999999");
		
		if ((t.getResource ().getDelivererNumber () == null) || ss.contains (t.getResource ().getDelivererNumber ())) {
			System.out.print (false);
		}
		
		// With an empty applied set, the status check passes. Otherwise it passes as soon as
		// containStatus holds on any day of the shown week: a deliverer that matches only on
		// Wednesday still passes.
		boolean b = true;
		
		if (!selectedStatuses.isEmpty ()) {
			b = false;
			for (Date d : dayPane.getWeekDays ()) {
				b = t.containStatus (d, selectedStatuses, bucket);
				if (b) {
					break;
				}
			}			
		}
		CommonDelivererModel d = t.getResource ();
		
		// Each ticked detail box must also hold, and every check is skipped once b is false.
		// Example: with Mini ticked, a deliverer whose status on the shown date is not MINI_JOB
		// fails even if its status matched.
		if (b) {
			if (fullAge.isSelected ()) {
				b &= DelivererModelUtil.isFullAge (d, dayPane.getDate (), bucket.getModelEnviroment ().getAllCaller ().getCommonCaller ());
			}
		}
		
		if (b) {
			if (mini.isSelected ()) {
				// This assumes a status object exists for the shown date, since its working type
				// is read without a null check.
				CommonDelivererStatusObjectModel dso = DelivererModelUtil.getCurrentStatusObject (d, dayPane.getDate ());
				b &= dso.getDelivererWorkingType () == DelivererWorkingType.MINI_JOB;
			}
		}

		if (b) {
			if (temp.isSelected ()) {
				CommonDelivererStatusObjectModel dso = DelivererModelUtil.getCurrentStatusObject (d, dayPane.getDate ());
				b &= dso.getDelivererWorkingType () == DelivererWorkingType.TEMPORARY;
			}
		}

		if (b) {
			if (mobile.isSelected ()) {
				b &= d.getAccount () != null;
			}
		}

		if (b) {
			if (loan.isSelected ()) {
				// Resource types other than the two deliverer models keep a count of 0 and fail
				// when the equipment box is ticked.
				int c = 0;
				if (d instanceof DelivererModel) {
					c = ((DelivererModel)d).countDelivererLoanObjectRelations ();
				} else  if (d instanceof AreaDelivererModel) {
					c = ((AreaDelivererModel)d).countAreaDelivererLoanObjectRelations ();
				}
				b &= c > 0;
			}
		}

		return b;
	}
	

}
