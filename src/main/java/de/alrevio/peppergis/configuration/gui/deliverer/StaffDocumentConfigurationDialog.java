/*
 * Lets the user mark, for each deliverer document type, whether staff can work with it, and attach
 * a default PDF form where the type allows one. The setups are fetched from the staff caller when
 * the instance is initialized. getMainComponent turns them into a three-column grid and records
 * each row's checkbox and optional PDF pane in two enum maps. doBeforeSave writes those widget
 * values back into the same setups list, appending new setup objects for types that had none. The
 * two maps are filled only by getMainComponent, so doBeforeSave writes nothing unless the
 * component has been built.
 */
package de.alrevio.peppergis.configuration.gui.deliverer;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.FileBasedPdfValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModelImpl;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Component;
import java.awt.Dialog;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.BooleanUtils;

public class StaffDocumentConfigurationDialog extends AbstractCommonDialog {
	private static final long serialVersionUID = -1704950450165802187L;

	/**
	 * This runs during field initialization, after the superclass constructor, and uses the
	 * inherited modelEnviroment. doBeforeSave modifies and appends to this list, so the fetched
	 * list must accept additions.
	 */
	private List<DelivererDocumentTypeSetupModel> setups = modelEnviroment
			.getAllCaller().getStaffCaller()
			.fetchAllDelivererDocumentTypeSetups();

	/**
	 * There is one checkbox per displayed document type, and its size also fixes the grid's row
	 * count.
	 */
	private Map<DelivererDocumentType, JCheckBox> checkBoxMap = new EnumMap<DelivererDocumentType, JCheckBox>(
			DelivererDocumentType.class);

	/**
	 * This map holds only types whose isCanHaveFormDocument is true; a type missing here has its
	 * form saved as null.
	 */
	private Map<DelivererDocumentType, FileBasedPdfValuePane> formDocumentMap = new EnumMap<DelivererDocumentType, FileBasedPdfValuePane>(
			DelivererDocumentType.class);

	public StaffDocumentConfigurationDialog(ModelEnviroment modelEnviroment,
			Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.staff.document.configuration"),
				Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		final JPanel p = new JPanel(new SpringLayout());
		p.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.staff.document")));
		p.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.staff.document.canWork")));
		p.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.form")));
		Collection<DelivererDocumentType> canWork = EnumSet
				.noneOf(DelivererDocumentType.class);
		Map<DelivererDocumentType, byte[]> forms = new EnumMap<DelivererDocumentType, byte[]>(
				DelivererDocumentType.class);
		// Null entries and entries without a type are skipped. Later setups for the same type
		// override earlier ones: a true followed by a false leaves the type unchecked.
		// BooleanUtils.isTrue treats a null canWork as false.
		setups.forEach((o) -> {
			if (o != null && o.getType() != null) {
				if (BooleanUtils.isTrue(o.getCanWork())) {
					canWork.add(o.getType());
				} else {
					canWork.remove(o.getType());
				}
				forms.put(o.getType(), o.getFormDocument());
			}
		});

		HeightUnifier heightUnifier = new HeightUnifier();
		// Rows are sorted by their localized label, so the order follows the message resolver's
		// texts rather than enum order.
		DelivererDocumentType
				.list(Country.GERMANY)
				.stream()
				.sorted(new StringComparator<DelivererDocumentType>(true) {

					@Override
					protected String getString(DelivererDocumentType o) {
						return documentTypeToString(o);
					}
				})
				.forEach(
						(o) -> {
							// OTHER never gets a row, so it has no checkbox and doBeforeSave
							// leaves its stored setup untouched.
							if (o == DelivererDocumentType.OTHER) {
								return;
							}
							JLabel label = new JLabel(documentTypeToString(o));
							p.add(label);
							heightUnifier.add(label);
							JCheckBox cb = new JCheckBox("", null,
									canWork.contains(o));
							p.add(cb);
							heightUnifier.add(cb);
							checkBoxMap.put(o, cb);
							if (o.isCanHaveFormDocument()) {
								FileBasedPdfValuePane attributePdfValuePane = new FileBasedPdfValuePane();
								attributePdfValuePane.setEditable(true);
								attributePdfValuePane.setValue(forms.get(o));
								p.add(attributePdfValuePane);
								formDocumentMap.put(o, attributePdfValuePane);
								heightUnifier.add(attributePdfValuePane);
							} else {
								// The empty label fills the third cell so every row keeps exactly
								// three components and the grid stays aligned.
								JLabel emptyLabel = new JLabel();
								p.add(emptyLabel);
								heightUnifier.add(emptyLabel);
							}
						});
		// Heights are unified only after every row is added, so all registered labels, checkboxes
		// and PDF panes get a common height.
		heightUnifier.unifyHeight();
		// The row count is the shown types plus the header row. For example, 5 shown types give 6
		// rows of 3 columns with 5-pixel offsets and padding.
		SpringUtilities.makeCompactGrid(p, checkBoxMap.size() + 1, 3, 5, 5, 5,
				5);
		return p;
	}

	@Override
	protected void doBeforeSave() {
		// The loop does not stop at the first match, so the last setup with this type is updated,
		// matching the way loading let the last one win.
		checkBoxMap.forEach((k, v) -> {
			DelivererDocumentTypeSetupModel found = null;
			for (DelivererDocumentTypeSetupModel o : setups) {
				if (o != null && k.equals(o.getType())) {
					found = o;
				}
			}
			if (found == null) {
				found = new DelivererDocumentTypeSetupModelImpl();
				setups.add(found);
			}
			found.setType(k);
			found.setCanWork(v.isSelected());
			FileBasedPdfValuePane attributePdfValuePane = formDocumentMap
					.get(k);
			// Types without a PDF pane save a null form, replacing any form previously stored on
			// that setup.
			byte[] formDocument = null;
			if (attributePdfValuePane != null) {
				formDocument = attributePdfValuePane.getValue();
			}
			found.setFormDocument(formDocument);
		});
	}

	/**
	 * The same localized label is used both for the row text and as the sort key.
	 */
	private String documentTypeToString(DelivererDocumentType documentType) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(
				documentType);
	}
}
