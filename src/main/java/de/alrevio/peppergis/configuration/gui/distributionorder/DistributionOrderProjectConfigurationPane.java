/*
 * Supplies the project-specific hooks of a list-with-editor pane for distribution order projects.
 * getComponentsArray builds the editor fields, and getMessageKeys and getValignTopForLabels line
 * up with them by index: six entries each, in the same order. setValueToComponents copies a model
 * into the fields, and adaptComponentValuesToModel writes them back after checking the date range.
 * The editable flag is shared state: a validity-date picker is editable only when the flag is set
 * and its checkbox is ticked, a rule kept in setEditable, setValueToComponents and both checkbox
 * listeners. New projects get the next number from this list's numbers together with all numbers
 * known to the distribution order caller.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.DistributionOrderContextRefreshEvent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModelImpl;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderProjectBillingTimeType;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.ralsarix.util.StringUtil;

public class DistributionOrderProjectConfigurationPane extends AbstractDistributionOrderListConfigurationPane<DistributionOrderProjectModel> {

	private static final long serialVersionUID = 2529670170038058029L;

	private JTextField projectNumber, name;
	private JTextArea information;
	private JCheckBox validFromActive;
	private CalendarDatePicker validFrom;
	private JCheckBox validTillActive;
	private CalendarDatePicker validTill;

	private EnumComboBox<DistributionOrderProjectBillingTimeType> billingType;

	/**
	 * Remembers the last value given to setEditable, so the checkbox listeners and
	 * setValueToComponents never make a date picker editable while the pane is read-only.
	 */
	private boolean editable = true;

	/**
	 * Loaded once in the constructor and returned as-is by getUsedModelIds; it is not reloaded
	 * when the list changes.
	 */
	private Set<Long> usedProjectIds;

	public DistributionOrderProjectConfigurationPane(ModelEnviroment modelEnviroment, DistributionOrderConfigurationContext context) {
		super(modelEnviroment, context);
		usedProjectIds = new HashSet<>(modelEnviroment.getAllCaller().getDistributionOrderCaller().getUsedDistributionOrderProjectIds());
	}

	@Override
	protected void remove(DistributionOrderProjectModel t) {
		t.delete();
	}

	@Override
	protected String getStringRepresentation(DistributionOrderProjectModel t) {
		// Label built from the stored model values, while getCurrentStringRepresentation uses the
		// text currently typed in the fields.
		return getStringRepresentation(t.getProjectNumber(), t.getName());
	}

	private String getStringRepresentation(String projectNumber, String name) {
		// Nulls become empty and each part is trimmed, and the joined result is trimmed again so a
		// missing part leaves no stray space: (" P-7 ", null) gives "P-7 " and then "P-7".
		return (StringUtil.nullToEmpty(projectNumber).trim() + " " + StringUtil.nullToEmpty(name).trim()).trim();
	}

	@Override
	protected String getCurrentStringRepresentation() {
		return getStringRepresentation(projectNumber.getText(), name.getText());
	}

	@Override
	protected DistributionOrderProjectModel createNewElement() {
		List<DistributionOrderProjectModel> elements = getElements();
		List<String> numbers = new ArrayList<>(elements.size());
		elements.forEach(e -> numbers.add(e.getProjectNumber()));
		// Numbers of elements still unsaved in this list are passed along with the server-wide
		// numbers, so two new projects created in a row do not receive the same number.
		String nextNumber = DistributionOrderModelUtil.getDefaultNextNumber(numbers, getModelEnviroment().getAllCaller().getDistributionOrderCaller().getAllDistributionOrderProjectNumbers());
		DistributionOrderProjectModel model = new DistributionOrderProjectModelImpl();
		// Name and information start as empty strings, not null, so the text fields get a defined
		// value.
		model.setName("");
		model.setProjectNumber(nextNumber);
		model.setInformation("");
		return model;
	}

	@Override
	protected void adaptComponentValuesToModel(DistributionOrderProjectModel t) throws EditableSubComponent.UpdateFailedException {
		// An unticked checkbox stores null whatever date the picker still shows.
		Date validFrom = validFromActive.isSelected() ? this.validFrom.getSelectedItem() : null;
		Date validTill = validTillActive.isSelected() ? this.validTill.getSelectedItem() : null;
		// Dates on the same day are never rejected, even when the from-time is later, e.g. from
		// 10:00 and till 09:00 on one day passes; only a from-date on a later day throws.
		if(validFrom != null && validTill != null && !TimeUtil.isSameDay(validFrom, validTill)) {
			if(validFrom.after(validTill)) {
				throw new EditableSubComponent.UpdateFailedException(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.error.startDateAfterEndDate"));
			}
		}
		// Reached only after the check, so a rejected range leaves the model untouched; the
		// project number is not written back, since its field is read-only and the number is set
		// in createNewElement.
		t.setName(name.getText());
		t.setInformation(information.getText());
		t.setValidFrom(validFrom);
		t.setValidTill(validTill);
		t.setBillingTimeType(billingType.getSelectedValue());
	}

	@Override
	protected void setValueToComponents(DistributionOrderProjectModel t) {
		name.setText(t.getName());
		projectNumber.setText(t.getProjectNumber());
		information.setText(t.getInformation());
		// Moves the caret to the start so a long text is shown from its top instead of scrolled to
		// the end.
		information.setCaretPosition(0);
		Date validFrom = t.getValidFrom();
		boolean hasValidFrom = validFrom != null;
		validFromActive.setSelected(hasValidFrom);
		// The picker still receives the date, possibly null, even when it is left non-editable.
		this.validFrom.setEditable(editable && hasValidFrom);
		this.validFrom.setSelectedItem(validFrom);
		Date validTill = t.getValidTill();
		boolean hasValidTill = validTill != null;
		validTillActive.setSelected(hasValidTill);
		this.validTill.setEditable(editable && hasValidTill);
		this.validTill.setSelectedItem(validTill);
		DistributionOrderProjectBillingTimeType type = t.getBillingTimeType();
		// A project without a billing type shows the combo box's first entry, which
		// adaptComponentValuesToModel will then store on the next write-back.
		if(type == null) {
			billingType.setSelectedIndex(0);
		} else {
			billingType.setSelectedValue(type);
		}
	}

	@Override
	protected String[] getMessageKeys() {
		return new String[] {
			"messages.distributionOrder.project.number",
			"messages.distributionOrder.project.name",
			"messages.default.validFrom",
			"messages.default.validTill",
			DistributionOrderProjectBillingTimeType.class.getName(),
			"messages.default.information"
		};
	}

	@Override
	protected Component[] getComponentsArray() {
		name = new JTextField(20);
		// Both fields feed getCurrentStringRepresentation, so each document change triggers the
		// repaint listener.
		name.getDocument().addDocumentListener(getRepaintDocumentListener());
		projectNumber = new JTextField(20);
		projectNumber.getDocument().addDocumentListener(getRepaintDocumentListener());
		// The number is assigned in createNewElement and cannot be typed.
		projectNumber.setEditable(false);
		information = new JTextArea(5, 20);

		JPanel validFromPanel = new JPanel(new BorderLayout());
		validFromActive = new JCheckBox();
		validFromPanel.add(validFromActive, BorderLayout.WEST);
		validFrom = new CalendarDatePicker();
		validFromPanel.add(validFrom, BorderLayout.CENTER);

		JPanel validTillPanel = new JPanel(new BorderLayout());
		validTillActive = new JCheckBox();
		validTillPanel.add(validTillActive, BorderLayout.WEST);
		validTill = new CalendarDatePicker();
		validTillPanel.add(validTill, BorderLayout.CENTER);
		billingType = new EnumComboBox<DistributionOrderProjectBillingTimeType>(DistributionOrderProjectBillingTimeType.class, true);

		// Re-applies the editable rule whenever the user toggles the checkbox.
		validFromActive.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				validFrom.setEditable(editable && validFromActive.isSelected());
			}
		});

		validTillActive.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				validTill.setEditable(editable && validTillActive.isSelected());
			}
		});

		// Order must match getMessageKeys and getValignTopForLabels; the text area is wrapped in a
		// scroll pane.
		return new Component[] {
			projectNumber,
			name,
			validFromPanel,
			validTillPanel,
			billingType,
			new JScrollPane(information)
		};
	}

	@Override
	protected Iterable<DistributionOrderProjectModel> getInitialElements() {
		return getContext().getProjects();
	}

	@Override
	protected void setEditable(boolean b) {
		this.editable = b;
		name.setEditable(b);
		information.setEditable(b);
		validFromActive.setEnabled(b);
		validFrom.setEditable(b && validFromActive.isSelected());
		validTillActive.setEnabled(b);
		validTill.setEditable(b && validTillActive.isSelected());
		billingType.setEnabled(b);
	}

	@Override
	protected void fireNewElementCreated(DistributionOrderProjectModel t) {
		getContext().add(t);
	}

	@Override
	protected boolean isRefresh(DistributionOrderContextRefreshEvent e) {
		return e.isProjectsChanged();
	}

	@Override
	protected void clear() {
		projectNumber.setText("");
		name.setText("");
		information.setText("");
		// Pickers are preset to the current date but left unticked and non-editable, so no date is
		// stored unless the box is ticked.
		Date now = new Date();
		validFromActive.setSelected(false);
		validFrom.setEditable(false);
		validFrom.setSelectedItem(now);
		validTillActive.setSelected(false);
		validTill.setEditable(false);
		validTill.setSelectedItem(now);
		billingType.setSelectedIndex(0);
	}

	@Override
	protected boolean[] getValignTopForLabels() {
		// Only the last label, beside the multi-line information area, is aligned to the top.
		return new boolean[] {
			false,
			false,
			false,
			false,
			false,
			true
		};
	}

	@Override
	protected Set<Long> getUsedModelIds() {
		return usedProjectIds;
	}

	@Override
	protected void setSortOrder(DistributionOrderProjectModel t, int sortOrder) {
		t.setSortOrder(sortOrder);
	}
}
