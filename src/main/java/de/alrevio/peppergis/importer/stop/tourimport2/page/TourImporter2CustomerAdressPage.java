/*
 * Wizard page that maps CSV columns to a parcel identifier and to address parts: country,
 * postcode, city, district, street, house number and extension. The constructor builds one column
 * choice field per part, each with a localized label and header-matching patterns.
 * getColumnMapFields exposes them in a fixed order, so the base refresh can feed them the column
 * names. On leaving, an added callback checks the chosen mapping and blocks the step with an error
 * dialog if neither a parcel column nor a complete address is chosen, or if an address is only
 * partly mapped.
 */
package de.alrevio.peppergis.importer.stop.tourimport2.page;

import static de.alrevio.peppergis.client.importer.AbstractCsvImporter.createRegex;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.CustomerImportDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto.AddressColumns;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.message.MessageResolver;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class TourImporter2CustomerAdressPage extends AbstractTourImporter2Page {

	private CsvColumnChoiceField parcelIdField;
	private CsvColumnChoiceField countryField;
	private CsvColumnChoiceField postcodeField;
	private CsvColumnChoiceField cityField;
	private CsvColumnChoiceField districtField;
	private CsvColumnChoiceField streetField;
	private CsvColumnChoiceField housenumberField;
	private CsvColumnChoiceField housenumberExtensionField;
	
	/**
	 * Defaults to true; this class only stores the value through its setter and getter, so the
	 * code that reads it decides its effect.
	 */
	private boolean createMissingParcels = true;
	
	public TourImporter2CustomerAdressPage() {
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		// The parcel field matches fixed header spellings, while the address fields take their
		// patterns from each AddressColumns constant's default regexes.
		parcelIdField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.LOCATION_PREFIX), CustomerImportDto.Columns.LOCATION_PREFIX, createRegex("Geb\u00e4udenummer", "Geb\u00e4ude-ID"), true);
		countryField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.COUNTRY), AddressColumns.COUNTRY, createRegex(AddressColumns.COUNTRY.getDefaultRegexes()), true);
		postcodeField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.POSTCODE), AddressColumns.POSTCODE, createRegex(AddressColumns.POSTCODE.getDefaultRegexes()), true);
		cityField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.CITY), AddressColumns.CITY, createRegex(AddressColumns.CITY.getDefaultRegexes()), true);
		districtField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.DISTRICT), AddressColumns.DISTRICT, createRegex(AddressColumns.DISTRICT.getDefaultRegexes()), true);
		streetField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.STREET), AddressColumns.STREET, createRegex(AddressColumns.STREET.getDefaultRegexes()), true);
		housenumberField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER), AddressColumns.HOUSENUMBER, createRegex(AddressColumns.HOUSENUMBER.getDefaultRegexes()), true);
		housenumberExtensionField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER_EXTENSION), AddressColumns.HOUSENUMBER_EXTENSION, createRegex(AddressColumns.HOUSENUMBER_EXTENSION.getDefaultRegexes()), true);
	}
	@Override
	public Iterator<CsvColumnChoiceField> getColumnMapFields() {
		return Arrays.asList(parcelIdField,countryField,postcodeField,cityField,districtField,streetField,housenumberField,housenumberExtensionField).iterator();
	}
	@Override
	public List<CallBack<Boolean, Window>> getLeaveActions() {
		// The base returns Collections.emptyList(), which is immutable, so its entries are copied
		// into a new list before this page's check is appended.
		List<CallBack<Boolean, Window>> leaveActions = super.getLeaveActions();
		List<CallBack<Boolean, Window>> nLeaveActions = new ArrayList<>(leaveActions.size()+1);
		nLeaveActions.addAll(leaveActions);
		CallBack<Boolean, Window> callBack = new CallBack<Boolean, Window>() {
			@Override
			public Boolean execute(Window... s) {
				String parcel = parcelIdField.getRealValue();
				String country =  countryField.getRealValue();
				String postcode =  postcodeField.getRealValue();
				String city = cityField.getRealValue();
				String district = districtField.getRealValue();
				String street = streetField.getRealValue();
				String housenumber = housenumberField.getRealValue();
				String housenumberExtension = housenumberExtensionField.getRealValue();
				
				// A non-null real value counts as a chosen column. A complete address needs
				// postcode, city and street; country, district, house number and extension are
				// optional.
				boolean hasParcel = parcel != null;
				boolean satisfysAdress = postcode != null && city != null && street  != null;
				boolean hasAdressPart = country != null || postcode != null || city != null || district != null 
						|| street != null || housenumber != null || housenumberExtension != null;
				// Examples: a parcel column alone passes; postcode and city without street or
				// parcel fails here; a parcel plus country alone passes this test but fails the
				// next one as an incomplete address.
				if(!hasParcel && !satisfysAdress){
					// The first window argument is the dialog parent, so the callback must be run
					// with at least one window.
					JOptionPane.showMessageDialog(s[0], ModelEnviroment.getMessageResolver().resolveMessage("messages.import.tour.noAddress"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				if(!satisfysAdress && hasAdressPart){
					JOptionPane.showMessageDialog(s[0], ModelEnviroment.getMessageResolver().resolveMessage("messages.import.tour.incompleteAdress"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				return true;
			}
		};
		nLeaveActions.add(callBack );
		return nLeaveActions;
	}
	
	public void setCreateMissingParcels(boolean selected){
		this.createMissingParcels = selected;
	}
	
	public boolean isCreateMissingParcels(){
		return createMissingParcels;
	}
}
