/*
 * Builds a CSV import wizard for area points of interest and sends the mapped file to the server
 * asynchronously. Column fields for area key, delivery round, validity range and delivery info are
 * combined with the address page's columns, one optional column per weekday and a chosen freehand
 * area layer; writeToDto gathers them into an AreaPoiImportDto. When the wizard leaves the file
 * step, the header row is read once and fed to the address and week pages, so their column lists
 * depend on that step. The worker runs the import in a progress dialog. If the report lists rows
 * in getNoPacels, the user picks which of them to keep, and a second import with the rebuilt
 * content replaces the first report.
 */
package de.alrevio.peppergis.importer.area;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.AreaPoiImportDto;
import de.alrevio.peppergis.dto.importer.AreaPoiImportReportDto;
import de.alrevio.peppergis.dto.importer.TourCsvImport2Dto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.importer.stop.tourimport2.page.TourImporter2CustomerAdressPage;
import de.alrevio.peppergis.importer.util.DataSelectDialog;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Dimension;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvReader;
import org.ralsarix.util.io.CsvWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AreaPoiImporter extends AbstractCsvImporter<AreaPoiImportDto> {
	private static final Logger LOGGER = LoggerFactory.getLogger(AreaPoiImporter.class);
	/**
	 * Column fields offered on the main mapping page; area and deliveryRound are mandatory, the
	 * other three are optional.
	 */
	private CsvColumnChoiceField area;
	private CsvColumnChoiceField deliveryRound;
	private CsvColumnChoiceField from;
	private CsvColumnChoiceField till;
	private CsvColumnChoiceField deliveryInfo;
	
	/**
	 * Layer the imported objects go to, chosen from the freehand area layers loaded in the
	 * constructor.
	 */
	private ChoiceField<AreaLayerModel> layerField;
	private TourImporter2CustomerAdressPage adressPage;
	private WeekPage weekPage;
	private ModelEnviroment modelEnviroment;

	public AreaPoiImporter(Window parent) {
		this.modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
		this.adressPage = new TourImporter2CustomerAdressPage();
		this.weekPage = new WeekPage();
		MessageResolver mr = ModelEnviroment.getMessageResolver();
		/**(String displayName,
		  Object canonicalName,
		  Pattern displayNamePattern,
		  boolean optional*/
		this.area = new CsvColumnChoiceField(mr.resolveMessageForEnum(TourCsvImport2Dto.Columns.AREA_KEY),
				TourCsvImport2Dto.Columns.AREA_KEY,
				createRegex(new String[] { "Gebietsnummer", "Gebiets-Nr.", "Gebiets-ID" }), false);
		this.deliveryRound = new CsvColumnChoiceField(mr.resolveMessageForEnum(TourCsvImport2Dto.Columns.DELIVERY_ROUND), TourCsvImport2Dto.Columns.DELIVERY_ROUND, createRegex("Lieferrunde"),
				false);
		this.from = new CsvColumnChoiceField(mr.resolveMessageForEnum(AreaPoiImportDto.Columns.FROM), AreaPoiImportDto.Columns.FROM, createRegex("G\u00fcltig ab"),
				true);
		this.till = new CsvColumnChoiceField(mr.resolveMessageForEnum(AreaPoiImportDto.Columns.TILL), AreaPoiImportDto.Columns.TILL, createRegex("G\u00fcltig bis"),
				true);
		this.deliveryInfo = new CsvColumnChoiceField(mr.resolveMessageForEnum(AreaPoiImportDto.Columns.DELIVERY_INFO), AreaPoiImportDto.Columns.DELIVERY_INFO,
				createRegex("Zustellinfo"), true);
		
		// Loads the freehand area layers through the caller when the importer is built, so the
		// layer list stays as it was when the wizard opened.
		Collection<AreaLayerModel> als = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.getFreeHand());
		layerField = new ChoiceField<>(mr.resolveMessage("messages.import.area.layer"), als, new NameGenerator<AreaLayerModel>() {
			@Override
			public String getName(AreaLayerModel t) {
				// A null entry shows the "please choose" label instead of a layer name.
				return t == null ? mr.resolveMessage("messages.default.pleaseChoose") : t.getDisplayname();
			}
		});
	}

	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
		choiceFields.add(area);
		choiceFields.add(deliveryRound);
		choiceFields.add(from);
		choiceFields.add(till);
		choiceFields.add(deliveryInfo);
	}
	
	@Override
	protected List<Fieldset> getAdditionalFieldsets() {
		Fieldset fs1 = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"));
		fs1.addField(layerField);
		
		return CollectionUtil.buildArrayList(fs1);
	}
	
	@Override
	public String getTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("areaPois");
	}

	@Override
	protected List<Page> getAdditionalPages() {
		MessageResolver mr = ModelEnviroment.getMessageResolver();
		List<Page> pages = new ArrayList<Page>();
		// The address page contributes its column fields, fieldsets and leave actions. The week
		// page has no extra fieldsets, so its page only carries the seven weekday columns.
		pages.addAll(createPage(mr.resolveMessage("messages.default.addresses"), adressPage.getColumnMapFields(), adressPage.getAdditionalFieldsets(),
				adressPage.getLeaveActions()));
		pages.addAll(createPage(weekPage.getTitle(), weekPage.getChoiceFields().iterator(), weekPage.getAdditionals().iterator(), weekPage.getLeaveActions()));
		return pages;
	}
	
	@Override
	public Worker getWorker(Window parent) {
		MessageResolver mr = ModelEnviroment.getMessageResolver();
		return new Worker() {
			// state and resultString are only set by process; the getters return null until
			// process has run.
			private State state;
			private String resultString;

			@Override
			public void process() {
				AreaPoiImportDto dto = new AreaPoiImportDto();
				AsynchronousCaller ac = modelEnviroment.getAllCaller().getAsynchronousCaller();
				StringBuilder builder = new StringBuilder();
				String s = mr.resolveMessage("areaPoi.importing");
				// The dialog fills the dto inside startAsynchronous, so dto holds content and
				// mapping before checkReport reads it after d.run().
				AbstractAsynchronousDialog<AreaPoiImportReportDto> d = new AbstractAsynchronousDialog<AreaPoiImportReportDto>(parent, s, s, 1, true,
						modelEnviroment) {
					private static final long serialVersionUID = -1844769190694738727L;

					@Override
					protected String startAsynchronous() {
						writeToDto(dto);
						return ac.importAreaPoi(dto);
					}

					@Override
					protected AsynchronousDto<AreaPoiImportReportDto> getAsynchronousDto(String token) {
						return ac.getCommenResult(token);
					}
				};

				try {
					AreaPoiImportReportDto report = checkReport(dto, d.run().getElement1(), parent);
					// A null report means the user cancelled the row selection in checkReport, so
					// nothing is saved and the result is the cancel message.
					if (report == null) {
						resultString = mr.resolveMessage("import.canceled");
						return;
					}
					// Saves the report content to a file, using parent as the dialog owner, before
					// the summary text is built.
					ClientSwingUtil.saveContentToFile(report.getContent(), parent);
					// The summary gets the counts of succeeded and failed entries from the final
					// report.
					String reportMessage=mr.resolveMessage("areaPoi.import.result", report.getSuccessed().size(), report.getFailed().size());
					builder.append(reportMessage).append("\n");
					
					ErrorMessages errorMessages = report.getErrorMessages();
					// Any server-side error message marks the whole run as ERROR, even when some
					// rows succeeded.
					if (errorMessages.hasErrors()) {
						builder.append(mr.resolveMessage("messages.default.error")).append(":\n\n");
						builder.append(mr.resolveMessages(errorMessages, "\n", 10));
						state = State.ERROR;
					} else {
						state = State.OK;
					}
				} catch (Exception ex) {
					LOGGER.warn(ex.getMessage(), ex);
					state = State.ERROR;
					// For a ClientImportException, its own error messages are shown if present,
					// otherwise the raw exception message. Other exceptions get the generic error
					// prefix.
					if (ex instanceof ClientImportException) {
						ErrorMessages errorMessages = ((ClientImportException) ex).getErrorMessages();
						if (errorMessages != null && errorMessages.hasErrors()) {
							builder.append(mr.resolveMessages(errorMessages, "\n", 10));
						} else {
							builder.append(ex.getMessage());
						}
					} else {
						builder.append(mr.resolveMessage("messages.default.error")).append(":\n\n").append(ex.getMessage());
					}
				}
				resultString = builder.toString();
			}

			@Override
			public String getResultString() {
				return resultString;
			}

			@Override
			public State getResultState() {
				return state;
			}

		};
	}

	/**
	 * Returns the report unchanged when it lists no rows in getNoPacels. Otherwise the user
	 * chooses which of those rows to keep. Rows not chosen are dropped, and a second import is run
	 * on the rest with importParcel set. Example: noPacels {2, 5, 7} and selection [5] leave
	 * notNeed {2, 7}, so the new content has every data row except 2 and 7.
	 */
	private AreaPoiImportReportDto checkReport(AreaPoiImportDto dto, AreaPoiImportReportDto report, Window parent) throws Exception {
		Collection<Integer> notNeed = new HashSet<>(report.getNoPacels());
		//bock nicht importieren werden nicht gewählt
		if (notNeed.isEmpty()) return report;
		
		// A duplicate index in getNoPacels does no harm: notNeed is a set, and getLines only tests
		// membership.
		List<Integer> sel = selectForImport(getLines (dto, report.getNoPacels()),parent);
		// A null selection from the dialog is treated as a cancel and passed on to the worker.
		if (sel == null) return null;
		notNeed.removeAll(sel);
		
		AreaPoiImportDto newDto = createImportDto(dto, notNeed);
		AsynchronousCaller ac = modelEnviroment.getAllCaller().getAsynchronousCaller();
		String s = ModelEnviroment.getMessageResolver().resolveMessage("areaPoi.importing");
		AbstractAsynchronousDialog<AreaPoiImportReportDto> d = new AbstractAsynchronousDialog<AreaPoiImportReportDto>(parent, s, s, 1, true,
				modelEnviroment) {
			private static final long serialVersionUID = 959878601723786790L;

			@Override
			protected String startAsynchronous() {
				return ac.importAreaPoi(newDto);
			}

			@Override
			protected AsynchronousDto<AreaPoiImportReportDto> getAsynchronousDto(String token) {
				return ac.getCommenResult(token);
			}
		};
		
		return d.run().getElement1();
	}

	/**
	 * Copies the header, then each data row whose zero-based index (the first row after the header
	 * is 0) is not in notNeed. The copy keeps the source's delimiter, quote, encoding, column
	 * mapping, source and layer. The new content is written with CsvWriter's defaults.
	 */
	public AreaPoiImportDto createImportDto(AreaPoiImportDto dto, Collection<Integer> notNeed) throws IOException {
		//bauen eines neuen Content mit den Touren die importiert werden sollen
		ByteArrayOutputStream newBaos = new ByteArrayOutputStream();
		CsvWriter newWriter = new CsvWriter(newBaos);
		CsvReader cr = new CsvReader(new InputStreamReader(new ByteArrayInputStream(dto.getContent()), dto.getEncoding()));
		cr.setDelim(dto.getDelim());
		cr.setText(dto.getTextQuote());
		/** header*/
		List<String> head = cr.readLine();
		newWriter.writeLine(head);
		
		List<String> line = cr.readLine();
		int i = 0;
		while (line != null) {
			// Row indexes here must count the same way as in getLines and the server's noPacels
			// indexes, or the wrong rows get dropped.
			if (!notNeed.contains(i)) {
				newWriter.writeLine(line);
			}
			line = cr.readLine();
			i++;
		}
		newWriter.flush();
		newWriter.close();
		byte[] newContent = newBaos.toByteArray();
		newBaos.close();
		
		AreaPoiImportDto result = new AreaPoiImportDto();
		result.setColumnMapping(dto.getColumnMapping());
		result.setDelim(dto.getDelim());
		result.setEncoding(dto.getEncoding());
		result.setSource(dto.getSource());
		result.setTextQuote(dto.getTextQuote());
		result.setLayer(dto.getLayer());
		result.setContent(newContent);
		// The rebuilt import is always sent with importParcel true, unlike the first pass built in
		// process.
		result.setImportParcel(true);
		
		return result;
	}

	private List<Integer> selectForImport(List<Tupel<Integer, List<String>>> lines, Window parent) {
		List<Integer> result = new ArrayList<>();
		// With no lines the dialog is skipped and an empty selection is returned. In practice
		// getLines adds the header whenever indexes is non-empty, so the dialog appears whenever
		// checkReport calls this.
		if (!lines.isEmpty()) {
			DataSelectDialog d = new DataSelectDialog(lines, parent);
			d.setMinimumSize(new Dimension(1000, 800));
			d.setVisible(true);
			result = d.getSelection();
		}
		return result;
	}

	/**
	 * Returns the header tagged with index -1, followed by each data row whose zero-based index is
	 * in indexes, each paired with that index for the selection dialog.
	 */
	private List<Tupel<Integer, List<String>>> getLines(AreaPoiImportDto dto, List<Integer> indexes) throws IOException {
		List<Tupel<Integer, List<String>>> result = new ArrayList<>();
		if (indexes.isEmpty()) return result;
		CsvReader cr = new CsvReader(new InputStreamReader(new ByteArrayInputStream(dto.getContent()), dto.getEncoding()));
		cr.setDelim(dto.getDelim());
		cr.setText(dto.getTextQuote());
		/** header*/
		List<String> line = cr.readLine();
		result.add(new Tupel<Integer, List<String>>(-1, line));
		int i = 0;
		line = cr.readLine();
		while (line != null) {
			if (indexes.contains(i)) {
				result.add(new Tupel<Integer, List<String>>(i, line));
			}
			line = cr.readLine();
			i++;
		}
		return result;
	}
	
	@Override
	protected void writeToDto(AreaPoiImportDto dto) {
		// The base class writes the main fields first. Then the address and weekday columns are
		// added to the same mapping, and the layer id is set, or null when none is chosen.
		super.writeToDto(dto);
		writeToDto(dto, adressPage.getColumnMapFields());
		writeToDto(dto, weekPage.getChoiceFields().iterator());
		dto.setLayer(layerField.getValue() == null ? null : layerField.getValue().getId());
	}

	private void writeToDto(AreaPoiImportDto dto, Iterator<CsvColumnChoiceField> iter) {
		while (iter.hasNext()) {
			CsvColumnChoiceField choiceField = iter.next();
			// Each field's chosen column name is trimmed before it is stored under the field's
			// canonical name.
			dto.setSingleColumnMapping(choiceField.getCanonicalName(), choiceField.getValue().trim());
		}
	}

	@Override
	protected List<CallBack<Boolean, Window>> getAdditionalFileLeaveActions(final CsvContentGuesser contentGuesser) {
		List<CallBack<Boolean, Window>> actions = super.getAdditionalFileLeaveActions(contentGuesser);
		
		// The header-loading action is appended after the superclass actions, so it runs once
		// those have handled the file.
		List<CallBack<Boolean, Window>> allActions = new ArrayList<>(actions.size() + 1);
		allActions.addAll(actions);
		allActions.add(new CallBack<Boolean, Window>() {
			@Override
			public Boolean execute(Window... s) {
				List<String> line = getHeader (contentGuesser);
				adressPage.refresh(line);
				weekPage.loadColumns(line);

				// Always returns true, so reading the header never blocks leaving the file step.
				// Read failures surface as RuntimeException from getHeader.
				return true;
			}
		});
		return allActions;
	}

	/**
	 * Reads only the first row of the guessed file, using the guessed encoding, delimiter and
	 * quote. Duplicate header names are collapsed, keeping the first occurrence's order. A missing
	 * or non-regular file raises a RuntimeException wrapping FileNotFoundException, with an empty
	 * message when file is null.
	 */
	private List<String> getHeader(CsvContentGuesser guesser) {
		List<String> line = null;
		File file = guesser.getFile();
		if (file != null && file.isFile()) {
			try {
				CsvReader csvReader = new CsvReader(file, guesser.getEncoding());
				csvReader.setDelim(guesser.getDelim());
				csvReader.setText(guesser.getTextQuote());
				line = csvReader.readLine();
				
				csvReader.close();
			} catch (IOException e1) {
				throw new RuntimeException(e1);
			}
			return line.stream().distinct().collect(Collectors.toList());
		}
		throw new RuntimeException(new FileNotFoundException(file == null ? "" : file.getAbsolutePath()));
	}
	 
	/**
	 * Wizard page with one optional column field per weekday. Its field order, Monday to Sunday,
	 * is the order in which their mappings are written to the dto.
	 */
	private class WeekPage extends Page  {
		private CsvColumnChoiceField montag;
		private CsvColumnChoiceField tuesday;
		private CsvColumnChoiceField wednesday;
		private CsvColumnChoiceField thursday;
		private CsvColumnChoiceField friday;
		private CsvColumnChoiceField saturday;
		private CsvColumnChoiceField sunday;
		
		public WeekPage() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.weekdays"));
			montag=createField(WeekDay.MONDAY);
			tuesday=createField(WeekDay.TUESDAY);
			wednesday=createField(WeekDay.WEDNESDAY);
			thursday=createField(WeekDay.THURSDAY);
			friday=createField(WeekDay.FRIDAY);
			saturday=createField(WeekDay.SATURDAY);
			sunday=createField(WeekDay.SUNDAY);
		}
		
		/**
		 * The header pattern is built from the weekday's full display name and its short label, so
		 * either form in the CSV header can be matched. The WeekDay constant itself becomes the
		 * canonical mapping key.
		 */
		private CsvColumnChoiceField createField(WeekDay weekDay) {
			String s = ModelEnviroment.getMessageResolver().resolveMessageForEnum(weekDay);
			String ss = ModelEnviroment.getMessageResolver().resolveMessage("gui.date."+weekDay.name().toLowerCase()+".short");
			
			return new CsvColumnChoiceField(s, weekDay, createRegex(s,ss), true);
		}

		public List<Fieldset> getAdditionals() {
			return Collections.emptyList();
		}

		public List<CsvColumnChoiceField> getChoiceFields() {
			return Arrays.asList(montag, tuesday, wednesday, thursday, friday, saturday, sunday);
		}
		
		
		/**
		 * Must be called before the page is shown, or the weekday fields have no columns to offer.
		 * The header list is shared by all seven fields.
		 */
		public void loadColumns(List<String> header) {
			getChoiceFields().forEach(o->o.setColumns(header));
		}
	}

}
