/*
 * Builds an offer PDF by filling a map of template data and a map of images, then handing both
 * with a fixed template to a PDF creator. The data holds the offer, the parcel of the customer's
 * first location, the extension and helper objects. When the helper says the area image should be
 * printed, every area of the offer is drawn onto one A4 portrait image. Those areas are also
 * grouped into table rows by layer, each row with a print-run count summed from integer attributes
 * that the properties name for that layer. The private string builders join text lines with the
 * literal marker "/n".
 */
package de.alrevio.peppergis.offer.print.esslinger;

import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.offer.AgentModel;
import de.alrevio.peppergis.client.model.offer.MediaModel;
import de.alrevio.peppergis.client.model.offer.OfferAreaRelationModel;
import de.alrevio.peppergis.client.model.offer.OfferDeliveryInformationModel;
import de.alrevio.peppergis.client.model.offer.OfferDeliveryRelationModel;
import de.alrevio.peppergis.client.model.offer.OfferExtension1Model;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.client.pdf.PeppergisCommonPdfHelper;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.offer.print.AbstractOfferPrinterImpl;
import de.alrevio.peppergis.offer.print.OfferPrinterHelper;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.OfferType;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Image;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringEscapeUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class EsslingerOfferPrinterImpl extends AbstractOfferPrinterImpl<OfferExtension1Model>{
	
	/**
	 * Template resource handed to createPdf together with the data and image maps.
	 */
	private static final String TEMPLATE = "fo/offer2pdf.vm";
	
	/**
	 * Column widths shared by getHeader and getfAreaTable, so header cells and row cells pad to
	 * the same width and the columns line up.
	 */
	private final static int LENGTH1=10;
	private final static int LENGTH2=30;
	private final static int LENGTH3=30;
	private final static int LENGTH4=10;
	private final static int LENGTH5=20;
	 

	/**
	 * Gathers everything the template reads under fixed keys ("offer", "parcel",
	 * "esslingerOfferExtension", "logo", and "areaImage" plus "areaTableInformation" only when the
	 * area image is printed) and returns the created PDF stream.
	 */
	@Override
	public InputStream printOffer(OfferModel offer, OfferExtension1Model esslingerOfferExtension, ModelEnviroment modelEnviroment) throws Exception {
		final Map<String, Image> inputImages = new HashMap<String, Image>(1);
		final Map<String, Object> inputDatas = new HashMap<String, Object>(1);
		
		//Logo
		final String logoPath = "/logo/pz/logo_PZ-Zeitung.png";
		// getResourceAsStream returns null when the logo is not on the classpath, and ImageIO.read
		// then throws, so a missing logo aborts the whole print.
		final Image logo = ImageIO.read(EsslingerOfferPrinterImpl.class.getResourceAsStream(logoPath));
		inputImages.put("logo", logo);
		
		inputDatas.put("offer", offer);
		
		// The parcel of the customer's first location is used, or null if there is none.
		ParcelModel parcel = null;
		final CustomerModel customer = offer.getCustomer();
		if(customer != null && !customer.isLocationsEmpty()) {
			parcel = customer.iterateLocations().next().getParcel();
		}
		inputDatas.put("parcel", parcel);
		
		inputDatas.put("esslingerOfferExtension", esslingerOfferExtension);
		
		// This instance decides whether the area part is built; the "offerPrinterHelper" entry is
		// later overwritten by a fresh instance under the same key.
		final OfferPrinterHelper offerPrinterHelper = new OfferPrinterHelper();
		inputDatas.put("offerPrinterHelper", offerPrinterHelper);
		
		if(offerPrinterHelper.shouldPrintAreaImage(offer, esslingerOfferExtension)) {
			// Keys are layer display names, values the attribute keys whose integer values make up
			// an area's print-run count.
			final Map<String, String[]> printrunCountAttrMap = getAttributesToShow(modelEnviroment);
			final List<AreaObjectModel> list = new ArrayList<AreaObjectModel>(offer.countOfferAreaRelations());
			// Rows per layer display name, each holding shortcut, display name and print-run
			// count; areas without a layer are filed under the empty name.
			final Map<String, List<Tripel<String, String, Integer>>> map = new HashMap<String, List<Tripel<String,String,Integer>>>();
			int sumPrintRunCounts = 0;
			for(final OfferAreaRelationModel offerAreaRelation : offer.iterableOfferAreaRelations()) {
				final AreaObjectModel area = offerAreaRelation.getArea();
				if(area != null) {
					list.add(area);
					final AreaLayerModel areaLayer = area.getAreaLayer();
					final String layerName = areaLayer == null ? "" : areaLayer.getDisplayname();
					List<Tripel<String, String, Integer>> layerList = map.get(layerName);
					if(layerList == null) {
						layerList = new LinkedList<Tripel<String,String, Integer>>();
						map.put(layerName, layerList);
					}
					// Counts use the attribute values current at the offer's creation time, the
					// same moment used for drawing the areas.
					final int printRunCount = getPrintRunCount(area, printrunCountAttrMap, offer.getCreationTime());
					layerList.add(new Tripel<String, String, Integer>(area.getShortcut(), area.getDisplayname(), printRunCount));
					sumPrintRunCounts += printRunCount;
				}
			}
			// All collected areas are rendered into a single image sized to an A4 portrait page.
			final Image areaImage = printAreaObjectsInOnePage(list, PdfCreatorImpl.A4_PORTRAIT_PAGEWIDTH.intValue(), PdfCreatorImpl.A4_PORTRAIT_PAGEHEIGHT.intValue(), modelEnviroment, offer.getCreationTime());
			inputImages.put("areaImage", areaImage);
			
			final Integer setPrintRunCount = esslingerOfferExtension.getPrintRunCount();
			// The computed counts are kept only if the extension sets no print run or sets exactly
			// their total: areas of 1200 and 800 sum to 2000, so a set value of 2500 clears every
			// row's count, while 2000 or null keeps them.
			final boolean otherPrintRunCount = setPrintRunCount != null && (sumPrintRunCounts != setPrintRunCount.intValue());
			
			final List<Tupel<String, List<Tripel<String, String, Integer>>>> areaList = new ArrayList<Tupel<String,List<Tripel<String,String,Integer>>>>(map.size());
			// Layer names are emitted in alphabetical order, so the empty name for layerless areas
			// comes first.
			final SortedSet<String> layerNames = new TreeSet<String>(map.keySet());
			for(final String layerName : layerNames) {
				final List<Tripel<String, String, Integer>> tripelList = map.get(layerName);
				if(otherPrintRunCount) {
					for(final Tripel<String, String, Integer> tripel : tripelList) {
						tripel.setElement3(null);
					}
				}
				// Rows within a layer are ordered by the natural ordering of Tripel.
				Collections.sort(tripelList);
				areaList.add(new Tupel<String, List<Tripel<String,String,Integer>>>(layerName, tripelList));
			}
			
			// Without any area the key is left out entirely, so the template has to cope with it
			// being absent.
			if(!areaList.isEmpty()) {
				inputDatas.put("areaTableInformation", areaList);
			}
		}
		
		inputDatas.put("peppergisCommonPdfHelper", new PeppergisCommonPdfHelper());
		inputDatas.put("offerPrinterHelper", new OfferPrinterHelper());		

		final PdfCreator pdfCreator = new PdfCreatorImpl();
		return pdfCreator.createPdf(TEMPLATE, inputDatas, inputImages, ModelEnviroment.getMessageResolver());
	}

	/**
	 * Sums those integer attributes of the area that are configured for its layer and current at
	 * the given date. For configured keys {"a","b"} with a=500 and no integer value for b, the
	 * result is 500. A layer with no configured keys, or keys matching nothing, gives 0, and a key
	 * listed twice is added twice.
	 */
	private int getPrintRunCount(final AreaObjectModel area, final Map<String, String[]> map, final Date date) {
		final AreaLayerModel areaLayer = area.getAreaLayer();
		
		final String layername = areaLayer == null ? "" : areaLayer.getDisplayname();
		final String[] attributes = map.get(layername);
		int sum = 0;
		if(attributes != null) {

			final Map<String, Integer> intAttributeValues = new HashMap<>();
			final Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(area, date);
			attributeMap.forEach( (d, v) -> {
						if(d.getAttributeValueType() == AttributeValueType.INTEGER) {
							// A null integer value is stored as null and then skipped when
							// summing, so it counts as nothing.
							intAttributeValues.put(d.getKey(), v.getIntegerValue());
						}
					});
			for(String attr : attributes) {
				Integer value = intAttributeValues.get(attr);
				if(value != null) {
					sum += value;
				}
			}
		}
		return sum;
	}
	
	/**
	 * Reads for each area layer the attribute keys listed in the properties under
	 * offer.area.attributeToShow.<layer>.<n>. A layer named "Zone A" is looked up as
	 * offer.area.attributeToShow.Zone_A.1, .2 and so on. Every layer gets an entry, with an empty
	 * array when no key is found.
	 */
	private Map<String, String[]> getAttributesToShow(ModelEnviroment modelEnviroment) {
		final Map<String, String[]> map = new HashMap<String, String[]>();
				
		final Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
		for(final AreaLayerModel layer : layers) {
			String layerName = layer.getDisplayname();
			// Spaces become underscores only in the property key; the map still uses the original
			// display name, so the lookup in getPrintRunCount by display name matches.
			final String propLayerName = layerName.replace(' ', '_');
			final List<String> attributes = new LinkedList<String>();
			// properties are numbered from 1 until the first missing one
			int i = 1;
			while(true) {
				final String attribute = ModelEnviroment.getProperties().getProperty("offer.area.attributeToShow." + propLayerName + "." + i);
				if(attribute == null) {
					break;
				}
				attributes.add(attribute);
				i++;
			}
			String[] a = new String[attributes.size()];
			a = attributes.toArray(a);
			// Two layers sharing a display name share one entry, and the later layer's keys
			// replace the earlier ones.
			map.put(layerName, a);
		}
		return map;
	}

	/**
	 * The opening sentence depends on the offer type, and other types start directly with the
	 * greeting. After it come the agent's name, function, company, address, phone, fax, email and
	 * web lines.
	 */
	private String getContact(AgentModel agent, String greeting,OfferType offerType){
		String contact ="";
		switch (offerType) {
		case OFFER:
			contact = "Ich freue mich auf eine positive Rückmeldung und bin bei Rückfragen gerne für Sie da./n/n";
			break;
		case CONFIRMATION:
			contact="Ich freue mich auf den nächsten Kontakt mit Ihnen./n/n";
			break;
		default:
			break;
		}
		contact=contact+greeting+"/n/n";
		contact=contact+agent.getFirstName()+" "+agent.getLastName()+"/n";
		contact=contact+agent.getFunction()+"/n/n"+agent.getCompany()+"/n";
		contact=contact+agent.getStreet()+" "+agent.getHousenumber()+" "+
				(agent.getHousenumberExtension()==null?"":agent.getHousenumberExtension());
		contact=contact+" - "+agent.getPostcode()+" "+agent.getCity()+"/n";
		contact=contact+"Tel.: "+agent.getPhone()+" - Fax: "+agent.getFax()+"/n";
		contact=contact+"mailto: "+agent.getEmail()+" - "+agent.getWww()+"/n/n";
		return contact;
	}
	
	/**
	 * Appends each media name directly after the "Verteilart: " label, with nothing between names.
	 */
	private String getMediaString(List<MediaModel> medias){
		String mediaString="Verteilart: ";
		for(MediaModel media:medias){
			mediaString=mediaString+media.getName();
		}
		return mediaString;
	}
	
	/**
	 * Real newlines in the technical information are turned into the "/n" marker so the block
	 * keeps its line breaks. The distribution date is written as yyyy-MM-dd, and then one delivery
	 * address line follows per delivery relation, with the quantity appended only when set.
	 */
	private String getMoreInfo(OfferModel offer,OfferExtension1Model esslingerOfferExtension){
		String moreInfo = "Technische Angaben:/n"+
				esslingerOfferExtension.getTechnicalInformation().replace("\n","/n")+"/n";
		moreInfo=moreInfo+"Anlieferung: "+offer.getDeliveryInformation()+"/n";
		moreInfo=moreInfo+"Verteiltermin: "+
				TimeUtil.formatDate(esslingerOfferExtension.getDistributorsTime(),"yyyy-MM-dd")+"/n";
		moreInfo=moreInfo+"/n";
		Iterator<OfferDeliveryRelationModel> iter = offer.iterateOfferDeliveryRelations();
		while(iter.hasNext()){
			OfferDeliveryRelationModel next = iter.next();
			OfferDeliveryInformationModel information = next.getOfferDeliveryInformation();
			moreInfo=moreInfo+"Lieferanschrift: "+getAddress(information);
			Integer quantity=next.getQuantity();
			if(quantity!=null){
				moreInfo=moreInfo+", "+quantity+" St.";	
			}
			moreInfo=moreInfo+"/n";
		}
		return moreInfo;
	}

	private String getAddress(OfferDeliveryInformationModel information) {
		String info=information.getName()+", "+information.getDeliveryStreet();
		info=info+" "+information.getDeliveryHousenumber()+(information.getDeliveryHousenumberExtension()==null?"":information.getDeliveryHousenumberExtension());
		info=info+", "+information.getDeliveryPostcode()+" "+information.getDeliveryCity();
		
		// The address is XML-escaped so names or streets containing characters such as & or < can
		// be embedded in the XML-based output.
		return StringEscapeUtils.escapeXml(info);
	}

	/**
	 * Rows are numbered from 1 in the iteration order of the area relations, and each cell is
	 * padded to its column width.
	 */
	private String getfAreaTable(OfferModel offer){
		String header = getHeader();
		String tableString = "";
		Iterator<OfferAreaRelationModel> iter = offer.iterateOfferAreaRelations();
		int index =1;
		while(iter.hasNext()){
			OfferAreaRelationModel relation = iter.next();
			tableString=tableString+FormUtil.getStringWithLength(String.valueOf(index), LENGTH1);
			tableString = tableString+FormUtil.getStringWithLength(relation.getArea().getDisplayname(), LENGTH2);
			tableString = tableString+FormUtil.getStringWithLength("1" ,LENGTH3);
			tableString = tableString+FormUtil.getStringWithLength("2", LENGTH4);
			tableString = tableString+FormUtil.getStringWithLength("3", LENGTH5)+"/n";
			index++;
		}
		return header+"/n"+tableString;
	}
	
	private String getHeader(){
		String header=FormUtil.getStringWithLength("Pos.", LENGTH1);
		header=header+FormUtil.getStringWithLength("Gebiete-Name", LENGTH2);
		header=header+FormUtil.getStringWithLength("Auflage", LENGTH3);
		header=header+FormUtil.getStringWithLength("Preis", LENGTH4);
		header=header+FormUtil.getStringWithLength("Summe", LENGTH5);
		return header;
	}
	
	/**
	 * Any type other than OFFER or CONFIRMATION yields an empty title.
	 */
	private String getTitel(OfferType offerType){
		if (offerType==OfferType.OFFER){
			return "Angebot";
		}
		if(offerType==OfferType.CONFIRMATION){
			return "Auftragsbestätigung";
			}
		return "";
	}
	
	private String getOfferInformation(OfferModel offer){
		String offerInfo = "Nummer: "+offer.getOfferNumber()+"/n";
		offerInfo=offerInfo+"Kunden-Nummer: "+offer.getCustomer().getCustomerNumber()+"/n";
		offerInfo=offerInfo+"Bearbeiter: "+offer.getAgent().getFirstName()+" "+offer.getAgent().getLastName()+"/n";
		return offerInfo;
	}
	
	/**
	 * Company customers get a "Firma" line followed by the company name, and others get a
	 * salutation prefix and first and last name, with missing names printed as empty. The address
	 * comes from the first location's parcel, and ParcelModelUtil receives null when the customer
	 * has no location.
	 */
	private String getCustomerString(CustomerModel customer){
		String customerString = "";
		if (customer.getSalutation()==Salutation.COMPANY) {
			customerString = customerString+"Firma/n"+customer.getCompanyName()+"/n";
		} else {
			customerString = customerString + getSalutationString(customer.getSalutation()) + StringUtil.nullToEmpty(customer.getFirstName())+" "+StringUtil.nullToEmpty(customer.getLastName())+"/n";
		}
		ParcelModel parcel = null;
		if (!customer.isLocationsEmpty()) {
			parcel = customer.iterateLocations().next().getParcel();
		} 
		customerString = customerString+ParcelModelUtil.getAddress(parcel)+"/n";
		return customerString;
	}
	
	/**
	 * A missing salutation is treated like MR, and salutations other than MR and MRS produce no
	 * prefix.
	 */
	private String getSalutationString(Salutation salutation){
		if(salutation==null||salutation==Salutation.MR){
			return "Herr/n";
		}
		if(salutation==Salutation.MRS){
			return "Frau/n";
		}
		return "";
	}

	
}
