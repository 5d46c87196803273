/*
 * Panel that lists every branch fetched from the tour caller, with a null entry first for the
 * common wages. The editable list shows a MinimumWageSinglePane as the editor for the selected
 * entry. The list is built before the elements are set, and the common entry is selected first.
 * Creating or removing list entries throws, so this list only edits the wages of existing entries,
 * and close delegates to the list.
 */
package de.alrevio.peppergis.configuration.gui.staff.minimumWage;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

public class MinimumWagePane extends JPanel {

	private static final long serialVersionUID = 5374112099026440301L;

	private AbstractEditableJListWithEditPane<BranchModel> minimumWages;

	public MinimumWagePane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		buildLayout(modelEnviroment);

		List<BranchModel> branchs = modelEnviroment.getAllCaller().getTourCaller().fetchAllBranchs();
		// The capacity of size + 1 leaves room for the leading null entry.
		List<BranchModel> elements = new ArrayList<>(branchs.size()+1);
		// null stands for the common minimum wages of all branches
		elements.add(null);
		elements.addAll(branchs);
		this.minimumWages.setElements(elements);
		// Selecting null opens the common wages when the pane appears.
		this.minimumWages.setSelectedValue(null);
	}
	private void buildLayout(ModelEnviroment modelEnviroment) {
		this.minimumWages = new AbstractEditableJListWithEditPane<BranchModel>(modelEnviroment, false, false, false) {

			private static final long serialVersionUID = -6102418777277068357L;

			@Override
			protected EditableSubComponent<BranchModel> createEditComponent(ModelEnviroment modelEnviroment) {
				return new MinimumWageSinglePane(modelEnviroment);
			}

			@Override
			protected void remove(BranchModel t) {
				// Branches cannot be removed here; this hook throws a RuntimeException.
				throw new RuntimeException();
			}
			@Override
			protected String getStringRepresentation(BranchModel t) {
				// The null entry is shown with the localized common label, every other entry with
				// its branch name.
				return t==null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.common") : t.getName();
			}
			@Override
			protected Tupel<BranchModel, Integer> createNewElement() {
				// Creating a branch from this list also throws.
				throw new RuntimeException();
			}
		};
		this.add(minimumWages, BorderLayout.CENTER);
	}
	public boolean close() {
		return minimumWages.close();
	}
}
