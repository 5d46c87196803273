/*
 * Shows a modal dialog for creating or editing an area deliverer. The first tab holds number,
 * name, factor, branch, depot, status time windows and a delivery password, and two further tabs
 * show rewards and reward history. The constructor builds the widgets, copies the model into them
 * with fillValues, opens an undo transaction and then blocks in setVisible until the dialog is
 * disposed. OK runs adaptValuesToModel, which checks the number, the password fields and the
 * rewards, writes the values back, and finishes the transaction only when every check passes.
 * Cancel rolls the transaction back and clears the model reference.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.peppergis.areamanager.model.AreaDelivererHistoryTourBucketModel;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.common.BranchComboBox;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.PoiComboBox;
import de.alrevio.peppergis.client.gui.tour.AbstractDelivererTimeIntervalDialog;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererFactorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererFactorModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.NumberFormatter;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The constructor itself shows the modal dialog, so callers read getDelivererModel after it
 * returns. A null result means the user cancelled.
 */
public class AreaDelivererDialog extends CommonDialog {
  private static final long serialVersionUID = -7588101157989435813L;
  
  private ModelEnviroment modelEnviroment;
  private AreaDelivererModel delivererModel;
  private AreaDelivererHistoryTourBucketModel bucket;
  private JTextField delivererNumber;
  private JTextField name;
  private BranchComboBox branch;
  private PoiComboBox poi;
  private JList subStatuses;
  private DeleteSubStatusAction deleteSubStatusAction;
  private AddSubStatusAction addSubStatusAction;
  private JFormattedTextField factor;
  /**
   * Gates the number, name, factor and branch fields and the status add and remove actions.
   */
  private boolean editable;
  private JPasswordField password1;
  private JPasswordField password2;
  /**
   * Set by any edit to either password field and never reset. While it is false, OK skips the
   * password comparison and keeps the stored password.
   */
  private boolean pwWritten = false;
  /**
   * When true, the dialog opens with the history tab selected instead of the information tab.
   */
  private boolean forHistory = false;
  
  /**
   * Creates a fresh model for a new deliverer with forHistory off. createNewDeliverer runs before
   * the dialog exists, so its warning appears on top of the parent window first.
   */
  public AreaDelivererDialog(Window parent, ModelEnviroment modelEnviroment, boolean editable, AreaDelivererHistoryTourBucketModel bucket) {
    this(parent, modelEnviroment, createNewDeliverer(modelEnviroment, parent), editable, false, bucket);
  }
  
  private static AreaDelivererModel createNewDeliverer(ModelEnviroment modelEnviroment, Window parent) {
    AreaDelivererModel deliverer = new AreaDelivererModelImpl();
    
    // Warn if the main branch does not exist
    
    TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
    // Looks up a branch by a fixed name and the AREA_TOUR_DELIVERER type. A missing branch only
    // triggers a warning, and the new model is returned either way without any branch assigned.
    BranchModel mainBranch = tourCaller.fetchBranchByNameAndType("Zusteller-Hauptstandort", BranchType.AREA_TOUR_DELIVERER);
    if (mainBranch == null) {
      String message = ModelEnviroment.getMessageResolver().resolveMessage("errors.deliverer.noMainBranch");
      String title = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning");
      JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
    }
    
    return deliverer;
  }
  
  public AreaDelivererDialog(Window parent, ModelEnviroment modelEnviroment, AreaDelivererModel delivererModel,
      boolean editable, boolean forHistory, AreaDelivererHistoryTourBucketModel bucket) {
    // The title is resolved from the model's number and name, with nulls turned into empty
    // strings, so a new deliverer gets a title with blank placeholders.
    super(parent, ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.areaDelivererWithNumber", 
        StringUtil.nullToEmpty(delivererModel.getDelivererNumber()), StringUtil.nullToEmpty(delivererModel.getName())),
        Dialog.ModalityType.APPLICATION_MODAL);
    this.delivererModel = delivererModel;
    this.modelEnviroment = modelEnviroment;
    this.editable = editable;
    this.forHistory = forHistory;
    this.bucket = bucket;
    // fillValues dereferences the widgets that getMainComponent assigns, so the layout has to
    // exist before the values are filled in.
    super.buildLayout();
    fillValues();
    // The transaction is opened before the dialog is shown so that model changes made by the tabs
    // and the status actions can be committed by OK or rolled back by Cancel.
    modelEnviroment.getUndoManager().startTransaction();
    pack();
    SwingUtils.center(this, parent);
    // Blocks here because of APPLICATION_MODAL until an OK or Cancel action calls dispose.
    setVisible(true);
  }
  
  private void fillValues() {
    delivererNumber.setText(StringUtil.nullToEmpty(delivererModel.getDelivererNumber()));
    name.setText(StringUtil.nullToEmpty(delivererModel.getName()));
    // Shows the factor that DelivererModelUtil reports as current for the model.
    factor.setValue(DelivererModelUtil.getCurrentFactor(delivererModel));
    branch.setSelectedItem(delivererModel.getBranch());
    poi.setSelectedItem(delivererModel.getPoi());
    DefaultListModel dlmStatuses = (DefaultListModel) subStatuses.getModel();
    // The list holds the time-window model objects themselves, so the delete action later gets
    // back the very instances attached to the deliverer.
    for (AreaDelivererStatusTimeWindowModel status : delivererModel.iterableStatusTimeWindows()) {
      dlmStatuses.addElement(status);
    }
  }

  /**
   * Performs validation of the values and sets them so that the model can be written back into
   * the database.
   */
  private boolean adaptValuesToModel() {
    // Validate number and passwords
    boolean b = true;
    // The number is read from the field even when the field is not editable, so an unchanged
    // number is checked as well.
    String delivererNumber = this.delivererNumber.getText();
    
    // Check for multiple number
    Collection<AreaDelivererModel> dirtyModels = modelEnviroment.getModelCache()
        .getCachedModels(AreaDelivererModel.class);
    String errorMessageKey = "";
    // Compares against every other cached deliverer, skipping the edited one by equals. The
    // comparison is null-safe, so two null numbers also count as a duplicate, and the first match
    // stops the loop.
    for (AreaDelivererModel dirtyModel : dirtyModels) {
      if (dirtyModel.equals(delivererModel)) {
        continue;
      }
      String dirtyDelivererNumber = dirtyModel.getDelivererNumber();
      if (PrimitiveUtil.equalsNullSafe(dirtyDelivererNumber, delivererNumber)) {
        errorMessageKey = "messages.area.error.multipleAreaDelivererNumber";
        b = false;
        break;
      }
    }
    if (b) {
      // Check the number against the stored deliverers, ignoring the cached ones
      Set<Long> dirtyIds = new HashSet<Long>();
      for (AreaDelivererModel dirtyModel : dirtyModels) {
        dirtyIds.add(dirtyModel.getId());
      }
      dirtyIds.add(delivererModel.getId());
      b = modelEnviroment.getAllCaller().getValidateCaller()
          .validateExistingAreaDelivererNumber(delivererNumber, dirtyIds);
      // The key is assigned whether or not the check passes; it only matters when b ends up false.
      errorMessageKey = "messages.area.error.multipleAreaDelivererNumber";
    }

    // Passwords are compared only after a field was touched. Example: typing into both fields and
    // then clearing them leaves pwWritten true and two equal empty arrays, so the passwordempty
    // error is shown.
    if (b && pwWritten) {
      char[] pw1 = password1.getPassword();
      char[] pw2 = password2.getPassword();
      b = Arrays.equals(pw1, pw2);
      errorMessageKey = "gui.userdialog.passwordnotequal";
      if (b && pw1.length == 0) {
        b = false;
        errorMessageKey = "gui.userdialog.passwordempty";
      }
    }
    
    // Values are written only when the number and password checks passed. If the reward check
    // below fails, the dialog stays open with these values already in the model, and the open
    // transaction lets Cancel revert them.
    if (b) {
      delivererModel.setDelivererNumber(delivererNumber);
      delivererModel.setName(name.getText());
      delivererModel.setBranch(branch.getSelectedItem());
      delivererModel.setPoi(poi.getSelectedItem());
      Object factorValue = factor.getValue();
      if (factorValue != null) {
        Double currentFactor = DelivererModelUtil.getCurrentFactor(delivererModel);
        // The formatter may hand back a Long or a Double, so the value goes through toString and
        // parseDouble. Example: typing "2" yields the Long 2, which becomes 2.0 and equals a
        // current factor of 2.0, so no new factor is recorded.
        Double newFactor = Double.parseDouble(factorValue.toString());
        // A factor change appends a new factor record to the employment instead of overwriting an
        // old one.
        if (currentFactor == null || !currentFactor.equals(newFactor)) {
          AreaDelivererFactorModel factorModel = new AreaDelivererFactorModelImpl();
          factorModel.setFactor(newFactor);
          AreaDelivererEmploymentModel employment = delivererModel.getEmployment();
          // A deliverer without an employment gets a new one that points back at it, so the factor
          // has somewhere to be added.
          if (employment == null) {
            employment = new AreaDelivererEmploymentModelImpl();
            employment.setDeliverer(delivererModel);
          }
          employment.addFactor(factorModel);
        }
      }

      if (pwWritten) {
        // The password is kept as the string produced by StringUtil.getMd5String, not as the typed
        // characters.
        char[] c = password1.getPassword();
        delivererModel.setDeliveryPassword(StringUtil.getMd5String(c));
      } else {
        // Add a new password if none exists
        if (delivererModel.getDeliveryPassword() == null) {
          // A deliverer whose password was never set gets a random eight-character one, so after
          // OK the model never has a null password.
          delivererModel.setDeliveryPassword(StringUtil.getMd5String(StringUtil.getRandomString(8)));
        }
      }
    }
    
    if (b) {
      // Validate rewards
      Collection<AreaDelivererRewardModel> delRewards = new HashSet<AreaDelivererRewardModel>();
      for (AreaDelivererRewardModel m : delivererModel.iterableReward()) {
        if (NumericUtil.getDoubleValue(m.getHourReward()) == 0.0) {
          delRewards.add(m);
        }
      }
      for (AreaDelivererRewardModel m : delRewards) {
        delivererModel.removeAReward(m);
      }
      // checkRewards yields null when the rewards are acceptable, otherwise the message key that
      // the error dialog below resolves.
      errorMessageKey = DelivererModelUtil.checkRewards(delivererModel);
      b = errorMessageKey == null;
    }
    
    // Only one error is shown, using whichever key was set by the last check that ran.
    if (!b) {
      JOptionPane.showMessageDialog(this, ModelEnviroment.getMessageResolver().resolveMessage(errorMessageKey),
          ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
          JOptionPane.ERROR_MESSAGE);
    }
    
    return b;
  }
  
  @Override
  protected Action getOkAction() {
    return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
      private static final long serialVersionUID = -4070510918061226363L;
      
      @Override
      public void actionPerformed(ActionEvent e) {
        // On failure the dialog stays open with its transaction still running, so the user can
        // correct the values or cancel.
        if (adaptValuesToModel()) {
          // The subclass hook runs before finishTransaction, so any model changes it makes are
          // committed in the same transaction.
          doAfterOk();
          modelEnviroment.getUndoManager().finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.delivererEdited",
              delivererModel.getDelivererNumber(), delivererModel.getName()));
          dispose();
        }
      }
    };
  }
  
  /**
   * Called only after adaptValuesToModel succeeded.
   */
  protected void doAfterOk() {
    // Hook for subclasses, does nothing by default
  }
  
  @Override
  protected Action getCancelAction() {
    return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
      private static final long serialVersionUID = -6666981717422203934L;
      
      @Override
      public void actionPerformed(ActionEvent e) {
        // Rollback reverts the model changes made while the dialog was open. Clearing the
        // reference afterwards lets callers see the cancellation through getDelivererModel.
        modelEnviroment.getUndoManager().rollbackTransaction();
        delivererModel = null;
        dispose();
      }
    };
  }
  
  @Override
  protected Component getMainComponent() {
    JPanel panel = new JPanel(new SpringLayout());
    
    panel.add(createLabel("messages.areaDelivererNumber"));
    delivererNumber = new JTextField(20);
    // The number can only be entered while the model has none, so once a deliverer has a number it
    // cannot be changed here.
    delivererNumber.setEditable(editable && delivererModel.getDelivererNumber()==null);
    panel.add(delivererNumber);
    
    panel.add(createLabel("messages.default.name"));
    name = new JTextField(20);
    name.setEditable(editable);
    panel.add(name);
    
    panel.add(createLabel("messages.default.humanFactor"));
    // The German locale makes the comma the decimal separator, so "1,5" means 1.5. The formatter
    // limits the accepted range to 0 through 100.
    NumberFormat format = NumberFormat.getNumberInstance(Locale.GERMANY);
    NumberFormatter formatter = new NumberFormatter(format);
    formatter.setMinimum(0d);
    formatter.setMaximum(100d);
    factor = new JFormattedTextField(formatter);
    factor.setColumns(10);
    factor.setEditable(editable);
    panel.add(factor);

    panel.add(createLabel("messages.default.group"));
    branch = new BranchComboBox(modelEnviroment.getAllCaller().getTourCaller().fetchAllBranchs(), true);
    branch.setEnabled(editable);
    panel.add(branch);
    
    panel.add(createLabel("messages.default.depot"));
    // Only points of interest of the AREA_DELIVERER_LOCATION type are offered as depots.
    poi = new PoiComboBox(modelEnviroment.getAllCaller().getTourCaller().fetchPoisWithTypes(CollectionUtil.buildHashSet(PoiType.AREA_DELIVERER_LOCATION)), true);
    panel.add(poi);
    
    panel.add(createLabel("messages.default.status"));
    panel.add(createSubStatusPane());
    
    panel.add(createLabel("gui.userdialog.password"));
    password1 = new JPasswordField();
    panel.add(password1);
    
    panel.add(createLabel("gui.userdialog.password.repeat"));
    password2 = new JPasswordField();
    panel.add(password2);
    
    // One listener serves both fields, and any insert, removal or attribute change marks the
    // password as written. fillValues never touches these fields, so opening the dialog leaves the
    // flag false.
    DocumentListener documentListener = new DocumentListener() {
      public void removeUpdate(DocumentEvent e) {
        pwWritten = true;
      }
      
      public void insertUpdate(DocumentEvent e) {
        pwWritten = true;
      }
      
      public void changedUpdate(DocumentEvent e) {
        pwWritten = true;
      }
    };
    password1.getDocument().addDocumentListener(documentListener);
    password2.getDocument().addDocumentListener(documentListener);
    
    // The 8 rows must match the eight label and field pairs added above; adding or removing a pair
    // requires changing this count.
    SpringUtilities.makeCompactGrid(panel, 8, 2, // rows, cols, 
        5, 5, // initX, initY, 
        2, 2); // xPad, yPad
    
    JTabbedPane tabbedPane = new JTabbedPane();
    
    JPanel p1 = new JPanel(new BorderLayout());
    p1.add(panel, BorderLayout.NORTH);
    tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"), p1);
    
    // The reward pane works on the same model instance, so its edits are the ones that
    // adaptValuesToModel filters and checks.
    AreaDelivererRewardPane rewardPane = new AreaDelivererRewardPane(delivererModel, this);
    JPanel p2 = new JPanel(new BorderLayout());
    p2.add(rewardPane, BorderLayout.NORTH);
    tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.wage"), new JScrollPane(p2));
    
    AreaDelivererRewardHistoryPane historyPane = new AreaDelivererRewardHistoryPane(this);
    JPanel p3 = new JPanel(new BorderLayout());
    p3.add(historyPane, BorderLayout.NORTH);
    tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.history"), new JScrollPane(p3));
    
    if (forHistory) {
      // p3 sits inside the JScrollPane's viewport, so its grandparent is the scroll pane that was
      // added as the history tab.
      tabbedPane.setSelectedComponent(p3.getParent().getParent());
    }
        
    return tabbedPane;
  }

  /*
   * Panel with the list and the buttons.
   */
  private JPanel createSubStatusPane() {
    JPanel substatusPane = new JPanel(new BorderLayout());
    
    subStatuses = new JList(new DefaultListModel());
    // The default renderer is kept and reused, so only the text changes while the look and the
    // selection highlighting stay standard.
    final ListCellRenderer cellRenderer = subStatuses.getCellRenderer();
    subStatuses.setCellRenderer(new ListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value,
          int index, boolean isSelected, boolean cellHasFocus) {
        // Values that are not time windows, or windows without a status, are passed through
        // unchanged and shown by the default renderer.
        Object rValue = value;
        if (value instanceof AreaDelivererStatusTimeWindowModel) {
          AreaDelivererStatusTimeWindowModel status = (AreaDelivererStatusTimeWindowModel) value;
          if (status.getStatus() != null) {
            EnumItem<DelivererStatus> item = new EnumItem<DelivererStatus>(status.getStatus());
            String sValue = item.toString();
            // Renders as the status label followed by the start and end times in
            // FormUtil.DATEFORMAT inside parentheses.
            sValue += " (" + ClientFormUtil.dateToString(status.getStartTime(), FormUtil.DATEFORMAT) + " - "
              + ClientFormUtil.dateToString(status.getEndTime(), FormUtil.DATEFORMAT) + ")";
            rValue = sValue;
          }
        }

        return cellRenderer.getListCellRendererComponent(list, rValue, index, isSelected, cellHasFocus);
      }
    });
    subStatuses.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        int[] indexes = subStatuses.getSelectedIndices();
        // Removing is possible only in editable mode and only while at least one entry is
        // selected.
        deleteSubStatusAction.setEnabled(editable && indexes != null && indexes.length > 0);
      }
    });
    substatusPane.add(new JScrollPane(subStatuses), BorderLayout.CENTER);
    
    JPanel buttonPane = new JPanel(new BorderLayout());
    
    JButton delete = new JButton(this.deleteSubStatusAction = new DeleteSubStatusAction());
    // Starts disabled because the list has no selection yet; the selection listener enables it
    // later.
    deleteSubStatusAction.setEnabled(false);
    buttonPane.add(delete, BorderLayout.WEST);
    
    JButton add = new JButton(this.addSubStatusAction = new AddSubStatusAction());
    addSubStatusAction.setEnabled(editable);
    buttonPane.add(add, BorderLayout.EAST);
    
    substatusPane.add(buttonPane,BorderLayout.SOUTH);
    
    return substatusPane;
    
  }
  
  /*
   * Label with alignment for SpringLayout 
   */
  private JLabel createLabel(String key) {
    
    JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(key));
    label.setVerticalAlignment(SwingConstants.TOP);
    return label;
  }

  public AreaDelivererModel getDelivererModel() {
    return delivererModel;
  }
  
  public ModelEnviroment getModelEnviroment() {
    return modelEnviroment;
  }
  
  public AreaDelivererHistoryTourBucketModel getBucket() {
    return bucket;
  }
  
  private class DeleteSubStatusAction extends AbstractAction {
    private static final long serialVersionUID = -2103924914988322768L;

    public DeleteSubStatusAction() {
      super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      DefaultListModel dlm = (DefaultListModel) subStatuses.getModel();
      // Each selected window is removed from the list, detached from the deliverer and deleted,
      // which covers multiple selection in one click.
      Object[] selectedValues = subStatuses.getSelectedValues();
      for (Object selectedValue : selectedValues) {
        dlm.removeElement(selectedValue);
        AreaDelivererStatusTimeWindowModel subStatus = (AreaDelivererStatusTimeWindowModel) selectedValue;
        subStatus.setDeliverer(null);
        subStatus.delete();
      }
    }
  }

  private class AddSubStatusAction extends AbstractAction {
    private static final long serialVersionUID = 7308306454662648296L;

    public AddSubStatusAction() {
      super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Offers every DelivererStatus value for the new time windows.
      final EnumComboBox<DelivererStatus> status = new EnumComboBox<DelivererStatus>(DelivererStatus.class, false, DelivererStatus.values());
      status.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      
      // getParent here resolves to the dialog's own parent, because AbstractAction has no such
      // method.
      AbstractDelivererTimeIntervalDialog dialog = new AbstractDelivererTimeIntervalDialog(getParent(), status, "messages.default.status") {
        private static final long serialVersionUID = 7285990464599353619L;

        @Override
        protected void setTimeWindow(Set<Tupel<Date, Date>> timeWindows) {
          // Each chosen window becomes a new status entry with the selected status.
          // resolveTimeIntervalConflicts checks it against the deliverer and the list; a NO_OPTION
          // answer deletes the entry, and any other answer attaches it to the deliverer and
          // appends it to the list.
          for (Tupel<Date, Date> timeWindow : timeWindows) {
            final AreaDelivererStatusTimeWindowModel subStatus = new AreaDelivererStatusTimeWindowModelImpl();
            subStatus.setStatus((DelivererStatus) status.getSelectedValue());
            subStatus.setStartTime(timeWindow.getElement1());
            subStatus.setEndTime(timeWindow.getElement2());
            DefaultListModel dlm = (DefaultListModel) subStatuses.getModel();
            if (DelivererModelUtil.resolveTimeIntervalConflicts(AreaDelivererDialog.this, 
                                                                delivererModel, subStatus, dlm) == JOptionPane.NO_OPTION) {
              subStatus.delete();
            } else {
              subStatus.setDeliverer(delivererModel);
              dlm.addElement(subStatus);
            }
          }
        }
      };
      dialog.setVisible(true);
    }
    
  }
  
}
