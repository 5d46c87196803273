/*
 * Edits one ServiceModel across four tabs. A main panel holds the number, name, description,
 * automatic GPS settings, default duration, weights and quality type, and three sub-panes hold
 * service values, done conditions and the mobile mask. setService copies a service into the
 * widgets, or clears them for null, and then calls setEditable to decide what may be changed.
 * adaptValuesToModel writes the widget state back. Numeric defaults and quality type are written
 * for every service, while name, description and the sub-panes are written only for modifiable
 * ones. Leaving the service values tab pushes those values into the service at once, and the
 * mobile mask pane is then refreshed.
 */
package de.alrevio.peppergis.configuration.gui.service;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.configuration.gui.service.donecondition.ServiceDoneConditionPane;
import de.alrevio.peppergis.configuration.gui.service.mobilemask.ServiceMobileMaskEditPane;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.MinuteSpinner;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ServiceEditorPane extends JTabbedPane {

    private static final long serialVersionUID = 8989296580527614414L;

    private JTextField serviceNumber;

    private JTextField name;

    private JTextArea description;

    private JSpinner autoServicePerimeter;

    private JSpinner autoMinGpsDuration;

    private MinuteSpinner defaultDuration;

    private JSpinner defaultLoadingWeight;

    private JSpinner defaultUnloadingWeight;

    private JCheckBox autoServicePerimeterActive;

    private JCheckBox autoMinGpsDurationActive;

    /**
     * Service currently shown; null when none is selected, in which case adaptValuesToModel does
     * nothing and setEditable locks every widget it handles.
     */
    private ServiceModel service;

    private ServiceValueEditorPane serviceValueEditorPane;

    private ModelEnviroment modelEnviroment;

    /**
     * Tab shown before the current change; the listener reads it before overwriting it, so it
     * names the tab being left.
     */
    private int lastSelectedIndex;

    private ServiceDoneConditionPane serviceDoneConditionPane;

    private ServiceMobileMaskEditPane serviceMobileMaskEditPane;

    private EnumComboBox<ServiceQualityType> serviceQualityType;

    public ServiceEditorPane(ModelEnviroment modelEnviroment) {
        this.modelEnviroment = modelEnviroment;
        buildLayout();
    }

    private void buildLayout() {
        JPanel mainPanel = createMainPanel();
        addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service"), mainPanel);
        serviceValueEditorPane = new ServiceValueEditorPane(modelEnviroment);
        addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.service.serviceValues"),
                serviceValueEditorPane);
        serviceDoneConditionPane = new ServiceDoneConditionPane(modelEnviroment);
        addTab(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.service.doneCondition"), serviceDoneConditionPane);
        serviceMobileMaskEditPane = new ServiceMobileMaskEditPane(modelEnviroment);
        addTab(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.service.mobileMask"), serviceMobileMaskEditPane);
        lastSelectedIndex = 0;
        addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Only leaving tab 1, the service values tab, does work: its values go into the
                // service first, then the mobile mask pane refreshes. Example: switching from 1 to
                // 3 runs both calls; switching from 0 to 1 runs none.
                switch (lastSelectedIndex) {
                    case 1:
                        serviceValueEditorPane.adaptValuesToModel(service);
                        serviceMobileMaskEditPane.refreshServiceValues();
                        break;
                    default:
                        break;
                }
                lastSelectedIndex = getSelectedIndex();
            }
        });
    }

    protected JPanel createMainPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        JPanel settingsPanel = new JPanel(new SpringLayout());
        // w1 gives all labels one width and w2 all editor cells another, so the columns line up
        // across rows.
        WidthUnifier w1 = new WidthUnifier();
        WidthUnifier w2 = new WidthUnifier();

        // Nine label/editor pairs, 18 cells, are added in order, three pairs per row, to fill the
        // 3 by 6 grid built below.
        addComp(settingsPanel, "messages.default.serviceNumber", serviceNumber = new JTextField(), w1, w2);

        addComp(settingsPanel, "messages.service.autoServicePerimeter",
                createActiveComp(autoServicePerimeter = new JSpinner(new SpinnerNumberModel(0, 0, null, 1)),
                        autoServicePerimeterActive = new JCheckBox(), "m"), w1, w2);
        addComp(settingsPanel, "messages.service.defaultDuration", defaultDuration = new MinuteSpinner(0, 0, null, 1), w1, w2,
                "m");
        addComp(settingsPanel, "messages.default.name", name = new JTextField(), w1, w2);
        addComp(settingsPanel, "messages.service.autoMinGpsDuration",
                createActiveComp(autoMinGpsDuration = new JSpinner(new SpinnerNumberModel(0, 0, null, 1)),
                        autoMinGpsDurationActive = new JCheckBox(), "s"), w1, w2);
        addComp(settingsPanel, "messages.service.defaultLoadingWeight",
                defaultLoadingWeight = new JSpinner(new SpinnerNumberModel(0.0, 0.0, null, 1.0)), w1, w2, "g");
        addComp(settingsPanel, "messages.distributionOrder.isForQualityCheck",
                serviceQualityType = new EnumComboBox<ServiceQualityType>(ServiceQualityType.class, false), w1, w2);
        // The empty pair fills the middle slot of the last row, so unloading weight lands in the
        // same column as loading weight.
        addEmptyComp(settingsPanel, w1, w2);
        addComp(settingsPanel, "messages.service.defaultUnloadingWeight",
                defaultUnloadingWeight = new JSpinner(new SpinnerNumberModel(0.0, 0.0, null, 1.0)), w1, w2, "g");

        // Everything starts read-only or disabled; setService and setEditable open widgets up once
        // a service is shown.
        name.setEditable(false);
        autoServicePerimeterActive.setEnabled(false);
        autoMinGpsDurationActive.setEnabled(false);
        serviceNumber.setEditable(false);
        defaultDuration.setEnabled(false);
        defaultLoadingWeight.setEnabled(false);
        defaultUnloadingWeight.setEnabled(false);

        w1.unifyWidth();
        w2.unifyWidth();

        // 3 rows by 6 columns has to match the 18 cells added above.
        SpringUtilities.makeCompactGrid(settingsPanel, 3, 6, 10, 10, 10, 10);

        mainPanel.add(settingsPanel, BorderLayout.NORTH);

        JPanel descPanel = new JPanel(new BorderLayout());
        JLabel l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.description"));
        l.setVerticalAlignment(SwingConstants.TOP);
        l.setBorder(new EmptyBorder(5, 5, 0, 5));
        descPanel.add(l, BorderLayout.WEST);

        description = new JTextArea();
        description.setEditable(false);

        descPanel.add(new JScrollPane(description), BorderLayout.CENTER);

        mainPanel.add(descPanel, BorderLayout.CENTER);
        return mainPanel;
    }

    private void addEmptyComp(Container parent, WidthUnifier w1, WidthUnifier w2) {
        JLabel l = new JLabel();
        w1.add(l);
        parent.add(l);

        l = new JLabel();
        w2.add(l);
        parent.add(l);
    }

    /**
     * The box starts unchecked and comp disabled; ticking the box enables comp. setService and
     * setEditable later set both states directly.
     */
    private Component createActiveComp(final Component comp, final JCheckBox checkBox, String unit) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(checkBox, BorderLayout.WEST);
        panel.add(comp, BorderLayout.CENTER);
        panel.add(new JLabel(unit), BorderLayout.EAST);
        checkBox.setSelected(false);
        comp.setEnabled(false);
        checkBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                comp.setEnabled(checkBox.isSelected());
            }
        });
        return panel;
    }

    private void addComp(Container parent, final String messageKey, final Component comp, WidthUnifier w1,
            WidthUnifier w2) {
        addComp(parent, messageKey, comp, w1, w2, null);
    }

    /**
     * With a null unit comp is added as is; otherwise it is wrapped with the unit label on its
     * right, and the wrapper gets the unified width.
     */
    private void addComp(Container parent, final String messageKey, final Component comp, WidthUnifier w1,
            WidthUnifier w2, String unit) {
        JLabel l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(messageKey));
        w1.add(l);
        parent.add(l);

        Component nComp = comp;
        if (unit != null) {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(comp, BorderLayout.CENTER);
            panel.add(new JLabel(unit), BorderLayout.EAST);
            nComp = panel;
        }

        w2.add(nComp);
        parent.add(nComp);
    }

    public void adaptValuesToModel() {
        if (service != null) {
            // An unchecked box stores null, meaning the setting is off; setService maps null back
            // to 0 with an unchecked box.
            service.setAutoMinGpsDuration(autoMinGpsDurationActive.isSelected() ? (Integer) autoMinGpsDuration
                    .getValue() : null);
            service.setAutoServicePerimeter(autoServicePerimeterActive.isSelected() ? (Integer) autoServicePerimeter
                    .getValue() : null);
            service.setDefaultDurationSeconds((Integer) defaultDuration.getValue());
            service.setDefaultLoadingWeightGramms((Double) defaultLoadingWeight.getValue());
            service.setDefaultUnloadingWeightGramms((Double) defaultUnloadingWeight.getValue());
            service.setQualityType(serviceQualityType.getSelectedValue());

            // The fields above are written for every service, matching setEditable, which keeps
            // them enabled for non-modifiable services; the rest is written only when the
            // modifiable flag passes nullToTrue.
            if (PrimitiveUtil.nullToTrue(service.getModifiable())) {
                service.setDescription(description.getText());
                service.setName(name.getText());
                serviceValueEditorPane.adaptValuesToModel(service);
                try {
                    serviceDoneConditionPane.adaptValuesToModel(service);
                    serviceMobileMaskEditPane.adaptValuesToModel(service);
                } catch (EditableSubComponent.UpdateFailedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void setService(ServiceModel service) {
        this.service = service;
        // These enable calls are overridden by setEditable at the end of both branches.
        boolean isNull = service == null;
        this.autoMinGpsDuration.setEnabled(!isNull);
        this.autoMinGpsDurationActive.setEnabled(!isNull);
        this.autoServicePerimeter.setEnabled(!isNull);
        this.autoServicePerimeterActive.setEnabled(!isNull);
        this.description.setEditable(!isNull);
        this.name.setEditable(!isNull);
        // Without a service every widget goes back to zero or empty, the quality type goes to the
        // first entry and editing is switched off.
        if (isNull) {
            this.autoMinGpsDuration.setValue(0);
            this.autoMinGpsDurationActive.setSelected(false);

            this.autoServicePerimeter.setValue(0);
            this.autoServicePerimeterActive.setSelected(false);

            this.description.setText("");
            this.name.setText("");
            this.serviceNumber.setText("");
            this.defaultDuration.setValue(0);
            this.defaultLoadingWeight.setValue(0.0);
            this.defaultUnloadingWeight.setValue(0.0);

            this.serviceValueEditorPane.clear();
            this.serviceDoneConditionPane.clear();
            this.serviceMobileMaskEditPane.clear();
            this.serviceQualityType.setSelectedIndex(0);

            setEditable(false);
        } else {
            Integer autoMinGpsDuration = service.getAutoMinGpsDuration();
            // A null value shows as 0 with the box unchecked; a stored value, e.g. 30, shows as 30
            // with the box checked.
            if (autoMinGpsDuration == null) {
                this.autoMinGpsDuration.setValue(0);
                this.autoMinGpsDurationActive.setSelected(false);
                this.autoMinGpsDuration.setEnabled(false);
            } else {
                this.autoMinGpsDuration.setValue(autoMinGpsDuration);
                this.autoMinGpsDurationActive.setSelected(true);
                this.autoMinGpsDuration.setEnabled(true);
            }

            Integer autoServicePerimeter = service.getAutoServicePerimeter();
            if (autoServicePerimeter == null) {
                this.autoServicePerimeter.setValue(0);
                this.autoServicePerimeterActive.setSelected(false);
                this.autoServicePerimeter.setEnabled(false);
            } else {
                this.autoServicePerimeter.setValue(autoServicePerimeter);
                this.autoServicePerimeterActive.setSelected(true);
                this.autoServicePerimeter.setEnabled(true);
            }

            this.description.setText(service.getDescription());
            // Moving the caret to 0 keeps the view at the start of the description.
            this.description.setCaretPosition(0);
            this.name.setText(service.getName());
            this.serviceNumber.setText(service.getServiceNumber());
            this.defaultDuration.setValue(service.getDefaultDurationSeconds());
            this.defaultLoadingWeight.setValue(service.getDefaultLoadingWeightGramms());
            this.defaultUnloadingWeight.setValue(service.getDefaultUnloadingWeightGramms());

            ServiceQualityType serviceQualityType = service.getQualityType();
            if (serviceQualityType == null) {
                serviceQualityType = ServiceQualityType.NONE;
            }
            this.serviceQualityType.setSelectedValue(serviceQualityType);

            this.serviceValueEditorPane.setValue(service);
            this.serviceDoneConditionPane.setValue(service);
            this.serviceMobileMaskEditPane.setValue(service);
            setEditable(true);
        }
    }

    public void setEditable(boolean b) {
        // partEditable needs b and a service; editable also needs the modifiable flag to pass
        // nullToTrue. Example: b true with a non-modifiable service enables activation boxes,
        // duration and weights, but locks name, description, sub-panes and quality type.
        boolean partEditable = b && service != null;
        boolean editable = partEditable && (service == null || PrimitiveUtil.nullToTrue(service.getModifiable()));
        this.name.setEditable(editable);
        this.description.setEditable(editable);
        // Spinners follow their activation boxes, so a setting that is switched off stays disabled
        // even while editing is allowed.
        this.autoServicePerimeter.setEnabled(partEditable && autoServicePerimeterActive.isSelected());
        this.autoMinGpsDuration.setEnabled(partEditable && autoMinGpsDurationActive.isSelected());
        this.autoServicePerimeterActive.setEnabled(partEditable);
        this.autoMinGpsDurationActive.setEnabled(partEditable);
        this.defaultDuration.setEnabled(partEditable);
        this.defaultLoadingWeight.setEnabled(partEditable);
        this.defaultUnloadingWeight.setEnabled(partEditable);
        this.serviceValueEditorPane.setEditable(editable);
        this.serviceDoneConditionPane.setEditable(editable);
        this.serviceMobileMaskEditPane.setEditable(editable);
        this.serviceQualityType.setEnabled(editable);
    }

}
