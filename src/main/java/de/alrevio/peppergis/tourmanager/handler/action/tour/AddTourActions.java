/*
 * Creates the four Swing actions behind the add-tour dialog and carries out their work on that
 * dialog. Save checks the entered names and either shows all collected errors or marks the save as
 * pressed and hides the dialog. Cancel only hides the dialog. Add and remove grow or shrink the
 * rows of tour parts, each a label, a name field and a text area. They change both the panel and
 * the dialog's part-field list, which must stay in step. None of these actions calls
 * updateTourModel, which copies the dialog's text into its tour model.
 */
package de.alrevio.peppergis.tourmanager.handler.action.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPartModelImpl;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.tourmanager.gui.tour.AddTourDialog;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;

public class AddTourActions {

	/* GUI */
	private AddTourDialog addAndUpdateTourDialog;

	/* ACTIONS */
	private Action saveTourModelAction;
	private Action cancelTourModelAction;
	private Action addTourPartAction;
	private Action removeTourPartAction;

	/** CONSTRUCTOR **/

	public AddTourActions(AddTourDialog addAndUpdateTourDialog) {
		this.addAndUpdateTourDialog = addAndUpdateTourDialog;
		initialize();
	}
	
	/** INITIALIZE **/
	private void initialize() {
		// Each action only forwards to a protected method below, so overriding that method changes
		// what the bound button does.
		saveTourModelAction = new AbstractAction() {
			private static final long serialVersionUID = -4959802565073818890L;

			@Override
			public void actionPerformed(ActionEvent e) {
				storeTourModel();
			}
		};

		cancelTourModelAction = new AbstractAction() {
			private static final long serialVersionUID = 6136972358959809321L;

			@Override
			public void actionPerformed(ActionEvent e) {
				canelTourModel();
			}
		};

		addTourPartAction = new AbstractAction() {
			private static final long serialVersionUID = 466100042301881871L;

			@Override
			public void actionPerformed(ActionEvent e) {
				addTourPart();
			}
		};

		removeTourPartAction = new AbstractAction() {
			private static final long serialVersionUID = 5569574484911835206L;

			@Override
			public void actionPerformed(ActionEvent e) {
				removeTourPart();
			}
		};

	}

	/* ACTIONS */

	/** CANCEL TOURMODEL **/
	protected void canelTourModel() {
		addAndUpdateTourDialog.setVisible(false);
	}

	/** SAVE TOURMODEL **/
	protected void storeTourModel() {
		ErrorMessages ems = new ErrorMessages();

		// 0) CHECK IF ALL FIELDS ARE FILLED ( WITHOUT INFORMATION)
		Collection<String> tps = new HashSet<String>();
		// Part names go into a HashSet, so repeated names collapse. Three rows named A, B, A give
		// a set of size 2 against 3 rows, which triggers the duplicate message at 104. Two empty
		// rows raise both messages.
		addAndUpdateTourDialog.getTourPartFields().stream().forEach(e -> tps.add(e.getElement2().getText()));
		String name = addAndUpdateTourDialog.getNameField().getText();
		if (name.equals("") || tps.contains(null) || tps.contains("")) {
			ems.addErrorMessage("messages.warn.fillInComplete");
		}
		if (tps.size() != addAndUpdateTourDialog.getTourPartFields().size()) {
			ems.addErrorMessage("messages.error.tour.duplicatePartName");
		}

		// 1) CHECK IF TOURNAME IS UNIQUE
		if (!checkDuplicateName(name)) {
			ems.addErrorMessage("messages.error.tour.newTour.duplicateName", name);
		}

		// ERROR-FOUND-CHANCE-VIEW
		if (ems.hasErrors()) {
			ErrorMessageDialog emd = new ErrorMessageDialog(addAndUpdateTourDialog,
					ModelEnviroment.getMessageResolver(), ems, null);
			emd.setVisible(true);
		} else {
			// The flag is set only when validation passes, and cancel never sets it.
			addAndUpdateTourDialog.setSavePressend(true);
			addAndUpdateTourDialog.setVisible(false);
		}
	}

	/**
	 * Returns true only if the name is free. It checks the unsaved tours held in the model cache
	 * under TourModel.class, then the tour caller's name lookup. EqualsBuilder copes with a null
	 * name on either side.
	 */
	private boolean checkDuplicateName(String name) {
		ModelEnviroment modelEnviroment = addAndUpdateTourDialog.getModelEnviroment();
		// CHECK THAT IN MEMORY IS NO TOUR WITH THE SAME NAME
		Collection<? extends TourModel> tours = (Collection<? extends TourModel>) modelEnviroment.getModelCache().getAllDirtyModels().get(TourModel.class);
		if (tours != null) {
			for (TourModel tour : tours) {
				if (new EqualsBuilder().append(name, tour.getName()).isEquals()) {
					return false;
				}
			}
		}

		// CHECK IF NAME EXISTS IN pepper_ggis
		if (modelEnviroment.getAllCaller().getTourCaller().existsTourWithName(name)) {
			return false;
		}
		return true;
	}

	/** REMOVE TOURPART **/
	protected void removeTourPart() {
		// At least one row always stays, because addTourPart copies its positions from the last
		// row and would fail on an empty list.
		if (addAndUpdateTourDialog.getTourPartFields().size() <= 1) {
			return;
		}
		JLabel label = addAndUpdateTourDialog.getTourPartFields()
				.get(addAndUpdateTourDialog.getTourPartFields().size() - 1).getElement1();
		JTextField field = addAndUpdateTourDialog.getTourPartFields()
				.get(addAndUpdateTourDialog.getTourPartFields().size() - 1).getElement2();
		JTextArea area = addAndUpdateTourDialog.getTourPartFields()
				.get(addAndUpdateTourDialog.getTourPartFields().size() - 1).getElement3();

		addAndUpdateTourDialog.getTourPartsPanel().remove(label);
		addAndUpdateTourDialog.getTourPartsPanel().remove(field);
		// The text area sits inside the wrapper that scrollTextArea built, and that wrapper is the
		// area's grandparent, so it is what gets removed from the panel.
		addAndUpdateTourDialog.getTourPartsPanel().remove(area.getParent().getParent());

		// The panel height shrinks by 85 px at a fixed width of 460. Validating the grandparent
		// makes the surrounding scroll container lay out again.
		addAndUpdateTourDialog.getTourPartsPanel().setPreferredSize(new Dimension(460,
				addAndUpdateTourDialog.getTourPartsPanel().getPreferredSize().height - 85));
		addAndUpdateTourDialog.getTourPartsPanel().getParent().getParent().validate();
		// The list entry goes last, after the components it describes have been taken off the
		// panel.
		addAndUpdateTourDialog.getTourPartFields().remove(addAndUpdateTourDialog.getTourPartFields().size() - 1);

		addAndUpdateTourDialog.repaint();
	}

	/** ADD TOURPART **/
	protected void addTourPart() {
		// The new row is placed relative to the last row. If the last label is at y=10, the new
		// label and field go to y=100, the wrapped area to y=130, and the panel height becomes 130
		// plus the area height.
		Rectangle label = addAndUpdateTourDialog.getTourPartFields()
				.get(addAndUpdateTourDialog.getTourPartFields().size() - 1).getElement1().getBounds();
		Rectangle field = addAndUpdateTourDialog.getTourPartFields()
				.get(addAndUpdateTourDialog.getTourPartFields().size() - 1).getElement2().getBounds();
		Rectangle area = addAndUpdateTourDialog.getTourPartFields()
				.get(addAndUpdateTourDialog.getTourPartFields().size() - 1).getElement3().getBounds();

		// Numbering starts at 1, so with two rows present the new label reads "Teil 3: ".
		JLabel newTourPartLabel = new JLabel("Teil " + (addAndUpdateTourDialog.getTourPartFields().size() + 1) + ": ");
		newTourPartLabel.setBounds(0, label.y + 90, 50, label.height);
		addAndUpdateTourDialog.getTourPartsPanel().add(newTourPartLabel);

		JTextField newTourPartField = new JTextField("");
		newTourPartField.setBounds(50, field.y + 90, 410, field.height);
		addAndUpdateTourDialog.getTourPartsPanel().add(newTourPartField);

		JTextArea newTourPartArea = new JTextArea(" ");
		newTourPartArea.setBounds(0, area.y + 90, area.width, area.height);
		addAndUpdateTourDialog.getTourPartsPanel().add(
				ClientSwingUtil.scrollTextArea(newTourPartArea, new Rectangle(label.x, label.y + 120, 460, area.height),
						true));

		addAndUpdateTourDialog.getTourPartsPanel().setPreferredSize(new Dimension(460, label.y + 120 + area.height));
		addAndUpdateTourDialog.getTourPartsPanel().getParent().getParent().validate();
		// The row is appended so that later add, remove and save calls treat it as the last row.
		addAndUpdateTourDialog.getTourPartFields()
				.add(new Tripel<JLabel, JTextField, JTextArea>(newTourPartLabel, newTourPartField, newTourPartArea));

		addAndUpdateTourDialog.repaint();
	}

	/**
	 * Copies the name and information, then builds one TourPartModel per row in display order,
	 * each linked back to the dialog's tour.
	 */
	public void updateTourModel() {
		addAndUpdateTourDialog.getTourModel().setName(addAndUpdateTourDialog.getNameField().getText());
		addAndUpdateTourDialog.getTourModel().setInformation(addAndUpdateTourDialog.getInfoArea().getText());
		for (int i = 0; i < addAndUpdateTourDialog.getTourPartFields().size(); i++) {
			TourPartModel tourPart = new TourPartModelImpl();
			tourPart.setName(addAndUpdateTourDialog.getTourPartFields().get(i).getElement2().getText());
			tourPart.setInformation(addAndUpdateTourDialog.getTourPartFields().get(i).getElement3().getText());
			// The sort order is the 0-based row index from top to bottom.
			tourPart.setSortOrder(i);
			tourPart.setTour(addAndUpdateTourDialog.getTourModel());
			tourPart.getTempUUID();
			addAndUpdateTourDialog.getTourModel().addTourPart(tourPart);
		}
	}

	/** GETTER ACTION'S **/

	public Action getSaveTourModelAction() {
		return saveTourModelAction;
	}

	public Action getCancelTourModelAction() {
		return cancelTourModelAction;
	}

	public Action getAddTourPartAction() {
		return addTourPartAction;
	}

	public Action getRemoveTourPartAction() {
		return removeTourPartAction;
	}

}
