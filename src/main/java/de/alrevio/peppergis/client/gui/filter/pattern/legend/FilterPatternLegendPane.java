/*
 * Builds a two-column grid from a filter pattern setup: for each object filter a name cell (a
 * check box when markable, a label otherwise) beside a renderer preview, followed by a closing
 * default row. Renderer data comes from getRendererInformation of the parent class, and each
 * filter's parameter list is completed with the default parameters it lacks. When markable, check
 * box clicks update the owning dialog's selected set for area filters and notify the listeners
 * registered here. getSelectedObjectFilter reads the choice back from the stored filter and check
 * box pairs.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.DefaultPatternLegendSelectionEvent;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.FilterLegendSelectionListener;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.ObjectFilter;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Pane class that displays an optionally marked legend for a filter pattern, to select one or multiple filters.
 */
public class FilterPatternLegendPane<T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model> extends AbstractLegendPane<T, S, U, V, X> {

	private static final long serialVersionUID = -8702137653458181218L;

	private SymbolType symbolType;
	private ModelFilterPatternSetup<S, T, U, V, X> modelFilterPatternSetup;
	private ModelEnviroment modelEnviroment;

	/**
	 * Pairs each filter, which may be null for the default key, with its check box, or with null
	 * when not markable; being a hash set, its order is not the grid order.
	 */
	private Set<Tupel<ObjectFilter<V, AttributeValueFilterModel>, JCheckBox>> checkBoxes = new HashSet<Tupel<ObjectFilter<V, AttributeValueFilterModel>, JCheckBox>>();
	/**
	 * Stays null when not markable or when there is no setup; both default queries then report
	 * true.
	 */
	private JCheckBox defaultCheckBox;
	/**
	 * The dialog whose selection sets are updated during building and on clicks.
	 */
	private FilterPatternLegendDialog<T, S, U, V, W, X> filterDialog;
	/**
	 * This pane's own listener list; the dialog forwards its listeners here.
	 */
	private List<FilterLegendSelectionListener<V>> patternLegendSelectionListeners = new LinkedList<FilterLegendSelectionListener<V>>();

	public FilterPatternLegendPane(SymbolType symbolType, ModelFilterPatternSetup<S, T, U, V, X> modelFilterPatternSetup, ModelEnviroment modelEnviroment, boolean markable,
			FilterPatternLegendDialog<T, S, U, V, W, X> filterDialog) {
		super(new BorderLayout());
		this.symbolType = symbolType;
		this.modelFilterPatternSetup = modelFilterPatternSetup;
		this.modelEnviroment = modelEnviroment;
		this.filterDialog = filterDialog;

		buildLayout(markable);
	}

	private void buildLayout(boolean markable) {

		// With a null setup the pane stays empty and checkBoxes stays empty.
		if (modelFilterPatternSetup != null) {
				
			// The four elements are: per-filter parameters, per-filter renderer type, default
			// parameters and default renderer type.
			Quad<Map<ObjectFilter<V, AttributeValueFilterModel>, List<Tupel<String, String>>>, Map<ObjectFilter<V, AttributeValueFilterModel>, RendererType>,
					List<Tupel<String, String>>, RendererType> rendererInformation = getRendererInformation(modelFilterPatternSetup);

			Map<ObjectFilter<V, AttributeValueFilterModel>, List<Tupel<String, String>>> highestParamMap = rendererInformation.getElement1();
			Map<ObjectFilter<V, AttributeValueFilterModel>, RendererType> rendererTypeMap = rendererInformation.getElement2();
			List<Tupel<String, String>> defaultParams = rendererInformation.getElement3();
			RendererType defaultRendererType = rendererInformation.getElement4();

			// add common properties, that is label and pane with color
			JPanel rendererPane = new JPanel(new SpringLayout());

			for (Map.Entry<ObjectFilter<V, AttributeValueFilterModel>, List<Tupel<String, String>>> entry : highestParamMap.entrySet()) {
				final ObjectFilter<V, AttributeValueFilterModel> objectFilter = entry.getKey();
				// A null filter key is shown under the localized default name.
				String name = objectFilter == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.default") : objectFilter.getName();

				// add label for object filter to pane
				if (markable) {
					// Check boxes start selected, which matches registering the area filter as
					// selected further down.
					final JCheckBox checkBox = new JCheckBox(name, true);
					checkBox.setVerticalAlignment(JCheckBox.TOP);
					checkBoxes.add(new Tupel<ObjectFilter<V, AttributeValueFilterModel>, JCheckBox>(objectFilter, checkBox));
					rendererPane.add(checkBox);
					// Area filters update the dialog's selected set first; every click, including
					// one for a null key, then fires a selection event.
					checkBox.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							if (objectFilter != null && objectFilter.getAttachedObject() instanceof AreaFilterModel) {
								registerSelectedFilter(objectFilter.getAttachedObject(), checkBox.isSelected());
							}

							// this event is also needed on pressing the check box.
							processFilterSelectionChanged(objectFilter, checkBox.isSelected());
						}
					});

					// if initially selected and an area filter, then register
					if (objectFilter != null && objectFilter.getAttachedObject() instanceof AreaFilterModel) {
						// markable is true in this branch, so the area filter is added to the
						// dialog's selected set and to its initial set.
						registerSelectedFilter(objectFilter.getAttachedObject(), markable);

						// if markable, then add to initial selection set
						if (markable) {
							filterDialog.addToInitialFiltersList(objectFilter.getAttachedObject());
						}
					}
				} else {
					JLabel label = new JLabel(name);
					label.setVerticalAlignment(JLabel.TOP);
					// A null check box makes getSelectedObjectFilter treat this filter as always
					// selected.
					checkBoxes.add(new Tupel<ObjectFilter<V, AttributeValueFilterModel>, JCheckBox>(objectFilter, null));
					rendererPane.add(label);
				}

				// add renderer preview for given object filter and designated renderer
				RendererType rendererType = rendererTypeMap.get(objectFilter);
				List<Tupel<String, String>> params = entry.getValue();
				// Each default parameter whose key is missing from the filter's list is appended;
				// e.g. filter (color, red) with defaults (color, blue) and (width, 2) yields
				// (color, red), (width, 2). This changes the list held in the map.
				for (Tupel<String, String> dParam : defaultParams) {
					boolean found = false;
					for (Tupel<String, String> param : params) {
						if (dParam.getElement1().equals(param.getElement1())) {
							found = true;
							break;
						}
					}
					if (!found) {
						params.add(dParam);
					}
				}
				rendererPane.add(createRendererPanel(rendererType, params, symbolType, modelEnviroment));
			}

			// default rendering
			String defaultName = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.default");
			if (markable) {
				defaultCheckBox = new JCheckBox(defaultName, true);
				defaultCheckBox.setVerticalAlignment(JCheckBox.TOP);
				rendererPane.add(defaultCheckBox);
				defaultCheckBox.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						processDefaultSelectionChanged(defaultCheckBox.isSelected());
					}
				});
			} else {
				JLabel label = new JLabel(defaultName);
				label.setVerticalAlignment(JLabel.TOP);
				rendererPane.add(label);
			}
			// Without a default renderer type the default preview uses INVISIBLE.
			RendererType rendererType = defaultRendererType == null ? RendererType.INVISIBLE : defaultRendererType;
			rendererPane.add(createRendererPanel(rendererType, defaultParams, symbolType, modelEnviroment));

			// One row per filter plus the default row, two cells each; e.g. 3 filters give a 4 x 2
			// grid of 8 components, matching the two adds per row.
			SpringUtilities.makeCompactGrid(rendererPane, highestParamMap.size() + 1, 2, 10, 10, 20, 10);
			add(rendererPane, BorderLayout.NORTH);
		}
	}

	public boolean isDefaultSelected() {
		// Without a default check box the default is treated as selected.
		return defaultCheckBox == null ? true : defaultCheckBox.isSelected();
	}

	/**
	 * Returns the filters whose check box is selected plus every entry without a check box; a null
	 * filter key can be among them.
	 */
	public Collection<ObjectFilter<V, AttributeValueFilterModel>> getSelectedObjectFilter() {
		List<ObjectFilter<V, AttributeValueFilterModel>> objectFilters = new LinkedList<ObjectFilter<V, AttributeValueFilterModel>>();
		for (Tupel<ObjectFilter<V, AttributeValueFilterModel>, JCheckBox> tupel : checkBoxes) {
			JCheckBox checkBox = tupel.getElement2();
			if (checkBox != null) {
				if (!checkBox.isSelected()) {
					continue;
				}
			}
			objectFilters.add(tupel.getElement1());
		}
		return objectFilters;
	}

	protected void processDefaultSelectionChanged(boolean selection) {
		// Default events carry no filter.
		fireDefaultSelectionChanged(new DefaultPatternLegendSelectionEvent<V>(this, null, selection));
	}

	protected void processFilterSelectionChanged(ObjectFilter<V, AttributeValueFilterModel> objectFilter, boolean selection) {
		fireFilterSelectionChanged(new DefaultPatternLegendSelectionEvent<V>(this, objectFilter, selection));
	}

	/**
	 * Adds the filter to, or removes it from, the dialog's selected set depending on the check box
	 * state.
	 */
	protected void registerSelectedFilter(V selectedFilter, boolean isSelected) {
		if (isSelected) {
			filterDialog.addToSelectedFiltersList(selectedFilter);
		} else {
			filterDialog.removeFromSelectedFiltersList(selectedFilter);
		}
	}

	public void addPatternLegendSelectionListener(FilterLegendSelectionListener<V> patternLegendSelectionListener) {
		patternLegendSelectionListeners.add(patternLegendSelectionListener);
	}

	public void removePatternLegendSelectionListener(FilterLegendSelectionListener<V> patternLegendSelectionListener) {
		patternLegendSelectionListeners.remove(patternLegendSelectionListener);
	}

	/**
	 * Listeners are called in registration order; changing the list from inside a callback would
	 * break the iteration of the linked list.
	 */
	protected void fireDefaultSelectionChanged(DefaultPatternLegendSelectionEvent<V> event) {
		for (FilterLegendSelectionListener<V> patternLegendSelectionListener : patternLegendSelectionListeners) {
			patternLegendSelectionListener.defaultSelectionChanged(event);
		}
	}

	protected void fireFilterSelectionChanged(DefaultPatternLegendSelectionEvent<V> event) {
		for (FilterLegendSelectionListener<V> patternLegendSelectionListener : patternLegendSelectionListeners) {
			patternLegendSelectionListener.filterSelectionChanged(event);
		}
	}

	/**
	 * Gives the same result as isDefaultSelected, boxed.
	 */
	public Boolean isShowDefaultSelected() {
		return defaultCheckBox == null ? true : defaultCheckBox.isSelected();
	}

}
