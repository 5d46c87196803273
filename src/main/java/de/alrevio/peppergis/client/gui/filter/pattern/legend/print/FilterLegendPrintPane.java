/*
 * Builds a printable legend chooser with one grid row per filter entry plus a trailing default
 * row. Each row has an include checkbox, a renderer sample and an editable caption. The
 * constructor stores the setup and calls buildLayout, which takes renderer data from the inherited
 * getRendererInformation and fills the fields and the parallel row lists. getSelectedFilters later
 * reads those lists back and renders a preview image for every checked row, paired with that row's
 * caption.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend.print;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.AbstractLegendPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.ObjectFilter;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tupel;

public class FilterLegendPrintPane<T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model>
		extends AbstractLegendPane<T, S, U, V, X> {

	private static final long serialVersionUID = -2182120800192768293L;

	private SymbolType symbolType;

	private ModelEnviroment modelEnviroment;

	private ModelFilterPatternSetup<S, T, U, V, X> modelFilterPatternSetup;

	/**
	 * Filled in step with textFields during buildLayout, so index i of both lists belongs to the
	 * same row and filter.
	 */
	private List<Tupel<ObjectFilter<V, AttributeValueFilterModel>, JCheckBox>> checkBoxes;

	private List<Tupel<ObjectFilter<V, AttributeValueFilterModel>, JTextField>> textFields;

	private JCheckBox defaultCheckbox;

	private JTextField defaultTextField;

	private Map<ObjectFilter<V, AttributeValueFilterModel>, RendererType> rendererTypeMap;

	/**
	 * Per filter, its renderer parameters as key/value pairs. buildLayout merges defaultParams
	 * into these lists in place, so later reads see the merged lists.
	 */
	private Map<ObjectFilter<V, AttributeValueFilterModel>, List<Tupel<String, String>>> highestParamMap;

	private List<Tupel<String, String>> defaultParams;

	private RendererType defaultRendererType;

	public FilterLegendPrintPane(
			ModelFilterPatternSetup<S, T, U, V, X> modelFilterPatternSetup,
			SymbolType symbolType, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.symbolType = symbolType;
		this.modelFilterPatternSetup = modelFilterPatternSetup;
		this.modelEnviroment = modelEnviroment;
		buildLayout();

	}

	private void buildLayout() {
		JPanel panel = new JPanel(new SpringLayout());
		Quad<Map<ObjectFilter<V, AttributeValueFilterModel>, List<Tupel<String, String>>>, Map<ObjectFilter<V, AttributeValueFilterModel>, RendererType>, List<Tupel<String, String>>, RendererType> rendererInformation = getRendererInformation(modelFilterPatternSetup);
		highestParamMap = rendererInformation.getElement1();
		rendererTypeMap = rendererInformation.getElement2();
		defaultParams = rendererInformation.getElement3();
		defaultRendererType = rendererInformation.getElement4();

		// There is one row per map entry, and the default row is added after the loop, hence size
		// + 1 grid rows.
		int size = highestParamMap.size();

		checkBoxes = new ArrayList<Tupel<ObjectFilter<V, AttributeValueFilterModel>, JCheckBox>>(
				size);
		textFields = new ArrayList<Tupel<ObjectFilter<V, AttributeValueFilterModel>, JTextField>>(
				size);

		for (final Map.Entry<ObjectFilter<V, AttributeValueFilterModel>, List<Tupel<String, String>>> entry : highestParamMap
				.entrySet()) {
			ObjectFilter<V, AttributeValueFilterModel> objectFilter = entry
					.getKey();
			// A null key gets its label from the "messages.default.default" message rather than
			// from a filter name.
			String name = objectFilter == null ? ModelEnviroment
					.getMessageResolver().resolveMessage("messages.default.default") : objectFilter.getName();

			final JCheckBox checkBox = new JCheckBox(name, true);
			panel.add(checkBox);
			checkBoxes.add(new Tupel<ObjectFilter<V, AttributeValueFilterModel>, JCheckBox>(
					objectFilter, checkBox));

			RendererType rendererType = rendererTypeMap.get(objectFilter);
			List<Tupel<String, String>> params = entry.getValue();

			// Adds each default parameter whose key is missing from this filter's list, keeping
			// the filter's own values, and changes the mapped list in place. For example, defaults
			// [(color, red), (size, 5)] with params [(color, blue)] give [(color, blue), (size,
			// 5)].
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

			panel.add(createRendererPanel(rendererType, params, symbolType,
					modelEnviroment));
			final JTextField textField = new JTextField(name, 20);
			panel.add(textField);

			textFields
					.add(new Tupel<ObjectFilter<V, AttributeValueFilterModel>, JTextField>(
							objectFilter, textField));

			// Unchecking a row disables its caption field.
			checkBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					textField.setEnabled(checkBox.isSelected());
				}
			});

		}

		// Fallback row after all filter rows, with an empty label and caption; it starts checked.
		defaultCheckbox = new JCheckBox("", true);
		panel.add(defaultCheckbox);
		RendererType rendererType = defaultRendererType == null ? RendererType.INVISIBLE
				: defaultRendererType;
		panel.add(createRendererPanel(rendererType, defaultParams, symbolType,
				modelEnviroment));
		defaultTextField = new JTextField(20);
		// Every row was added as checkbox, renderer panel, text field, so three columns line them
		// up. With 3 filters this gives 4 rows and 12 components.
		panel.add(defaultTextField);

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(panel, size + 1, // rows
				3, // cols
				5, 5, // initX, initY
				2, 2); // xPad, yPad

		this.add(panel, BorderLayout.NORTH);

	}

	/**
	 * Returns one (image, caption) pair per checked row, in row order with the default row last.
	 * If nothing is checked, the list is empty.
	 */
	public List<Tupel<Image, String>> getSelectedFilters() {
		List<Tupel<Image, String>> list = new LinkedList<Tupel<Image, String>>();

		Iterator<Tupel<ObjectFilter<V, AttributeValueFilterModel>, JCheckBox>> cIter = checkBoxes
				.iterator();
		Iterator<Tupel<ObjectFilter<V, AttributeValueFilterModel>, JTextField>> tIter = textFields
				.iterator();

		// Only cIter is tested because both lists were filled in the same loop and have equal
		// length.
		while (cIter.hasNext()) {
			Tupel<ObjectFilter<V, AttributeValueFilterModel>, JCheckBox> cNext = cIter
					.next();
			Tupel<ObjectFilter<V, AttributeValueFilterModel>, JTextField> tNext = tIter
					.next();

			if (cNext.getElement2().isSelected()) {

				ObjectFilter<V, AttributeValueFilterModel> objectFilter = cNext
						.getElement1();

				RendererType rendererType = rendererTypeMap.get(objectFilter);
				List<Tupel<String, String>> params = highestParamMap
						.get(objectFilter);

				// Repeats the merge from buildLayout on the same list objects, so keys already
				// merged are found and normally nothing is added.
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
				// Renders the preview at 200 by 80 pixels and pairs it with the caption as
				// currently typed, not with the filter name.
				try {
					Image image = createRendererPreviewPane(rendererType,
							params, symbolType, modelEnviroment)
							.paintImage(200, 80);
					list.add(new Tupel<Image, String>(image, tNext.getElement2()
							.getText()));
				} catch (InterruptedException e) {
					// An InterruptedException from painting is rethrown unchecked, ending the
					// whole call without returning a partial list.
					throw new RuntimeException(e);
				}

			}
		}

		// The default row is appended last and, like in buildLayout, falls back to INVISIBLE when
		// defaultRendererType is null.
		if (defaultCheckbox.isSelected()) {
			RendererType rendererType = defaultRendererType == null ? RendererType.INVISIBLE
					: defaultRendererType;

			try {
				Image image = createRendererPreviewPane(rendererType,
						defaultParams, symbolType, modelEnviroment).paintImage(
						200, 80);
				list.add(new Tupel<Image, String>(image, defaultTextField
						.getText()));
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}

		}

		return list;
	}

}
