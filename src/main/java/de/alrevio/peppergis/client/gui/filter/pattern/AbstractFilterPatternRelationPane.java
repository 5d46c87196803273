/*
 * Provides an abstract Swing editor for a filter pattern setup: a name field, a numbered list of
 * the setup's pattern relations, a renderer-type combo box with one card pane per renderer type,
 * and a multi-select list of area layers. The constructor builds the widgets and then loads the
 * setup through fillValues. Selecting a relation first writes the edits for the previously
 * selected relation back through adaptValuesToModel, then binds the new relation to the renderer
 * pane of its type and shows that card. Subclasses supply the valid renderer types, the renderer
 * panes and new relation and layer-relation model objects.
 */
package de.alrevio.peppergis.client.gui.filter.pattern;

import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractRendererPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractFilterPatternRelationPane<T extends Model, S extends Model, U extends Model,
V extends Model, W extends Model, X extends Model> extends JPanel {
	
	private static final long serialVersionUID = -8630609915908444235L;
	
	private JTextField setupName;
	
	/**
	 * Holds one card per valid renderer type, each named by RendererType.name(), so
	 * cardLayout.show can switch cards by type name.
	 */
	private JPanel cardPane;
	private CardLayout cardLayout;
	/**
	 * Renderer type whose card was last shown for a selected relation; adaptValuesToModel writes
	 * back through this type's pane.
	 */
	private RendererType shownRendererType;
	
	private JList relationList;
	private JComboBox rendererTypeComboBox;
	private JList layerList;
	
	private Action addAction;
	private Action removeAction;
	
	private ModelFilterPatternSetup<S,T,U,V,X> modelFilterPatternSetup;
	/**
	 * The relation last selected in relationList; it stays set after the selection is cleared and
	 * is the target of adaptValuesToModel and of combo changes.
	 */
	private FilterPatternRelation<T,S,U,V,AttributeValueFilterModel,X,AreaLayerModel> modelFilterPatternRelation;
	
	/**
	 * One renderer pane per valid type, filled by setupCards; used to rebind panes to the current
	 * relation and to find the pane to write back.
	 */
	private Map<RendererType, AbstractRendererPane<T, S, U, V, W, ?, ?, X>> rendererPaneMap;
	
	private Window parent;
	private ModelEnviroment modelEnviroment;
	
	public AbstractFilterPatternRelationPane(Window parent, ModelEnviroment modelEnviroment, ModelFilterPatternSetup<S, T, U, V, X> modelFilterPatternSetup) {
		super(new BorderLayout());
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
		
		// buildLayout runs before the setup field is assigned and calls the abstract
		// getValidRendererTypes and createRendererPane, so subclass versions run before the
		// subclass constructor body and must not rely on subclass instance fields.
		buildLayout();
		
		this.modelFilterPatternSetup = modelFilterPatternSetup;
		
		fillValues();
	}
	
	/**
	 * Loads the setup into the widgets: relations become list items titled by position, and every
	 * area layer is listed, with those named in the setup's layer relations preselected.
	 */
	protected void fillValues() {
		setupName.setText(modelFilterPatternSetup.getName());
		
		DefaultListModel dlm = (DefaultListModel)relationList.getModel();
		for(FilterPatternRelation<T,S,U,V,AttributeValueFilterModel,X,AreaLayerModel> filterPatternRelation : modelFilterPatternSetup.getRelations()) {
			// Titles are the item's position at insertion, so relations show as "0", "1", "2" in
			// setup order.
			dlm.addElement(new FilterPatternRelationListItem(filterPatternRelation, Integer.toString(dlm.getSize())));
		}
		
		// All area layers of every discriminator type are offered, not only those already linked
		// to the setup.
		Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
		dlm = (DefaultListModel)layerList.getModel();
		SortedSet<Integer> indicesToSelect = new TreeSet<>();
		int count=0;
		for(AreaLayerModel layer : layers) {
			dlm.addElement(layer);
			for(SetupLayerRelation<X, AreaLayerModel> setupLayerRelation : modelFilterPatternSetup.getLayerRelations()) {
				if(layer.equals(setupLayerRelation.getAreaLayer())) {
					// Collects list positions; for example, with layers A, B, C and a setup linked
					// to A and C, the set becomes {0, 2}, and the break keeps a layer from being
					// counted twice.
					indicesToSelect.add(count);
					break;
				}
			}
			count++;
		}
		int[] indices = new int[indicesToSelect.size()];
		count = 0;
		for(Integer i : indicesToSelect) {
			indices[count] = i;
			count++;
		}
		layerList.setSelectedIndices(indices);
		
		Boolean modifiable = modelFilterPatternSetup.getModifiable();
		// A null modifiable flag counts as modifiable; only an explicit false disables the pane,
		// and a pane already disabled stays disabled.
		this.setEnabled(this.isEnabled() && (modifiable==null || modifiable));
	}
	
	private void buildLayout() {
		JPanel namePanel = new JPanel(new BorderLayout());
		namePanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")), BorderLayout.WEST);
		setupName = new JTextField(30);
		namePanel.add(setupName, BorderLayout.CENTER);
		
		add(namePanel, BorderLayout.NORTH);
		
		JPanel listPanel = new JPanel(new BorderLayout());
		relationList = new JList(new DefaultListModel());
		relationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Single selection keeps exactly one relation bound to the renderer panes at a time.
		relationList.addListSelectionListener(new RelationListSelectionListener());
		listPanel.add(new JScrollPane(relationList), BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(new JButton(removeAction = new RemoveAction()), BorderLayout.WEST);
		buttonPanel.add(new JButton(addAction = new AddAction()), BorderLayout.EAST);
		
		listPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		add(listPanel, BorderLayout.WEST);
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel topPanel = new JPanel(new BorderLayout());
		
		// The combo items and the cards come from separate calls to getValidRendererTypes, so each
		// call must return the same types for combo entries to match existing cards.
		rendererTypeComboBox = new JComboBox(EnumItem.createEnumItems(Arrays.asList(getValidRendererTypes())).toArray());
		rendererTypeComboBox.addActionListener(new RendererComboBoxListener());
		
		topPanel.add(rendererTypeComboBox, BorderLayout.CENTER);
		
		mainPanel.add(topPanel, BorderLayout.NORTH);
		
		cardPane = new JPanel(cardLayout = new CardLayout());
		
		setupCards();
		
		mainPanel.add(new JScrollPane(cardPane), BorderLayout.CENTER);
		
		add(mainPanel, BorderLayout.CENTER);
		
		JPanel layerPanel = new JPanel(new BorderLayout());
		layerList = new JList(new DefaultListModel());
		layerList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		final ListCellRenderer listCellRenderer = layerList.getCellRenderer();
		
		// Wraps the default renderer so area layers show their display name while keeping the
		// default look and selection colouring.
		layerList.setCellRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				if(value instanceof AreaLayerModel) {
					value = ((AreaLayerModel)value).getDisplayname();
				}
				return listCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		});
		
		layerPanel.add(new JScrollPane(layerList), BorderLayout.CENTER);
		
		// Optional hook component placed above the layer list; the default returns null and
		// nothing is added.
		Component comp = getUpperLayerComponent();
		if(comp!=null) layerPanel.add(comp, BorderLayout.NORTH);
		
		add(layerPanel, BorderLayout.SOUTH);
		
	}
	
	/**
	 * Called during construction from buildLayout; subclasses may override it to return a
	 * component to show above the layer list.
	 */
	protected Component getUpperLayerComponent() {
		return null;
	}
	
	/**
	 * Creates one renderer pane per valid type, adds it as a card under the type name and records
	 * it in rendererPaneMap.
	 */
	private void setupCards() {
		rendererPaneMap = new HashMap<RendererType, AbstractRendererPane<T, S, U, V, W, ?, ?,X>>();
		
		for(RendererType rendererType : getValidRendererTypes()) {
			AbstractRendererPane<T, S, U, V, W, ?, ?, X> rendererPane = createRendererPane(rendererType);
			cardPane.add(rendererPane, rendererType.name());
			
			rendererPaneMap.put(rendererType, rendererPane);
		}
		
	}
	
	protected abstract RendererType[] getValidRendererTypes();
	
	protected abstract AbstractRendererPane<T, S, U, V, W, ?, ?, X> createRendererPane(RendererType rendererType);
	
	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = 205599512825833137L;

		private AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		/**
		 * A new relation starts with the INVISIBLE renderer type and is titled with the next
		 * position, for example "3" when three relations are listed.
		 */
		public void actionPerformed(ActionEvent e) {
			DefaultListModel dlm = (DefaultListModel)relationList.getModel();
			
			ModelFilterPatternRelation<T,S,U,V,X> modelFilterPatternRelation = createModelFilterPatternRelation();
			modelFilterPatternRelation.setPatternSetup(modelFilterPatternSetup);
			// Selecting this relation later looks up the pane and card for INVISIBLE, so that type
			// needs a pane among the valid types.
			modelFilterPatternRelation.setRendererType(RendererType.INVISIBLE);
			
			dlm.addElement(new FilterPatternRelationListItem(modelFilterPatternRelation, Integer.toString(dlm.getSize())));
		}

	}
	
	protected abstract ModelFilterPatternRelation<T,S,U,V,X> createModelFilterPatternRelation();
	
	private class RemoveAction extends AbstractAction {

		private static final long serialVersionUID = -8522024325566007024L;

		private RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		/**
		 * The remove action is enabled only while a relation is selected (see setEnabled), so a
		 * selected item is expected here.
		 */
		public void actionPerformed(ActionEvent e) {
			FilterPatternRelationListItem selected = (FilterPatternRelationListItem)relationList.getSelectedValue();
			FilterPatternRelation<T,S,U,V,AttributeValueFilterModel,X,AreaLayerModel> modelFilterPatternRelation = selected.getModelFilterPatternRelation();
			
			deleteCascaded(modelFilterPatternRelation);
			
			DefaultListModel dlm = (DefaultListModel)relationList.getModel();
			dlm.removeElement(selected);
			
			// Renumbers the remaining titles so they stay consecutive; removing "1" from "0", "1",
			// "2" leaves "0", "1".
			reorgNumberTitles();
		}

	}

	/**
	 * Detaches the relation from its setup and deletes the attached objects of the relation and of
	 * each of its filter pattern parameters.
	 */
	private void deleteCascaded(
			FilterPatternRelation<T, S, U, V, AttributeValueFilterModel, X, AreaLayerModel> modelFilterPatternRelation) {
		modelFilterPatternRelation.setPatternSetup(null);
		modelFilterPatternRelation.getAttachedObject().delete();
		
		for(FilterPatternParameter<U,T,S,V,AttributeValueFilterModel,X,AreaLayerModel> modelFilterPatternParameter : modelFilterPatternRelation.getFilterPatternParameter()) {
			modelFilterPatternParameter.getAttachedObject().delete();
		}
	}
	
	/**
	 * Controls that act on a selected relation (combo box, renderer cards, remove) need both
	 * enabled and a selection; add and the layer list depend on enabled alone.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		boolean selected = !relationList.isSelectionEmpty();
		rendererTypeComboBox.setEnabled(enabled && selected);
		
		for(int i=0;i<cardPane.getComponentCount();i++) {
			cardPane.getComponent(i).setEnabled(enabled && selected);
		}
		removeAction.setEnabled(enabled && selected);
		addAction.setEnabled(enabled);
		layerList.setEnabled(enabled);
	}
	
	/**
	 * Resets each item's title to its current position; the list shows these titles through the
	 * item's toString.
	 */
	private void reorgNumberTitles() {
		DefaultListModel dlm = (DefaultListModel)relationList.getModel();
		
		for(int i=0;i<dlm.getSize();i++) {
			FilterPatternRelationListItem filterPatternRelationListItem = (FilterPatternRelationListItem)dlm.getElementAt(i);
			filterPatternRelationListItem.setTitle(Integer.toString(i));
		}
	}
	
	private class RelationListSelectionListener implements ListSelectionListener {

		/**
		 * Re-applies the enabled state first, because it depends on whether a relation is
		 * selected.
		 */
		public void valueChanged(ListSelectionEvent e) {
			AbstractFilterPatternRelationPane.this.setEnabled(AbstractFilterPatternRelationPane.this.isEnabled());
			// Runs before the relation field is replaced, so the widget values are written into
			// the relation that was selected before this change.
			adaptValuesToModel();
			
			FilterPatternRelationListItem selected = (FilterPatternRelationListItem)relationList.getSelectedValue();
			if(selected!=null) {
				FilterPatternRelation<T,S,U,V,AttributeValueFilterModel,X,AreaLayerModel> modelFilterPatternRelation = selected.getModelFilterPatternRelation();
				
				// Assigned before the combo selection changes below, because the combo listener
				// writes the renderer type into this field and must reach the new relation.
				AbstractFilterPatternRelationPane.this.modelFilterPatternRelation = modelFilterPatternRelation;
				
				RendererType rendererType = modelFilterPatternRelation.getRendererType();
				for(int i=0;i<rendererTypeComboBox.getItemCount();i++) {
					EnumItem<RendererType> item = (EnumItem<RendererType>)rendererTypeComboBox.getItemAt(i);
					if(rendererType==item.getT()) {
						rendererTypeComboBox.setSelectedIndex(i);
						break;
					}
				}
				
				// Unbinds every pane so that only the pane for the relation's type holds it.
				for(AbstractRendererPane<T, S, U, V, W, ?, ?, X> pane : rendererPaneMap.values()) {
					pane.setFilterPatternRelation(null);
				}
				
				AbstractRendererPane<T, S, U, V, W, ?, ?, X> pane = rendererPaneMap.get(rendererType);
				pane.setFilterPatternRelation(modelFilterPatternRelation);
				
				cardLayout.show(cardPane, RendererType.INVISIBLE.name());
				// Ends with the card for the relation's renderer type visible.
				cardLayout.show(cardPane, rendererType.name());
				
				shownRendererType = rendererType;
				
				
				// Rebuilds the layer selection from the relation's own pattern setup; a layer
				// linked by more than one layer relation adds its index more than once.
				layerList.clearSelection();
				DefaultListModel dlm = (DefaultListModel)layerList.getModel();
				Set<SetupLayerRelation<X,AreaLayerModel>> layerRelations = modelFilterPatternRelation.getPatternSetup().getLayerRelations();
				List<Integer> toSelect = new LinkedList<>();
				
				if(layerRelations!=null) {
	    		
		    		for(int i=0;i<dlm.getSize();i++) {
		    			AreaLayerModel areaLayerModel = (AreaLayerModel)dlm.elementAt(i);
		    			
		    			for(SetupLayerRelation<X, AreaLayerModel> setupLayerRelation : layerRelations) {
		    				if( setupLayerRelation.getAreaLayer().equals(areaLayerModel) ) {
		    					toSelect.add(i);
		    				}
		    			}
		    		}
				}
				
				int[] toSelectArray = new int[toSelect.size()];
				int count = 0;
				for(Integer index : toSelect) {
					toSelectArray[count] = index;
					count++;
				}
				layerList.setSelectedIndices(toSelectArray);
				
			} else {
				// With no selection, the INVISIBLE card is shown; the relation field keeps the
				// last selected relation.
				cardLayout.show(cardPane, RendererType.INVISIBLE.name());	
			}
		}
		
	}
	
	/**
	 * Writes the widgets back into the model: the name, a new set of layer relations built from
	 * the selected layers, and, when a relation has been selected, its renderer type and the
	 * values held by the shown renderer pane.
	 */
	public void adaptValuesToModel() {
        modelFilterPatternSetup.setName(setupName.getText());
        
        Object[] selectedValues = layerList.getSelectedValues();
        
        Set<SetupLayerRelation<X, AreaLayerModel>> setupLayerRelations = new HashSet<SetupLayerRelation<X,AreaLayerModel>>();
        for(Object value : selectedValues) {
    		AreaLayerModel areaLayerModel = (AreaLayerModel)value;
    		
    		SetupLayerRelation<X, AreaLayerModel> setupLayerRelation = createSetupLayerRelation();
    		setupLayerRelation.setAreaLayer(areaLayerModel);
    		setupLayerRelations.add(setupLayerRelation);
        }
        // Replaces the whole layer-relation set, so layers deselected in the list lose their
        // relation.
        modelFilterPatternSetup.setLayerRelations(setupLayerRelations);
        
        if(modelFilterPatternRelation!=null) {
        	EnumItem<RendererType> enumItem = (EnumItem<RendererType>)rendererTypeComboBox.getSelectedItem();
        	RendererType rendererType = enumItem.getT();
        	modelFilterPatternRelation.setRendererType(rendererType);
        	
        	// Uses the type of the last shown card, which the combo listener and the selection
        	// listener keep in step with the combo box.
        	AbstractRendererPane<?, ?, ?, ?, ?, ?, ?, ?> rendererPane = rendererPaneMap.get(shownRendererType);
        	rendererPane.adaptValuesToModel();
        }
        
    }
	
	/**
	 * Creates an empty layer relation; adaptValuesToModel sets its area layer.
	 */
	protected abstract SetupLayerRelation<X, AreaLayerModel> createSetupLayerRelation();
	
	private class RendererComboBoxListener implements ActionListener {
		
		/**
		 * The combo box is enabled only while a relation is selected, and then the relation field
		 * is set.
		 */
		public void actionPerformed(ActionEvent e) {
			EnumItem<RendererType> enumItem = (EnumItem<RendererType>)rendererTypeComboBox.getSelectedItem();
			RendererType rendererType = enumItem.getT();
			
			// Applies the type at once, so the relation's type is already current before
			// adaptValuesToModel runs.
			modelFilterPatternRelation.setRendererType(rendererType);
			
			for(AbstractRendererPane<T, S, U, V, W, ?, ?, X> pane : rendererPaneMap.values()) {
				pane.setFilterPatternRelation(null);
			}
			
			AbstractRendererPane<T, S, U, V, W, ?, ?, X> rendererPane = rendererPaneMap.get(rendererType);
			rendererPane.setFilterPatternRelation(modelFilterPatternRelation);
			
			cardLayout.show(cardPane, rendererType.name());
			
			shownRendererType = rendererType;
		}

	}
	
	/**
	 * List entry pairing a relation with its position title; toString supplies the text JList
	 * displays.
	 */
	private class FilterPatternRelationListItem {
		
		private FilterPatternRelation<T,S,U,V,AttributeValueFilterModel,X,AreaLayerModel> modelFilterPatternRelation;
		private String title;
		
		public FilterPatternRelationListItem(FilterPatternRelation<T,S,U,V,AttributeValueFilterModel,X,AreaLayerModel> modelFilterPatternRelation, String title) {
			this.modelFilterPatternRelation = modelFilterPatternRelation;
			
			this.title = title;
		}
		
		public FilterPatternRelation<T,S,U,V,AttributeValueFilterModel,X,AreaLayerModel> getModelFilterPatternRelation() {
			return modelFilterPatternRelation;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public String toString() {
			return this.title;
		}
		
	}
	
	protected Window getWindowParent() {
		return parent;
	}
	
	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	public ModelFilterPatternSetup<S, T, U, V, X> getModelFilterPatternSetup() {
		return modelFilterPatternSetup;
	}
	
}
