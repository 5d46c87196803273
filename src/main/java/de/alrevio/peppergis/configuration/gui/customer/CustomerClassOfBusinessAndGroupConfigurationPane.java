/*
 * Builds a side-by-side editor for customer groups and classes of business, each an editable list
 * paired with a form for key, name and information. The constructor lays out the two lists first.
 * It then loads both collections through the model environment and sorts each by key and name,
 * using the same comparator the list is given for its own ordering. The nested EditPane holds the
 * form fields and reaches the model only through four abstract accessors, which the two anonymous
 * list subclasses fill in with the matching getters and setters. close is passed on to both lists.
 */
package de.alrevio.peppergis.configuration.gui.customer;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.ClassOfBusinessModel;
import de.alrevio.peppergis.client.model.base.ClassOfBusinessModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerGroupModelImpl;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class CustomerClassOfBusinessAndGroupConfigurationPane extends JPanel{

    private static final long serialVersionUID = 7889772504716022463L;

    private AbstractEditableJListWithEditPane<CustomerGroupModel> customerGroups;
    private AbstractEditableJListWithEditPane<ClassOfBusinessModel> classOfBusiness;
    private ModelEnviroment modelEnviroment;


    /**
     * Compares key first and uses name only to break ties, following the order of the append
     * calls. The same comparator is used for the initial sort and by the list, so both orderings
     * agree.
     */
    private static final Comparator<CustomerGroupModel> CUSTOMER_GROUP_COMPARATOR = new Comparator<CustomerGroupModel>() {
        @Override
        public int compare(CustomerGroupModel o1, CustomerGroupModel o2) {
            return new ComparatorBuilder().
                append(o1.getKey(), o2.getKey()).
                append(o1.getName(), o2.getName()).
                compare();
        }
    };

    private static final Comparator<ClassOfBusinessModel> CLASS_OF_BUSINESS_COMPARATOR = new Comparator<ClassOfBusinessModel>() {
        @Override
        public int compare(ClassOfBusinessModel o1, ClassOfBusinessModel o2) {
            return new ComparatorBuilder().
                append(o1.getKey(), o2.getKey()).
                append(o1.getName(), o2.getName()).
                compare();
        }
    };
    
    
    public CustomerClassOfBusinessAndGroupConfigurationPane(ModelEnviroment modelEnviroment) {
        super(new SpringLayout());
        // The field must be set before buildLayout, because the lists are built with it.
        // buildLayout must come before fillValues, which writes into those lists.
        this.modelEnviroment = modelEnviroment;
        buildLayout();
        fillValues();
    }

    private void fillValues() {
        // The fetched collection is copied into a new ArrayList, so it can be sorted as a List
        // without sorting the collection the caller returned.
        List<CustomerGroupModel> customerGroups =  new ArrayList<>(modelEnviroment.getAllCaller().getBaseCaller().fetchAllCustomerGroups());
        customerGroups.sort(CUSTOMER_GROUP_COMPARATOR);
        
        List<ClassOfBusinessModel> classOfBusinesss =  new ArrayList<>(modelEnviroment.getAllCaller().getBaseCaller().fetchAllClassOfBusiness());
        classOfBusinesss.sort(CLASS_OF_BUSINESS_COMPARATOR);
        
        this.customerGroups.setElements(customerGroups);
        classOfBusiness.setElements(classOfBusinesss);
    }

    private void buildLayout() {
        // The constructor flags go to the shared list base as given. The anonymous subclass
        // supplies the edit form, removal, the display text and new empty elements.
        customerGroups = new AbstractEditableJListWithEditPane<CustomerGroupModel>(modelEnviroment, true, true, true, false) {
            private static final long serialVersionUID = 3206018624135026808L;

            @Override
            protected EditableSubComponent<CustomerGroupModel> createEditComponent(ModelEnviroment modelEnviroment) {
                return new EditPane<CustomerGroupModel>() {
                    private static final long serialVersionUID = 1890404652432711067L;

                    @Override
                    protected String getKey(CustomerGroupModel t) {
                        return t.getKey();
                    }

                    @Override
                    protected String getName(CustomerGroupModel t) {
                        return t.getName();
                    }

                    @Override
                    protected String getInformation(CustomerGroupModel t) {
                        return t.getInformation();
                    }
                    
                    @Override
                    protected void setValues(CustomerGroupModel t, String key, String name, String information) {
                        t.setKey(key);
                        t.setName(name);
                        t.setInformation(information);
                    }
                };
            }

            @Override
            protected void remove(CustomerGroupModel t) {
                // Removing an element from the list is passed on to delete on the model itself.
                t.delete();
            }

            @Override
            protected String getStringRepresentation(CustomerGroupModel t) {
                // Blank means StringUtil.isBlank. For example, key " A7 " with name "Retail" gives
                // "A7 - Retail". A blank key with name " Retail " gives "Retail". Both blank give
                // a single space.
                String  key = t.getKey(),
                        name = t.getName();
                boolean emptyKey = StringUtil.isBlank(key),
                        emptyName = StringUtil.isBlank(name);
                
                if(emptyKey && emptyName)
                    return " ";
                if(emptyKey)
                    return name.trim();
                if(emptyName)
                    return key.trim();
                
                return key.trim()+" - "+name.trim();
            }

            @Override
            protected Tupel<CustomerGroupModel, Integer> createNewElement() {
                // All three fields start as empty strings rather than unset, so the edit pane and
                // the display text get strings to work with. The second tuple value is left null.
                CustomerGroupModel customerGroupModel = new CustomerGroupModelImpl();
                customerGroupModel.setInformation("");
                customerGroupModel.setKey("");
                customerGroupModel.setName("");
                return new Tupel<>(customerGroupModel, null);
            }
        };

        customerGroups.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerGroups")));
        customerGroups.setComparator(CUSTOMER_GROUP_COMPARATOR);
        
        add(customerGroups);


        // Built the same way as the customer group list, with the same hooks mapped onto
        // ClassOfBusinessModel.
        classOfBusiness = new AbstractEditableJListWithEditPane<ClassOfBusinessModel>(modelEnviroment, true, true, true, false){
            private static final long serialVersionUID = 3206018624135026808L;

            @Override
            protected EditableSubComponent<ClassOfBusinessModel> createEditComponent(ModelEnviroment modelEnviroment) {
                return new EditPane<ClassOfBusinessModel>() {
                    private static final long serialVersionUID = 1890404652432711067L;

                    @Override
                    protected String getKey(ClassOfBusinessModel t) {
                        return t.getKey();
                    }

                    @Override
                    protected String getName(ClassOfBusinessModel t) {
                        return t.getName();
                    }

                    @Override
                    protected String getInformation(ClassOfBusinessModel t) {
                        return t.getInformation();
                    }

                    @Override
                    protected void setValues(ClassOfBusinessModel t, String key, String name, String information) {
                        t.setKey(key);
                        t.setName(name);
                        t.setInformation(information);
                    }
                };
            }

            @Override
            protected void remove(ClassOfBusinessModel t) {
                t.delete();
            }

            @Override
            protected String getStringRepresentation(ClassOfBusinessModel t) {
                String  key = t.getKey(),
                        name = t.getName();
                boolean emptyKey = StringUtil.isBlank(key),
                        emptyName = StringUtil.isBlank(name);

                if(emptyKey && emptyName)
                    return " ";
                if(emptyKey)
                    return name.trim();
                if(emptyName)
                    return key.trim();

                return key.trim()+" - "+name.trim();
            }

            @Override
            protected Tupel<ClassOfBusinessModel, Integer> createNewElement() {
                ClassOfBusinessModel classOfBusinessModel = new ClassOfBusinessModelImpl();
                classOfBusinessModel.setInformation("");
                classOfBusinessModel.setKey("");
                classOfBusinessModel.setName("");
                return new Tupel<>(classOfBusinessModel, null);
            }
        };

        classOfBusiness.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.classOfBusinesss")));
        classOfBusiness.setComparator(CLASS_OF_BUSINESS_COMPARATOR);

        add(classOfBusiness);
        // Lays out the two lists as one row of two columns, customer groups on the left and
        // classes of business on the right, with 5 pixel offsets and gaps.
        SpringUtilities.makeCompactGrid(this, 1, 2, 5, 5, 5, 5);
    }

    /**
     * Form for one element. setValue copies the model's strings into the fields, the user edits
     * them, and adaptValuesToModel writes all three texts back through setValues. The subclass
     * decides which model properties those are.
     */
    protected abstract static class EditPane<T extends Model> extends JPanel implements EditableSubComponent<T> {
        private static final long serialVersionUID = -5449210053370015879L;
        private JTextField key, name;
        private JTextArea information;
        private JScrollPane informationScroll;
        private boolean editable;

        public EditPane() {
            super(new BorderLayout());
            buildLayout();
        }

        private void buildLayout() {

            JPanel topPanel = new JPanel(new SpringLayout());
            // The two unifiers span both the top and the bottom panel, so labels and fields line
            // up across them. unifyWidth runs only after every row has been added.
            WidthUnifier labelUnifier = new WidthUnifier(),
                    componentUnifier = new WidthUnifier();
            JLabel label;
            // rowCount is the row count given to makeCompactGrid, so each added label and field
            // pair raises it by one.
            int rowCount = 0;

            label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.key"));
            topPanel.add(label);
            labelUnifier.add(label);
            key = new JTextField(10);
            topPanel.add(key);
            componentUnifier.add(key);
            rowCount++;

            label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"));
            topPanel.add(label);
            labelUnifier.add(label);
            name = new JTextField(10);
            topPanel.add(name);
            componentUnifier.add(name);
            rowCount++;

            // The top panel gets two rows, key and name, each made of a label and a field.
            SpringUtilities.makeCompactGrid(topPanel, rowCount, 2, 5, 5, 5, 5);
            add(topPanel, BorderLayout.NORTH);

            JPanel bottomPanel = new JPanel(new SpringLayout());

            rowCount = 0;

            label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"));
            // Top alignment keeps the label level with the first line of the taller text area.
            label.setVerticalAlignment(SwingConstants.TOP);
            bottomPanel.add(label);
            labelUnifier.add(label);
            // Five rows and ten columns set the text area's preferred size, and the scroll pane
            // takes care of longer text.
            information = new JTextArea(5, 10);
            informationScroll = new JScrollPane(information);
            bottomPanel.add(informationScroll);
            componentUnifier.add(informationScroll);
            rowCount++;

            // The bottom panel has the single information row. The scroll pane, not the text area,
            // is the grid cell and the width-unified component.
            SpringUtilities.makeCompactGrid(bottomPanel, rowCount, 2, 5, 5, 5, 5);
            labelUnifier.unifyWidth();
            componentUnifier.unifyWidth();

            add(bottomPanel, BorderLayout.CENTER);
        }


        @Override
        public void setEditable(boolean b) {
            // The flag is stored so that isEditable reports the last value set.
            editable = b;
            key.setEditable(b);
            name.setEditable(b);
            information.setEditable(b);
        }

        @Override
        public void clear() {
            key.setText("");
            name.setText("");
            information.setText("");
        }

        @Override
        public void setValue(T t) {
            key.setText(getKey(t));
            name.setText(getName(t));
            information.setText(getInformation(t));
            // The caret and viewport are reset after setText, so a long information text opens at
            // its start.
            information.setCaretPosition(0);
            informationScroll.getViewport().setViewPosition(new Point(0, 0));
        }

        @Override
        public void adaptValuesToModel(T t) {
            // The texts are passed on as typed, without trimming. The display string trims key and
            // name on its own.
            setValues(t, key.getText(), name.getText(), information.getText());
        }


        @Override
        public boolean isEditable() {
            return editable;
        }

        protected abstract String getKey(T t);

        protected abstract String getName(T t);

        protected abstract String getInformation(T t);

        protected abstract void setValues(T t, String key, String name, String information);
    }

    /**
     * Closes both lists. The dialog calls this before it reads the undo state.
     */
    public void close() {
        classOfBusiness.close();
        customerGroups.close();
    }
}
