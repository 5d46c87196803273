/*
 * Sets up a CSV import wizard for points of interest. The constructor loads area layers, services
 * and delivery rounds through the model environment's AllCaller and wraps them in choice fields,
 * next to the projection and POI type choices. addCsvFields declares the columns the user maps,
 * each with a header-matching regex, around the inherited address columns, and
 * getAdditionalFieldsets shows the general settings. The worker's process step copies every field
 * into a PoiCsvImportDto through writeToDto, sends it to the import caller, saves the returned
 * content and keeps the result, so getResultString and getResultState expect process to have run
 * first.
 */
package de.alrevio.peppergis.importer.poi;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractAddressCsvImporter;
import de.alrevio.peppergis.client.message.EnumMessageResolverNameGenerator;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto.AddressColumns;
import de.alrevio.peppergis.dto.importer.PoiCsvImportDto;
import de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns;
import de.alrevio.peppergis.dto.importer.PoiImportResultDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.CoordinateFactory.Projections;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class PoiImporter extends AbstractAddressCsvImporter<PoiCsvImportDto> {

	private ModelEnviroment modelEnviroment;

	private CsvColumnChoiceField deleteField;

	private ChoiceField<Projections> coordinateFactoryField;

	private ChoiceField<AreaLayerModel> layerField;

	private ChoiceField<PoiType> poiField;

	private ChoiceField<ServiceModel> serviceField;

	private ChoiceField<DeliveryRoundModel> deliveryRoundField;

	public PoiImporter() {
		// Arrays.asList returns a fixed-size list, so it is copied into a LinkedList first;
		// calling remove on it directly would throw UnsupportedOperationException.
		List<PoiType> poiTypes = new LinkedList<PoiType>(Arrays.asList(PoiType.values()));
		// ORIGIN, REMOVED and LAYOVER are never offered as a type to import.
		poiTypes.remove(PoiType.ORIGIN);
		poiTypes.remove(PoiType.REMOVED);
		poiTypes.remove(PoiType.LAYOVER);

		// A presized array lets toArray fill and return that same array with the remaining types.
		PoiType[] poiTypeArray = new PoiType[poiTypes.size()];
		poiTypeArray = poiTypes.toArray(poiTypeArray);

		// The model environment created here supplies the AllCaller used both for the lookups
		// below and for the import itself.
		this.modelEnviroment = new ModelEnviroment(null,
				PeppergisModuleContext.ALL_ALLOWED);

		AllCaller allCaller = this.modelEnviroment.getAllCaller();
		// Layers for every AreaObjectGenInfoDiscriminator value are fetched, so the choice covers
		// all area layer types.
		Collection<AreaLayerModel> areaLayers = allCaller.getAreaCaller()
				.getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());

		// No default value is passed, and the name generator labels a null entry with the "please
		// choose" message.
		this.layerField = new ChoiceField<AreaLayerModel>(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.import.area.layer"), areaLayers,
				new NameGenerator<AreaLayerModel>() {
					@Override
					public String getName(AreaLayerModel t) {
						return t == null ? ModelEnviroment
								.getMessageResolver().resolveMessage(
										"messages.default.pleaseChoose") : t
								.getDisplayname();
					}
				});

		// Kept as a field rather than built in addCsvFields, and added there after the coordinate
		// columns; its regex matches German and English headers for deletion.
		this.deleteField = new CsvColumnChoiceField(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(
						Columns.DELETE),
				Columns.DELETE,
				createRegex("Löschen", "zu löschen", "entfernen", "del",
						"delete"), true);

		// Only listable projections are offered; the field defaults to Wgs84.
		Collection<Projections> projections = CoordinateFactory
				.getListableProjections();
		Projections[] values = new Projections[projections.size()];
		values = projections.toArray(values);
		this.coordinateFactoryField = new ChoiceField<Projections>(
				this.modelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.coordinateFactory"), values,
				new EnumMessageResolverNameGenerator(""), Projections.Wgs84);

		// The label key is the fully qualified PoiType class name, and CUSTOMER is preselected.
		this.poiField = new ChoiceField<PoiType>(
				this.modelEnviroment.getMessageResolver().resolveMessage(
						PoiType.class.getName()), poiTypeArray,
				new EnumMessageResolverNameGenerator(""), PoiType.CUSTOMER);

		// The null inserted at index 0 becomes the "please choose" entry. It goes straight into
		// the list returned by fetchAllServices, so that list must be mutable.
		List<ServiceModel> sms = allCaller.getTourCaller().fetchAllServices();
		sms.add(0, null);
		String s = this.modelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.service");
		// Services are shown by service number; a null choice later becomes a null service in
		// writeToDto.
		this.serviceField = new ChoiceField<ServiceModel>(
				s,
				sms,
				new NameGenerator<ServiceModel>() {

					@Override
					public String getName(ServiceModel t) {
						return t == null ? ModelEnviroment
								.getMessageResolver().resolveMessage(
										"messages.default.pleaseChoose") : t
								.getServiceNumber();
					}

				});

		// Unlike the services, delivery rounds are copied into an ArrayList before the leading
		// null is inserted.
		List<DeliveryRoundModel> drs = new ArrayList<DeliveryRoundModel>(
				allCaller.getTourCaller().fetchAllDeliveryRounds(false));
		drs.add(0, null);
		s = this.modelEnviroment.getMessageResolver().resolveMessage(
				"gui.deliveryRound");
		this.deliveryRoundField = new ChoiceField<DeliveryRoundModel>(
				s,
				drs,
				new NameGenerator<DeliveryRoundModel>() {

					@Override
					public String getName(DeliveryRoundModel t) {
						return t == null ? ModelEnviroment
								.getMessageResolver().resolveMessage(
										"messages.default.pleaseChoose") : t
								.getName();
					}

				});

	}

	@Override
	public Worker getWorker(final Window parent) {
		// Each call returns a new worker whose state and result stay null until process has run.
		return new Worker() {

			private State state;

			private PoiImportResultDto poiImportResultDto;

			@Override
			public void process() {
				// A fresh DTO is filled from the current field values on each run.
				PoiCsvImportDto poiCsvImportDto = new PoiCsvImportDto();
				writeToDto(poiCsvImportDto);
				this.poiImportResultDto = PoiImporter.this.modelEnviroment
						.getAllCaller().getImportCaller()
						.importPois(poiCsvImportDto);
				// Any error reported by the server marks the run as ERROR, otherwise OK.
				this.state = this.poiImportResultDto.isError() ? State.ERROR
						: State.OK;
				// The result content is passed on with the parent window even when the import
				// reported errors.
				ClientSwingUtil.saveContentToFile(
						this.poiImportResultDto.getContent(), parent);

			}

			@Override
			public String getResultString() {
				StringBuilder sb = new StringBuilder();
				// On error, the resolved error messages, joined by newlines, come before the
				// counts.
				if (this.poiImportResultDto.isError()) {
					sb.append(
							ModelEnviroment.getMessageResolver()
									.resolveMessage("messages.default.error"))
							.append(":\n\n");
					sb.append(
							ModelEnviroment.getMessageResolver()
									.resolveMessages(
											this.poiImportResultDto
													.getErrorMessages(), "\n",
											10)).append("\n\n");
				}

				// Five count blocks follow, each separated by a blank line except the last.
				sb.append(makeCountBlock(
						this.poiImportResultDto.getNewPoiNumbers(),
						"messages.import.pois.newPois")).append("\n\n");
				sb.append(
						makeCountBlock(
								this.poiImportResultDto.getUpdatedPoiNumbers(),
								"messages.import.pois.updatedPois")).append(
						"\n\n");
				sb.append(
						makeCountBlock(
								this.poiImportResultDto.getDeletedPoiNumbers(),
								"messages.import.pois.deletedPois")).append(
						"\n\n");
				sb.append(
						makeCountBlock(
								this.poiImportResultDto.getRejectedPoiNumbers(),
								"messages.import.pois.rejectedPois")).append(
						"\n\n");
				sb.append(makeCountBlock(
						this.poiImportResultDto.getPostWorkPoiNumbers(),
						"messages.import.pois.postWork"));

				return sb.toString();
			}

			// Only the first element of each tuple, the POI number string, is listed, and the Long
			// is ignored. For example, tuples ("P1", …) and ("P2", …) resolve the key with 2 and
			// "P1\nP2"; an empty collection gives 0 and an empty list.
			private String makeCountBlock(
					Collection<Tupel<String, Long>> poiNumbers, String key) {
				List<String> poiNumbersList = new ArrayList<String>(poiNumbers
						.size());
				for (Tupel<String, Long> tupel : poiNumbers) {
					poiNumbersList.add(tupel.getElement1());
				}

				return ModelEnviroment.getMessageResolver().resolveMessage(key,
						poiNumbers.size(),
						StringUtil.implode(poiNumbersList, "\n"));
			}

			@Override
			public State getResultState() {
				// Stays null if process has not run.
				return this.state;
			}

		};
	}

	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {

		// Columns appear in the order they are added: POI-specific columns, then the inherited
		// address columns, then coordinates, delete, area object and the extra information
		// columns.
		choiceFields
				.add(new CsvColumnChoiceField(
						this.getMessageForEnum(Columns.POI_NUMBER),
						Columns.POI_NUMBER,
						createRegex("nummer", "number", "Fixpunktnummer",
								"Fixpunkt-Nr.", "Poinummer", "Poi-Nummber",
								"Poi-Nr."), true));

		choiceFields.add(new CsvColumnChoiceField(this
				.getMessageForEnum(Columns.NAME), Columns.NAME,
				createRegex("name"), true));

		choiceFields.add(new CsvColumnChoiceField(this
				.getMessageForEnum(Columns.INFORMATION), Columns.INFORMATION,
				createRegex("information", "info"), true));

		choiceFields.add(new CsvColumnChoiceField(this
				.getMessageForEnum(Columns.IMAGE_NAME), Columns.IMAGE_NAME,
				createRegex("icon", "Bildname", "Bild"), true));

		// The superclass's address columns are inserted between the POI columns and the
		// coordinates.
		super.addCsvFields(choiceFields);
		
		choiceFields.add(new CsvColumnChoiceField(
				this.getMessageForEnum(AddressColumns.X), AddressColumns.X,
				createRegexForXCoordinate(), true));

		choiceFields.add(new CsvColumnChoiceField(
				this.getMessageForEnum(AddressColumns.Y), AddressColumns.Y,
				createRegexForYCoordinate(), true));

		choiceFields.add(this.deleteField);

		// The area object column takes its label from a fixed message key instead of
		// getMessageForEnum.
		choiceFields.add(new CsvColumnChoiceField(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.area.areaObject"), Columns.AREAOBJECT_NAME,
				createRegex("bezirk", "gebiet", "Gebietsnummer", "Bezirks-ID"),
				true));

		
		choiceFields.add(new CsvColumnChoiceField(
				this.getMessageForEnum(Columns.AREAOBJECT_FIRST_PICK_POINT), Columns.AREAOBJECT_FIRST_PICK_POINT,
				createRegex("Erster Abholungspunkt"), true));
		
		choiceFields.add(new CsvColumnChoiceField(
				this.getMessageForEnum(Columns.AREAOBJECT_LAST_PICK_POINT), Columns.AREAOBJECT_LAST_PICK_POINT,
				createRegex("Letzter Abholungspunkt"), true));
		
		choiceFields.add(new CsvColumnChoiceField(
				this.getMessageForEnum(Columns.PARKING_INFORMATION), Columns.PARKING_INFORMATION,
				createRegex("Parken Information", "Information Park", "Info Park"), true));
		
		
		choiceFields.add(new CsvColumnChoiceField(
				this.getMessageForEnum(Columns.DELIVERER_INFORMATION), Columns.DELIVERER_INFORMATION,
				createRegex("Fahrer Information", "Fahrer Info"), true));
	}

	/**
	 * Builds the message key from the enum's binary class name with '$' turned into '.'. For
	 * example, Columns.NAME gives
	 * "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.NAME". A constant with its own
	 * class body would report an anonymous subclass name instead.
	 */
	protected String getMessageForEnum(Enum<?> value) {
		return this.modelEnviroment.getMessageResolver().resolveMessage(
				value.getClass().getName().replace('$', '.') + "."
						+ value.name());
	}

	@Override
	public String getTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.import.pois");
	}

	@Override
	protected List<Fieldset> getAdditionalFieldsets() {
		// The layer, POI type, service, delivery round and projection fields share one fieldset.
		Fieldset geo = new Fieldset(
				this.modelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.generalSettings"));

		geo.addField(this.layerField);
		geo.addField(this.poiField);
		geo.addField(this.serviceField);
		geo.addField(this.deliveryRoundField);

		geo.addField(this.coordinateFactoryField);

		return Collections.singletonList(geo);
	}

	@Override
	public void writeToDto(PoiCsvImportDto dto) {
		// Inherited CSV and address settings are written first, then the POI-specific choices.
		super.writeToDto(dto);

		dto
				.setCoordinateFactory(this.coordinateFactoryField.getValue());

		// The chosen layer model is turned into its DTO form with createDto and cast to
		// AreaLayerDto.
		dto.setAreaLayer((AreaLayerDto) this.layerField.getValue()
				.createDto());
		
		
		dto.setPoiType(this.poiField.getValue());
		
		
		ServiceModel s = this.serviceField.getValue();
		// A "please choose" (null) selection sends no service; otherwise the model's DTO is sent.
		dto.setService(s == null ? null : (ServiceDto) s.createDto());

		DeliveryRoundModel dr = this.deliveryRoundField.getValue();
		// The delivery round follows the same rule: null stays null.
		dto.setDeliveryRound(dr == null ? null : (DeliveryRoundDto) dr
				.createDto());
	}
}
