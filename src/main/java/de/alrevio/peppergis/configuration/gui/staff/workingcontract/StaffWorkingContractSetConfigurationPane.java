/*
 * Lists all working-contract text sets fetched from the staff caller and edits the selected one in
 * a StaffWorkingContractSetDetailConfigurationPane. The list base class calls the overridden
 * hooks: createNewElement builds a blank set, getStringRepresentation labels each entry by name,
 * and remove tears down a set together with everything it owns.
 */
package de.alrevio.peppergis.configuration.gui.staff.workingcontract;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextSetModel;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextSetModelImpl;
import de.alrevio.util.collection.CollectionUtil;

import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class StaffWorkingContractSetConfigurationPane extends AbstractEditableJListWithEditPane<StaffWorkingContractTextSetModel> {

	private static final long serialVersionUID = -6434241707488414456L;
	
	public StaffWorkingContractSetConfigurationPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment, false, true, true, false);
		
		// The list is filled once, at construction. Sets created elsewhere afterwards only appear
		// when a new pane is built.
		List<StaffWorkingContractTextSetModel> sets = modelEnviroment.getAllCaller().getStaffCaller().fetchStaffWorkingContractTextSets(null,  null);  
		setElements(sets);
	}

	@Override
	protected EditableSubComponent<StaffWorkingContractTextSetModel> createEditComponent(ModelEnviroment modelEnviroment) {
		return new StaffWorkingContractSetDetailConfigurationPane(modelEnviroment);
	}

	@Override
	protected void remove(StaffWorkingContractTextSetModel t) {
		// Deletion works bottom-up. Each text-brick relation of each element is unlinked from its
		// element and brick and then deleted; each element is then unlinked from the set and
		// deleted; the set itself is deleted last. The loops walk lists built from the iterables
		// before anything is unlinked.
		CollectionUtil.iterableToList(t.iterableElements()).forEach(e -> {
			CollectionUtil.iterableToList(e.iterableTextBricks()).forEach(r -> {
				r.setStaffWorkingContractTextElement(null);
				r.setTextBrick(null);
				r.delete();
			});
			e.setStaffWorkingContractTextSet(null);
			e.delete();
		});
		t.delete();
	}

	@Override
	protected String getStringRepresentation(StaffWorkingContractTextSetModel t) {
		return t.getName();
	}

	@Override
	protected Tupel<StaffWorkingContractTextSetModel, Integer> createNewElement() {
		// Every text property starts as an empty string rather than unset. The second tuple
		// component is left null.
		StaffWorkingContractTextSetModel staffWorkingContractTextSetModel = new StaffWorkingContractTextSetModelImpl();
		staffWorkingContractTextSetModel.setEmployeeShort("");
		staffWorkingContractTextSetModel.setEmployer("");
		staffWorkingContractTextSetModel.setEmployerShort("");
		staffWorkingContractTextSetModel.setHeaderLeft("");
		staffWorkingContractTextSetModel.setHeaderRight("");
		staffWorkingContractTextSetModel.setName("");
		staffWorkingContractTextSetModel.setTopHeader("");
		
		return new Tupel<StaffWorkingContractTextSetModel, Integer>(staffWorkingContractTextSetModel, null);
	}
}
