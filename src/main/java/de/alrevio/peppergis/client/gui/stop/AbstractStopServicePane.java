/*
 * A panel for a stop's service. A header row shows the service number and name in read-only
 * fields. Below it sits a scroll pane holding a service value pane that the subclass builds for
 * that service. Each setValue call clears the old value pane and builds a new one for the new
 * stop. Edit rights combine a stored flag with the stop's own editability, and adaptValuesToModel
 * writes edits back without the obligatory-field check.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicServiceValueModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicStopModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.StopModelUtil;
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

public abstract class AbstractStopServicePane<T extends BasicStopModel, S extends BasicServiceValueModel> extends
		JPanel implements EditableSubComponent<T> {

	private static final long serialVersionUID = -6859034756769486985L;

	/**
	 * The stop currently shown; isEditable reads it.
	 */
	private T t;

	private JTextField serviceNumber;

	private JTextField serviceName;

	/**
	 * Null when no stop or no service is shown. It is replaced on every setValue call.
	 */
	private AbstractServiceValuePane<S, T> serviceValuePane;

	private ModelEnviroment modelEnviroment;

	private boolean editable;

	private JScrollPane serviceValueScrollPane;

	public AbstractStopServicePane(ModelEnviroment modelEnviroment) {
		this(modelEnviroment, false);
	}

	public AbstractStopServicePane(ModelEnviroment modelEnviroment, boolean changeImmediate) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout(changeImmediate);
	}

	/**
	 * Builds the header with labels and fields of equal widths, each group unified through its own
	 * WidthUnifier.
	 */
	private void buildLayout(boolean changeImmediate) {
		JPanel headerPanel = new JPanel(new BorderLayout());
		JPanel headerSubPanel = new JPanel(new SpringLayout());
		WidthUnifier w1 = new WidthUnifier();
		WidthUnifier w2 = new WidthUnifier();
		JLabel l;
		l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.serviceNumber"));
		w1.add(l);
		headerSubPanel.add(l);
		serviceNumber = new JTextField(20);
		serviceNumber.setEditable(false);
		w2.add(serviceNumber);
		headerSubPanel.add(serviceNumber);
		l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"));
		w1.add(l);
		headerSubPanel.add(l);
		serviceName = new JTextField(20);
		w2.add(serviceName);
		serviceName.setEditable(false);
		headerSubPanel.add(serviceName);
		w1.unifyWidth();
		w2.unifyWidth();
		// One row of four cells with 5-pixel padding and gaps, matching the four components added
		// above.
		SpringUtilities.makeCompactGrid(headerSubPanel, 1, 4, 5, 5, 5, 5);
		headerPanel.add(headerSubPanel, BorderLayout.WEST);
		add(headerPanel, BorderLayout.NORTH);
	}

	@Override
	public void setEditable(boolean b) {
		// The flag is stored even when no value pane exists, so it applies to the pane that
		// setValue creates next.
		this.editable = b;
		if (serviceValuePane != null) {
			serviceValuePane.setEnabled(b);
		}
	}

	@Override
	public boolean isEditable() {
		if (t != null && t instanceof StopModel) {
			// A stop reported as not editable shows the pane read-only; the stored flag is kept
			// for the next stop.
			return editable && StopModelUtil.isEditable((StopModel) t);
		}
		return editable;
	}

	@Override
	public void clear() {
		serviceNumber.setText("");
		serviceName.setText("");
		if (serviceValuePane != null) {
			// The scroll pane has to be removed and the layout revalidated before both references
			// are dropped. Otherwise the old view would stay on screen.
			remove(serviceValueScrollPane);
			revalidate();
			serviceValuePane = null;
			serviceValueScrollPane = null;
		}
	}

	@Override
	public void setValue(T t) {
		// The stop is stored before isEditable is called below, because isEditable depends on it.
		this.t = t;
		clear();
		if (t != null) {
			ServiceModel service = t.getService();
			if (service != null) {
				serviceNumber.setText(service.getServiceNumber());
				serviceName.setText(service.getName());
				// The pane is created and enabled with the combined edit state, so a stop that is
				// not editable shows read-only even when the flag is set.
				serviceValuePane = createServiceValuePane(service, modelEnviroment, isEditable());
				serviceValuePane.fillValues(t);
				serviceValuePane.setEnabled(isEditable());
				serviceValueScrollPane = new JScrollPane(serviceValuePane);
				serviceValueScrollPane.setBorder(new LineBorder(Color.BLACK, 1));
				add(serviceValueScrollPane, BorderLayout.CENTER);
				revalidate();
			}
		}
	}

	protected abstract AbstractServiceValuePane<S, T> createServiceValuePane(ServiceModel service,
			ModelEnviroment modelEnviroment, boolean editable);

	@Override
	public void adaptValuesToModel(T t) {
		if (serviceValuePane != null) {
			try {
				// Obligatory fields are not enforced here. An UpdateFailedException is caught and
				// not passed on to the caller.
				serviceValuePane.adaptValuesToModel(t, AbstractAttributeValuePane.ObligatoryType.IGNORE);
			} catch (UpdateFailedException e) {

			}
		}
	}

}
