/*
 * Swing panel that shows the service assigned to a stop: a read-only header with the service
 * number and name, and, when the stop has a service, a scrollable value pane in the centre.
 * setValue always clears first, then builds a fresh value pane for that service. The editable flag
 * is stored so that panes built later start in the current state. adaptValuesToModel writes edits
 * back through that pane and does nothing when no service is shown.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;

public class StopServicePane extends JPanel implements EditableSubComponent<StopModel> {

	private static final long serialVersionUID = -6859034756769486985L;

	private JTextField serviceNumber;
	private JTextField serviceName;
	
	/**
	 * Null whenever no service is shown. It is created in setValue and dropped in clear, together
	 * with serviceValueScrollPane.
	 */
	private StopServiceValuePane serviceValuePane;
	
	private ModelEnviroment modelEnviroment;
	private boolean editable;
	private JScrollPane serviceValueScrollPane;
	
	public StopServicePane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		JPanel headerPanel = new JPanel(new BorderLayout());
		
		JPanel headerSubPanel = new JPanel(new SpringLayout());
		
		WidthUnifier w1 = new WidthUnifier();
		WidthUnifier w2 = new WidthUnifier();
		
		JLabel l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.serviceNumber"));
		w1.add(l);headerSubPanel.add(l);
		serviceNumber = new JTextField(20);
		serviceNumber.setEditable(false);
		w2.add(serviceNumber);
		headerSubPanel.add(serviceNumber);

		l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"));
		w1.add(l);headerSubPanel.add(l);
		serviceName = new JTextField(20);
		w2.add(serviceName);
		serviceName.setEditable(false);
		headerSubPanel.add(serviceName);
		
		w1.unifyWidth();
		w2.unifyWidth();
		
		// One row and four columns: number label, number field, name label, name field, with
		// 5-pixel offsets and padding.
		SpringUtilities.makeCompactGrid(headerSubPanel, 1, 4, 5, 5, 5, 5);

		// Placed WEST so the grid keeps its preferred width instead of stretching across the
		// header.
		headerPanel.add(headerSubPanel, BorderLayout.WEST);
		add(headerPanel, BorderLayout.NORTH);
	}
	
	@Override
	public void setEditable(boolean b) {
		editable = b;
		if (serviceValuePane != null) {
			serviceValuePane.setEnabled(b);
		}
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public void clear() {
		serviceNumber.setText("");
		serviceName.setText("");
		if (serviceValuePane != null) {
			// The old scroll pane must be removed and the panel revalidated, or the previous
			// stop's values would stay in the layout.
			remove(serviceValueScrollPane);
			revalidate();
			serviceValuePane = null;
			serviceValueScrollPane = null;
		}
	}

	@Override
	public void setValue(StopModel t) {
		// Clearing first means a null stop, or one without a service, leaves empty fields and no
		// value pane.
		clear();
		if (t != null) {
			ServiceModel service = t.getService();
			if (service != null) {
				serviceNumber.setText(service.getServiceNumber());
				serviceName.setText(service.getName());
				serviceValuePane = new StopServiceValuePane(service, modelEnviroment, editable);
				serviceValuePane.fillValues(t);
				serviceValuePane.setEnabled(editable);
				serviceValueScrollPane = new JScrollPane(serviceValuePane);
				serviceValueScrollPane.setBorder(new LineBorder(Color.BLACK, 1));
				add(serviceValueScrollPane, BorderLayout.CENTER);
				revalidate();
			}
		}
	}

	@Override
	public void adaptValuesToModel(StopModel t) throws UpdateFailedException {
		if (serviceValuePane != null) {
			// IGNORE is passed so that obligatory-value handling does not apply when writing these
			// values back.
			serviceValuePane.adaptValuesToModel(t, AbstractAttributeValuePane.ObligatoryType.IGNORE);
		}
	}

}
