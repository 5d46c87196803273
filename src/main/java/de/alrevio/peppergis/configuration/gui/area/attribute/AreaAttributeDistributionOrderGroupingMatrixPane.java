/*
 * Swing panel for editing which level-2 descriptors are grouped under each level-1 descriptor,
 * shown as two side-by-side lists. The constructor turns the given group models into groupMap,
 * keeping only pairs whose two descriptors are both among the offered lists, and sorts each child
 * list by position in level2s. Picking a level-1 entry fills the right list from groupMap, and the
 * add and remove actions edit that map in place and keep the buttons' enabled state in step.
 * adaptValues then reconciles groupMap with the original group models, reusing matches, creating
 * new ones and deleting the rest.
 */
package de.alrevio.peppergis.configuration.gui.area.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorDistributionOrderGroupModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorDistributionOrderGroupModelImpl;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

public class AreaAttributeDistributionOrderGroupingMatrixPane extends JPanel {

	private static final long serialVersionUID = -6127740533660401587L;

	/**
	 * Group models to reconcile against; adaptValues reads them and then replaces this field with
	 * its own result, so a later call compares against that result.
	 */
	private Collection<AreaAttributeValueDescriptorDistributionOrderGroupModel> groups;

	private JList<AreaAttributeValueDescriptorModel> level1;
	private JList<AreaAttributeValueDescriptorModel> level2;
	/**
	 * Working state shared by the listeners and both actions: one entry per level-1 descriptor in
	 * level1s order (a LinkedHashMap), each holding its level-2 children sorted by their position
	 * in level2s.
	 */
	private Map<AreaAttributeValueDescriptorModel, List<AreaAttributeValueDescriptorModel>> groupMap;
	/**
	 * Position of each level-2 descriptor in level2s, used as the sort key for every child list;
	 * if a descriptor occurs twice in level2s, the later index wins.
	 */
	private Map<AreaAttributeValueDescriptorModel, Integer> level2IndexMap;

	private List<AreaAttributeValueDescriptorModel> level2s;

	private AddAction addAction;
	private RemoveAction removeAction;

	public AreaAttributeDistributionOrderGroupingMatrixPane(List<AreaAttributeValueDescriptorModel> level1s,
			List<AreaAttributeValueDescriptorModel> level2s,
			Collection<AreaAttributeValueDescriptorDistributionOrderGroupModel> groups) {
		super(new BorderLayout());
		this.groups = groups;
		this.level2s = level2s;
		this.groupMap = new LinkedHashMap<>();
		// Every level-1 descriptor gets a list up front, so ones without groups still appear. A
		// group whose level-1 descriptor is not in level1s finds no list below and is skipped.
		level1s.forEach(l -> groupMap.put(l, new LinkedList<>()));
		level2IndexMap = new HashMap<>();
		int i = 0;
		for (AreaAttributeValueDescriptorModel l2 : level2s) {
			level2IndexMap.put(l2, i);
			i++;
		}
		groups.forEach(g -> {
			AreaAttributeValueDescriptorModel l1 = g.getDescriptorLevel1();
			AreaAttributeValueDescriptorModel l2 = g.getDescriptorLevel2();
			List<AreaAttributeValueDescriptorModel> list = groupMap.get(l1);
			if (list != null) {
				// Level-2 descriptors not in level2s are dropped, which also keeps the comparator
				// below from receiving a null index.
				if (level2IndexMap.containsKey(l2)) {
					list.add(l2);
				}
			}
		});
		// Orders each child list by level2s; for example, with level2s [A, B, C], a list built as
		// [C, A] becomes [A, C].
		groupMap.values().forEach(
				l -> Collections.sort(l, (l1, l2) -> new ComparatorBuilder().append(level2IndexMap.get(l1), level2IndexMap.get(l2)).compare()));
		buildLayout(level1s, level2s);

	}

	private void buildLayout(List<AreaAttributeValueDescriptorModel> level1s, List<AreaAttributeValueDescriptorModel> level2s) {
		DefaultListModel<AreaAttributeValueDescriptorModel> level1Model = new DefaultListModel<>();
		// Filled from the map's keys, so the left list keeps the order of level1s.
		groupMap.keySet().forEach(d -> level1Model.addElement(d));

		level1 = new JList<>(level1Model);
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.distributionOrder.attributeGrouping.level1")),
				BorderLayout.NORTH);
		leftPanel.add(new JScrollPane(level1), BorderLayout.CENTER);
		DefaultListModel<AreaAttributeValueDescriptorModel> level2Model = new DefaultListModel<>();
		level2 = new JList<>(level2Model);
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.distributionOrder.attributeGrouping.level2")),
				BorderLayout.NORTH);
		rightPanel.add(new JScrollPane(level2), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		removeAction = new RemoveAction();
		buttonPanel.add(new JButton(removeAction), BorderLayout.WEST);
		addAction = new AddAction();
		buttonPanel.add(new JButton(addAction), BorderLayout.EAST);
		rightPanel.add(buttonPanel, BorderLayout.SOUTH);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setLeftComponent(leftPanel);
		split.setRightComponent(rightPanel);

		add(split, BorderLayout.CENTER);

		// Wraps the default renderer but hands it the descriptor's name, so the list shows
		// getName() rather than toString(); the level-2 list below does the same.
		final ListCellRenderer level1Renderer = level1.getCellRenderer();
		level1.setCellRenderer(new ListCellRenderer<AreaAttributeValueDescriptorModel>() {

			@Override
			public Component getListCellRendererComponent(JList<? extends AreaAttributeValueDescriptorModel> list,
					AreaAttributeValueDescriptorModel value, int index, boolean isSelected, boolean cellHasFocus) {
				return level1Renderer.getListCellRendererComponent(list, value.getName(), index, isSelected, cellHasFocus);
			}

		});
		final ListCellRenderer level2Renderer = level2.getCellRenderer();
		level2.setCellRenderer(new ListCellRenderer<AreaAttributeValueDescriptorModel>() {

			@Override
			public Component getListCellRendererComponent(JList<? extends AreaAttributeValueDescriptorModel> list,
					AreaAttributeValueDescriptorModel value, int index, boolean isSelected, boolean cellHasFocus) {
				return level2Renderer.getListCellRendererComponent(list, value.getName(), index, isSelected, cellHasFocus);
			}

		});

		level1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		level2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		level1.addListSelectionListener(new ListSelectionListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void valueChanged(ListSelectionEvent e) {
				AreaAttributeValueDescriptorModel selected = level1.getSelectedValue();
				// The right list is rebuilt for each change of the left selection. Remove starts
				// disabled because the rebuilt list has nothing selected.
				level2Model.removeAllElements();
				removeAction.setEnabled(false);
				if (selected != null) {
					List<AreaAttributeValueDescriptorModel> list = groupMap.get(selected);
					for (AreaAttributeValueDescriptorModel l2 : list) {
						level2Model.addElement(l2);
					}
					// Add is enabled only while some entry of level2s is not yet a child; for
					// example, with level2s [A, B] and children [A, B] it is disabled.
					Set<AreaAttributeValueDescriptorModel> alreadySelected = new HashSet<>(list);
					boolean addAble = false;
					for (AreaAttributeValueDescriptorModel d : level2s) {
						if (!alreadySelected.contains(d)) {
							addAble = true;
							break;
						}
					}
					addAction.setEnabled(addAble);
				} else {
					// With no level-1 entry selected there is no list to add to, so both actions
					// end up disabled.
					addAction.setEnabled(false);
				}

			}
		});

		level2.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				List<AreaAttributeValueDescriptorModel> selected = level2.getSelectedValuesList();
				removeAction.setEnabled(!selected.isEmpty());
			}
		});

		// Gives both halves the larger of the two preferred widths, so the split pane starts with
		// sides of equal width.
		Dimension leftDim = leftPanel.getPreferredSize();
		Dimension rightDim = rightPanel.getPreferredSize();
		int width = Math.max(leftDim.width, rightDim.width);
		leftPanel.setPreferredSize(new Dimension(width, leftDim.height));
		rightPanel.setPreferredSize(new Dimension(width, rightDim.height));

	}

	private class RemoveAction extends AbstractAction {
		private static final long serialVersionUID = -5754328242972013263L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Indices come back in ascending order.
			int[] selected = level2.getSelectedIndices();
			DefaultListModel<AreaAttributeValueDescriptorModel> level2Model = (DefaultListModel<AreaAttributeValueDescriptorModel>) level2
					.getModel();
			AreaAttributeValueDescriptorModel parent = level1.getSelectedValue();
			List<AreaAttributeValueDescriptorModel> children = groupMap.get(parent);
			// Removes from the highest index down so the indices still to be removed stay valid;
			// with [1, 3], index 3 goes first, whereas removing 1 first would move the old item 3
			// to index 2.
			for (int i = selected.length - 1; i >= 0; i--) {
				int index = selected[i];
				AreaAttributeValueDescriptorModel child = level2Model.remove(index);
				// Keeps groupMap in step with the visible list; List.remove by object drops the
				// first equal entry.
				children.remove(child);
			}
			// Anything just removed can be chosen again, so Add is enabled whenever at least one
			// item was removed.
			addAction.setEnabled(selected.length > 0);
		}

	}

	private class AddAction extends AbstractAction {
		private static final long serialVersionUID = -8243728472937304590L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AreaAttributeValueDescriptorModel parent = level1.getSelectedValue();
			List<AreaAttributeValueDescriptorModel> childrenList = groupMap.get(parent);
			// The combo offers only the level2s entries not yet under this parent, in level2s
			// order. Add is enabled only when at least one exists, so the combo is not empty and
			// its first item is preselected.
			Set<AreaAttributeValueDescriptorModel> children = new HashSet<>(childrenList);
			DefaultComboBoxModel<AreaAttributeValueDescriptorModel> dcm = new DefaultComboBoxModel<>();
			for (AreaAttributeValueDescriptorModel d : level2s) {
				if (!children.contains(d)) {
					dcm.addElement(d);
				}
			}
			JComboBox<AreaAttributeValueDescriptorModel> box = new JComboBox<>(dcm);

			final ListCellRenderer renderer = box.getRenderer();
			box.setRenderer(new ListCellRenderer<AreaAttributeValueDescriptorModel>() {

				@Override
				public Component getListCellRendererComponent(JList<? extends AreaAttributeValueDescriptorModel> list,
						AreaAttributeValueDescriptorModel value, int index, boolean isSelected, boolean cellHasFocus) {
					return renderer.getListCellRendererComponent(list, value.getName(), index, isSelected, cellHasFocus);
				}
			});

			// The dialog shows yes/no buttons. JOptionPane.OK_OPTION and YES_OPTION share the
			// value 0, so the check below accepts "yes".
			int result = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AreaAttributeDistributionOrderGroupingMatrixPane.this), box,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.choose"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (result == JOptionPane.OK_OPTION) {
				AreaAttributeValueDescriptorModel selected = (AreaAttributeValueDescriptorModel) box.getSelectedItem();
				// The choice is appended and the list re-sorted by level2s position, then the
				// right list model is rebuilt from it, because inserting in place would need the
				// target index.
				childrenList.add(selected);
				Collections.sort(childrenList,
						(l1, l2) -> new ComparatorBuilder().append(level2IndexMap.get(l1), level2IndexMap.get(l2)).compare());
				DefaultListModel<AreaAttributeValueDescriptorModel> level2Model = (DefaultListModel<AreaAttributeValueDescriptorModel>) level2
						.getModel();
				level2Model.removeAllElements();
				childrenList.forEach(child -> level2Model.addElement(child));
				// Same rule as the level-1 listener: Add stays enabled only while a level-2
				// descriptor is left to choose.
				Set<AreaAttributeValueDescriptorModel> alreadySelected = new HashSet<>(childrenList);
				boolean addAble = false;
				for (AreaAttributeValueDescriptorModel level2Descriptor : level2s) {
					if (!alreadySelected.contains(level2Descriptor)) {
						addAble = true;
						break;
					}
				}
				addAction.setEnabled(addAble);
			}
		}

	}

	@SuppressWarnings("unchecked")
	public Collection<AreaAttributeValueDescriptorDistributionOrderGroupModel> adaptValues() {
		// Indexes the existing group models by their (level-1, level-2) pair. A group whose pair
		// was already seen is a duplicate: it is cleared and deleted and does not enter the map.
		Map<Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel>, AreaAttributeValueDescriptorDistributionOrderGroupModel> setGroupMap = new HashMap<>();
		groups.forEach(g -> {
			Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel> key = new Tupel<>(g.getDescriptorLevel1(), g.getDescriptorLevel2());
			if (setGroupMap.containsKey(key)) {
				// duplicate -- clear and delete
				g.setDescriptorLevel1(null);
				g.setDescriptorLevel2(null);
				g.delete();
			} else {
				setGroupMap.put(key, g);
			}
		});
		List<AreaAttributeValueDescriptorDistributionOrderGroupModel> newGroups = new LinkedList<>();
		// Walks groupMap in level-1 order and then child order, so the returned list follows that
		// order. Each pair reuses the matching existing group and takes it out of setGroupMap, or
		// else gets a new model.
		groupMap.forEach((parent, children) -> {
			children.forEach(child -> {
				Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel> key = new Tupel<>(parent, child);
				AreaAttributeValueDescriptorDistributionOrderGroupModel group = setGroupMap.remove(key);
				if (group == null) {
					group = new AreaAttributeValueDescriptorDistributionOrderGroupModelImpl();
					group.setDescriptorLevel1(parent);
					group.setDescriptorLevel2(child);
				}
				newGroups.add(group);
			});

		});
		// groups no longer referenced by the matrix
		setGroupMap.values().forEach(g -> {
			// Whatever is left in setGroupMap had no pair in the matrix. This includes groups the
			// constructor skipped because a descriptor was not offered, so those are deleted too.
			g.setDescriptorLevel1(null);
			g.setDescriptorLevel2(null);
			g.delete();
		});
		// Keeps a copy of the result in groups so that a further call reconciles against these
		// models, not the original collection.
		groups = new ArrayList<>(newGroups);
		return newGroups;
	}

}
