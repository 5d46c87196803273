/*
 * Swing pane that extends the graphical multi-area selection with an offer picker and three
 * optional single-sale counts. The constructor loads every offer into the list offers, which stays
 * the master list. Typing in the pre-selection field rebuilds the combo box from that list by
 * offer number prefix or customer text. Picking an offer replaces the selected area list with that
 * offer's areas, sorted by shortcut. Each checkbox/number pair is read back by
 * adaptSpecialValuesToOffer and the package-private getters, and filled from stored data by
 * setOfferValues.
 */
package de.alrevio.peppergis.offer.gui.extension.esslinger;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.offer.OfferAreaRelationModel;
import de.alrevio.peppergis.client.model.offer.OfferExtension1Model;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.simplebasearea.special.GraphicalMultiAreaSelectionPane;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.collections.Transformer;
import org.ralsarix.util.StringUtil;

public class EsslingerMultiAreaObjectSelectionPane extends GraphicalMultiAreaSelectionPane {

    private static final long serialVersionUID = -2102665735702622917L;

    /**
     * Each checkbox decides whether the number field of the same name counts; while a box is
     * unticked, adaptSpecialValuesToOffer ignores its number.
     */
    private JCheckBox retailCityActive;
    private JCheckBox retailCountryActive;
    private JCheckBox stationBookStoreActive;

    private JFormattedTextField retailCity;
    private JFormattedTextField retailCountry;
    private JFormattedTextField stationBookStore;

    private JTextField offerPreSelection;
    private JComboBox offerComboBox;

    /**
     * Full offer list, loaded once in the constructor; the combo box model only ever holds a
     * filtered copy of it plus the blank entry.
     */
    private List<OfferModel> offers;

    public EsslingerMultiAreaObjectSelectionPane(ModelEnviroment modelEnviroment) {
        super(modelEnviroment, DateProvider.NOW_DATE_PROVIDER);
        Collection<OfferModel> allOffers = modelEnviroment.getAllCaller().getOfferCaller().getAllOffers();
        // offerComboBox is assigned only in getSouthComponent, so that method must already have
        // run when this line executes, or the call dereferences null.
        DefaultComboBoxModel dcm = (DefaultComboBoxModel) offerComboBox.getModel();
        // DefaultComboBoxModel selects this blank entry by itself when it is the first item added.
        // OfferActionListener ignores it because it is not an OfferModel, so filling the box does
        // not overwrite the area list.
        dcm.addElement(" ");
        offers = new ArrayList<OfferModel>(allOffers.size());
        for (OfferModel offerModel : allOffers) {
            dcm.addElement(offerModel);
            offers.add(offerModel);
        }

        // The listener is attached after filling, so the initial additions cannot trigger it.
        offerComboBox.addActionListener(new OfferActionListener());
    }

    @Override
    protected Component getSouthComponent() {
        JPanel panel = new JPanel(new SpringLayout());

        panel.add(new JLabel("Aufträge"));

        // Free-text filter; every edit, including deletions, rebuilds the offer combo box.
        offerPreSelection = new JTextField(30);
        offerPreSelection.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                update();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                update();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                update();
            }

            // The match is case-insensitive: an offer stays if its number starts with the text or
            // its customer text contains it. Typing "12" keeps offer number "12345" and any offer
            // whose customer part contains "12"; an empty text keeps every offer, because every
            // string starts with "".
            private void update() {
                String text = offerPreSelection.getText().toLowerCase();

                DefaultComboBoxModel dcm = (DefaultComboBoxModel) offerComboBox.getModel();
                // Clearing the model and re-adding the blank entry makes the blank entry the
                // selected item again, so the previous offer choice is dropped on every keystroke.
                dcm.removeAllElements();
                dcm.addElement(" ");
                for (OfferModel offer : offers) {
                    String offerCustomerStringRepresentation = getOfferCustomerStringRepresentation(offer);
                    if (offer.getOfferNumber().toLowerCase().startsWith(text)
                            || offerCustomerStringRepresentation.toLowerCase().contains(text)) {
                        dcm.addElement(offer);
                    }
                }
                // The popup is opened so the narrowed list stays visible while typing.
                offerComboBox.showPopup();

            }
        });
        panel.add(offerPreSelection);
        // The empty label fills the left grid cell so the combo box lines up under the filter
        // field.
        panel.add(new JLabel());

        offerComboBox = new JComboBox<>(new DefaultComboBoxModel());
        // Wraps the existing renderer so offers show as number plus customer while keeping that
        // renderer's look.
        offerComboBox.setRenderer(new OfferRenderer(offerComboBox.getRenderer()));
        panel.add(offerComboBox);

        retailCityActive = new JCheckBox("Einzelverkauf Stadt");
        panel.add(retailCityActive);

        retailCity = new JFormattedTextField(new DecimalFormat());
        retailCity.setColumns(10);
        // The start values 500, 1000 and 5000 are only shown; each counts only once its checkbox
        // is ticked.
        retailCity.setValue(500);
        panel.add(retailCity);

        retailCountryActive = new JCheckBox("Einzelverkauf Land");
        panel.add(retailCountryActive);

        retailCountry = new JFormattedTextField(new DecimalFormat());
        retailCountry.setColumns(10);
        retailCountry.setValue(1000);
        panel.add(retailCountry);

        stationBookStoreActive = new JCheckBox("Einzelverkauf gesamt");
        panel.add(stationBookStoreActive);

        stationBookStore = new JFormattedTextField(new DecimalFormat());
        stationBookStore.setColumns(10);
        stationBookStore.setValue(5000);
        // This is the tenth child, and makeCompactGrid below expects exactly 5 rows by 2 columns:
        // label and filter, empty label and combo box, then three checkbox/field pairs. Adding or
        // removing a component needs a matching row count.
        panel.add(stationBookStore);

        // Lay out the panel.
        SpringUtilities.makeCompactGrid(panel, 5, 2, // rows, cols
                2, 2, // initX, initY
                2, 2); // xPad, yPad

        JPanel outerPanel = new JPanel(new BorderLayout());
        // Placing the grid in NORTH of a BorderLayout keeps it at its preferred height instead of
        // stretching it vertically.
        outerPanel.add(panel, BorderLayout.NORTH);
        return outerPanel;
    }

    /**
     * Copies each ticked count that holds a value into the extension model as an int, and returns
     * true if at least one was copied. Unticked or empty fields leave the matching model value
     * untouched rather than cleared; a false result tells the caller that no special count
     * applies.
     */
    public boolean adaptSpecialValuesToOffer(OfferModel offerModel, OfferExtension1Model esslingerOfferExtensionModel) {
        boolean b = false;
        if (retailCityActive.isSelected()) {
            // intValue truncates any fraction the DecimalFormat accepted, so 12.7 becomes 12.
            Number number = (Number) retailCity.getValue();
            if (number != null) {
                esslingerOfferExtensionModel.setRetailCity(number.intValue());
                b = true;
            }
        }
        if (retailCountryActive.isSelected()) {
            Number number = (Number) retailCountry.getValue();
            if (number != null) {
                esslingerOfferExtensionModel.setRetailCountry(number.intValue());
                b = true;
            }
        }
        if (stationBookStoreActive.isSelected()) {
            Number number = (Number) stationBookStore.getValue();
            if (number != null) {
                esslingerOfferExtensionModel.setStationBookStore(number.intValue());
                b = true;
            }
        }
        return b;
    }

    /**
     * Ticks each checkbox exactly when its stored value is non-null and shows that value; a null
     * stored value leaves the box unticked and the field empty.
     */
    public void setOfferValues(OfferExtension1Model offerExtension1Model) {
        Integer retailCity = offerExtension1Model.getRetailCity();
        retailCityActive.setSelected(retailCity != null);
        this.retailCity.setValue(retailCity);

        Integer retailCountry = offerExtension1Model.getRetailCountry();
        retailCountryActive.setSelected(retailCountry != null);
        this.retailCountry.setValue(retailCountry);

        Integer stationBookStore = offerExtension1Model.getStationBookStore();
        stationBookStoreActive.setSelected(stationBookStore != null);
        this.stationBookStore.setValue(stationBookStore);
    }

    JCheckBox getRetailCityActive() {
        return retailCityActive;
    }

    JCheckBox getRetailCountryActive() {
        return retailCountryActive;
    }

    JCheckBox getStationBookStoreActive() {
        return stationBookStoreActive;
    }

    /**
     * An empty field yields 0, so a ticked box with no number adds nothing to a sum; the other two
     * getters follow the same rule.
     */
    Integer getRetailCity() {
        Number number = (Number) retailCity.getValue();
        return number == null ? 0 : number.intValue();
    }

    Integer getRetailCountry() {
        Number number = (Number) retailCountry.getValue();
        return number == null ? 0 : number.intValue();
    }

    Integer getStationBookStore() {
        Number number = (Number) stationBookStore.getValue();
        return number == null ? 0 : number.intValue();
    }

    /**
     * Builds the customer suffix used for both filtering and display. Both names non-blank give "
     * - company/lastName"; otherwise the one non-blank name follows the same " - " prefix. With no
     * customer, or both names blank, the result is "".
     */
    private String getOfferCustomerStringRepresentation(OfferModel offerModel) {
        CustomerModel customer = offerModel.getCustomer();
        StringBuilder s = new StringBuilder();
        if (customer != null) {
            String companyName = customer.getCompanyName();
            String lastName = customer.getLastName();
            boolean companyBlank = StringUtil.isBlank(companyName);
            boolean lastBlank = StringUtil.isBlank(lastName);
            if (!companyBlank && !lastBlank) {
                s.append(" - ").append(companyName).append("/").append(lastName);
            } else if (!companyBlank) {
                s.append(" - ").append(companyName);
            } else if (!lastBlank) {
                s.append(" - ").append(lastName);
            }
        }
        return s.toString();
    }

    /**
     * Runs on every combo box action, including selection changes made while the model is
     * refilled; only an OfferModel selection acts.
     */
    private class OfferActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Object selectedItem = offerComboBox.getSelectedItem();
            if (selectedItem instanceof OfferModel) {
                OfferModel offer = (OfferModel) selectedItem;
                DefaultListModel listModel = (DefaultListModel) getSelectedAreaObjectList().getModel();
                // The selected area list is replaced, not merged: earlier selections are cleared
                // before the offer's areas are added.
                listModel.clear();
                List<AreaObjectModel> areaObjects = new ArrayList<AreaObjectModel>(offer.countOfferAreaRelations());
                for (OfferAreaRelationModel offerAreaRelationModel : offer.iterableOfferAreaRelations()) {
                    areaObjects.add(offerAreaRelationModel.getArea());
                }
                // Areas are sorted by shortcut in natural string order. A null shortcut becomes "
                // " so the comparator never sees null, which places such areas ahead of shortcuts
                // starting with a letter or digit.
                Collections.sort(areaObjects, ComparatorUtils.transformedComparator(ComparatorUtils.naturalComparator(),
                        new Transformer() {
                            @Override
                            public Object transform(Object input) {
                                String shortcut = ((AreaObjectModel) input).getShortcut();
                                return shortcut == null ? " " : shortcut;
                            }
                        }));
                for (AreaObjectModel areaObjectModel : areaObjects) {
                    listModel.addElement(areaObjectModel);
                }
            }
        }
    }

    private class OfferRenderer implements ListCellRenderer {

        private ListCellRenderer listCellRenderer;

        public OfferRenderer(ListCellRenderer listCellRenderer) {
            super();
            this.listCellRenderer = listCellRenderer;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // Values that are not offers, such as the blank entry, pass through unchanged.
            Object sValue = value;
            if (value instanceof OfferModel) {
                OfferModel offerModel = (OfferModel) value;
                StringBuilder sb = new StringBuilder(offerModel.getOfferNumber());
                sb.append(getOfferCustomerStringRepresentation(offerModel));
                sValue = sb.toString();
            }
            return listCellRenderer.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus);
        }

    }
}
