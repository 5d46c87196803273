/*
 * Form for one deliverer document with a name, a category, an attached PDF or image, a valid-from
 * date, and an optional valid-till date that a checkbox switches on. setValue loads a document
 * into the fields. adaptValuesToModel validates the fields through check, then writes them back
 * and stamps the current user. The editable flag is shared by setEditable, setValue and the
 * checkbox listener, and each of them opens the valid-till calendar only on an editable pane with
 * a till date in use. Two date listeners keep the valid-from day no later than the valid-till day.
 */
package de.alrevio.peppergis.client.deliverer.document;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.file.MultiFileTypeBasedDataPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererDocumentModel;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.util.io.FileUtil;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class DelivererSingleDocumentPane<T extends CommonDelivererDocumentModel> extends JPanel
		implements EditableSubComponent<T> {
	private static final long serialVersionUID = 8474655992142222424L;

	private JTextField name;
	private MultiFileTypeBasedDataPane data;
	private EnumComboBox<DelivererDocumentType> category;
	private CalendarGui date;
	private CalendarGui validTill;
	private JCheckBox validTillActive;

	/**
	 * Read by the checkbox listener and by setValue when they decide which calendars accept dates;
	 * setEditableForNew leaves it unchanged.
	 */
	private boolean editable = true;

	public DelivererSingleDocumentPane() {
		super(new BorderLayout());

		buildLayout();
	}

	private void buildLayout() {
		JPanel mainPanel = new JPanel(new SpringLayout());
		JPanel partOnePanel = createPartOnePanel();
		mainPanel.add(partOnePanel);

		JPanel datePanel = createDatePanel();
		mainPanel.add(datePanel);

		JPanel filePanel = createFilePanel();
		mainPanel.add(filePanel);

		SpringUtilities.makeCompactGrid(mainPanel, 1, 5);

		add(mainPanel, BorderLayout.NORTH);

		// Ticking or unticking the checkbox opens or locks the valid-till calendar, but never
		// opens it on a read-only pane.
		validTillActive.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean selected = DelivererSingleDocumentPane.this.editable
						&& DelivererSingleDocumentPane.this.validTillActive.isSelected();

				validTill.setDateEnabledChecker(selected ? CalendarGui.ALL_ENABLED_DATE_ENABLED_CHECKER
						: CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
			}
		});

		// If no till date is set, or the from day moves past the till day, the till date follows.
		// For example, moving from to the 12th with till on the 10th sets till to the 12th, while
		// a from on the same day as till changes nothing.
		date.addDateSelectionListener(new CalendarGui.DateSelectionListener() {
			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				Date date = DelivererSingleDocumentPane.this.date.getCurrentDate();

				if (date != null) {
					Date till = validTill.getCurrentDate();

					// && binds tighter than ||, so this reads: no till date, or a different day
					// with from after till.
					if (till == null || (!TimeUtil.isSameDay(date, till)) && date.after(till)) {
						validTill.setCurrentDate(date);
					}
				}
			}
		});

		// Mirror of the listener above: a till day earlier than the from day, or a missing from
		// date, pulls the from date back to the till date.
		validTill.addDateSelectionListener(new CalendarGui.DateSelectionListener() {
			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				Date till = validTill.getCurrentDate();

				if (till != null) {
					Date date = DelivererSingleDocumentPane.this.date.getCurrentDate();

					if (date == null || (!TimeUtil.isSameDay(date, till)) && date.after(till)) {
						DelivererSingleDocumentPane.this.date.setCurrentDate(till);
					}
				}
			}
		});
	}

	private JPanel createFilePanel() {
		JPanel panel = new JPanel(new SpringLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.document")));

		data = new MultiFileTypeBasedDataPane(new FileUtil.Type[] { FileUtil.Type.PDF, FileUtil.Type.IMAGE });
		panel.add(data);

		SpringUtilities.makeCompactGrid(panel, 1, 2, 5, 5, 5, 5);

		return panel;
	}

	private JPanel createDatePanel() {
		JPanel panel = new JPanel(new SpringLayout());

		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom")));

		validTillActive = new JCheckBox(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill"));
		panel.add(validTillActive);

		date = new CalendarGui();
		// The valid-from calendar starts open and the valid-till calendar starts locked, matching
		// the unticked checkbox.
		date.setDateEnabledChecker(CalendarGui.ALL_ENABLED_DATE_ENABLED_CHECKER);
		panel.add(date.createCalendarGui(true));

		validTill = new CalendarGui();
		validTill.setDateEnabledChecker(CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
		panel.add(validTill.createCalendarGui(true));

		// The grid fills row by row, so the valid-from label and the checkbox head the first row,
		// each above its own calendar.
		SpringUtilities.makeCompactGrid(panel, 2, 2, 5, 5, 5, 5);

		return panel;
	}

	private JPanel createPartOnePanel() {
		JPanel panel = new JPanel(new SpringLayout());

		JLabel nameLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"));
		panel.add(nameLabel);

		name = new JTextField();
		panel.add(name);

		JLabel categoryLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.category"));
		panel.add(categoryLabel);

		category = new EnumComboBox<>(DelivererDocumentType.class, false);
		panel.add(category);

		WidthUnifier.unifyWidth(nameLabel, categoryLabel);
		WidthUnifier.unifyWidth(name, category);

		SpringUtilities.makeCompactGrid(panel, 1, 4, 5, 5, 5, 5);

		return panel;
	}

	@Override
	public void setEditable(boolean enabled) {
		editable = enabled;

		category.setEnabled(enabled);
		name.setEditable(enabled);
		data.setEditable(enabled);
		date.setDateEnabledChecker(
				enabled ? CalendarGui.ALL_ENABLED_DATE_ENABLED_CHECKER : CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
		validTillActive.setEnabled(enabled);
		// Same rule as the checkbox listener: the valid-till calendar opens only when the pane is
		// editable and the checkbox is ticked.
		validTill.setDateEnabledChecker(enabled && validTillActive.isSelected()
				? CalendarGui.ALL_ENABLED_DATE_ENABLED_CHECKER : CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
	}

	/**
	 * Locks the category, opens valid-from and locks valid-till while keeping its checkbox usable;
	 * unlike setEditable, it leaves the editable flag as it was.
	 */
	public void setEditableForNew(boolean enabled) {
		name.setEditable(enabled);
		category.setEnabled(false);
		data.setEditable(enabled);
		date.setDateEnabledChecker(CalendarGui.ALL_ENABLED_DATE_ENABLED_CHECKER);
		validTill.setDateEnabledChecker(CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
		validTillActive.setEnabled(true);
	}

	@Override
	public void clear() {
		name.setText("");
		category.setSelectedIndex(0);
		data.setData(null);
		date.setCurrentDate(null);
		validTill.setCurrentDate(null);
		validTillActive.setSelected(false);
	}

	@Override
	public void setValue(CommonDelivererDocumentModel document) {
		name.setText(document.getName());
		category.setSelectedValue(document.getCategory());
		// A category can be chosen only while the document has none; once one is set, it is
		// locked.
		category.setEnabled(document.getCategory() == null);
		data.setData(document.getData());
		date.setCurrentDate(document.getDate());
		date.setDateEnabledChecker(
				editable ? CalendarGui.ALL_ENABLED_DATE_ENABLED_CHECKER : CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
		validTill.setCurrentDate(document.getValidTill());

		// The till calendar accepts dates only if the document has a till date and the pane is
		// editable; the checkbox shows whether a till date exists.
		boolean tillSet = document.getValidTill() != null && editable;

		validTill.setDateEnabledChecker(tillSet ? CalendarGui.ALL_ENABLED_DATE_ENABLED_CHECKER
				: CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
		validTillActive.setSelected(document.getValidTill() != null);
		validTillActive.setEnabled(editable);
	}

	@Override
	public void adaptValuesToModel(CommonDelivererDocumentModel document) throws UpdateFailedException {
		// A missing file and any failed check both abort with the same exception before any field
		// of the document is changed.
		if (data.getData() == null || check().hasErrors()) {
			throw new UpdateFailedException("no data");
		}

		document.setName(name.getText());
		document.setCategory(category.getSelectedValue());
		document.setData(data.getData());
		document.setDate(date.getCurrentDate());
		// With the checkbox unticked, no till date is stored even if the calendar still shows one.
		document.setValidTill(validTillActive.isSelected() ? validTill.getCurrentDate() : null);
		document.setEditor(ModelEnviroment.getUserInformation().getUserModel());
		document.setHistoryChangeType(HistoryChangeType.USER);
	}

	/**
	 * Collects a message key for every rule the fields break instead of stopping at the first one.
	 */
	protected ErrorMessages check() {
		ErrorMessages ems = new ErrorMessages();

		if (data.getData() == null) {
			ems.addErrorMessage("gui.staff.document.error.noData");
		}
		Date till = TimeUtil.normalize(validTill.getValue());
		Date from = TimeUtil.normalize(date.getValue());

		if (from == null) {
			ems.addErrorMessage("messages.default.error.dateMissing");
		} else if (validTillActive.isSelected() && till != null && !TimeUtil.isSameDay(from, till) && from.after(till)) {
			ems.addErrorMessage("gui.staff.document.error.tillBeforeFrom");
		}

		// Residence and deployment certificates need a valid-till date; this reads the calendar
		// value whether or not the checkbox is ticked.
		switch (category.getSelectedValue()) {
		case CERTIFICATE_OF_RESIDENCE:
		case CERTIFICATE_OF_DEPLOYMENT:
			if (till == null) {
				ems.addErrorMessage("gui.staff.document.error.needTill");
			}
			break;
		default:
			break;
		}

		return ems;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

}
