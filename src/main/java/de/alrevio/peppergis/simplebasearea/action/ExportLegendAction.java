/*
 * Writes the rows currently selected in the base layer editor's sum panel into an in-memory UTF-8
 * CSV, and picks the columns by which tab of that panel is selected. The constructor ties the
 * action's enabled state to the sum panel through a change listener and starts it disabled.
 * getContent reads the selected tab and passes that tab's selection to one of five private
 * writers. Each writer puts out a header row, then one row per selected object. The bytes come
 * back as the only map entry, under an empty-string key, together with an empty ErrorMessages.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.gui.sum.BaseLayerEditorPanelSumPanel;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.message.error.ErrorMessages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.io.CsvWriter;

public class ExportLegendAction extends AbstractExportFileAction<Object, Object> {
	private static final long serialVersionUID = 8611173196554668822L;
	
	/**
	 * Source of both the selected tab and each tab's selection; the constructor also reads its
	 * parent window and sum panel.
	 */
	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	public ExportLegendAction(final BaseLayerEditorPanel baseLayerEditorPanel) {
		// Hands the base export action the resolved label, the panel's parent window and "csv".
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.exporter.legend"), baseLayerEditorPanel.getParentWindow(), "csv");
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		// The enabled state is checked again each time the sum panel fires a change, so the export
		// is offered only while that panel reports that elements are shown.
		baseLayerEditorPanel.getSumPanel().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setEnabled(baseLayerEditorPanel.getSumPanel().areElementsShown());
			}
		});
		// Starts disabled, and stays so until the first change event arrives, even if elements are
		// already shown.
		setEnabled(false);
	}
	
	@Override
	protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(
			Object t) throws ClientExportException {
		// All output is collected in memory; nothing reaches a file from this method.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// UTF-8 is named here, which is why UnsupportedEncodingException is caught below.
			CsvWriter csvWriter = new CsvWriter(baos, "UTF-8");
			BaseLayerEditorPanelSumPanel sumPanel = baseLayerEditorPanel.getSumPanel();
			BaseLayerEditorPanelSumPanel.Tab tab = sumPanel.getSelectedTab();
			// If the tab matches none of the six cases, no line is written and an empty byte array
			// is returned.
			switch (tab) {
			case AREA: {
				List<AreaObjectModel> areas = sumPanel.getAreaSumPane().getSelectedObjects();
				exportAreas(areas, csvWriter);
				break; }
			case LETTER: {
				List<LetterModel> letters = sumPanel.getLetterSumPane().getSelectedObjects();
				exportLetters(letters, csvWriter);
				break; }
			// Microcells go through the same writer as areas, so their CSV has the same two
			// columns.
			case MICRO: {
				List<AreaObjectModel> micros = sumPanel.getMicrocellSumPane().getSelectedObjects();
				exportAreas(micros, csvWriter);
				break; }
			case PARCEL: {
				List<ParcelModel> parcels = sumPanel.getParcelSumPane().getSelectedObjects();
				exportParcels(parcels, csvWriter);
				break; }
			case SUBSCRIPTION: {
				List<SubscriptionModel> subscriptions = sumPanel.getSubscriptionSumPane().getSelectedObjects();
				exportSubscriptions(subscriptions, csvWriter);
				break; }
			case CUSTOMER: {
				List<CustomerLocationRelationModel> customerLocRels = sumPanel.getCustomerSumPane().getSelectedObjects();
				exportCustomers(customerLocRels, csvWriter);
				break; }
			}
			// Flushing and closing come before toByteArray so that any text still held by the
			// writer is part of the copied bytes.
			csvWriter.flush();
			csvWriter.close();
			// The third element of the Tripel is null and the error messages are always empty, so
			// failures surface only as exceptions.
			return new Tripel<Map<String,byte[]>, ErrorMessages, Object>(Collections.singletonMap("", baos.toByteArray()), new ErrorMessages(), null);
		} catch (UnsupportedEncodingException e) {
			// Checked I/O failures are rethrown unchecked, not as the declared
			// ClientExportException.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Eight columns per customer location relation; the address is walked from its parcel to the
	 * street, then to the postcode-district relation, then to the district and the district's
	 * city.
	 */
	private void exportCustomers(
			List<CustomerLocationRelationModel> customerLocRels,
			CsvWriter csvWriter) throws IOException {
		csvWriter.writeLine(Arrays.asList("Kundennummer", "Name", "PLZ", "Ort", "Ortsteil", "Straße", "Hausnummer", "Hausnummerzusatz"));
		for (CustomerLocationRelationModel customerLocRel: customerLocRels) {
			// The customer name comes from CustomerModelUtil rather than straight from the model.
			CustomerModel customer = customerLocRel.getCustomer();
			ParcelModel parcel = customerLocRel.getParcel();
			StreetModel street = parcel.getStreet();
			PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
			DistrictModel district = pdr.getDistrict();
			csvWriter.writeLine(Arrays.asList(
					customer.getCustomerNumber(),
					CustomerModelUtil.getName(customer),
					pdr.getPostcode().getName(),
					district.getCity().getName(),
					district.getName(),
					street.getName(),
					parcel.getHouseNumber(),
					parcel.getHouseNumberExtension()
			));
		}
	}

	/**
	 * Seven columns; unlike letters and customers, a subscription has no parcel read straight from
	 * it, so one is looked up for each row.
	 */
	private void exportSubscriptions(List<SubscriptionModel> subscriptions,
			CsvWriter csvWriter) throws IOException {
		csvWriter.writeLine(Arrays.asList("Abonummer", "PLZ", "Ort", "Ortsteil", "Straße", "Hausnummer", "Hausnummerzusatz"));
		for (SubscriptionModel subscription: subscriptions) {
			// The parcel is resolved at the date held by the panel's temporary area-object/parcel
			// relation manager, with both boolean flags false, so the same subscription can land
			// on another address when that date changes.
			ParcelModel parcel = SubscriptionModelUtil.getParcelForSubscription(subscription, baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager().getDate(), false, false);
			StreetModel street = parcel.getStreet();
			PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
			DistrictModel district = pdr.getDistrict();
			csvWriter.writeLine(Arrays.asList(
					subscription.getSubscriptionNumber(),
					pdr.getPostcode().getName(),
					district.getCity().getName(),
					district.getName(),
					street.getName(),
					parcel.getHouseNumber(),
					parcel.getHouseNumberExtension()
			));
		}
	}

	/**
	 * Nine columns: the same address block as the other writers, preceded by the parcel's import
	 * key and followed by longitude and latitude.
	 */
	private void exportParcels(List<ParcelModel> parcels, CsvWriter csvWriter) throws IOException {
		csvWriter.writeLine(Arrays.asList("Gebäude-ID", "PLZ", "Ort", "Ortsteil", "Straße", "Hausnummer", "Hausnummerzusatz", "Lon", "Lat"));
		for (ParcelModel parcel: parcels) {
			StreetModel street = parcel.getStreet();
			PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
			DistrictModel district = pdr.getDistrict();
			// The parcel geometry is transformed into WGS84 before its coordinates are read,
			// whatever projection it is stored in.
			ImmutablePoint point = parcel.getGeom().getTransformed(Wgs84Factory.INSTANCE);
			// Six decimals, with the dot swapped for a comma: if formatDouble yields 13.404954,
			// the cell holds 13,404954.
			String x = PrimitiveUtil.formatDouble(point.getX(), 6, false).replace('.', ',');
			String y = PrimitiveUtil.formatDouble(point.getY(), 6, false).replace('.', ',');
			csvWriter.writeLine(Arrays.asList(
					parcel.getImportKey(),
					pdr.getPostcode().getName(),
					district.getCity().getName(),
					district.getName(),
					street.getName(),
					parcel.getHouseNumber(),
					parcel.getHouseNumberExtension(),
					x,
					y
			));
		}
	}

	/**
	 * Seven columns: letter number, then the address of the letter's own parcel.
	 */
	private void exportLetters(List<LetterModel> letters, CsvWriter csvWriter) throws IOException {
		csvWriter.writeLine(Arrays.asList("Briefnummer", "PLZ", "Ort", "Ortsteil", "Straße", "Hausnummer", "Hausnummerzusatz"));
		for (LetterModel letter: letters) {
			ParcelModel parcel = letter.getParcel();
			StreetModel street = parcel.getStreet();
			PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
			DistrictModel district = pdr.getDistrict();
			csvWriter.writeLine(Arrays.asList(
					letter.getLetterNumber(),
					pdr.getPostcode().getName(),
					district.getCity().getName(),
					district.getName(),
					street.getName(),
					parcel.getHouseNumber(),
					parcel.getHouseNumberExtension()
			));
		}
	}

	/**
	 * Two columns per area object, its shortcut and its display name; the area and microcell tabs
	 * both use this writer.
	 */
	private void exportAreas(List<AreaObjectModel> areas, CsvWriter csvWriter) throws IOException {
		csvWriter.writeLine(Arrays.asList("Gebiets-ID", "Name"));
		for (AreaObjectModel a: areas) {
			csvWriter.writeLine(Arrays.asList(a.getShortcut(), a.getDisplayname()));
		}
	}
}
