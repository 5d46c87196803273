/*
 * Supplies the dialog content for entering an area deliverer product: a calendar on the left, and
 * a product choice with an active checkbox on the right. Values are prefilled from an optional
 * reference entry and read back through the getters after the dialog closes.
 */
package de.alrevio.peppergis.client.deliverer.calculation;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.tour.AreaDelivererProductModel;
import de.alrevio.peppergis.type.Product;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class AddAreaDelivererProductPane extends JPanel {

	private static final long serialVersionUID = -8057675556809217545L;

	private CalendarGui calendarGui;
	private EnumComboBox<Product> product;
	private JCheckBox active;

	public AddAreaDelivererProductPane(AreaDelivererProductModel ref, Date date) {
		super(new SpringLayout());
		buildLayout(ref, date);
	}

	private void buildLayout(AreaDelivererProductModel ref, Date date) {

		calendarGui = new CalendarGui();
		Component c = calendarGui.createCalendarGui(null, null);

		// A null date leaves the calendar at whatever value createCalendarGui gives it.
		if (date != null) {
			calendarGui.setValue(date);
		}

		add(c);

		// Without a reference, or when its type is null, the first Product constant is
		// preselected. Active defaults to true only when there is no reference.
		Product initProduct = Product.values()[0];
		boolean initActive = true;

		if (ref != null) {
			Product rProduct = ref.getType();
			if (rProduct != null) {
				initProduct = rProduct;
			}

			// A reference whose active flag is null starts unchecked.
			initActive = PrimitiveUtil.nullToFalse(ref.getActive());
		}

		JPanel rightPanel = new JPanel(new BorderLayout());

		JPanel innerRightPanel = new JPanel(new SpringLayout());

		innerRightPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(Product.class)));

		product = new EnumComboBox<Product>(Product.class, false);
		product.setSelectedValue(initProduct);
		innerRightPanel.add(product);

		innerRightPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.active")));

		active = new JCheckBox();
		active.setSelected(initActive);
		innerRightPanel.add(active);

		SpringUtilities.makeCompactGrid(innerRightPanel, 2, 2, 5, 5, 5, 5);
		rightPanel.add(innerRightPanel, BorderLayout.NORTH);

		add(rightPanel);

		// Calendar and controls form one row of two columns with 5-pixel insets and gaps.
		SpringUtilities.makeCompactGrid(this, 1, 2, 5, 5, 5, 5);
	}

	public Date getDate() {
		return calendarGui.getValue();
	}

	public Product getProduct() {
		return product.getSelectedValue();
	}

	public boolean isActive() {
		return active.isSelected();
	}
}
