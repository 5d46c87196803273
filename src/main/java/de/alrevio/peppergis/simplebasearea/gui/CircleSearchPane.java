/*
 * Builds a Swing form for choosing one of three circle search modes: a plain radius circle, an
 * aggregation over a numeric area attribute, or a circle by travel distance or time. Each mode has
 * a radio button in the left column and a sub panel of inputs on its right. Clicking a mode
 * enables only that mode's sub panel and stores the mode code (1, 2 or 3) in circleSearchOption.
 * Callers read the chosen mode and the widget values through the getters. The getters read every
 * widget whether or not its panel is enabled.
 */
package de.alrevio.peppergis.simplebasearea.gui;

import de.alrevio.peppergis.client.gui.attribute.AttributeDescriptorComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.ralsarix.math.projection.Coordinate;

/**
 * Registers itself as the action listener of the three mode radio buttons, so actionPerformed
 * receives only their clicks.
 */
public class CircleSearchPane extends JPanel implements ActionListener {

	private static final long serialVersionUID = -857281972577138147L;
	private JPanel sPanel1;
    private JPanel sPanel2;
    private JPanel sPanel3;
	private JRadioButton plainCircle;
	private JRadioButton attributeCircle;
	private JRadioButton drivingDistanceTimeCircle;
	private JRadioButton foot;
	private JRadioButton car;
    private JRadioButton bike;
    private JRadioButton distance;
    private JRadioButton time;
	private JSpinner distanceTimeValueSpinner;
    private JSpinner attributeLimitSpinner;
    private JSpinner radiusSpinner;
	private JCheckBox includedCheckBox;
	private AttributeDescriptorComboBox<AreaAttributeValueDescriptorModel> descriptorComboBox;
	
    /**
     * Holds 1 for plain circle, 2 for attribute aggregation or 3 for distance/time. The constants
     * are private, so outside code has to compare against these numbers.
     */
    private int circleSearchOption;
	private static int PROP_PLAIN_CIRCLE = 1;
	private static int PROP_ATTRIBUTE_AGGREGATION = 2;
	private static int PROP_DISTANCE_TIME = 3;
	
	/**
	 * The coord argument is not read here. The constructor calls
	 * fetchAllAreaAttributeValueDescriptors once, so the combo box lists only the descriptors that
	 * exist at construction time.
	 */
	public CircleSearchPane(ModelEnviroment modelEnviroment, Coordinate coord) {
		super(new BorderLayout());
		JPanel pPanel = null;
		JPanel nPanel = null;
		// Groups the three mode buttons so that exactly one mode can be selected at a time.
		ButtonGroup mainBG = new ButtonGroup();;

		pPanel = new JPanel(new SpringLayout());

		plainCircle = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.plainCircle"));
		plainCircle.setVerticalAlignment(JRadioButton.TOP);
		plainCircle.addActionListener(this);
		nPanel = new JPanel(new BorderLayout());
		// The button sits at NORTH of its own BorderLayout panel, so it stays at the top of its
		// grid cell when the sub panel beside it is taller.
		nPanel.add(plainCircle, BorderLayout.NORTH);
		pPanel.add(nPanel);
		mainBG.add(plainCircle);

		sPanel1 = new JPanel();
		sPanel1.setLayout(new SpringLayout());

        JPanel sPanel1Part1 = new JPanel();
        sPanel1Part1.setLayout(new SpringLayout());
        // The radius starts at 1 and steps by 1. It has a minimum of 0 and no maximum because the
        // maximum is null.
        SpinnerNumberModel snm = new SpinnerNumberModel(new Integer(1), new Integer(0), null, new Integer(1));
        radiusSpinner = new JSpinner(snm);
        sPanel1Part1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.radiusSpinner")));
		sPanel1Part1.add(radiusSpinner);

        SpringUtilities.makeCompactGrid(sPanel1Part1, 1, 2, 2, 5, 2, 2);
        sPanel1.add(sPanel1Part1);
		
		includedCheckBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.included"));
        includedCheckBox.setSelected(false);
		sPanel1.add(includedCheckBox);
		
		// Stacks the radius row above the checkbox in one column. The row count of 2 must match
		// the two children added.
		SpringUtilities.makeCompactGrid(sPanel1, 2, 1, 2, 5, 2, 2);
		pPanel.add(sPanel1);

		attributeCircle = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.attributeAggregation"));
		attributeCircle.setVerticalAlignment(JRadioButton.TOP);
		attributeCircle.addActionListener(this);
		nPanel = new JPanel(new BorderLayout());
		nPanel.add(attributeCircle, BorderLayout.NORTH);
		pPanel.add(nPanel);
		mainBG.add(attributeCircle);

		// Panel for attribute
        sPanel2 = new JPanel(new SpringLayout());
		sPanel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.attributeDescriptor")));

		// Fetch all area attribute descriptors and offer the numeric ones in a combo box
		Collection<AreaAttributeValueDescriptorModel> allAreaAttributeValueDescriptors = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
		Collection<AreaAttributeValueDescriptorModelAttributeWrapper> list = new LinkedList<>();
		for (AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel : allAreaAttributeValueDescriptors) {
	        AttributeValueType attributeValueType = areaAttributeValueDescriptorModel.getAttributeValueType();
	        // Only INTEGER and FLOAT descriptors pass this check, because the limit spinner holds
	        // a number. If none exist, the combo box is built from an empty list.
	        if ((attributeValueType == AttributeValueType.INTEGER)
	        		|| (attributeValueType == AttributeValueType.FLOAT)) {
	        	list.add(new AreaAttributeValueDescriptorModelAttributeWrapper(areaAttributeValueDescriptorModel));
	        }
		}

		descriptorComboBox = new AttributeDescriptorComboBox<AreaAttributeValueDescriptorModel>(list);
        sPanel2.add(descriptorComboBox);

        // The attribute limit and the distance/time value both start at 0, with no upper bound.
        SpinnerNumberModel snm1 = new SpinnerNumberModel(new Integer(0), new Integer(0), null, new Integer(1));
        attributeLimitSpinner = new JSpinner(snm1);
        sPanel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.attributeValueLimit")));
        sPanel2.add(attributeLimitSpinner);
		
        // The 2x2 grid lays out four cells: descriptor label, combo box, limit label and limit
        // spinner.
        SpringUtilities.makeCompactGrid(sPanel2, 2, 2, 2, 5, 2, 2);
        pPanel.add(sPanel2);

		drivingDistanceTimeCircle = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.distanceTimeCircle"));
		drivingDistanceTimeCircle.setVerticalAlignment(JRadioButton.TOP);
		drivingDistanceTimeCircle.addActionListener(this);
		nPanel = new JPanel(new BorderLayout());
		nPanel.add(drivingDistanceTimeCircle, BorderLayout.NORTH);
		pPanel.add(nPanel);
		mainBG.add(drivingDistanceTimeCircle);
		
		// The travel mode (foot, car, bike) and the measure (distance, time) each get their own
		// group, so one of each can be selected together.
		ButtonGroup footCarBG = new ButtonGroup();
		ButtonGroup distanceTimeBG = new ButtonGroup();
		
		sPanel3 = new JPanel(new SpringLayout());
		foot = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.foot"));
		sPanel3.add(foot);
		footCarBG.add(foot);
		distance = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.distance"));
		sPanel3.add(distance);
		distanceTimeBG.add(distance);
		car = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.car"));
		sPanel3.add(car);
		footCarBG.add(car);
		time = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.time"));
		sPanel3.add(time);
		distanceTimeBG.add(time);
        bike = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.bike"));
        sPanel3.add(bike);
        footCarBG.add(bike);
		// The empty label fills the cell beside bike. This keeps the label and spinner together on
		// the fourth row.
		sPanel3.add(new JLabel());

        SpinnerNumberModel snm2 = new SpinnerNumberModel(new Integer(0), new Integer(0), null, new Integer(1));
        distanceTimeValueSpinner = new JSpinner(snm2);
        sPanel3.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.distanceOrTimeValue")));
        sPanel3.add(distanceTimeValueSpinner);
		
        // The 4x2 grid needs exactly eight children: foot, distance, car, time, bike, the filler,
        // the value label and the spinner.
        SpringUtilities.makeCompactGrid(sPanel3, 4, 2, 2, 5, 2, 2);
        pPanel.add(sPanel3);

		// The 3x2 grid pairs each mode button cell (left column) with its sub panel (right
		// column), in the order the six children were added.
		SpringUtilities.makeCompactGrid(pPanel, 3, 2, 2, 5, 3, 7);
        add(pPanel, BorderLayout.NORTH);

		// setSelected does not fire actionPerformed, so the initial mode code is set directly and
		// the panels are disabled by hand below.
		plainCircle.setSelected(true);
        foot.setSelected(true);
        distance.setSelected(true);
        circleSearchOption = PROP_PLAIN_CIRCLE;
		// Disable sub panels here
        JPanel[] pList = { sPanel2, sPanel3 };
		// sPanel1 is left enabled because the plain circle is the preselected mode.
		disableEnablePanelWidgets(pList, false);
	}
 
	/**
	 * Each branch disables the two other sub panels, enables the chosen one and records the
	 * matching mode code. A source that is not one of the three mode buttons changes nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		JPanel []disablePanelList;
		JPanel []enablePanelList;
		Object source = e.getSource();
		if (source == plainCircle) {
			// disable the other 2 panels and enable the first
			disablePanelList = new JPanel[] { sPanel2, sPanel3 };
			disableEnablePanelWidgets(disablePanelList, false);
			enablePanelList = new JPanel[] { sPanel1 };
			disableEnablePanelWidgets(enablePanelList, true);
			setCircleSearchOption(PROP_PLAIN_CIRCLE);
		} else if (source == attributeCircle) {
			disablePanelList = new JPanel[] { sPanel1, sPanel3 };
			disableEnablePanelWidgets(disablePanelList, false);
			enablePanelList = new JPanel[] { sPanel2 };
			disableEnablePanelWidgets(enablePanelList, true);
			setCircleSearchOption(PROP_ATTRIBUTE_AGGREGATION);
		} else if (source == drivingDistanceTimeCircle) {
			disablePanelList = new JPanel[] { sPanel1, sPanel2 };
			disableEnablePanelWidgets(disablePanelList, false);
			enablePanelList = new JPanel[] { sPanel3 };
			disableEnablePanelWidgets(enablePanelList, true);
			setCircleSearchOption(PROP_DISTANCE_TIME);
		}
	}
	
	/**
	 * Recurses into nested JPanels and sets the enabled state only on their leaf components. For
	 * example, radiusSpinner inside sPanel1Part1 is reached through sPanel1, while the panels
	 * themselves keep their own state.
	 */
	private void disableEnablePanelWidgets(JPanel[] panelList, boolean enable) {
		for (JPanel panel: panelList) {
			for (Component widget: panel.getComponents()) {
				if (widget instanceof JPanel) {
					JPanel[] tempList = new JPanel[] {(JPanel)widget};
					disableEnablePanelWidgets(tempList, enable);
				} else {
					widget.setEnabled(enable);
				}
			}
		}
	}

	public int getCircleSearchOption() {
		return circleSearchOption;
	}

	/**
	 * Only records the code. It selects no radio button and enables or disables no panel.
	 */
	public void setCircleSearchOption(int circleSearchOption) {
		this.circleSearchOption = circleSearchOption;
	}

	public boolean isIncluded() {
		return includedCheckBox.isSelected();
	}

	public int getRadius() {
		// The spinner model holds Integer values, so the cast unboxes the current value.
		return (int) radiusSpinner.getValue();
	}
	
	public AreaAttributeValueDescriptorModel getDescriptor() {
		// Returns whatever the combo box reports as selected, even while the attribute panel is
		// disabled.
		return descriptorComboBox.getSelectedDescriptor();
	}
	
	public int getAttributeLimit() {
		return (int) attributeLimitSpinner.getValue();
	}
	
	public boolean isFoot() {
		return foot.isSelected();
	}
	
	public boolean isCar() {
		return car.isSelected();
	}
	
	public boolean isBike() {
	    return bike.isSelected();
	}
	
	public boolean isDistance() {
		return distance.isSelected();
	}
	
	public boolean isTime() {
		return time.isSelected();
	}
	
	public int getDistanceOrTimeValue() {
		// Whether this counts as metres, time or something else depends on isDistance and isTime.
		// The value itself carries no unit.
		return (int)distanceTimeValueSpinner.getValue();
	}

}
