package de.alrevio.peppergis.client.ferag;

import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.printobject.FeragAmountDeliveryTourPrintObject;
import de.alrevio.peppergis.printobject.FeragDeliveryTourPrintObject;
import de.alrevio.peppergis.printobject.FeragLoadingDeliveryTourPrintObject;

import java.awt.Font;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.datatypes.Tripel;

/**
 * Builds the PDFs for the three delivery tour lists. All three fill the same data map and differ
 * only in the template they pass to print.
 */
public class FeragPrinterImpl {

    private static final String DELIVERY_TOUR_TEMPLATE = "fo/delivery_tour_list.vm";
    private static final String LOADING_DELIVERY_TOUR_TEMPLATE = "fo/loading_delivery_tour_list.vm";
    private static final String AMOUNT_DELIVERY_TOUR_TEMPLATE = "fo/amount_delivery_tour_list.vm";

    /**
     * Druckt einen {@link FeragDeliveryTourPrintObject}
     * 
     * @param feragDeliveryTourPrintObject {@link FeragDeliveryTourPrintObject}
     * @param headerLogo Header Logo
     * @param headerText Header Text
     * @param font Schriftart
     * @return PDF InputStream
     * @throws Exception
     */
    public InputStream printDeliveryTour(FeragDeliveryTourPrintObject feragDeliveryTourPrintObject, byte[] headerLogo, String headerText, Font font)
            throws Exception {
        // Uses the plain delivery tour list template.
        return print(feragDeliveryTourPrintObject, headerLogo, headerText, font, DELIVERY_TOUR_TEMPLATE);
    }

    /**
     * Druckt einen {@link FeragLoadingDeliveryTourPrintObject}
     * 
     * @param feragDeliveryTourPrintObject {@link FeragLoadingDeliveryTourPrintObject}
     * @param headerLogo Header Logo
     * @param headerText Header Text
     * @param font Schriftart
     * @return PDF InputStream
     * @throws Exception
     */
    public InputStream printLoadingDeliveryTour(FeragLoadingDeliveryTourPrintObject feragDeliveryTourPrintObject, byte[] headerLogo, String headerText,
            Font font) throws Exception {
        // Uses the loading list template. The data map is built exactly as for the plain tour
        // list.
        return print(feragDeliveryTourPrintObject, headerLogo, headerText, font, LOADING_DELIVERY_TOUR_TEMPLATE);
    }

    /**
     * Druckt einen {@link FeragAmountDeliveryTourPrintObject}
     * 
     * @param feragAmountDeliveryTourPrintObject {@link FeragAmountDeliveryTourPrintObject}
     * @param headerLogo Header Logo
     * @param headerText Header Text
     * @param font Schriftart
     * @return PDF InputStream
     * @throws Exception
     */
    public InputStream printAmountDeliveryTour(FeragAmountDeliveryTourPrintObject feragAmountDeliveryTourPrintObject, byte[] headerLogo, String headerText,
            Font font) throws Exception {
        // Uses the amount list template. The data map is built exactly as for the plain tour list.
        return print(feragAmountDeliveryTourPrintObject, headerLogo, headerText, font, AMOUNT_DELIVERY_TOUR_TEMPLATE);
    }

    /**
     * Druckt ein FeragDeliveryTourPrintObject
     * 
     * @param object DeliveryTourPrintObject
     * @param headerLogo Header Logo
     * @param headerText Header Text
     * @param font Schriftart
     * @param template Template
     * @return PDF InputStream
     * @throws Exception
     */
    private InputStream print(Object object, byte[] headerLogo, String headerText, Font font, String template) throws Exception {

        Map<String, Object> inputDatas = new HashMap<>();
        // The print object goes into the template model under the key "f". Renaming this key
        // changes what all three templates must reference.
        inputDatas.put("f", object);
        inputDatas.put("font", font);

        // The prepared logo comes back as a triple of string, width and height. Each part goes
        // into its own key.
        Tripel<String, Integer, Integer> headerLogoData = PdfUtil.perpareImageForPrint(headerLogo);
        inputDatas.put("headerLogo", headerLogoData.getElement1());
        inputDatas.put("headerLogoWidth", headerLogoData.getElement2());
        inputDatas.put("headerLogoHeight", headerLogoData.getElement3());

        inputDatas.put("headerTextLong", headerText);

        // A fresh creator is made for every call, so nothing is shared between two prints.
        PdfCreator pdfCreator = new PdfCreatorImpl();

        // The third argument is always null here. Message texts come from the application's
        // message resolver.
        return pdfCreator.createPdf(template, inputDatas, null, ModelEnviroment.getMessageResolver());
    }
}
