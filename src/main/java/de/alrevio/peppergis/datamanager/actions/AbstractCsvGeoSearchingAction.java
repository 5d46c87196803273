/*
 * Runs a Swing wizard in which the user picks a CSV file, sets delimiter, text quote and encoding,
 * and assigns CSV header names to address, ID and coordinate roles, then sends the file's bytes to
 * a search that a subclass starts and offers to save the returned CSV. actionPerformed builds the
 * wizard from the shared field objects and hands the dialog a worker whose process step reads
 * fileField, so it depends on the wizard having filled those fields first. Subclasses choose which
 * column fields appear, whether the search type, duplicate filter and coordinate-system options
 * are shown, the parent window and the server call that returns a search token. All field objects
 * are created once per action instance, so chosen values carry over to the next run.
 */
package de.alrevio.peppergis.datamanager.actions;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.message.EnumMessageResolverNameGenerator;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.CsvGeoCodingField;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.search.AddressSearchType;
import de.alrevio.util.assistant.editor.WizardDialog;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.BooleanField;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvColumnManager;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Field;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.FileField;
import de.alrevio.util.assistant.model.IntegerField;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.assistant.model.StringField;
import de.alrevio.util.assistant.model.Wizard;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.message.MessageResolver;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.CoordinateFactory.Projections;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractCsvGeoSearchingAction extends AbstractAction
{

  private static final long serialVersionUID = 7666759554004622108L;

  protected static String PREFIX = "GCO ";

  /**
   * Static, so it is already set when the instance field initializers below resolve their labels.
   */
  protected static MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

  /**
   * Each column field ends up holding the chosen CSV header name, which getCsvGeocodingMapping
   * reads as a String.
   */
  protected CsvColumnChoiceField countryField;
  protected CsvColumnChoiceField postcodeField;
  protected CsvColumnChoiceField cityField;
  protected CsvColumnChoiceField districtField;
  protected CsvColumnChoiceField streetField;
  protected CsvColumnChoiceField housenumberField;
  protected CsvColumnChoiceField housenumberExtension;
  protected CsvColumnChoiceField housenumberToField;
  protected CsvColumnChoiceField housenumberToExtField;
  protected CsvColumnChoiceField rangeField;
  protected CsvColumnChoiceField idField;
  protected CsvColumnChoiceField xField;
  protected CsvColumnChoiceField yField;
  protected Field<Projections> coordinateFactoryField;
  protected IntegerField decimalPlacesField;

  /**
   * Starts with no file and offers only the csv/CSV extension filter.
   */
  protected FileField fileField = new FileField(messageResolver
      .resolveMessage("messages.parameter.file"), null, Collections
      .singletonList((FileFilter) new FileNameExtensionFilter("CSV", "csv", "CSV")));

  /**
   * The delimiter, quote and encoding fields are also passed to the CsvContentGuesser built in
   * getWizard, together with fileField.
   */
  protected StringField delimiterField = new StringField(messageResolver
      .resolveMessage("messages.parameter.delimiter"), ";");
  protected StringField textQuoteField = new StringField(messageResolver
      .resolveMessage("messages.parameter.textquote"), "\"");
  protected StringField encodingField = new StringField(messageResolver
      .resolveMessage("messages.parameter.encoding"), "UTF-8");
  protected ChoiceField<AddressSearchType> exactField;

  /**
   * Off by default; read through isDuplicated.
   */
  protected BooleanField duplicatedField = new BooleanField(messageResolver
      .resolveMessage("messages.parcel.duplicateFilter"), false);

  /**
   * Used as the action name, the wizard title and both title arguments of the asynchronous dialog.
   */
  private String title;

  public AbstractCsvGeoSearchingAction(String title)
  {
    super(title);
    this.title = title;
    // Each field gets a header-matching regex anchored with ^ and $, so it must match the whole
    // header text; for example "land" matches the country pattern but "landkreis" does not.
    countryField = new CsvColumnChoiceField(messageResolver
        .resolveMessageForEnum(GenericCsvDto.AddressColumns.COUNTRY),
        GenericCsvDto.AddressColumns.COUNTRY, "^(?:land|country)$", true);
    postcodeField = new CsvColumnChoiceField(messageResolver
        .resolveMessageForEnum(GenericCsvDto.AddressColumns.POSTCODE),
        GenericCsvDto.AddressColumns.POSTCODE, "^(?:postleitzahl|plz|postcode|plz5)$", false);
    cityField = new CsvColumnChoiceField(messageResolver
        .resolveMessageForEnum(GenericCsvDto.AddressColumns.CITY),
        GenericCsvDto.AddressColumns.CITY, "^(?:ort|stadt|city|po|ortsname|postort)$", false);
    districtField = new CsvColumnChoiceField(messageResolver
        .resolveMessageForEnum(GenericCsvDto.AddressColumns.DISTRICT),
        GenericCsvDto.AddressColumns.DISTRICT,
        "^(?:stadtteil|ortsteil|pot|ortsteilname|postortsteil|(?:city[ -]?)?district)$", true);

    // Matches "Straße", "Strasse", "Str", "Str.", "street", "strassenname" and "str", but not
    // "Strassen".
    streetField = new CsvColumnChoiceField(messageResolver
        .resolveMessageForEnum(GenericCsvDto.AddressColumns.STREET),
        GenericCsvDto.AddressColumns.STREET,
        "^(?:Str(a(ss|ß)e|\\.?)|street|strassenname|str|str\\.)$", false);

    housenumberField = new CsvColumnChoiceField(messageResolver
        .resolveMessageForEnum(GenericCsvDto.AddressColumns.HOUSENUMBER),
        GenericCsvDto.AddressColumns.HOUSENUMBER, CsvColumnChoiceField.createRegex("Hausnummer",
            "hausnr", "housenumber", "hnr", "haus-nr.", "Hsnr.", "HNR", "Von Haus-Nr.",
            "Von Hsnr.", "Von HNR"), false);
    housenumberExtension = new CsvColumnChoiceField(messageResolver
        .resolveMessageForEnum(GenericCsvDto.AddressColumns.HOUSENUMBER_EXTENSION),
        GenericCsvDto.AddressColumns.HOUSENUMBER_EXTENSION,
        CsvColumnChoiceField.createRegex("Hausnummererweiterung", "Hausnummerzusatz",
            "hausnummern", "zusatz", "Hausnummer erw", "housenumber_ext", "hnr ew", "hnr_ew",
            "hsnr.-zusatz", "hsnr-.erw.", "hnr ew", "hnr_ew", "Von Hsnr.-Zusatz", "Von Hsnr.-Erw.",
            "Von HNR EW", "Von HNR_EW"), true);

    housenumberToField = new CsvColumnChoiceField(messageResolver
        .resolveMessageForEnum(GenericCsvDto.AddressColumns.HOUSENUMBER_TO),
        GenericCsvDto.AddressColumns.HOUSENUMBER_TO, CsvColumnChoiceField.createRegex(
            "bis hausnummer", "Bis Haus-Nr.", "Bis Hsnr.", "Bis HNR"), false);
    // This list shares "hausnummern", "zusatz", "Hausnummer erw" and "housenumber_ext" with
    // housenumberExtension and "bis hausnummer" with housenumberToField, so one header can satisfy
    // two of these patterns.
    housenumberToExtField = new CsvColumnChoiceField(messageResolver
        .resolveMessageForEnum(GenericCsvDto.AddressColumns.HOUSENUMBER_TO_EXTENSION),
        GenericCsvDto.AddressColumns.HOUSENUMBER_TO_EXTENSION, CsvColumnChoiceField.createRegex(
            "hausnummern", "zusatz", "Hausnummer erw", "housenumber_ext", "bis hausnummer",
            "Bis Hsnr.-Zusatz", "Bis Hsnr.-Erw.", "Bis HNR EW"), true);

    rangeField = new CsvColumnChoiceField(messageResolver
        .resolveMessageForEnum(CsvGeoCodingField.RANGE_TYPE), CsvGeoCodingField.RANGE_TYPE,
        CsvColumnChoiceField.createRegex("Abschnittstyp", "Bereich"), false);
    idField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CsvGeoCodingField.ID),
        CsvGeoCodingField.ID, CsvColumnChoiceField.createRegex("id", "Gebäude-ID", "Gebäude-Nr."),
        true);

    xField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CsvGeoCodingField.X),
        CsvGeoCodingField.X, CsvColumnChoiceField.createRegexForXCoordinate(), true);

    yField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CsvGeoCodingField.Y),
        CsvGeoCodingField.Y, CsvColumnChoiceField.createRegexForYCoordinate(), true);

    // The collection is copied into an array so that its first element can be the default choice;
    // an empty collection would make values[0] throw ArrayIndexOutOfBoundsException.
    Collection<Projections> listableProjections = CoordinateFactory.getListableProjections();
    Projections[] values = new Projections[listableProjections.size()];
    values = listableProjections.toArray(values);
    coordinateFactoryField = new ChoiceField<Projections>(messageResolver
        .resolveMessage("messages.default.coordinateFactory"), values,
        new EnumMessageResolverNameGenerator(), values[0]);

    // Defaults to 5 decimal places.
    decimalPlacesField = new IntegerField(messageResolver
        .resolveMessage("messages.default.decimalPlaces"), 5);

    // Each AddressSearchType constant is labelled through the message resolver, and the first
    // constant is selected below.
    exactField = new ChoiceField<AddressSearchType>(messageResolver
        .resolveMessage("messages.parcel.addressSearchType"), AddressSearchType.values(),
        new NameGenerator<AddressSearchType>()
        {
          public String getName(AddressSearchType t)
          {
            return messageResolver.resolveMessageForEnum(t);
          }
        });
    exactField.setValue(AddressSearchType.values()[0]);
  }

  protected String getHousenumberExtensionTitle()
  {
    return messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.HOUSENUMBER_EXTENSION);
  }

  protected String getHousenumberTitle()
  {
    return messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.HOUSENUMBER);
  }

  /**
   * Returns the zero-based position of the first header that equals columnName exactly, or null
   * for a null name or no match; with line ["ID", "PLZ", "Ort"], "PLZ" gives 1, while "plz" gives
   * null because equals is case-sensitive.
   */
  protected Integer getColumn(String columnName, List<String> line)
  {
    if (columnName == null)
    {
      return null;
    }
    int counter = 0;
    for (String head : line)
    {
      if (columnName.equals(head))
      {
        return counter;
      }
      counter++;
    }

    return null;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {

    // A new Wizard is built on every invocation, but it reuses the same field instances.
    Wizard wizard = getWizard();
    Image image;
    try
    {
      // ImageIO.read throws IllegalArgumentException if the resource is missing and
      // getResourceAsStream returns null; an unreadable image becomes a RuntimeException.
      image = ImageIO.read(AbstractCsvGeoSearchingAction.class
          .getResourceAsStream("/images/pepper.png"));
    }
    catch (IOException ioEx)
    {
      throw new RuntimeException(ioEx);
    }
    final WizardDialog wizardDialog = new WizardDialog(getParent(), wizard, new Worker()
    {

      public void process()
      {

        // Runs after the wizard has finished; the whole chosen file is loaded into memory as raw
        // bytes, and no parsing happens here.
        final File inputFile = fileField.getValue();

        byte[] fileBytes;
        try
        {
          fileBytes = FileUtils.readFileToByteArray(inputFile);
        }
        catch (IOException ex)
        {
          throw new RuntimeException(ex);
        }
        // The anonymous dialog below may only capture final locals, and fileBytes cannot be final
        // because it is assigned inside the try, so the bytes are copied into this final
        // reference.
        final byte[] content = fileBytes;

        // A fresh environment is created for each run, and both overridden dialog methods use it
        // for their server calls.
        final ModelEnviroment modelEnviroment = new ModelEnviroment(getParent(),
            PeppergisModuleContext.ALL_ALLOWED);

        // startAsynchronous obtains a token from the subclass, and getAsynchronousDto uses that
        // token to fetch the CSV search result through the asynchronous caller.
        final AbstractAsynchronousDialog<DefaultCsvResultDto> asynchronousDialog = new AbstractAsynchronousDialog<DefaultCsvResultDto>(
            getParent(), title, title, 1, true, modelEnviroment)
        {

          private static final long serialVersionUID = 7415083880384099000L;

          @Override
          protected AsynchronousDto<DefaultCsvResultDto> getAsynchronousDto(String token)
          {
            return modelEnviroment.getAllCaller().getAsynchronousCaller().getCsvGeoSearchResult(
                token);
          }

          @Override
          protected String startAsynchronous()
          {
            return startAsynchronousSearch(modelEnviroment, content);
          }
        };

        final Tupel<DefaultCsvResultDto, Boolean> csvResultDto;
        try
        {
          // Any failure from the dialog is rethrown unchecked, so the save step below is skipped.
          csvResultDto = asynchronousDialog.run();
        }
        catch (Exception ex)
        {
          throw new RuntimeException(ex);
        }

        // The save dialog appears only when the second element of the result pair is false; its
        // first element supplies the bytes to write.
        if (!csvResultDto.getElement2())
        {
          JFileChooser fileChooser = new JFileChooser();
          final FileFilter fileFilter = new FileNameExtensionFilter("csv", "csv");
          fileChooser.addChoosableFileFilter(fileFilter);
          fileChooser.setFileFilter(fileFilter);
          fileChooser.setMultiSelectionEnabled(false);
          // Loops until a file has been written or the chooser is dismissed; answering No to the
          // overwrite question, or a failed write, reopens the chooser.
          boolean done = false;
          do
          {
            int d = fileChooser.showSaveDialog(getParent());
            if (d == JFileChooser.APPROVE_OPTION)
            {
              File file = fileChooser.getSelectedFile();
              // An existing file needs confirmation, and the answer is stored in d so that the
              // check below handles both branches alike.
              if (file.exists())
              {
                d = JOptionPane.showConfirmDialog(getParent(), ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.default.question.overwriteFile", file.getName()),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
                    JOptionPane.YES_NO_OPTION);
              }
              else
              {
                // A new file needs no confirmation, so it is treated as a Yes.
                d = JOptionPane.YES_OPTION;
              }
              if (d == JOptionPane.YES_OPTION)
              {
                try
                {
                  FileUtils.writeByteArrayToFile(file, csvResultDto.getElement1().getContent());
                  done = true;
                }
                catch (Exception e)
                {
                  // The error is shown and done stays false, so the user can pick another
                  // location.
                  JOptionPane.showMessageDialog(getParent(), e.getMessage(), ModelEnviroment
                      .getMessageResolver().resolveMessage("messages.default.error"),
                      JOptionPane.ERROR_MESSAGE);
                }
              }
            }
            else
            {
              // Cancelling the chooser ends the loop without writing anything.
              done = true;
            }
          }
          while (!done);
        }

      }

      // Returns the same message whether or not a file was actually saved.
      public String getResultString()
      {
        return ModelEnviroment.getMessageResolver().resolveMessage(
            "messages.default.csvFileCreated");
      }

      // Always reports OK, including when the user cancelled saving.
      public State getResultState()
      {
        return State.OK;
      }
    }, image, ModelEnviroment.getMessageResolver());

    // The dialog is disposed once show returns.
    wizardDialog.show();
    wizardDialog.getDialog().dispose();

  }

  /**
   * Page one holds the file field and the CSV parameters with the content guesser; page two holds
   * the subclass's column fields and any optional fields its hooks allow.
   */
  private Wizard getWizard()
  {
    Wizard wizard = new Wizard(title);
    MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
    Page file = new Page(messageResolver.resolveMessage("messages.page.file.title"));
    Fieldset fileParams = new Fieldset(messageResolver.resolveMessage("messages.parameter.file.title"));

    fileParams.addField(fileField);
    file.addFieldset(fileParams);

    Fieldset csvParams = new Fieldset(messageResolver
        .resolveMessage("messages.parameter.csvparams.title"));
    csvParams.addField(delimiterField);
    csvParams.addField(textQuoteField);
    csvParams.addField(encodingField);
    CsvContentGuesser contentGuesser = new CsvContentGuesser(fileField, encodingField,
        delimiterField, textQuoteField, messageResolver);
    // The guesser receives the file, encoding, delimiter and quote fields that the first page
    // shows.
    csvParams.addAction(contentGuesser);
    file.addFieldset(csvParams);

    wizard.addPage(file);

    Page data = new Page(messageResolver.resolveMessage("messages.page.content.title"));
    Fieldset columns = new Fieldset(messageResolver.resolveMessage("messages.parameter.column.title"));

    data.addFieldset(columns);

    // getColumnMapFields is called here and again for the CsvColumnManager below, so both calls
    // should yield the same field objects for the shown fields and the managed fields to match.
    for (CsvColumnChoiceField choiceField : getColumnMapFields())
    {
      columns.addField(choiceField);
    }

    // Each optional field is added only when its hook returns true; showCoordinateFactory defaults
    // to false, while the other two hooks are abstract.
    if (showCoordinateFactory())
    {
      data.addField(coordinateFactoryField);
    }

    if (showDuplicated())
    {
      data.addField(duplicatedField);
    }

    if (showSearchType())
    {
      data.addField(exactField);
    }

    // Registered as the leave action of the file page, with the guesser and the column fields that
    // the data page shows.
    file.addLeaveAction(new CsvColumnManager(contentGuesser, getColumnMapFields()));
    wizard.addPage(data);
    return wizard;
  }

  protected boolean showCoordinateFactory()
  {
    return false;
  }

  /**
   * Maps every CsvGeoCodingField role to its chosen header name, including fields that a subclass
   * left off the data page, which keep whatever value they hold.
   */
  protected Map<Serializable, String> getCsvGeocodingMapping()
  {
    Map<Serializable, String> map = new HashMap<Serializable, String>();

    map.put(CsvGeoCodingField.COUNTRY, countryField.getValue());
    map.put(CsvGeoCodingField.CITY, cityField.getValue());
    map.put(CsvGeoCodingField.DISTRICT, districtField.getValue());
    map.put(CsvGeoCodingField.HOUSENUMBER, housenumberField.getValue());
    map.put(CsvGeoCodingField.HOUSENUMBER_EXTENSION, housenumberExtension.getValue());
    map.put(CsvGeoCodingField.HOUSENUMBER_TO, housenumberToField.getValue());
    map.put(CsvGeoCodingField.HOUSENUMBER_EXTENSION_TO, housenumberToExtField.getValue());
    map.put(CsvGeoCodingField.POSTCODE, postcodeField.getValue());
    map.put(CsvGeoCodingField.RANGE_TYPE, rangeField.getValue());
    map.put(CsvGeoCodingField.STREET, streetField.getValue());
    map.put(CsvGeoCodingField.ID, idField.getValue());
    map.put(CsvGeoCodingField.X, xField.getValue());
    map.put(CsvGeoCodingField.Y, yField.getValue());

    return map;

  }

  /**
   * The returned fields make up the column section of the data page and are managed by
   * CsvColumnManager.
   */
  protected abstract List<CsvColumnChoiceField> getColumnMapFields();

  protected abstract boolean showSearchType();

  protected abstract boolean showDuplicated();

  /**
   * Receives the raw file bytes and must return the token that getAsynchronousDto later uses to
   * fetch the result.
   */
  protected abstract String startAsynchronousSearch(ModelEnviroment modelEnviroment, byte[] content);

  /**
   * Used as the owner of the wizard, the progress dialog, the save chooser and the message boxes.
   */
  protected abstract Window getParent();

  /**
   * Returns the first AddressSearchType unless the user chose another on the data page.
   */
  protected AddressSearchType getAddressSearchType()
  {
    return exactField.getValue();
  }

  /**
   * A null checkbox value counts as false.
   */
  protected boolean isDuplicated()
  {
    return PrimitiveUtil.nullToFalse(duplicatedField.getValue());
  }

}
