/*
 * Lets a planner set filters and search for deliverers that suit one selected tour schedule on the
 * day shown by the day pane. The selected schedule comes from the resource bucket whenever a
 * TourSchedulePane or TourMissionPane reports one. fireSelector then narrows the branch and POI
 * combos to that tour and refills two selectors: the deliverer selector gets ready deliverers that
 * pass the schedule's resource check, and the tour selector gets unplanned tours. The filter
 * button sets active and runs findResources, which costs each deliverer, applies the branch, POI
 * and reward filters, rates the matches against the cheapest reward, sorts and trims them, and
 * publishes them to the resource bucket as an INSERT event. The clear button resets the filters
 * and publishes an UPDATE.
 */
package de.alrevio.peppergis.planning.filter;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.common.BranchComboBox;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.PoiComboBox;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;
import de.alrevio.peppergis.dto.merit.TourDescriptor;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.planning.mission.TourMissionPane;
import de.alrevio.peppergis.planning.schedule.AreaSchedulePane;
import de.alrevio.peppergis.planning.schedule.TourSchedulePane;
import de.alrevio.peppergis.staff.gui.TourResourceWrapperSelector;
import de.alrevio.peppergis.staff.gui.TourScheduleWrapperSelector;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.staff.tour.TourResourceWrapperBucket;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapperBucket;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class TourMissionFilterPane extends JPanel {

   private static final long serialVersionUID = -2408629833888780667L;

   /**
    * Choices offered in the max-results combo. It defaults to the last entry, so at most 5 matches
    * are returned.
    */
   private static final Integer[] MAX_RESULTS = new Integer[] { 1, 2, 3, 4, 5 };

   /**
    * When true, checkReward rejects deliverers whose month wage plus this tour's reward would
    * exceed their maximum salary. It is toggled by the reward-limit checkbox and reset by the
    * clear button.
    */
   private boolean rewardLimit = false;
   /**
    * Bound to the max-working-hours text field. It holds a number only while that checkbox is
    * ticked and is null otherwise.
    */
   private Holder<Double> maxWorkingHours = new Holder<>();

   private boolean serviceCapiable = false;

   private List<BranchModel> branchs;
   private BranchComboBox branchComboBox;

   private List<PoiModel> pois;
   private PoiComboBox poiComboBox;

   private JComboBox<Integer> maxResult;

   private TourResourceWrapperSelector delivererSelector;
   private TourScheduleWrapperSelector tourSelector;

   /**
    * Checkboxes that the clear button unticks: the reward-limit box, the branch box and the POI
    * box.
    */
   private Collection<JCheckBox> checkBoxes = new HashSet<>();
   /**
    * Schedules reported by an AreaSchedulePane context, kept in step through DELETE, REPLACE and
    * INSERT contexts in the first resize listener.
    */
   private Collection<TourScheduleWrapper> forPlan;

   private DayPane dayPane;
   private TourScheduleWrapperBucket scheduleBucket;

   private TourResourceWrapperBucket resourceBucket;
   private List<DelivererDocumentTypeSetupModel> docTypeSetups;

   /**
    * Gate for findResources, which returns an empty list unless this is true. Only the filter
    * button sets it, and only for the duration of its search.
    */
   private boolean active = false;

   private CostCalculator costCalculator;

   /**
    * Schedule the filters are matched against. The clear button sets it to null, which lifts the
    * schedule constraint in fireSelector and disables the search in findResources.
    */
   private Holder<TourScheduleWrapper> selectedSchedule;

   public TourMissionFilterPane(DayPane dayPane, TourScheduleWrapperBucket scheduleBucket, TourResourceWrapperBucket resourceBucket, CostCalculator costCalculator) {
      super(new BorderLayout());
      this.dayPane = dayPane;
      this.scheduleBucket = scheduleBucket;
      this.resourceBucket = resourceBucket;
      // Document type setups are fetched once here and reused for every readiness and resource
      // check on this pane.
      this.docTypeSetups = scheduleBucket.getModelEnviroment().getAllCaller().getStaffCaller().fetchAllDelivererDocumentTypeSetups();
      this.checkBoxes = new HashSet<>();
      this.forPlan = new HashSet<>();
      this.costCalculator = costCalculator;

      this.scheduleBucket.addValueChangeListener(new ValueChangeListener() {

         @Override
         public void valueChanged(ValueChangeEvent e) {
            fireSelector(true);
         }
      });

      // Resize events also carry context: when the source is a ContextComponent whose context
      // comes from an AreaSchedulePane, the event's new value is applied to forPlan according to
      // the event type. Every resize also clears active.
      addComponentListener(new ComponentAdapter() {

         @SuppressWarnings("unchecked")
         @Override
         public void componentResized(ComponentEvent e) {
            if (e.getSource() instanceof ContextComponent) {
               ContextComponent contextComponent = (ContextComponent) e.getSource();
               ValueChangeEvent context = contextComponent.getContext();

               Object source = context.getSource();
               if (source instanceof AreaSchedulePane) {
                  Collection<TourScheduleWrapper> value = (Collection<TourScheduleWrapper>) context.getNewValue();
                  switch (context.getType()) {
                     case DELETE:
                        forPlan.removeAll(value);
                        break;
                     case REPLACE:
                        forPlan.clear();
                        forPlan.addAll(value);
                        break;
                     case INSERT:
                        forPlan.addAll(value);
                        break;
                     default:
                        break;
                  }
               }
            }
            active = false;
         }
      });
      // Registers this pane with the day pane so it can deliver component events to the listeners
      // above.
      this.dayPane.addListernerComponent(this);

      /* Listen auf Daten setzen. */
      addComponentListener(new ComponentAdapter() {

         @Override
         public void componentResized(ComponentEvent e) {
            fireSelector(true);
         }
      });

      // Must run before fireSelector, which reads the combos, the selectors and selectedSchedule
      // that initialize creates.
      initialize();

      fireSelector(true);

   }

   private void initialize() {

      Box center = Box.createVerticalBox();
      center.setBorder(new EmptyBorder(5, 5, 5, 5));

      addStatusFilter(center);

      JPanel cp = new JPanel(new BorderLayout());
      cp.add(center, BorderLayout.NORTH);

      JScrollPane scroll = new JScrollPane(cp);
      scroll.setPreferredSize(new Dimension(300, 200));

      JPanel south = new JPanel(new GridLayout(1, 2));

      selectedSchedule = new Holder<>();

      // Button zum Zurücksetzen der Filter
      south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {

         private static final long serialVersionUID = 8940501590375566883L;

         @Override
         public void actionPerformed(ActionEvent e) {
            // setSelected does not fire a checkbox's ActionListener, so state the listeners would
            // keep (such as rewardLimit) is reset by hand below.
            for (JCheckBox checkBox : checkBoxes) {
               checkBox.setSelected(false);
            }
            rewardLimit = false;
            // Back to the last choice, 5 results.
            maxResult.setSelectedIndex(MAX_RESULTS.length - 1);
            SwingUtils.setEnable(branchComboBox, false);
            SwingUtils.setEnable(poiComboBox, false);
            active = false;
            selectedSchedule.setElement(null);
            fireSelector(true);

            // Tells resource bucket listeners that the filter was cleared. This pane itself is
            // passed as source and as both values.
            ValueChangeEvent event = new ValueChangeEvent(TourMissionFilterPane.this, ValueChangeEvent.Type.UPDATE, TourMissionFilterPane.this, TourMissionFilterPane.this, ValueChangeEvent.Type.UPDATE);
            resourceBucket.fireValueChangeEvent(event);

         }
      }));

      // A schedule chosen in a TourSchedulePane or TourMissionPane becomes the filter target.
      // Events from other sources, including this pane's own INSERT and UPDATE events, are ignored
      // here.
      resourceBucket.addValueChangeListener(new ValueChangeListener() {

         @SuppressWarnings("unchecked")
         @Override
         public void valueChanged(ValueChangeEvent e) {
            if (e.getSource() instanceof TourSchedulePane || e.getSource() instanceof TourMissionPane) {
               selectedSchedule.setElement((TourScheduleWrapper) e.getNewValue());
               fireSelector(true);
            }
         }
      });

      south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter")) {

         private static final long serialVersionUID = -5541092752981954524L;

         @Override
         public void actionPerformed(ActionEvent e) {

            // Opens the gate for findResources for just this search and closes it afterwards.
            // Nothing is published when no deliverer matches.
            active = true;

            List<TourResourceWrapper> found = findResources(selectedSchedule.getElement());
            if (!found.isEmpty()) {
               ValueChangeEvent event = new ValueChangeEvent(TourMissionFilterPane.this, ValueChangeEvent.Type.INSERT, found, null, ValueChangeEvent.Type.INSERT);
               resourceBucket.fireValueChangeEvent(event);
            }

            active = false;
         }
      }));

      ModelEnviroment modelEnviroment = resourceBucket.getModelEnviroment();

      // Deliverer list with room for 5 rows. A double click additionally fires an UPDATE with no
      // values on the resource bucket, after the selector's own handling.
      delivererSelector = new TourResourceWrapperSelector(dayPane,
                                                          modelEnviroment,
                                                          Collections.emptySet(),
                                                          5, false) {

         private static final long serialVersionUID = 4341403332735885402L;

         @Override
         protected void fireMouseDoubleClicked(TourResourceWrapper t) {
            super.fireMouseDoubleClicked(t);

            ValueChangeEvent event = new ValueChangeEvent(TourMissionFilterPane.this, ValueChangeEvent.Type.UPDATE, null, null, null);
            resourceBucket.fireValueChangeEvent(event);
         }
      };

      delivererSelector.registerDataSource(1073741824);
      delivererSelector.setBorder(new EmptyBorder(10, 5, 5, 5));

      // Tour list that accepts all schedule types and uses the same cost calculator as
      // checkFilters. It is filled by fireSelector with unplanned tours only.
      tourSelector = new TourScheduleWrapperSelector(modelEnviroment, Collections.emptySet(), TourScheduleWrapperSelector.AllowedType.ALL, 5, costCalculator);
      tourSelector.registerDataSource(1073741824);
      tourSelector.registerDataTarget();
      tourSelector.setBorder(new EmptyBorder(10, 5, 5, 5));

      Box selectorBox = Box.createVerticalBox();
      selectorBox.add(delivererSelector);
      selectorBox.add(tourSelector);

      /* North. */
      JPanel north = new JPanel(new BorderLayout());
      north.add(scroll, BorderLayout.NORTH);
      north.add(selectorBox, BorderLayout.SOUTH);

      add(north, BorderLayout.NORTH);
      add(south, BorderLayout.SOUTH);

   }

   /**
    * Refreshes both combos and both selectors from the current schedule and filters. The clear
    * flag is passed straight to the selectors' setData.
    */
   private void fireSelector(boolean clear) {

      TourScheduleWrapper tsw = selectedSchedule.getElement();

      // With the branch filter enabled and a schedule selected, the combo is pinned to the tour's
      // branch. If that branch is among the loaded branches, the combo gets a list built from null
      // and that branch, with the branch selected. Otherwise the combo gets an empty list and no
      // selection.
      if (branchComboBox.isEnabled() && tsw != null) {
         BranchModel b = (tsw.getTour() == null ? null : tsw.getTour().getBranch());

         if (b != null) {
            Optional<BranchModel> ob = branchs.stream().filter(o -> o.equals(b)).findFirst();
            branchComboBox.setModels(ob.isPresent() ? CollectionUtil.buildArrayList(null, b) : Collections.emptyList());

            branchComboBox.setSelectedItem(ob.isPresent() ? b : null);
         }
         else {
            // A tour without a branch keeps the full list and whatever was selected before.
            BranchModel sel = branchComboBox.getSelectedItem();
            branchComboBox.setModels(branchs);

            branchComboBox.setSelectedItem(sel);
         }
      }
      else {
         // With the filter disabled or no schedule selected, the selection is cleared, so
         // checkBranch lets every branch pass.
         branchComboBox.setModels(branchs);

         branchComboBox.setSelectedItem(null);
      }

      // Same pinning as for branches, using the POI of the tour's POI link. A missing tour or link
      // counts as no POI.
      if (poiComboBox.isEnabled() && tsw != null) {
         PoiModel p = (tsw.getTour() == null || tsw.getTour().getPoi() == null ? null : tsw.getTour().getPoi().getPoi());

         if (p != null) {
            Optional<PoiModel> ob = pois.stream().filter(o -> o.equals(p)).findFirst();
            poiComboBox.setModels(ob.isPresent() ? CollectionUtil.buildArrayList(null, p) : Collections.emptyList());
            poiComboBox.setSelectedItem(ob.isPresent() ? p : null);
         }
         else {
            PoiModel sel = poiComboBox.getSelectedItem();
            poiComboBox.setModels(pois);
            poiComboBox.setSelectedItem(sel);
         }
      }
      else {
         poiComboBox.setModels(pois);
         poiComboBox.setSelectedItem(null);
      }

      Date date = dayPane.getDate();
      boolean pcc = scheduleBucket.getModelEnviroment().getModelEnviromentServerValues().isParentalConsentCheckActive();
      boolean cc = scheduleBucket.getModelEnviroment().getModelEnviromentServerValues().isStaffCheckCountry();

      /* Damit die Dokumente nicht permannt abgefragt werden müssen. */
      Map<DelivererModel, Collection<DelivererDocumentForCheck>> docMap = DelivererModelUtil.getDocumentsToCheckDocumentMap(resourceBucket.getTs().stream().map(t -> t.getResource()).filter(o -> o != null)
                                                                                                                                                                       .collect(Collectors.toSet()),
                                                                                                                           resourceBucket.getModelEnviroment(),
                                                                                                                           resourceBucket.getAlreadyFoundDocumentForCheck());

      // Only deliverers ready on the pane's date are listed. When a schedule is selected, they
      // must also pass that schedule's resource check.
      delivererSelector.setData(resourceBucket.getTs().stream().filter(o -> {

         DelivererModel deliverer = o.getResource();
         boolean b = DelivererModelUtil.isReady(deliverer,
                                                docMap.get(deliverer),
                                                date,
                                                docTypeSetups,
                                                pcc,
                                                cc);

         return (b && (tsw == null || tsw.checkResource(o, dayPane.getDate(), docTypeSetups, null)));
      }).collect(Collectors.toList()),
                                clear);

      tourSelector.setData(findTours(TourScheduleWrapperSelector.AllowedType.UNPLANNED), clear);

   }

   /**
    * Collects the schedules to list for the pane's day. ALL has no break, so it falls through into
    * PLANNED and yields unplanned plus planned schedules. PLANNED flattens the per-resource,
    * per-date map of the bucket into one set. The set removes duplicates, and a null entry is
    * dropped at the end.
    */
   private Collection<TourScheduleWrapper> findTours(TourScheduleWrapperSelector.AllowedType allowedType) {

      Collection<TourScheduleWrapper> tsws = new HashSet<>();

      /* daytupel */
      Tupel<Date, Date> dt = TimeUtil.getDayTupel(dayPane.getDate());

      switch (allowedType) {
         case ALL:
            tsws.addAll(scheduleBucket.getUnplanned());
         case PLANNED:

            Map<TourResourceWrapper, Map<Date, Collection<TourScheduleWrapper>>> map = scheduleBucket.findObjects(dt.getElement1(), dt.getElement2(), true);

            for (Map<Date, Collection<TourScheduleWrapper>> m : map.values()) {
               for (Collection<TourScheduleWrapper> mws : m.values()) {
                  tsws.addAll(mws);
               }
            }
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

   /**
    * Runs only while active is set and a schedule is given. It scans all resources of the bucket
    * rather than only the shown ones, so it can return deliverers the selector does not list.
    */
   private List<TourResourceWrapper> findResources(TourScheduleWrapper schedule) {

      if (schedule != null && active) {

         List<TourResourceWrapper> found = new ArrayList<>();
         // Lowest reward among the matches. It starts at the largest double so that the first
         // match replaces it.
         Holder<Double> minCost = new Holder<>(Double.MAX_VALUE);

         boolean pcc = scheduleBucket.getModelEnviroment().getModelEnviromentServerValues().isParentalConsentCheckActive();
         boolean cc = scheduleBucket.getModelEnviroment().getModelEnviromentServerValues().isStaffCheckCountry();

         /* Damit die Dokumente nicht permannt abgefragt werden müssen. */
         Map<DelivererModel, Collection<DelivererDocumentForCheck>> docMap = DelivererModelUtil.getDocumentsToCheckDocumentMap(resourceBucket.getAllTs().stream().map(t -> t.getResource())
                                                                                                                                                                          .filter(o -> o != null)
                                                                                                                                                                          .collect(Collectors.toSet()),
                                                                                                                              resourceBucket.getModelEnviroment(),
                                                                                                                              resourceBucket.getAlreadyFoundDocumentForCheck());

         for (TourResourceWrapper rw : resourceBucket.getAllTs()) {

            if (!DelivererModelUtil.isReady(rw.getResource(),
                                            docMap.get(rw.getResource()),
                                            dayPane.getDate(),
                                            docTypeSetups,
                                            pcc,
                                            cc)) {
               continue;
            }

            // checkFilters runs first because it stores the cost and reward on the wrapper, which
            // the lines below read. It does this even for deliverers it then rejects.
            if (checkFilters(schedule, rw)) {

               if (schedule.checkResource(rw, dayPane.getDate(), docTypeSetups, null)) {
                  found.add(rw);
                  minCost.setElement(Math.min(minCost.getElement(), rw.getTourReward()));
               }

            }

         }

         // A match rates 100 for the cheapest reward and less for dearer ones. For example,
         // rewards 40 and 50 give a minimum of 40, so the ratings are 100 and 80.
         found.forEach(o -> o.setMatching((minCost.getElement() / o.getTourReward()) * 100.0));

         Collections.sort(found, new Comparator<TourResourceWrapper>() {

            @Override
            public int compare(TourResourceWrapper o1, TourResourceWrapper o2) {

               // Sorted by rating, highest first, since the compare result is negated. Ties are
               // ordered by the deliverer's plan-table display text.
               int i = Double.compare(o1.getMatching(), o2.getMatching()) * -1;
               if (i == 0) {
                  String s1 = DelivererModelUtil.getDisplayForPlanTable(o1.getResource(), false, null);
                  String s2 = DelivererModelUtil.getDisplayForPlanTable(o2.getResource(), false, null);
                  i = s1.compareTo(s2);
               }
               return i;
            }
         });

         // Keeps only the first maxSize entries, as a subList view of the sorted list.
         Integer maxSize = (Integer) maxResult.getSelectedItem();
         if (found.size() > maxSize) {
            found = found.subList(0, maxSize);
         }

         return found;
      }
      return Collections.<TourResourceWrapper> emptyList();
   }

   private boolean checkFilters(TourScheduleWrapper schedule, TourResourceWrapper resource) {

      // The cost sum is divided by 100 to get the tour reward; a sum of 4550 gives 45.5. The
      // filters then short-circuit in order, so the monthly merit calculation in checkReward runs
      // only for deliverers that pass the branch and POI checks.
      CostDto c = costCalculator.calculateTourCost(schedule.getTour(), resource.getResource());
      resource.setCost(c);
      resource.setTourReward(c.getSum() / 100.0);

      return checkBranch(resource)
            && checkPoi(resource)
            && checkReward(schedule, resource);
   }

   private boolean checkBranch(TourResourceWrapper resource) {
      BranchModel selBranch = branchComboBox.getSelectedItem();

      BranchModel rwBranch = DelivererModelUtil.getBranch(resource.getResource(), dayPane.getDate());
      // No selected branch matches every deliverer. Otherwise the deliverer's branch on the pane's
      // date must equal the selection.
      return selBranch == null || selBranch.equals(rwBranch);
   }

   private boolean checkPoi(TourResourceWrapper resource) {
      PoiModel selPoi = poiComboBox.getSelectedItem();
      ParcelModel selParcel = selPoi == null ? null : selPoi.getParcel();

      PoiModel rwPoi = DelivererModelUtil.getPoi(resource.getResource(), dayPane.getDate());
      ParcelModel rwParcel = rwPoi == null ? null : rwPoi.getParcel();

      // Matching uses the parcels of the two POIs, not the POIs themselves. A selected POI without
      // a parcel, or no selection, lets every deliverer pass.
      return selParcel == null || selParcel.equals(rwParcel);
   }

   private boolean checkReward(TourScheduleWrapper schedule, TourResourceWrapper resource) {

      if (!rewardLimit) {
         return true;
      }

      DelivererModel d = resource.getResource();

      // A deliverer with no maximum salary for the schedule date is rejected while the limit is
      // on.
      Double maxSalary = DelivererModelUtil.getMaxSalary(d, schedule.getDate());

      if (maxSalary == null) {
         return false;
      }

      int year = TimeUtil.get(schedule.getDate(), Calendar.YEAR);
      // Calendar.MONTH is zero-based and is passed on unchanged to the merit calculation.
      int month = TimeUtil.get(schedule.getDate(), Calendar.MONTH);

      MeritMonthDto<TourDescriptor> mm = resourceBucket.getModelEnviroment()
                                                       .getAllCaller()
                                                       .getStaffCaller()
                                                       .calculateMeritForMonthForDeliverer(d, year, month, Collections.emptyList());

      // The month's wage so far plus this tour must stay within the maximum. For example, a wage
      // of 430 plus a reward of 45.5 against a maximum of 450 gives 475.5, so the deliverer is
      // rejected.
      return (mm.getTotalUnroundedWage() + resource.getTourReward() <= maxSalary);
   }

   /**
    * Builds the filter rows: max results, reward limit, branch with its combo and POI with its
    * combo. Branches and POIs are loaded from the tour caller here, so fireSelector depends on
    * this having run.
    */
   private void addStatusFilter(JComponent c) {

      c.add(new JLabel(" "));

      maxResult = new JComboBox<>(MAX_RESULTS);
      maxResult.setSelectedIndex(MAX_RESULTS.length - 1);
      JPanel p1 = new JPanel(new BorderLayout());
      p1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.maxResults") + "  "), BorderLayout.WEST);
      p1.add(maxResult, BorderLayout.CENTER);
      c.add(leftJustify(p1, new JLabel()));

      final JCheckBox b1 = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.rewardLimit"));
      b1.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            rewardLimit = b1.isSelected();
         }
      });
      checkBoxes.add(b1);
      c.add(leftJustify(b1, null));

      String s2 = ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.maxWorkingHours");
      final JTextField t2 = ClientSwingUtil.createParameterTextField(10, null, true, "Element", new Holder(maxWorkingHours), this, "", Double.class);
      t2.setEnabled(false);
      final JCheckBox b2 = new JCheckBox(s2);
      b2.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {

            // When the field holds no parseable number, 1000 is used. Ticking the box stores the
            // number and writes it back in formatted form. Unticking clears the holder.
            double oldValue = 1000.0;
            try {
               oldValue = ClientFormUtil.getNumber(t2.getText()).doubleValue();
            }
            catch (Exception e1) {
               // ignore
            }

            if (b2.isSelected()) {
               maxWorkingHours.setElement(oldValue);
               t2.setText(ClientFormUtil.getNumberString(oldValue));
            }
            else {
               maxWorkingHours.setElement(null);
            }

            t2.setEnabled(b2.isSelected());
         }
      });

      final JCheckBox b3 = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.service.capiable"));
      b3.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            serviceCapiable = b3.isSelected();
         }
      });

      TourCaller tc = resourceBucket.getModelEnviroment().getAllCaller().getTourCaller();

      // Only branches of type REGULAR_TOUR_DELIVERER are offered and used for pinning in
      // fireSelector.
      branchs = tc.fetchAllBranchs().stream().filter(b -> b.getBranchType() == BranchType.REGULAR_TOUR_DELIVERER).collect(Collectors.toList());
      branchComboBox = new BranchComboBox(branchs, true);

      final JCheckBox b4 = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.group"));
      b4.setSelected(true);

      final JCheckBox b5 = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.delivererLocation"));

      // The branch box and the POI box exclude each other: ticking one unticks the other and
      // disables its combo. Because setSelected does not fire the other box's listener, this
      // listener updates that combo's enabled state itself. The refresh passes false as the clear
      // flag to setData.
      b4.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            if (b4.isSelected()) {
               b5.setSelected(!b4.isSelected());
               SwingUtils.setEnable(poiComboBox, b5.isSelected());
            }
            SwingUtils.setEnable(branchComboBox, b4.isSelected());
            fireSelector(false);
         }
      });
      checkBoxes.add(b4);
      c.add(leftJustify(b4, branchComboBox));

      // POIs of the deliverer-location and distribution-order-location types are offered.
      Collection<PoiType> ts = CollectionUtil.buildHashSet(PoiType.DELIVERER_LOCATION, PoiType.DISTRIBUTION_ORDER_LOCATION);

      poiComboBox = new PoiComboBox(pois = tc.fetchPoisWithTypes(ts), true);

      b5.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            if (b5.isSelected()) {
               b4.setSelected(!b5.isSelected());
               SwingUtils.setEnable(branchComboBox, b4.isSelected());
            }
            SwingUtils.setEnable(poiComboBox, b5.isSelected());
            fireSelector(false);
         }
      });
      checkBoxes.add(b5);
      c.add(leftJustify(b5, poiComboBox));

   }

   /**
    * Puts left at the west edge and the optional right at the east edge, with 5 pixels of space on
    * top.
    */
   private JPanel leftJustify(JComponent left, JComponent right) {
      JPanel pane = new JPanel(new BorderLayout());
      pane.add(left, BorderLayout.WEST);
      if (right != null) {
         pane.add(right, BorderLayout.EAST);
      }

      pane.setBorder(new EmptyBorder(5, 0, 0, 0));
      return pane;
   }

}
