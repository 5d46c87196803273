/*
 * Imports objection records from a CSV file through an assistant-style editor. The constructor
 * builds CSV column fields, each matched against header name patterns, plus a free-hand area layer
 * choice and a distribution order picker, and hands them to the base importer's form through
 * addCsvFields and getAdditionalFieldsets. The worker copies the form into an ObjectionImportDto,
 * runs the import as an asynchronous server job, saves the returned report content and summarises
 * its counts and errors. Picking an order works only when every dated row falls on one day, and
 * changing the date column clears the picked order. A separate path lets the user pick rows the
 * report lists, import just those rows again with parcel import on, and merge that result into the
 * first report.
 */
package de.alrevio.peppergis.importer.objection;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.ObjectionImportDto;
import de.alrevio.peppergis.dto.importer.ObjectionImportReportDto;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.importer.util.DataSelectDialog;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.assistant.editor.AbstractEditor;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.AbstractField;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Field;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.io.FileUtils;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvReader;
import org.ralsarix.util.io.CsvWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses fields inherited from the base importer, such as fileField, encodingField, delimiterField,
 * textQuoteField, dataSource and multiple, next to its own.
 */
public class ObjectionImporter extends AbstractObjectionImporter {

	private static final Logger LOGGER = LoggerFactory.getLogger(ObjectionImporter.class);
	
	// region

	private ChoiceField<AreaLayerModel> layerField;

	// order

	private DistributionOrderField order;

	// columns

	private CsvColumnChoiceField salutation;

	private CsvColumnChoiceField mail;

	/**
	 * Column holding each row's date. getIncidentDate reads it by its selected index, and changing
	 * it clears the chosen order.
	 */
	private CsvColumnChoiceField date;

	private CsvColumnChoiceField cause;

	private CsvColumnChoiceField description;

	private CsvColumnChoiceField status;

	/**
	 * All server calls in this importer go through this environment, whose module context holds
	 * only the OBJECTIONS module.
	 */
	private ModelEnviroment modelEnviroment = new ModelEnviroment(null, new PeppergisModuleContext(Collections.singleton(PeppergisModule.OBJECTIONS)));

	public ObjectionImporter() {

		final MessageResolver mr = ModelEnviroment.getMessageResolver();

		// Only layers of the free-hand area type are offered as choices for layerField.
		Collection<AreaLayerModel> als = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.getFreeHand());

		layerField = new ChoiceField<>(mr.resolveMessage("messages.import.area.layer"), als, new NameGenerator<AreaLayerModel>() {
			@Override
			public String getName(AreaLayerModel t) {
				// A null entry stands for "nothing chosen" and is shown as the please-choose
				// prompt.
				return t == null ? mr.resolveMessage("messages.default.pleaseChoose") : t.getDisplayname();
			}
		});

		// order

		order = new DistributionOrderField();

		// columns

		salutation = new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.SALUTATION),
				ObjectionImportDto.Columns.SALUTATION, AbstractCsvImporter.createRegex("Anrede"), true);

		mail = new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.EMAIL),
				ObjectionImportDto.Columns.EMAIL, AbstractCsvImporter.createRegex("Mail", "EMail", "E-Mail", "Email Adresse"),
				true);

		date = new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.DATE),
				ObjectionImportDto.Columns.DATE, AbstractCsvImporter.createRegex("Erscheinungsdatum", "Reklamationsdatum", "Datum"),
				false);

		cause = new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.CAUSE_KEY),
				ObjectionImportDto.Columns.CAUSE_KEY, AbstractCsvImporter.createRegex("Grund", "Kurz"), true);

		description = new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.DESCRIPTION),
				ObjectionImportDto.Columns.DESCRIPTION, AbstractCsvImporter.createRegex("Ursprung"), true);

		status = new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.STATUS),
				ObjectionImportDto.Columns.STATUS, AbstractCsvImporter.createRegex("Status"), true);

		// The order is searched by the single day found in the date column, so a different date
		// column can make the chosen order stale.
		date.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(ValueChangeEvent e) {
				order.setValue(null);
			}
		});

	}

	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
		// Fields are added in this order: salutation, the base staff fields, mail, the base
		// importer's own fields, then date, cause, description, the inherited dataSource and
		// multiple, and status.
		choiceFields.add(salutation);
		choiceFields.addAll(super.getStaffCsvFields());
		choiceFields.add(mail);
		super.addCsvFields(choiceFields);
		choiceFields.add(date);
		choiceFields.add(cause);
		choiceFields.add(description);
		choiceFields.add(dataSource);
		choiceFields.add(multiple);
		choiceFields.add(status);
	}

	@Override
	public String getTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("objection.import");
	}

	@Override
	protected List<Fieldset> getAdditionalFieldsets() {

		Fieldset fs1 = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"));
		fs1.addField(layerField);

		Fieldset fs2 = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder"));
		fs2.addField(order);

		return CollectionUtil.buildArrayList(fs1, fs2);

	}

	@Override
	protected void writeToDto(ObjectionImportDto dto) {
		// The base class fills the shared CSV settings first, then the layer, order and source are
		// added.
		super.writeToDto(dto);
		// Layer and order are optional, so an unset choice is written as a null id.
		dto.setLayer(layerField.getValue() == null ? null : layerField.getValue().getId());
		dto.setOrder(order.getValue() == null ? null : order.getValue().getId());
		// Only the file's name is stored as the source, so fileField must hold a file by this
		// point.
		dto.setSource(fileField.getValue().getName());
	}

	@Override
	public Worker getWorker(Window parent) {
		// process runs the whole import and records its outcome; getResultString and
		// getResultState return null until process has run.
		return new Worker() {

			private de.alrevio.util.assistant.editor.Worker.State state;
			private String resultString;

			@Override
			public void process() {

				AsynchronousCaller ac = modelEnviroment.getAllCaller().getAsynchronousCaller();

				StringBuilder builder = new StringBuilder();
				try {

					// create

					final ObjectionImportDto oid = new ObjectionImportDto();

					// import session

					String message = ModelEnviroment.getMessageResolver().resolveMessage("objection.importing");
					// startAsynchronous starts the server job and returns its token, and
					// getAsynchronousDto fetches that job's result by the same token.
					AbstractAsynchronousDialog<ObjectionImportReportDto> d = new AbstractAsynchronousDialog<ObjectionImportReportDto>(parent,
							message, message, 1, true, modelEnviroment) {

						private static final long serialVersionUID = 8187278995356137104L;

						@Override
						protected AsynchronousDto<ObjectionImportReportDto> getAsynchronousDto(String token) {
							return ac.getImportObjectionCsvResult(token);
						}

						@Override
						protected String startAsynchronous() {
							// The form is copied into the DTO only when the dialog starts the job.
							ObjectionImporter.this.writeToDto(oid);
							return ac.importObjectionCsv(oid);
						}
					};

					// wait

					ObjectionImportReportDto report = d.run().getElement1();

					// The report content is saved to a file before the summary text is built.
					ClientSwingUtil.saveContentToFile(report.getContent(), parent);

					// The summary shows three counts: new, unchanged and rejected rows.
					final String reportMessage = ModelEnviroment.getMessageResolver().resolveMessage("objection.import.result",
							report.getNewCount(), report.getUnchangedCount(), report.getRejectedCount());
					builder.append(reportMessage).append("\n");
					ErrorMessages errorMessages = report.getErrorMessages();
					// Errors listed in the report set the state to ERROR even though the server
					// job finished.
					if (errorMessages.hasErrors()) {
						builder.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error")).append(":\n\n");
						builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
						state = State.ERROR;
					} else {
						state = State.OK;
					}
				} catch (Exception ex) {
					// Any failure, including one from the dialog or the report, ends in ERROR. For
					// a ClientImportException, its message list is shown when it has errors;
					// otherwise the exception text is shown.
					LOGGER.warn(ex.getMessage(), ex);
					state = State.ERROR;
					if (ex instanceof ClientImportException) {
						ErrorMessages errorMessages = ((ClientImportException) ex).getErrorMessages();
						if (errorMessages != null && errorMessages.hasErrors()) {
							builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
						} else {
							builder.append(ex.getMessage());
						}
					} else {
						builder.append(ex.getMessage());
					}

				}
				// resultString is set on both the success and the failure path.
				resultString = builder.toString();
			}

			@Override
			public String getResultString() {
				return resultString;
			}

			@Override
			public de.alrevio.util.assistant.editor.Worker.State getResultState() {
				return state;
			}
		};
	}

	/**
	 * Shows the rows whose indexes the report lists, lets the user pick some, imports only those
	 * again with parcel import on, and merges the result into report. If the pick is null or
	 * empty, report comes back unchanged.
	 */
	private ObjectionImportReportDto checkReport(final ObjectionImportDto dto, ObjectionImportReportDto report, final Window parent)
			throws Exception {
		// When the report lists no rows, getLines returns an empty list, no dialog opens and
		// nothing is imported again.
		List<Integer> sel = selectForImport(getLines(dto, report.getNoPacels()), parent);

		if (sel != null && !sel.isEmpty()) {

			final ObjectionImportDto newOid = createImportDto(dto, sel);

			AsynchronousCaller ac = modelEnviroment.getAllCaller().getAsynchronousCaller();

			String s = ModelEnviroment.getMessageResolver().resolveMessage("objection.importing");
			AbstractAsynchronousDialog<ObjectionImportReportDto> d = new AbstractAsynchronousDialog<ObjectionImportReportDto>(parent,
					s, s, 1, true, modelEnviroment) {

				private static final long serialVersionUID = -3998200943889229884L;

				@Override
				protected AsynchronousDto<ObjectionImportReportDto> getAsynchronousDto(String token) {
					return ac.getImportObjectionCsvResult(token);
				}

				@Override
				protected String startAsynchronous() {
					return ac.importObjectionCsv(newOid);
				}
			};
			// The second import's report rows replace the picked rows of the first report.
			return mergeReport(report, d.run().getElement1(), sel);
		} else {
			return report;
		}
	}

	// dto

	public ObjectionImportDto createImportDto(ObjectionImportDto dto, List<Integer> indexes) throws IOException {

		// Rebuilds the CSV with its header and only the data rows whose zero-based index, not
		// counting the header, is in indexes. For example, indexes [0, 2] over rows A, B and C
		// gives the header, then A, then C.
		ByteArrayOutputStream newBaos = new ByteArrayOutputStream();
		CsvWriter newWriter = new CsvWriter(newBaos);

		// The input is read with the DTO's own encoding, delimiter and text quote.
		CsvReader cr = new CsvReader(new InputStreamReader(new ByteArrayInputStream(dto.getContent()), dto.getEncoding()));
		cr.setDelim(dto.getDelim());
		cr.setText(dto.getTextQuote());

		// The header is always copied, so the server can still map columns by header name.
		List<String> head = cr.readLine();
		newWriter.writeLine(head);

		List<String> line = cr.readLine();
		int i = 0;
		while (line != null) {
			if (indexes.contains(i)) {
				newWriter.writeLine(line);
			}
			line = cr.readLine();
			i++;
		}

		newWriter.flush();
		newWriter.close();

		byte[] newContent = newBaos.toByteArray();
		newBaos.close();

		// Only the CSV settings, source, layer, order and the filtered content are carried over.
		// Every other field keeps the default of a new DTO.
		ObjectionImportDto result = new ObjectionImportDto();
		result.setColumnMapping(dto.getColumnMapping());
		result.setDelim(dto.getDelim());
		result.setEncoding(dto.getEncoding());
		result.setSource(dto.getSource());
		result.setTextQuote(dto.getTextQuote());
		result.setLayer(dto.getLayer());
		result.setOrder(dto.getOrder());
		result.setContent(newContent);
		// Parcel import is switched on for the re-imported rows.
		result.setImportParcel(true);

		return result;
	}

	/**
	 * With no rows, the dialog is skipped and an empty list is returned. Otherwise the dialog's
	 * selection is returned as it is, which may be null.
	 */
	private List<Integer> selectForImport(List<Tupel<Integer, List<String>>> lines, Window parent) {
		List<Integer> result = new ArrayList<>();
		if (!lines.isEmpty()) {
			DataSelectDialog d = new DataSelectDialog(lines, parent);
			d.setVisible(true);
			result = d.getSelection();
		}

		return result;
	}

	/**
	 * Returns the header tagged -1, so the dialog can show column names, followed by each listed
	 * data row tagged with its zero-based index. If indexes is empty, the result is empty and has
	 * no header.
	 */
	private List<Tupel<Integer, List<String>>> getLines(ObjectionImportDto dto, List<Integer> indexes) throws IOException {

		List<Tupel<Integer, List<String>>> result = new ArrayList<>();

		if (indexes.isEmpty()) {
			return result;
		}

		CsvReader cr = new CsvReader(new InputStreamReader(new ByteArrayInputStream(dto.getContent()), dto.getEncoding()));
		cr.setDelim(dto.getDelim());
		cr.setText(dto.getTextQuote());

		List<String> line = cr.readLine();

		result.add(new Tupel<>(-1, line));

		int i = 0;
		line = cr.readLine();
		while (line != null) {
			if (indexes.contains(i)) {
				result.add(new Tupel<>(i, line));
			}
			line = cr.readLine();
			i++;
		}

		return result;
	}

	/**
	 * Walks the first report row by row. Each row whose index was picked is replaced by the next
	 * row of the new report, so the new report must hold one row per picked index, in ascending
	 * file order, which is the order createImportDto writes them.
	 */
	private ObjectionImportReportDto mergeReport(ObjectionImportReportDto report, ObjectionImportReportDto newReport, List<Integer> indexes)
			throws IOException {

		// If the second import created nothing, the first report is returned untouched.
		if (newReport.getNewCount() > 0) {

			ByteArrayOutputStream mergedBaos = new ByteArrayOutputStream();
			CsvWriter mergedWriter = new CsvWriter(mergedBaos);

			// These readers name no charset, so InputStreamReader uses the platform default
			// charset.
			CsvReader cr = new CsvReader(new InputStreamReader(new ByteArrayInputStream(report.getContent())));
			List<String> head = cr.readLine();
			mergedWriter.writeLine(head);

			CsvReader newCr = new CsvReader(new InputStreamReader(new ByteArrayInputStream(newReport.getContent())));
			// The new report's header is read and dropped so that newCr starts at its first data
			// row.
			head = newCr.readLine();

			List<String> line = cr.readLine();
			int i = 0;
			while (line != null) {
				if (indexes.contains(i)) {
					List<String> newLine = newCr.readLine();
					mergedWriter.writeLine(newLine);
				} else {
					mergedWriter.writeLine(line);
				}
				line = cr.readLine();
				i++;
			}

			mergedWriter.flush();
			mergedWriter.close();
			byte[] merged = mergedBaos.toByteArray();

			mergedBaos.close();

			report.setContent(merged);
			// Rows that were rejected and are now imported move from rejected to new. For example,
			// new 5 and rejected 3 with 2 new rows in the second report give new 7 and rejected 1.
			// The unchanged count is not touched.
			report.setNewCount(report.getNewCount() + newReport.getNewCount());
			report.setRejectedCount(report.getRejectedCount() - newReport.getNewCount());
		}

		return report;
	}

	// returns the incident date if all rows of the file fall on the same day, otherwise null
	private Date getIncidentDate() {
		// Reads the chosen file again using the form's encoding and the first character of the
		// delimiter and text quote fields, and collects the distinct days in the date column. Rows
		// whose date parses to null are ignored.
		Set<LocalDay> ds = new HashSet<>();
		try {
			byte[] content = FileUtils.readFileToByteArray(fileField.getValue());
			CsvReader cr = new CsvReader(new InputStreamReader(new ByteArrayInputStream(content), encodingField.getValue()));
			cr.setDelim(delimiterField.getValue().charAt(0));
			cr.setText(textQuoteField.getValue().charAt(0));

			// skip header
			cr.readLine();

			for (List<String> line = cr.readLine(); line != null; line = cr.readLine()) {
				// The selected date column index must exist in every data row.
				Date d = TimeUtil.parseDate(line.get(date.getSelectedIndex()));
				if (d != null) {
					ds.add(new LocalDay(d));
				}
			}
		} catch (IOException | ParseException e) {
			// I/O and date parse failures are rethrown unchecked, so they reach the caller, here
			// the search button action.
			throw new RuntimeException(e);
		}
		// Three rows on one day give that day. Rows on two days, or no dated rows, give null.
		return ds.size() == 1 ? ds.iterator().next().getDate() : null;
	}

	// order

	private class DistributionOrderField extends AbstractField<DistributionOrderModel> {

		public DistributionOrderField() {
			// No title is passed, and the value is edited through an OrderSelector.
			super(null, new OrderSelector());
		}

		@Override
		public void setValue(DistributionOrderModel value) {
			// The button text follows the value: the order number when one is set, the search
			// label when it is cleared. This also resets the caption when the date listener clears
			// the order.
			super.setValue(value);
			String s = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search");
			((JButton) getEditor().getFocusableComponent()).setText(value == null ? s : value.getOrderNumber());
		}

	}

	/**
	 * One JButton fills all three component roles. The value is read from the most recent search
	 * dialog, and searchDialog stays null until a click opens one.
	 */
	private class OrderSelector extends AbstractEditor<DistributionOrderModel, Field<DistributionOrderModel>, JButton, JButton, JButton> {

		private OrderSearchDialog searchDialog;

		@Override
		public boolean needsTitle() {
			return false;
		}

		@Override
		protected Tripel<JButton, JButton, JButton> createOuterComponent(Field<DistributionOrderModel> field) {

			String s = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search");
			JButton jb = new JButton(new AbstractAction(s) {

				private static final long serialVersionUID = -5400079266648254683L;

				@Override
				public void actionPerformed(ActionEvent e) {

					// The dialog parent is the nearest enclosing JDialog of the button, if there
					// is one.
					JDialog p = SwingUtils.findParentWithClass(getComponent(), JDialog.class);

					// The file is read again on every click, so edits to the file or the date
					// column take effect right away.
					Date d = getIncidentDate();

					// A null date means the rows span several days or have no usable date, so a
					// warning is shown instead of the search.
					if (d == null) {
						String m = ModelEnviroment.getMessageResolver().resolveMessage("objection.import.incidentDate.tooMuch");
						JOptionPane.showMessageDialog(p, m, "", JOptionPane.WARNING_MESSAGE);
					}

					else {

						// A new modal dialog is built on each click, and setVisible blocks until
						// it closes.
						searchDialog = new OrderSearchDialog(p, d);
						searchDialog.setMinimumSize(new Dimension(500, 500));
						searchDialog.setVisible(true);
					}

				}
			});

			return new Tripel<>(jb, jb, jb);
		}

		@Override
		protected DistributionOrderModel getValueFromComponent(JButton component) {
			return searchDialog.getSelection();
		}

		/**
		 * Nothing is done here, because DistributionOrderField.setValue updates the button text
		 * itself.
		 */
		@Override
		protected void setValueInComponent(DistributionOrderModel value, JButton component) {

		}

	}

	/**
	 * A modal search over distribution orders. Selecting an order in the list sets the order field
	 * at once, without a confirm step.
	 */
	private class OrderSearchDialog extends AbstractCommonDialog {

		private static final long serialVersionUID = -7324214065525700449L;
		private JList<DistributionOrderModel> orderList;
		private Date date;

		public OrderSearchDialog(Component parent, Date date) {
			super(ObjectionImporter.this.modelEnviroment, parent, "", Dialog.ModalityType.APPLICATION_MODAL);
			this.date = date;
		}

		@Override
		protected Component getMainComponent() {

			// The date picker is fixed to the incident day and cannot be edited, so results are
			// limited to that delivery day.
			CalendarDatePicker dp = new CalendarDatePicker(date,false);
			dp.setEditable(false);
			// The status choice offers only the statuses returned by
			// DistributionOrderStatus.getFinishs().
			EnumComboBox<DistributionOrderStatus> status = new EnumComboBox<>(DistributionOrderStatus.class, false,
					DistributionOrderStatus.getFinishs());
			EnumComboBox<Product> medium = new EnumComboBox<>(Product.class, true);
			EnumComboBox<DistributionOrderPriceType> type = new EnumComboBox<>(DistributionOrderPriceType.class, true);
			orderList = new JList<>(new DefaultListModel<DistributionOrderModel>());
			orderList.setCellRenderer(new AbstractListCellRenderer<DistributionOrderModel>(null) {
				@Override
				protected String getStringFromValue(DistributionOrderModel object, Date date) {
					return DistributionOrderModelUtil.getStringRepresentation(object);
				}
			});
			orderList.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// A cleared selection is ignored, so the field keeps the last order picked.
					DistributionOrderModel o = getSelection();
					if (o != null) {
						order.setValue(o);
					}
				}
			});
			JPanel result = new JPanel(new BorderLayout());
			JPanel northNorth = new JPanel(new SpringLayout());
			northNorth.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date")));
			northNorth.add(dp);
			northNorth.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status")));
			northNorth.add(status);
			
			northNorth.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.medium")));
			northNorth.add(medium);
			northNorth.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type")));
			northNorth.add(type);
			// The date, status, medium and type label and control pairs are laid out as a grid of
			// 2 rows by 4 columns.
			SpringUtilities.makeCompactGrid(northNorth, 2, 4);
			JPanel north = new JPanel(new BorderLayout());
			north.add(northNorth, BorderLayout.NORTH);
			north.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search")) {

				private static final long serialVersionUID = 7158687192153640497L;

				@SuppressWarnings("unchecked")
				@Override
				public void actionPerformed(ActionEvent e) {
					// Earlier results are cleared before each search.
					DefaultListModel<DistributionOrderModel> lm = (DefaultListModel<DistributionOrderModel>) orderList.getModel();
					lm.removeAllElements();
					Market2DistributionOrderSearchDto sd = new Market2DistributionOrderSearchDto();
					// Each filter is added only when it has a value, so an empty choice does not
					// restrict the search.
					if (dp.getValue() != null) {
						sd.setDeliveryDateRanges(Collections.singleton(TimeUtil.getDayTupel(dp.getValue())));
					}
					if (status.getSelectedValue() != null) {
						// The chosen status is passed to the search through
						// setDistributionOrderTypes.
						sd.setDistributionOrderTypes(CollectionUtil.buildHashSet(status.getSelectedValue()));
					}
					if (medium.getSelectedValue() != null) {
						sd.setBaseProducts(CollectionUtil.buildHashSet(medium.getSelectedValue()));
					}
					if (type.getSelectedValue() != null) {
						sd.setPriceTypes(CollectionUtil.buildHashSet(type.getSelectedValue()));
					}
					// The search runs as a direct call inside the button action, and every result
					// is appended to the list.
					modelEnviroment.getAllCaller().getDistributionOrderCaller().searchMarket2DistributionOrders(sd).getResult()
							.forEach((o) -> lm.addElement(o));
					orderList.validate();
				}
			}));

			result.add(north, BorderLayout.NORTH);
			result.add(orderList, BorderLayout.CENTER);

			return result;
		}

		/**
		 * Returns the order selected in the list, or null when none is selected.
		 */
		public DistributionOrderModel getSelection() {
			return orderList.getSelectedValue();
		}
	}

}
