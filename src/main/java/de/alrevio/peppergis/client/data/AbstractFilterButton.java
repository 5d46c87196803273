/*
 * Provides a button that opens a drop-down panel of filter fields and writes their values into a
 * filter body. The panel is built lazily on the first click by generateFilterDetailsPane, placed
 * on the window's layered pane just under the button, and each widget is registered in the body's
 * field map. Subclasses choose the widget for each key through hook methods that return null by
 * default. Closing the panel by a second click, by Enter, or by a mouse press elsewhere runs
 * applyFilter, which copies widget values into the body; applyToTable runs only when result-column
 * checkboxes were toggled. invalidatePane and resetPanel drop the panel, so the next click
 * rebuilds it from the current body.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.data.FiltersBody;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * E is the key type held in the body B, and F is the criteria group whose message and hook maps
 * select the keys. The button's own colors turn blue text on darker cyan while the body holds
 * applied data.
 */
public abstract class AbstractFilterButton<E, F, B extends FiltersBody<E>> extends JButton
{
   private static final long serialVersionUID = 3965971151790000721L;

   /**
    * Static, so all buttons share them: the first button constructed captures its colors once, and
    * clear and updateAppearance later restore them for every instance.
    */
   private static Color defaultForeground = null;
   private static Color defaultBackground = null;

   /**
    * Null until the first click or setSelectAll builds it, and null again after removeDetailsPane,
    * which makes generateIfNecessary rebuild it from the current body.
    */
   private JPanel filterDetailsPane;
   /**
    * The "all" checkbox is always created during generation, so setSelectAll can drive it. It is
    * only placed in the layout when checkboxes are used and more than one field is visible.
    */
   private JCheckBox selectAll;
   /**
    * Set by any result-column checkbox toggle; applyToTableIfChanged or setSelectAll clear it once
    * the columns have been pushed to the table.
    */
   private boolean visibleFieldsChanged = false;
   private ModelEnviroment modelEnviroment;
   /**
    * Mandatory keys left blank by the last applyFilter. It is null before the first run, which
    * getEmptyMandatoryFields reports as an empty set.
    */
   private Set<E> emptyMandatoryFields;
   /**
    * Created in the constructor and attached in generateIfNecessary to the button and to every
    * component of the panel, so Enter pressed in any of them closes the panel.
    */
   private KeyListener keyListener;
   /**
    * Kept in a field so the toolkit-wide listener can be removed again when the panel is closed or
    * dropped.
    */
   private AWTEventListener outsideClickListener;

   /**
    * Optional extra step, run with the Enter event after Enter has closed the panel.
    */
   private Function<KeyEvent, Void> keyFunction;


   public AbstractFilterButton(String name, ModelEnviroment modelEnviroment)
   {
      // The look-and-feel's descending-sort icon serves as the drop-down arrow.
      super(name, UIManager.getIcon("Table.descendingSortIcon"));
      this.modelEnviroment = modelEnviroment;
      if (defaultForeground == null)
      {
         defaultForeground = getForeground();
      }
      if (defaultBackground == null)
      {
         defaultBackground = getBackground();
      }

      // getBody() is abstract and is called while the superclass constructor runs, before subclass
      // field initializers have run. A NullPointerException from a body that isn't ready yet is
      // swallowed, so construction goes on.
      try
      {
         getBody().resetFieldsToShow();
      }
      catch (java.lang.NullPointerException e1)
      {
         // NPE an dieser Stelle wird bewusst ignoriert
      }

      this.addActionListener(new ActionListener() {


         @Override
         public void actionPerformed(ActionEvent e)
         {
            // The panel is created hidden, so the first click builds it and the toggle below then
            // makes it visible.
            generateIfNecessary();
            filterDetailsPane.setVisible(!filterDetailsPane.isVisible());
            if (filterDetailsPane.isVisible())
            {

               // While the pane is open, a toolkit-wide mouse listener closes it on a press
               // outside both the pane and this button. Presses on the button itself are excluded
               // so that the button's own action does the toggling. The listener is removed
               // whenever the pane is closed or dropped.
               Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener = new AWTEventListener() {


                  @Override
                  public void eventDispatched(AWTEvent event)
                  {
                     if (event instanceof MouseEvent)
                     {
                        MouseEvent mEvent = (MouseEvent) event;
                        Point mousePointerPoint = mEvent.getPoint();
                        // The press point is mapped into both the panel's and the button's
                        // coordinates, because the event source can be any component in the
                        // window.
                        Point filterDetailsPanePoint = SwingUtilities.convertPoint((Component) mEvent.getSource(),
                              mousePointerPoint,
                              filterDetailsPane);
                        Point filterButtonPoint = SwingUtilities.convertPoint((Component) mEvent.getSource(),
                              mousePointerPoint,
                              AbstractFilterButton.this);
                        // A press with a click count above zero that lies outside both areas
                        // closes the panel only when no filter field blocks exiting. Otherwise the
                        // panel stays open and the listener stays registered.
                        if ((event.getID() == MouseEvent.MOUSE_PRESSED) && (mEvent.getClickCount() > 0)
                              && !filterDetailsPane.contains(filterDetailsPanePoint)
                              && !AbstractFilterButton.this.contains(filterButtonPoint) && isExitOnMouseClickAllowed())
                        {
                           // Mausklick außerhalb vom Dialog(Pane) 
                           // und der korrespondierenden Schaltfl?ce -> Dialog wieder zumachen
                           filterDetailsPane.setVisible(false);
                           applyFilter();
                           applyToTableIfChanged();
                           // The listener removes itself here, as closeDetailsPane does on the
                           // other closing paths.
                           Toolkit.getDefaultToolkit().removeAWTEventListener(this);
                        }
                     }
                  }
               }, AWTEvent.MOUSE_EVENT_MASK);
            }
            else
            {
               // Schaltfl?che_gedr?ckt -> Pane wieder zumachen (und Filter ?bernehmen)
               closeDetailsPane();
            }
         }
      });
      // Only Enter acts, and only while a panel exists and is visible.
      keyListener = new KeyAdapter() {


         @Override
         public void keyPressed(KeyEvent e)
         {
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
            {
               if (filterDetailsPane != null && filterDetailsPane.isVisible())
               {
                  // Wenn Pane ge?ffnet ist und die Eingabetaste gedr?ckt wird, 
                  // wird der Button sinnbildlich gedr?ckt -> Filter ?bernehmen und Pane schlie?en
                  AbstractFilterButton.this.doClick();
                  // doClick fires the action listener above, which sees the panel visible, hides
                  // it and calls closeDetailsPane. These calls then run again on the already
                  // closed panel, before keyFunction receives the event.
                  applyFilter();
                  applyToTableIfChanged();
                  filterDetailsPane.setVisible(false);
                  if (keyFunction != null)
                  {
                     keyFunction.apply(e);
                  }
               }
            }
         }
      };
   }


   /**
    * Scans every widget in the body's field map and asks only those that are AbstractFilterField
    * instances. A single field with its exit blocked is enough to keep the panel open on outside
    * presses.
    */
   protected boolean isExitOnMouseClickAllowed()
   {
      for (Tupel<? extends JPanel, JCheckBox> tupel : getBody().getFieldMap().values())
      {
         JPanel panel = tupel.getElement1();
         if (panel instanceof AbstractFilterField)
         {
            AbstractFilterField field = (AbstractFilterField) panel;
            if (field.isExitBlocked())
            {
               return false;
            }
         }
      }
      return true;
   }


   /**
    * Pushes the result columns to the table only when a checkbox was toggled since the last push.
    * It then resets the flag, so a repeated close does not repeat the update.
    */
   private void applyToTableIfChanged()
   {
      if (visibleFieldsChanged)
      {
         applyToTable();
         visibleFieldsChanged = false;
      }
   }


   /**
    * Each paint first sets the icon-text gap to minus the text width plus 16 pixels; for example,
    * text 40 pixels wide gets a gap of -56. The outline is drawn on a copy of the graphics
    * context, which is disposed afterwards, leaving the original context for super.paintComponent.
    */
   @Override
   protected void paintComponent(Graphics g)
   {
      // adapt Gap to prevent button text to hide over icon
      setIconTextGap((g.getFontMetrics().stringWidth(getText()) + 16) * -1);

      // draw rounded rectangle to outline the button
      Graphics2D g2;
      g2 = (Graphics2D) g.create();

      g2.setPaint(getBackground());

      // Width and height minus one keep the right and bottom edges of the outline inside the
      // component. The arc is 8 pixels in both directions.
      g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);

      super.paintComponent(g);
      g2.dispose();
   }


   /**
    * Clears the widgets and the body, then drops the panel so the next click rebuilds it from the
    * current fields. The enabled state is recomputed even when no panel existed.
    */
   public void invalidatePane()
   {
      if (filterDetailsPane != null)
      {
         clear();
         filterDetailsPane.invalidate();
         removeDetailsPane();
      }

      setButtonEnabled();
   }


   protected void setButtonEnabled()
   {
      // The button is disabled when the body offers no fields at all, so an empty panel can't be
      // opened.
      setEnabled(!(getBody().getAllFields().length == 0));
   }


   public void resetPanel()
   {
      removeDetailsPane();
   }


   private void removeDetailsPane()
   {
      if (filterDetailsPane != null)
      {
         // The outside-click listener is removed first, so it does not keep referring to a
         // discarded panel.
         Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
         Container parent = filterDetailsPane.getParent();
         if (parent != null)
         {
            parent.remove(filterDetailsPane);
            parent.repaint();
         }
         // Setting the field to null is what makes generateIfNecessary build a fresh panel on the
         // next use.
         filterDetailsPane = null;
      }
   }


   /**
    * Builds a three-column GroupLayout grid: column one holds labels, column two the filter
    * widgets and column three the checkboxes. Each row's components are also joined in one
    * centered vertical group. Rows come in this order: header, select-all, fields, additional
    * fields.
    */
   private JPanel generateFilterDetailsPane()
   {
      JPanel panel = new JPanel(new BorderLayout());

      // Panel to handle fields
      JPanel fieldWrapperPanel = new JPanel(new BorderLayout());
      JPanel fieldPanel = new JPanel(null);
      GroupLayout layout = new GroupLayout(fieldPanel);
      fieldPanel.setLayout(layout);
      layout.setAutoCreateContainerGaps(true);
      layout.setAutoCreateGaps(true);

      // Elements 1 to 3 are the horizontal column groups and element 4 is the vertical sequence of
      // rows; addRow writes into all four.
      Quad<GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.SequentialGroup> groups;
      groups = new Quad<>(layout.createParallelGroup(),
            layout.createParallelGroup(),
            layout.createParallelGroup(),
            layout.createSequentialGroup());

      // Horizontale Gruppen anlegen
      layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(groups.getElement1()).addGroup(groups.getElement2()).addGroup(groups.getElement3()));

      // Vertikale Gruppen anlegen
      layout.setVerticalGroup(groups.getElement4());

      // The plain visible fields decide whether select-all is worth showing, while the list that
      // includes headlines drives the rows.
      Collection<E> visibleFields = getVisibleFields(false);
      Collection<E> visibleFieldsWithHeadlines = getVisibleFields(true);

      // The keys currently chosen for the result set the initial tick of each checkbox.
      Set<?> markedFields = getBody().getFieldsToShowInResult();

      selectAll = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
      selectAll.addActionListener(new ActionListener() {


         @Override
         public void actionPerformed(ActionEvent e)
         {
            selectAll();
         }
      });

      JLabel headline = new JLabel(getHeadline());
      JLabel icon = new JLabel();
      groups.getElement1().addComponent(headline);
      GroupLayout.ParallelGroup rGroup = layout.createParallelGroup();
      rGroup.addComponent(headline);

      // The icon label takes the header's third cell only when checkboxes are used; without
      // checkboxes the third column is never filled.
      if (withCheckBoxes())
      {
         groups.getElement3().addComponent(icon);
         rGroup.addComponent(icon);
      }
      groups.getElement4().addGroup(rGroup);

      // selectAll nur einblenden, wenn auch andere Optionen nutzbar sind  
      boolean displaySelAll = visibleFields.size() > 1;
      // For example, with two visible fields and checkboxes, the select-all box gets its own row
      // under the header; with one field, a gap takes its place.
      if (withCheckBoxes() && displaySelAll)
      {
         groups.getElement3().addComponent(selectAll);
         groups.getElement4().addComponent(selectAll);
      }
      else
      {
         groups.getElement4().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
      }

      for (E e : visibleFieldsWithHeadlines)
      {
         String labelText = getMessageForE(e);
         JLabel label = new JLabel(labelText + (getBody().isMandatory(e) ? "*" : ""));

         // Keys listed as headlines get a label-only row, and all other keys get an input widget.
         if (!getBody().getHeadlines().containsKey(e))
         {
            AbstractFilterField filterField;

            // The first matching hook decides the widget type, checked in this fixed order. A key
            // in both the float map and the float-range map therefore gets a plain float field.
            // Keys found in no map fall back to getFilterFieldFor.
            if (isIntegerRangeField(e))
            {
               filterField = new FilterRangeTextField<>(new IntervalLimitRegulatorInteger(), true);
            }
            else if (isFloatField(e))
            {
               filterField = new FilterFloatTextField();
            }
            else if (isBooleanField(e))
            {
               filterField = new FilterBooleanField();
            }
            else if (isChoiceField(e))
            {
               filterField = createFilterChoiceField(e);
            }
            else if (isDurationRangeField(e))
            {
               Tripel<Boolean, Boolean, Boolean> tripel = getTimeSettingsForDuration(e);
               // A duration field needs its three time settings from getTimeSettingsForDuration;
               // without them the whole panel build throws.
               if (tripel == null)
               {
                  throw new RuntimeException("No Time Settings For Duration Provided");
               }
               filterField = new DurationRangeFilterField(tripel.getElement1().booleanValue(),
                     tripel.getElement2().booleanValue(),
                     tripel.getElement3().booleanValue());
            }
            else if (isDateRangeField(e))
            {
               filterField = new DateRangeFilterField();
            }
            else if (isFloatRangeField(e))
            {
               filterField = new FloatRangeFilterField();
            }
            else if (isCalendarWeekRangeField(e))
            {
               filterField = new CalendarWeekRangeFilterField();
            }
            else if (isMoneyRangeField(e))
            {
               filterField = new MoneyRangeFilterField(modelEnviroment);
            }
            else
            {
               filterField = getFilterFieldFor(e);
            }
            JCheckBox checkBox;
            Component checkBoxComponent;
            // Checkbox nur einblenden, wenn Checkboxen verwendet werden und das Feld eine haben soll 
            if (withCheckBoxes())
            {
               // Keys excluded by hasCheckBox get an empty label in column three, so the cells of
               // that column stay aligned.
               if (hasCheckBox(e))
               {
                  boolean isMarkedField = markedFields.contains(e);
                  checkBox = new JCheckBox("", isMarkedField);

                  // Any toggle, whether by the user or by code, marks the result columns as
                  // changed for the next close.
                  checkBox.addItemListener(new ItemListener() {


                     @Override
                     public void itemStateChanged(ItemEvent e)
                     {
                        visibleFieldsChanged = true;
                     }
                  });

                  // Entering a value ticks the checkbox automatically: a "value" property change
                  // whose new value is non-null and prints as a non-empty string sets it. Clearing
                  // the value never unticks it. EqualsBuilder compares the property name without
                  // failing on null.
                  filterField.addValueChangeListener(new PropertyChangeListener() {


                     @Override
                     public void propertyChange(PropertyChangeEvent evt)
                     {
                        checkBox.setSelected(checkBox.isSelected()
                              || (new EqualsBuilder().append(evt.getPropertyName(), "value").isEquals()
                                    && ((evt.getNewValue() != null) && !evt.getNewValue().toString().equals(""))));
                     }
                  });
                  checkBoxComponent = checkBox;
               }
               else
               {
                  checkBox = null;
                  checkBoxComponent = new JLabel(); // Den JLabel einfügen damit die Checkboxen die Spalte 3 der GUI nicht rausrutschen
               }
            }
            else
            {
               checkBoxComponent = null;
               checkBox = null;
            }
            // Previously applied values are restored into the new widget, so rebuilding the panel
            // keeps the active filter.
            if (getBody().getAppliedDataMap().get(e) != null)
            {
               filterField.setValue(getBody().getAppliedDataMap().get(e));
            }
            // Fixed fields keep their restored value; clear also skips them.
            if (getBody().getFixedFields().contains(e))
            {
               // Feld sperren, damit es nicht ge?ndert werden kann 
               filterField.setEditable(false);
            }
            // The stored checkbox is null when checkboxes aren't used or the key has none.
            // applyFilter, selectAll and clear read the widgets back through this map.
            getBody().getFieldMap().put(e, new Tupel<JPanel, JCheckBox>(filterField, checkBox));
            addRow(groups,
                  layout.createParallelGroup(GroupLayout.Alignment.CENTER),
                  label,
                  filterField,
                  checkBoxComponent);
         }
         else
         {
            // For a headline row, two empty labels fill the widget and checkbox cells, and an
            // unrelated gap follows to separate the group.
            addRow(groups,
                  layout.createParallelGroup(GroupLayout.Alignment.CENTER),
                  label,
                  new JLabel(""),
                  new JLabel(""));
            groups.getElement4().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
         }
      }

      // Add additional Fields to the GUI
      List<Tripel<? extends Component, ? extends Component, ? extends Component>> additionalFields;
      // Subclasses can append rows of three components each; the first appended row is preceded by
      // one unrelated gap.
      additionalFields = getAdditionalFields(getCriteriaGroup());
      if ((additionalFields != null) && !additionalFields.isEmpty())
      {
         boolean first = true;
         for (Tripel<? extends Component, ? extends Component, ? extends Component> tripel : additionalFields)
         {
            // First Pass in the Loop
            if (first)
            {
               // Add a Gap between the Standard Fields and this additional Fields
               groups.getElement4().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
               first = false;
            }
            addRow(groups,
                  layout.createParallelGroup(GroupLayout.Alignment.CENTER),
                  tripel.getElement1(),
                  tripel.getElement2(),
                  tripel.getElement3());

         }
      }

      fieldWrapperPanel.add(fieldPanel, BorderLayout.CENTER);
      // Panel dressing
      fieldWrapperPanel.setBorder(BorderFactory.createRaisedSoftBevelBorder());
      panel.add(fieldWrapperPanel, BorderLayout.CENTER);

      // The panel sits one layer above the modal layer, so it can overlap other content.
      JLayeredPane layeredPane = getLayeredPaneFromParent();
      layeredPane.add(panel, Integer.valueOf(JLayeredPane.MODAL_LAYER.intValue() + 1));
      int x = getX();
      int y = getY();
      // The button's origin is given in its parent's coordinates. Converting it and adding the
      // button height puts the panel's top-left corner at the button's bottom-left corner. For
      // example, a button at (100, 20) in layered-pane terms and 24 pixels high puts the panel at
      // (100, 44), sized to its preferred size.
      Point buttonPoint = SwingUtilities.convertPoint(getParent(), x, y, layeredPane);

      panel.setBounds((int) buttonPoint.getX(),
            (int) buttonPoint.getY() + getHeight(),
            (int) panel.getPreferredSize().getWidth(),
            (int) panel.getPreferredSize().getHeight());
      panel.setBorder(BorderFactory.createLineBorder(Color.black));
      // The panel is created hidden, and the action listener toggles it to visible.
      panel.setVisible(false);

      // Check Checkbox Linking
      doCheckBoxLinkings();

      return panel;
   }


   /**
    * Makes each linked set mutually exclusive: when one member becomes active, every other member
    * of the same set is set inactive. For example, with the set {A, B}, activating A deactivates
    * B. Members missing from the field map are skipped, and every present member must be an
    * AbstractTimeRangeFilterField, or the cast throws.
    */
   private void doCheckBoxLinkings()
   {
      Collection<Set<E>> linkings = getTimeRangeCheckBoxLinkings();
      if (linkings != null)
      {
         for (Set<E> linking : linkings)
         {
            for (E e : linking)
            {
               Tupel<? extends JPanel, JCheckBox> tupel = getBody().getFieldMap().get(e);
               if (tupel == null)
               {
                  continue;
               }
               final AbstractTimeRangeFilterField<?, ?> mainField = (AbstractTimeRangeFilterField<?, ?>) tupel.getElement1();

               mainField.addActiveActionListener(new ActionListener() {


                  @Override
                  public void actionPerformed(ActionEvent event)
                  {
                     if (mainField.isActive())
                     {
                        for (E se : linking)
                        {
                           // Comparing keys with EqualsBuilder skips the member whose listener
                           // fired.
                           if (!new EqualsBuilder().append(e, se).isEquals())
                           {
                              Tupel<? extends JPanel, JCheckBox> otherTupel = getBody().getFieldMap().get(se);
                              if (otherTupel != null)
                              {
                                 ((AbstractTimeRangeFilterField<?, ?>) otherTupel.getElement1()).setActive(false);
                              }
                           }
                        }
                     }
                  }
               });
            }
         }
      }
   }


   /**
    * Null, the default, means there are no linked time-range fields.
    */
   @SuppressWarnings("static-method")
   protected Collection<Set<E>> getTimeRangeCheckBoxLinkings()
   {
      return null;
   }


   /**
    * The fallback widget for keys that no type hook claims is a plain text field.
    */
   @SuppressWarnings("static-method")
   protected AbstractFilterField getFilterFieldFor(E e)
   {
      return new FilterTextField();
   }


   /**
    * Wraps whatever combo box createCombobox returns for the key; the base hook returns null.
    */
   protected <T> FilterChoiceField<T> createFilterChoiceField(E e)
   {
      return new FilterChoiceField<T>(createCombobox(e));
   }


   @SuppressWarnings("static-method")
   protected boolean hasCheckBox(E e)
   {
      return true;
   }


   public String getHeadline()
   {
      return getMessageForF(getCriteriaGroup());
   }


   /**
    * Because E is erased, the cast itself checks nothing. A mismatch surfaces as a
    * ClassCastException from the subclass's getMessageForE, and it yields an empty string.
    */
   public String getMessageForObjectE(Object o)
   {
      try
      {
         return getMessageForE((E) o);
      }
      catch (ClassCastException e)
      {
         return "";
      }
   }


   protected abstract String getMessageForE(E e);


   protected abstract String getMessageForF(F f);


   /**
    * Every isXxxField check follows the same rule: the hook map must be non-null and hold a set
    * for the current criteria group, and that set must contain the key. A null map or a missing
    * group means false.
    */
   private boolean isFloatRangeField(E e)
   {
      Map<?, Set<?>> rangeFields = getFloatRangeFields();
      return (rangeFields != null) && (rangeFields.get(getCriteriaGroup()) != null)
            && rangeFields.get(getCriteriaGroup()).contains(e);
   }


   /**
    * Hook maps are keyed by criteria group and list that group's keys. Null, the default here and
    * in the sibling hooks, turns that widget type off.
    */
   @SuppressWarnings("static-method")
   protected Map<?, Set<?>> getFloatRangeFields()
   {
      return null;
   }


   private boolean isDateRangeField(E e)
   {
      Map<?, Set<?>> rangeFields = getDateRangeFields();
      return (rangeFields != null) && (rangeFields.get(getCriteriaGroup()) != null)
            && rangeFields.get(getCriteriaGroup()).contains(e);
   }


   private boolean isMoneyRangeField(E e)
   {
      Map<?, Set<?>> rangeFields = getMoneyRangeFields();
      return (rangeFields != null) && (rangeFields.get(getCriteriaGroup()) != null)
            && rangeFields.get(getCriteriaGroup()).contains(e);
   }


   @SuppressWarnings("static-method")
   protected Map<?, Set<?>> getDateRangeFields()
   {
      return null;
   }


   @SuppressWarnings("static-method")
   protected Map<?, Set<?>> getMoneyRangeFields()
   {
      return null;
   }


   @SuppressWarnings("static-method")
   protected Tripel<Boolean, Boolean, Boolean> getTimeSettingsForDuration(E e)
   {
      return null;
   }


   /**
    * The base hook returns null, which is then passed to FilterChoiceField unless a subclass
    * overrides it.
    */
   @SuppressWarnings("static-method")
   protected <X> JComboBox<X> createCombobox(E e)
   {
      return null;
   }


   private boolean isBooleanField(E e)
   {
      Map<?, Set<?>> booleanFields = getBooleanFields();
      return (booleanFields != null) && (booleanFields.get(getCriteriaGroup()) != null)
            && booleanFields.get(getCriteriaGroup()).contains(e);
   }


   private boolean isFloatField(E e)
   {
      Map<?, Set<?>> floatFields = getFloatFields();
      return (floatFields != null) && (floatFields.get(getCriteriaGroup()) != null)
            && floatFields.get(getCriteriaGroup()).contains(e);
   }


   private boolean isIntegerRangeField(E e)
   {
      Map<?, Set<?>> rangeFields = getIntegerRangeFields();
      return (rangeFields != null) && (rangeFields.get(getCriteriaGroup()) != null)
            && rangeFields.get(getCriteriaGroup()).contains(e);
   }


   private boolean isChoiceField(E e)
   {
      Map<?, Set<?>> choiceFields = getChoiceFields();
      return (choiceFields != null) && (choiceFields.get(getCriteriaGroup()) != null)
            && choiceFields.get(getCriteriaGroup()).contains(e);
   }


   private boolean isDurationRangeField(E e)
   {
      Map<?, Set<?>> rangeFields = getDurationRangeFields();
      return (rangeFields != null) && (rangeFields.get(getCriteriaGroup()) != null)
            && rangeFields.get(getCriteriaGroup()).contains(e);
   }


   private boolean isCalendarWeekRangeField(E e)
   {
      Map<?, Set<?>> rangeFields = getCalendarRangeFields();
      return (rangeFields != null) && (rangeFields.get(getCriteriaGroup()) != null)
            && rangeFields.get(getCriteriaGroup()).contains(e);
   }


   protected Map<?, Set<?>> getDurationRangeFields()
   {
      return null;
   }


   /**
    * Adds one row: each component goes to its column group, and all of them go to the row's
    * vertical group, which is then appended to the row sequence. comp3 is ignored without
    * checkboxes, so it may be null then.
    */
   private void addRow(Quad<GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.SequentialGroup> groups,
         GroupLayout.ParallelGroup rowGroup,
         Component comp1,
         Component comp2,
         Component comp3)
   {
      groups.getElement1().addComponent(comp1);
      groups.getElement2().addComponent(comp2);
      if (withCheckBoxes())
      {
         groups.getElement3().addComponent(comp3);
      }

      rowGroup.addComponent(comp1);
      rowGroup.addComponent(comp2);
      if (withCheckBoxes())
      {
         rowGroup.addComponent(comp3);
      }
      groups.getElement4().addGroup(rowGroup);

   }


   /**
    * Sets the checkbox of every visible field to the select-all state, except that mandatory
    * fields stay ticked. So unticking "all" leaves only the mandatory keys ticked. The base
    * getCopyOfMandatoryFields returns an empty set.
    */
   private void selectAll()
   {
      if (withCheckBoxes())
      {
         boolean selected = selectAll.isSelected();
         Collection<E> enumConstants = getVisibleFields(false);
         Set<E> copyOfMandatoryFields = getCopyOfMandatoryFields();
         for (E e : enumConstants)
         {
            if (hasCheckBox(e))
            {
               getBody().getCheckBox(e).setSelected(selected || (copyOfMandatoryFields.contains(e)));
            }
         }
      }
   }


   /**
    * Builds the panel first so the checkboxes exist, then applies the filter and pushes the
    * columns to the table unconditionally, clearing the changed flag. It does nothing without
    * checkboxes.
    */
   public void setSelectAll(boolean selectAll)
   {
      generateIfNecessary();
      if (withCheckBoxes() && (this.selectAll != null))
      {
         this.selectAll.setSelected(selectAll);
         selectAll();
         applyFilter();
         applyToTable();
         visibleFieldsChanged = false;
      }
   }


   /**
    * Resets the body to the default table columns, empties every non-fixed widget, and sets each
    * checkbox from the body's result fields as they stand after that reset. The button's look and
    * the table are updated at the end.
    */
   public void clear()
   {
      if (selectAll != null)
      {
         selectAll.setSelected(false);
      }

      Map<E, Tupel<? extends JPanel, JCheckBox>> fieldMap = getBody().getFieldMap();

      clear(getDefaultTableColumns());

      Set<?> markedFields = getBody().getFieldsToShowInResult();
      for (Map.Entry<E, Tupel<? extends JPanel, JCheckBox>> e : fieldMap.entrySet())
      {
         Tupel<? extends JPanel, JCheckBox> tupel = e.getValue();
         E key = e.getKey();
         if (!getBody().getFixedFields().contains(key))
         {
            ((AbstractFilterField) tupel.getElement1()).clear();
         }
         if (withCheckBoxes() && hasCheckBox(key))
         {
            tupel.getElement2().setSelected(markedFields.contains(key));
         }
      }

      setForeground(getDefaultForeground());
      setBackground(getDefaultBackground());
      updateAppearance();
      applyToTable();
   }


   /**
    * For each visible field, blank text removes the key from the body. Other text stores the
    * widget value, trimmed if it is a string, and drops the key from the missing-mandatory set.
    * For example, mandatory {A, B} with only A filled leaves {B}. A ticked checkbox adds the key
    * to the result fields, and any other case removes it. Widgets are looked up through the body,
    * so the panel must already have registered them.
    */
   public void applyFilter()
   {
      Collection<E> fields = getVisibleFields(false);
      emptyMandatoryFields = getCopyOfMandatoryFields();
      for (E e : fields)
      {
         if (StringUtil.isBlank(((AbstractFilterField) getBody().getFilterField(e)).getText()))
         {
            getBody().remove(e);
         }
         else
         {
            Object value = (((AbstractFilterField) getBody().getFilterField(e)).getValue());
            if (value instanceof String)
            {
               value = ((String) value).trim();
            }
            getBody().put(e, value);
            emptyMandatoryFields.remove(e);
         }
         if (withCheckBoxes() && hasCheckBox(e) && getBody().getCheckBox(e).isSelected())
         {
            getBody().getFieldsToShowInResult().add(e);
         }
         else
         {
            getBody().getFieldsToShowInResult().remove(e);
         }
      }
      updateAppearance();
      // Only a real change updates the summary text and calls setApply; the body's change flag is
      // cleared in between.
      if (getBody().hasChanged())
      {
         updateFilterDisplayTextField(null);
         getBody().clearChanged();
         setApply();
      }
   }


   /**
    * Blue text on darker cyan marks a button whose body holds applied values; otherwise the shared
    * default colors come back.
    */
   public void updateAppearance()
   {
      if (!isDataSet())
      {
         setForeground(getDefaultForeground());
         setBackground(getDefaultBackground());
      }
      else
      {
         setForeground(Color.BLUE);
         setBackground(Color.CYAN.darker());
      }
   }


   protected boolean isDataSet()
   {
      return !getBody().getAppliedDataMap().isEmpty();
   }


   protected Collection<E> getVisibleFields(boolean withHeadlines)
   {
      return getBody().getVisibleFields(withHeadlines);
   }


   protected void clear(Set<E> fieldsToShowInResult)
   {
      getBody().clear(fieldsToShowInResult);
   }


   /**
    * applyFilter removes keys from the returned set, so each call hands out a new set. The base
    * defines no mandatory fields.
    */
   @SuppressWarnings("static-method")
   protected Set<E> getCopyOfMandatoryFields()
   {
      return new HashSet<>();
   }


   public Set<E> getDefaultTableColumns()
   {
      return getBody().getDefaultFieldsToShowInResult();
   }


   @SuppressWarnings("static-method")
   protected Map<?, Set<?>> getRangeFields()
   {
      return null;
   }


   @SuppressWarnings("static-method")
   protected Map<?, Set<?>> getFloatFields()
   {
      return null;
   }


   @SuppressWarnings("static-method")
   protected Map<?, Set<?>> getBooleanFields()
   {
      return null;
   }


   @SuppressWarnings("static-method")
   protected Map<?, Set<?>> getChoiceFields()
   {
      return null;
   }


   @SuppressWarnings("static-method")
   protected Map<?, Set<?>> getIntegerRangeFields()
   {
      return null;
   }


   @SuppressWarnings("static-method")
   protected Map<?, Set<?>> getCalendarRangeFields()
   {
      return null;
   }


   @SuppressWarnings("static-method")
   protected List<Tripel<? extends Component, ? extends Component, ? extends Component>> getAdditionalFields(F f)
   {
      return null;
   }


   /**
    * Gibt primär den JLayeredPane des nächsten RootPaneContainer unter den Parents zurück, 
    * oder, falls nicht vorhanden, den von {@link #getLayeredPane()} gelieferten JLayeredPane.
    */
   private JLayeredPane getLayeredPaneFromParent()
   {
      RootPaneContainer rootPaneContainer = null;
      Container parent = getParent();
      while ((parent != null) && (rootPaneContainer == null))
      {
         if (parent instanceof RootPaneContainer)
         {
            rootPaneContainer = (RootPaneContainer) parent;
         }
         parent = parent.getParent();
      }
      return ((rootPaneContainer == null) || (rootPaneContainer.getLayeredPane() == null) ? getLayeredPane()
            : rootPaneContainer.getLayeredPane());
   }


   protected abstract JLayeredPane getLayeredPane();


   /**
    * applyFilter calls this with null after the body has changed.
    */
   protected abstract void updateFilterDisplayTextField(Integer text);


   protected abstract boolean setApply();


   protected abstract void applyToTable();


   protected abstract Color getDefaultTextPaneBackground();


   protected abstract boolean withCheckBoxes();


   public abstract B getBody();


   protected abstract F getCriteriaGroup();


   public Set<E> getEmptyMandatoryFields()
   {
      return emptyMandatoryFields == null ? Collections.<E> emptySet() : emptyMandatoryFields;
   }


   public void setEmptyMandatoryFields(Set<E> emptyMandatoryFields)
   {
      this.emptyMandatoryFields = emptyMandatoryFields;
   }


   public Color getDefaultForeground()
   {
      return defaultForeground;
   }

   public Color getDefaultBackground()
   {
      return defaultBackground;
   }


   /**
    * Applies the filter whenever a panel exists, even one that is already hidden. The
    * outside-click listener is removed before hiding.
    */
   public void closeDetailsPane()
   {
      if (filterDetailsPane != null)
      {
         Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
         filterDetailsPane.setVisible(false);
         applyFilter();
         applyToTableIfChanged();
      }
   }


   protected ModelEnviroment getModelEnviroment()
   {
      return modelEnviroment;
   }

   /**
    * After each build the key listener is attached to the button and to every component found in
    * the new panel.
    */
   protected void generateIfNecessary()
   {
      if (filterDetailsPane == null)
      {
         filterDetailsPane = generateFilterDetailsPane();
         addKeyListener(keyListener);
         SwingUtils.findChildrens(filterDetailsPane, Component.class).forEach(o -> o.addKeyListener(keyListener));
      }
   }

   public void setKeyFunction(Function<KeyEvent, Void> keyFunction)
   {
      this.keyFunction = keyFunction;
   }


   /**
    * A null range returns the other range unchanged. Otherwise each bound is combined separately:
    * a null bound on one side takes the other side's bound; two lower bounds go through
    * TimeUtil.max and two upper bounds through TimeUtil.min. For example, (d1, null) and (null,
    * d2) give (d1, d2).
    */
   public static Tupel<Date, Date> unifyDateRange(Tupel<Date, Date> range1, Tupel<Date, Date> range2)
   {
      if (range1 == null)
      {
         return range2;
      }
      if (range2 == null)
      {
         return range1;
      }
      Date lower1 = range1.getElement1();
      Date lower2 = range2.getElement1();
      Date lower;
      if (lower1 == null)
      {
         lower = lower2;
      }
      else if (lower2 == null)
      {
         lower = lower1;
      }
      else
      {
         lower = TimeUtil.max(lower1, lower2);
      }
      Date upper1 = range1.getElement2();
      Date upper2 = range2.getElement2();
      Date upper;
      if (upper1 == null)
      {
         upper = upper2;
      }
      else if (upper2 == null)
      {
         upper = upper1;
      }
      else
      {
         upper = TimeUtil.min(upper1, upper2);
      }
      return new Tupel<Date, Date>(lower, upper);
   }

}
