/*
 * Provides a Swing form for the single shell setting of an area layer: delivery-tour creation
 * type, format/product pair, project, customer with location and two contacts, price data and
 * package measures. The constructor builds the form, then refresh loads the project choices.
 * setValue fills the form from the layer's most recently modified shell setting, and
 * adaptValuesToModel writes the form back, deleting the older settings (or all of them when the
 * active checkbox is cleared). Fields are usable only when the editable flag is set and the active
 * checkbox is ticked; weight is also locked when the creation type is ATTRIBUTE. Customer data is
 * picked in a modal dialog that works on a four-slot holder and is copied into the form only on
 * OK.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.PercentageFormat;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.common.format.UnitIntegerFormat;
import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.customer.AbstractCompleteCustomerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatProductRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryTourCreationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Quad;

/**
 * Implements EditableSubComponent<AreaLayerModel> and remembers the layer last passed to setValue,
 * so the no-argument adaptValuesToModel and refresh can act on it without the caller passing it
 * again.
 */
public class DistributionOrderSingleShellConfigurationPane extends JPanel implements EditableSubComponent<AreaLayerModel> {

    private static final long serialVersionUID = -3465472751824704086L;

    /**
     * Its choices are rebuilt per layer in setValue: only non-deleted format/product relations of
     * products linked to that layer.
     */
    private AbstractModelComboBox<DistributionOrderFormatProductRelationModel> formatProductRelation;

    /**
     * Its choices are loaded in refresh from the context, with deleted projects left out.
     */
    private AbstractModelComboBox<DistributionOrderProjectModel> project;

    /**
     * This and the next three text fields only display the customer models held in customerModel,
     * customerLocationModel, customerContactModel and invoiceCustomerContactModel; they are
     * read-only and are filled by setValue, clear or the customer dialog's OK action.
     */
    private JTextField customer;

    private JTextField customerLocation;

    private JTextField customerContact;

    private JTextField invoiceCustomerContact;

    /**
     * Uses PercentageFormat; adaptValuesToModel casts its value to Double.
     */
    private JFormattedTextField discount;

    private EnumComboBox<DistributionOrderPriceType> priceType;

    /**
     * Uses DefaultIntegerMoneyFormat; adaptValuesToModel casts its value to Integer.
     */
    private JFormattedTextField priceAddOn;

    private EnumComboBox<DistributionOrderCountingType> countingType;

    /**
     * Grams; editable only while the creation type is not ATTRIBUTE, on top of the general
     * editability rule.
     */
    private JFormattedTextField weight;

    private JFormattedTextField length;

    private JFormattedTextField width;

    private JFormattedTextField height;

    private DistributionOrderConfigurationContext context;

    private Action setCustomerAction;

    private ModelEnviroment modelEnviroment;

    /**
     * When unticked, every other input is disabled and adaptValuesToModel deletes the layer's
     * shell settings instead of saving them.
     */
    private JCheckBox active;

    private EnumComboBox<DistributionOrderDeliveryTourCreationType> distributionOrderDeliveryTourCreationType;

    /**
     * Editability requested by the caller; the effective state of the inputs is this flag AND the
     * active checkbox.
     */
    private boolean editable = true;

    /**
     * This and the next three fields are the current customer selection; they are written to the
     * shell setting only in adaptValuesToModel.
     */
    private CustomerModel customerModel;

    private CustomerLocationRelationModel customerLocationModel;

    private CustomerContactModel customerContactModel;

    private CustomerContactModel invoiceCustomerContactModel;

    /**
     * Last layer given to setValue; clear sets it to null, and refresh and adaptValuesToModel() do
     * nothing while it is null.
     */
    private AreaLayerModel layer;

    /**
     * buildLayout has to run before refresh because refresh fills the project combo box; layer is
     * still null here, so refresh only loads the project choices.
     */
    public DistributionOrderSingleShellConfigurationPane(DistributionOrderConfigurationContext context,
            ModelEnviroment modelEnviroment) {
        super(new BorderLayout());
        this.context = context;
        this.modelEnviroment = modelEnviroment;
        buildLayout();
        refresh();
    }

    /**
     * Builds a two-column SpringLayout grid, a section heading and a one-row sub-panel per row,
     * for four sections: general, customer, price and measures. All labels share one WidthUnifier
     * and all inputs another, so the columns line up across sections.
     */
    private void buildLayout() {
        WidthUnifier labelUnifier = new WidthUnifier();
        WidthUnifier componentUnifier = new WidthUnifier();
        JPanel panel = new JPanel(new SpringLayout());
        int rowCount = 0;
        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.common")));
        JPanel subPanel = new JPanel(new SpringLayout());
        JLabel label = new JLabel(
                ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderDeliveryTourCreationType.class) + "*");
        labelUnifier.add(label);
        subPanel.add(label);
        distributionOrderDeliveryTourCreationType = new EnumComboBox<>(DistributionOrderDeliveryTourCreationType.class, false);
        componentUnifier.add(distributionOrderDeliveryTourCreationType);
        subPanel.add(distributionOrderDeliveryTourCreationType);
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.format") + "/"
                + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.product") + "*");
        labelUnifier.add(label);
        subPanel.add(label);
        // Items are shown as format name and product name joined by a slash, e.g. "A4/Flyer".
        formatProductRelation = new AbstractModelComboBox<DistributionOrderFormatProductRelationModel>(true) {

            private static final long serialVersionUID = -723989729694393062L;

            @Override
            protected String getStringRepresentation(DistributionOrderFormatProductRelationModel t) {
                return t.getFormat().getFormatName() + "/" + t.getProduct().getName();
            }

        };
        componentUnifier.add(formatProductRelation);
        subPanel.add(formatProductRelation);
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.project"));
        labelUnifier.add(label);
        subPanel.add(label);
        project = new AbstractModelComboBox<DistributionOrderProjectModel>(true) {

            private static final long serialVersionUID = -7341674300026666109L;

            @Override
            protected String getStringRepresentation(DistributionOrderProjectModel t) {
                // Items are shown as project number, a dash and the name, e.g. "1042 - Spring".
                return t.getProjectNumber() + " - " + t.getName();
            }

        };
        componentUnifier.add(project);
        subPanel.add(project);

        // Six cells: three label/input pairs in one row.
        SpringUtilities.makeCompactGrid(subPanel, 1, 6, // rows, cols
                0, 0, // initX, initY
                5, 5); // xPad, yPad

        panel.add(SwingUtils.westify(subPanel));
        rowCount++;

        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer")));
        subPanel = new JPanel(new SpringLayout());
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name") + "*");
        labelUnifier.add(label);
        subPanel.add(label);
        customer = new JTextField();
        // Not typed into; the value changes only through the "..." button's dialog.
        customer.setEditable(false);
        componentUnifier.add(customer);
        subPanel.add(customer);

        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.address") + "*");
        labelUnifier.add(label);
        subPanel.add(label);
        customerLocation = new JTextField();
        customerLocation.setEditable(false);
        componentUnifier.add(customerLocation);
        subPanel.add(customerLocation);

        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerContact") + "*");
        labelUnifier.add(label);
        subPanel.add(label);
        customerContact = new JTextField();
        customerContact.setEditable(false);
        componentUnifier.add(customerContact);
        subPanel.add(customerContact);

        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.invoiceContact") + "*");
        labelUnifier.add(label);
        subPanel.add(label);
        invoiceCustomerContact = new JTextField();
        invoiceCustomerContact.setEditable(false);
        componentUnifier.add(invoiceCustomerContact);
        subPanel.add(invoiceCustomerContact);

        // The action is kept in a field so setEditable can enable and disable the button; the grid
        // below has nine cells, four label/field pairs plus this button.
        subPanel.add(new JButton(setCustomerAction = new SetCustomerAction()));

        SpringUtilities.makeCompactGrid(subPanel, 1, 9, // rows, cols
                0, 0, // initX, initY
                5, 5); // xPad, yPad

        panel.add(SwingUtils.westify(subPanel));
        rowCount++;

        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.price")));
        subPanel = new JPanel(new SpringLayout());
        label = new JLabel(
                ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderCountingType.class) + "*");
        labelUnifier.add(label);
        subPanel.add(label);
        countingType = new EnumComboBox<>(DistributionOrderCountingType.class, true);
        componentUnifier.add(countingType);
        subPanel.add(countingType);
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderPriceType.class) + "*");
        labelUnifier.add(label);
        subPanel.add(label);
        priceType = new EnumComboBox<>(DistributionOrderPriceType.class, true);
        componentUnifier.add(priceType);
        subPanel.add(priceType);

        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.priceAddOn"));
        labelUnifier.add(label);
        subPanel.add(label);
        priceAddOn = new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
        componentUnifier.add(priceAddOn);
        subPanel.add(priceAddOn);

        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.discount"));
        labelUnifier.add(label);
        subPanel.add(label);
        discount = new JFormattedTextField(new PercentageFormat());
        componentUnifier.add(discount);
        subPanel.add(discount);

        // Eight cells: four label/input pairs.
        SpringUtilities.makeCompactGrid(subPanel, 1, 8, // rows, cols
                0, 0, // initX, initY
                5, 5); // xPad, yPad

        panel.add(SwingUtils.westify(subPanel));
        rowCount++;

        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.meassures")));
        subPanel = new JPanel(new SpringLayout());
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.weightHeadline"));
        labelUnifier.add(label);
        subPanel.add(label);
        // Weight is formatted with the unit "g", the three dimension fields below with "mm".
        weight = new JFormattedTextField(new UnitIntegerFormat("g"));
        componentUnifier.add(weight);
        subPanel.add(weight);

        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.width"));
        labelUnifier.add(label);
        subPanel.add(label);
        width = new JFormattedTextField(new UnitIntegerFormat("mm", 0, 0));
        componentUnifier.add(width);
        subPanel.add(width);

        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.length"));
        labelUnifier.add(label);
        subPanel.add(label);
        length = new JFormattedTextField(new UnitIntegerFormat("mm", 0, 0));
        componentUnifier.add(length);
        subPanel.add(length);

        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.height"));
        labelUnifier.add(label);
        subPanel.add(label);
        height = new JFormattedTextField(new UnitIntegerFormat("mm", 0, 0));
        componentUnifier.add(height);
        subPanel.add(height);

        SpringUtilities.makeCompactGrid(subPanel, 1, 8, // rows, cols
                0, 0, // initX, initY
                5, 5); // xPad, yPad

        panel.add(SwingUtils.westify(subPanel));
        rowCount++;

        // The two model combo boxes are widened to two input widths plus one label width plus 10;
        // e.g. labels unified to 120 and inputs to 150 give 150*2+120+10 = 430 pixels.
        int lWidth = labelUnifier.unifyWidth();
        int cWidth = componentUnifier.unifyWidth();
        int fWidth = cWidth * 2 + lWidth + 10;
        Dimension dim = formatProductRelation.getPreferredSize();
        formatProductRelation.setPreferredSize(new Dimension(fWidth, dim.height));
        dim = project.getPreferredSize();
        project.setPreferredSize(new Dimension(fWidth, dim.height));

        // rowCount is 4 here, one row per section, with heading and sub-panel as the two columns.
        SpringUtilities.makeCompactGrid(panel, rowCount, 2, // rows, cols
                5, 5, // initX, initY
                5, 5); // xPad, yPad

        // The active checkbox sits above the form; northify keeps the grid at the top of the
        // centre area.
        add(SwingUtils.northify(panel), BorderLayout.CENTER);
        active = new JCheckBox();
        add(active, BorderLayout.NORTH);
        // Runs after every component exists, since setEditable touches all of them. With editable
        // true and active unticked, only the checkbox ends up enabled.
        setEditable(isEditable());
        // Ticking or unticking re-evaluates editability with the unchanged flag.
        active.addActionListener(e -> setEditable(isEditable()));
        // Re-applies the weight rule whenever the creation type changes, using the same conditions
        // as setEditable.
        distributionOrderDeliveryTourCreationType.addItemListener(e -> {
            boolean weightActive = true;
            switch (distributionOrderDeliveryTourCreationType.getSelectedValue()) {
            case ATTRIBUTE:
                weightActive = false;
                break;
            default:
                break;
            }
            weight.setEditable(editable && weightActive && active.isSelected());
        });
    }

    @Override
    public void setEditable(boolean b) {
        editable = b;
        active.setEnabled(b);
        boolean b2 = b && active.isSelected();
        project.setEnabled(b2);
        setCustomerAction.setEnabled(b2);
        discount.setEditable(b2);
        priceType.setEnabled(b2);
        priceAddOn.setEditable(b2);
        countingType.setEnabled(b2);
        length.setEditable(b2);
        width.setEditable(b2);
        height.setEditable(b2);
        formatProductRelation.setEnabled(b2);
        distributionOrderDeliveryTourCreationType.setEnabled(b2);
        boolean weightActive = true;
        switch (distributionOrderDeliveryTourCreationType.getSelectedValue()) {
        case ATTRIBUTE:
            weightActive = false;
            break;
        default:
            break;
        }
        weight.setEditable(b2 && weightActive);
    }

    @Override
    public void clear() {
        // setValue sets the layer again after calling clear when it still needs it.
        layer = null;
        active.setSelected(false);
        project.setSelectedIndex(0);
        customerModel = null;
        customerLocationModel = null;
        customerContactModel = null;
        invoiceCustomerContactModel = null;
        customer.setText("");
        customerLocation.setText("");
        customerContact.setText("");
        invoiceCustomerContact.setText("");
        discount.setValue(null);
        priceType.setSelectedIndex(0);
        priceAddOn.setValue(null);
        countingType.setSelectedIndex(0);
        weight.setValue(null);
        length.setValue(null);
        width.setValue(null);
        height.setValue(null);
        setEditable(isEditable());
        formatProductRelation.setSelectedIndex(0);
        distributionOrderDeliveryTourCreationType.setSelectedIndex(0);
        boolean weightActive = true;
        switch (distributionOrderDeliveryTourCreationType.getSelectedValue()) {
        case ATTRIBUTE:
            weightActive = false;
            break;
        default:
            break;
        }
        weight.setEditable(editable && weightActive && active.isSelected());
    }

    @Override
    public void setValue(AreaLayerModel t) {
        // Assigned first; both clear branches reset it to null again, and the no-setting branch
        // restores it.
        layer = t;
        if (t == null) {
            clear();
            formatProductRelation.setModels(Collections.emptyList());
        } else {
            // Keeps non-deleted products with at least one area-layer relation equal to t
            // (EqualsBuilder compares with equals and accepts nulls), flattens them to their
            // format/product relations, drops deleted relations and relations with a deleted
            // format, and sorts by format name then product name. E.g. relations B/P1 and A/P1 of
            // a linked product are listed as A/P1, B/P1.
            formatProductRelation.setModels(context.getProducts().stream()
                    .filter(p -> !p.isDeleted() && StreamSupport.stream(p.iterableDistributionOrderProductAreaLayerRelations().spliterator(), false)
                            .filter(r -> new EqualsBuilder().append(t, r.getAreaLayer()).isEquals()).findAny().isPresent())
                    .flatMap(p -> StreamSupport.stream(p.iterableDistributionOrderFormatProductRelations().spliterator(), false))
                    .filter(r -> !r.isDeleted() && !r.getFormat().isDeleted())
                    .sorted((r1, r2) -> new ComparatorBuilder().append(r1.getFormat().getFormatName(), r2.getFormat().getFormatName())
                            .append(r1.getProduct().getName(), r2.getProduct().getName()).compare()));
            // newest shell setting first
            DistributionOrderShellSettingModel shellSetting = StreamSupport.stream(t.iterableDistributionOrderShellSettings().spliterator(), false)
                    .sorted((s1, s2) -> new ComparatorBuilder().append(s2.getLastModifiedDate(), s1.getLastModifiedDate(), true).compare()).findFirst()
                    .orElse(null);
            // clear resets layer to null, so it is set again to keep refresh and
            // adaptValuesToModel() working on this layer.
            if (shellSetting == null) {
                clear();
                layer = t;
            } else {
                // Ticking active first means the setEditable call at the end enables the inputs
                // when the flag allows it.
                active.setSelected(true);
                project.setSelectedValue(shellSetting.getDistributionProject());
                customerModel = shellSetting.getCustomer();
                customer.setText(customerModel == null ? "" : CustomerModelUtil.getCustomerStringRepresentation(customerModel));
                customerLocationModel = shellSetting.getCustomerLocation();
                customerLocation.setText(customerLocationModel == null ? "" : CustomerModelUtil.getDisplayString(customerLocationModel));
                customerContactModel = shellSetting.getCustomerContact();
                customerContact.setText(customerContactModel == null ? "" : CustomerModelUtil.getDisplayString(customerContactModel));
                invoiceCustomerContactModel = shellSetting.getInvoiceCustomerContact();
                invoiceCustomerContact
                        .setText(invoiceCustomerContactModel == null ? "" : CustomerModelUtil.getDisplayString(invoiceCustomerContactModel));
                discount.setValue(shellSetting.getDiscount());
                priceType.setSelectedValue(shellSetting.getOrderPriceType());
                priceAddOn.setValue(shellSetting.getPriceAddOn());
                countingType.setSelectedValue(shellSetting.getDistributionOrderCountingType());
                weight.setValue(shellSetting.getWeight());
                length.setValue(shellSetting.getLength());
                width.setValue(shellSetting.getWidth());
                height.setValue(shellSetting.getHeight());
                formatProductRelation.setSelectedValue(shellSetting.getDistributionOrderFormatProductRelation());
                DistributionOrderDeliveryTourCreationType distributionOrderDeliveryTourCreationType = shellSetting
                        .getDistributionOrderDeliveryTourCreationType();
                // A setting with no creation type is shown as DEFAULT.
                if (distributionOrderDeliveryTourCreationType == null) {
                    distributionOrderDeliveryTourCreationType = DistributionOrderDeliveryTourCreationType.DEFAULT;
                }
                this.distributionOrderDeliveryTourCreationType.setSelectedValue(distributionOrderDeliveryTourCreationType);
                // Re-applied after all values are loaded so the weight rule sees the loaded
                // creation type.
                setEditable(isEditable());
            }
        }
    }

    @Override
    public void adaptValuesToModel(AreaLayerModel t) throws UpdateFailedException {
        // the newest shell setting is kept, all older ones are deleted
        Iterator<DistributionOrderShellSettingModel> iter = StreamSupport.stream(t.iterableDistributionOrderShellSettings().spliterator(), false)
                .sorted((s1, s2) -> new ComparatorBuilder().append(s2.getLastModifiedDate(), s1.getLastModifiedDate(), true).compare())
                .collect(Collectors.toList()).iterator();
        DistributionOrderShellSettingModel shellSetting = iter.hasNext() ? iter.next() : null;
        if (active.isSelected()) {
            if (shellSetting == null) {
                shellSetting = new DistributionOrderShellSettingModelImpl();
                shellSetting.setLayer(t);
            }
            shellSetting.setDistributionProject(project.getSelectedItem());
            shellSetting.setCustomer(customerModel);
            shellSetting.setCustomerLocation(customerLocationModel);
            shellSetting.setCustomerContact(customerContactModel);
            shellSetting.setInvoiceCustomerContact(invoiceCustomerContactModel);
            // getValue returns Object; a value of any type other than Integer (or Double for the
            // discount) makes these casts throw ClassCastException, while null passes through.
            shellSetting.setPriceAddOn((Integer) priceAddOn.getValue());
            shellSetting.setDiscount((Double) discount.getValue());
            shellSetting.setOrderPriceType(priceType.getSelectedValue());
            shellSetting.setDistributionOrderCountingType(countingType.getSelectedValue());
            shellSetting.setWeight((Integer) weight.getValue());
            shellSetting.setLength((Integer) length.getValue());
            shellSetting.setWidth((Integer) width.getValue());
            shellSetting.setHeight((Integer) height.getValue());
            shellSetting.setDistributionOrderFormatProductRelation(formatProductRelation.getSelectedItem());
            shellSetting.setDistributionOrderDeliveryTourCreationType(distributionOrderDeliveryTourCreationType.getSelectedValue());
            // Before each older setting is deleted, its links to project, layer, customer,
            // location, contact and format relation are set to null.
            iter.forEachRemaining(s -> {
                s.setDistributionProject(null);
                s.setLayer(null);
                s.setCustomer(null);
                s.setCustomerLocation(null);
                s.setCustomerContact(null);
                s.setDistributionOrderFormatProductRelation(null);
                s.delete();
            });
        } else if (shellSetting != null) {
            // Inactive with an existing setting: the newest is unlinked and deleted the same way
            // as the older ones, then the rest follow.
            shellSetting.setDistributionProject(null);
            shellSetting.setLayer(null);
            shellSetting.setCustomer(null);
            shellSetting.setCustomerLocation(null);
            shellSetting.setCustomerContact(null);
            shellSetting.setDistributionOrderFormatProductRelation(null);
            shellSetting.delete();
            iter.forEachRemaining(s -> {
                s.setDistributionProject(null);
                s.setLayer(null);
                s.setCustomer(null);
                s.setCustomerLocation(null);
                s.setCustomerContact(null);
                s.setDistributionOrderFormatProductRelation(null);
                s.delete();
            });
        }
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    /**
     * Writes the form into the layer last given to setValue; does nothing when there is none, for
     * example right after clear.
     */
    public void adaptValuesToModel() throws UpdateFailedException {
        if (layer != null) {
            adaptValuesToModel(layer);
        }
    }

    /**
     * Reloads the project choices, then reloads the form from the current layer so the selected
     * project is matched against the new list.
     */
    public void refresh() {
        project.setModels(context.getProjects().stream().filter(p -> !p.isDeleted()));
        if (layer != null) {
            setValue(layer);
        }
    }

    /**
     * Backs the "..." button. It opens an application-modal customer dialog whose pane reads and
     * writes a Quad holder: element 1 customer, 2 location relation, 3 contact, 4 invoice contact.
     * Only the OK action copies the holder into this form's fields.
     */
    private class SetCustomerAction extends AbstractAction {

        private static final long serialVersionUID = -5428921631985895806L;

        public SetCustomerAction() {
            super("...");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Seeded with the current selection; edits in the dialog change only this holder until
            // OK.
            Quad<CustomerModel, CustomerLocationRelationModel, CustomerContactModel, CustomerContactModel> customerHolder = new Quad<CustomerModel, CustomerLocationRelationModel, CustomerContactModel, CustomerContactModel>(
                    customerModel, customerLocationModel, customerContactModel, invoiceCustomerContactModel);
            AbstractCompleteCustomerPane<DistributionOrderShellSettingModel> customerPane = new AbstractCompleteCustomerPane<DistributionOrderShellSettingModel>(
                    modelEnviroment, false, 2) {

                private static final long serialVersionUID = -2132359651727702193L;

                @Override
                protected AbstractLocationPane<DistributionOrderShellSettingModel> createLocationPane(ModelEnviroment modelEnviroment) {
                    return new AbstractLocationPane<DistributionOrderShellSettingModel>(modelEnviroment) {

                        private static final long serialVersionUID = 8857274089698552207L;

                        @Override
                        public ParcelModel getParcel(DistributionOrderShellSettingModel t) {
                            // The parcel comes from the holder's location relation, or null when
                            // no location is set.
                            CustomerLocationRelationModel rel = customerHolder.getElement2();
                            return rel == null ? null : rel.getParcel();
                        }
                    };
                }

                @Override
                protected CustomerModel getCustomer(DistributionOrderShellSettingModel model) {
                    return customerHolder.getElement1();
                }

                @Override
                protected CustomerContactModel getContact(DistributionOrderShellSettingModel model, int contact) {
                    switch (contact) {
                    case 0:
                        return customerHolder.getElement3();
                    case 1:
                        return customerHolder.getElement4();
                    default:
                        throw new RuntimeException();
                    }
                }

                @Override
                protected ParcelModel getParcel(DistributionOrderShellSettingModel t) {
                    CustomerLocationRelationModel rel = customerHolder.getElement2();
                    return rel == null ? null : rel.getParcel();
                }

                @Override
                protected void setCustomer(CustomerModel customer, DistributionOrderShellSettingModel model) {
                    customerHolder.setElement1(customer);
                }

                @Override
                protected void setContact(CustomerContactModel contact, DistributionOrderShellSettingModel model, int contactIndex) {
                    switch (contactIndex) {
                    case 0:
                        customerHolder.setElement3(contact);
                        break;
                    case 1:
                        customerHolder.setElement4(contact);
                        break;
                    default:
                        break;
                    }
                }

                @Override
                protected void setParcel(ParcelModel parcel, DistributionOrderShellSettingModel model) {
                    CustomerModel c = customerHolder.getElement1();
                    if (c != null) {
                        CustomerLocationRelationModel location = StreamSupport.stream(c.iterableLocations().spliterator(), false)
                                .filter(r -> new EqualsBuilder().append(parcel, r.getParcel()).isEquals()).findFirst().orElse(null);
                        customerHolder.setElement2(location);
                    }
                }

                @Override
                protected boolean isUnsettable() {
                    return false;
                }

                @Override
                protected void handleNewCustomer(Long id) {
                }

                @Override
                protected String getContactTitle(int contactIndex, boolean necessary) {
                    switch (contactIndex) {
                    case 0:
                        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.contact") + (necessary ? "*" : "");
                    case 1:
                        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.invoiceContact")
                                + (necessary ? "*" : "");
                    default:
                        throw new RuntimeException();
                    }
                }
            };
            // Parented to the window or internal frame containing this pane; being
            // application-modal, setVisible blocks until the dialog is disposed.
            CommonDialog dialog = new CommonDialog(SwingUtils.findWindowOrInternalFrameParent(DistributionOrderSingleShellConfigurationPane.this),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.customer"), Dialog.ModalityType.APPLICATION_MODAL) {

                private static final long serialVersionUID = -5889709748160591628L;

                @Override
                protected Action getOkAction() {
                    return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

                        private static final long serialVersionUID = 2647776030414206821L;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Copies all four holder slots into this pane's fields and refreshes
                            // their text fields; the shell setting itself changes only later, in
                            // adaptValuesToModel.
                            customerModel = customerHolder.getElement1();
                            customer
                                    .setText(customerModel == null ? "" : CustomerModelUtil.getCustomerStringRepresentation(customerModel));
                            customerContactModel = customerHolder.getElement3();
                            customerContact
                                    .setText(customerContactModel == null ? "" : CustomerModelUtil.getDisplayString(customerContactModel));
                            invoiceCustomerContactModel = customerHolder.getElement4();
                            invoiceCustomerContact.setText(
                                    invoiceCustomerContactModel == null ? "" : CustomerModelUtil.getDisplayString(invoiceCustomerContactModel));
                            CustomerLocationRelationModel location = customerHolder.getElement2();
                            customerLocationModel = location;
                            customerLocation.setText(location == null ? "" : CustomerModelUtil.getDisplayString(location));
                            dispose();
                        }
                    };
                }

                @Override
                protected Component getMainComponent() {
                    return customerPane;
                }

                @Override
                protected Action getCancelAction() {
                    return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

                        private static final long serialVersionUID = -7182063104254532572L;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Closes without copying, so the holder's changes are dropped.
                            dispose();
                        }
                    };
                }
            };
            // buildLayout and pack fix the dialog's natural size first; the resize is queued with
            // invokeLater because setVisible blocks here, and the modal dialog keeps processing
            // events while open. E.g. a packed 600x300 dialog becomes 600x600 before
            // resizeToMaxScreen adjusts it and it is centred.
            dialog.buildLayout();
            dialog.pack();
            SwingUtilities.invokeLater(() -> {
                Dimension dim = dialog.getSize();
                dialog.setSize(new Dimension(dim.width, dim.height * 2));

                SwingUtils.resizeToMaxScreen(dialog);
                SwingUtils.center(dialog);
            });
            dialog.setVisible(true);
        }

    }

}
