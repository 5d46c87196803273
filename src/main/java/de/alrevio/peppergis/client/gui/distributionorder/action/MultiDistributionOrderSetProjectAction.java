/*
 * Lets the user move a group of distribution orders into one project, either an existing one or a
 * new one, with every change kept in a single undo transaction. actionPerformed keeps only the
 * projects whose validity covers the orders' delivery-date span. It marks which of them every
 * order's customer is already linked to, asks the user through selectProject, and passes the
 * choice to setProject, which assigns it and adds missing customer-project relations. The
 * transaction is stored and the subclass's refresh is called when a project was picked; otherwise
 * it is rolled back. NewProjectPane is the form createNewProject shows, and canBeExecuted lets
 * callers check the order statuses beforehand.
 */
package de.alrevio.peppergis.client.gui.distributionorder.action;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModelImpl;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderProjectBillingTimeType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class MultiDistributionOrderSetProjectAction extends AbstractAction {

    /**
     * Form for a new project's name, billing time type, optional validity dates and free-text
     * information; createNewProject reads its getters after the user confirms.
     */
    private class NewProjectPane extends JPanel {
        private static final long serialVersionUID = -1702892605440394939L;

        private JTextField name;
        private JTextArea information;
        private JCheckBox validFromActive;
        private CalendarGui validFrom;
        private JCheckBox validTillActive;
        private CalendarGui validTill;
        private EnumComboBox<DistributionOrderProjectBillingTimeType> billingType;

        public NewProjectPane(Collection<DistributionOrderProjectModel> allProjects) {
            super(new SpringLayout());
            buildLayout();
        }

        /**
         * Returns null unless the "valid till" checkbox is ticked, so an unticked box leaves the
         * project open-ended whatever date the calendar shows.
         */
        public Date getValidTill() {
            return validTillActive.isSelected() ? validTill.getSelectedItem() : null;
        }

        public Date getValidFrom() {
            return validFromActive.isSelected() ? validFrom.getSelectedItem() : null;
        }

        public String getProjectName() {
            return name.getText();
        }

        public String getInformation() {
            return information.getText();
        }

        public DistributionOrderProjectBillingTimeType getBillingTimeType() {
            return billingType.getSelectedValue();
        }

        /**
         * Stacks the three sub-panels in one column. The label unifier is shared by the top and
         * information panels so their labels line up, which is why unifyWidth is called only after
         * all panels have registered their components.
         */
        private void buildLayout() {
            WidthUnifier labelUnifier = new WidthUnifier();
            WidthUnifier componentUnifier = new WidthUnifier();
            JPanel topPanel = createTopPanel(labelUnifier, componentUnifier);
            add(topPanel);
            JPanel calendarPanel = createCalendarPanel();
            add(calendarPanel);
            JPanel informationPanel = createInformationPanel(labelUnifier);
            add(informationPanel);
            labelUnifier.unifyWidth();
            componentUnifier.unifyWidth();
            SpringUtilities.makeCompactGrid(this, 3, 1, 10, 10, 10, 10);
        }

        private JPanel createInformationPanel(WidthUnifier labelUnifier) {
            JPanel panel = new JPanel(new SpringLayout());
            JLabel label = new JLabel(
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"));
            label.setVerticalAlignment(JLabel.TOP);
            labelUnifier.add(label);
            panel.add(label);
            information = new JTextArea(TEXT_ROWS, TEXT_COLS);
            panel.add(new JScrollPane(information));
            SpringUtilities.makeCompactGrid(panel, 1, 2, 5, 5, 5, 5);
            return panel;
        }

        /**
         * Builds a 2x4 grid: the first row holds checkbox, label, checkbox, label, and the second
         * row holds an empty placeholder and a calendar under each pair, so each calendar sits
         * beneath its own caption.
         */
        private JPanel createCalendarPanel() {
            JPanel panel = new JPanel(new SpringLayout());
            validFromActive = new JCheckBox();
            panel.add(validFromActive);
            panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom")));
            validTillActive = new JCheckBox();
            panel.add(validTillActive);
            panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill")));
            panel.add(new JLabel());
            validFrom = new CalendarGui();
            // Calendars start with every date disabled to match the unticked checkbox; the
            // listeners below switch between all-enabled and all-denied when the box is toggled.
            validFrom.setDateEnabledChecker(CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
            panel.add(validFrom.createCalendarGui(true));
            panel.add(new JLabel());
            validTill = new CalendarGui();
            validTill.setDateEnabledChecker(CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
            panel.add(validTill.createCalendarGui(true));
            SpringUtilities.makeCompactGrid(panel, 2, 4, 5, 5, 5, 5);
            validFromActive.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    validFrom.setDateEnabledChecker(validFromActive.isSelected()
                            ? CalendarGui.ALL_ENABLED_DATE_ENABLED_CHECKER : CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
                }
            });
            validTillActive.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    validTill.setDateEnabledChecker(validTillActive.isSelected()
                            ? CalendarGui.ALL_ENABLED_DATE_ENABLED_CHECKER : CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
                }
            });
            return panel;
        }

        /**
         * Puts name label, name field, billing-type label and billing-type combo into one row. The
         * two inputs share componentUnifier so they get the same width.
         */
        private JPanel createTopPanel(WidthUnifier labelUnifier, WidthUnifier componentUnifier) {
            JPanel topPanel = new JPanel(new SpringLayout());
            JLabel label = new JLabel(ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.distributionOrder.project.name"));
            labelUnifier.add(label);
            topPanel.add(label);
            name = new JTextField(TEXT_COLS);
            componentUnifier.add(name);
            topPanel.add(name);
            label = new JLabel(ModelEnviroment.getMessageResolver()
                    .resolveMessageForEnum(DistributionOrderProjectBillingTimeType.class));
            labelUnifier.add(label);
            topPanel.add(label);
            billingType = new EnumComboBox<>(DistributionOrderProjectBillingTimeType.class, true);
            componentUnifier.add(billingType);
            topPanel.add(billingType);
            SpringUtilities.makeCompactGrid(topPanel, 1, 4, 10, 10, 10, 10);
            return topPanel;
        }

    }

    private static final long serialVersionUID = 8055657171825629411L;
    private static final int TEXT_COLS = 20;
    private static final int TEXT_ROWS = 5;
    /**
     * Gives access to the undo manager and the server callers used for loading projects and
     * numbers.
     */
    private ModelEnviroment modelEnviroment;

    /**
     * Orders the action works on; every step reads this same collection.
     */
    private Collection<DistributionOrderModel> orders;
    private Component parent;

    public MultiDistributionOrderSetProjectAction(Component parent, ModelEnviroment modelEnviroment,
            Collection<DistributionOrderModel> orders) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.action.moveToProject"));
        this.modelEnviroment = modelEnviroment;
        this.orders = orders;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no orders nothing happens and no transaction is opened.
        if (!orders.isEmpty()) {
            modelEnviroment.getUndoManager().startTransaction();

            List<DistributionOrderProjectModel> allProjects = getAllProjects(orders);
            List<Tupel<DistributionOrderProjectModel, Boolean>> projects = getChoosableProjects(orders, allProjects);
            DistributionOrderProjectModel project = selectProject(projects, allProjects);
            // Stays false when the dialog is cancelled or closed, so the transaction opened above
            // is rolled back.
            boolean store = false;
            if (project != null) {
                store = setProject(orders, project);
            }

            if (store) {
                modelEnviroment.getUndoManager().finishTransaction("");
                try {
                    modelEnviroment.getUndoManager().storeTransactions();
                } catch (ValidateException ex) {
                    // Validation failures while storing are rethrown unchecked, so refresh is
                    // skipped.
                    throw new RuntimeException(ex);
                }
                refresh();
            } else {
                modelEnviroment.getUndoManager().rollbackTransaction();
            }
        }
    }

    /**
     * Collects the earliest and latest delivery dates of the orders, skipping null dates. It then
     * keeps each project whose validFrom is on or before the earliest day and whose validTill is
     * on or after the latest day; a null bound on either side always passes. Example: deliveries
     * on the 3rd and the 10th keep a project valid from the 1st to the 10th but drop one valid
     * from the 5th. If no order has a delivery date, every project is kept.
     */
    private List<DistributionOrderProjectModel> getAllProjects(Collection<DistributionOrderModel> orders) {
        Date min = null;
        Date max = null;
        for (DistributionOrderModel order : orders) {
            Date deliveryDate = order.getDeliveryDate();
            if (deliveryDate != null) {
                if (min == null || deliveryDate.before(min)) {
                    min = deliveryDate;
                }
                if (max == null || deliveryDate.after(max)) {
                    max = deliveryDate;
                }
            }
        }

        List<DistributionOrderProjectModel> projects = modelEnviroment.getAllCaller().getDistributionOrderCaller()
                .getAllDistributionOrderProjects();
        List<DistributionOrderProjectModel> result = new ArrayList<>(projects.size());
        for (DistributionOrderProjectModel project : projects) {
            Date validFrom = project.getValidFrom();
            Date validTill = project.getValidTill();
            // isSameDay makes the check day-based, so a bound falling on the same day but at a
            // later time still counts as covering.
            if ((min == null || validFrom == null || TimeUtil.isSameDay(validFrom, min) || validFrom.before(min))
                    && (max == null || validTill == null || TimeUtil.isSameDay(validTill, max)
                            || validTill.after(max))) {
                result.add(project);
            }
        }
        return result;
    }

    protected abstract void refresh();

    private boolean setProject(Collection<DistributionOrderModel> orders,
            DistributionOrderProjectModel project) {
        // The orders are fetched through the common caller before any of them is changed.
        modelEnviroment.getAllCaller().getCommonCaller().fetchModels(orders, false);
        // Every order gets the project. For each non-null customer, the existing project relations
        // are searched with a null-safe equals comparison, and a relation is created only when
        // none matches.
        orders.forEach(o -> {
            o.setDistributionProject(project);
            CustomerModel customer = o.getCustomer();
            if (customer != null) {
                boolean found = false;
                for (DistributionOrderProjectCustomerRelationModel rel : customer
                        .iterableDistributionOrderProjectCustomerRelations()) {
                    if (new EqualsBuilder().append(project, rel.getProject()).isEquals()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // create new relation
                    DistributionOrderProjectCustomerRelationModel dopcr =
                            new DistributionOrderProjectCustomerRelationModelImpl();
                    dopcr.setCustomer(customer);
                    dopcr.setProject(project);
                }

            }
        });
        // Always true, so actionPerformed stores the transaction whenever a project was selected
        // or created.
        return true;
    }

    private DistributionOrderProjectModel selectProject(
            List<Tupel<DistributionOrderProjectModel, Boolean>> projects,
            Collection<DistributionOrderProjectModel> allProjects) {
        JPanel panel = new JPanel(new BorderLayout());
        // The projects list holds exactly the date-filtered projects, so it is empty only when no
        // project covers the delivery span.
        boolean noProjects = projects.isEmpty();
        AbstractModelComboBox<DistributionOrderProjectModel> projectBox = null;
        String[] options = null;
        String cancel = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel");
        String newProject = ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.distributionOrder.action.moveToProject.newProject");
        String ok = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok");

        if (noProjects) {
            panel.add(
                    new JLabel(ModelEnviroment.getMessageResolver()
                            .resolveMessage("messages.distributionOrder.action.moveToProject.noProjectsAviable")),
                    BorderLayout.CENTER);
            // Without projects the OK button is left out, so the dialog can only return index 0
            // (cancel) or 1 (new project). The switch below relies on this, because projectBox
            // stays null in that case.
            options = new String[] {
                    cancel,
                    newProject,
            };
        } else {
            projectBox = new AbstractModelComboBox<DistributionOrderProjectModel>(
                    projects.stream().map(t -> t.getElement1()).collect(Collectors.toList()), false) {
                private static final long serialVersionUID = -2121680075952845491L;

                @Override
                protected String getStringRepresentation(DistributionOrderProjectModel t) {
                    return DistributionOrderModelUtil.getStringRepresentation(t);
                }
            };
            // Projects flagged true are linked to every customer of the selected orders.
            Set<DistributionOrderProjectModel> allCustomerInProjects = projects.stream()
                    .filter(t -> t.getElement2()).map(t -> t.getElement1()).collect(Collectors.toSet());
            ListCellRenderer renderer = projectBox.getRenderer();
            // Wraps the combo's own renderer and only recolours rows that are not selected: green
            // when all customers already have the project, orange otherwise.
            projectBox.setRenderer(new ListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                        boolean cellHasFocus) {
                    Component comp = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if (!isSelected) {
                        DistributionOrderProjectModel project = (DistributionOrderProjectModel) value;
                        Color color = allCustomerInProjects.contains(project) ? Color.GREEN : Color.ORANGE;
                        SwingUtils.setForeGroundColorRek(comp, color);
                    }
                    return comp;
                }
            });
            panel.add(projectBox, BorderLayout.CENTER);
            options = new String[] {
                    cancel,
                    newProject,
                    ok,
            };
        }

        // The returned value is the index into options, or CLOSED_OPTION (-1) when the window is
        // closed, which falls to the default case.
        int d = JOptionPane.showOptionDialog(SwingUtils.findWindowOrInternalFrameParent(parent), panel,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.action.moveToProject"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, null);
        switch (d) {
        case 0:
            return null;

        case 1: {
            // A null result means the user cancelled the new-project form; the confirmation
            // message is shown only for a real project.
            DistributionOrderProjectModel project = createNewProject(allProjects);
            if (project != null) {
                JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
                        ModelEnviroment.getMessageResolver()
                                .resolveMessage("messages.distributionOrder.project.created", project.getProjectNumber()),
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
            return project;
        }
        case 2:
            // Index 2 exists only when projectBox was built, so it is non-null here.
            return projectBox.getSelectedItem();
        default:
            return null;
        }

    }

    /**
     * Builds a new project model from the form after a Yes answer, or returns null otherwise.
     */
    private DistributionOrderProjectModel createNewProject(Collection<DistributionOrderProjectModel> allProjects) {
        NewProjectPane panel = new NewProjectPane(allProjects);
        int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), panel,
                ModelEnviroment.getMessageResolver()
                        .resolveMessage("messages.distributionOrder.action.moveToProject.newProject"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (d == JOptionPane.YES_OPTION) {
            DistributionOrderProjectModel project = new DistributionOrderProjectModelImpl();
            project.setBillingTimeType(panel.getBillingTimeType());
            project.setInformation(panel.getInformation());
            project.setName(panel.getProjectName());

            // The next number is derived from the numbers of the date-filtered projects together
            // with all project numbers loaded from the server.
            project.setProjectNumber(DistributionOrderModelUtil
                    .getDefaultNextNumber(
                            allProjects.stream().map(p -> p.getProjectNumber()).collect(Collectors.toSet()),
                            modelEnviroment.getAllCaller().getDistributionOrderCaller()
                                    .getAllDistributionOrderProjectNumbers()));
            project.setValidFrom(panel.getValidFrom());
            project.setValidTill(panel.getValidTill());
            return project;
        } else {
            return null;
        }
    }

    /**
     * Pairs each date-filtered project with whether every distinct, non-null customer of the
     * orders has a relation to it. Example: customer A linked to P1 and P2 and customer B linked
     * to P2 give P2 true and P1 false. With no customers the intersection is empty, so every flag
     * is false.
     */
    private List<Tupel<DistributionOrderProjectModel, Boolean>> getChoosableProjects(
            Collection<DistributionOrderModel> orders, List<DistributionOrderProjectModel> allProjects) {
        List<CustomerModel> customers = orders.stream().map(o -> o.getCustomer()).filter(c -> c != null).distinct()
                .collect(Collectors.toList());

        Set<DistributionOrderProjectModel> customerProjects = new HashSet<>();

        Map<CustomerModel, Set<DistributionOrderProjectModel>> customerMap = new HashMap<>();
        for (CustomerModel c : customers) {
            Set<DistributionOrderProjectModel> set = new HashSet<>();
            c.iterableDistributionOrderProjectCustomerRelations().forEach(r -> {
                DistributionOrderProjectModel p = r.getProject();
                customerProjects.add(p);
                set.add(p);
            });
            customerMap.put(c, set);
        }

        // Only projects some customer is linked to are tested, and each must appear in every
        // customer's set.
        Set<DistributionOrderProjectModel> intersection = new HashSet<>();
        customerProjects.forEach(p -> {
            boolean b = true;
            for (Set<DistributionOrderProjectModel> set : customerMap.values()) {
                if (!set.contains(p)) {
                    b = false;
                    break;
                }
            }
            if (b) {
                intersection.add(p);
            }
        });

        List<Tupel<DistributionOrderProjectModel, Boolean>> result = new ArrayList<>(allProjects.size());
        allProjects.forEach(p -> {
            result.add(new Tupel<>(p, intersection.contains(p)));
        });
        return result;
    }

    /**
     * True only for a non-empty selection in which each order's current status is OFFER, CONFIRM
     * or ADVANCE_PAYMENT.
     */
    public boolean canBeExecuted() {
        if (orders.isEmpty()) {
            return false;
        }
        Set<DistributionOrderStatus> allowed = EnumSet.of(
                DistributionOrderStatus.OFFER,
                DistributionOrderStatus.CONFIRM,
                DistributionOrderStatus.ADVANCE_PAYMENT);
        for (DistributionOrderModel model : orders) {
            DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(model);
            if (!allowed.contains(status)) {
                return false;
            }
        }
        return true;
    }

}
