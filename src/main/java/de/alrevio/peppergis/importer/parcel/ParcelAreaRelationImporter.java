/*
 * Runs a CSV import that assigns parcels to areas of a chosen area layer, driven by a set of form
 * fields. The constructor builds the CSV column fields and the parameter fields (update mode,
 * layer, valid-from date, delivery round) and loads the delivery rounds that are active or have no
 * status. Changing the layer or the date rebuilds the delivery-round choices through
 * updateDeliveryRoundPane. When the import runs, the worker collects the chosen rounds and fills a
 * GenericCsvDto via writeToDto. It then starts an asynchronous import through a progress dialog
 * and turns the result into a message, a state and a CSV report.
 */
package de.alrevio.peppergis.importer.parcel;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.ParcelAreaRelationFields;
import de.alrevio.peppergis.dto.importer.ParcelAreaRelationImportResultDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.importer.common.DateField;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.UpdateType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.EnumField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.message.Message;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvWriter;

/**
 * Imports CSV files for assignments of parcels (akt. 'Gebäude') to areas (akt.
 * 'Bezirke')
 *
 */
public class ParcelAreaRelationImporter extends AbstractCsvImporter<GenericCsvDto> {
  private CsvColumnChoiceField parcelKeyField;

  private CsvColumnChoiceField areaShortcutField;

  private CsvColumnChoiceField areaNameField;

  private CsvColumnChoiceField motorSortOrderField;

  private CsvColumnChoiceField bikeSortOrderField;

  private CsvColumnChoiceField footSortOrderField;

  private EnumField<UpdateType> clearLayerField;

  private DateField dateField;

  private ChoiceField<AreaLayerModel> layerField;

  private ChoiceField<DeliveryRoundModel> deliveryRoundField;

  /**
   * Environment with no parent window, used for the lookups the form needs; the import itself
   * builds its own environment with the parent window.
   */
  private ModelEnviroment modelEnv;

  private Window parent;

  /**
   * Pool of delivery rounds, already reduced to those with status ACTIVE or no status; every
   * choice offered later comes from this collection.
   */
  private Collection<DeliveryRoundModel> deliveryRounds;

  public ParcelAreaRelationImporter(Window parent) {
    this.parent = parent;

    // Created before any field because the constructor uses it for the shared setting, the area
    // layers and the delivery rounds.
    this.modelEnv = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);

    Object o = modelEnv.getAllCaller().getCommonCaller().fetchSharedValues()
        .get("areaSchedule.deliveryRound.need");

    // Writes a static flag, so the value read here applies to every reader of
    // ModelEnviroment.DELIVERYROUND_CHECK, not just this importer; the shared value is cast to
    // String before StringUtil.isTrue reads it.
    ModelEnviroment.DELIVERYROUND_CHECK = StringUtil.isTrue((String) o);

    // Each column field takes a label, its key in ParcelAreaRelationFields, a pattern built by
    // createRegex from likely header names, and a flag; parcel key and area shortcut pass false,
    // the name and the three sort orders pass true.
    this.parcelKeyField = new CsvColumnChoiceField(
        ModelEnviroment.getMessageResolver().resolveMessage("importer.parcel.column.ID"),
        ParcelAreaRelationFields.PARCEL_KEY, createRegex("key", "id", "haus-id", "gebäude-id",
            "gebäude-nr."),
        false);
    this.areaShortcutField = new CsvColumnChoiceField(
        ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaKey"),
        ParcelAreaRelationFields.AREA_SHORTCUT, createRegex("area", "Gebietsnummer",
            "Bezirksnummer", "Bezirks-ID", "Gebiets-ID"),
        false);
    this.areaNameField = new CsvColumnChoiceField(
        ModelEnviroment.getMessageResolver().resolveMessage("messages.area.displayName"),
        ParcelAreaRelationFields.AREA_NAME, createRegex("name", "Gebietsname", "Bezirksname"),
        true);
    // Shared label prefix for the three sort-order columns, which differ only by vehicle type.
    String sortOrder = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.sortOrder");
    this.motorSortOrderField = new CsvColumnChoiceField(
        sortOrder + " - " + ModelEnviroment.getMessageResolver()
            .resolveMessage("de.alrevio.logistic.type.RouteVehicleType.MOTORCAR"),
        ParcelAreaRelationFields.MOTOR_SORT_ORDER, createRegex("KFZ", "Auto"), true);
    this.bikeSortOrderField = new CsvColumnChoiceField(
        sortOrder + " - " + ModelEnviroment.getMessageResolver()
            .resolveMessage("de.alrevio.logistic.type.RouteVehicleType.BIKE"),
        ParcelAreaRelationFields.BIKE_SORT_ORDER, createRegex("Fahrrad"), true);
    this.footSortOrderField = new CsvColumnChoiceField(
        sortOrder + " - " + ModelEnviroment.getMessageResolver()
            .resolveMessage("de.alrevio.logistic.type.RouteVehicleType.FOOT"),
        ParcelAreaRelationFields.FOOT_SORT_ORDER, createRegex("Fuß", "Fuss", "Fußgänger"), true);

    // Defaults to UPDATE; only REPLACE makes isClearLayer return true.
    this.clearLayerField = new EnumField<UpdateType>(UpdateType.class,
        ModelEnviroment.getMessageResolver().resolveMessage("messages.import.area.layer"),
        new NameGenerator<UpdateType>() {
          @Override
          public String getName(UpdateType t) {
            return ModelEnviroment.getMessageResolver().resolveMessageForEnum(t);
          }
        }, UpdateType.UPDATE, false);

    // Asks for layers of every discriminator value, so the choice is not limited to one kind of
    // area layer.
    Collection<AreaLayerModel> areaLayers = modelEnv.getAllCaller().getAreaCaller()
        .getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());

    this.layerField = new ChoiceField<AreaLayerModel>(
        ModelEnviroment.getMessageResolver().resolveMessage("messages.import.area.layer"),
        areaLayers, new NameGenerator<AreaLayerModel>() {
          @Override
          public String getName(AreaLayerModel t) {
            // A null layer means nothing chosen yet and is shown as a prompt to choose.
            return t == null
                ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseChoose")
                : t.getDisplayname();
          }
        });

    Date now = new Date();
    this.dateField = new DateField(
        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom"), now, now,
        null);

    // The boolean passed here is handed to the tour caller as given.
    this.deliveryRounds = modelEnv.getAllCaller().getTourCaller().fetchAllDeliveryRounds(true);
    this.deliveryRounds = this.deliveryRounds.stream().filter(d -> {
      DeliveryRoundStatus status = d.getStatus();
      return status == null || status == DeliveryRoundStatus.ACTIVE;
    }).collect(Collectors.toList());

    // Starts with no choices; the list is only filled when updateDeliveryRoundPane runs, which
    // happens after a layer or date change event, so before that getDeliveryRounds finds no
    // rounds.
    this.deliveryRoundField = new ChoiceField<DeliveryRoundModel>(
        ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound"),
        Collections.emptySet(), new NameGenerator<DeliveryRoundModel>() {
          @Override
          public String getName(DeliveryRoundModel t) {
            // Null is the leading "all" entry that updateDeliveryRoundPane inserts and
            // getDeliveryRounds expands to every offered round.
            return t == null
                ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all")
                : StringUtil.nullToEmpty(t.getName());
          }
        });

    // One listener serves both fields, since the delivery-round choices depend on the layer and
    // the date together.
    ValueChangeListener vcl = new ValueChangeListener() {
      @Override
      public void valueChanged(ValueChangeEvent e) {
        updateDeliveryRoundPane();
      }
    };
    this.layerField.addValueChangeListener(vcl);
    this.dateField.addValueChangeListener(vcl);
  }

  /**
   * Recomputes the offered delivery rounds from the current layer, date and the shared check flag,
   * then restores the previous selection.
   */
  private void updateDeliveryRoundPane() {
    AreaLayerModel layer = this.layerField.getValue();
    DeliveryRoundModel selected = this.deliveryRoundField.getValue();
    Date date = getDate();

    Collection<DeliveryRoundModel> drs = new HashSet<>();
    // With the check flag on, the rounds narrow down by what is known: layer and date give rounds
    // related to that layer's objects; a date alone gives rounds active on it; no date gives the
    // whole pool.
    if (ModelEnviroment.DELIVERYROUND_CHECK) {
      if (date != null && layer != null) {
        int drSize = deliveryRounds.size();
        // stop collecting once every delivery round has been found
        layer.iterableAreaObjects().forEach(o -> {
          if (drs.size() == drSize)
            return;

          // Every round related to the object at the date is a key; only keys found in the
          // filtered deliveryRounds list are collected. The keys can include rounds outside it.
          AreaObjectModelUtil.getRoundRelations(o, date, true).forEach((k, v) -> {
            if (deliveryRounds.contains(k))
              drs.add(k);
          });
        });

      } else if (date != null) {
        // A date without a layer keeps only rounds that DeliveryRoundModelUtil reports as active
        // on that date.
        deliveryRounds.stream().filter(o -> DeliveryRoundModelUtil.isActive(o, date))
            .forEach(o -> {
              drs.add(o);
            });

      } else
        drs.addAll(deliveryRounds);
    } else
      drs.addAll(deliveryRounds);

    // Drops nulls, removes duplicates and sorts by round name; for example rounds "West", "Nord"
    // and "Ost" come out as Nord, Ost, West.
    List<DeliveryRoundModel> list = drs.stream().filter(o -> o != null).collect(Collectors.toSet())
        .stream()
        .sorted(new StringComparator<DeliveryRoundModel>(true) {
          @Override
          protected String getString(DeliveryRoundModel o) {
            return o.getName();
          }
        }).collect(Collectors.toList());

    // The null placed first is the "all" entry that the field's name generator labels.
    list.add(0, null);
    this.deliveryRoundField.setChoices(list);
    // Re-applies the earlier choice so a rebuild keeps the user's selection where the field
    // accepts it.
    this.deliveryRoundField.setValue(selected);
  }

  @Override
  public Worker getWorker(Window parent) {
    // The worker keeps its outcome in three fields that process sets and the getters return.
    return new Worker() {
      private String resultString;
      private State resultState;
      private byte[] resultData;

      @Override
      public void process() {
        // Cleared first so an error outcome never carries report data.
        this.resultData = null;

        Collection<DeliveryRoundDto> drs = getDeliveryRounds();
        // An empty collection ends the import before any server call, with an error state and a
        // message.
        if (drs.size() == 0) {
          this.resultState = State.ERROR;
          this.resultString = ModelEnviroment.getMessageResolver()
              .resolveMessage("gui.deliveryRound.noExists");
          return;
        }

        // A separate environment bound to the parent window, passed to the progress dialog.
        ModelEnviroment modelEnviroment = new ModelEnviroment(ParcelAreaRelationImporter.this.parent,
            PeppergisModuleContext.ALL_ALLOWED);
        GenericCsvDto dto = new GenericCsvDto();
        writeToDto(dto);

        // The dialog starts the import to get a token, then fetches the result by that token; the
        // arguments after the titles are passed through as given.
        AbstractAsynchronousDialog<ParcelAreaRelationImportResultDto> asyncDialog = new AbstractAsynchronousDialog<ParcelAreaRelationImportResultDto>(
            ParcelAreaRelationImporter.this.parent,
            ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.import.parcelAreaRelations.importing"),
            ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.import.parcelAreaRelations.importing"),
            1, true, modelEnviroment) {
          private static final long serialVersionUID = -1393361866358292364L;

          @Override
          protected String startAsynchronous() {
            return getModelEnviroment().getAllCaller().getAsynchronousCaller()
                .importParcelAreaRelations(dto, isClearLayer(), getLayer(), getDate(), drs);
          }

          @Override
          protected AsynchronousDto<ParcelAreaRelationImportResultDto> getAsynchronousDto(
              String token) {
            return getModelEnviroment().getAllCaller().getAsynchronousCaller()
                .getImportParcelAreaRelationsResult(token);
          }
        };
        Tupel<ParcelAreaRelationImportResultDto, Boolean> resultDto;
        try {
          resultDto = asyncDialog.run();
        } catch (Exception e) {
          // Any failure in the dialog run is rethrown unchecked, so process has no result state in
          // that case.
          throw new RuntimeException(e);
        }

        StringBuilder sb = new StringBuilder();

        ParcelAreaRelationImportResultDto parcelAreaRelationImportResultDto = resultDto
            .getElement1();
        // A failed import reports each resolved error message on its own line and produces no
        // report data.
        if (parcelAreaRelationImportResultDto.isError()) {
          for (Message message : parcelAreaRelationImportResultDto.getErrorMessages())
            sb.append(ModelEnviroment.getMessageResolver().resolveMessage(message)).append("\n");
          this.resultState = State.ERROR;
        } else {
          // Copied into a list and sorted so missing parcel ids appear in a stable order, one per
          // line in the message.
          List<String> parcelIds = new ArrayList<>(
              parcelAreaRelationImportResultDto.getNotFoundParcels());
          Collections.sort(parcelIds);

          sb.append(ModelEnviroment.getMessageResolver().resolveMessage(
              "importer.parcelarearel.resultMessage",
              parcelAreaRelationImportResultDto.getAddedRelations().size(),
              StringUtil.implode(parcelIds, "\n")));
          // Missing parcels do not fail the import: none gives OK, one or more gives WARNING.
          this.resultState = parcelIds.isEmpty() ? State.OK : State.WARNING;

          this.resultData = createResultData(parcelAreaRelationImportResultDto);
        }

        this.resultString = sb.toString();
      }

      @Override
      public String getResultString() {
        return this.resultString;
      }

      @Override
      public State getResultState() {
        return this.resultState;
      }

      @Override
      public byte[] getResultData() {
        return this.resultData;
      }
    };
  }

  /**
   * Builds a UTF-8 CSV report with one header row, then rows for added relations, removed
   * relations and parcels not found, in that order. The five columns are area, parcel, new-area
   * mark, removed mark and not-found mark. For example, an added pair ("A1", "P7") where A1 is in
   * createdAreas gives the row A1, P7, x, empty, empty.
   */
  private byte[] createResultData(ParcelAreaRelationImportResultDto parcelAreaRelationImportResultDto) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      CsvWriter csvWriter = new CsvWriter(baos, "UTF-8");
      csvWriter.writeLine(
          Arrays.asList("Gebietsnummer", "Gebäude", "Neues Gebiet", "Entfernt", "Gebäude nicht gefunden"));

      Set<String> createdAreas = parcelAreaRelationImportResultDto.getCreatedAreas();
      for (Tupel<String, String> t : parcelAreaRelationImportResultDto.getAddedRelations()) {
        String area = t.getElement1();
        csvWriter.writeLine(Arrays.asList(area, t.getElement2(), createdAreas.contains(area) ? "x" : "", "", ""));
      }

      for (Tupel<String, String> t : parcelAreaRelationImportResultDto.getRemovedRelations()) {
        String area = t.getElement1();
        // Removed relations use the same layout as added ones, with an "x" in the removed column.
        csvWriter.writeLine(Arrays.asList(area, t.getElement2(), createdAreas.contains(area) ? "x" : "", "x", ""));
      }

      // A TreeSet sorts the ids and drops duplicates; these rows leave the area column empty and
      // mark only the last column.
      Set<String> notFoundParcels = new TreeSet<>(parcelAreaRelationImportResultDto.getNotFoundParcels());
      for (String notFound : notFoundParcels)
        csvWriter.writeLine(Arrays.asList("", notFound, "", "", "x"));

      csvWriter.flush();
      baos.flush();
      csvWriter.close();
      baos.close();

      // Reading the bytes after close works because closing a ByteArrayOutputStream does not
      // discard its buffer.
      return baos.toByteArray();
    } catch (IOException e) {
      // A write failure yields null, which the worker stores as its result data.
      return null;
    }

  }

  @Override
  protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
    // The order of these calls is the order in which the column fields are added to the list.
    choiceFields.add(this.parcelKeyField);
    choiceFields.add(this.areaShortcutField);
    choiceFields.add(this.areaNameField);
    choiceFields.add(this.motorSortOrderField);
    choiceFields.add(this.bikeSortOrderField);
    choiceFields.add(this.footSortOrderField);
  }

  @Override
  protected List<Fieldset> getAdditionalFieldsets() {
    Fieldset geo = new Fieldset(ModelEnviroment.getMessageResolver()
        .resolveMessage("messages.import.parcelAreaRelations.parameters"));
    geo.addField(this.clearLayerField);
    // Re-reads the layers each time the fieldset is built, so layers created since the constructor
    // ran can be chosen.
    refreshLayerField();
    geo.addField(this.layerField);
    geo.addField(this.dateField);
    geo.addField(this.deliveryRoundField);

    return Collections.singletonList(geo);
  }

  private void refreshLayerField() {
    Collection<AreaLayerModel> areaLayers = this.modelEnv.getAllCaller().getAreaCaller()
        .getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
    // The current selection is saved before the choices are replaced and set again afterwards.
    AreaLayerModel selected = this.layerField.getValue();
    AreaLayerModel[] areaLayerArray = new AreaLayerModel[areaLayers.size()];
    areaLayerArray = areaLayers.toArray(areaLayerArray);
    this.layerField.setChoices(areaLayerArray);
    this.layerField.setValue(selected);
  }

  protected boolean isClearLayer() {
    UpdateType value = this.clearLayerField.getValue();
    return value == UpdateType.REPLACE;
  }

  /**
   * Expects a chosen layer: the value is dereferenced without a null check and its DTO is cast to
   * AreaLayerDto.
   */
  protected AreaLayerDto getLayer() {
    AreaLayerModel value = this.layerField.getValue();
    return (AreaLayerDto) value.createDto();
  }

  protected Date getDate() {
    return this.dateField.getValue();
  }

  /**
   * Turns the selection into DTOs. The null "all" entry expands to every non-null offered choice.
   * For example, choices [null, R1, R2] with null selected give DTOs for R1 and R2. If only the
   * null entry is offered, or nothing at all, the result is empty, and process then stops with an
   * error.
   */
  protected Collection<DeliveryRoundDto> getDeliveryRounds() {
    Collection<DeliveryRoundDto> result = new HashSet<>();
    DeliveryRoundModel value = this.deliveryRoundField.getValue();
    if (value == null) {
      // no selection means all offered delivery rounds
      Object[] cs = this.deliveryRoundField.getChoices();
      DeliveryRoundModel[] drs = Arrays.stream(cs).toArray(DeliveryRoundModel[]::new);
      Stream.of(drs).filter(o -> o != null).forEach(o -> {
        result.add((DeliveryRoundDto) o.createDto());
      });
    } else
      result.add((DeliveryRoundDto) value.createDto());

    return result;
  }

  @Override
  public String getTitle() {
    return ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.parcelAreaRelation");
  }
}
