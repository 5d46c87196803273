/*
 * Builds a Swing editor for a color ramp and turns its settings into a
 * ParameterizedColorFlowObject. The outer pane stacks one ColorPane per channel (red, green,
 * blue). Each ColorPane offers an X-axis and a Y-axis SingleColorFlowPane behind a radio pair, and
 * each of those chooses between a ramp (min, max, direction) and a constant. getColorFlowObject
 * reads the selected axis pane of every channel and copies its constant, axis and start/target
 * pair into the result. Selection changes made in code are followed by explicit setEnablings
 * calls, because only user clicks on the radios fire the action listeners that keep the enabled
 * states in step.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color.flow;

import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color.flow.ParameterizedColorFlowObject.Axis;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.datatypes.Tupel;

public class ColorFlowPane extends JPanel {
    
    
    /**
     * serialVersionUID-definition.
     */
    private static final long serialVersionUID = -6868667518230012009L;
    /**
     * One editor per channel, created in buildLayout and read by getColorFlowObject and
     * setYVisible.
     */
    private ColorPane redPane;
    private ColorPane greenPane;
    private ColorPane bluePane;

    public ColorFlowPane() {
        super(new SpringLayout());
        buildLayout();
    }

    private void buildLayout() {
        // Red keeps the ColorPane defaults: X axis selected and a 0 to 255 ramp, min to max.
        this.redPane = new ColorPane(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.red"));
        add(redPane);
        this.greenPane = new ColorPane(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.green"));
        // Green first gets a constant 0 on the X pane, then the Y selection overrides the axis, so
        // green ends as a 0 to 255 ramp along Y.
        this.greenPane.setSelection(Axis.X, 0);
        this.greenPane.setSelection(Axis.Y, 0, 255);
        add(greenPane);
        this.bluePane = new ColorPane(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.blue"));
        // Blue ends as a constant 0 on the X axis, so the initial result is red rising left to
        // right and green rising top to bottom.
        this.bluePane.setSelection(Axis.X, 0);
        add(bluePane);
        // Lays out the three channel panes added above as 3 rows and 1 column with 5-pixel margins
        // and padding; the row count must match the number of added children.
        SpringUtilities.makeCompactGrid(this, 3, 1, 5, 5, 5, 5);
    }

    /**
     * Each channel contributes a constant, which is null when its selected pane is in ramp mode,
     * plus an axis and a start/target pair. When the constant is set, the pair repeats it, e.g.
     * (0, 0), and ParameterizedColorFlowObject then ignores the axis and the pair.
     */
    public ColorFlowObject getColorFlowObject() {
        ParameterizedColorFlowObject result = new ParameterizedColorFlowObject();
        Integer constValue = redPane.getConstValue();
        result.setRedConst(constValue);
        constValue = greenPane.getConstValue();
        result.setGreenConst(constValue);
        constValue = bluePane.getConstValue();
        result.setBlueConst(constValue);
        Axis axis = redPane.getAxis();
        Tupel<Integer, Integer> values = redPane.getValues();
        result.setRed(axis, values.getElement1(), values.getElement2());
        axis = greenPane.getAxis();
        values = greenPane.getValues();
        result.setGreen(axis, values.getElement1(), values.getElement2());
        axis = bluePane.getAxis();
        values = bluePane.getValues();
        result.setBlue(axis, values.getElement1(), values.getElement2());
        return result;
    }

    /**
     * Applies to all three channels; hiding Y forces each channel back to its X pane.
     */
    public void setYVisible(boolean b) {
        this.redPane.setYVisible(b);
        this.greenPane.setYVisible(b);
        this.bluePane.setYVisible(b);
    }

    /**
     * Holds the X and Y variants for one channel; the button group makes exactly one axis active,
     * and only the active axis pane is enabled and read.
     */
    private class ColorPane extends JPanel {

        /**
         * serialVersionUID-definition.
         */
        private static final long serialVersionUID = -4557055280364525583L;
        private SingleColorFlowPane xPane;
        private SingleColorFlowPane yPane;
        private JRadioButton xButton;
        private JRadioButton yButton;

        public ColorPane(String title) {
            super(new GridLayout(1, 2));
            buildLayout(title);
        }
        
        public void setYVisible(boolean b) {
            this.yPane.setVisible(b);
            this.yButton.setVisible(b);
            // If Y were still selected while hidden, getValues would keep reading the invisible Y
            // pane, so the selection is moved to X.
            if (!b) {
                this.xButton.setSelected(true);
                this.yButton.setSelected(false);
            }
            setEnablings();
        }

        /**
         * Reads only the pane of the selected axis; the other pane keeps its settings but does not
         * affect the result.
         */
        public Tupel<Integer, Integer> getValues() {
            return xButton.isSelected() ? xPane.getValues() : yPane.getValues();
        }

        public Axis getAxis() {
            return xButton.isSelected() ? Axis.X : Axis.Y;
        }

        /**
         * Null means the selected pane is in ramp mode.
         */
        public Integer getConstValue() {
            if (xButton.isSelected()) {
                return xPane.getConstValue();
            }
            return yPane.getConstValue();
        }

        /**
         * Both axis panes start in ramp mode; X is preselected, and setEnablings at the end
         * disables the Y pane to match.
         */
        private void buildLayout(String title) {
            JPanel panel = new JPanel(new BorderLayout());
            xButton = new JRadioButton();
            xButton.setVerticalAlignment(SwingConstants.TOP);
            panel.add(xButton, BorderLayout.WEST);
            xPane = new SingleColorFlowPane(true);
            panel.add(xPane, BorderLayout.EAST);
            panel.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.xAxis")));
            add(panel);

            panel = new JPanel(new BorderLayout());
            yButton = new JRadioButton();
            yButton.setVerticalAlignment(SwingConstants.TOP);

            panel.add(yButton, BorderLayout.WEST);
            yPane = new SingleColorFlowPane(true);
            panel.add(yPane, BorderLayout.EAST);
            panel.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yAxis")));
            add(panel);
            setBorder(new TitledBorder(title));
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(xButton);
            buttonGroup.add(yButton);
            xButton.setSelected(true);

            // Fires only on user clicks, so methods that change the selection in code call
            // setEnablings themselves.
            ActionListener actionListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    setEnablings();
                }
            };
            xButton.addActionListener(actionListener);
            yButton.addActionListener(actionListener);
            setEnablings();
        }

        private void setEnablings() {
            if (this.xButton.isSelected()) {
                this.xPane.setEnabled(true);
                this.yPane.setEnabled(false);
            } else {
                this.xPane.setEnabled(false);
                this.yPane.setEnabled(true);
            }
        }

        /**
         * Selects the given axis and puts its pane into ramp mode; a min greater than max is
         * stored by setMinMaxValues as a reversed ramp.
         */
        public void setSelection(Axis axis, Integer minValue, Integer maxValue) {
            SingleColorFlowPane singleColorFlowPane = null;
            switch (axis) {
            case X:
                this.xButton.setSelected(true);
                this.yButton.setSelected(false);
                singleColorFlowPane = this.xPane;
                break;
            case Y:
                this.xButton.setSelected(false);
                this.yButton.setSelected(true);
                singleColorFlowPane = this.yPane;
                break;
            default:
                break;
            }
            // The pane stays null only for an axis value other than X and Y, in which case just
            // the enabling is refreshed.
            if (singleColorFlowPane != null) {
                singleColorFlowPane.setMinMaxValues(minValue, maxValue);
            }
            setEnablings();
        }

        /**
         * Selects the given axis and puts its pane into constant mode with the given value.
         */
        public void setSelection(Axis axis, Integer constValue) {
            SingleColorFlowPane singleColorFlowPane = null;
            switch (axis) {
            case X:
                this.xButton.setSelected(true);
                this.yButton.setSelected(false);
                singleColorFlowPane = this.xPane;
                break;
            case Y:
                this.xButton.setSelected(false);
                this.yButton.setSelected(true);
                singleColorFlowPane = this.yPane;
                break;
            default:
                break;
            }
            if (singleColorFlowPane != null) {
                singleColorFlowPane.setConstValue(constValue);
            }
            setEnablings();
        }
    }

    /**
     * Edits one channel along one axis: either a ramp between two spinners with a direction, or a
     * single constant spinner, chosen by the flow/const radio pair.
     */
    private class SingleColorFlowPane extends JPanel {

        /**
         * serialVersionUID-definition.
         */
        private static final long serialVersionUID = -3039777683485521873L;
        private JRadioButton flow;
        private JRadioButton constRadio;
        private JRadioButton minToMax;
        private JRadioButton maxToMin;
        private JSpinner minValue;
        private JSpinner maxValue;
        private JSpinner constValue;

        /**
         * True starts in ramp mode, false in constant mode.
         */
        public SingleColorFlowPane(boolean active) {
            super(new BorderLayout());
            buildLayout(active);
        }

        /**
         * The spinners always hold the smaller value as min and the direction radio records the
         * order; equal values count as min to max. Example: (255, 0) sets the min spinner to 0,
         * the max spinner to 255 and selects max-to-min, so getValues later returns (255, 0)
         * again.
         */
        public void setMinMaxValues(Integer minValue, Integer maxValue) {
            this.constRadio.setSelected(false);
            this.flow.setSelected(true);
            boolean b = minValue > maxValue;
            this.minToMax.setSelected(!b);
            this.maxToMin.setSelected(b);
            if (b) {
                this.minValue.setValue(maxValue);
                this.maxValue.setValue(minValue);
            } else {
                this.minValue.setValue(minValue);
                this.maxValue.setValue(maxValue);
            }
            setEnablings();
        }

        public void setConstValue(Integer constValue) {
            this.constRadio.setSelected(true);
            this.flow.setSelected(false);
            this.constValue.setValue(constValue);
            setEnablings();
        }
        
        /**
         * Returns null in ramp mode; ColorFlowPane and ParameterizedColorFlowObject use that null
         * to tell ramp from constant.
         */
        public Integer getConstValue() {
            if (this.constRadio.isSelected()) {
                return (Integer) this.constValue.getValue();
            }
            return null;
        }

        /**
         * Returns (start, target). In constant mode both are the constant. In ramp mode it is min
         * then max, swapped when max-to-min is selected, e.g. min 20 and max 200 reversed give
         * (200, 20).
         */
        public Tupel<Integer, Integer> getValues() {
            if (this.constRadio.isSelected()) {
                Integer targetValue = (Integer) this.constValue.getValue();
                return new Tupel<Integer, Integer>(targetValue, targetValue);
            }
            Integer startValue = (Integer) this.minValue.getValue();
            Integer targetValue = (Integer) this.maxValue.getValue();
            if (this.maxToMin.isSelected()) {
                Integer s = startValue;
                startValue = targetValue;
                targetValue = s;
            }
            return new Tupel<Integer, Integer>(startValue, targetValue);
        }

        /**
         * Builds a 2 by 2 grid: the ramp radio next to the direction radios and min/max spinners,
         * and the constant radio next to the constant spinner.
         */
        private void buildLayout(boolean active) {
            JPanel panel = new JPanel(new SpringLayout());
            JPanel subPanel = new JPanel(new BorderLayout());
            JPanel subSubPanel = new JPanel(new SpringLayout());
            flow = new JRadioButton();
            flow.setVerticalAlignment(SwingConstants.TOP);
            flow.setSelected(active);

            ActionListener flowActionListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    setEnablings();
                }
            };
            flow.addActionListener(flowActionListener);
            panel.add(flow);
            ButtonGroup buttonGroup = new ButtonGroup();
            minToMax = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.color.minToMax"));
            buttonGroup.add(minToMax);
            subSubPanel.add(minToMax);
            maxToMin = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.color.maxToMin"));
            buttonGroup.add(maxToMin);
            subSubPanel.add(maxToMin);
            minToMax.setSelected(true);

            JPanel subSubSubPanel = new JPanel(new FlowLayout());
            subSubSubPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.min")));
            // Min spinner 0..254 and max spinner 1..255 leave room for min below max; the change
            // listener narrows these bounds further as values move.
            minValue = new JSpinner(new SpinnerNumberModel(0, 0, 254, 1));
            subSubSubPanel.add(minValue);
            subSubPanel.add(subSubSubPanel);
            subSubSubPanel = new JPanel(new FlowLayout());
            subSubSubPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.max")));
            maxValue = new JSpinner(new SpinnerNumberModel(255, 1, 255, 1));
            subSubSubPanel.add(maxValue);
            subSubPanel.add(subSubSubPanel);

            // Four rows: the two direction radios and the min and max spinner rows.
            SpringUtilities.makeCompactGrid(subSubPanel, 4, 1, 2, 2, 2, 2);
            subPanel.add(subSubPanel, BorderLayout.WEST);
            panel.add(subPanel);
            SpinnerChangeListener spinnerChangeListener = new SpinnerChangeListener();
            minValue.addChangeListener(spinnerChangeListener);
            maxValue.addChangeListener(spinnerChangeListener);

            subPanel = new JPanel(new BorderLayout());
            subSubPanel = new JPanel(new FlowLayout());
            constRadio = new JRadioButton();
            constRadio.setVerticalAlignment(SwingConstants.TOP);
            constRadio.setSelected(!active);
            panel.add(constRadio);
            constValue = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));
            // Both mode radios share the listener, so a click on either refreshes which controls
            // are enabled.
            constRadio.addActionListener(flowActionListener);
            subSubPanel.add(constValue);
            subPanel.add(subSubPanel, BorderLayout.WEST);
            panel.add(subPanel);
            // A separate group from the direction radios, so mode and direction are chosen
            // independently.
            buttonGroup = new ButtonGroup();
            buttonGroup.add(this.flow);
            buttonGroup.add(this.constRadio);

            SpringUtilities.makeCompactGrid(panel, 2, 2, 2, 2, 2, 2);

            // Only the ramp controls get an initial state here; the constant spinner is set by the
            // next setEnablings or setEnabled call.
            minToMax.setEnabled(active);
            maxToMin.setEnabled(active);
            minValue.setEnabled(active);
            maxValue.setEnabled(active);

            add(panel, BorderLayout.CENTER);
        }

        /**
         * Follows only the mode selection and leaves the two mode radios alone; setEnabled is the
         * variant that also honors the outer enabled state.
         */
        private void setEnablings() {
            boolean b = this.flow.isSelected();
            this.minToMax.setEnabled(b);
            this.maxToMin.setEnabled(b);
            this.minValue.setEnabled(b);
            this.maxValue.setEnabled(b);
            this.constValue.setEnabled(!b);
        }
        
        /**
         * Called by ColorPane for the inactive axis. When disabled, every control is off; when
         * enabled, only the controls of the selected mode are on.
         */
        @Override
        public void setEnabled(boolean enabled) {
            this.flow.setEnabled(enabled);
            this.constRadio.setEnabled(enabled);
            boolean flowSelected = enabled && this.flow.isSelected();
            this.minToMax.setEnabled(flowSelected);
            this.maxToMin.setEnabled(flowSelected);
            this.minValue.setEnabled(flowSelected);
            this.maxValue.setEnabled(flowSelected);
            this.constValue.setEnabled(enabled && this.constRadio.isSelected());
        }

        /**
         * Keeps min strictly below max: after each change the max spinner's lower bound becomes
         * min + 1 and the min spinner's upper bound becomes max - 1, e.g. min 10 and max 200 give
         * bounds 11 and 199.
         */
        private class SpinnerChangeListener implements ChangeListener {

            @Override
            public void stateChanged(ChangeEvent e) {
                Integer min = (Integer) minValue.getValue();
                Integer max = (Integer) maxValue.getValue();
                SpinnerNumberModel spinnerNumberModel = (SpinnerNumberModel) maxValue.getModel();
                spinnerNumberModel.setMinimum(min + 1);
                spinnerNumberModel = (SpinnerNumberModel) minValue.getModel();
                spinnerNumberModel.setMaximum(max - 1);
            }
        }
    }

}
