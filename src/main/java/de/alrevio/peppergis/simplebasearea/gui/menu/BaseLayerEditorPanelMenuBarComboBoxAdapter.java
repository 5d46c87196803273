/*
 * Mirrors the menu bar's area, subscription and POI filter pattern menus as three combo boxes.
 * refresh copies each menu's radio items into its box and selects the entry whose item is
 * selected. It runs at construction and after every overridden menu refresh. Picking an entry runs
 * that item's action and marks the item selected, so box and menu agree. The refreshing flag mutes
 * the box listeners during rebuilds, since clearing and selecting fire action events.
 */
package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class BaseLayerEditorPanelMenuBarComboBoxAdapter extends BaseLayerEditorPanelMenuBar {

	private static final long serialVersionUID = -6683707616864641759L;
	
	private JComboBox filterAreaPatternBox;
	private JComboBox filterSubscriptionPatternBox;
	private JComboBox filterPoiPatternBox;
	
	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	private boolean refreshing;
	
	public BaseLayerEditorPanelMenuBarComboBoxAdapter(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(baseLayerEditorPanel);
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		
		filterAreaPatternBox = new JComboBox(new DefaultComboBoxModel());
		filterSubscriptionPatternBox = new JComboBox(new DefaultComboBoxModel());
		filterPoiPatternBox = new JComboBox(new DefaultComboBoxModel());
		
		// Boxes are filled before the listeners are attached, so the initial fill runs no actions.
		refresh();
		
		filterAreaPatternBox.addActionListener(new PatternActionListener(filterAreaPatternBox));
		filterSubscriptionPatternBox.addActionListener(new PatternActionListener(filterSubscriptionPatternBox));
		filterPoiPatternBox.addActionListener(new PatternActionListener(filterPoiPatternBox));
	}

	private void refresh() {
		refreshing = true;
		try {
			refresh(filterAreaPatternBox, getFilterAreaPatternMenu( baseLayerEditorPanel.getEditBaseLayer()));
			refresh(filterSubscriptionPatternBox, getFilterSubscriptionPatternMenu());
			refresh(filterPoiPatternBox, getFilterPoiPatternMenu());
		} finally {
			refreshing = false;
		}
	}

	/**
	 * Only JRadioButtonMenuItem entries are copied; separators and the legend action are skipped.
	 * With no selected radio item, the box keeps the entry DefaultComboBoxModel selected on its
	 * first addElement, which is the first one.
	 */
	private void refresh(JComboBox filterPatternBox, JMenu filterPatternMenu) {
		DefaultComboBoxModel dcm = (DefaultComboBoxModel)filterPatternBox.getModel();
		dcm.removeAllElements();
		
		ComboBoxItem selected = null;
		final int itemCount = filterPatternMenu.getItemCount();
		for (int i = 0; i < itemCount; i++) {
			final JMenuItem item = filterPatternMenu.getItem(i);
			if (item instanceof JRadioButtonMenuItem){
				final ComboBoxItem comboBoxItem = new ComboBoxItem(item);
				dcm.addElement(comboBoxItem);
				
				if (item.isSelected()){
					selected = comboBoxItem;
				}
			}
		}
		
		if (selected != null){
			filterPatternBox.setSelectedItem(selected);
		}
	}
	
	private class PatternActionListener implements ActionListener{

		private JComboBox comboBox;

		public PatternActionListener(JComboBox comboBox) {
			this.comboBox = comboBox;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (refreshing){
				return;
			}
			final ComboBoxItem item = (ComboBoxItem) comboBox.getSelectedItem();
			if (item != null){
				JMenuItem radioButtonMenuItem = item.getRadioButtonMenuItem();
				// The action gets a null event, so it must not rely on one; setSelected then moves
				// the radio group to this item.
				radioButtonMenuItem.getAction().actionPerformed(null);
				radioButtonMenuItem.setSelected(true);
			}
		}
	}
	
	/**
	 * Each override rebuilds all three boxes, not only the one whose menu changed.
	 */
	@Override
	public void refreshAreaFilterPatternMenu() {
		super.refreshAreaFilterPatternMenu();
		refresh();
	}
	
	@Override
	public void refreshSubscriptionFilterPatternMenu() {
		super.refreshSubscriptionFilterPatternMenu();
		refresh();
	}
	
	@Override
	public void refreshPoiFilterPatternMenu() {
		super.refreshPoiFilterPatternMenu();
		refresh();
	}
	
	public JComboBox getFilterAreaPatternBox() {
		return filterAreaPatternBox;
	}
	
	public JComboBox getFilterSubscriptionPatternBox() {
		return filterSubscriptionPatternBox;
	}
	
	public JComboBox getFilterPoiPatternBox() {
		return filterPoiPatternBox;
	}
	
	private class ComboBoxItem{
		
		private JMenuItem radioButtonMenuItem;

		public ComboBoxItem(JMenuItem radioButtonMenuItem) {
			this.radioButtonMenuItem = radioButtonMenuItem;
		}
		
		@Override
		public String toString() {
			// The key "Name" is Action.NAME. Every copied item needs an action with a name, since
			// the default combo renderer shows this string.
			return radioButtonMenuItem.getAction().getValue("Name").toString();
		}
		
		public JMenuItem getRadioButtonMenuItem() {
			return radioButtonMenuItem;
		}
	}
}
