/*
 * Builds a date spinner and, when requested, a subscription delivery type combo box and a letter
 * delivery type combo box, each with a label, and reads back the chosen date and types as sets.
 * The label and widget pairs go either into this panel or directly into a caller's panel. In this
 * panel they are laid out as a grid, or as a compact spring grid whose widths are unified with
 * other panes. Both combo boxes are always created, so the getters and setOptionEnabled work
 * whether or not a box is shown. An ALL selection stands for every constant of its enum.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpringLayout;

public class ObjectCalculationOptionsPane extends JPanel {

        private static final long serialVersionUID = -6803398779355274436L;

        private JSpinner dateSpinner;
        private EnumComboBox<SubscriptionDeliveryType> subscriptionTypeComBox;
        private EnumComboBox<LetterDeliveryType> letterDeliveryTypeComboBox;

        /**
         * Number of label and widget rows added, whether into this panel or into a parent; callers
         * read it through getRowCount.
         */
        private int rowCount;

        public ObjectCalculationOptionsPane(WidthUnifier labelWidthUnifier, WidthUnifier widgetUnifier) {
                // The only way to get the spring layout. All three options are shown, and both
                // unifiers must be non-null, since initialize adds every label and widget to them.
                this(null, true, true, true, labelWidthUnifier, widgetUnifier);
        }

        public ObjectCalculationOptionsPane(boolean subscription, boolean letter) {
                // Uses the grid layout in this panel, without width unifiers.
                this(null, subscription, letter);
        }

        public ObjectCalculationOptionsPane(JPanel parentPanel, boolean subscription, boolean letter) {
                // Passes null unifiers, which is fine because they are touched only with the
                // spring layout.
                this(parentPanel, subscription, letter, false, null, null);
        }

        private ObjectCalculationOptionsPane(JPanel parentPanel, boolean subscription, boolean letter, boolean springLayout,
                        WidthUnifier labelWidthUnifier, WidthUnifier widgetUnifier) {
                // With GridLayout a non-zero row count wins and the columns follow from the
                // components. For example, subscription only gives 1 + 2 = 3 rows for four
                // components, so ceil(4 / 3) = 2 columns.
                super(springLayout ? new SpringLayout() : new GridLayout((1 + (subscription ? 2 : 0) + (letter ? 1 : 0)), 2));
                initialize(parentPanel, subscription, letter, springLayout, labelWidthUnifier, widgetUnifier);
        }

        private void initialize(JPanel parentPanel, boolean subscription, boolean letter, boolean springLayout,
                        WidthUnifier labelWidthUnifier, WidthUnifier widgetUnifier) {

                // Starts at the current time, has no lower or upper bound, and steps by one day.
                dateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
                // The empty left and bottom border only pads widgets in this panel's grid layout.
                if (parentPanel == null && !springLayout) {
                        dateSpinner.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
                }
                JSpinner.DateEditor editor = new JSpinner.DateEditor(dateSpinner, FormUtil.DATEFORMAT);
                dateSpinner.setEditor(editor);
                JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.date"));
                // With a parent panel the pair is added there and this panel stays empty; the
                // caller's layout then places them.
                if (parentPanel == null) {
                        add(label);
                        add(dateSpinner);
                        if (springLayout) {
                                labelWidthUnifier.add(label);
                                widgetUnifier.add(dateSpinner);
                        }
                } else {
                        parentPanel.add(label);
                        parentPanel.add(dateSpinner);
                }
                
                // Created even when hidden, so later calls can use it without null checks.
                subscriptionTypeComBox = new EnumComboBox<>(SubscriptionDeliveryType.class, false);
                if (subscription) {
                        if (parentPanel == null && !springLayout) {
                                subscriptionTypeComBox.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
                        }
                        label = new JLabel(ModelEnviroment.getMessageResolver()
                                        .resolveMessage("de.alrevio.peppergis.type.SubscriptionDeliveryType"));
                        if (parentPanel == null) {
                                add(label);
                                add(subscriptionTypeComBox);
                                if (springLayout) {
                                        labelWidthUnifier.add(label);
                                        widgetUnifier.add(subscriptionTypeComBox);
                                }
                        } else {
                                parentPanel.add(label);
                                parentPanel.add(subscriptionTypeComBox);
                        }
                }

                letterDeliveryTypeComboBox = new EnumComboBox<>(LetterDeliveryType.class, false);
                if (letter) {
                        if (parentPanel == null && !springLayout) {
                                letterDeliveryTypeComboBox.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
                        }
                        // The label text is looked up with the enum's class name as the message
                        // key, like the subscription label above.
                        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(LetterDeliveryType.class.getName()));
                        if (parentPanel == null) {
                                add(label);
                                add(letterDeliveryTypeComboBox);
                                if (springLayout) {
                                        labelWidthUnifier.add(label);
                                        widgetUnifier.add(letterDeliveryTypeComboBox);
                                }
                        } else {
                                parentPanel.add(label);
                                parentPanel.add(letterDeliveryTypeComboBox);
                        }
                }

                if (springLayout) {
                        // Lays the six components out in add order as 3 rows of 2 cells, with an
                        // offset and padding of 2 and 5 pixels. This relies on the all-options
                        // constructor having added exactly six.
                        SpringUtilities.makeCompactGrid(this, 3, 2, 2, 2, 5, 5);
                        rowCount = 3;
                } else {
                        // One row for the date plus one per shown option; for example, letter only
                        // gives 1 + 0 + 1 = 2.
                        rowCount = 1 + (subscription ? 1 : 0) + (letter ? 1 : 0);
                }

        }

        public void setOptionEnabled(boolean subscriptionsEnabled, boolean letterEnabled) {
                // The date spinner's state follows the two flags combined with or.
                ClientSwingUtil.setSpinnerEnable(dateSpinner, subscriptionsEnabled || letterEnabled);
                subscriptionTypeComBox.setEnabled(subscriptionsEnabled);
                letterDeliveryTypeComboBox.setEnabled(letterEnabled);
        }

        public Date getDate() {
                return (Date) dateSpinner.getValue();
        }

        public Set<SubscriptionDeliveryType> getSubscriptionTypes() {
                Set<SubscriptionDeliveryType> types = new HashSet<SubscriptionDeliveryType>();
                // ALL expands to every constant of the enum, ALL itself included; any other choice
                // gives a one-element set.
                if (subscriptionTypeComBox.getSelectedValue() == SubscriptionDeliveryType.ALL) {
                        for (SubscriptionDeliveryType type : SubscriptionDeliveryType.values()) {
                                types.add(type);
                        }
                } else {
                        types.add(subscriptionTypeComBox.getSelectedValue());
                }
                return types;
        }
        
        public void setDate(Date date) {
                // A null date leaves the spinner unchanged.
                if (date != null) {
                        dateSpinner.setValue(date);
                }
        }

        public void setSubscriptionType(Collection<SubscriptionDeliveryType> types) {
                if (types != null) {
                        // A single type is selected directly. An empty or larger collection
                        // selects ALL, which getSubscriptionTypes expands back to every constant,
                        // and null leaves the box as it is.
                        if (types.size() == 1) {
                                subscriptionTypeComBox.setSelectedValue(types.iterator().next());
                        } else {
                                subscriptionTypeComBox.setSelectedValue(SubscriptionDeliveryType.ALL);
                        }
                }
        }

        public void setLetterType(Collection<LetterDeliveryType> types) {
                if (types != null) {
                        // Same rule as for subscription types; for example, two letter types
                        // select ALL.
                        if (types.size() == 1) {
                                letterDeliveryTypeComboBox.setSelectedValue(types.iterator().next());
                        } else {
                                letterDeliveryTypeComboBox.setSelectedValue(LetterDeliveryType.ALL);
                        }
                }
        }

        public Set<LetterDeliveryType> getLetterTypes() {
                Set<LetterDeliveryType> types = new HashSet<LetterDeliveryType>();
                // Mirrors getSubscriptionTypes: ALL gives every LetterDeliveryType constant, ALL
                // included.
                if (letterDeliveryTypeComboBox.getSelectedValue() == LetterDeliveryType.ALL) {
                        for (LetterDeliveryType type : LetterDeliveryType.values()) {
                                types.add(type);
                        }
                } else {
                        types.add(letterDeliveryTypeComboBox.getSelectedValue());
                }
                return types;
        }

        /**
         * With the spring layout this is always 3.
         */
        public int getRowCount() {
                return rowCount;
        }

}
