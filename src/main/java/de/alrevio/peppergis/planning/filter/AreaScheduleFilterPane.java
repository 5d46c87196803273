/*
 * Builds a Swing panel of checkboxes that filters the area schedules of an
 * AreaScheduleWrapperBucket by status, delivery round and product, with an extra with/without
 * regular-deliverer choice for unplanned schedules. Clicking a checkbox only edits working sets
 * created in initialize. The filter button copies those into the selected* sets that the
 * registered bucket filter reads, and the clear button switches the filter off. When the bucket
 * reports a new AreaLayerModel, the committed sets are emptied and the checkboxes' repaint(long)
 * overrides bring the working sets and ticks back in line with them.
 */
package de.alrevio.peppergis.planning.filter;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.area.AreaResourceWrapperBucket;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapperBucket;
import de.alrevio.peppergis.type.AreaScheduleStatus;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import org.apache.commons.collections.CollectionUtils;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public class AreaScheduleFilterPane extends EmptyAWTEventListernerPane {
 private static final long serialVersionUID = 4694274892364966240L;

 /**
  * Committed status selection read by hasStatus. It starts with NOT_DONE, and the filter button,
  * the layer-change listener and the ORDER/NO_ORDER exclusivity listeners change it.
  */
 private Collection<AreaScheduleStatus> selectedStatuses = new HashSet<AreaScheduleStatus>();
 /**
  * Committed round selection read by hasRound; only the filter button fills it, and the
  * layer-change listener empties it.
  */
 private Collection<DeliveryRoundModel> selectedRounds = new HashSet<DeliveryRoundModel>();
 /**
  * Committed product selection read by hasProduct, with the same update rules as selectedRounds.
  */
 private Collection<Product> selectedProducts = new HashSet<Product>();
 /**
  * Every checkbox of the pane, including the two regular-deliverer boxes; the clear button unticks
  * them all and the layer-change listener repaints them all.
  */
 private Collection<JCheckBox> checkBoxes = new HashSet<JCheckBox>();
 /**
  * Null means no regular-deliverer restriction, true keeps only regular and false only non-regular
  * unplanned schedules. Unlike the other criteria it takes effect without the filter button,
  * because setRegular writes it directly.
  */
 private Boolean regularDeliverer = null;

 private AreaScheduleWrapperBucket scheduleBucket;
 private AreaResourceWrapperBucket resourceBucket;
 /**
  * Returned by the filter's isActive; false after clear or a layer change, true again after the
  * filter button.
  */
 private boolean active = true;

 public AreaScheduleFilterPane(AreaScheduleWrapperBucket scheduleBucket, AreaResourceWrapperBucket resourceBucket) {
   super(new BorderLayout());
   this.scheduleBucket = scheduleBucket;
   this.resourceBucket = resourceBucket;
   // setEmptyTs is kept paired with active throughout the class: false while filtering is on, true
   // whenever it is switched off.
   scheduleBucket.setEmptyTs(false);
   scheduleBucket.getFilters().add(new Filter<AreaScheduleWrapper, AreaObjectModel>() {
     public boolean isActive() {
       return active;
     }

     public boolean inFilter(AreaScheduleWrapper s, AreaObjectModel t) {
       // All three checks must hold; each one returns true when its committed set is empty, so an
       // empty criterion accepts every schedule.
       boolean b = hasStatus(s);
       b &= hasRound(s);
       b &= hasProduct(s);
       return b;
     }
   });
   scheduleBucket.addValueChangeListener(new ValueChangeListener() {
     public void valueChanged(ValueChangeEvent e) {
       // Only a new AreaLayerModel resets the filter; other new values are ignored.
       if (e.getNewValue() instanceof AreaLayerModel) {
         selectedStatuses.clear();
         selectedRounds.clear();
         selectedProducts.clear();
         active = false;
         AreaScheduleFilterPane.this.scheduleBucket.setEmptyTs(true);
         for (JCheckBox checkBox : checkBoxes) {
           // The status, round and product boxes override repaint(long) to re-read the now empty
           // committed sets, which unticks them and empties the working sets. The two
           // regular-deliverer boxes are plain JCheckBox and keep their state, and
           // regularDeliverer is not reset.
           checkBox.repaint(10l);
         }
       }
     }
   }, 0);
   initialize();
 }

 private void initialize() {
   JPanel center = new JPanel(new SpringLayout());
   // rowCount must equal the number of components added to center, spacer labels included, because
   // makeCompactGrid lays them out as rowCount rows of one column.
   int rowCount = 0;
   // Working status set: checkbox clicks edit it, and it reaches the filter only when the filter
   // button copies it into selectedStatuses. The rounds and products sets below follow the same
   // pattern.
   Collection<AreaScheduleStatus> statuses = new HashSet<AreaScheduleStatus>();
   rowCount += addStatusFilter(statuses, center);
   center.add(new JLabel(" "));
   rowCount++;
   Collection<DeliveryRoundModel> rounds = new HashSet<DeliveryRoundModel>();
   rowCount += addRoundFilter(rounds, center);
   center.add(new JLabel(" "));
   rowCount++;
   Collection<Product> products = new HashSet<Product>();
   rowCount += addProductFilter(products, center);

   SpringUtilities.makeCompactGrid(center, rowCount, 1, 5, 5, 2, 2);

   JPanel south = new JPanel(new GridLayout(1, 2));
   south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
     private static final long serialVersionUID = 2357527728547319920L;

     public void actionPerformed(ActionEvent e) {
       // setSelected fires no ActionEvent, so the checkbox listeners do not run and the working
       // sets are cleared explicitly afterwards.
       for (JCheckBox checkBox : checkBoxes) {
         checkBox.setSelected(false);
       }
       statuses.clear();
       rounds.clear();
       products.clear();
       regularDeliverer = null;
       // The committed sets are left untouched; nothing is filtered because isActive now returns
       // false, until the filter button overwrites them.
       active = false;
       scheduleBucket.setEmptyTs(true);
       ValueChangeEvent event = new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, AreaScheduleFilterPane.this,
           AreaScheduleFilterPane.this, ValueChangeEvent.Type.UPDATE);
       // Notifies the bucket's listeners with this pane as both old and new value, so they can
       // re-evaluate the schedules.
       scheduleBucket.fireValueChangeEvent(event);
     }
   }));
   south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter")) {
     private static final long serialVersionUID = 944493584646931415L;

     public void actionPerformed(ActionEvent e) {
       // Copies rather than shares, so later clicks do not change the running filter until the
       // button is pressed again.
       selectedStatuses.clear();
       selectedStatuses.addAll(statuses);
       selectedRounds.clear();
       selectedRounds.addAll(rounds);
       selectedProducts.clear();
       selectedProducts.addAll(products);
       active = true;
       scheduleBucket.setEmptyTs(false);
       ValueChangeEvent event = new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, AreaScheduleFilterPane.this,
           AreaScheduleFilterPane.this, ValueChangeEvent.Type.UPDATE);
       scheduleBucket.fireValueChangeEvent(event);
     }
   }));

   JPanel outerCenter = new JPanel(new BorderLayout());
   outerCenter.add(center, BorderLayout.NORTH);
   JScrollPane scroll = new JScrollPane(outerCenter);

   JScrollBar verticalScrollBar = scroll.getVerticalScrollBar();
   // Scrolls five times the default unit per step.
   verticalScrollBar.setUnitIncrement(verticalScrollBar.getUnitIncrement() * 5);

   add(scroll, BorderLayout.CENTER);
   add(south, BorderLayout.SOUTH);
 }

 private int addStatusFilter(Collection<AreaScheduleStatus> statuses, JComponent c) {
   int rowCount = 0;
   MessageResolver mr = ModelEnviroment.getMessageResolver();
   c.add(new JLabel(mr.resolveMessage("messages.default.status")));
   rowCount++;
   c.add(new JLabel(" "));
   rowCount++;
   // Only NOT_DONE starts ticked, so the first filtering shows unplanned schedules only.
   final JCheckBox b1 = createStatusCheckBox("gui.schedule.unplanned", AreaScheduleStatus.NOT_DONE, statuses, true);
   checkBoxes.add(b1);
   c.add(b1);
   rowCount++;
   final JCheckBox b2 = createStatusCheckBox("gui.schedule.new", AreaScheduleStatus.PARTIALLY_DONE, statuses, false);
   checkBoxes.add(b2);
   c.add(b2);
   rowCount++;
   final JCheckBox b3 = createStatusCheckBox("gui.schedule.planned", AreaScheduleStatus.ALL_DONE, statuses, false);
   checkBoxes.add(b3);
   c.add(b3);
   rowCount++;
   final JCheckBox b4 = createStatusCheckBox("gui.tour.planOver", AreaScheduleStatus.OVER_DONE, statuses, false);
   checkBoxes.add(b4);
   c.add(b4);
   rowCount++;
   final JCheckBox b5 = createStatusCheckBox("messages.default.check", AreaScheduleStatus.CHECK, statuses, false);
   checkBoxes.add(b5);
   c.add(b5);
   rowCount++;
   final JCheckBox b6 = createStatusCheckBox("gui.schedule.noOrder", AreaScheduleStatus.NO_ORDER, statuses, false);
   checkBoxes.add(b6);
   c.add(b6);
   rowCount++;
   final JCheckBox b7 = createStatusCheckBox("gui.schedule.order", AreaScheduleStatus.ORDER, statuses, false);
   checkBoxes.add(b7);
   c.add(b7);
   rowCount++;
   // NO_ORDER and ORDER exclude each other: ticking one unticks the other and removes its status
   // from both the working and committed sets. The removal has to be explicit because setSelected
   // fires only an ItemEvent, not the ActionEvent the box's own listener handles. The committed
   // set therefore changes at once, without the filter button.
   b6.addItemListener(new ItemListener() {

     public void itemStateChanged(ItemEvent e) {
       if (e.getStateChange() == ItemEvent.SELECTED) {
         b7.setSelected(false);
         statuses.remove(AreaScheduleStatus.ORDER);
         selectedStatuses.remove(AreaScheduleStatus.ORDER);
       }
     }
   });
   b7.addItemListener(new ItemListener() {

     public void itemStateChanged(ItemEvent e) {
       if (e.getStateChange() == ItemEvent.SELECTED) {
         b6.setSelected(false);
         statuses.remove(AreaScheduleStatus.NO_ORDER);
         selectedStatuses.remove(AreaScheduleStatus.NO_ORDER);
       }
     }
   });
   JPanel regularPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
   regularPane.add(new JLabel(mr.resolveMessage("messages.area.delivererLayer")));
   final JCheckBox regularWith = new JCheckBox();
   final JCheckBox regularWithout = new JCheckBox();
   checkBoxes.add(regularWith);
   checkBoxes.add(regularWithout);
   // Both boxes call setRegular, which derives the value from the tick state of both.
   regularWith.setAction(new AbstractAction(mr.resolveMessage("messages.default.with")) {
     private static final long serialVersionUID = 5687500480656640095L;

     public void actionPerformed(ActionEvent e) {
       setRegular(regularWith, regularWithout);
     }
   });
   regularWithout.setAction(new AbstractAction(mr.resolveMessage("messages.default.without")) {
     private static final long serialVersionUID = 5687500480656640095L;

     public void actionPerformed(ActionEvent e) {
       setRegular(regularWith, regularWithout);
     }
   });
   regularPane.add(regularWith);
   regularPane.add(regularWithout);
   c.add(regularPane);
   rowCount++;
   return rowCount;
 }

 /**
  * The box is coloured with its status colour from the model environment. With selected true, the
  * status enters both the working and the committed set at once, so it filters before any button
  * is pressed.
  */
 private JCheckBox createStatusCheckBox(String nameKey, final AreaScheduleStatus status,
     final Collection<AreaScheduleStatus> statuses, boolean selected) {
   final JCheckBox b = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(nameKey)) {
     private static final long serialVersionUID = -4092378832833763955L;

     // Called through the explicit repaint(10l) of the layer-change listener, it resets the tick
     // and the working set to whether the committed set holds this status.
     @Override
     public void repaint(long tm) {
       boolean contains = selectedStatuses.contains(status);
       if (contains) {
         statuses.add(status);
       } else {
         statuses.remove(status);
       }
       setSelected(contains);
       super.repaint(tm);
     }
   };
   b.setBackground(status.getColor(resourceBucket.getModelEnviroment().getAreaScheduleStatusColors()));
   b.setOpaque(true);
   b.addActionListener(new ActionListener() {

     public void actionPerformed(ActionEvent e) {
       if (b.isSelected()) {
         statuses.add(status);
       } else {
         statuses.remove(status);
       }
     }
   });
   if (selected) {
     b.setSelected(selected);
     statuses.add(status);
     selectedStatuses.add(status);
   }
   return b;
 }

 /**
  * Both ticked or neither ticked means no restriction. For example, ticking only "with" gives
  * true, and then ticking "without" as well gives null.
  */
 private void setRegular(JCheckBox regularWith, JCheckBox regularWithout) {
   if (regularWith.isSelected() && regularWithout.isSelected()) {
     regularDeliverer = null;
   } else if (regularWith.isSelected() && !regularWithout.isSelected()) {
     regularDeliverer = true;
   } else if (!regularWith.isSelected() && regularWithout.isSelected()) {
     regularDeliverer = false;
   } else {
     regularDeliverer = null;
   }
 }

 private int addRoundFilter(Collection<DeliveryRoundModel> rounds, JComponent c) {
   int rowCount = 0;
   c.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound")));
   rowCount++;
   c.add(new JLabel(" "));
   rowCount++;
   TourCaller tourCaller = scheduleBucket.getModelEnviroment().getAllCaller().getTourCaller();
   // One checkbox per delivery round returned by the tour caller, in the order it returns them;
   // all start unticked.
   for (DeliveryRoundModel m : tourCaller.fetchAllDeliveryRounds(false)) {
     JCheckBox b = createRoundCheckBox(m.getName(), m, rounds);
     checkBoxes.add(b);
     c.add(b);
     rowCount++;
   }
   return rowCount;
 }

 /**
  * Uses the same two-way sync as the status boxes, keyed on selectedRounds.
  */
 private JCheckBox createRoundCheckBox(String name, final DeliveryRoundModel round,
     final Collection<DeliveryRoundModel> rounds) {
   final JCheckBox b = new JCheckBox(name) {
     private static final long serialVersionUID = -4092378832833763955L;

     @Override
     public void repaint(long tm) {
       boolean contains = selectedRounds.contains(round);
       if (contains) {
         rounds.add(round);
       } else {
         rounds.remove(round);
       }
       setSelected(contains);
       super.repaint(tm);
     }
   };
   b.addActionListener(new ActionListener() {

     public void actionPerformed(ActionEvent e) {
       if (b.isSelected()) {
         rounds.add(round);
       } else {
         rounds.remove(round);
       }
     }
   });
   return b;
 }

 private int addProductFilter(Collection<Product> products, JComponent c) {
   int rowCount = 0;
   c.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.product")));
   rowCount++;
   c.add(new JLabel(" "));
   rowCount++;
   List<Tupel<Product, String>> list = new ArrayList<Tupel<Product, String>>();
   // Each label is the resolved enum text followed by its first character in brackets, e.g. "Milk"
   // becomes "Milk (M)". An empty resolved text would make charAt(0) throw
   // StringIndexOutOfBoundsException.
   CollectionUtil.transform(CollectionUtil.buildArrayList(Product.values()), list,
       new Transformer<Product, Tupel<Product, String>>() {
   public Tupel<Product, String> transform(Product t) {
     String s = ModelEnviroment.getMessageResolver().resolveMessageForEnum(t);
     s += " (" + s.charAt(0) + ")";
     return new Tupel<Product, String>(t, s);
   }
       });
   // Sorting by label makes the order follow the resolved texts, not the enum declaration.
   Collections.sort(list, new StringComparator<Tupel<Product, String>>(true) {
     @Override
     protected String getString(Tupel<Product, String> o) {
       return o.getElement2();
     }
   });
   for (Tupel<Product, String> tupel : list) {
     JCheckBox b = createProductCheckBox(tupel.getElement2(), tupel.getElement1(), products);
     checkBoxes.add(b);
     c.add(b);
     rowCount++;
   }
   return rowCount;
 }

 /**
  * Uses the same two-way sync as the status boxes, keyed on selectedProducts; all products start
  * unticked.
  */
 private JCheckBox createProductCheckBox(String name, final Product product, final Collection<Product> products) {
   final JCheckBox b = new JCheckBox(name) {
     private static final long serialVersionUID = -4092378832833763955L;

     @Override
     public void repaint(long tm) {
       boolean contains = selectedProducts.contains(product);
       if (contains) {
         products.add(product);
       } else {
         products.remove(product);
       }
       setSelected(contains);
       super.repaint(tm);
     }
   };
   b.addActionListener(new ActionListener() {

     public void actionPerformed(ActionEvent e) {
       if (b.isSelected()) {
         products.add(product);
       } else {
         products.remove(product);
       }
     }
   });
   return b;
 }

 /**
  * A schedule passes if any of its statuses is selected. Two refinements follow: the
  * regular-deliverer restriction for unplanned schedules, and an OVER_DONE fallback based on the
  * resource plan.
  */
 private boolean hasStatus(AreaScheduleWrapper s) {
   if (selectedStatuses.isEmpty()) {
     return true;
   }
   List<AreaScheduleStatus> status = s.getStatus(resourceBucket.getDocumentTypeSetups());
   boolean b = CollectionUtils.containsAny(selectedStatuses, status);
   // This can reject a schedule that also matched through another status. For example, with
   // selected {NOT_DONE, CHECK}, statuses [NOT_DONE, CHECK], regularDeliverer true and isRegular
   // false, the result becomes false.
   if (b && selectedStatuses.contains(AreaScheduleStatus.NOT_DONE) && status.contains(AreaScheduleStatus.NOT_DONE)
       && regularDeliverer != null) {
     b = (regularDeliverer == s.isRegular(resourceBucket.getDocumentTypeSetups())) ? true : false;
   }
   // A schedule whose own statuses include ALL_DONE still passes when OVER_DONE is selected and
   // its resource's plan status on the schedule date is OVER_DONE. Without a resource there is no
   // fallback.
   AreaResourceWrapper arw = resourceBucket.getResource(s.getSchedule());
   if (!b && status.contains(AreaScheduleStatus.ALL_DONE) && arw != null
       && selectedStatuses.contains(AreaScheduleStatus.OVER_DONE)) {
     b = arw.getPlanStatus(s.getDate(), resourceBucket) == AreaScheduleStatus.OVER_DONE;
   }
   return b;
 }

 private boolean hasRound(AreaScheduleWrapper s) {
   if (selectedRounds.isEmpty()) {
     return true;
   }
   // Membership relies on DeliveryRoundModel's equals and hashCode, since selectedRounds is a
   // HashSet.
   return selectedRounds.contains(s.getRound());
 }

 private boolean hasProduct(AreaScheduleWrapper s) {
   if (selectedProducts.isEmpty()) {
     return true;
   }
   // Passes when the schedule's round offers at least one selected product. With selected {A},
   // round products {A, B} pass and {B} fails.
   Collection<Product> products = DeliveryRoundModelUtil.getProducts(s.getRound());
   return CollectionUtils.containsAny(selectedProducts, products);
 }
}
