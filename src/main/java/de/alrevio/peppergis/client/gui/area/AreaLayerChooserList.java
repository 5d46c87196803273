/*
 * Scrollable Swing list of area layers that allows multiple selections, sorted by display name
 * when it is built. The constructor must call buildLayout before fillValues, because fillValues
 * reads the model of the JList that buildLayout creates. Callers set the selection by passing
 * layers, which are matched against the list's contents. They read the selection back as the
 * list's selected values.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import org.ralsarix.util.StringUtil;

public class AreaLayerChooserList extends JPanel {

	private static final long serialVersionUID = 2490090332781622060L;
	private JList<AreaLayerModel> layers;

	public AreaLayerChooserList(Collection<AreaLayerModel> choosables) {
		super(new BorderLayout());
		buildLayout();

		fillValues(choosables);
	}

	/**
	 * The TreeSet treats layers with equal display names as duplicates and keeps only the first
	 * one added. A null layer sorts as " " and a null name as "", so a null layer comes after
	 * layers with no name.
	 */
	private void fillValues(Collection<AreaLayerModel> choosables) {
		SortedSet<AreaLayerModel> sortedSet = new TreeSet<>(new Comparator<AreaLayerModel>() {
			@Override
			public int compare(AreaLayerModel o1, AreaLayerModel o2) {
				String s1 = o1 == null ? " " : StringUtil.nullToEmpty(o1.getDisplayname());
				String s2 = o2 == null ? " " : StringUtil.nullToEmpty(o2.getDisplayname());
				return s1.compareTo(s2);
			}
		});
		sortedSet.addAll(choosables);

		// This cast holds because buildLayout installed a DefaultListModel.
		DefaultListModel<AreaLayerModel> dlm = (DefaultListModel<AreaLayerModel>) layers.getModel();
		dlm.clear();

		for (AreaLayerModel layer : sortedSet) {
			dlm.addElement(layer);
		}
	}

	private void buildLayout() {
		DefaultListModel<AreaLayerModel> dlm = new DefaultListModel<>();
		layers = new JList<>(dlm);
		layers.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Wraps the default renderer, so cells keep the list's normal look and only the value is
		// replaced by the display name.
		ListCellRenderer<? super AreaLayerModel> cellRenderer = layers.getCellRenderer();
		layers.setCellRenderer(new AreaLayerListCellRenderer(cellRenderer));
		add(new JScrollPane(layers), BorderLayout.CENTER);
	}

	/**
	 * Layers that are not in the list are ignored, and an empty collection clears the selection.
	 * Membership uses a HashSet, so it depends on AreaLayerModel's equals and hashCode.
	 */
	public void setSelectedAreaLayer(Collection<AreaLayerModel> layers) {
		DefaultListModel<AreaLayerModel> dlm = (DefaultListModel<AreaLayerModel>) this.layers.getModel();
		List<Integer> indicesList = new ArrayList<>(layers.size());

		Set<AreaLayerModel> layerSet = new HashSet<>(layers);

		for (int i = 0; i < dlm.getSize(); i++) {
			AreaLayerModel layer = dlm.getElementAt(i);
			if (layerSet.contains(layer)) {
				indicesList.add(i);
			}
		}
		int[] indices = new int[indicesList.size()];
		int i = 0;
		for (Integer v : indicesList) {
			indices[i++] = v;
		}
		this.layers.setSelectedIndices(indices);
	}

	public Collection<AreaLayerModel> getSelectedAreaLayers() {
		return layers.getSelectedValuesList();
	}

	/**
	 * Only the inner JList changes state. The panel's own enabled flag stays the same because
	 * super is not called.
	 */
	@Override
	public void setEnabled(boolean b) {
		layers.setEnabled(b);
	}

	private class AreaLayerListCellRenderer implements ListCellRenderer<AreaLayerModel> {

		private ListCellRenderer cellRenderer;

		public AreaLayerListCellRenderer(ListCellRenderer<? super AreaLayerModel> cellRenderer) {
			this.cellRenderer = cellRenderer;
		}

		@Override
		public Component getListCellRendererComponent(JList<? extends AreaLayerModel> list, AreaLayerModel value,
				int index, boolean isSelected, boolean cellHasFocus) {

			// A null entry is shown as an empty cell.
			String stringValue = value == null ? "" : value.getDisplayname();

			return cellRenderer.getListCellRendererComponent(list, stringValue, index, isSelected, cellHasFocus);
		}
	}

}
