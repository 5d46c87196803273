/*
 * Edits a stop's multi-integer service value: a count plus two integer arrays, here called defs
 * and values. AttributeHelper encodes all three into the service value model's string and decodes
 * them from it. The centre holds one row of def fields and one row of value fields, and the "..."
 * button asks for a new count and resizes both arrays. Every text change in any field re-encodes
 * all fields into the model string. buildMultiPanel rebuilds the rows from that string, and it
 * runs again after each count change.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.attribute.AttributeHelper;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.util.datatypes.Tripel;

public class StopMultiIntegerPanel extends JPanel {
	private static final long serialVersionUID = -5575283637266218301L;

	/**
	 * May be null at construction; the button action creates it, bound to the stop and descriptor,
	 * the first time the count actually changes.
	 */
	private ServiceValueModel serviceValueModel;
    
    private ServiceValueDescriptorModel serviceValueDescriptorModel;

    private StopModel stopModel;
    
    private JPanel multiPanel;

    public StopMultiIntegerPanel(ServiceValueModel serviceValueModel, ServiceValueDescriptorModel serviceValueDescriptorModel, StopModel stopModel, int leftY) {
        super(new BorderLayout());

        this.serviceValueModel = serviceValueModel;
        this.serviceValueDescriptorModel = serviceValueDescriptorModel;
        this.stopModel = stopModel;
        buildLayout(leftY);
    }

    private void buildLayout(int leftY) {
        multiPanel = new JPanel(new BorderLayout());
        buildMultiPanel();
        add(multiPanel, BorderLayout.CENTER);
        
        AbstractAction action = new AbstractAction("...") {
            private static final long serialVersionUID = -916751632615138938L;

            public void actionPerformed(ActionEvent e) {
                // Without a service value model the dialog starts at a count of 0.
                Integer count = 0;
                if (serviceValueModel != null) {
                    count = AttributeHelper.getValuesForMultiInteger(serviceValueModel.getStringValue()).getElement1();
                }

                // The spinner allows 0 or more in steps of 1, with no upper bound.
                JSpinner spinner = new JSpinner(new SpinnerNumberModel(count, Integer.valueOf(0), null,
                        Integer.valueOf(1)));
                int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowParent(StopMultiIntegerPanel.this), spinner,
                		ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (d == JOptionPane.YES_OPTION) {
                    count = (Integer) spinner.getValue();
                    if (count == null) {
                        count = 0;
                    }
                    // The string is decoded again here, so defs and values typed into the fields
                    // since the last rebuild are carried into the resized arrays.
                    Tripel<Integer,Integer[],Integer[]> tripel = AttributeHelper.getValuesForMultiInteger(serviceValueModel == null ? null
                            : serviceValueModel.getStringValue());
                    Integer origCount = tripel.getElement1();
                    // Confirming the same count changes nothing and skips the rebuild.
                    if (count.intValue() != origCount.intValue()) {
                        // Example: old arrays of length 3 and a new count of 5 copy three entries
                        // and leave the last two null; a new count of 2 keeps the first two
                        // entries and drops the third.
                        Integer[] defs = new Integer[count];
                        Integer[] origDefs = tripel.getElement2();
                        System.arraycopy(origDefs, 0, defs, 0, Math.min(origDefs.length, count));

                        Integer[] values = new Integer[count];
                        Integer[] origValues = tripel.getElement3();
                        System.arraycopy(origValues, 0, values, 0, Math.min(origValues.length, count));

                        String newStringValue = AttributeHelper.getStringValueForMultiInteger(new Tripel<Integer,Integer[],Integer[]>(
                                count, defs, values));
                        
                        if (serviceValueModel == null) {
                        	serviceValueModel = new ServiceValueModelImpl();
                        	serviceValueModel.setStop(stopModel);
                        	serviceValueModel.setServiceValueDescriptor(serviceValueDescriptorModel);
                        }
                        
                        serviceValueModel.setStringValue(newStringValue);
                        buildMultiPanel();
                    }
                }
            }
        };

        // The button is enabled only when the descriptor's editable flag, passed through
        // nullToFalse, yields true; the same flag controls whether the fields accept typing.
        action.setEnabled(PrimitiveUtil.nullToFalse(serviceValueDescriptorModel.getEditable()));
        
        JButton button = new JButton(action);
        add(button, BorderLayout.EAST);
        // Fixed bounds of 250 by 25 at x 205 and y leftY take effect only in a container that has
        // no layout manager.
        setBounds(205, leftY, 250, 25);
    }

    private void buildMultiPanel() {
        // Old fields are cleared first, so a rebuild after a count change replaces the rows
        // instead of adding to them.
        multiPanel.removeAll();
        final String string = serviceValueModel == null ? null : serviceValueModel.getStringValue();
        Tripel<Integer,Integer[],Integer[]> tripel = AttributeHelper
                .getValuesForMultiInteger(string);
        final int count = tripel.getElement1();
        
        // Formats a value with toString and null as empty text. Parsing takes the source from the
        // parse position to the end and moves the position to the end. Example: "12" yields 12,
        // while "x" or an empty rest yields null instead of an error.
        Format format = new Format() {
			private static final long serialVersionUID = 2914215298645982095L;

			public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
                return toAppendTo.append(obj == null ? "" : obj.toString());
            }

            public Object parseObject(String source, ParsePosition pos) {
                String sub = source.substring(pos.getIndex());
                pos.setIndex(source.length());
                Integer value = null;
                try {
                    value = Integer.valueOf(sub);
                } catch (Exception ignore) {
                }
                return value;
            }
        };

        final JFormattedTextField[] defFields = new JFormattedTextField[count];
        final JFormattedTextField[] valueFields = new JFormattedTextField[count];

        // One listener is shared by every field. Any insert, removal or attribute change reads the
        // values of all def and value fields, builds a tripel with the current count, and writes
        // its encoding back to the model.
        DocumentListener documentListener = new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                doChange();
            }

            public void insertUpdate(DocumentEvent e) {
                doChange();
            }

            public void changedUpdate(DocumentEvent e) {
                doChange();
            }

            private void doChange() {

                Integer[] defs = new Integer[count];
                int i = 0;
                for (JFormattedTextField defField : defFields) {
                    defs[i] = (Integer) defField.getValue();
                    i++;
                }

                Integer[] values = new Integer[count];
                i = 0;
                for (JFormattedTextField valueField : valueFields) {
                    values[i] = (Integer) valueField.getValue();
                    i++;
                }

                Tripel<Integer,Integer[],Integer[]> newTripel = new Tripel<Integer,Integer[],Integer[]>(
                        Integer.valueOf(count), defs, values);

                String value = AttributeHelper.getStringValueForMultiInteger(newTripel);

                serviceValueModel.setStringValue(value);
            }
        };

        JPanel defPanel = new JPanel(new SpringLayout());
        int i = 0;
        boolean editable = PrimitiveUtil.nullToFalse(serviceValueDescriptorModel.getEditable());
        // Fields are created in array order, so index i of defFields and valueFields lines up with
        // index i of the decoded arrays.
        for (Integer value : tripel.getElement2()) {
            defFields[i] = new JFormattedTextField(format);
            defFields[i].setValue(value);
            defFields[i].setEditable(editable);
            defFields[i].setColumns(2);
            defFields[i].getDocument().addDocumentListener(documentListener);
            defPanel.add(defFields[i]);
            i++;
        }
        // Lays the fields out as a single row with count columns and 2 pixels of padding between
        // cells.
        SpringUtilities.makeCompactGrid(defPanel, 1, count, 0, 0, 2, 2);
        multiPanel.add(defPanel, BorderLayout.WEST);

        JPanel valuePanel = new JPanel(new SpringLayout());
        i = 0;
        for (Integer value : tripel.getElement3()) {
            valueFields[i] = new JFormattedTextField(format);
            valueFields[i].setValue(value);
            valueFields[i].setEditable(editable);
            valueFields[i].setColumns(2);
            valueFields[i].getDocument().addDocumentListener(documentListener);
            valuePanel.add(valueFields[i]);
            i++;
        }
        SpringUtilities.makeCompactGrid(valuePanel, 1, count, 0, 0, 2, 2);
        multiPanel.add(valuePanel, BorderLayout.EAST);
        multiPanel.revalidate();

        // The window lookup can be null while the panel is still being built in the constructor,
        // because it is not yet inside a window.
        Window findWindowParent = SwingUtils.findWindowParent(this);
        if (findWindowParent != null) {
            findWindowParent.repaint(1);
        }
    }

}
