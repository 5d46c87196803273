/*
 * Renders each node of a Swing legend tree as one label whose text and foreground color depend on
 * the node's class. A single DefaultTreeCellRenderer is reused for every cell. Each call resets
 * its border and icon, picks the first matching instanceof branch, sets text and color, and
 * returns that same component. Attribute nodes are passed to one of two helpers, chosen by whether
 * the owning tour node holds an export DTO or a history wage result. Both helpers switch on the
 * attribute kind and build localized text through the message resolver.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.areamanager.gui.legend.AreaGroupMapNode;
import de.alrevio.peppergis.areamanager.gui.legend.AreaObjectHistoryTourMapNode;
import de.alrevio.peppergis.areamanager.gui.legend.AreaObjectMapNode;
import de.alrevio.peppergis.areamanager.gui.legend.AreaStopAttributeNode;
import de.alrevio.peppergis.client.deliverer.AreaDelivererHistoryResult;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.AreaLegendTreeListener;
import de.alrevio.peppergis.client.manager.legend.AreaObjectLogisticTourMapNode;
import de.alrevio.peppergis.client.manager.legend.AreaObjectMapAttributeNode;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourMapNode;
import de.alrevio.peppergis.client.manager.legend.AreaStopNode;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.manager.legend.LegendObjectHelper;
import de.alrevio.peppergis.client.manager.legend.LogisticStopNode;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.dto.exporter.AreaTourExportDto;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.util.LogisticTourResult;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.ralsarix.util.StringUtil;

public class AreaLegendTreeRenderer implements TreeCellRenderer {
   
   /**
    * Shared by every cell, so any property a branch does not set keeps the value left by the
    * previously rendered cell.
    */
   private DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

   /**
    * Used only by the COST cases of the two text helpers, to price a tour.
    */
   private CostCalculator costCalculator;
   
   /**
    * Stores the calculator that COST attribute rows use later; nothing is computed here.
    */
   public AreaLegendTreeRenderer(CostCalculator costCalculator) {
      this.costCalculator = costCalculator;
   }

   /**
    * Returns the shared label after configuring it for value; the selected, expanded, leaf, row
    * and hasFocus flags are not read, so selection coloring comes only from the listener's
    * selected stop nodes.
    */
   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
         boolean leaf, int row, boolean hasFocus) {
      // Finds the first AreaLegendTreeListener among the tree's mouse listeners; when there is
      // none, listener stays null and stop nodes use their own color.
      AreaLegendTreeListener listener = null;
      for (MouseListener l : tree.getMouseListeners()) {
         if (l instanceof AreaLegendTreeListener) {
            listener = (AreaLegendTreeListener) l;
            break;
         }
      }

      // Reapplied on every call so each row gets 5 pixels of padding on all sides, whatever the
      // previous cell set.
      renderer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      // Clears any icon so legend rows show text only.
      renderer.setIcon(null);
      // A null value skips every branch, so the returned label still carries the previous cell's
      // text and color.
      if (value != null) {
         // Branches are tested in order and the first match wins, so a node class that passes
         // several checks renders by the earliest one.
         if (value instanceof AreaGroupMapNode) {
            AreaGroupMapNode node = (AreaGroupMapNode) value;
            renderer.setText(node.getGroupName());
            renderer.setForeground(node.getColor());
         } else if (value instanceof AreaObjectMapNode) {
            AreaObjectMapNode node = (AreaObjectMapNode) value;
            renderer.setText(AreaObjectModelUtil.getShortcutAndDisplayname(node.getAreaObject()));
            renderer.setForeground(node.getColor());
         } else if (value instanceof AreaObjectTourMapNode) {
            AreaObjectTourMapNode<?> node = (AreaObjectTourMapNode<?>) value;
            AreaObjectModel areaObject = node.getAreaObject();
            String areaName = AreaObjectModelUtil.getShortcutAndDisplayname(areaObject);
            // Inside a group, the tour row names the whole group instead of one area: shortcuts A1
            // and A2 give "A1 - A2".
            if (node.getParent() instanceof AreaGroupMapNode) {
               AreaGroupMapNode parent = (AreaGroupMapNode) node.getParent();
               List<String> ss = new ArrayList<>();
               for (AreaObjectModel areaObjectModel : parent.getAreaObjects()) {
                  ss.add(areaObjectModel.getShortcut());
               }
               areaName = StringUtil.implode(ss, " - ");
            }

            String vehicle = ModelEnviroment.getMessageResolver().resolveMessageForEnum(node.getType());
            // History tour nodes are expected to hold a HistoryAreaTourModelWageResult as user
            // object; the cast fails for any other kind.
            if (node instanceof AreaObjectHistoryTourMapNode) {
               AreaObjectHistoryTourMapNode tourNode = (AreaObjectHistoryTourMapNode) node;
               String deliveryRound = ((HistoryAreaTourModelWageResult)tourNode.getUserObject()).getModel().getDeliveryRound();
               // A non-null delivery round is appended to the vehicle label, so "Bike" with round
               // "2" becomes "Bike - 2".
               vehicle = vehicle + (deliveryRound == null ? "" : " - "+deliveryRound);
            }
            
            // Produces for example "A1 - A2 (Bike - 2) -- ".
            renderer.setText(areaName + " (" + vehicle + ") -- ");
            renderer.setForeground(node.getColor());
         } else if (value instanceof AreaObjectMapAttributeNode) {
            AreaObjectMapAttributeNode<?> attributeNode = (AreaObjectMapAttributeNode<?>) value;
            AreaObjectTourMapNode<?> node = attributeNode.getNode();
            Object userObject = node.getUserObject();
            // An export DTO means the owning node must be an AreaObjectLogisticTourMapNode, which
            // supplies the tour parameter for the logistic text.
            if (userObject instanceof AreaTourExportDto) {
               AreaTourParameter parameter = ((AreaObjectLogisticTourMapNode) node).getParameter();
               LogisticTourDto<PointEntityId> tour = ((AreaTourExportDto) userObject).getLogisticTourDto();
               setTextFromLogisticTour((AreaObjectMapAttributeNode<LogisticTourDto<PointEntityId>>) attributeNode, parameter, tour);
            } else if (userObject instanceof HistoryAreaTourModelWageResult) {
               setTextFromHistoryTour(attributeNode, (HistoryAreaTourModelWageResult) userObject);
            }
            renderer.setForeground(attributeNode.getColor());
         } else if (value instanceof AreaStopNode) {
            String text = "";
            AreaStopNode<?> node = (AreaStopNode<?>) value;
            // Stops that are not LegendObjects render with empty text but still get a color.
            if (node.getAreaStop() instanceof LegendObject) {
               LegendObjectHelper helper = new LegendObjectHelper(null);
               LegendObject<?> legendObject = (LegendObject<?>) node.getAreaStop();
               // The helper is built per call with a null argument; the stop's own date and
               // break-time and weekday flags drive the information text.
               String shortInformation = helper.getInfomation(legendObject, node.getDate(), node.isIgnoreBreakTimes(),
                     node.isIgnoreWeekdays());
               // Prefixes the sort order, for example "3. " followed by the information text.
               text = legendObject.getSortOrder() + ". " + shortInformation;
            }
            renderer.setText(text);
            // A stop selected through the listener shows the shared selection color instead of its
            // own.
            renderer.setForeground(
                  (listener != null && listener.getSelectedStopNodes().contains(node)) ? PeppergisConstants.SELECTION_COLOR
                        : node.getColor());
         } else if (value instanceof AreaStopAttributeNode) {
            // stop attribute nodes show their own text and color
            AreaStopAttributeNode<?> node = (AreaStopAttributeNode<?>) value;
            renderer.setText(node.getText());
            renderer.setForeground(node.getColor());
         } else if (value instanceof LogisticStopNode) {
            LogisticStopNode node = (LogisticStopNode) value;
            LogisticLocationDto<PointEntityId> location = node.getStop().getLocation();
            // Text is the stop order plus the address assembled from city, postcode, street, house
            // number and extension.
            renderer.setText(node.getOrder() + ". " + FormUtil.getAddressString(location.getCity(), location.getPostcode(),
                  location.getStreet(), location.getHousenumber(), location.getExtension()));
            // This node's color is an object that carries a foreground, not a plain Color.
            renderer.setForeground(node.getColor().getForeground());
         } else {
            // Reaching this branch requires value to be a DefaultMutableTreeNode whose user object
            // is non-null; otherwise the cast or toString throws.
            Object object = ((DefaultMutableTreeNode) value).getUserObject();
            if (object instanceof LegendObject) {
               LegendObject<?> legendObject = (LegendObject<?>) object;
               LegendObjectHelper helper = new LegendObjectHelper(null);
               // Plain tree nodes that wrap a LegendObject use the object's estimated arrival time
               // as the date for the information text.
               String info = helper.getInfomation(legendObject, legendObject.getEstimatedTimeOfArrival(),
                     legendObject.isIgnoreBreakTimes(), legendObject.isIgnoreWeekdays());
               renderer.setText(legendObject.getSortOrder() + ". " + info);
               renderer.setForeground(legendObject.getColor());
            } else {
               // Any other user object is shown by its toString in black.
               renderer.setText(object.toString());
               renderer.setForeground(Color.BLACK);
            }
         }
      }
      return renderer;
   }

   /**
    * Sets the label text for one attribute row of a history tour, reading the model, its wage
    * parameter and the wage result; attribute kinds not handled leave the text unchanged.
    */
   private void setTextFromHistoryTour(AreaObjectMapAttributeNode<?> attributeNode, HistoryAreaTourModelWageResult result) {
      HistoryAreaTourModel historyTour = result.getModel();
      WageParameterModel parameter = historyTour.getParameter();
      switch (attributeNode.getAttribute()) {
      case DISTANCE:
         // A missing length or parcel length counts as 0.
         int distanceSum = historyTour.getLength() == null ? 0 : historyTour.getLength().intValue();
         renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.length",
               ModelEnviroment.getMessageResolver().getNumberFormat().format(distanceSum)));
         int accessDistance = historyTour.getParcelLength() == null ? 0 : historyTour.getParcelLength().intValue();
         // Street distance is total minus parcel access distance, for example 1200 and 300 give
         // 900.
         int streetDistance = distanceSum - accessDistance;
         // Only the total carries the meter unit; the street and parcel parts are formatted with
         // an empty suffix. The result reads "<distance>: <total> <meter> (<street>: 900-
         // <parcels>: 300)".
         String s = ClientFormUtil.getDistanceDisplay(distanceSum,
               " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.meter"));
         s = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance") + ": " + s;
         s = s + " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street") + ": "
               + ClientFormUtil.getDistanceDisplay(Integer.valueOf(streetDistance),"");
         s = s + "- " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels") + ": "
               + ClientFormUtil.getDistanceDisplay(Integer.valueOf(accessDistance),"") + ")";
         renderer.setText(s);
         break;
      case DURATION:
         renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.duration",result.getTimeSumString()));
         break;
      case DIFFICULTY_LEVEL:
         renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.difficultyLevel") + ": "+historyTour.getDifficultyLevel());
         break;
      case PARCEL_LOCATION:
         renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.parcellocation") + ": "+historyTour.getParcelLocation());
         break;
      case TOUR_TYPE:
         // Maps the tour's area object type to localized content labels joined by "/"; the
         // WITHOUT_SUBSCRIPTION variants show the same labels as their parcel counterparts, and
         // unlisted types leave the text unchanged.
         switch (parameter.getAreaTourType().getAreaObjectType()) {
         case LETTER:
            renderer.setText(
                  ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
            break;
         case PARCEL:
            renderer.setText(
                  ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
            break;
         case PARCEL_WITH_LETTER:
            renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels")
                  + "/" + ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
            break;
         case PARCEL_WITHOUT_SUBSCRIPTION:
            renderer.setText(
                  ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
            break;
         case PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER:
            renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels")
                  + "/" + ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
            break;
         case SUBSCRIPTION:
            renderer.setText(
                  ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"));
            break;
         case SUBSCRIPTION_WITH_LETTER:
            renderer.setText(
                  ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions")
                        + "/" + ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
            break;
         case PARCEL_SUBSCRIPTION:
            // The two keys and the "/" separator go to resolveMessages instead of being
            // concatenated here.
            renderer.setText(ModelEnviroment.getMessageResolver()
                  .resolveMessages(CollectionUtil.buildArrayList(new String[] { "messages.parcel.parcels",
                        "messages.subscription.subscriptions" }), "/"));
            break;
         case PARCEL_SUBSCRIPTION_LETTER:
            renderer.setText(ModelEnviroment.getMessageResolver()
                  .resolveMessages(CollectionUtil.buildArrayList(new String[] { "messages.parcel.parcels",
                        "messages.subscription.subscriptions", "messages.letter.letters" }), "/"));
            break;
         default:
            break;
         }
         break;
      case SUM:
         AreaObjectTourMapNode<?> node = attributeNode.getNode();
         // Shows the node's model sum converted to int.
         int sum = NumericUtil.getIntegerValue(node.getModelSum());
         renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.stopSum") + ": " + sum);
         break;
      case DATE:
         // s is declared in the DISTANCE case; because the whole switch body is one scope, this
         // case can assign and use it, so wrapping the DISTANCE case in braces would break
         // compilation here and in COST.
         s = ClientFormUtil.dateToString(historyTour.getDate(), FormUtil.DATEFORMAT);
         renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date") + ": " + s);
         break;
      case COST:
            // The reward sum comes from the deliverer of the history tour, the wage result and the
            // calculator this renderer was built with.
            AreaDelivererHistoryResult adhr = new AreaDelivererHistoryResult(historyTour.getDeliverer(), result, costCalculator);
         // Currency is always formatted for the German locale, whatever locale the message
         // resolver uses, so 12.5 shows as "12,50 €".
         s = NumberFormat.getCurrencyInstance(Locale.GERMANY).format(adhr.calcRewardSum());
         renderer.setText(
               ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.total") + ": " + s);
         break;
      default:
         break;
      }
   }

   /**
    * Logistic counterpart of setTextFromHistoryTour with the same attribute cases and layout.
    * Values come from the logistic tour DTO and the area tour parameter instead of a history
    * model.
    */
   private void setTextFromLogisticTour(AreaObjectMapAttributeNode<LogisticTourDto<PointEntityId>> attributeNode,
         AreaTourParameter parameter, LogisticTourDto<PointEntityId> logisticTour) {
      switch (attributeNode.getAttribute()) {
      case DISTANCE:
         // The DTO's distance and access sums stand in for the history model's length and parcel
         // length; nulls count as 0 and street distance is their difference.
         int distanceSum = logisticTour.getDistanceSum() == null ? 0 : logisticTour.getDistanceSum().intValue();
         int accessDistance = logisticTour.getAccessSum() == null ? 0 : logisticTour.getAccessSum().intValue();
         int streetDistance = distanceSum - accessDistance;
         String s = ClientFormUtil.getDistanceDisplay(distanceSum,
               " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.meter"));
         s = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance") + ": " + s;
         s = s + " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street") + ": "
               + ClientFormUtil.getDistanceDisplay(Integer.valueOf(streetDistance),"");
         s = s + "- " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels") + ": "
               + ClientFormUtil.getDistanceDisplay(Integer.valueOf(accessDistance),"") + ")";
         renderer.setText(s);
         break;
      case DURATION:
         renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.duration",logisticTour.getTimeSumString()));
         break;
      case DIFFICULTY_LEVEL:
         // Difficulty is read from the DTO's getDifficultLevel.
         renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.difficultyLevel") + ": "+logisticTour.getDifficultLevel());
         break;
      case PARCEL_LOCATION:
         renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.parcellocation") + ": "+logisticTour.getParcelLocation());
         break;
      case TOUR_TYPE:
         switch (parameter.getAreaTourType().getAreaObjectType()) {
         case LETTER:
            renderer.setText(
                  ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
            break;
         case PARCEL:
            renderer.setText(
                  ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
            break;
         case PARCEL_WITH_LETTER:
            renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels")
                  + "/" + ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
            break;
         case PARCEL_WITHOUT_SUBSCRIPTION:
            renderer.setText(
                  ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
            break;
         case PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER:
            renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels")
                  + "/" + ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
            break;
         case SUBSCRIPTION:
            renderer.setText(
                  ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"));
            break;
         case SUBSCRIPTION_WITH_LETTER:
            renderer.setText(
                  ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions")
                        + "/" + ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
            break;
         case PARCEL_SUBSCRIPTION:
            renderer.setText(ModelEnviroment.getMessageResolver()
                  .resolveMessages(CollectionUtil.buildArrayList(new String[] { "messages.parcel.parcels",
                        "messages.subscription.subscriptions" }), "/"));
            break;
         case PARCEL_SUBSCRIPTION_LETTER:
            renderer.setText(ModelEnviroment.getMessageResolver()
                  .resolveMessages(CollectionUtil.buildArrayList(new String[] { "messages.parcel.parcels",
                        "messages.subscription.subscriptions", "messages.letter.letters" }), "/"));
            break;
         default:
            break;
         }
         break;
      case SUM:
         AreaObjectTourMapNode<?> node = attributeNode.getNode();
         int sum = NumericUtil.getIntegerValue(node.getModelSum());
         renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.stopSum") + ": " + sum);
         break;
      case DATE:
         // The date comes from the tour parameter, not from the tour DTO.
         s = ClientFormUtil.dateToString(parameter.getDate(), FormUtil.DATEFORMAT);
         renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date") + ": " + s);
         break;
      case COST:
           // The cost function passed to LogisticTourResult delegates each call to the
           // calculator's logistic tour cost.
           LogisticTourResult logisticTourResult = new LogisticTourResult(logisticTour, (l,p) -> costCalculator.calculateLogisticTourCost(l, p));
           // The total cost sum is computed for this tour's parameter and formatted as German
           // currency, as in the history case.
           s = NumberFormat.getCurrencyInstance(Locale.GERMANY).format(logisticTourResult.getCostSum(parameter));
         renderer.setText(
               ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.total") + ": " + s);
         break;
      default:
         break;
      }
   }

}
