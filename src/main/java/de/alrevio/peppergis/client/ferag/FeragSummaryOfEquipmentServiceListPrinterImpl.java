/*
 * Builds a PDF summary of equipment and remaining fetching entries by filling a parameter map for
 * a fixed template and handing it to a new PdfCreatorImpl together with the application's message
 * resolver. Entries are first wrapped in a subclass that adds one formatted address getter for the
 * template. The date is formatted to text, and the header logo is turned into image data plus
 * width and height before rendering.
 */
package de.alrevio.peppergis.client.ferag;

import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.printobject.FeragSummaryServiceListPrintObject;
import de.alrevio.util.format.FormUtil;

import java.awt.Font;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tripel;

public class FeragSummaryOfEquipmentServiceListPrinterImpl {

    private static final String FERAG_SUMMARY_OF_EQUIPMENT_SERVICE_LIST_TEMPLATE = "fo/ferag_summary_of_equipment_service_list.vm";

    /**
     * Druckt einen {@link FeragSummaryServiceListPrintObject}
     * 
     * @param feragSummaryOfEquipmentServiceListPrintObject {@link FeragSummaryServiceListPrintObject}
     * @param headerLogo Header Logo
     * @param headerText Header Text
     * @param font Schriftart
     * @return PDF InputStream
     * @throws Exception
     */
    public InputStream printFeragSummaryOfEquipmentServiceList(FeragSummaryServiceListPrintObject feragSummaryOfEquipmentServiceListPrintObject, byte[] headerLogo,
            String headerText, Font font) throws Exception {

        Map<String, Object> inputData = new HashMap<String, Object>();
        inputData.put("font", font);
        // makePretty returns null for an empty list, so the template sees null rather than an
        // empty list under equipmentList and remainFetchingList.
        inputData.put("equipmentList", makePretty(feragSummaryOfEquipmentServiceListPrintObject.getEquipmentEntries()));
        inputData.put("remainFetchingList", makePretty(feragSummaryOfEquipmentServiceListPrintObject.getRemainFetchingEntries()));
        // The template receives the date already formatted with FormUtil.DATEFORMAT, not as a date
        // object.
        inputData.put("date", FormUtil.dateToString(feragSummaryOfEquipmentServiceListPrintObject.getDate(), FormUtil.DATEFORMAT, ""));

        // The triple from PdfUtil holds the prepared logo in its first element and its width and
        // height in the second and third, each stored under its own key.
        Tripel<String, Integer, Integer> headerLogoData = PdfUtil.perpareImageForPrint(headerLogo);
        inputData.put("headerLogo", headerLogoData.getElement1());
        inputData.put("headerLogoWidth", headerLogoData.getElement2());
        inputData.put("headerLogoHeight", headerLogoData.getElement3());

        inputData.put("headerTextLong", headerText);

        // A fresh creator is made on each call, so the printer keeps no state between prints.
        PdfCreator pdfCreator = new PdfCreatorImpl();
        return pdfCreator.createPdf(FERAG_SUMMARY_OF_EQUIPMENT_SERVICE_LIST_TEMPLATE, inputData, null, ModelEnviroment.getMessageResolver());
    }

    /**
     * Each entry is copied into the subclass through its copy constructor; an empty list yields
     * null, while a null list would fail on isEmpty.
     */
    private List<PrettyFeragSummaryOfEquipmentServiceListEntry> makePretty(List<FeragSummaryServiceListPrintObject.FeragSummaryServiceListEntry> entries) {
        return entries.isEmpty() ? null : entries.stream().map(f -> new PrettyFeragSummaryOfEquipmentServiceListEntry(f)).collect(Collectors.toList());
    }

    /**
     * getAddress lets the template read one address string built from city, postcode, street,
     * house number and house number extension.
     */
    public static class PrettyFeragSummaryOfEquipmentServiceListEntry extends FeragSummaryServiceListPrintObject.FeragSummaryServiceListEntry {

        private static final long serialVersionUID = 8471719280887208671L;

        public PrettyFeragSummaryOfEquipmentServiceListEntry(FeragSummaryServiceListPrintObject.FeragSummaryServiceListEntry f) {
            super(f);
        }

        public String getAddress() {
            return FormUtil.getAddressString(getCity(), getPostcode(), getStreet(), getHousenumber(), getHousenumberExtension());
        }

    }
}
