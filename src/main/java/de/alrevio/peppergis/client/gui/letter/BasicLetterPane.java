/*
 * Form panel for viewing and editing one letter: a read-only letter number, contact names, a layer
 * and area choice, a delivery type, a date and free information text. setLetterModel copies a
 * model into the widgets while a flag holds back change notifications. adaptValuesToModel writes
 * the widget values back, and hasChanges compares them without writing. Edits in the text fields
 * and selections in the combo boxes are forwarded to registered ChangeListeners. Choosing a layer
 * refills the area box with that layer's area objects, sorted by shortcut and then display name.
 */
package de.alrevio.peppergis.client.gui.letter;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.AreaObjectComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class BasicLetterPane extends JPanel {

    private static final long serialVersionUID = -3647790887499691564L;

    /**
     * Letter being edited. It may be null, in which case the form shows defaults and neither
     * writes back nor reports changes.
     */
    private LetterModel letterModel;

    private JTextField letterNumber;
    private JTextArea information;
    private AreaObjectComboBox area;
    private AreaLayerComboBox layer;

    private ModelEnviroment modelEnviroment;

    private EnumComboBox<LetterDeliveryType> letterDeliveryType;
    private JFormattedTextField date;
    private JTextField firstName;
    private JTextField lastName;
    private JTextField companyName;
    /**
     * Listeners notified by fireStateChanged, in registration order.
     */
    private List<ChangeListener> changeListener = new LinkedList<>();

    /**
     * True while setLetterModel fills the widgets, so that the document and item events caused by
     * that filling are not reported as user edits.
     */
    private boolean settingModel = false;

    public BasicLetterPane(LetterModel letterModel, ModelEnviroment modelEnviroment) {
        super(new BorderLayout());

        this.modelEnviroment = modelEnviroment;
        this.letterModel = letterModel;
        // The widgets must exist before setLetterModel writes into them.
        buildLayout();
        setLetterModel(letterModel);
    }

    public void setLetterModel(LetterModel letterModel) {
        settingModel = true;
        this.letterModel = letterModel;
        // A null model resets every widget: the first entry in each box, delivery type OWN,
        // today's date and empty text.
        if (this.letterModel == null) {
            letterNumber.setText("");
            information.setText("");
            area.setSelectedIndex(0);
            layer.setSelectedIndex(0);
            letterDeliveryType.setSelectedValue(LetterDeliveryType.OWN);
            Date now = new Date();
            date.setValue(now);
            firstName.setText("");
            lastName.setText("");
            companyName.setText("");
        } else {
            letterNumber.setText(this.letterModel.getLetterNumber());
            information.setText(this.letterModel.getInformation());
            // Moves the caret to the start so that a long text is shown from its first line.
            information.setCaretPosition(0);

            AreaObjectModel areaObjectModel = this.letterModel.getAreaObject();
            AreaLayerModel areaLayerModel = this.letterModel.getAreaLayer();

            // Without an area object, only the stored layer decides the layer choice. With one,
            // the area object's own layer is used and the letter's stored layer is ignored.
            if (areaObjectModel == null) {
                // Layer index 0 is selected first, then replaced by the stored layer if there is
                // one.
                layer.setSelectedIndex(0);
                if (areaLayerModel == null) {
                    area.setSelectedIndex(0);
                } else {
                    layer.setSelectedItem(areaLayerModel);
                }
            } else {
                areaLayerModel = areaObjectModel.getAreaLayer();
                // The layer is selected before the area so that the layer listener can fill the
                // area box with that layer's objects before the area object is picked from it.
                layer.setSelectedItem(areaLayerModel);
                area.setSelectedItem(areaObjectModel);
            }

            LetterDeliveryType deliveryType = this.letterModel.getDeliveryType();
            // A letter without a delivery type is shown as OWN. hasChanges compares the model's
            // raw value, so a null type differs from the shown OWN until the model is written
            // back.
            if (deliveryType == null) {
                deliveryType = LetterDeliveryType.OWN;
            }
            letterDeliveryType.setSelectedValue(deliveryType);

            date.setValue(this.letterModel.getDate());

            // Null names are shown as empty text; adaptValuesToModel turns empty or blank text
            // back into null.
            firstName.setText(StringUtil.nullToEmpty(letterModel.getFirstName()));
            lastName.setText(StringUtil.nullToEmpty(letterModel.getLastName()));
            companyName.setText(StringUtil.nullToEmpty(letterModel.getCompanyName()));
        }

        settingModel = false;
    }

    /**
     * Writes each editable widget back into the model; the letter number is display-only and is
     * never written. Text is trimmed, and blank text is stored as null. Does nothing without a
     * model.
     */
    public void adaptValuesToModel() {
        if (letterModel != null) {
            String info = StringUtil.emptyToNullTrim(information.getText());
            letterModel.setInformation(info);

            AreaObjectModel areaObject = area.getSelectedItem();
            letterModel.setAreaObject(areaObject);

            letterModel.setAreaLayer(layer.getSelectedItem());
            letterModel.setDeliveryType(letterDeliveryType.getSelectedValue());

            // The cast relies on the field's formatter producing Date values; an empty field gives
            // null.
            Date dateValue = (Date) date.getValue();
            if (dateValue != null) {
                dateValue = TimeUtil.normalize(dateValue);
            }
            // The date is replaced only when TimeUtil.isSameDay reports a difference, so a stored
            // date it treats as equal is left untouched.
            if (!TimeUtil.isSameDay(dateValue, letterModel.getDate())) {
                letterModel.setDate(dateValue);
            }
            String firstNameText = StringUtil.emptyToNullTrim(firstName.getText());
            letterModel.setFirstName(firstNameText);
            String lastNameText = StringUtil.emptyToNullTrim(lastName.getText());
            letterModel.setLastName(lastNameText);
            String companyNameText = StringUtil.emptyToNullTrim(companyName.getText());
            letterModel.setCompanyName(companyNameText);
        }
    }

    /**
     * Reports whether any editable widget differs from the model, using the same trimming and null
     * handling as adaptValuesToModel. For example, a model information of null against a text area
     * holding only spaces counts as unchanged. Both dates pass through TimeUtil.normalize before
     * comparison. The letter number is not compared, and without a model the answer is false.
     */
    public boolean hasChanges() {
        if (letterModel == null) {
            return false;
        }

        Date dateValue = (Date) date.getValue();
        if (dateValue != null) {
            dateValue = TimeUtil.normalize(dateValue);
        }

        return !new EqualsBuilder()
                        .append(TimeUtil.normalize(letterModel.getDate()), dateValue)
                        .append(letterModel.getAreaObject(), area.getSelectedItem())
                        .append(letterModel.getAreaLayer(), layer.getSelectedItem())
                        .append(letterModel.getDeliveryType(), letterDeliveryType.getSelectedValue())
                        .append(StringUtil.emptyToNullTrim(letterModel.getInformation()),
                                        StringUtil.emptyToNullTrim(information.getText()))
                        .append(StringUtil.emptyToNullTrim(letterModel.getFirstName()),
                                        StringUtil.emptyToNullTrim(firstName.getText()))
                        .append(StringUtil.emptyToNullTrim(letterModel.getLastName()),
                                        StringUtil.emptyToNullTrim(lastName.getText()))
                        .append(StringUtil.emptyToNullTrim(letterModel.getCompanyName()),
                                        StringUtil.emptyToNullTrim(companyName.getText())).isEquals();
    }

    /**
     * The combo boxes and the information area are enabled or disabled, while the date and name
     * fields switch editability instead. The letter number stays read-only either way.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        information.setEnabled(enabled);
        layer.setEnabled(enabled);
        area.setEnabled(enabled);
        letterDeliveryType.setEnabled(enabled);
        date.setEditable(enabled);
        firstName.setEditable(enabled);
        lastName.setEditable(enabled);
        companyName.setEditable(enabled);
    }

    /**
     * Builds a two-column SpringLayout grid of label and widget pairs. The nine pairs added here
     * must match the 9 rows given to makeCompactGrid, so adding or removing a pair means changing
     * that count.
     */
    private void buildLayout() {
        JPanel outerPanel = new JPanel(new BorderLayout());

        JPanel mainPanel = new JPanel(new SpringLayout());
        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letterNumber")));
        letterNumber = new JTextField(30);
        letterNumber.setEditable(false);
        mainPanel.add(letterNumber);

        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.firstName")));
        firstName = new JTextField(30);
        // The name fields start read-only and become editable only through setEnabled(true).
        firstName.setEditable(false);
        // Every kind of document change is forwarded. setText during loading causes remove and
        // insert events, which settingModel holds back.
        firstName.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                fireStateChanged(firstName);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                fireStateChanged(firstName);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireStateChanged(firstName);
            }
        });
        mainPanel.add(firstName);

        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.lastName")));
        lastName = new JTextField(30);
        lastName.setEditable(false);
        lastName.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                fireStateChanged(lastName);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                fireStateChanged(lastName);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireStateChanged(lastName);
            }
        });
        mainPanel.add(lastName);

        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.companyName")));
        companyName = new JTextField(30);
        companyName.setEditable(false);
        companyName.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                fireStateChanged(companyName);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                fireStateChanged(companyName);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireStateChanged(companyName);
            }
        });
        mainPanel.add(companyName);

        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
        layer = new AreaLayerComboBox(modelEnviroment, true, AreaObjectGenInfoDiscriminator.values(), true, false);
        // The action listener keeps the area box in step with the chosen layer; the item listener
        // separately reports the selection to change listeners.
        layer.addActionListener(new LayerActionListener());
        layer.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events are forwarded, so a selection change, which also produces a
                // DESELECTED event for the old item, is reported once.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    fireStateChanged(e.getSource());
                }
            }
        });
        mainPanel.add(layer);

        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area")));
        // Area entries get their display text from AreaObjectModelUtil.getShortcutAndDisplayname.
        area = new AreaObjectComboBox(true) {
            private static final long serialVersionUID = 3101821871856266950L;

            @Override
            protected String getStringRepresentation(AreaObjectModel t) {
                return AreaObjectModelUtil.getShortcutAndDisplayname(t);
            }
        };
        area.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    fireStateChanged(e.getSource());
                }
            }
        });
        mainPanel.add(area);

        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
                        .resolveMessage(LetterDeliveryType.class.getName())));
        letterDeliveryType = new EnumComboBox<>(LetterDeliveryType.class, false);
        letterDeliveryType.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    fireStateChanged(e.getSource());
                }
            }
        });
        mainPanel.add(letterDeliveryType);

        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.date")));
        // Dates are parsed and shown with the pattern yyyy-MM-dd, so a value parsed from typed
        // text falls at midnight.
        date = new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd"));
        mainPanel.add(date);

        JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"));
        // Top alignment keeps the label level with the first line of the taller text area.
        label.setVerticalAlignment(SwingConstants.TOP);
        mainPanel.add(label);

        information = new JTextArea(5, 30);
        information.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                fireStateChanged(information);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                fireStateChanged(information);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireStateChanged(information);
            }
        });

        // Wrapped in a scroll pane so that text longer than the five visible rows can be scrolled.
        mainPanel.add(new JScrollPane(information));

        SpringUtilities.makeCompactGrid(mainPanel, 9, 2, 5, 5, 2, 2);

        // Placed WEST inside a NORTH panel so the grid keeps its preferred size instead of
        // stretching with the window.
        outerPanel.add(mainPanel, BorderLayout.WEST);
        add(outerPanel, BorderLayout.NORTH);
    }

    public void addChangeListener(ChangeListener listener) {
        changeListener.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListener.remove(listener);
    }

    /**
     * Each listener gets its own ChangeEvent whose source is the widget that changed. Nothing is
     * sent while settingModel is set.
     */
    private void fireStateChanged(Object source) {
        if (!settingModel) {
            changeListener.forEach(l -> l.stateChanged(new ChangeEvent(source)));
        }
    }

    /**
     * Keeps the area box consistent with the selected layer.
     */
    private class LayerActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            AreaLayerModel newLayer = layer.getSelectedItem();

            // Without a layer the area list is emptied; the typed null variable selects the
            // Iterator overload of setModels.
            if (newLayer == null) {
                Iterator<AreaObjectModel> iter = null;
                area.setModels(iter);
            } else {
                AreaObjectModel selectedItem = area.getSelectedItem();
                AreaLayerModel currentLayer = selectedItem == null ? null : selectedItem.getAreaLayer();

                // The list is rebuilt only when no area is selected or the selected area belongs
                // to another layer, so a matching selection survives.
                if (!PrimitiveUtil.equalsNullSafe(currentLayer, newLayer)) {
                    // Relies on the area box using a DefaultComboBoxModel, whose elements are
                    // replaced directly.
                    DefaultComboBoxModel dcm = (DefaultComboBoxModel) area.getModel();
                    dcm.removeAllElements();

                    List<AreaObjectModel> list = new ArrayList<>(newLayer.countAreaObjects());

                    for (AreaObjectModel areaObject : newLayer.iterableAreaObjects()) {
                        list.add(areaObject);
                    }

                    // Sorts by shortcut and then by display name, each compared as strings with
                    // null treated as empty. Example: (B, Alpha), (A, Zeta), (A, Beta) becomes (A,
                    // Beta), (A, Zeta), (B, Alpha).
                    Collections.sort(list, ComparatorUtils.chainedComparator(ComparatorUtils.transformedComparator(
                                    ComparatorUtils.naturalComparator(), new Transformer() {

                                        @Override
                                        public Object transform(Object input) {
                                            return StringUtil.nullToEmpty(((AreaObjectModel) input).getShortcut());
                                        }
                                    }), ComparatorUtils.transformedComparator(ComparatorUtils.naturalComparator(),
                                    new Transformer() {

                                        @Override
                                        public Object transform(Object input) {
                                            return StringUtil.nullToEmpty(((AreaObjectModel) input).getDisplayname());
                                        }
                                    })));

                    // An empty string is added first, so the first entry is blank and the sorted
                    // areas follow it.
                    dcm.addElement("");
                    for (AreaObjectModel areaObjectModel : list) {
                        dcm.addElement(areaObjectModel);
                    }
                }
            }
        }

    }
}
