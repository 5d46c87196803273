/*
 * Lets the user map CSV columns onto customer import fields and pick the area layer for the
 * imported customers, then checks the mapping when the page is left. The constructor builds one
 * column-choice field per customer attribute and an initially empty layer choice. refresh reloads
 * the freehand area layers from the server and puts the earlier selection back. When the
 * customerSelected flag is set, the leave action appended in getLeaveActions needs a last-name or
 * company-name column before the user may go on. getAreaLayerId reads the chosen layer for the
 * import.
 */
package de.alrevio.peppergis.importer.stop.tourimport2.page;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.importer.CustomerImportDto;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.collection.UnionIterator;
import de.alrevio.util.message.MessageResolver;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.ralsarix.util.NameGenerator;

public class TourImporter2CustomerPage extends AbstractTourImporter2Page {

	
	/**
	 * Column-mapping fields, one per customer import column; getColumnMapFields hands them out in
	 * a fixed order that differs from this declaration order.
	 */
	private CsvColumnChoiceField externalCustomerNumberField, priorityField, firstNameField, lastNameField, companyNameField, legalFormField, customerGroupField,
			 classOfBusiness1Field, classOfBusiness2Field, informationField, urlField, academicTitleField, typeField, salutationField;

	/**
	 * Holds the target layer; its choices come only from refresh, because the constructor starts
	 * it empty.
	 */
	private ChoiceField<AreaLayerModel> layerField;
	
	private ModelEnviroment modelEnviroment;
	
	/**
	 * Starts true, so the leave check applies until setCustomerSelected(false) is called.
	 */
	private boolean customerSelected = true;
	
	public TourImporter2CustomerPage(ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
		// Each field gets a localized label for its column enum, the enum itself, and header
		// patterns built by AbstractCsvImporter.createRegex; some fields pass more than one
		// pattern.
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

		externalCustomerNumberField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.EXTERNAL_CUSTOMER_NUMBER),
						CustomerImportDto.Columns.EXTERNAL_CUSTOMER_NUMBER, AbstractCsvImporter.createRegex("Externe Kundennummer"), true);
		priorityField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.PRIORITY),
				CustomerImportDto.Columns.PRIORITY, AbstractCsvImporter.createRegex("Priorität"), true);
		typeField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.TYPE),
				CustomerImportDto.Columns.TYPE, AbstractCsvImporter.createRegex("typ"), false);
		salutationField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.SALUTATION),
				CustomerImportDto.Columns.SALUTATION, AbstractCsvImporter.createRegex("anrede"), true);
		academicTitleField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.ACADEMIC_TITLE),
				CustomerImportDto.Columns.ACADEMIC_TITLE, AbstractCsvImporter.createRegex("titel", "akademischer grad"), true);
		firstNameField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.FIRST_NAME),
				CustomerImportDto.Columns.FIRST_NAME, AbstractCsvImporter.createRegex("Vorname"), true);
		lastNameField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.LAST_NAME),
				CustomerImportDto.Columns.LAST_NAME, AbstractCsvImporter.createRegex("Nachname", "Familienname"), true);
		companyNameField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.COMPANY_NAME),
				CustomerImportDto.Columns.COMPANY_NAME, AbstractCsvImporter.createRegex("Firmenname", "Firma"), true);
		legalFormField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.LEGAL_FORM),
				CustomerImportDto.Columns.LEGAL_FORM, AbstractCsvImporter.createRegex("Rechtsform"), true);
		customerGroupField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CUSTOMER_GROUP_KEY),
				CustomerImportDto.Columns.CUSTOMER_GROUP_KEY, AbstractCsvImporter.createRegex("Kundengruppe"), true);
		classOfBusiness1Field = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CLASS_OF_BUSINESS_1_KEY),
				CustomerImportDto.Columns.CLASS_OF_BUSINESS_1_KEY, AbstractCsvImporter.createRegex("Branche", "Branche1", "Branche 1"), true);
		classOfBusiness2Field = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CLASS_OF_BUSINESS_2_KEY),
				CustomerImportDto.Columns.CLASS_OF_BUSINESS_2_KEY, AbstractCsvImporter.createRegex("Branche2", "Branche 2"), true);
		urlField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.URL),
				CustomerImportDto.Columns.URL, AbstractCsvImporter.createRegex("URL"), true);
		informationField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.INFORMATION),
				CustomerImportDto.Columns.INFORMATION, AbstractCsvImporter.createRegex("Information", "Info"), true);
		
		// isEmptyLayerAllowed returns false, so the initial choice list is empty rather than
		// holding a single null entry; the name generator still turns null into an empty string.
		layerField = new ChoiceField<AreaLayerModel>(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"), isEmptyLayerAllowed() ? Collections.singletonList(null) : Collections.emptyList(), new NameGenerator<AreaLayerModel>() {
			@Override
			public String getName(AreaLayerModel t) {
				return t == null ? "" : t.getDisplayname();
			}
		});
	}
	
	/**
	 * Decides whether null (no layer) is offered as a choice, both here and in refresh; it returns
	 * a constant false.
	 */
	private boolean isEmptyLayerAllowed() {
		return false;
	}

	/**
	 * Adds a fieldset holding the layer field after the superclass fieldsets by passing both
	 * iterators to UnionIterator.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public java.util.Iterator<Fieldset> getAdditionalFieldsets() {
		Iterator<Fieldset> iter = super.getAdditionalFieldsets();
		Fieldset geo = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"));
		geo.addField(layerField);
		return new UnionIterator<Fieldset>(Arrays.asList(iter, Collections.singletonList(geo).iterator()));
	}
	
	/**
	 * Runs the superclass refresh first, then rebuilds the layer choices from the server.
	 */
	@Override
	public void refresh(List<String> line) {
		super.refresh(line);
		List<AreaLayerModel> layers = new LinkedList<>();
		if (isEmptyLayerAllowed()) {
			layers.add(null);
		}
		// Only layers of the two freehand generation types are offered.
		layers.addAll(modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND));
		// The current layer is read before setChoices replaces the list and is set again
		// afterwards, so a refresh keeps the user's earlier choice.
		AreaLayerModel currentLayer = layerField.getValue();
		layerField.setChoices(layers);
		layerField.setValue(currentLayer);
	}
	
	/**
	 * Lists the fourteen mapping fields in the order given here, starting with external customer
	 * number and ending with information.
	 */
	@Override
	public Iterator<CsvColumnChoiceField> getColumnMapFields() {
		return Arrays.asList(
				externalCustomerNumberField, 
				priorityField, 
				typeField,
				salutationField,
				academicTitleField,
				firstNameField, 
				lastNameField, 
				companyNameField, 
				legalFormField, 
				customerGroupField, 
				classOfBusiness1Field, 
				classOfBusiness2Field, 
				urlField,
				informationField).iterator();
	}

	@Override
	public List<CallBack<Boolean, Window>> getLeaveActions() {
		// The superclass list is copied into a new list one slot larger, so appending the check
		// leaves the superclass list as it was.
		List<CallBack<Boolean, Window>> leaveActions = super.getLeaveActions();
		List<CallBack<Boolean, Window>> nLeaveActions = new ArrayList<>(leaveActions.size()+1);
		nLeaveActions.addAll(leaveActions);

		CallBack<Boolean, Window> callBack = new CallBack<Boolean, Window>() {

			@Override
			public Boolean execute(Window... windows) {
				
				// When customerSelected is true, at least one of last name and company name must
				// have a column. Example: both getRealValue calls return null, so an error dialog
				// is shown and false is returned to keep the user on the page. The dialog uses
				// windows[0] as its parent, so callers must pass at least one window.
				if (customerSelected) {
					String lastName = lastNameField.getRealValue();
					String companyName = companyNameField.getRealValue();
					if (lastName == null && companyName == null) {
						JOptionPane.showMessageDialog(windows[0], ModelEnviroment.getMessageResolver().resolveMessage("messages.import.customers.companyOrLastname"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				return true;
			}
		};
		nLeaveActions.add(callBack);
		return nLeaveActions;
	}
	
	/**
	 * Returns null when no layer is selected, otherwise that layer's id.
	 */
	public Long getAreaLayerId() {
		AreaLayerModel layer = layerField.getValue();
		return layer == null ? null : layer.getId();
	}
	
	public void setCustomerSelected(boolean customerSelected) {
		this.customerSelected = customerSelected;
	}
	
	public boolean isCustomerSelected() {
		return customerSelected;
	}
}
