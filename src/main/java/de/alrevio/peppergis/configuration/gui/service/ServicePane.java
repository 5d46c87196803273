/*
 * Places the service list on the left of a horizontal split and the service editor on the right,
 * and links list selection to the editor. On each selection change, the editor first writes its
 * current field values back into the service it holds. Only then does it receive the newly
 * selected service, which may be null. close performs the same write-back.
 */
package de.alrevio.peppergis.configuration.gui.service;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;

import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ServicePane extends JSplitPane {

	private static final long serialVersionUID = -5952210173192849501L;
	private ServiceListPane serviceListPane;
	private ServiceEditorPane serviceEditorPane;
	private ModelEnviroment modelEnviroment;

	public ServicePane(ModelEnviroment modelEnviroment) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		serviceListPane = new ServiceListPane(modelEnviroment);
		setLeftComponent(serviceListPane);
		serviceEditorPane = new ServiceEditorPane(modelEnviroment);
		setRightComponent(serviceEditorPane);
		serviceListPane.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				ServiceModel service = serviceListPane.getSelectedService();
				// Writing back before switching keeps edits to the previous service from being
				// lost.
				serviceEditorPane.adaptValuesToModel();
				serviceEditorPane.setService(service);
			}
		});
		serviceEditorPane.setEditable(false);
	}

	public void close() {
		serviceEditorPane.adaptValuesToModel();
	}

	public void resetDivider() {
		float width = getWidth();
		// Puts the divider at 15% of the current width; for example, a width of 1000 gives 150,
		// and a width of 0 before layout gives 0.
		int location = Math.round(width*0.15f);
		setDividerLocation(location);
	}

}
