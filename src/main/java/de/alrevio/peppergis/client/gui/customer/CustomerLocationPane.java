/*
 * Lays out a horizontal split pane with the customer's location list beside a panel of two image
 * choosers, one for the main address image and one for the other address image. setCustomer must
 * be called first, because the image listeners, adaptValuesToModel and checkValues read the stored
 * customer. With changeImmediate, each chooser change is written straight to the customer in its
 * own undo transaction. Otherwise the images are written only when adaptValuesToModel runs.
 * Right-clicking a list entry that has a parcel offers an edit menu that opens that parcel.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.image.ImageComboBoxChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

public class CustomerLocationPane extends JSplitPane {

	private static final long serialVersionUID = -9102375427973658786L;

	private CustomerModel customer;

	private ModelEnviroment modelEnviroment;

	private CustomerLocationListPane customerLocationListPane;

	private ImageComboBoxChooserPane mainImage;

	private ImageComboBoxChooserPane otherImage;

	public CustomerLocationPane(ModelEnviroment modelEnviroment, boolean editable, boolean componentHolder, boolean changeImmediate) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		this.modelEnviroment = modelEnviroment;

		buildLayout(editable, componentHolder, changeImmediate);
	}

	private void buildLayout(boolean editable, boolean componentHolder, boolean changeImmediate) {
		customerLocationListPane = new CustomerLocationListPane(modelEnviroment, editable, componentHolder, changeImmediate);
		setTopComponent(customerLocationListPane);
		customerLocationListPane.setResizeWeight(0.60);

		JPanel imagePanel = new JPanel(new SpringLayout());
		imagePanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.mainImage")));
		mainImage = new ImageComboBoxChooserPane(modelEnviroment);
		imagePanel.add(mainImage);
		imagePanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.otherImage")));
		otherImage = new ImageComboBoxChooserPane(modelEnviroment);
		imagePanel.add(otherImage);

		// Four rows and one column stack label, chooser, label and chooser vertically, with
		// 5-pixel initial offsets and 5-pixel gaps.
		SpringUtilities.makeCompactGrid(imagePanel, 4, 1, 5, 5, 5, 5);

		setBottomComponent(imagePanel);

		// Without immediate mode no listeners are added, and the selections reach the customer
		// only through adaptValuesToModel.
		if (changeImmediate) {

			mainImage.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each selection change is recorded as its own unnamed undo transaction.
					modelEnviroment.getUndoManager().startTransaction();
					customer.setMainAddressImage(CustomerLocationPane.this.mainImage.getSelectedItem());
					modelEnviroment.getUndoManager().finishTransaction("");
				}
			});

			otherImage.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					modelEnviroment.getUndoManager().startTransaction();
					customer.setOtherAddressImage(CustomerLocationPane.this.otherImage.getSelectedItem());
					modelEnviroment.getUndoManager().finishTransaction("");
				}
			});

		}

		// Deferred so that the width is read after pending layout work; e.g. a width of 800 puts
		// the divider at 600.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				float width = getWidth();
				width *= 0.75f;
				setDividerLocation((Math.round(width)));

			}
		});
		customerLocationListPane.getList().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Checking BUTTON3 as well covers platforms where the click event itself is not
				// flagged as a popup trigger.
				if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
					// The menu acts on the current selection, and an entry without a parcel gets
					// no menu.
					final CustomerLocationRelationModel selectedValue = customerLocationListPane.getList().getSelectedValue();
					final ParcelModel parcel = selectedValue == null ? null : selectedValue.getParcel();

					if (parcel != null) {
						int x = e.getX();
						int y = e.getY();

						JPopupMenu popupMenu = new JPopupMenu();
						String edit = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit");

						popupMenu.add(new AbstractAction(edit) {
							private static final long serialVersionUID = 1L;

							@Override
							public void actionPerformed(ActionEvent e) {
								DataManagerAccess.showModel(ModelEnviroment.getDesktopClientApplication(), parcel);
							}
						});

						popupMenu.show(customerLocationListPane.getList(), x, y);
					}
				}
			}
		});

	}

	public void setEditable(boolean b) {
		customerLocationListPane.setEditable(b);
		mainImage.setEnabled(b);
		otherImage.setEnabled(b);
	}

	public void setCustomer(CustomerModel customer) {
		this.customer = customer;
		customerLocationListPane.setCustomer(customer);
		// The customer is dereferenced here, so unlike the list pane's setCustomer this one needs
		// a non-null customer.
		mainImage.setSelectedItem(customer.getMainAddressImage());
		otherImage.setSelectedItem(customer.getOtherAddressImage());
	}

	public void adaptValuesToModel() throws EditableSubComponent.UpdateFailedException {
		// The list's pending edits are applied before the image choices are written to the
		// customer.
		customerLocationListPane.adaptValuesToModel();
		customer.setMainAddressImage(mainImage.getSelectedItem());
		customer.setOtherAddressImage(otherImage.getSelectedItem());
	}

	public void refreshPoint() {
		if (customerLocationListPane != null) {
			customerLocationListPane.refreshPoint();
		}
	}

	/**
	 * Returns an error message only when a set customer has no locations; otherwise, including
	 * when no customer is set, it returns null.
	 */
	public String checkValues() {
		if (customer != null) {
			if (customer.isLocationsEmpty()) {
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.error.atLeastOneAddress");
			}
		}

		return null;
	}
}
