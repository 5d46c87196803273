/*
 * Edits one selectable fine entry of a block: its name plus fine type, value and per through a
 * SingleFineConfigurationPane bound to the select model's accessors. FineBlockConfigurationPane
 * uses it as the edit component of its select list. setValue fills the name field and hands the
 * model to the inner pane, and adaptValuesToModel writes the name back before delegating the fine
 * fields.
 */
package de.alrevio.peppergis.client.manager.branch.distributionorder;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineSelectModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class FineSelectionConfigurationPane extends JPanel implements EditableSubComponent<DistributionOrderFineSelectModel> {

	private static final long serialVersionUID = 7538097228733133044L;

	private JTextField name;

	private SingleFineConfigurationPane<DistributionOrderFineSelectModel> singleFineConfigurationPane;

	/**
	 * Stored by setEditable and only reported back by isEditable.
	 */
	private boolean editable = true;

	private ModelEnviroment modelEnviroment;

	public FineSelectionConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		JPanel namePanel = new JPanel(new SpringLayout());
		namePanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		name = new JTextField(20);
		namePanel.add(name);

		// One row: the name label beside its field.
		SpringUtilities.makeCompactGrid(namePanel, 1, 2, 0, 0, 5, 5);
		JPanel innerPanel = new JPanel(new SpringLayout());
		innerPanel.add(namePanel);
		// Routes the generic fine hooks to the select entry's own per, fine value and fine type.
		singleFineConfigurationPane = new SingleFineConfigurationPane<DistributionOrderFineSelectModel>(modelEnviroment) {

			private static final long serialVersionUID = 7481773929707231091L;

			@Override
			protected void setPer(DistributionOrderFineSelectModel t, Integer value) {
				t.setPer(value);
			}

			@Override
			protected void setFineValue(DistributionOrderFineSelectModel t, Integer value) {
				t.setFineValue(value);

			}

			@Override
			protected void setFineType(DistributionOrderFineSelectModel t, DistributionOrderFineType selectedValue) {
				t.setFineType(selectedValue);

			}

			@Override
			protected Integer getPer(DistributionOrderFineSelectModel t) {
				return t.getPer();
			}

			@Override
			protected Integer getFineValue(DistributionOrderFineSelectModel t) {
				return t.getFineValue();
			}

			@Override
			protected DistributionOrderFineType getFineType(DistributionOrderFineSelectModel t) {
				return t.getFineType();
			}
		};
		innerPanel.add(singleFineConfigurationPane);
		
		// Two rows in one column: the name row above the fine pane.
		SpringUtilities.makeCompactGrid(innerPanel, 2, 1, 5, 5, 5, 5);
		add(SwingUtils.westify(innerPanel), BorderLayout.NORTH);

	}

	@Override
	public void setEditable(boolean editable) {
		// Both the name field and the inner fine pane follow the same flag.
		this.editable = editable;
		name.setEditable(editable);
		singleFineConfigurationPane.setEditable(editable);

	}

	@Override
	public void clear() {
		// Empties the name and resets the inner fine pane together.
		name.setText("");

		singleFineConfigurationPane.clear();

	}

	@Override
	public void setValue(DistributionOrderFineSelectModel t) {
		// Copies the name, then lets the inner pane fill fine type, value and per from the same
		// model.
		name.setText(t.getName());
		singleFineConfigurationPane.setValue(t);

	}

	@Override
	public void adaptValuesToModel(DistributionOrderFineSelectModel t) throws UpdateFailedException {
		// Writes the name first; an UpdateFailedException from the inner pane then leaves the new
		// name already on the model.
		t.setName(name.getText());
		singleFineConfigurationPane.adaptValuesToModel(t);
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

}
