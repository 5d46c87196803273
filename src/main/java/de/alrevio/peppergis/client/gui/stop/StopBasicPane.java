/*
 * Shows one stop's details in a read-only header grid, with an editable information area and
 * time-window table below it. setValue fills every field from a StopModel, and clear empties them.
 * While setValue runs, the locked flag stops the optional document listener from writing the
 * freshly loaded text back into the model. With changeImmediate set, each edit of the information
 * area is stored at once in its own undo transaction; otherwise adaptValuesToModel copies the text
 * areas into a stop when called. Pausing and resuming go through the enclosing StopDialog and the
 * PausableInternalFrame above it, which are looked up lazily and cached.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.ExternalPausable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.customer.CustomerDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.timewindow.StopTimeWindowPane;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.util.StringUtil;

public class StopBasicPane extends JPanel implements EditableSubComponent<StopModel>,
    ExternalPausable
{
  private static final long serialVersionUID = -5318997743191415488L;

  /**
   * The stop currently shown. It is null after clear or setValue(null), and the customer action
   * and the immediate-change listener both read it.
   */
  private StopModel stop;
  private JTextField name;
  private JTextField tourName;
  private JTextField customer;
  private Action showCustomerAction;
  private EnumComboBox<MobileGpsStatus> mobileStatus;
  private JTextField estimatedTimeOfArrival;
  private JTextField actualTimeOfArrival;
  private JTextField estimatedDuration;
  private JTextField actualDuration;
  private JTextField deliverer;
  private JTextField recurringStopName;
  private JTextField recurringStopDate;
  private StopTimeWindowPane timeWindowPane;
  private JTextArea parkingInformation;
  private JTextArea information;
  private JTextArea delivererInformation;
  private ModelEnviroment modelEnviroment;
  /**
   * Last value passed to setEditable; it decides whether the customer dialog's OK commits or rolls
   * back.
   */
  private boolean editable;
  /**
   * Cached by getPausableInternalFrame and null until a lookup succeeds.
   */
  private PausableInternalFrame pausableInternalFrame;
  /**
   * Set only by getPausableInternalFrame, when this pane sits inside a StopDialog; pause and
   * resume use it directly.
   */
  private StopDialog stopDialog;
  /**
   * True only while setValue loads the fields, so text set by code is not stored back as a user
   * edit.
   */
  private boolean locked = false;

  public StopBasicPane(ModelEnviroment modelEnviroment)
  {
    this(modelEnviroment, false);
  }

  /**
   * changeImmediate decides whether edits to the information area are written to the stop as they
   * are typed.
   */
  public StopBasicPane(ModelEnviroment modelEnviroment, boolean changeImmediate)
  {
    super(new BorderLayout());
    this.modelEnviroment = modelEnviroment;
    buildLayout(changeImmediate);
  }

  private void buildLayout(boolean changeImmediate)
  {
    JPanel headPanel = new JPanel(new SpringLayout());
    WidthUnifier w1 = new WidthUnifier();
    WidthUnifier w2 = new WidthUnifier();
    addComponent(headPanel, "messages.default.name",
        name = new JTextField(), w1, w2);
    name.setEditable(false);
    addComponent(headPanel, "messages.tour.name",
        tourName = new JTextField(), w1, w2);
    tourName.setEditable(false);
    addComponent(headPanel, "messages.customer", createCustomerComponent(),
        w1, w2);
    addComponent(headPanel, "de.alrevio.peppergis.type.MobileGpsStatus", mobileStatus =
        new EnumComboBox<MobileGpsStatus>(MobileGpsStatus.class, false), w1, w2);
    mobileStatus.setEnabled(false);
    addComponent(headPanel, "gui.stop.estimatedTime",
        estimatedTimeOfArrival = new JTextField(), w1, w2);
    addComponent(headPanel, "gui.stop.actualTime",
        actualTimeOfArrival = new JTextField(), w1, w2);
    estimatedTimeOfArrival.setEditable(false);
    actualTimeOfArrival.setEditable(false);
    addComponent(headPanel, "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.STOP_DURATION",
        estimatedDuration = new JTextField(), w1, w2);
    addComponent(headPanel, "gui.stop.actualDuration",
        actualDuration = new JTextField(), w1, w2);
    estimatedDuration.setEditable(false);
    actualDuration.setEditable(false);
    addComponent(headPanel, "gui.userdialog.deliverer",
        deliverer = new JTextField(), w1, w2);
    // An empty label and empty cell pad the grid so the recurring-stop pair starts a new row,
    // giving twelve pairs at two per row.
    addComponent(headPanel, null, new JLabel(), w1, w2);
    addComponent(headPanel, "messages.stop.recurringStop",
        recurringStopName = new JTextField(), w1, w2);
    addComponent(headPanel, "messages.stop.recurringStop.date",
        recurringStopDate = new JTextField(), w1, w2);
    recurringStopName.setEditable(false);
    recurringStopDate.setEditable(false);
    deliverer.setEditable(false);

    // w1 holds one label per pair added so far, 12 here, so 12 / 2 = 6 rows of label, field,
    // label, field.
    SpringUtilities.makeCompactGrid(headPanel, w1.size() / 2, 4, 2, 2, 2, 2);
    add(headPanel, BorderLayout.NORTH);

    JPanel centerPanel = new JPanel(new SpringLayout());
    HeightUnifier heightUnifier = new HeightUnifier();

    JScrollPane scroll = new JScrollPane(information = new JTextArea(3, 10));
    heightUnifier.add(scroll);
    addComponent(centerPanel, "messages.default.information", scroll, w1, w2, true);

    // Without changeImmediate no listener is attached, and the text reaches the model only through
    // adaptValuesToModel.
    if (changeImmediate)
      information.getDocument().addDocumentListener(new DocumentListener()
      {

        @Override
        public void removeUpdate(DocumentEvent e)
        {
          setInformation();
        }

        @Override
        public void insertUpdate(DocumentEvent e)
        {
          setInformation();
        }

        @Override
        public void changedUpdate(DocumentEvent e)
        {
          setInformation();
        }

        private void setInformation()
        {
        	// setText in setValue fires remove and insert events; locked skips those, and a null
        	// stop has nothing to write to.
        	if (!locked && stop != null)
          {
        		// Each document event becomes its own unnamed undo transaction, so typing one
        		// character is one undo step.
        		modelEnviroment.getUndoManager().startTransaction();
            stop.setInformation(information.getText());
            modelEnviroment.getUndoManager().finishTransaction("");
          }
        }

      });

    scroll =
        new JScrollPane(parkingInformation = new JTextArea(3, 10));

    scroll =
        new JScrollPane(
            delivererInformation = new JTextArea(3, 10));

    Component timeWindowComponent = createTimeWindowTable();
    heightUnifier.add(timeWindowComponent);
    addComponent(centerPanel, "messages.default.timewindow", timeWindowComponent, w1,
        w2, true);
    // Widths are unified only after both panels are filled: w1 and w2 now hold the labels and
    // components of both grids, so their columns line up across the panels.
    w1.unifyWidth();
    w2.unifyWidth();
    heightUnifier.unifyHeight();
    // The two label/component pairs in the center give one row of four cells.
    SpringUtilities.makeCompactGrid(centerPanel, 1, 4, 2, 2, 2, 2);
    JPanel bCenterPanel = new JPanel(new BorderLayout());
    bCenterPanel.add(centerPanel, BorderLayout.NORTH);
    add(bCenterPanel, BorderLayout.CENTER);
  }

  private Component createTimeWindowTable()
  {
    timeWindowPane = new StopTimeWindowPane(modelEnviroment, true);
    Dimension dim = timeWindowPane.getPreferredSize();
    // Shrinks the pane's natural size to two thirds of its width and a third of its height with
    // integer division; for example, 600 by 300 becomes 400 by 100.
    timeWindowPane.setPreferredSize(new Dimension(dim.width / 3 * 2,
        dim.height / 3));
    return timeWindowPane;
  }

  private Component createCustomerComponent()
  {
    JPanel panel = new JPanel(new BorderLayout());

    customer = new JTextField();
    customer.setEditable(false);
    panel.add(customer, BorderLayout.CENTER);

    // Opens the shown stop's customer in a dialog. The action is enabled only when a stop with a
    // customer is shown.
    showCustomerAction = new AbstractAction("...")
    {
      private static final long serialVersionUID = -4814157138677904601L;

      @Override
      public void actionPerformed(ActionEvent e)
      {
        // This local shadows the customer text field.
        CustomerModel customer = stop.getCustomer();
        if (customer != null)
        {
          CustomerDialog customerDialog = new CustomerDialog(
              SwingUtils.findWindowParent(StopBasicPane.this),
              Collections.singletonList(customer), modelEnviroment,
              CustomerDialog.Type.ALWAYS_UNEDITABLE, StopBasicPane.this)
          {
            private static final long serialVersionUID = -3628801709871388948L;

            // Uses the outer pane's editable flag: when editable, the dialog's normal OK runs;
            // otherwise the joined undo transaction is rolled back and the dialog closes.
            @Override
            protected void doOk()
            {
              if (StopBasicPane.this.editable)
                super.doOk();
              else
              {
                StopBasicPane.this.modelEnviroment.getUndoManager().rollbackTransaction();
                dispose();
              }
            }

          };
          // Joins the current undo transaction before the dialog opens, so doOk above can roll it
          // back in the uneditable case.
          modelEnviroment.getUndoManager().joinTransaction();
          customerDialog.setVisible(true);
        }
      }
    };
    // Stays disabled until setValue or setEditable finds a stop with a customer.
    showCustomerAction.setEnabled(false);
    panel.add(new JButton(showCustomerAction), BorderLayout.EAST);
    return panel;
  }

  private void addComponent(Container c, String messageKey, Component comp,
      WidthUnifier w1, WidthUnifier w2)
  {
    addComponent(c, messageKey, comp, w1, w2, false);
  }

  /**
   * Adds a label and its component as two consecutive cells. Labels go into w1 and components into
   * w2, so each kind can later be given one common width. A null key gives an empty label.
   */
  private void addComponent(Container c, String messageKey, Component comp,
      WidthUnifier w1, WidthUnifier w2, boolean labelTop)
  {
    JLabel l =
        messageKey == null ? new JLabel() : new JLabel(ModelEnviroment
            .getMessageResolver().resolveMessage(messageKey));
    // Top alignment keeps the label level with the top of tall components such as the text area
    // and the time-window table.
    if (labelTop)
      l.setVerticalAlignment(JLabel.TOP);
    w1.add(l);
    c.add(l);
    w2.add(comp);
    c.add(comp);
  }

  @Override
  public void setEditable(boolean b)
  {
    editable = b;
    // The customer button follows only whether a customer is present, not b.
    showCustomerAction.setEnabled(stop != null && stop.getCustomer() != null);
    parkingInformation.setEditable(b);
    information.setEditable(b);
    delivererInformation.setEditable(b);
    // Only the text areas and the time window take b; the header fields and the status combo stay
    // read-only.
    timeWindowPane.setEditable(b);
  }

  @Override
  public boolean isEditable()
  {
    return editable;
  }

  @Override
  public void clear()
  {
    stop = null;
    name.setText("");
    tourName.setText("");
    customer.setText("");
    showCustomerAction.setEnabled(false);
    mobileStatus.setSelectedIndex(0);
    estimatedTimeOfArrival.setText("");
    actualTimeOfArrival.setText("");
    estimatedDuration.setText("");
    actualDuration.setText("");
    parkingInformation.setText("");
    information.setText("");
    delivererInformation.setText("");
    deliverer.setText("");
    timeWindowPane.clear();
    recurringStopName.setText("");
    recurringStopDate.setText("");
  }

  @Override
  public void setValue(StopModel t)
  {
    // stop is assigned before locked is raised, so the listener sees the new stop but is still
    // suppressed.
    stop = t;
    locked = true;

    // A null stop falls through to clear, which also leaves stop null.
    if (t == null)
    {
      clear();
    } else
    {
      name.setText(t.getName());
      String tourName = "";
      TourPartModel tp = t.getTourPart();
      String delivererText = "";
      // Tour name and deliverer stay empty when the stop has no tour part, the part has no tour,
      // or the tour has no deliverer.
      if (tp != null)
      {
        TourModel tour = tp.getTour();
        if (tour != null)
        {
          tourName = StringUtil.nullToEmpty(tour.getName());
          DelivererModel deliverer = tour.getDeliverer();
          if (deliverer != null)
            delivererText = DelivererModelUtil.getDisplayString(deliverer);
        }
      }
      this.tourName.setText(tourName);
      String customerString = "";
      CustomerModel customer = t.getCustomer();
      if (customer != null)
        customerString = customer.getCustomerNumber();
      this.customer.setText(customerString);
      showCustomerAction.setEnabled(customer != null);
      mobileStatus.setSelectedValue(t.getGpsStatus());
      // Only the estimated arrival is rounded through TimeUtil.round before formatting; the actual
      // arrival below is shown unrounded.
      Date d = TimeUtil.round(t.getEstimatedTimeOfArrival(), 12, false);
      estimatedTimeOfArrival.setText(FormUtil.dateToString(d,
          FormUtil.TIMEFORMAT, ""));
      actualTimeOfArrival.setText(FormUtil.dateToString(
          t.getActualTimeOfArrival(), FormUtil.TIMEFORMAT, ""));
      estimatedDuration.setText(FormUtil.getSecondTimeString(TourModelUtil
          .getEstimatedDuration(t)));
      Integer actualDurationSeconds = t.getActualDurationSeconds();
      // A null actual duration shows as an empty field instead of a formatted time.
      actualDuration.setText(actualDurationSeconds == null ? ""
          : FormUtil.getSecondTimeString(actualDurationSeconds));
      parkingInformation.setText(StringUtil.nullToEmpty(t
          .getParkingInformation()));
      // adaptValuesToModel and the immediate listener store this text as the stop's information.
      information.setText(StringUtil.nullToEmpty(t.getInformation()));
      delivererInformation.setText(StringUtil.nullToEmpty(t
          .getDelivererInformation()));
      deliverer.setText(delivererText);
      timeWindowPane.setValue(t);

      RecurringStopModel recurringStop = t.getRecurringStop();
      recurringStopName.setText(recurringStop == null ? "" : StringUtil
          .nullToEmpty(recurringStop.getName()));
      Date recurringStopDate = t.getRecurringStopDate();
      this.recurringStopDate.setText(FormUtil.dateToString(recurringStopDate,
          FormUtil.DATEFORMAT, ""));
    }

    // From here on, text typed by the user reaches the listener again.
    locked = false;
  }

  @Override
  public void adaptValuesToModel(StopModel t)
  {
    // Copies all three text areas into t, including the two the immediate listener never writes; t
    // must not be null.
    t.setParkingInformation(parkingInformation.getText());
    t.setInformation(information.getText());
    t.setDelivererInformation(delivererInformation.getText());
  }

  @Override
  public void pause()
  {
    // Uses the dialog cached by getPausableInternalFrame, so a lookup must already have found a
    // StopDialog before this is called.
    stopDialog.setVisible(false);
  }

  @Override
  public void resume()
  {
    stopDialog.setVisible(true);
  }

  @Override
  public void pauseExternal()
  {
    // Does nothing unless the pane is inside a StopDialog whose parent lies in a
    // PausableInternalFrame.
    PausableInternalFrame pausableInternalFrame = getPausableInternalFrame();
    if (pausableInternalFrame != null)
      pausableInternalFrame.pause(this);
  }

  @Override
  public void unlockResumeExternal()
  {
    PausableInternalFrame pausableInternalFrame = getPausableInternalFrame();
    if (pausableInternalFrame != null)
      pausableInternalFrame.unlockResume();
  }

  private PausableInternalFrame getPausableInternalFrame()
  {
    // The frame is resolved once and then cached; while none is found, the lookup repeats on each
    // call.
    if (pausableInternalFrame == null)
    {
      JDialog dialog = SwingUtils.findDialog(this);
      if (dialog instanceof StopDialog)
      {
        stopDialog = (StopDialog) dialog;
        // The frame is searched from the dialog's own parent, not from this pane, because a
        // JDialog is a separate window outside the internal frame's hierarchy.
        JInternalFrame internalFrame =
            SwingUtils.findInternalFrameParent(stopDialog.getDialogParent());
        if (internalFrame instanceof PausableInternalFrame)
          pausableInternalFrame = (PausableInternalFrame) internalFrame;
      }
    }
    return pausableInternalFrame;
  }

}
