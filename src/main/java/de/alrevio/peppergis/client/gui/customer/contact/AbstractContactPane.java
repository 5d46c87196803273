/*
 * Generic Swing editor for a customer's contact entries. A single-selection list on the left shows
 * each entry through getValue, and three text fields on the right edit the selected entry's value,
 * first name and last name. Subclasses supply the model type, the message keys and the accessors
 * that read and write those fields. Edits live only in the text fields until the selection
 * changes; the selection listener then writes them back into the previously selected entry before
 * loading the next one. setCustomer loads the customer's entries and numbers them by list
 * position, and the add and remove buttons change the list model directly.
 */
package de.alrevio.peppergis.client.gui.customer.contact;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractContactPane<T extends Model> extends JPanel
{

    private static final long serialVersionUID = -3011587102126092635L;
    /**
     * Raw list backed by a DefaultListModel; every cast of its model to DefaultListModel and of
     * its elements to T relies on that.
     */
    private JList contacts;
    private JTextField value;
    private JTextField firstName;
    private JTextField lastName;
    private AddAction addAction;
    private RemoveAction removeAction;
    /**
     * The entry whose values the text fields currently show; null when nothing is selected, so the
     * next selection change has nothing to write back.
     */
    private T lastSelected;
    /**
     * Kept so subclasses can attach newly created entries to this customer through getCustomer;
     * null until setCustomer is called.
     */
    private CustomerModel customer;

    public AbstractContactPane()
    {
        super(new BorderLayout());
        // buildLayout calls the abstract message-key methods during construction, before subclass
        // fields are initialized, so overrides must not depend on subclass state.
        buildLayout();
    }

    private void buildLayout()
    {

        JPanel listPanel = new JPanel(new BorderLayout());
        contacts = new JList(new DefaultListModel());
        listPanel.add(new JScrollPane(contacts), BorderLayout.CENTER);
        contacts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        contacts
                .addListSelectionListener(new ContactListSelectionListener());
        contacts.setCellRenderer(new ContactListRenderer());

        // Panel with buttons below contacs
        JPanel buttonPanel = new JPanel(new BorderLayout());
        // removeButton
        this.removeAction = new RemoveAction();
        // Stays disabled until the listener sees a selection, so RemoveAction only runs with a
        // selected entry.
        removeAction.setEnabled(false);
        buttonPanel.add(new JButton(removeAction), BorderLayout.WEST);
        // addButton
        this.addAction = new AddAction();
        buttonPanel.add(new JButton(addAction), BorderLayout.EAST);

        listPanel.add(buttonPanel, BorderLayout.SOUTH);

        add(listPanel, BorderLayout.CENTER);

        // contact-value

        JPanel valuePanel = new JPanel(new SpringLayout());

        valuePanel.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage(getValueMessageKey())));
        this.value = new JTextField(20);
        valuePanel.add(value);
        valuePanel.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.customer.firstName")));
        this.firstName = new JTextField(20);
        valuePanel.add(firstName);
        valuePanel.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.customer.lastName")));
        this.lastName = new JTextField(20);
        valuePanel.add(lastName);

        SpringUtilities.makeCompactGrid(valuePanel,
                3, 2,
                5, 5,
                2, 2);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(valuePanel, BorderLayout.NORTH);

        add(panel, BorderLayout.EAST);
        setBorder(new TitledBorder(ModelEnviroment.getMessageResolver()
                .resolveMessage(getTitleMessageKey())));
    }

    private class ContactListSelectionListener implements ListSelectionListener
    {

        @Override
        public void valueChanged(ListSelectionEvent e)
        {

            // Commits the field contents into the entry shown before this change; without this
            // step, edits made before switching or clearing the selection would be lost.
            if (lastSelected != null)
            {
                setValues(
                        lastSelected,
                        value.getText(),
                        firstName.getText(),
                        lastName.getText());

            }

            // Null when the selection was cleared, for example after the selected entry is removed
            // or the list is refilled.
            T t = (T) contacts.getSelectedValue();
            if (t == null)
            {
                removeAction.setEnabled(false);
                value.setText("");
                firstName.setText("");
                lastName.setText("");
            }
            else
            {
                removeAction.setEnabled(true);

                value.setText(getValue(t));
                firstName.setText(getFirstName(t));
                lastName.setText(getLastName(t));
            }
            // Remembered so the next change knows which entry the fields belong to.
            lastSelected = t;
        }

    }

    private class AddAction extends AbstractAction
    {
        private static final long serialVersionUID = 8135690274224266418L;

        public AddAction()
        {
            super(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.default.add"));
        }

        @Override
        public void actionPerformed(final ActionEvent e)
        {
            DefaultListModel dlm = (DefaultListModel) contacts.getModel();
            // The new entry's order is the current size, so with three entries it gets 3 and lands
            // at index 3, matching the index numbering reorgOrder assigns.
            T t = createNewContact(dlm.getSize());
            dlm.addElement(t);
        }
    }

    private class RemoveAction extends AbstractAction
    {

        private static final long serialVersionUID = 8732545219804383400L;

        public RemoveAction()
        {
            super(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.default.remove"));

        }

        @Override
        public void actionPerformed(final ActionEvent e)
        {
            T t = (T) contacts.getSelectedValue();
            DefaultListModel dlm = (DefaultListModel) contacts.getModel();
            // Removing the selected element changes the selection and fires the listener, which
            // writes the field contents into this entry before it is deleted.
            dlm.removeElement(t);

            t.delete();
        }
    }

    private class ContactListRenderer extends DefaultListCellRenderer
    {

        private static final long serialVersionUID = 4822179820877090185L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // Each cell shows the entry's value text instead of the object's toString.
            T t = (T) value;

            return super.getListCellRendererComponent(list, getValue(t), index,
                    isSelected, cellHasFocus);
        }

    }

    /**
     * Sets each entry's order to its list index, so three entries get 0, 1 and 2 regardless of the
     * orders they arrived with.
     */
    private void reorgOrder()
    {
        DefaultListModel dlm = (DefaultListModel) contacts.getModel();
        for (int i = 0; i < dlm.getSize(); i++)
        {
            final T t = (T) dlm.elementAt(i);
            setOrder(t, i);
        }
    }

    /**
     * Replaces the list content with the given entries in iteration order and then renumbers them;
     * clearing a non-empty list fires the listener first, so pending field edits go into the
     * previously shown entry.
     */
    public void setValues(final Iterable<T> values)
    {
        DefaultListModel dlm = (DefaultListModel) contacts.getModel();

        dlm.removeAllElements();

        for (T value : values)
        {
            dlm.addElement(value);
        }

        reorgOrder();

    }

    /**
     * Stores the customer before loading, because subclasses read it through getCustomer when
     * creating entries.
     */
    public void setCustomer(final CustomerModel customer)
    {
        this.customer = customer;
        final Iterable<T> contacts = getContactsFromCustomer(customer);
        setValues(contacts);
    }

    protected CustomerModel getCustomer()
    {
        return customer;
    }

    protected abstract Iterable<T> getContactsFromCustomer(
            final CustomerModel customer);

    protected abstract String getValueMessageKey();

    protected abstract String getTitleMessageKey();

    protected abstract String getValue(T t);

    protected abstract String getFirstName(T t);

    protected abstract String getLastName(T t);

    /**
     * Called with the raw text field contents whenever the selection moves away from t.
     */
    protected abstract void setValues(T t, String value, String firstName,
            String lastName);

    protected abstract void setOrder(T t, Integer order);

    protected abstract Integer getOrder(T t);

    /**
     * Receives the current list size as order; the result is only appended to the list, not added
     * to the customer here.
     */
    protected abstract T createNewContact(final Integer order);

}
