/*
 * Produces one PDF working contract for a deliverer by rendering each element of a text set and
 * joining the results with the PDFBox merger. An element is either rendered from the default
 * template or taken from its stored PDF bytes. The template gets header, title, signature and
 * employee name and address values, plus the text-brick blocks built by the subclass's block
 * generator. Elements that yield no stream are skipped. Merging happens in main memory, the result
 * is returned as an in-memory stream, and IO or rendering failures are rethrown as
 * RuntimeException.
 */
package de.alrevio.peppergis.client.gui.deliverer.print;

import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.engine.VelocityUtils;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextElementModel;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextSetModel;
import de.alrevio.peppergis.client.print.CommonTextBrickPrint;
import de.alrevio.peppergis.client.util.DelivererModelUtil;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.ralsarix.util.StringUtil;

public abstract class AbstractStaffWorkingContractPrintImpl<T extends CommonDelivererModel> {

    private static final int DPI = 300;
    private static final String DEFAULT_TEMPLATENAME = "fo/staff_working_contract_default.vm";

    public InputStream printWorkingContract(T deliverer, StaffWorkingContractTextSetModel textSet, Date date, ModelEnviroment modelEnviroment) {
	PDFMergerUtility merger = new PDFMergerUtility();

	// elemente drucken, leere ergebnisse auslassen
	StreamSupport.stream(textSet.iterableElements().spliterator(), false).map(element -> printElement(deliverer, element, date, modelEnviroment))
		.filter(inputStream -> inputStream != null)
		.forEach(inputStream -> {
		    // Sources are added in the order of the text set's elements, which sets the page order
		    // of the merged document.
		    merger.addSource(inputStream);
		});

	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	merger.setDestinationStream(baos);
	// The merged file gets a new, empty document information object.
	merger.setDestinationDocumentInformation(new PDDocumentInformation());
	try {
	    // Merging uses heap memory only and creates no temporary files.
	    merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());

	    baos.flush();
	    baos.close();
	    // The caller receives a new stream over the finished bytes, independent of the closed
	    // output stream.
	    return new ByteArrayInputStream(baos.toByteArray());
	} catch (IOException ex) {
	    throw new RuntimeException(ex);
	}
    }

    private InputStream printElement(T deliverer, StaffWorkingContractTextElementModel element, Date date, ModelEnviroment modelEnviroment) {
	// DEFAULT elements are rendered from the template and PDF_ATTACHMENT elements use their stored
	// bytes; any other attachment type returns null and is filtered out by the caller.
	switch (element.getAttachmentType()) {
	case DEFAULT:
	    return printDefaultPdf(deliverer, element, date, modelEnviroment);
	case PDF_ATTACHMENT:
	    return printPdfDataElement(deliverer, element, date, modelEnviroment);
	default:
	    return null;
	}
    }

    private InputStream printDefaultPdf(T deliverer, StaffWorkingContractTextElementModel element, Date date, ModelEnviroment modelEnviroment) {

	Map<String, Object> templateMap = createCommonMap(deliverer, element, date);

	// A new block generator is created from the subclass for each rendered element.
	AbstractStaffWorkingContractBlockGenerator<T, ?> blockGenerator = createBlockGenerator();

	// Text bricks are taken in the element's relation order and turned into blocks against this
	// deliverer and date.
	List<CommonTextBrickPrint.Block> blocks = blockGenerator.generateBlocks(new StaffWorkingContractPrintObject<T>(deliverer, date),
		StreamSupport.stream(element.iterableTextBricks().spliterator(), false).map(relation -> relation.getTextBrick()).collect(Collectors.toList()));

	// The blocks are added after the common values, under the key "blocks" that the template
	// reads.
	templateMap.put("blocks", blocks);

	return createPdf(DEFAULT_TEMPLATENAME, templateMap);
    }

    private InputStream createPdf(String templateName, Map<String, Object> templateMap) {
	PdfCreator pdfCreator = new PdfCreatorImpl();
	try {
	    // The template is rendered at 300 DPI with the shared message resolver; any exception is
	    // rethrown unchecked.
	    return pdfCreator.createPdf(templateName, templateMap, null, ModelEnviroment.getMessageResolver(), DPI);
	} catch (Exception ex) {
	    throw new RuntimeException(ex);
	}
    }

    protected abstract AbstractStaffWorkingContractBlockGenerator<T, ?> createBlockGenerator();

    private InputStream printPdfDataElement(T deliverer, StaffWorkingContractTextElementModel element, Date date, ModelEnviroment modelEnviroment) {
	byte[] pdf = element.getPlainPdf();
	// A missing stored PDF gives null, so the element is left out of the merge.
	return pdf == null ? null : new ByteArrayInputStream(pdf);
    }

    private Font getFont() {
	return new Font("MICROSS", Font.PLAIN, 9);
    }

    private Map<String, Object> createCommonMap(T deliverer, StaffWorkingContractTextElementModel element, Date date) {
	Map<String, Object> map = new HashMap<String, Object>();
	map.put("velocityUtils", new VelocityUtils());
	map.put("font", getFont());

	StaffWorkingContractTextSetModel textSet = element.getStaffWorkingContractTextSet();
	map.put("topHeader", textSet.getTopHeader());
	map.put("headerLeft", textSet.getHeaderLeft());
	map.put("headerRight", textSet.getHeaderRight());
	map.put("employer", textSet.getEmployer());
	map.put("employerShort", textSet.getEmployerShort());
	map.put("employeeShort", textSet.getEmployeeShort());
	map.put("bigTitle", element.getBigTitle());
	map.put("smallTitle", element.getSmallTitle());
	map.put("signatureCity", element.getSignatureCity());
	map.put("signatureEmployer", element.getSignatureEmployer());
	String lastName = deliverer.getLastName();
	map.put("employeeLastname", lastName);
	String firstName = deliverer.getFirstName();
	map.put("employeeFirstname", firstName);

	// adresse holen
	String street = "";
	String houseNumber = "";
	String houseNumberExtension = "";
	String postcode = "";
	String city = "";

	// The address values start empty and stay empty when there is no current location, no staff
	// point of interest or no parcel.
	CommonDelivererLocationModel location = DelivererModelUtil.getCurrentLocation(deliverer, date);
	if (location != null) {
	    PoiModel poi = location.getStaffPoi();
	    if (poi != null) {
		ParcelModel parcel = poi.getParcel();
		if (parcel != null) {
		    // House number and extension are null-safe, but once a parcel exists its street and
		    // postcode-district chain is read without checks.
		    houseNumber = StringUtil.nullToEmpty(parcel.getHouseNumber());
		    houseNumberExtension = StringUtil.nullToEmpty(parcel.getHouseNumberExtension());
		    StreetModel streetModel = parcel.getStreet();
		    street = streetModel.getName();
		    PostcodeDistrictRelationModel pdr = streetModel.getPostcodeDistrictRelation();
		    postcode = pdr.getPostcode().getName();
		    city = pdr.getDistrict().getCity().getName();
		}
	    }
	}

	map.put("employeeStreet", street);
	map.put("employeeHouseNumber", houseNumber);
	map.put("employeeHouseNumberExtension", houseNumberExtension);
	map.put("employeePostcode", postcode);
	map.put("employeeCity", city);
	// Each of the three lines is trimmed, and the house number is joined to its extension without
	// a space, so "12" and "a" give "12a". With only a last name and no address, the text becomes
	// the last name followed by two empty lines.
	map.put("employeeNameAndAdress",
		(lastName + " " + firstName).trim() + "\n" + (street + " " + houseNumber + houseNumberExtension).trim() + "\n" + (postcode + " " + city).trim());

	return map;
    }

}
