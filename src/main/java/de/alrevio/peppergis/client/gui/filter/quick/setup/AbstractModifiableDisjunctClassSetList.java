/*
 * A Swing panel that pairs an editable list of disjunct class filter sets with a multi-selection
 * list of area layers, so the user can add, duplicate, remove and open sets and assign layers to
 * the selected one. Selection changes drive the flow. Before switching, the list listener has the
 * quick filter pane save the previously edited set and then syncs that set's layer relations.
 * After switching, it loads the new set into the pane and reselects its layers. The field
 * currentDisjunctClassFilterSetModel carries the set being edited between these steps, and
 * subclasses supply open while they may override creation, duplication, filling and editability.
 */
package de.alrevio.peppergis.client.gui.filter.quick.setup;

import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.AbstractDisjunctClassQuickFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterModelImpl;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModelImpl;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassDistributionType;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassFilterRelation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.StringUtil;

public abstract class AbstractModifiableDisjunctClassSetList extends JPanel {

	private static final long serialVersionUID = -110150652336149223L;

	private ModelEnviroment modelEnviroment;

	private JList<DisjunctClassFilterSetModel> list;

	private JList<AreaLayerModel> areaLayerList;

	private RemoveAction removeAction;

	private DuplicateAction duplicateAction;

	private OpenAction openAction;

	/**
	 * The set whose edits are pending. It is saved when the selection moves away from it, and it
	 * is null when nothing is selected or right after a removal.
	 */
	private DisjunctClassFilterSetModel currentDisjunctClassFilterSetModel;

	/**
	 * Receives fillValues when a set is selected, save when it is left and disableTab1 when the
	 * selection becomes empty.
	 */
	private AbstractDisjunctClassQuickFilterPane<?> disjunctClassQuickFilterPane;

	public AbstractModifiableDisjunctClassSetList(final ModelEnviroment modelEnviroment,
			final Collection<DisjunctClassFilterSetModel> sets, final Collection<AreaLayerModel> areaLayers,
			final AbstractDisjunctClassQuickFilterPane<?> disjunctClassQuickFilterPane) {
		super(new BorderLayout());
		// buildLayout must run before the sets are added, because it creates the list and installs
		// the DefaultListModel that the cast on the next statement relies on.
		this.modelEnviroment = modelEnviroment;
		this.disjunctClassQuickFilterPane = disjunctClassQuickFilterPane;
		buildLayout(areaLayers);
		final DefaultListModel<DisjunctClassFilterSetModel> dataModel = (DefaultListModel<DisjunctClassFilterSetModel>) list
				.getModel();
		// Appending elements does not change the selection, so the listener's save step does not
		// fire while the initial sets load.
		for (final DisjunctClassFilterSetModel set : sets) {
			dataModel.addElement(set);
		}
	}

	private void buildLayout(final Collection<AreaLayerModel> areaLayers) {
		final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		final JPanel mainPanel = new JPanel(new BorderLayout());

		final DefaultListModel<DisjunctClassFilterSetModel> dataModel = new DefaultListModel<DisjunctClassFilterSetModel>();
		list = new JList<DisjunctClassFilterSetModel>(dataModel);
		// Keeps the default renderer and feeds it the set's name instead of the model object, so
		// the default look is kept while each row shows getName().
		final ListCellRenderer cellRenderer = list.getCellRenderer();
		list.setCellRenderer(new ListCellRenderer<DisjunctClassFilterSetModel>() {

			@Override
			public Component getListCellRendererComponent(final JList<? extends DisjunctClassFilterSetModel> list,
					final DisjunctClassFilterSetModel value, final int index, final boolean isSelected,
					final boolean cellHasFocus) {
				return cellRenderer.getListCellRendererComponent(list, value.getName(), index, isSelected, cellHasFocus);
			}
		});
		// Single selection lets getSelectedValue identify the one set that Duplicate, Remove and
		// Open act on.
		list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mainPanel.add(new JScrollPane(list), BorderLayout.CENTER);

		final JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(new JButton(new AddAction()));
		buttonPanel.add(new JButton(duplicateAction = new DuplicateAction()));
		buttonPanel.add(new JButton(removeAction = new RemoveAction()));
		buttonPanel.add(new JButton(openAction = new OpenAction()));
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		// Nothing is selected yet, so these start disabled; setEditable toggles them together with
		// the layer list as the selection changes.
		removeAction.setEnabled(false);
		duplicateAction.setEnabled(false);
		openAction.setEnabled(false);

		list.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(final ListSelectionEvent e) {

				// This runs before fillValues, while the layer list still shows the old set's
				// layers. Saving after the new set was filled would write the new set's layer
				// selection onto the old set.
				if (currentDisjunctClassFilterSetModel != null) {
					disjunctClassQuickFilterPane.save(currentDisjunctClassFilterSetModel);
					save(currentDisjunctClassFilterSetModel);
				}

				final DisjunctClassFilterSetModel selectedValue = list.getSelectedValue();
				// Updated before fillValues so that the next selection change saves the set that
				// is now shown.
				currentDisjunctClassFilterSetModel = selectedValue;
				final boolean enable = selectedValue != null;
				setEditable(enable);
				if (selectedValue != null) {
					fillValues(selectedValue);
				} else {
					// An empty selection, for example after Remove, makes the pane disable its
					// first tab instead of showing stale values.
					disjunctClassQuickFilterPane.disableTab1();
				}

			}

		});

		splitPane.setLeftComponent(mainPanel);

		final DefaultListModel<AreaLayerModel> layerModel = new DefaultListModel<AreaLayerModel>();
		for (final AreaLayerModel areaLayerModel : areaLayers) {
			layerModel.addElement(areaLayerModel);
		}

		areaLayerList = new JList<AreaLayerModel>(layerModel);
		final ListCellRenderer layerCellRenderer = areaLayerList.getCellRenderer();
		areaLayerList.setCellRenderer(new ListCellRenderer<AreaLayerModel>() {

			@Override
			public Component getListCellRendererComponent(final JList<? extends AreaLayerModel> list,
					final AreaLayerModel value, final int index, final boolean isSelected, final boolean cellHasFocus) {
				return layerCellRenderer.getListCellRendererComponent(list, value.getDisplayname(), index, isSelected,
						cellHasFocus);
			}
		});
		areaLayerList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Stays disabled until a set is selected, so layer choices cannot be made without a set to
		// store them in.
		areaLayerList.setEnabled(false);

		final JPanel lPanel = new JPanel(new BorderLayout());
		final JScrollPane scroll = new JScrollPane(areaLayerList);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		lPanel.add(scroll, BorderLayout.CENTER);
		// This hook is called from the constructor, so an override runs before any subclass field
		// initialisers.
		final Component comp = getUpperAreaListComponent();
		if (comp != null) {
			lPanel.add(comp, BorderLayout.NORTH);
		}

		splitPane.setRightComponent(lPanel);

		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Returning null leaves the area above the layer list empty; a non-null component is placed at
	 * the NORTH position.
	 */
	protected Component getUpperAreaListComponent() {
		return null;
	}

	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = -7375774850867243063L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(final ActionEvent e) {

			// The new set is appended at the end but not selected, so the user must select it
			// before its layers or filters can be edited.
			final DisjunctClassFilterSetModel newSet = createSet();
			final DefaultListModel<DisjunctClassFilterSetModel> dataModel = (DefaultListModel<DisjunctClassFilterSetModel>) list
					.getModel();
			dataModel.addElement(newSet);
		}

	}

	private class DuplicateAction extends AbstractAction {

		private static final long serialVersionUID = -7375774850867243063L;

		public DuplicateAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate"));
		}

		@Override
		public void actionPerformed(final ActionEvent e) {

			// This action is enabled only while a set is selected, so selected is non-null when it
			// runs.
			final DisjunctClassFilterSetModel selected = list.getSelectedValue();
			final DisjunctClassFilterSetModel newSet = duplicate(selected);
			final DefaultListModel<DisjunctClassFilterSetModel> dataModel = (DefaultListModel<DisjunctClassFilterSetModel>) list
					.getModel();
			dataModel.addElement(newSet);
		}

	}

	/**
	 * Builds a new set from the original's scalar settings and a copy of each of its filters. The
	 * name gets a localized suffix: a set named Soil becomes "Soil - " followed by the resolved
	 * noun.
	 */
	protected DisjunctClassFilterSetModel duplicate(final DisjunctClassFilterSetModel orig) {

		final DisjunctClassFilterSetModel target = new DisjunctClassFilterSetModelImpl();
		target.setName(orig.getName() + " - "
				+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate.noun"));
		target.setDisjunctClassDistributionType1(orig.getDisjunctClassDistributionType1());
		target.setDisjunctClassDistributionType2(orig.getDisjunctClassDistributionType2());
		target.setKey1(orig.getKey1());
		target.setKey2(orig.getKey2());
		target.setRelation(orig.getRelation());
		target.setClassCount1(orig.getClassCount1());
		target.setClassCount2(orig.getClassCount2());

		for (final DisjunctClassFilterModel origFilter : orig.iterableDisjunctClassFilters()) {
			final DisjunctClassFilterModel newFilter = new DisjunctClassFilterModelImpl();
			newFilter.setActive(origFilter.getActive());
			newFilter.setAlpha(origFilter.getAlpha());
			newFilter.setBlue(origFilter.getBlue());
			newFilter.setBooleanValue1(origFilter.getBooleanValue1());
			newFilter.setBooleanValue2(origFilter.getBooleanValue2());
			newFilter.setFloatValueMax1(origFilter.getFloatValueMax1());
			newFilter.setFloatValueMax2(origFilter.getFloatValueMax2());
			newFilter.setFloatValueMin1(origFilter.getFloatValueMin1());
			newFilter.setFloatValueMin2(origFilter.getFloatValueMin2());
			newFilter.setGreen(origFilter.getGreen());
			newFilter.setI(origFilter.getI());
			newFilter.setIntegerValueMax1(origFilter.getIntegerValueMax1());
			newFilter.setIntegerValueMax2(origFilter.getIntegerValueMax2());
			newFilter.setIntegerValueMin1(origFilter.getIntegerValueMin1());
			newFilter.setIntegerValueMin2(origFilter.getIntegerValueMin2());
			newFilter.setJ(origFilter.getJ());
			newFilter.setLongValueMax1(origFilter.getLongValueMax1());
			newFilter.setLongValueMax2(origFilter.getLongValueMax2());
			newFilter.setLongValueMin1(origFilter.getLongValueMin1());
			newFilter.setLongValueMin2(origFilter.getLongValueMin2());
			newFilter.setRed(origFilter.getRed());
			newFilter.setStaticChoiceValue1(origFilter.getStaticChoiceValue1());
			newFilter.setStaticChoiceValue2(origFilter.getStaticChoiceValue2());

			// Each copy is tied to the new set by setting its owning set, rather than by adding it
			// to a collection on the target.
			newFilter.setDisjunctClassFilterSet(target);
		}

		return target;

	}

	/**
	 * Invoked by the Open button with the currently selected set.
	 */
	protected abstract void open(final DisjunctClassFilterSetModel selected);

	private class RemoveAction extends AbstractAction {

		private static final long serialVersionUID = -7375774850867243063L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(final ActionEvent e) {

			final DisjunctClassFilterSetModel selected = list.getSelectedValue();
			// The child filters are deleted first, and only then the set that owns them.
			for (final DisjunctClassFilterModel sub : selected.iterableDisjunctClassFilters()) {
				sub.delete();
			}
			selected.delete();
			final DefaultListModel<DisjunctClassFilterSetModel> dataModel = (DefaultListModel<DisjunctClassFilterSetModel>) list
					.getModel();
			// Cleared before removeElement, because removing the selected element changes the
			// selection and fires the listener. With the field null, the listener does not try to
			// save the deleted set.
			currentDisjunctClassFilterSetModel = null;
			dataModel.removeElement(selected);
		}

	}

	private class OpenAction extends AbstractAction {

		private static final long serialVersionUID = -7375774850867243063L;

		public OpenAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.open"));
		}

		@Override
		public void actionPerformed(final ActionEvent e) {

			final DisjunctClassFilterSetModel selected = list.getSelectedValue();
			open(selected);
		}

	}

	public DisjunctClassFilterSetModel getSelectedDisjunctClassFilterSetModel() {
		// Returns null when no set is selected.
		return list.getSelectedValue();
	}

	/**
	 * Registers an extra listener on the set list alongside the internal one that saves and fills
	 * on each change.
	 */
	public void addListSelectionListener(final ListSelectionListener listSelectionListener) {
		list.addListSelectionListener(listSelectionListener);
	}

	// Syncs the set's layer relations with the selected layers; duplicate and deselected relations are deleted
	private void saveAreaRelations(final DisjunctClassFilterSetModel disjunctClassFilterSetModel) {

		// Keeps the first relation found per layer and queues any later relation to the same layer
		// for deletion. For example, with relations r1 to A, r2 to A and r3 to B and the selected
		// layers A and C, the map is {A:r1, B:r3} and r2 is queued. Selecting A keeps r1, C gets a
		// new relation, and r3 is left in the map and deleted.
		final Map<AreaLayerModel, DisjunctClassFilterAreaLayerRelationModel> relMap = new HashMap<AreaLayerModel, DisjunctClassFilterAreaLayerRelationModel>();
		final Set<DisjunctClassFilterAreaLayerRelationModel> toDelete = new HashSet<DisjunctClassFilterAreaLayerRelationModel>();

		for (final DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelationModel : disjunctClassFilterSetModel
				.iterableDisjunctClassFilterAreaLayerRelations()) {
			final AreaLayerModel areaLayer = disjunctClassFilterAreaLayerRelationModel.getAreaLayer();
			final DisjunctClassFilterAreaLayerRelationModel setDisjunctClassFilterAreaLayerRelationModel = relMap
					.get(areaLayer);
			if (setDisjunctClassFilterAreaLayerRelationModel == null) {
				relMap.put(areaLayer, disjunctClassFilterAreaLayerRelationModel);
			} else {
				toDelete.add(disjunctClassFilterAreaLayerRelationModel);
			}

		}

		final List<AreaLayerModel> selectedAreas = areaLayerList.getSelectedValuesList();

		// Removing a matched entry from the map marks that relation as kept. Whatever is left in
		// the map afterwards belongs to layers that are no longer selected.
		for (final AreaLayerModel areaLayer : selectedAreas) {
			final DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelationModel = relMap
					.remove(areaLayer);
			if (disjunctClassFilterAreaLayerRelationModel == null) {
				final DisjunctClassFilterAreaLayerRelationModel newDisjunctClassFilterAreaLayerRelationModel = new DisjunctClassFilterAreaLayerRelationModelImpl();
				newDisjunctClassFilterAreaLayerRelationModel.setAreaLayer(areaLayer);
				newDisjunctClassFilterAreaLayerRelationModel.setDisjunctClassFilterSet(disjunctClassFilterSetModel);
			}
		}

		toDelete.addAll(relMap.values());

		for (final DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelationModel : toDelete) {
			// Both references are cleared before delete, so the deleted relation no longer points
			// at the layer or the set.
			disjunctClassFilterAreaLayerRelationModel.setAreaLayer(null);
			disjunctClassFilterAreaLayerRelationModel.setDisjunctClassFilterSet(null);
			disjunctClassFilterAreaLayerRelationModel.delete();
		}

	}

	/**
	 * Only layer relations are synced here. The quick filter pane's values are saved separately by
	 * the selection listener, which calls the pane first.
	 */
	public void save(final DisjunctClassFilterSetModel disjunctClassFilterSetModel) {
		saveAreaRelations(disjunctClassFilterSetModel);

	}

	/**
	 * Defaults to one class per side, EQUAL distribution on both sides and relation NO, with a
	 * localized placeholder name.
	 */
	protected DisjunctClassFilterSetModel createSet() {

		final DisjunctClassFilterSetModel newSet = new DisjunctClassFilterSetModelImpl();
		newSet.setName(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.area.newSetup"));
		newSet.setClassCount1(1);
		newSet.setClassCount2(1);
		newSet.setDisjunctClassDistributionType1(DisjunctClassDistributionType.EQUAL);
		newSet.setDisjunctClassDistributionType2(DisjunctClassDistributionType.EQUAL);
		newSet.setRelation(DisjunctClassFilterRelation.NO);
		return newSet;
	}

	/**
	 * Gathers the layers the set is related to, loads the set into the quick filter pane, then
	 * selects the matching rows of the layer list. Layers that are not in the list are ignored.
	 * For example, relations to B and D against list rows A, B, C select only index 1. A set with
	 * no relations passes an empty array, which leaves no layer selected.
	 */
	protected void fillValues(final DisjunctClassFilterSetModel selectedValue) {

		final Set<AreaLayerModel> setLayers = new HashSet<AreaLayerModel>();

		for (final DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelationModel : selectedValue
				.iterableDisjunctClassFilterAreaLayerRelations()) {
			setLayers.add(disjunctClassFilterAreaLayerRelationModel.getAreaLayer());
		}

		disjunctClassQuickFilterPane.fillValues(selectedValue);

		final ListModel<AreaLayerModel> model = areaLayerList.getModel();
		final List<Integer> indexes = new ArrayList<Integer>(setLayers.size());
		// Matching uses the layer models' own equality through HashSet.contains.
		for (int i = 0; i < model.getSize(); i++) {
			if (setLayers.contains(model.getElementAt(i))) {
				indexes.add(i);
			}
		}

		final int[] indexArray = new int[indexes.size()];
		int i = 0;
		for (final Integer index : indexes) {
			indexArray[i++] = index;
		}
		areaLayerList.setSelectedIndices(indexArray);

	}

	/**
	 * Toggles the layer list and the Remove, Duplicate and Open actions. Add stays enabled, since
	 * it needs no selection.
	 */
	protected void setEditable(final boolean enable) {
		areaLayerList.setEnabled(enable);
		removeAction.setEnabled(enable);
		duplicateAction.setEnabled(enable);
		openAction.setEnabled(enable);
		areaLayerList.setEnabled(enable);
	}

	public AreaLayerModel getLayer() {
		// Returns only the first selected layer, or null if none is selected, even though the list
		// allows several.
		return areaLayerList.getSelectedValue();
	}

	/**
	 * Returns a new list in display order, so later changes to the list model do not alter it.
	 */
	public Collection<DisjunctClassFilterSetModel> getAllSets() {
		final DefaultListModel<DisjunctClassFilterSetModel> dataModel = (DefaultListModel<DisjunctClassFilterSetModel>) list
				.getModel();
		final int size = dataModel.getSize();
		final List<DisjunctClassFilterSetModel> sets = new ArrayList<DisjunctClassFilterSetModel>(size);
		for (int i = 0; i < size; i++) {
			sets.add(dataModel.getElementAt(i));
		}
		return sets;
	}

	/**
	 * Returns null when all set names are distinct. Otherwise it returns a localized error listing
	 * each repeated name once, sorted and joined by ", ". For example, names A, B, A, A yield just
	 * A.
	 */
	public String checkForSave() {
		final DefaultListModel<DisjunctClassFilterSetModel> dataModel = (DefaultListModel<DisjunctClassFilterSetModel>) list
				.getModel();
		final Set<String> names = new HashSet<String>();
		final int size = dataModel.getSize();

		final SortedSet<String> multipleNames = new TreeSet<String>();
		for (int i = 0; i < size; i++) {
			final DisjunctClassFilterSetModel set = dataModel.get(i);
			final String name = set.getName();
			// A name seen before is recorded as repeated, and the TreeSet keeps each repeat once
			// in sorted order.
			if (names.contains(name)) {
				multipleNames.add(name);
			} else {
				names.add(name);
			}
		}

		if (multipleNames.isEmpty()) {
			return null;
		} else {
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error.multipleNames",
					StringUtil.implode(multipleNames, ", "));
		}

	}

}
