/*
 * A panel that shows the service of a parent model as a read-only number and name header, with an
 * editable service value pane below it. setValue stores the parent, clears the old pane, and then,
 * if the parent has a service, builds a new value pane through the subclass, fills it and puts it
 * in a bordered scroll pane in the center. The stored editable flag is combined with the stop's
 * own editability when the parent is a StopModel. Writing back is passed on to the value pane
 * while one exists.
 */
package de.alrevio.peppergis.client.gui.service;

import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicServiceValueModel;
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

public abstract class AbstractStopServicePane<T extends Model, S extends BasicServiceValueModel> extends JPanel implements EditableSubComponent<T> {

	private static final long serialVersionUID = -6859034756769486985L;
	private T t;
	private JTextField serviceNumber;
	private JTextField serviceName;
	private AbstractServiceValuePane<S, T> serviceValuePane;
	private ModelEnviroment modelEnviroment;
	private boolean editable;
	private JScrollPane serviceValueScrollPane;

	public AbstractStopServicePane(ModelEnviroment modelEnviroment)
	{
		this(modelEnviroment, false);
	}

	public AbstractStopServicePane(ModelEnviroment modelEnviroment, boolean changeImmediate)
	{
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout(changeImmediate);
	}

	/**
	 * The header is a single row of four cells, label and field twice, with both labels and both
	 * fields given equal widths by the two unifiers.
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

		SpringUtilities.makeCompactGrid(headerSubPanel,
				1, 4,
				5, 5,
				5, 5);

		headerPanel.add(headerSubPanel, BorderLayout.WEST);

		add(headerPanel, BorderLayout.NORTH);

	}

	@Override
	public void setEditable(boolean b) {
		// The flag is stored even without a value pane, so it also applies to the pane the next
		// setValue creates.
		this.editable = b;
		if(serviceValuePane != null)
		{
			serviceValuePane.setEnabled(b);
		}
	}

	@Override
	public boolean isEditable() {
		if(t != null && t instanceof StopModel)
		{
			// For a StopModel the stored flag is combined with the stop's own editability,
			// without changing the stored flag.
			return editable && StopModelUtil.isEditable((StopModel) t);
		}

		return editable;
	}

	@Override
	public void clear() {
		serviceNumber.setText("");
		serviceName.setText("");
		// The scroll pane is removed and both references are dropped together, so each setValue
		// starts from a header-only panel.
		if(serviceValuePane != null)
		{
			remove(serviceValueScrollPane);
			revalidate();
			serviceValuePane = null;
			serviceValueScrollPane = null;
		}
	}

	@Override
	public void setValue(T t) {
		// The parent is stored before clear runs, so isEditable below already sees the new parent
		// when it decides whether the new pane is enabled.
		this.t = t;
		clear();
		if(t != null) {
			ServiceModel service = getService(t);
			if(service != null) {
				serviceNumber.setText(service.getServiceNumber());
				serviceName.setText(service.getName());
				// A new value pane is built for each value, so a change of service also changes
				// the descriptor columns.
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

	protected abstract ServiceModel getService(T value);

	protected abstract AbstractServiceValuePane<S, T> createServiceValuePane(ServiceModel service,
			ModelEnviroment modelEnviroment, boolean editable);

	@Override
	public void adaptValuesToModel(T t) {
		if(serviceValuePane != null) {
			try {
				// With IGNORE, values are written back without enforcing obligatory descriptors,
				// unlike the DENY used by the history stop panel.
				serviceValuePane.adaptValuesToModel(t, AbstractAttributeValuePane.ObligatoryType.IGNORE);
			} catch (UpdateFailedException e) {
			}
		}
	}

}
