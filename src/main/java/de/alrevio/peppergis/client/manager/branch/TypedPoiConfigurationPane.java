/*
 * A Swing panel that lists every POI of one type on the left and edits the selected one on the
 * right. The constructor loads the stored POIs of that type and shows them sorted. The add button
 * appends a new POI with a free generated number. Before any selection change, the pending edits
 * are copied into the model and the whole list is validated; if that fails, the old selection is
 * restored. Subclasses supply extra editor components and copy their values, and registered
 * listeners get a snapshot of the list after each add and each commit attempt.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class TypedPoiConfigurationPane extends JPanel {

	private static final long serialVersionUID = 5823841019465434237L;

	private JList<PoiModel> poiList;
	private DefaultListModel<PoiModel> poiListModel;

	private AddAction addAction = new AddAction();

	/**
	 * Created in createCommonEditPanel, so it is set only once buildLayout has run.
	 */
	private AbstractPoiPane editPane;
	private ModelEnviroment modelEnviroment;
	private PoiType poiType;

	private List<PoiChangeListener> listeners = new LinkedList<>();

	public TypedPoiConfigurationPane(ModelEnviroment modelEnviroment, PoiType poiType) {
		super(new BorderLayout());

		this.modelEnviroment = modelEnviroment;
		this.poiType = poiType;

		// buildLayout must run before fillData, because fillData fills the poiListModel that
		// createPoiListPanel creates.
		buildLayout();
		fillData(poiType);
	}

	private void buildLayout() {
		JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		// The list panel must be built before the edit panel, because createCommonEditPanel
		// attaches its selection listener to poiList.
		panel.setLeftComponent(createPoiListPanel());

		panel.setRightComponent(createCommonEditPanel());

		add(panel, BorderLayout.CENTER);
	}

	private JPanel createCommonEditPanel() {
		this.editPane = new AbstractPoiPane(null, true, modelEnviroment) {
			private static final long serialVersionUID = 1365868056726044943L;

			@Override
			protected boolean checkNumber(PoiModel poi, String poiNumber) {
				// Numbers are checked here against the whole list at once, through checkValidity,
				// instead of one POI at a time.
				return true; // entfernt nur die andere pruefung, ist unten
			}

			@Override
			protected List<Tupel<String, Component>> getAdditionalComponents() {
				return getAdditonalPoiComponents();
			}

			protected void setPoi(PoiModel poi) {
				super.setPoi(poi);
				setAdditionalPoiValues(poi);
			};

			@Override
			protected boolean adaptValuesToModel(PoiModel poi) {
				boolean poiOk = super.adaptValuesToModel(poi);
				// Both results are computed before they are combined, so the extra values are
				// copied even when the base values fail.
				boolean additionalOk = adaptAdditionalValuesToModel(poi);
				return poiOk && additionalOk;
			}
		};
		editPane.setEnabled(false);

		poiList.addListSelectionListener(new ListSelectionListener() {
			// This flag is false only while the selection is being put back, so that the
			// programmatic change does not trigger another commit and validation.
			private boolean active = true;

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (active) {
					AbstractPoiPane p = editPane;
					PoiModel currentPoi = p.getPoi();
					// The current POI is committed and the list validated before the editor moves
					// to the new selection.
					if (adaptValuesToModel()) {

						PoiModel selectedValue = poiList.getSelectedValue();
						if (selectedValue == null) {
							p.setPoi(null);
							p.setEnabled(false);
							return;
						}
						// Clicking the POI that is already shown leaves the editor and any unsaved
						// input alone.
						if (currentPoi == null || !currentPoi.equals(selectedValue)) {
							p.setPoi(selectedValue);
							p.setEnabled(true);
						}
					} else {
						// The selection is restored after the current event has been handled, not
						// while the list is still inside its own selection change.
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								setActive(false);
								poiList.setSelectedValue(currentPoi, false);
								setActive(true);
							}
						});
					}
				}
			}

			public void setActive(boolean active) {
				this.active = active;
			}
		});

		JPanel editPanel = new JPanel(new BorderLayout());
		editPanel.add(editPane, BorderLayout.NORTH);

		return editPanel;

	}

	protected abstract boolean adaptAdditionalValuesToModel(PoiModel poi);

	protected abstract void setAdditionalPoiValues(PoiModel poi);

	protected abstract List<Tupel<String, Component>> getAdditonalPoiComponents();

	private JPanel createPoiListPanel() {
		JPanel listPanel = new JPanel(new BorderLayout());

		this.poiListModel = new DefaultListModel<>();
		this.poiList = new JList<PoiModel>(poiListModel);
		this.poiList.setCellRenderer(new AbstractListCellRenderer<PoiModel>() {

			@Override
			protected String getStringFromValue(PoiModel object, Date date) {
				// Each cell shows only the POI number; the date argument is not used.
				return object.getPoiNumber();
			}

		});

		JScrollPane scroll = new JScrollPane(poiList);
		listPanel.add(scroll, BorderLayout.CENTER);
		this.poiList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);

		JPanel listButtonPanel = new JPanel(new FlowLayout());
		JButton addButton = new JButton(this.addAction);
		listButtonPanel.add(addButton);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(listButtonPanel, BorderLayout.EAST);

		listPanel.add(buttonPanel, BorderLayout.SOUTH);
		return listPanel;
	}

	private void fillData(PoiType poiType) {
		poiListModel.clear();

		// Asks for POIs whose type set holds only this pane's type, and copies them into an
		// ArrayList so they can be sorted.
		List<PoiModel> pois = new ArrayList<PoiModel>(
				modelEnviroment.getAllCaller().getTourCaller().fetchPoisWithTypes(CollectionUtil.buildHashSet(poiType)));

		Collections.sort(pois, new Comparator<PoiModel>() {
			@Override
			public int compare(PoiModel o1, PoiModel o2) {
				// Sorts by number, then name, then id. For example, two POIs numbered P_1 are
				// ordered by their names.
				return new ComparatorBuilder().append(o1.getPoiNumber(), o2.getPoiNumber())
						.append(o1.getName(), o2.getName()).append(o1.getId(), o2.getId()).compare();
			}
		});

		for (PoiModel poi : pois) {
			poiListModel.addElement(poi);
		}
	}

	/**
	 * Tries "P", then "P_1", "P_2" and so on, and returns the first number found neither in the
	 * list nor by fetchPoiByNumber. If P and P_1 exist, P turns into P_1 and then P_2, and P_2 is
	 * returned. A server lookup is made only for candidates that are missing from the list.
	 */
	private String getNewNumber() {
		String newName = "P";
		int suffixCount = 1;

		boolean found;
		final int size = poiListModel.getSize();
		do {
			found = true;
			boolean exists = false;
			for (int i = 0; i < size; i++) {
				PoiModel element = poiListModel.getElementAt(i);
				exists = element.getPoiNumber().equals(newName);
				if (exists)
					break;
			}

			if (!exists) {
				PoiModel ePoi = modelEnviroment.getAllCaller().getBaseCaller().fetchPoiByNumber(newName);
				exists = ePoi != null;
			}

			if (exists) {
				newName = "P_" + suffixCount;
				suffixCount++;
				found = false;
			}
		} while (!found);

		return newName;
	}

	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = 5190280323463698480L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
			// Whether the user is an admin is read once, when the action is created.
			setEnabled(ModelEnviroment.getUserInformation().isAdmin());
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The size before the add is the index of the new element.
			int size = poiListModel.getSize();

			PoiModelImpl newPoi = new PoiModelImpl();
			newPoi.setPoiNumber(getNewNumber());
			newPoi.setName("");
			newPoi.setPoiType(poiType);

			poiListModel.addElement(newPoi);
			// This selection goes through the list's selection listener, so the POI edited before
			// is committed and validated first.
			poiList.setSelectedIndex(size);

			firePoiChanged(new PoiChangeEvent(this, getPois()));
		}

	}

	public boolean adaptValuesToModel() {
		boolean b = true;
		// Erstmal die Daten in die Klasse uebernehmen
		if (!this.editPane.adaptValuesToModel()) {
			b = false;
		}

		// The list is validated only when the editor values were accepted.
		if (b && !checkValidity()) {
			b = false;
		}

		// Listeners are notified even when the commit or the validation failed.
		firePoiChanged(new PoiChangeEvent(this, getPois()));
		return b;
	}

	/**
	 * First checks the list against itself for blank or repeated numbers. Then it fetches the
	 * stored POIs that have any of the list's numbers and removes those equal to a list entry. Any
	 * POI left is a different stored POI that shares a number, and it is reported once per number,
	 * in sorted order.
	 */
	private boolean checkValidity() {
		Set<PoiModel> pois = new HashSet<PoiModel>();
		Enumeration<PoiModel> elements = this.poiListModel.elements();
		Set<String> poiNumbers = new HashSet<String>();
		while (elements.hasMoreElements()) {
			PoiModel nextElement = elements.nextElement();
			pois.add(nextElement);
			poiNumbers.add(nextElement.getPoiNumber());
		}

		if (checkValidity(pois, pois)) {
			Set<PoiModel> dPois = new HashSet<PoiModel>(
					modelEnviroment.getAllCaller().getBaseCaller().fetchPoiByNumbers(poiNumbers));

			dPois.removeAll(pois);
			if (!dPois.isEmpty()) {
				SortedSet<String> multiNumbers = new TreeSet<>();
				dPois.forEach(p -> multiNumbers.add(p.getPoiNumber()));
				ErrorMessages errorMessages = new ErrorMessages();
				multiNumbers.forEach(n -> errorMessages.addErrorMessage("errors.poi.multipleName", n));
				showErrorMessages(errorMessages);
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * Each POI with a blank number adds one error. For the others, the scan stops at the first
	 * different POI in pois2 with the same number, and each repeated number is reported once.
	 * Protected, so a subclass can replace the rule.
	 */
	protected boolean checkValidity(Collection<PoiModel> pois1, Collection<PoiModel> pois2) {
		ErrorMessages errorMessages = new ErrorMessages();
		Set<String> multiNumbers = new HashSet<String>();
		for (PoiModel first : pois1) {
			String firstPoiNumber = first.getPoiNumber();
			if (StringUtil.isBlank(firstPoiNumber)) {
				errorMessages.addErrorMessage("errors.poi.emptyName");
			} else {
				for (PoiModel second : pois2) {
					if (!first.equals(second)) {
						if (StringUtil.getNotNull(firstPoiNumber).equals(second.getPoiNumber())) {
							if (!multiNumbers.contains(firstPoiNumber)) {
								errorMessages.addErrorMessage("errors.poi.multipleName", firstPoiNumber);
								multiNumbers.add(firstPoiNumber);
							}
							break;
						}
					}
				}
			}
		}

		if (errorMessages.hasErrors()) {
			showErrorMessages(errorMessages);
			return false;
		}
		return true;
	}

	private void showErrorMessages(ErrorMessages errorMessages) {
		Window window = SwingUtils.findWindowParent(this);
		Image imageIcon;
		try {
			// The icon is read again for each dialog, and a read failure is rethrown unchecked.
			imageIcon = ImageIO.read(CommonDialog.class.getResourceAsStream("/images/pepper.png"));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

		ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(window,
				ModelEnviroment.getMessageResolver(), errorMessages, imageIcon);
		errorMessageDialog.setVisible(true);
	}

	public static class PoiChangeEvent extends EventObject {

		private static final long serialVersionUID = -748873287225174556L;

		/**
		 * Filled from getPois, which builds a new list, so each event holds its own snapshot.
		 */
		private List<PoiModel> pois;

		public PoiChangeEvent(Object source, List<PoiModel> pois) {
			super(source);
			this.pois = pois;
		}

		public List<PoiModel> getPois() {
			return this.pois;
		}
	}

	public interface PoiChangeListener {
		public void poisChanged(PoiChangeEvent e);
	}

	public void addPoiChangeListener(PoiChangeListener l) {
		listeners.add(l);
	}

	public void removePoiChangeListener(PoiChangeListener l) {
		listeners.remove(l);
	}

	protected void firePoiChanged(PoiChangeEvent e) {
		// Listeners are called in the order they were added.
		listeners.forEach(l -> l.poisChanged(e));
	}

	/**
	 * Returns the model's POIs in display order, including new ones that have not been saved.
	 */
	protected List<PoiModel> getPois() {
		List<PoiModel> pois = new ArrayList<PoiModel>(poiListModel.getSize());
		for (int i = 0; i < poiListModel.getSize(); i++) {
			pois.add(poiListModel.elementAt(i));
		}
		return pois;
	}

	protected ModelEnviroment getModelEnviroment() {
		return this.modelEnviroment;
	}

}
