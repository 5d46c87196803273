/*
 * Edits the list of status configurations of one service, showing each entry by a 1-based number
 * kept in indexMap. setValue numbers the service's configurations 1 to n and hands them to the
 * list. A new entry gets the highest number plus one and the type ALL_DONE. Removing an entry
 * deletes its value configurations and the entry, and later numbers shift down. A selected entry
 * is edited in a ServiceValueDoneConditionPane, and adaptValuesToModel hands the write-back to the
 * list.
 */
package de.alrevio.peppergis.configuration.gui.service.donecondition;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.type.ServiceStatusType;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

public class ServiceDoneConditionPane extends JPanel implements
		EditableSubComponent<ServiceModel> {

	private static final long serialVersionUID = 1408721744216452011L;

	private AbstractEditableJListWithEditPane<ServiceStatusConfigurationModel> confList;

	private ModelEnviroment modelEnviroment;

	/**
	 * Display number per configuration; setValue makes the numbers 1 to n and remove keeps them
	 * without gaps.
	 */
	private Map<ServiceStatusConfigurationModel, Integer> indexMap = new HashMap<>();

	/**
	 * Service given to new configurations in createNewElement; it is null after clear.
	 */
	private ServiceModel serviceModel;

	public ServiceDoneConditionPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		confList = new AbstractEditableJListWithEditPane<ServiceStatusConfigurationModel>(
				modelEnviroment) {

			private static final long serialVersionUID = -7729257083640130690L;

			@Override
			protected EditableSubComponent<ServiceStatusConfigurationModel> createEditComponent(
					ModelEnviroment modelEnviroment) {
				return new ServiceValueDoneConditionPane(modelEnviroment);
			}

			@Override
			protected void remove(ServiceStatusConfigurationModel t) {
				// Each value configuration loses its descriptor and is deleted before the
				// configuration itself is detached from the service and deleted.
				for (ServiceStatusValueConfigurationModel value : t
						.iterableServiceStatusValueConfigurations()) {
					value.setServiceValueDescriptor(null);
					value.setServiceValueDescriptor(null);
					value.delete();
				}
				t.clearServiceStatusValueConfigurations();
				t.setService(null);
				t.delete();
				// The removed entry's number; if it had none, no other number changes.
				Integer index = indexMap.remove(t);
				if (index != null) {
					// shift the indices of all following configurations down by one
					List<Tupel<ServiceStatusConfigurationModel, Integer>> toChange = new ArrayList<>(
							Math.max(indexMap.size() - 1, 1));
					// Example: removing number 2 from 1, 2, 3 changes 3 to 2. Changes are
					// collected first and applied after the loop.
					for (Map.Entry<ServiceStatusConfigurationModel, Integer> entry : indexMap
							.entrySet()) {
						Integer cIndex = entry.getValue();
						if (cIndex > index) {
							toChange.add(new Tupel<ServiceStatusConfigurationModel, Integer>(
									entry.getKey(), cIndex - 1));
						}
					}
					toChange.forEach((tupel) -> indexMap.put(
							tupel.getElement1(), tupel.getElement2()));
				}

			}

			@Override
			protected String getStringRepresentation(
					ServiceStatusConfigurationModel t) {
				Integer index = indexMap.get(t);
				// An entry without a number shows "?".
				return index == null ? "?" : index.toString();
			}

			@Override
			protected Tupel<ServiceStatusConfigurationModel, Integer> createNewElement() {
				ServiceStatusConfigurationModel s = new ServiceStatusConfigurationModelImpl();
				s.setService(serviceModel);
				s.setType(ServiceStatusType.ALL_DONE);
				// Example: existing numbers 1, 2, 3 give 4; an empty map gives 1.
				int max = 0;
				for (Integer index : indexMap.values()) {
					max = Math.max(index, max);
				}
				indexMap.put(s, max + 1);
				return new Tupel<>(s, null);
			}

		};
		add(confList, BorderLayout.CENTER);
	}

	@Override
	public void setEditable(boolean b) {
		confList.setEditable(b);
	}

	@Override
	public void clear() {
		serviceModel = null;
		confList.clear();
	}

	@Override
	public void setValue(ServiceModel t) {
		serviceModel = t;
		// Numbers from an earlier service are dropped so they cannot raise the maximum for new
		// entries.
		indexMap.clear();
		int i = 1;
		for (ServiceStatusConfigurationModel serviceStatusConfiguration : t
				.iterableServiceStatusConfigurations()) {
			indexMap.put(serviceStatusConfiguration, i++);
		}
		confList.setElements(t.iterableServiceStatusConfigurations());
	}

	@Override
	public void adaptValuesToModel(ServiceModel t) throws UpdateFailedException {
		confList.adaptValuesToModel();
	}

	@Override
	public boolean isEditable() {
		return confList.isEditable();
	}

}
