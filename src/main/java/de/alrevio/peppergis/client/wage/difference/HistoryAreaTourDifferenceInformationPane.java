/*
 * Shows an existing wage time difference information for a history area tour, with the same
 * vehicle-type and replacement-deliverer fields as the add form but no difficulty checkbox. The
 * constructor limits the replacement choices to deliverers that DelivererModelUtil reports as
 * ready on the tour's date and whose status on that date is not FIRED. createAdditionals builds
 * the pickers, setValueAdditional copies a model's values into them and clearAdditionals resets
 * them. getDifference1 to getDifference3 give the base pane the model's three differences.
 * createDifferencePane supplies the work-time pane and halves its height in a later event-queue
 * task.
 */
package de.alrevio.peppergis.client.wage.difference;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.difference.AbstractDifferenceInformationPane;
import de.alrevio.peppergis.client.difference.AbstractDifferencePane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceInformationModel;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.type.DelivererWorkingStatus;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.ralsarix.util.datatypes.Tupel;

public class HistoryAreaTourDifferenceInformationPane
	extends
	AbstractDifferenceInformationPane<WageTimeDifferenceInformationModel, WageTimeDifferenceModel, WageSingleTimeDifferenceModel> {

  private static final long serialVersionUID = -6014645549835643823L;

  /**
   * These pickers are created in createAdditionals. clearAdditionals and setValueAdditional use
   * them without null checks, so they must run after createAdditionals.
   */
  private EnumComboBox<RouteVehicleType> vehicelTypeFromPoi;

  private EnumComboBox<RouteVehicleType> vehicelTypeFromPickPoint;

  private EnumComboBox<RouteVehicleType> vehicelTypeInArea;

  private AbstractModelComboBox<AreaDelivererModel> replacementDeliverer;

  public HistoryAreaTourDifferenceInformationPane(HistoryAreaTourModel history, final ModelEnviroment modelEnviroment) {
    super();
    // These are inputs for the readiness check below: all document type setups, the tour date as
    // the reference day, and two server-side switches for the parental consent check and the
    // country check.
    List<DelivererDocumentTypeSetupModel> setups = modelEnviroment.getAllCaller().getStaffCaller().fetchAllDelivererDocumentTypeSetups();
    Date d = history.getDate();
    boolean pcc = modelEnviroment.getModelEnviromentServerValues().isParentalConsentCheckActive();
    boolean cc = modelEnviroment.getModelEnviromentServerValues().isStaffCheckCountry();

    List<AreaDelivererModel> areaDeliverers = modelEnviroment.getAreaDeliverers(false);
    // This maps each deliverer to the documents to check, built with the environment's already
    // found documents, and the filter looks up each candidate in it.
    Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> docMap = DelivererModelUtil.getDocumentsToCheckDocumentMap(areaDeliverers,
      modelEnviroment, modelEnviroment.getAlreadyFoundDocs());

    // As in the add form, replacementDeliverer is set here only if createAdditionals ran during
    // super(). A deliverer is kept when isReady passes for the tour date and its status on that
    // date, element 1 of the returned pair, is not FIRED. For example, a deliverer who is ready
    // but marked FIRED on that date is left out.
    replacementDeliverer.setModels(modelEnviroment.getAreaDeliverers(false).stream().filter(o -> {
      boolean b = DelivererModelUtil.isReady(o, docMap.get(o), d, setups, pcc, cc);
      b = b && DelivererModelUtil.getCurrentStatus(o, d).getElement1() != DelivererWorkingStatus.FIRED;
      return b;
    }).collect(Collectors.toList()));
  }

  @Override
  protected AbstractDifferencePane<WageTimeDifferenceModel, WageSingleTimeDifferenceModel> createDifferencePane() {
    HistoryAreaTourDifferencePane historyAreaTourDifferencePane = new HistoryAreaTourDifferencePane();
    // The resize is queued on the event-dispatch thread and runs as a later task, not during this
    // call. Only the height changes and is rounded; for example, 301 px becomes 151 (from 150.5),
    // while the width stays the same.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        Dimension dim = historyAreaTourDifferencePane.getSize();
        historyAreaTourDifferencePane.setSize(new Dimension(dim.width, (int) Math.round(dim.getHeight() * 0.5)));
      }
    });
    return historyAreaTourDifferencePane;
  }

  @Override
  protected List<Tupel<JLabel, Component>> createAdditionals() {
    // There are four label and component pairs in display order; unlike the add form, there is no
    // difficulty checkbox.
    List<Tupel<JLabel, Component>> result = new ArrayList<>(4);
    vehicelTypeFromPoi = new EnumComboBox<>(RouteVehicleType.class, true);

    result.add(new Tupel<JLabel, Component>(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
        "messages.wage.replacement.vehicelTypeFromPoi")), vehicelTypeFromPoi));

    vehicelTypeFromPickPoint = new EnumComboBox<>(RouteVehicleType.class, true);

    result.add(new Tupel<JLabel, Component>(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
        "messages.wage.replacement.vehicelTypeFromPickPoint")), vehicelTypeFromPickPoint));

    vehicelTypeInArea = new EnumComboBox<>(RouteVehicleType.class, true);

    result.add(new Tupel<JLabel, Component>(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
        "messages.wage.replacement.vehicelTypeInArea")), vehicelTypeInArea));

    replacementDeliverer = new AbstractModelComboBox<AreaDelivererModel>(true) {

      private static final long serialVersionUID = -3524815684442177328L;

      @Override
      protected String getStringRepresentation(AreaDelivererModel t) {
        return DelivererModelUtil.getDisplayString(t);
      }

    };
    result.add(new Tupel<JLabel, Component>(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.replacement")),
        replacementDeliverer));

    return result;
  }

  @Override
  protected void clearAdditionals() {
    // Each picker goes back to its first entry; what that entry is depends on how each box was
    // built.
    vehicelTypeFromPoi.setSelectedIndex(0);
    vehicelTypeFromPickPoint.setSelectedIndex(0);
    vehicelTypeInArea.setSelectedIndex(0);
    replacementDeliverer.setSelectedIndex(0);
  }

  /**
   * These three accessors give the base pane the information model's difference slots in order,
   * one through three.
   */
  @Override
  protected WageTimeDifferenceModel getDifference1(WageTimeDifferenceInformationModel t) {
    return t.getWageTimeDifference1();
  }

  @Override
  protected WageTimeDifferenceModel getDifference2(WageTimeDifferenceInformationModel t) {
    return t.getWageTimeDifference2();
  }

  @Override
  protected WageTimeDifferenceModel getDifference3(WageTimeDifferenceInformationModel t) {
    return t.getWageTimeDifference3();
  }

  @Override
  protected void setValueAdditional(WageTimeDifferenceInformationModel t) {
    // The stored vehicle types and replacement deliverer are loaded into the pickers created in
    // createAdditionals.
    vehicelTypeFromPoi.setSelectedValue(t.getVehicelTypeFromPoi());
    vehicelTypeFromPickPoint.setSelectedValue(t.getVehicelTypeFromPickPoint());
    vehicelTypeInArea.setSelectedValue(t.getVehicelTypeInArea());
    replacementDeliverer.setSelectedValue(t.getReplacementDeliverer());
  }
}
