/*
 * Filters the tour schedules shown by a TourScheduleWrapperBucket by delivery tour type, status,
 * service, deliverer branch and area layer. Each criterion is shown as a drop-down group of check
 * boxes. The constructor registers a Filter on the bucket that reads only the applied selection
 * sets and the active flag. Type, status and service ticks first go into working sets and reach
 * the applied sets only when the Filter button is pressed. Branch and layer ticks write straight
 * into their applied sets. The Clear and Filter buttons change the flag and the sets and then fire
 * an UPDATE event on the bucket.
 */
package de.alrevio.peppergis.planning.filter;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.common.parcel.DropDownPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.route.TourStatus;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.staff.gui.TourScheduleWrapperSelector;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.staff.tour.TourResourceWrapperBucket;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapperBucket;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.commons.collections.CollectionUtils;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public class TourScheduleFilterPane extends JPanel {

	private static final long serialVersionUID = 307140529469615487L;
	
	/**
	 * The applied sets that the bucket filter reads. An empty set makes that criterion accept
	 * every tour. HashSet lookups depend on the equals/hashCode of the model and enum values.
	 */
	private Collection<DeliveryTourType> selectedDeliveryTourTypes = new HashSet<DeliveryTourType>();
	private Collection<TourStatus> selectedStatuses = new HashSet<TourStatus>();
	private Collection<ServiceModel> selectedServices = new HashSet<ServiceModel>();
	private Collection<BranchModel> selectedBranchs = new HashSet<BranchModel>();
	private Collection<AreaLayerModel> selectedLayers = new HashSet<AreaLayerModel>();
	/**
	 * Holds every check box from all five groups so that Clear can untick them. The type and
	 * status boxes register themselves in their create methods; the service, branch and layer
	 * boxes are registered by their add methods.
	 */
	private Collection<JCheckBox> checkBoxes = new HashSet<JCheckBox>();
	private DayPane dayPane;
	private TourScheduleWrapperBucket scheduleBucket;
	private TourResourceWrapperBucket resourceBucket;
	/**
	 * The bucket filter reports itself inactive until Filter is pressed, and Clear sets it back to
	 * false.
	 */
	private boolean active = false;
	
	public TourScheduleFilterPane(DayPane dayPane, TourScheduleWrapperBucket scheduleBucket, TourResourceWrapperBucket resourceBucket) {
		super(new BorderLayout());
		this.dayPane = dayPane;
		this.scheduleBucket = scheduleBucket;
		this.resourceBucket = resourceBucket;
		
		// The filter is attached before the check boxes exist. It reads the shared sets at call
		// time, so it always sees the current applied selection.
		this.scheduleBucket.getFilters().add(new Filter<TourScheduleWrapper, TourResourceWrapper>() {
			
			@Override
			public boolean isActive() {
				return active;
			}
			
			@Override
			public boolean inFilter(TourScheduleWrapper s, TourResourceWrapper t) {
				// The &= operator does not short-circuit, so all five checks run even after one
				// has failed. A tour passes only if every check accepts it. For example, a FINAL
				// tour with only the PLANNING type applied fails at the first check and stays
				// false.
				boolean b = hasDeliveryTourType(s);
				b &= hasStatus(s, t);
				b &= hasService(s);
				b &= hasBranch(s);
				b &= hasLayer(s);
				
				return b;
			}
		});
		
		this.scheduleBucket.addValueChangeListener(new ValueChangeListener() {
			
			@Override
			public void valueChanged(ValueChangeEvent e) {
				fireSelector(true);
			}
		});
		
		this.addComponentListener(new ComponentAdapter() {
			
			@Override
			public void componentResized(ComponentEvent e) {
				if(e.getSource().equals(TourScheduleFilterPane.this.dayPane))
					fireSelector(true);
			}
		});
		
		this.dayPane.addListernerComponent(this);
		
		initialize();
		
		fireSelector(true);
	}
	
	private void initialize() {
		Box center = Box.createVerticalBox();
		center.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		// These working sets are locals captured by the check box listeners and by both buttons.
		// They hold the ticks that have not been applied yet, and no other code can reach them.
		Collection<DeliveryTourType> deliveryTourTypes = new HashSet<DeliveryTourType>();
		addDeliveryTourTypeFilter(deliveryTourTypes, center);
		center.add(new JLabel(" "));
		
		Collection<TourStatus> statuses = new HashSet<TourStatus>();
		addStatusFilter(statuses, center);
		center.add(new JLabel(" "));
		
		Collection<ServiceModel> services = new HashSet<ServiceModel>();
		addServiceFilter(services, center);
		center.add(new JLabel(" "));
		
		// Branches and layers have no working set, because their boxes edit selectedBranchs and
		// selectedLayers directly.
		addBranchFilter(center);
		center.add(new JLabel(" "));
		
		addLayerFilter(center);

		JPanel south = new JPanel(new GridLayout(1, 2));
		
		south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
			
			private static final long serialVersionUID = 6023833721059841752L;

			@Override
			public void actionPerformed(ActionEvent e) {
				for(JCheckBox checkBox : checkBoxes)
					checkBox.setSelected(false);
				
				// The working and selected type, status and service sets are both emptied, so a
				// repaint does not copy the applied selection back into the boxes.
				deliveryTourTypes.clear();
				statuses.clear();
				services.clear();
				selectedDeliveryTourTypes.clear();
				selectedStatuses.clear();
				selectedServices.clear();
				selectedBranchs.clear();
				selectedLayers.clear();
				// After the boxes and every set are emptied, the filter is deactivated and emptyTs
				// is set on the bucket. The UPDATE event, with this pane as source, tells the
				// bucket's listeners to refresh.
				active = false;
				scheduleBucket.setEmptyTs(true);
				fireSelector(true);
				ValueChangeEvent event = new ValueChangeEvent(TourScheduleFilterPane.this, ValueChangeEvent.Type.UPDATE, TourScheduleFilterPane.this, TourScheduleFilterPane.this, ValueChangeEvent.Type.UPDATE);
				scheduleBucket.fireValueChangeEvent(event);
			}
		}));	
		south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter")) {
			
			private static final long serialVersionUID = 5190887865006209175L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each applied set is replaced, not merged, with its working set, so unticked
				// values drop out. Branch and layer choices are already applied and are left as
				// they are.
				selectedDeliveryTourTypes.clear();
				selectedDeliveryTourTypes.addAll(deliveryTourTypes);	
				selectedStatuses.clear();
				selectedStatuses.addAll(statuses);	
				selectedServices.clear();
				selectedServices.addAll(services);
				active = true;
				// Filter and Clear always set active and emptyTs to opposite values.
				scheduleBucket.setEmptyTs(false);
				ValueChangeEvent event = new ValueChangeEvent(TourScheduleFilterPane.this, ValueChangeEvent.Type.UPDATE, TourScheduleFilterPane.this, TourScheduleFilterPane.this, ValueChangeEvent.Type.UPDATE);
				scheduleBucket.fireValueChangeEvent(event);
			}
		}));
		
		JPanel north = new JPanel(new BorderLayout());
		north.add(center, BorderLayout.NORTH);
		
		add(north, BorderLayout.NORTH);
		add(south, BorderLayout.SOUTH);		
	}
	
	private void addDeliveryTourTypeFilter(Collection<DeliveryTourType> deliveryTourTypes, JComponent c) {
		DropDownPane ddp = new DropDownPane("messages.tour.action.createDeliveryTours.planningTour", true, c);
		
		// The three fixed delivery tour types are offered in this order. The label of each box
		// comes from the enum's localized message.
		Component b1 = createDeliveryTourTypeCheckBox(DeliveryTourType.NONE, deliveryTourTypes);
		ddp.addChild(b1);
		
		Component b2 = createDeliveryTourTypeCheckBox(DeliveryTourType.PLANNING, deliveryTourTypes);
		ddp.addChild(b2);
		
		Component b3 = createDeliveryTourTypeCheckBox(DeliveryTourType.FINAL, deliveryTourTypes);
		ddp.addChild(b3);
	}
	
	private Component createDeliveryTourTypeCheckBox(final DeliveryTourType deliveryTourType, final Collection<DeliveryTourType> deliveryTourTypes) {
		final JCheckBox b = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(deliveryTourType)) {
			
			private static final long serialVersionUID = -3657947647274057355L;
			
			@Override
			public void repaint(long tm) {
				// Whenever this repaint overload runs, the box and the working set are reset to
				// the applied set. For example, if FINAL is ticked but Filter has not been
				// pressed, FINAL is not in selectedDeliveryTourTypes, so a repaint unticks the box
				// and removes FINAL from the working set.
				boolean contains = selectedDeliveryTourTypes.contains(deliveryTourType);
				
				if(contains)
					deliveryTourTypes.add(deliveryTourType);
				else
					deliveryTourTypes.remove(deliveryTourType);
				
				setSelected(contains);
				super.repaint(tm);
			}
		};
		
		b.setOpaque(true);
		
		b.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// A click changes only the working set. The bucket filter does not see it until
				// Filter copies it over.
				if(b.isSelected())
					deliveryTourTypes.add(deliveryTourType);
				else
					deliveryTourTypes.remove(deliveryTourType);
			}
		});
		
		checkBoxes.add(b);
		
		return b;
	}
	
	private boolean hasDeliveryTourType(TourScheduleWrapper s) {
		DeliveryTourType dtt = s.getTour().getDeliveryTourType();
		// A tour with no delivery type is treated as NONE, so ticking NONE selects untyped tours.
		dtt = (dtt == null) ? DeliveryTourType.NONE : dtt;
		
		return selectedDeliveryTourTypes.isEmpty() ||  selectedDeliveryTourTypes.contains(dtt);
	}
	
	private void fireSelector(boolean clear) {
	}
	
	private boolean checkTourName(String name) {
		TourCaller tc = scheduleBucket.getModelEnviroment().getAllCaller().getTourCaller();
    	boolean b = tc.existsTourWithName(name);
		if(b) {
			JInternalFrame parent = SwingUtils.findInternalFrameParent(this);
			String s = ModelEnviroment.getMessageResolver().resolveMessage("errors.import.tour_already_exists", name);
			JOptionPane.showMessageDialog(parent, s, "", JOptionPane.WARNING_MESSAGE);
		}
    	return !b;
	}
	
	private Collection<TourScheduleWrapper> findTours(TourScheduleWrapperSelector.AllowedType allowedType) {
		Collection<TourScheduleWrapper> tsws = new HashSet<TourScheduleWrapper>();
		Tupel<Date, Date> wt = TimeUtil.getWeekTupel(dayPane.getDate(), false);
		
		switch (allowedType) {
		case ALL:
			tsws.addAll(scheduleBucket.getUnplanned());
			// ALL also takes the planned tours below
		case PLANNED:
			Map<TourResourceWrapper, Map<Date, Collection<TourScheduleWrapper>>> map = 
				scheduleBucket.findObjects(scheduleBucket.getTs(), wt.getElement1(), wt.getElement2(), true);
			for(Map<Date, Collection<TourScheduleWrapper>> m : map.values())
				for(Collection<TourScheduleWrapper> mws : m.values())
					tsws.addAll(mws);
			break;
		case UNPLANNED:
			tsws.addAll(scheduleBucket.getUnplanned());
			break;
		default:
			break;
		}	
		tsws.remove(null);
		return tsws;
	}
	
	private void addStatusFilter(Collection<TourStatus> statuses, JComponent c) {
		DropDownPane ddp = new DropDownPane("messages.default.status", true, c);
		
		// Each status box pairs a message key for its label with one TourStatus and adds itself to
		// the shared working set.
		Component b1 = createStatusCheckBox("gui.tour.planAndCalc", TourStatus.READY, statuses);
		ddp.addChild(b1);
		
		Component b2 = createStatusCheckBox("gui.tour.planNoCalc", TourStatus.PLANNED, statuses);
		ddp.addChild(b2);
		
		Component b3 = createStatusCheckBox("gui.tour.planOver", TourStatus.OVER_PLANNED, statuses);
		ddp.addChild(b3);
		
		Component b4 = createStatusCheckBox("messages.default.check", TourStatus.CHECK, statuses);
		ddp.addChild(b4);
		
		Component b5 = createStatusCheckBox("gui.tour.planError", TourStatus.ERROR, statuses);
		ddp.addChild(b5);
	}
	
	private Component createStatusCheckBox(String nameKey, 
			final TourStatus status, final Collection<TourStatus> statuses) {
		final JCheckBox b = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(nameKey)) {
			
			private static final long serialVersionUID = 356245466022817351L;
			
			@Override
			public void repaint(long tm) {
				boolean contains = selectedStatuses.contains(status);
				
				if(contains)
					statuses.add(status);
				else
					statuses.remove(status);
				
				setSelected(contains);
				super.repaint(tm);
			}
		};
		// The background shows the status colour. Because the box is opaque, that colour is
		// painted behind the box.
		b.setBackground(status.getColor());
		b.setOpaque(true);
		
		b.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(b.isSelected())
					statuses.add(status);
				else
					statuses.remove(status);
			}
		});
		
		checkBoxes.add(b);
		
		return b;
	}
	
	private boolean hasStatus(TourScheduleWrapper s, TourResourceWrapper t) {
		if(selectedStatuses.isEmpty())
			return true;
			
		// The status is derived from the schedule using the bucket's document type setups.
		TourStatus status = s.getStatus(resourceBucket.getDocumentTypeSetups());
		
		boolean b = selectedStatuses.contains(status);
		
		// A PLANNED tour also counts as over-planned when OVER_PLANNED is applied and its resource
		// is over-planned on the tour's date. For example, with only OVER_PLANNED applied, a
		// PLANNED tour on an over-planned resource passes, while the same tour with a null
		// resource fails.
		if(!b && t != null && status == TourStatus.PLANNED && selectedStatuses.contains(TourStatus.OVER_PLANNED)) {
			b = t.isOverPlanned(s.getDate(), resourceBucket);
		}
		
		return b;
	}
	
	private void addServiceFilter(Collection<ServiceModel> services, JComponent c) {
		DropDownPane ddp = new DropDownPane("messages.default.service", false, c);
		
		TourCaller tourCaller = scheduleBucket.getModelEnviroment().getAllCaller().getTourCaller();
		// One box is created for each service that the tour caller returns. The working set is
		// shared in the same way as for types and statuses.
		for(ServiceModel sm : tourCaller.fetchAllServices()) {
			final JCheckBox b = createServiceCheckBox(sm.getName(), sm, services);
				
			checkBoxes.add(b);
			ddp.addChild(b);
		}
	}
	
	private JCheckBox createServiceCheckBox(String name,
											final ServiceModel service,
											final Collection<ServiceModel> services) {
		final JCheckBox b = new JCheckBox(name) {
			
			private static final long serialVersionUID = -4991659120403449625L;

			@Override
			public void repaint(long tm) {
				// This uses the same repaint sync as the type boxes: any service that has not been
				// applied is unticked and removed from the working set.
				boolean contains = selectedServices.contains(service);
					
				if(contains)
					services.add(service);
				else
					services.remove(service);
				
				setSelected(contains);
				super.repaint(tm);
			}
		};
			
		b.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(b.isSelected())
					services.add(service);
				else
					services.remove(service);
			}
		});
		return b;
	}
	
	private boolean hasService(TourScheduleWrapper s) {
		if(selectedServices.isEmpty())
			return true;
		// A tour passes if at least one of its services is among the applied ones.
		return CollectionUtils.containsAny(selectedServices, TourModelUtil.getServices(s.getTour()));
	}
	
	private void addBranchFilter(JComponent c) {
		DropDownPane ddp = new DropDownPane("messages.default.group", false, c);
		
		TourCaller tourCaller = scheduleBucket.getModelEnviroment().getAllCaller().getTourCaller();
		for(BranchModel bm : tourCaller.fetchAllBranchs()) {
			// Only branches of type REGULAR_TOUR_DELIVERER are offered; every other branch is
			// skipped.
			if(bm.getBranchType() != BranchType.REGULAR_TOUR_DELIVERER)
				continue;
			
			final JCheckBox b = createBranchCheckBox(bm.getName(), bm);
			
			checkBoxes.add(b);
			ddp.addChild(b);
		}
	}
	
	private JCheckBox createBranchCheckBox(String name, final BranchModel branch) {
		final JCheckBox b = new JCheckBox(name) {
			
			private static final long serialVersionUID = -5788062476226334381L;

			@Override
			public void repaint(long tm) {
				// The box only mirrors the applied set. There is no working copy to correct.
				setSelected(selectedBranchs.contains(branch));
				super.repaint(tm);
			}
		};
		b.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The click edits the applied set directly, so the next filter evaluation uses it
				// without pressing Filter.
				if(b.isSelected())
					selectedBranchs.add(branch);
				else
					selectedBranchs.remove(branch);
			}
		});
		return b;
	}
	
	private boolean hasBranch(TourScheduleWrapper s) {
		if(selectedBranchs.isEmpty())
			return true;
		
		// The branch is looked up for the tour's deliverer on the schedule's date, so the same
		// deliverer can match on one date and not on another.
		return selectedBranchs.contains(DelivererModelUtil.getBranch(
				s.getTour().getDeliverer(), s.getDate()));
	}
	
	private void addLayerFilter(JComponent c) {
		DropDownPane ddp = new DropDownPane("messages.area.layer", false, c);
		
		AreaCaller ac = scheduleBucket.getModelEnviroment().getAllCaller().getAreaCaller();
		// Only layers generated by these two freehand discriminators are listed.
		AreaObjectGenInfoDiscriminator[] gids = new AreaObjectGenInfoDiscriminator[] {
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND
		};
		for(final AreaLayerModel o : ac.getAreaLayersForType(gids)) {
			final JCheckBox b = createLayerCheckBox(o.getDisplayname(), o);
			
			checkBoxes.add(b);
			ddp.addChild(b);
		}
	}
	
	private JCheckBox createLayerCheckBox(String name, final AreaLayerModel o) {
		final JCheckBox b = new JCheckBox(name) {
			
			private static final long serialVersionUID = -5867569540356006898L;

			@Override
			public void repaint(long tm) {
				// This works like the branch boxes: repaint shows the applied state and a click
				// writes to selectedLayers directly.
				setSelected(selectedLayers.contains(o));
				super.repaint(tm);
			}
		};
		b.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(b.isSelected())
					selectedLayers.add(o);
				else
					selectedLayers.remove(o);
			}
		});
		return b;
	}
	
	private boolean hasLayer(TourScheduleWrapper s) {
		if(selectedLayers.isEmpty())
			return true;
		
		// Every layer of the tour must be selected, not just one. A tour with no layers passes,
		// because containsAll of an empty collection is true.
		return selectedLayers.containsAll(TourModelUtil.getAreaLayers(s.getTour()));
	}
}
