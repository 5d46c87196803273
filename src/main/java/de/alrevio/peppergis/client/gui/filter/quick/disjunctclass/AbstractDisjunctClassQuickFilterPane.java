/*
 * Builds a two-tab panel for disjunct class filter sets. The first tab lists all sets fetched
 * through the area caller, together with the area layers of every discriminator type, and the
 * second tab edits the settings of one set. The settings tab starts disabled and is enabled when a
 * set is selected in or opened from the list. Every tab switch and every explicit save copy the
 * settings pane and the list editor back into the selected set model. Subclasses supply the
 * settings pane and an optional Additional hook that extends the list's fill, create, duplicate,
 * save and edit behaviour.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass;

import de.alrevio.peppergis.client.gui.filter.quick.setup.AbstractModifiableDisjunctClassSetList;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractDisjunctClassQuickFilterPane<U extends AttributeValueDescriptorModel> extends JPanel {

	private static final long serialVersionUID = -4920734479576539648L;

	/**
	 * Position of the settings tab; the list tab is added first, at index 0.
	 */
	private static final int SETTINGS_TAB_INDEX = 1;

	private JTabbedPane tabbedPane;
	private AbstractModifiableDisjunctClassSetList modifiablePatternSetupList;
	private AbstractDisjunctClassQuickFilterSettingPane<U> disjunctClassQuickFilterSettingPane;
	private ModelEnviroment modelEnviroment;

	public AbstractDisjunctClassQuickFilterPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		// buildLayout calls the abstract factory methods from this constructor, so subclass
		// overrides run before the subclass's own fields are initialized and must not rely on
		// them.
		buildLayout();
	}

	private void buildLayout() {

		tabbedPane = new JTabbedPane();

		Collection<DisjunctClassFilterSetModel> sets = modelEnviroment.getAllCaller().getAreaCaller().fetchAllDisjunctClassFilterSets();
		Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller()
				.getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());

		// May be null, in which case each override below keeps only the list's default behaviour.
		final Additional additional = createAdditional();

		// Each override runs the list's default step first and then the hook, except
		// getUpperAreaListComponent, where an existing hook replaces the default component
		// entirely.
		modifiablePatternSetupList = new AbstractModifiableDisjunctClassSetList(modelEnviroment, sets, layers, this) {
			private static final long serialVersionUID = 298054836542054731L;

			@Override
			protected void open(DisjunctClassFilterSetModel t) {
				AbstractDisjunctClassQuickFilterPane.this.open(t);
			}

			@Override
			protected void fillValues(DisjunctClassFilterSetModel selectedValue) {
				super.fillValues(selectedValue);
				if (additional != null) {
					additional.fillValues(selectedValue);
				}
			};

			@Override
			protected DisjunctClassFilterSetModel createSet() {
				// The hook receives the set already created by the default, so it only adds its
				// own values.
				DisjunctClassFilterSetModel set = super.createSet();
				if (additional != null) {
					additional.createSet(set);
				}
				return set;
			}

			@Override
			protected Component getUpperAreaListComponent() {

				if (additional != null) {
					return additional.getUpperAreaListComponent();
				}
				return super.getUpperAreaListComponent();
			}

			@Override
			protected void setEditable(boolean enable) {
				super.setEditable(enable);

				if (additional != null) {
					additional.setEditable(enable);
				}

			}

			@Override
			public void save(DisjunctClassFilterSetModel disjunctClassFilterSetModel) {
				super.save(disjunctClassFilterSetModel);

				if (additional != null) {
					additional.save(disjunctClassFilterSetModel);
				}

			}

			@Override
			protected DisjunctClassFilterSetModel duplicate(DisjunctClassFilterSetModel orig) {
				// The hook gets both the original and the finished duplicate so it can copy its
				// own fields across.
				DisjunctClassFilterSetModel dup = super.duplicate(orig);

				if (additional != null) {
					additional.duplicate(orig, dup);
				}
				return dup;
			}

		};
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.disjunctClass.filters"), modifiablePatternSetupList);
		disjunctClassQuickFilterSettingPane = createAbstractDisjunctClassFilterSettingPane();
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.disjunctClass.filters.settings"), disjunctClassQuickFilterSettingPane);
		// Stays disabled until a selection or open enables it, so the settings pane is not
		// reachable without a set to edit.
		tabbedPane.setEnabledAt(SETTINGS_TAB_INDEX, false);

		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {

				// Switching tabs in either direction writes the current editor contents into the
				// selected set, so nothing typed on one tab is lost when the other is shown.
				save();
			}
		});

		modifiablePatternSetupList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				DisjunctClassFilterSetModel selected = modifiablePatternSetupList.getSelectedDisjunctClassFilterSetModel();
				// Clearing the selection disables the settings tab again.
				tabbedPane.setEnabledAt(SETTINGS_TAB_INDEX, selected != null);
			}

		});

		add(tabbedPane, BorderLayout.CENTER);

	}

	protected abstract Additional createAdditional();

	public interface Additional {

		void fillValues(DisjunctClassFilterSetModel selectedValue);

		void duplicate(DisjunctClassFilterSetModel orig, DisjunctClassFilterSetModel dup);

		void save(DisjunctClassFilterSetModel disjunctClassFilterSetModel);

		void setEditable(boolean enable);

		Component getUpperAreaListComponent();

		void createSet(DisjunctClassFilterSetModel set);

	}

	protected abstract AbstractDisjunctClassQuickFilterSettingPane<U> createAbstractDisjunctClassFilterSettingPane();

	/**
	 * Selecting the tab fires the change listener, so the currently selected set is saved before
	 * fillValue loads t into the settings pane.
	 */
	private void open(DisjunctClassFilterSetModel t) {
		tabbedPane.setEnabledAt(SETTINGS_TAB_INDEX, true);
		tabbedPane.setSelectedIndex(SETTINGS_TAB_INDEX);
		disjunctClassQuickFilterSettingPane.fillValue(t);
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Does nothing when no set is selected, because save(null) skips both writes.
	 */
	public void save() {
		DisjunctClassFilterSetModel selected = modifiablePatternSetupList.getSelectedDisjunctClassFilterSetModel();
		save(selected);
	}

	public void save(DisjunctClassFilterSetModel disjunctClassFilterSetModel) {
		if (disjunctClassFilterSetModel != null) {
			// Writes the settings pane first, then the list's own editor fields, for the same set.
			disjunctClassQuickFilterSettingPane.save(disjunctClassFilterSetModel);
			modifiablePatternSetupList.save(disjunctClassFilterSetModel);
		}
	}

	/**
	 * Public, so code outside this class can disable the settings tab; only a list selection or
	 * open enables it again.
	 */
	public void disableTab1() {
		tabbedPane.setEnabledAt(SETTINGS_TAB_INDEX, false);
	}

	public void fillValues(DisjunctClassFilterSetModel selectedValue) {
		disjunctClassQuickFilterSettingPane.fillValue(selectedValue);
	}

	public AreaLayerModel getLayer() {
		return modifiablePatternSetupList.getLayer();
	}

	public Collection<DisjunctClassFilterSetModel> getAllSets() {
		return modifiablePatternSetupList.getAllSets();
	}

	/**
	 * Validation is left entirely to the list; a null result means no problem, which is how the
	 * dialog's OK action reads it.
	 */
	public String checkForSave() {
		return modifiablePatternSetupList.checkForSave();
	}

}
