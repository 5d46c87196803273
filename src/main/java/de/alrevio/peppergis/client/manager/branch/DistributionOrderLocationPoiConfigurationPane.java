/*
 * A Swing pane for the extra settings of distribution-order-location POIs. It offers three request
 * checkboxes, five optional upper limits (each a checkbox paired with a spinner) and a button that
 * opens a fine-configuration dialog. getAdditonalPoiComponents builds every control and stores
 * them in fields, so it must run before setAdditionalPoiValues, which dereferences them.
 * setAdditionalPoiValues loads a PoiModel's special-data string through
 * DistributionOrderPoiSettings into the controls. adaptAdditionalValuesToModel serializes the
 * controls back into that string.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.branch.distributionorder.FineConfigurationPane;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.poi.DistributionOrderPoiSettings;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderLocationPoiConfigurationPane extends TypedPoiConfigurationPane
{

  private static final long serialVersionUID = -5753810495854489095L;

  /**
   * Request flags are stored as plain booleans in the special data; unlike the limits they have no
   * paired value.
   */
  private JCheckBox requestLength;

  private JCheckBox requestWidth;

  private JCheckBox requestHeight;

  /**
   * A selected "active" box means the matching limit is set; an unselected box is written to the
   * settings as null, whatever its spinner shows.
   */
  private JCheckBox maxLengthActive;

  private JCheckBox maxWidthActive;

  private JCheckBox maxHeightActive;

  private JCheckBox maxWeightActive;

  private JCheckBox maxDistributionOrdersPerAreaActive;

  private JSpinner maxLength;

  private JSpinner maxWidth;

  private JSpinner maxHeight;

  private JSpinner maxWeight;

  private JSpinner maxDistributionOrdersPerArea;

  /**
   * Last PoiModel passed to setAdditionalPoiValues; while it is null the fine dialog does nothing
   * and all controls are disabled.
   */
  private PoiModel poi;

  /**
   * Created in getAdditonalPoiComponents and toggled by setAdditionalPoiValues, so the button
   * follows whether a POI is loaded.
   */
  private Action fineAction;

  public DistributionOrderLocationPoiConfigurationPane(ModelEnviroment modelEnviroment)
  {
    super(modelEnviroment, PoiType.DISTRIBUTION_ORDER_LOCATION);

  }

  @Override
  protected List<Tupel<String, Component>> getAdditonalPoiComponents()
  {
    // Creating the panels here also assigns every checkbox and spinner field as a side effect.
    JPanel requestPanel = createRequestPanel();
    JPanel maxPanel = createMaxPanel();
    JButton button = new JButton(fineAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit")) {

      private static final long serialVersionUID = 36238598283478189L;

      @Override
      public void actionPerformed(ActionEvent e)
      {
        showFineDialog();
      }

    });
    // Stays disabled until setAdditionalPoiValues receives a non-null POI.
    fineAction.setEnabled(false);

    // The first two rows pass a null label; only the button row carries a label string.
    return Arrays.asList(
      new Tupel<String, Component>(null, SwingUtils.westify(requestPanel)),
      new Tupel<String, Component>(null, SwingUtils.westify(maxPanel)),
      new Tupel<String, Component>("messages.distributionorder.fine", SwingUtils.westify(button)));
  }

  /**
   * Lays out checkbox/spinner pairs in a SpringLayout grid, three pairs per row, each pair taking
   * two grid columns.
   */
  private JPanel createMaxPanel()
  {

    JPanel maxPanel = new JPanel(new SpringLayout());
    // Counts pairs, not components; it drives both the padding loop and the row count.
    int blockCount = 0;
    Tupel<JCheckBox, JSpinner> tupel;
    
    // Weight and the three dimensions use a spinner minimum of 1, while orders per area uses 0.
    tupel = createSubMaxPanel(
      maxPanel,
      ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.poi.maxWeight") + " (" +
      ModelEnviroment.getMessageResolver().resolveMessage("messages.default.gramm") + ")",
      1);
    this.maxWeightActive = tupel.getElement1();
    this.maxWeight = tupel.getElement2();
    blockCount++;

    tupel = createSubMaxPanel(
      maxPanel,
      ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.poi.maxLength") + " (mm)",
      1);
    this.maxLengthActive = tupel.getElement1();
    this.maxLength = tupel.getElement2();
    blockCount++;

    tupel = createSubMaxPanel(
      maxPanel,
      ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.poi.maxWidth") + " (mm)",
      1);
    this.maxWidthActive = tupel.getElement1();
    this.maxWidth = tupel.getElement2();
    blockCount++;

    tupel = createSubMaxPanel(
      maxPanel,
      ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.poi.maxHeight") + " (mm)",
      1);
    this.maxHeightActive = tupel.getElement1();
    this.maxHeight = tupel.getElement2();
    blockCount++;

    tupel = createSubMaxPanel(
      maxPanel,
      ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.poi.maxDistributionOrdersPerArea"),
      0);
    this.maxDistributionOrdersPerAreaActive = tupel.getElement1();
    this.maxDistributionOrdersPerArea = tupel.getElement2();
    blockCount++;
    
    // Equal widths keep the grid columns aligned across rows, since each row mixes different
    // labels and spinners.
    WidthUnifier.unifyWidth(
      maxWeightActive,
      maxLengthActive,
      maxWidthActive,
      maxHeightActive,
      maxDistributionOrdersPerAreaActive);
    
    WidthUnifier.unifyWidth(
      maxWeight,
      maxLength,
      maxWidth,
      maxHeight,
      maxDistributionOrdersPerArea);

    // With five pairs, blockCount 5 is padded to 6 by one pair of empty labels, giving
    // makeCompactGrid 2 rows of 6 columns; without padding the component count would not fill the
    // grid.
    int cols = 3;
    while (blockCount % cols != 0)
    {
      maxPanel.add(new JLabel());
      maxPanel.add(new JLabel());
      blockCount++;
    }

    SpringUtilities.makeCompactGrid(
      maxPanel,
      blockCount / cols,
      cols * 2,
      0,
      0,
      5,
      5);
    return maxPanel;
  }

  /**
   * Adds the box and then the spinner to the container; this order places each box immediately
   * left of its spinner in the grid.
   */
  private Tupel<JCheckBox, JSpinner> createSubMaxPanel(JPanel container, String text, int lower)
  {
    final JCheckBox box = new JCheckBox(text);
    container.add(box);
    // The start value 1, the given minimum and a null maximum mean the spinner has no upper bound
    // and steps by 1; it holds Integers, which the casts in adaptAdditionalValuesToModel rely on.
    final JSpinner spinner = new JSpinner(new SpinnerNumberModel(1, lower, null, 1));
    float spinnerEnlarge = 100;
    SwingUtils.enlargePreferredWidth(spinner, spinnerEnlarge);
    // Starts disabled to match the initially unselected box.
    spinner.setEnabled(false);
    container.add(spinner);
    // ActionListener fires only on user clicks, not on setSelected, so setAdditionalPoiValues sets
    // spinner enablement itself.
    box.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        spinner.setEnabled(box.isSelected());
      }
    });
    return new Tupel<JCheckBox, JSpinner>(box, spinner);
  }

  private JPanel createRequestPanel()
  {
    requestLength = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.poi.requestLength"));
    requestWidth = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.poi.requestWidth"));
    requestHeight = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.poi.requestHeight"));

    JPanel requestPanel = new JPanel(new SpringLayout());
    requestPanel.add(requestLength);
    requestPanel.add(requestWidth);
    requestPanel.add(requestHeight);

    // One row of three columns with 5-pixel gaps.
    SpringUtilities.makeCompactGrid(requestPanel, 1, 3, 0, 0, 5, 5);
    return requestPanel;
  }

  /**
   * Wraps the dialog's edits in an undo transaction of their own and keeps a transaction open
   * afterward.
   */
  private void showFineDialog()
  {
    if (poi != null)
    {
      ModelEnviroment modelEnviroment = getModelEnviroment();
      // Commits whatever was pending so that a later rollback undoes only the dialog's changes.
      modelEnviroment.getUndoManager().finishTransaction("");
      modelEnviroment.getUndoManager().startTransaction();
      FineConfigurationPane fineConfigurationPane = new FineConfigurationPane(poi, getModelEnviroment());
      int d = JOptionPane.showConfirmDialog(
        SwingUtils.findWindowOrInternalFrameParent(this),
        fineConfigurationPane,
        ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.fine"),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.PLAIN_MESSAGE);
      // OK_OPTION shares the value 0 with YES_OPTION, so the yes button commits; the no button or
      // closing the window (CLOSED_OPTION, -1) rolls back.
      if (d == JOptionPane.OK_OPTION)
      {
        fineConfigurationPane.close();
        modelEnviroment.getUndoManager().finishTransaction("");
        // A fresh transaction is started on both branches so edits made after the dialog still
        // have one open.
        modelEnviroment.getUndoManager().startTransaction();
      } else
      {
        modelEnviroment.getUndoManager().rollbackTransaction();
        modelEnviroment.getUndoManager().startTransaction();
      }
    }
  }

  /**
   * Loads the POI's settings into the controls; a null POI leaves every box unchecked, every
   * spinner at 1 and every control disabled.
   */
  @Override
  protected void setAdditionalPoiValues(PoiModel poi)
  {
    this.poi = poi;
    boolean requestLength = false, requestWidth = false, requestHeight = false;
    // Null limits mean "not set" and drive both the checkbox state and spinner enablement below.
    Integer    maxWeight = null, maxLength = null, maxWidth = null, maxHeight = null;
    Integer    maxDistributionOrdersPerArea = null;
    boolean poiNull = poi == null;
    if (!poiNull)
    {
      DistributionOrderPoiSettings distributionOrderPoiSettings = new DistributionOrderPoiSettings(poi.getSpecialData());
      requestLength = distributionOrderPoiSettings.isRequestLength();
      requestWidth = distributionOrderPoiSettings.isRequestWidth();
      requestHeight = distributionOrderPoiSettings.isRequestHeight();
      maxWeight = distributionOrderPoiSettings.getMaxWeight();
      maxLength = distributionOrderPoiSettings.getMaxLength();
      maxWidth = distributionOrderPoiSettings.getMaxWidth();
      maxHeight = distributionOrderPoiSettings.getMaxHeight();
      maxDistributionOrdersPerArea = distributionOrderPoiSettings.getMaxDistributionOrdersPerArea();
    }
    this.requestLength.setSelected(requestLength);
    this.requestHeight.setSelected(requestHeight);
    this.requestWidth.setSelected(requestWidth);

    maxWeightActive.setSelected(maxWeight != null);
    maxLengthActive.setSelected(maxLength != null);
    maxWidthActive.setSelected(maxWidth != null);
    maxHeightActive.setSelected(maxHeight != null);
    maxDistributionOrdersPerAreaActive.setSelected(maxDistributionOrdersPerArea != null);
    
    // An absent limit shows 1 in its spinner, for example maxWeight null gives an unticked box and
    // a disabled spinner reading 1.
    this.maxWeight.setValue(maxWeight == null ? 1 : maxWeight);
    this.maxLength.setValue(maxLength == null ? 1 : maxLength);
    this.maxWidth.setValue(maxWidth == null ? 1 : maxWidth);
    this.maxHeight.setValue(maxHeight == null ? 1 : maxHeight);
    this.maxDistributionOrdersPerArea.setValue(maxDistributionOrdersPerArea == null ? 1 : maxDistributionOrdersPerArea);

    this.requestLength.setEnabled(!poiNull);
    this.requestHeight.setEnabled(!poiNull);
    this.requestWidth.setEnabled(!poiNull);
    fineAction.setEnabled(!poiNull);
    
    this.maxWeightActive.setEnabled(!poiNull);
    this.maxLengthActive.setEnabled(!poiNull);
    this.maxWidthActive.setEnabled(!poiNull);
    this.maxHeightActive.setEnabled(!poiNull);
    this.maxDistributionOrdersPerAreaActive.setEnabled(!poiNull);
    
    // Set explicitly because the setSelected calls above do not fire the listener that normally
    // syncs the spinner.
    this.maxWeight.setEnabled(!poiNull && maxWeight!=null);
    this.maxLength.setEnabled(!poiNull && maxLength!=null);
    this.maxWidth.setEnabled(!poiNull && maxWidth!=null);
    this.maxHeight.setEnabled(!poiNull && maxHeight!=null);
    this.maxDistributionOrdersPerArea.setEnabled(!poiNull && maxDistributionOrdersPerArea!=null);
  }

  /**
   * Rebuilds the whole special-data string from the current controls; a null POI is left untouched
   * and the result is true either way.
   */
  @Override
  protected boolean adaptAdditionalValuesToModel(PoiModel poi)
  {
    if (poi!=null)
    {
      // Example: a ticked length box with spinner 1200 yields maxLength 1200, while an unticked
      // box yields null even if the spinner still shows 1200.
      Integer maxWeight = maxWeightActive.isSelected() ? (Integer) this.maxWeight.getValue() : null; 
      Integer maxLength = maxLengthActive.isSelected() ? (Integer) this.maxLength.getValue() : null; 
      Integer maxWidth = maxWidthActive.isSelected() ? (Integer) this.maxWidth.getValue() : null; 
      Integer maxHeight = maxHeightActive.isSelected() ? (Integer) this.maxHeight.getValue() : null; 
      Integer maxDistributionOrdersPerArea = maxDistributionOrdersPerAreaActive.isSelected() ? (Integer) this.maxDistributionOrdersPerArea.getValue() : null; 

      // The arguments follow the constructor order: the three request flags, then weight, length,
      // width, height and orders per area.
      String specialData = new DistributionOrderPoiSettings(    
        this.requestLength.isSelected(),
        this.requestWidth.isSelected(),
        this.requestHeight.isSelected(),
        maxWeight,
        maxLength,
        maxWidth,
        maxHeight,
        maxDistributionOrdersPerArea
      ).getString();
      poi.setSpecialData(specialData);
    }
    return true;
  }

}
