/*
 * Letter-specific part of the filter editor: letter number, an optional area restriction (checkbox
 * plus area-selection button), delivery type, and a validity date range. setSpecialFilterValues
 * copies a filter into the widgets, and adaptSpecialValuesToModel writes the widgets back into the
 * filter. Area relations are kept in letterFilterAreaRelationModels between those two calls: they
 * are filled from the model on load, replaced when the area dialog is confirmed, and merged into
 * the model on save. getSpecialParameterComponent must run first, because it creates every widget
 * the other methods use. Document listeners keep the start date from being after the end date.
 */
package de.alrevio.peppergis.client.gui.filter.letter;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.area.MultiAreaObjectSelectionDialog;
import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.filter.AbstractFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterAreaRelationModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.AbstractDocumentListener;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class LetterFilterPane
	extends
		AbstractFilterPane<LetterFilterModel, LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>
{
	private static final long serialVersionUID = 7753054945437663853L;
	
	private JTextField				letterNumber;
	private JCheckBox				letterFilterAreaRelationEnabled;
	/**
	 * Pending area relations, held apart from the model until saved. The collection is only added
	 * to right after it has been replaced by a fresh ArrayList, so the immutable empty start
	 * values are never modified.
	 */
	private Collection<LetterFilterAreaRelationModel> 
									letterFilterAreaRelationModels = Collections.emptySet();
	/**
	 * Kept so setSpecialEnabled can enable or disable the area button through its action.
	 */
	private AreaSelectionAction 	areaSelectionAction;
	private EnumComboBox<LetterDeliveryType>
									letterDeliveryType;
	private JFormattedTextField		startDate;
	private JFormattedTextField		endDate;
	
	public LetterFilterPane(Window parent, ModelEnviroment modelEnviroment) {
		super(parent, modelEnviroment);
	}

	@Override
	protected void adaptSpecialValuesToModel(ModelObjectFilter<LetterFilterModel> modelObjectFilter) {
		LetterFilterModel letterFilterModel = modelObjectFilter.getAttachedObject();
		letterFilterModel.setLetterNumber(letterNumber.getText());
		letterFilterModel.setLetterFilterAreaEnabled(letterFilterAreaRelationEnabled.isSelected());
		// Points every pending relation at this filter first, because relations newly created by
		// the area dialog have no filter yet.
		for(LetterFilterAreaRelationModel letterFilterAreaRelationModel:letterFilterAreaRelationModels) {
			letterFilterAreaRelationModel.setLetterFilter(letterFilterModel);
		}
		// Deletes the model's relations that are no longer pending. Relations loaded by
		// setSpecialFilterValues are the same objects and survive. After a new area selection
		// every pending relation is a fresh object, so the old ones are deleted unless their
		// equals treats them as equal. Example: the model holds A and B, the user picks area C; A
		// and B are deleted and only the new C relation remains.
		for(LetterFilterAreaRelationModel letterFilterAreaRelationModel:letterFilterModel.iterableLetterFilterAreaRelation()) {
			if(!letterFilterAreaRelationModels.contains(letterFilterAreaRelationModel)) {
				letterFilterAreaRelationModel.delete();
			}
		}
		// Clears and re-adds so the model's relations match the pending collection exactly.
		letterFilterModel.clearLetterFilterAreaRelation();
		for(LetterFilterAreaRelationModel letterFilterAreaRelationModel:letterFilterAreaRelationModels) {
			letterFilterModel.addALetterFilterAreaRelation(letterFilterAreaRelationModel);
		}
		letterFilterModel.setDeliveryType(letterDeliveryType.getSelectedValue());
		// An empty date field yields a null value, which clears that date on the model.
		letterFilterModel.setStartDate((Date)startDate.getValue());
		letterFilterModel.setEndDate((Date)endDate.getValue());
	}

	@Override
	protected AbstractAttributeFilterPane<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> createAttributeFilterPane() {
		// Fetches all letter attribute descriptors again each time a pane is created.
		LetterAttributeFilterPane letterAttributeFilterPane = 
			new LetterAttributeFilterPane(getParentWindow(), getModelEnviroment().getAllCaller().getLetterCaller().getAllLetterAttributeValueDescriptors());
		return letterAttributeFilterPane;
	}

	@Override
	protected Component getSpecialParameterComponent() {
		// Four label/field rows. The makeCompactGrid call at the end assumes 4 rows by 2 columns,
		// so adding a row means changing that count.
		JPanel panel = new JPanel(new SpringLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letterNumber")));
		letterNumber = new JTextField(30);
		panel.add(letterNumber);
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas")));
		JPanel bPanel = new JPanel(new BorderLayout());
		JPanel sPanel = new JPanel(new SpringLayout());
		letterFilterAreaRelationEnabled = new JCheckBox();
		letterFilterAreaRelationEnabled.addActionListener(new LetterFilterAreaRelationActionListener());
		sPanel.add(letterFilterAreaRelationEnabled);
		// The action is stored while the button is built, so setSpecialEnabled can reach it later.
		JButton button = new JButton(areaSelectionAction = new AreaSelectionAction());
		sPanel.add(button);
		SpringUtilities.makeCompactGrid(sPanel, 1, 2, 2, 2, 2, 2);
		bPanel.add(sPanel, BorderLayout.WEST);
		panel.add(bPanel);
		// The enum's class name serves as the message key for this label.
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(LetterDeliveryType.class.getName())));
		letterDeliveryType = new EnumComboBox<LetterDeliveryType>(LetterDeliveryType.class, true);
		panel.add(letterDeliveryType);
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.validationTime")));
		sPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Both date fields parse and show day.month.four-digit-year.
		startDate = new JFormattedTextField(new SimpleDateFormat("dd.MM.yyyy"));
		startDate.setColumns(10);
		sPanel.add(startDate);
		sPanel.add(new JLabel(" - "));
		endDate = new JFormattedTextField(new SimpleDateFormat("dd.MM.yyyy"));
		endDate.setColumns(10);
		sPanel.add(endDate);
		panel.add(sPanel);
		// Shrinks only the minimum width, keeping the height, and uses the same minimum for both
		// fields.
		Dimension d = startDate.getMinimumSize();
		d.setSize(20, d.height);
		startDate.setMinimumSize(d);
		endDate.setMinimumSize(d);
		// Each edit re-checks the order, with the edited field as the source. When check moves the
		// other field, that field's listener runs with equal dates and changes nothing, so there
		// is no loop.
		startDate.getDocument().addDocumentListener(
			new AbstractDocumentListener() {
				@Override
				protected void handleChange() {
					check(startDate);
				}
			}
		);
		endDate.getDocument().addDocumentListener(
			new AbstractDocumentListener() {
				@Override
				protected void handleChange() {
					check(endDate);
				}
			}
		);
		SpringUtilities.makeCompactGrid(panel, 4, 2, 5, 5, 5, 5);
		return panel;
	}

	@Override
	protected void setSpecialEnabled(boolean enabled) {
		letterNumber.setEditable(enabled);
		letterFilterAreaRelationEnabled.setEnabled(enabled);
		// The area button is active only when the pane is enabled and area filtering is ticked.
		areaSelectionAction.setEnabled(enabled && letterFilterAreaRelationEnabled.isSelected());
		letterDeliveryType.setEnabled(enabled);
		startDate.setEditable(enabled);
		endDate.setEditable(enabled);
	}

	@Override
	protected void setSpecialFilterValues(ModelObjectFilter<LetterFilterModel> modelObjectFilter) {
		// Null means no filter is selected: all fields are reset, with the first delivery type
		// entry chosen and both dates empty.
		if(modelObjectFilter == null) {
			this.letterNumber.setText("");
			letterFilterAreaRelationEnabled.setSelected(false);
			letterFilterAreaRelationModels = Collections.emptyList();
			letterDeliveryType.setSelectedIndex(0);
			startDate.setValue(null);
			endDate.setValue(null);
		}
		else {
			LetterFilterModel letterFilterModel = modelObjectFilter.getAttachedObject();
			String letterNumber = letterFilterModel.getLetterNumber();
			this.letterNumber.setText(letterNumber == null ? "":letterNumber);
			Boolean letterFilterAreaEnabled = letterFilterModel.getLetterFilterAreaEnabled();
			// A null flag counts as not enabled.
			letterFilterAreaRelationEnabled.setSelected(letterFilterAreaEnabled != null && letterFilterAreaEnabled.booleanValue());
			// Copies the model's relations into a new list, so area selections made later do not
			// touch the model until adaptSpecialValuesToModel runs.
			this.letterFilterAreaRelationModels = new ArrayList<LetterFilterAreaRelationModel>(letterFilterModel.countLetterFilterAreaRelation());
			for(LetterFilterAreaRelationModel letterFilterAreaRelationModel:letterFilterModel.iterableLetterFilterAreaRelation()) {
				letterFilterAreaRelationModels.add(letterFilterAreaRelationModel);
			}
			letterDeliveryType.setSelectedValue(letterFilterModel.getDeliveryType());
			startDate.setValue(letterFilterModel.getStartDate());
			endDate.setValue(letterFilterModel.getEndDate());
		}
	}
	
	/**
	 * Reads the committed values of both fields. If start is after end, the field that was not
	 * edited is moved to match the edited one. For example, a start one day after the end, with
	 * start edited, sets end equal to start.
	 */
	private void check(Component source) {
		Date d1 = (Date) startDate.getValue();
		Date d2 = (Date) endDate.getValue();
		if(d1 != null && d2 != null && d1.after(d2)) {
			if(source.equals(startDate)) {
				endDate.setValue(d1);
			}
			else if(source.equals(endDate)) {
				startDate.setValue(d2);
			}
		}
	}
	
	private class AreaSelectionAction
		extends
			AbstractAction
	{
		private static final long serialVersionUID = 702941251827464621L;

		private AreaSelectionAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaSelection"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// On OK the pending relations are replaced by fresh relation objects, one per selected
			// area, with only the area set. Cancel leaves them unchanged.
			MultiAreaObjectSelectionDialog multiAreaObjectSelectionDialog =
				new MultiAreaObjectSelectionDialog	(	
													getParentWindow(),
													getModelEnviroment(), 
													new MultiAreaObjectSelectionDialog.CallBack() {
														@Override
														public void doOnOk(MultiAreaObjectSelectionDialog multiAreaObjectSelectionDialog) {
															Collection<AreaObjectModel> areaObjectModels = multiAreaObjectSelectionDialog.getSelectedAreaObjects();
															letterFilterAreaRelationModels = new ArrayList<LetterFilterAreaRelationModel>(areaObjectModels.size());
															for(AreaObjectModel areaObjectModel:areaObjectModels) {
																LetterFilterAreaRelationModel letterFilterAreaRelationModel = new LetterFilterAreaRelationModelImpl();
																letterFilterAreaRelationModel.setAreaObject(areaObjectModel);
																letterFilterAreaRelationModels.add(letterFilterAreaRelationModel);
															}
														}
														@Override
														public void doOnCancel(MultiAreaObjectSelectionDialog multiAreaObjectSelectionDialog) {
														}
													},
													DateProvider.NOW_DATE_PROVIDER
												);
			// Preselects the areas of the current pending relations so the dialog opens with the
			// existing choice.
			List<AreaObjectModel> list = new ArrayList<AreaObjectModel>(letterFilterAreaRelationModels.size());
			for(LetterFilterAreaRelationModel letterFilterAreaRelationModel:letterFilterAreaRelationModels) {
				list.add(letterFilterAreaRelationModel.getAreaObject());
			}
			multiAreaObjectSelectionDialog.setSelectedAreaObjects(list);
			multiAreaObjectSelectionDialog.setVisible(true);
		}
	}
	
	private class LetterFilterAreaRelationActionListener
		implements
			ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e) {
			// isEnabled here is the pane's own state. Re-applying it makes the area button follow
			// the checkbox.
			setSpecialEnabled(isEnabled());
		}
	}

}
