/*
 * Assembles the circle-search panel: an optional date picker, then one row per requested
 * SearchType pairing a radio button with its sub-pane. Rows appear in the fixed order plain,
 * attribute, distance/time, price, and the first one present starts selected. Radio clicks store
 * the chosen SearchType, and doEnablings makes that sub-pane editable while disabling the others
 * that were built. The getters hand callers each sub-pane's settings and sorted values, and
 * listener registration fans out to every sub-pane that was built.
 */
package de.alrevio.peppergis.simplebasearea.gui.circle;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.simplebasearea.action.circle.AbstractCircleSearchingAction.SearchType;
import de.alrevio.peppergis.simplebasearea.gui.circle.AbstractSubCircleSearchPane.ParameterCountChangedListener;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tupel;

public class CircleSearchPane extends JPanel {

	private static final long serialVersionUID = -857281972577138147L;

	private JRadioButton plainCircle;
	private JRadioButton attributeCircle;
	private JRadioButton drivingDistanceTimeCircle;
	private JRadioButton priceCircle;
	
	/**
	 * Created only when no DateProvider is given; getDate reads whichever of the two sources is
	 * present.
	 */
	private CalendarDatePicker datePicker;
	private DateProvider dateProvider;
	
	private SearchType circleSearchOption;
	
	/**
	 * Each sub-pane stays null unless its SearchType is in the constructor's set; doEnablings and
	 * listener registration check for null, while each value getter needs its sub-pane to exist.
	 */
	private PlainSubCircleSearchPane plainSubCircleSearchPane;
	private AttributeSubCircleSearchPane attributeSubCircleSearchPane;
	private DrivingDistanceSubCircleSearchPane drivingDistanceSubCircleSearchPane;
	private PriceSubCircleSearchPane priceSubCircleSearchPane;
	
	public CircleSearchPane(ModelEnviroment modelEnviroment, 
			Coordinate coord, 
			Set<SearchType> set, 
			DateProvider dateProvider,
			Map<AreaAttributeValueDescriptorModel, Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel>> fixAttributes,
			AreaAttributeValueDescriptorModel toSelect) {
		super(new BorderLayout());
		
		this.dateProvider = dateProvider;
		
		JPanel mainPanel = new JPanel(new SpringLayout());
		// Counts rows for the single-column grid at the end: one for the optional date picker and
		// one for the choose panel.
		int mainRowCount = 0;
		
		if (dateProvider == null) {
			JPanel datePickerPanel = new JPanel(new BorderLayout());
			datePicker = new CalendarDatePicker();
			datePickerPanel.add(datePicker, BorderLayout.WEST);
			mainPanel.add(datePickerPanel);
			mainRowCount++;
		}
		
		ButtonGroup mainBG = new ButtonGroup();
		
		JPanel choosePanel = new JPanel(new SpringLayout());
		int chooseRowCount = 0;
		// Taken from the first type found, so with ATTRIBUTE_AGGREGATION and PRICE both in the set
		// the attribute row starts selected.
		SearchType searchTypeToSet = null;
		
		RadioActionListener radioActionListener = new RadioActionListener();
		
		if (set.contains(SearchType.PLAIN_CIRCLE)) {
			plainCircle = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.plainCircle"));
			plainCircle.setVerticalAlignment(SwingConstants.NORTH);
			plainCircle.addActionListener(radioActionListener);
			mainBG.add(plainCircle);
			// Putting the radio button at NORTH of its own BorderLayout panel keeps it at the top
			// of its cell when the sub-pane beside it is taller.
			JPanel nPanel = new JPanel(new BorderLayout());
			nPanel.add(plainCircle, BorderLayout.NORTH);
			choosePanel.add(nPanel);
			plainSubCircleSearchPane = new PlainSubCircleSearchPane(modelEnviroment);
			choosePanel.add(plainSubCircleSearchPane);
			chooseRowCount++;
			if (searchTypeToSet == null) {
				searchTypeToSet = SearchType.PLAIN_CIRCLE;
			}
		}
		if (set.contains(SearchType.ATTRIBUTE_AGGREGATION)) {
			attributeCircle = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.attributeAggregation"));
			attributeCircle.setVerticalAlignment(SwingConstants.NORTH);
			attributeCircle.addActionListener(radioActionListener);
			JPanel nPanel = new JPanel(new BorderLayout());
			nPanel.add(attributeCircle, BorderLayout.NORTH);
			choosePanel.add(nPanel);
			mainBG.add(attributeCircle);
			attributeSubCircleSearchPane = new AttributeSubCircleSearchPane(modelEnviroment, fixAttributes, toSelect);
			choosePanel.add(attributeSubCircleSearchPane);
			chooseRowCount++;
			if (searchTypeToSet == null) {
				searchTypeToSet = SearchType.ATTRIBUTE_AGGREGATION;
			}
		}
		if (set.contains(SearchType.DISTANCE_TIME)) {
			drivingDistanceTimeCircle = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.distanceTimeCircle"));
			drivingDistanceTimeCircle.setVerticalAlignment(SwingConstants.NORTH);
			drivingDistanceTimeCircle.addActionListener(radioActionListener);
			JPanel nPanel = new JPanel(new BorderLayout());
			nPanel.add(drivingDistanceTimeCircle, BorderLayout.NORTH);
			choosePanel.add(nPanel);
			mainBG.add(drivingDistanceTimeCircle);
			drivingDistanceSubCircleSearchPane = new DrivingDistanceSubCircleSearchPane(modelEnviroment);
			choosePanel.add(drivingDistanceSubCircleSearchPane);
			chooseRowCount++;
			if (searchTypeToSet == null) {
				searchTypeToSet = SearchType.DISTANCE_TIME;
			}
		}
		if (set.contains(SearchType.PRICE)) {
			priceCircle = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.price"));
			priceCircle.setVerticalAlignment(SwingConstants.NORTH);
			priceCircle.addActionListener(radioActionListener);
			JPanel nPanel = new JPanel(new BorderLayout());
			nPanel.add(priceCircle, BorderLayout.NORTH);
			choosePanel.add(nPanel);
			mainBG.add(priceCircle);
			priceSubCircleSearchPane = new PriceSubCircleSearchPane(modelEnviroment);
			choosePanel.add(priceSubCircleSearchPane);
			chooseRowCount++;
			if (searchTypeToSet == null) {
				searchTypeToSet = SearchType.PRICE;
			}
		}
		
		// Two columns per row, the radio cell then its sub-pane, so choosePanel holds exactly 2 ×
		// chooseRowCount components.
		SpringUtilities.makeCompactGrid(choosePanel, chooseRowCount, 2, 2, 5, 3, 7);
		mainPanel.add(choosePanel);
		mainRowCount++;
		
		SpringUtilities.makeCompactGrid(mainPanel, mainRowCount, 1, 5, 5, 10, 10);
		
		add(mainPanel, BorderLayout.NORTH);
		
		// Requires the set to hold at least one of the four types, since a switch on a null enum
		// throws NullPointerException; setSelected fires no ActionEvent, so the option is stored
		// and enablings applied explicitly below.
		switch (searchTypeToSet) {
		case ATTRIBUTE_AGGREGATION:
			attributeCircle.setSelected(true);
			break;
		case DISTANCE_TIME:
			drivingDistanceTimeCircle.setSelected(true);
			break;
		case PLAIN_CIRCLE:
			plainCircle.setSelected(true);
			break;
		case PRICE:
			priceCircle.setSelected(true);
			break;
		default:
			break;
		}
		setCircleSearchOption(searchTypeToSet);
		doEnablings();
	}
	
	/**
	 * Shared by all four radio buttons; it tells them apart by reference and re-applies the
	 * enablings after each click.
	 */
	private class RadioActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source == plainCircle) {
				setCircleSearchOption(SearchType.PLAIN_CIRCLE);
			}
			else if (source == attributeCircle){
				setCircleSearchOption(SearchType.ATTRIBUTE_AGGREGATION);
			}
			else if (source == drivingDistanceTimeCircle) {
				setCircleSearchOption(SearchType.DISTANCE_TIME);
			}
			else if (source == priceCircle) {
				setCircleSearchOption(SearchType.PRICE);
			}
			doEnablings();
		}
	};
	
	private void doEnablings() {
		boolean plain = false;
		boolean attribute = false;
		boolean drivingDistance = false;
		boolean price = false;
		
		// Example: with DISTANCE_TIME chosen only the driving-distance sub-pane gets
		// setEditable(true); every other built sub-pane gets false, which also disables its plus
		// and minus buttons.
		switch (circleSearchOption) {
		case ATTRIBUTE_AGGREGATION:
			attribute = true;
			break;
		case DISTANCE_TIME:
			drivingDistance = true;
			break;
		case PLAIN_CIRCLE:
			plain = true;
			break;
		case PRICE:
			price = true;
			break;
		default:
			break;
		}
		
		if (plainSubCircleSearchPane != null) {
			plainSubCircleSearchPane.setEditable(plain);
		}
		if (attributeSubCircleSearchPane != null) {
			attributeSubCircleSearchPane.setEditable(attribute);
		}
		if (drivingDistanceSubCircleSearchPane != null) {
			drivingDistanceSubCircleSearchPane.setEditable(drivingDistance);
		}
		if (priceSubCircleSearchPane != null) {
			priceSubCircleSearchPane.setEditable(price);
		}
	}

	public SearchType getCircleSearchOption() {
		return circleSearchOption;
	}

	public void setCircleSearchOption(SearchType circleSearchOption) {
		// Only stores the field; sub-pane editability changes through doEnablings, which runs in
		// the constructor and on radio clicks.
		this.circleSearchOption = circleSearchOption;
	}
	
	public boolean isIncluded() {
		// Returns the plain sub-pane's default setting, so PLAIN_CIRCLE must have been offered.
		return plainSubCircleSearchPane.getDefaultSettings();
	}

	public List<Integer> getRadius() {
		// One radius per value row, sorted ascending.
		return plainSubCircleSearchPane.getValues();
	}
	
	public AreaAttributeValueDescriptorModel getDescriptor() {
		return attributeSubCircleSearchPane.getDefaultSettings();
	}
	
	public List<Integer> getAttributeLimits() {
		return attributeSubCircleSearchPane.getValues();
	}
	
	public Tupel<RouteVehicleType, RouteType> getDistanceOrTimeDefaultValues() {
		return drivingDistanceSubCircleSearchPane.getDefaultSettings();
	}
	
	public List<Integer> getDistanceOrTimeValues() {
		return drivingDistanceSubCircleSearchPane.getValues();
	}
	
	public Date getDate() {
		// Uses the picker's selection when no provider was given, otherwise the provider's date.
		return dateProvider == null ? datePicker.getSelectedItem() : dateProvider.getDate();
	}
	
	public List<Integer> getPrices() {
		return priceSubCircleSearchPane.getValues();
	}
	
	public void addParameterCountChangedListener(ParameterCountChangedListener l) {
		// The same listener goes to each built sub-pane, so it fires whenever any of them gains or
		// loses a value row.
		if (plainSubCircleSearchPane != null) {
			plainSubCircleSearchPane.addParameterCountChangedListener(l);
		}
		if (attributeSubCircleSearchPane != null) {
			attributeSubCircleSearchPane.addParameterCountChangedListener(l);
		}
		if (drivingDistanceSubCircleSearchPane != null) {
			drivingDistanceSubCircleSearchPane.addParameterCountChangedListener(l);
		}
		if (priceSubCircleSearchPane != null) {
			priceSubCircleSearchPane.addParameterCountChangedListener(l);
		}
	}
	
	public AreaAttributeValueDescriptorModel getBruttoDescriptor() {
		// Null when the selected descriptor has no entry in the fixed-attribute map.
		return attributeSubCircleSearchPane.getBruttoDescriptor();
	}
	
	public AreaAttributeValueDescriptorModel getNettoDescriptor() {
		return attributeSubCircleSearchPane.getNettoDescriptor();
	}
	
}
