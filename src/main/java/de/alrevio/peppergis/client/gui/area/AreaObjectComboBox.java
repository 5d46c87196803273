/*
 * Combo box of area objects, each shown by its shortcut, whose contents follow the layer supplied
 * by an AreaLayerProvider.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.common.PrimitiveUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.collections.Transformer;
import org.ralsarix.util.StringUtil;

public class AreaObjectComboBox extends
		AbstractModelComboBox<AreaObjectModel> {

	private static final long serialVersionUID = -5776675940421351008L;

	public AreaObjectComboBox(boolean emptyItem) {
		super(emptyItem);
	}

	@Override
	protected String getStringRepresentation(AreaObjectModel t) {
		return t.getShortcut();
	}

	/**
	 * The listener compares the selected item's layer with the provider's current layer,
	 * null-safe, and only on a difference empties the model and refills it with the new layer's
	 * objects sorted by shortcut, then display name, nulls as empty. A null new layer leaves the
	 * box empty. With nothing selected the current layer is null, so any non-null provider layer
	 * triggers a reload on every event.
	 */
	@SuppressWarnings("unchecked")
	public ActionListener createLayerChangeListener(
			final AreaLayerProvider areaLayerProvider) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				AreaObjectModel selectedItem = getSelectedItem();
				AreaLayerModel currentLayer = selectedItem == null ? null
						: selectedItem.getAreaLayer();
				AreaLayerModel newLayer = areaLayerProvider.getLayer();
				if (!PrimitiveUtil.equalsNullSafe(currentLayer, newLayer)) {
					DefaultComboBoxModel dcm = (DefaultComboBoxModel) getModel();
					dcm.removeAllElements();
					if (newLayer != null) {
						List<AreaObjectModel> list = new ArrayList<AreaObjectModel>(
								newLayer.countAreaObjects());
						AreaObjectModel areaObject;
						for (Iterator iterator = newLayer.iterableAreaObjects()
								.iterator(); iterator.hasNext();) {
							areaObject = (AreaObjectModel) iterator.next();
							list.add(areaObject);
						}
						Collections.sort(list, ComparatorUtils
								.chainedComparator(ComparatorUtils
										.transformedComparator(ComparatorUtils
												.naturalComparator(),
												new Transformer() {

													@Override
													public Object transform(
															Object input) {
														return StringUtil
																.nullToEmpty(((AreaObjectModel) input)
																		.getShortcut());
													}

												}), ComparatorUtils
										.transformedComparator(ComparatorUtils
												.naturalComparator(),
												new Transformer() {

													@Override
													public Object transform(
															Object input) {
														return StringUtil
																.nullToEmpty(((AreaObjectModel) input)
																		.getDisplayname());
													}

												})));

						for (AreaObjectModel areaObjectModel : list) {
							dcm.addElement(areaObjectModel);
						}
					}

				}

			}
		};
	}
}
