/*
 * Renders each node of a legend tree by its runtime type, building the label text from the model
 * the node wraps and taking the foreground colour from the node. One DefaultTreeCellRenderer is
 * configured on each call and returned as the cell component. Schedule nodes list their schedule
 * models. Stop nodes show an order number with an address. History stop nodes show WGS84
 * coordinates, distance and time from the start. Attribute nodes show the wage attribute they
 * select. Delivery-round nodes show the round. Any other value is treated as a
 * DefaultMutableTreeNode, and its user object is shown in black.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.peppergis.areamanager.gui.legend.AreaStopAttributeNode;
import de.alrevio.peppergis.areamanager.gui.legend.AreaStopNode;
import de.alrevio.peppergis.areamanager.gui.legend.schedule.AreaTourScheduleAttributeNode;
import de.alrevio.peppergis.areamanager.gui.legend.schedule.AreaTourScheduleNode;
import de.alrevio.peppergis.areamanager.gui.legend.schedule.DeliveryRoundNode;
import de.alrevio.peppergis.areamanager.gui.legend.schedule.HistoryAreaStopNode;
import de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.AreaStopModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;

/**
 * {@link TreeCellRenderer} zum Anzeigen der Knoten der Tourplan-Legende.
 */
@Deprecated
public class AreaScheduleLegendTreeRenderer implements TreeCellRenderer {

	/**
	 * Single label component shared by all cells; each call changes its state instead of creating
	 * a new component.
	 */
	DefaultTreeCellRenderer renderer;

	public AreaScheduleLegendTreeRenderer() {
		this.renderer = new DefaultTreeCellRenderer();
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The 5-pixel empty border is set again on every call, before any type-specific text is
		// applied.
		renderer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		if(value != null) {
			if(value instanceof AreaTourScheduleNode) {
				
				AreaTourScheduleNode node = (AreaTourScheduleNode) value;
				List<String> list = new ArrayList<String>();
				// Every schedule model of the node's entity becomes one display string, and these
				// are joined with newline separators.
				for(AreaTourScheduleModel m : node.getEntity().getModel()) {
					list.add(AreaTourScheduleModelUtil.getDisplayForLegend(m));
				}
				renderer.setText(StringUtil.implode(list, "\n"));
				renderer.setForeground(node.getColor());
				
			} else 	if(value instanceof AreaStopNode) {
				AreaStopNode stopNode = (AreaStopNode) value;
				// The text and colour are set only when the wrapped stop is an AreaStopModel.
				if(stopNode.getAreaStop() instanceof AreaStopModel) {
					AreaStopModel stop = (AreaStopModel) stopNode.getAreaStop();
					String text = stopNode.getOrder() + ": " + stop.getName() + ", ";
					text += AreaStopModelUtil.getAddressString(stop);
					renderer.setText(text);
					renderer.setForeground(stopNode.getColor());
				}
				
			
			
			} else if(value instanceof AreaStopAttributeNode) {
				// Attribut-Knoten werden nicht gesondert dargestellt
			} else if (value instanceof HistoryAreaStopNode) {
			   HistoryAreaStopNode stopNode = (HistoryAreaStopNode) value;
            HistoryAreaStopModel stop = stopNode.getHistoryAreaStopModel();
            
            String geomString = ModelEnviroment.getMessageResolver().resolveMessage("gis.coordinate") + " (";
            if(stop.getLocation() != null) {
               // The stored location is transformed to WGS84 before its X and Y are formatted with
               // five decimals.
               ImmutablePoint p = stop.getLocation().getTransformed(Wgs84Factory.INSTANCE);
               
               geomString = geomString + ClientFormUtil.numberToString(p.getX(),5);
               geomString = geomString + ", ";
               geomString = geomString + ClientFormUtil.numberToString(p.getY(),5);

            
            } else {
               // A stop without a location shows the literal coordinates 0, 0 instead of being
               // skipped.
               geomString = geomString + "0, 0";
            }
            
            geomString = geomString + ")";
            
            // For order 3, the text reads "3: <coordinate label> (x, y), " followed by the raw
            // metres from the start and the formatted seconds from the start.
            String text = stopNode.getOrder() + ": " + geomString + ", ";
            text += stop.getMetersFromStart() + ", " +ClientFormUtil.getSecondTimeString(stop.getSecondsFromStart());
            renderer.setText(text);
            renderer.setForeground(stopNode.getColor());
         } else if(value instanceof AreaTourScheduleAttributeNode) {
				AreaTourScheduleAttributeNode attributeNode = (AreaTourScheduleAttributeNode)value;
				
				HistoryAreaTourModelWageResult historyAreaTourModelWageResult = attributeNode.getHistoryAreaTourModelWageResult();
				HistoryAreaTourModel model = historyAreaTourModelWageResult.getModel();
				WageParameterModel parameter = model.getParameter();
				
				// The attribute the node selects decides which value from the wage result, its
				// history model or the wage parameters gets printed.
				switch(attributeNode.getAreaTourScheduleAttribute()) {
				case DIFFICULTY_LEVEL:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.difficultyLevel") + ": " + model.getDifficultyLevel());
					break;
				case DISTANCE:
					// A missing length counts as 0. It is formatted with the resolver's number
					// format and passed as an argument to the length message.
					int distanceSum = model.getLength() == null ? 0 : model.getLength();
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.length", ModelEnviroment.getMessageResolver().getNumberFormat().format(distanceSum)));
					break;
				case DURATION:
					double timeSum = historyAreaTourModelWageResult.getTimeSum();
					String secondTimeString = FormUtil.getSecondTimeString(timeSum);
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.duration") + ": " + (secondTimeString) );
					break;
					
				case PARCEL_LOCATION:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.parcellocation") + ": " + model.getParcelLocation());
					break;
				case PREPARE_DURATION:
					double receptionTimeSum = historyAreaTourModelWageResult.getReceptionTimeSum();
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.receptionTime") + ": " + FormUtil.getSecondTimeString(receptionTimeSum));
					break;
				case STREET_DURATION:
					double streetDuration = model.getDuration();
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.areatour.duration") + ": " + FormUtil.getSecondTimeString(streetDuration));
					break;
				case THROW_DURATION:
					double throwTimeSum = historyAreaTourModelWageResult.getThrowTimeSum();
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.throw") + ": " + FormUtil.getSecondTimeString(throwTimeSum));
					break;
				case TOUR_TYPE:
					// The tour type label comes from the object type of the parameter's area tour
					// type. Combined types join their localized labels with a slash.
					switch(parameter.getAreaTourType().getAreaObjectType()) {
					case LETTER:
						renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
						break;
					case PARCEL:
						renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
						break;
					case PARCEL_WITH_LETTER:
						renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels") + "/" + ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
						break;
					case PARCEL_WITHOUT_SUBSCRIPTION:
						renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
						break;
					case PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER:
						renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels") + "/" + ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
						break;
					case SUBSCRIPTION:
						renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"));
						break;
					case SUBSCRIPTION_WITH_LETTER:
						renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions") + "/" + ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"));
						break;
						case PARCEL_SUBSCRIPTION:{
							// resolveMessages is given the message keys and a slash as separator,
							// which gives the same joined form as the hand-built cases above.
							renderer.setText(ModelEnviroment.getMessageResolver().resolveMessages(
									CollectionUtil.buildArrayList(
											"messages.parcel.parcels", 
											"messages.subscription.subscriptions"), "/")
							);
							break;
						}case PARCEL_SUBSCRIPTION_LETTER:{
							
							renderer.setText(ModelEnviroment.getMessageResolver().resolveMessages(
									CollectionUtil.buildArrayList(
											"messages.parcel.parcels", 
											"messages.subscription.subscriptions",
											"messages.letter.letters"), "/")
							);
							break;
						}
					}
					break;
				case VEHICLE_IN_AREA:
					String vehicle = ModelEnviroment.getMessageResolver().resolveMessage("gui.areatour.vehicle.area");
					// Without a vehicle type, only the label is shown, with no colon.
					if(parameter.getVehicelTypeInArea() != null) {
						vehicle += ": " + ModelEnviroment.getMessageResolver().resolveMessageForEnum(parameter.getVehicelTypeInArea());
					}
					renderer.setText(vehicle);
					break;
				default:
					break;
				}
				renderer.setForeground(attributeNode.getColor());
			} else if(value instanceof DeliveryRoundNode) {
				DeliveryRoundNode deliveryRoundNode = (DeliveryRoundNode) value;
				String round = deliveryRoundNode.getHistoryAreaTourModelWageResult().getModel().getDeliveryRound();
				// A null delivery round shows as an empty string after the label.
				renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound") + ": " + StringUtil.nullToEmpty(round));
				renderer.setForeground(deliveryRoundNode.getColor());
			} else {
				// This fallback expects a DefaultMutableTreeNode with a non-null user object; any
				// other value fails on the cast or on toString.
				Object object = ((DefaultMutableTreeNode)value).getUserObject();
				renderer.setText(object.toString());
				renderer.setForeground(Color.BLACK);
			}
		}
		return renderer;
	}
}
