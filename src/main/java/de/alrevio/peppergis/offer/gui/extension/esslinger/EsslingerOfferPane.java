/*
 * Offer editing pane that joins an EsslingerMultiAreaObjectSelectionPane, one
 * EsslingerExtensionPane1 and an EsslingerOfferSettingsPane. Its central rule is the print run
 * count: calcPrintCount totals the ticked single-sale counts, or else the area sums. It writes the
 * result into both the extension pane and the settings pane, and runs when a checkbox is clicked
 * and after every area sum recalculation. Selecting an offer in the customer search fills base,
 * area and extension values; adaptAreaValuesToModel and getOfferModel copy them back.
 */
package de.alrevio.peppergis.offer.gui.extension.esslinger;

import de.alrevio.peppergis.client.gui.area.MultiAreaObjectSelectionPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.offer.OfferExtension1Model;
import de.alrevio.peppergis.client.model.offer.OfferExtension1ModelImpl;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.offer.gui.AbstractOfferPane;
import de.alrevio.peppergis.offer.gui.OfferSettingsPane;
import de.alrevio.peppergis.offer.gui.extension.ExtensionPane;
import de.alrevio.peppergis.type.OfferExtension;
import de.alrevio.peppergis.type.OfferType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

public class EsslingerOfferPane extends AbstractOfferPane<OfferExtension1Model> {

    private static final long serialVersionUID = 1722551257354533431L;
    /**
     * Assigned only in getExtensionComponents; the methods here that use it depend on that method
     * having run first.
     */
    private EsslingerExtensionPane1 esslingerExtensionPane1;

    public EsslingerOfferPane(ModelEnviroment modelEnviroment) {
        super(modelEnviroment);
        getCustomerSearchPane().getCustomerSearchParameterPane().getAgencyComboBox()
                .addActionListener(new AgencyChangeListener());
        // Pre-fills the form with the next offer number.
        getCustomerSearchPane().getCustomerSearchParameterPane().setOfferNumber(
                modelEnviroment.getAllCaller().getOfferCaller().getNextOfferNumber());
        getCustomerSearchPane().addListSelectionListener(new OfferListSelectionListener());
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        EsslingerMultiAreaObjectSelectionPane esslingerMultiAreaObjectSelectionPane = (EsslingerMultiAreaObjectSelectionPane) getMultiAreaObjectSelectionPane();
        // The cast above holds because createAreaObjectSelectionPane returns that type. One shared
        // listener means ticking or unticking any of the three boxes recomputes the print run at
        // once.
        SpecialPrintCountActionListener actionListener = new SpecialPrintCountActionListener();
        esslingerMultiAreaObjectSelectionPane.getRetailCityActive().addActionListener(actionListener);
        esslingerMultiAreaObjectSelectionPane.getRetailCountryActive().addActionListener(actionListener);
        esslingerMultiAreaObjectSelectionPane.getStationBookStoreActive().addActionListener(actionListener);
    }

    @Override
    protected List<ExtensionPane> getExtensionComponents() {
        esslingerExtensionPane1 = new EsslingerExtensionPane1(getModelEnviroment());
        return Collections.<ExtensionPane>singletonList(esslingerExtensionPane1);
    }

    @Override
    protected MultiAreaObjectSelectionPane createAreaObjectSelectionPane() {
        // The anonymous subclass hooks recalcSums, so every change in the area sums also refreshes
        // the print run count.
        return new EsslingerMultiAreaObjectSelectionPane(getModelEnviroment()) {
            private static final long serialVersionUID = -61268096673288343L;

            @Override
            protected void recalcSums() {
                super.recalcSums();
                calcPrintCount();
            }

        };
    }

    @Override
    protected void adaptAreaValuesToModel(OfferModel offerModel,
            OfferExtension1Model esslingerOfferExtensionModel) {
        EsslingerMultiAreaObjectSelectionPane esslingerMultiAreaObjectSelectionPane = (EsslingerMultiAreaObjectSelectionPane) getMultiAreaObjectSelectionPane();
        boolean b = esslingerMultiAreaObjectSelectionPane.adaptSpecialValuesToOffer(offerModel,
                esslingerOfferExtensionModel);
        // Special counts take precedence: the base area values go into the model only when no
        // ticked count was written.
        if (!b) {
            super.adaptAreaValuesToModel(offerModel, esslingerOfferExtensionModel);
        }
    }

    @Override
    protected OfferExtension1Model createOrGetExtensionModel(OfferModel offer) {
        // Reuses the stored extension for the offer; when none exists, a new one is created and
        // linked to the offer but not stored here.
        OfferExtension1Model esslingerOfferExtensionModel = getModelEnviroment().getAllCaller()
                .getOfferCaller().getEsslingerExtensionForOffer(offer);
        if (esslingerOfferExtensionModel == null) {
            esslingerOfferExtensionModel = new OfferExtension1ModelImpl();
            esslingerOfferExtensionModel.setOffer(offer);
        }
        return esslingerOfferExtensionModel;
    }

    @Override
    public Tupel<OfferModel, OfferExtension1Model> getOfferModel() {
        Tupel<OfferModel, OfferExtension1Model> tupel = super.getOfferModel();
        OfferModel offerModel = tupel.getElement1();
        // The returned offer is always marked ESSLINGER, and the extension pane copies its own
        // fields into both models before returning.
        offerModel.setType(OfferExtension.ESSLINGER);
        OfferExtension1Model extension = tupel.getElement2();
        esslingerExtensionPane1.adaptOfferModel(offerModel, extension);
        return tupel;
    }

    @Override
    protected String createOfferNumber() {
        String offerNumber = super.createOfferNumber();
        // Confirmations with a five-character number get a leading "1", so "23456" becomes
        // "123456"; other types and lengths keep the base number.
        if (esslingerExtensionPane1.getOfferType() == OfferType.CONFIRMATION && offerNumber.length() == 5) {
            offerNumber = "1" + offerNumber;
        }
        return offerNumber;

    }

    private class AgencyChangeListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            AgencyModel selectedItem = getCustomerSearchPane().getCustomerSearchParameterPane()
                    .getAgencyComboBox().getSelectedItem();
            // Choosing any agency ticks discount AE and selects price type "GP"; clearing the
            // agency leaves both as they are.
            if (selectedItem != null) {
                esslingerExtensionPane1.getDiscountAE().setSelected(true);
                esslingerExtensionPane1.getPriceType().setSelectedByName("GP");
            }
        }
    }

    private class SpecialPrintCountActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            calcPrintCount();
        }
    }

    private void calcPrintCount() {
        // Ticked counts win over area sums: with city 500 and country 1000 ticked, the result is
        // 1500 whatever the areas hold. With no box ticked, sums {200, 300} give 500. A ticked box
        // with an empty field still counts as active and adds 0.
        Integer count = 0;
        boolean oneActive = false;
        EsslingerMultiAreaObjectSelectionPane esslingerMultiAreaObjectSelectionPane = (EsslingerMultiAreaObjectSelectionPane) getMultiAreaObjectSelectionPane();
        if (esslingerMultiAreaObjectSelectionPane.getRetailCityActive().isSelected()) {
            count += esslingerMultiAreaObjectSelectionPane.getRetailCity();
            oneActive = true;
        }
        if (esslingerMultiAreaObjectSelectionPane.getRetailCountryActive().isSelected()) {
            count += esslingerMultiAreaObjectSelectionPane.getRetailCountry();
            oneActive = true;
        }
        if (esslingerMultiAreaObjectSelectionPane.getStationBookStoreActive().isSelected()) {
            count += esslingerMultiAreaObjectSelectionPane.getStationBookStore();
            oneActive = true;
        }
        // Without any special count, the print run is the sum of the area sums
        if (!oneActive) {
            int[] sums = esslingerMultiAreaObjectSelectionPane.getSums();
            // Null sums leave the count at 0.
            if (sums != null) {
                for (int sum : sums) {
                    count += sum;
                }
            }
        }
        // The same value goes to both panes so they agree.
        esslingerExtensionPane1.getPrintRunCount().setValue(count);
        getOfferSettingsPane().setPrintRunCount(count);
    }

    @Override
    protected void fillWithValuesFromOffer(OfferModel offer) {
        super.fillWithValuesFromOffer(offer);
        // Fetched from the offer caller rather than through createOrGetExtensionModel, so only a
        // stored extension is used here.
        OfferExtension1Model offerExtension1Model = getModelEnviroment().getAllCaller().getOfferCaller()
                .getEsslingerExtensionForOffer(offer);
        EsslingerMultiAreaObjectSelectionPane esslingerMultiAreaObjectSelectionPane = (EsslingerMultiAreaObjectSelectionPane) getMultiAreaObjectSelectionPane();
        esslingerMultiAreaObjectSelectionPane.setOfferValues(offerExtension1Model);
        esslingerExtensionPane1.setOfferValues(offerExtension1Model);
    }

    private class OfferListSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            OfferModel offerModel = getCustomerSearchPane().getSelectedOffer();
            // A cleared selection gives null and leaves the form as it is.
            if (offerModel != null) {
                fillWithValuesFromOffer(offerModel);
            }
        }
    }

    @Override
    public boolean checkForPrint() {
        // The base check runs first; && skips the extension check when the base check fails.
        return super.checkForPrint() && esslingerExtensionPane1.checkForPrint();
    }

    @Override
    public boolean checkForSave() {
        return super.checkForSave() && esslingerExtensionPane1.checkForSave();
    }

    @Override
    protected OfferSettingsPane createOfferSettingsPane(ModelEnviroment modelEnviroment) {
        // Supplies the settings pane whose setPrintRunCount writes into the first delivery count.
        return new EsslingerOfferSettingsPane(modelEnviroment);
    }
}
