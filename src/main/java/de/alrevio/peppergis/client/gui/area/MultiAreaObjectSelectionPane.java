/*
 * Swing panel for choosing area objects from the configured layers. The east column lists
 * candidates of the layer picked in the combo box, narrowed by a prefix filter. The west column
 * holds the chosen objects. The arrow buttons, a clipboard import and the MultiAreaObjectSelector
 * methods move objects between the two columns. Every change to the chosen list recalculates the
 * configured sums of attribute values shown in read-only fields. The candidates are reloaded from
 * the area caller whenever the layer changes or objects are removed, and the filter text is then
 * reapplied through the shared selectable list.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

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
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.ralsarix.util.datatypes.Tupel;

public class MultiAreaObjectSelectionPane extends JPanel implements MultiAreaObjectSelector{

	private static final long serialVersionUID = -631119926421908358L;
	private ModelEnviroment modelEnviroment;
	private JList selectedAreaObjectList;
	private JList areaObjectToSelectList;
	/**
	 * Candidates of the current layer that are not chosen, in load order; the visible candidate
	 * list is kept as an ordered subsequence of it, which preChoose depends on.
	 */
	private List<AreaObjectModel> selectable;
	private JComboBox layerComboBox; 
	private JTextField preChooserTextField;
	private AddAction addAction;
	private RemoveAction removeAction;
	/**
	 * One entry per configured sum: its label and, per layer display name, the attribute keys
	 * whose values are added up.
	 */
	private List<Tupel<String, Map<String, String[]>>> sumSettings;
	/**
	 * Read-only result fields in the same order as sumSettings, so recalcSums can fill them by
	 * index; null when no sum is configured.
	 */
	private List<JTextField> sumFields;
	/**
	 * Supplies the date at which attribute values are taken for the sums and handed to the list
	 * renderers.
	 */
	private DateProvider dateProvider;
	
	public MultiAreaObjectSelectionPane(ModelEnviroment modelEnviroment, DateProvider dateProvider){
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.dateProvider = dateProvider;
		// buildLayout must run first: fillValues fills the combo box, and a layer selection there
		// makes ComboBoxActionListener use the lists and the selectable list that buildLayout
		// creates.
		buildLayout();
		fillValues();
	}
	
	private void fillValues(){
		Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
		for (AreaLayerModel areaLayerModel: layers){
			layerComboBox.addItem(areaLayerModel);
		}
		// Selecting index 0 makes sure a layer is chosen and its objects loaded; the check avoids
		// selecting in an empty combo box, where Swing rejects the index.
		if(!layers.isEmpty()){
			layerComboBox.setSelectedIndex(0);
		}
	}
	
	private void buildLayout(){
		JPanel superPanel = new JPanel(new BorderLayout());
		//west
		JPanel panel = new JPanel(new BorderLayout());
		
		JLabel title = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.selectedAreas"));
		title.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(title, BorderLayout.NORTH);
		
		selectedAreaObjectList = new JList(new DefaultListModel());
		selectedAreaObjectList.setCellRenderer(new AreaObjectListCellRenderer(selectedAreaObjectList.getCellRenderer(), true, getAttributesToShow(),dateProvider));
		selectedAreaObjectList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Any addition, removal or change in the chosen list recalculates the sums; sumSettings is
		// assigned further down, before the list can change.
		selectedAreaObjectList.getModel().addListDataListener(new SelectedAreaListDataListener());
		panel.add(new JScrollPane(selectedAreaObjectList),BorderLayout.CENTER);		
		
		superPanel.add(panel, BorderLayout.WEST);
		
		//center
		sumSettings = getSumSettings();
		
		panel = new JPanel(new BorderLayout());
		JPanel lowerPanel = new JPanel(new SpringLayout());
		JButton add = new JButton(addAction = new AddAction());
		lowerPanel.add(add);
		JButton remove = new JButton(removeAction = new RemoveAction());
		lowerPanel.add(remove);
		// Two rows in one column, so the add and remove buttons are stacked.
		SpringUtilities.makeCompactGrid(lowerPanel, 2, 1, 2, 2, 2, 2);
		panel.add(lowerPanel, BorderLayout.SOUTH);
		// When the subclass hook returns an action, a button for it goes above the arrow buttons.
		Action specialChooserAction = getSpecialChooserAction();
		if (specialChooserAction != null){
			JButton graphicalChooser = new JButton(specialChooserAction);
			panel.add(graphicalChooser, BorderLayout.NORTH);
		}
		superPanel.add(panel, BorderLayout.CENTER);
		
		
		//east
		panel = new JPanel(new BorderLayout());
		
		JPanel sPanel = new JPanel(new SpringLayout());
		title = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas"));
		sPanel.add(title);
		layerComboBox = new JComboBox();
		layerComboBox.addActionListener(new ComboBoxActionListener());
		layerComboBox.setRenderer(new AbstractStringListCellRenderer(layerComboBox.getRenderer()) {
			protected String getString(Object value) {
				if (value instanceof AreaLayerModel){
					AreaLayerModel areaLayerModel = (AreaLayerModel) value;
					return areaLayerModel.getDisplayname();
				} else {
					return value == null ? null : value.toString();
				}
			}
		});
		sPanel.add(layerComboBox);
		JButton button = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.insertFromClipboard")) {
			
			private static final long serialVersionUID = 5199955619696660876L;

			public void actionPerformed(ActionEvent e) {
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				try {
					// The text is split on whitespace and deduplicated, then looked up as keys in
					// the selected layer only, and the found objects are added like a manual
					// choice. Any failure, such as clipboard content that is not text or no layer
					// being selected, is silently ignored.
					String data = (String) clipboard.getData(DataFlavor.stringFlavor);
					AreaLayerModel areaLayerModel = (AreaLayerModel) layerComboBox.getSelectedItem();
					Set<String> shortCuts = new HashSet<String>();
					StringTokenizer st = new StringTokenizer(data);
					while(st.hasMoreTokens()){
						shortCuts.add(st.nextToken());
					}
					Collection<AreaObjectModel> areaObjects = modelEnviroment.getAllCaller().getAreaCaller().getAreaObjectByKeysAndLayerIds(shortCuts, Collections.singleton(areaLayerModel.getId()));
					addSelection(areaObjects);
				} catch (Exception ex) {
				}
			}
			
		});
		sPanel.add(button);
		preChooserTextField = new JTextField();
		// Every edit of the filter text reruns preChoose, so the candidate list narrows or widens
		// as the user types.
		preChooserTextField.getDocument().addDocumentListener(new DocumentListener() {
			
			public void removeUpdate(DocumentEvent e) {
				preChoose();
			}
			
			public void insertUpdate(DocumentEvent e) {
				preChoose();
			}
			
			public void changedUpdate(DocumentEvent e) {
				preChoose();
			}
		});
		sPanel.add(preChooserTextField);
		// Four rows in one column: label, layer combo box, clipboard button and filter field.
		SpringUtilities.makeCompactGrid(sPanel, 4, 1, 2, 2, 2, 2);
		panel.add(sPanel, BorderLayout.NORTH);
		
		areaObjectToSelectList = new JList(new DefaultListModel());
		areaObjectToSelectList.setCellRenderer(new AreaObjectListCellRenderer(selectedAreaObjectList.getCellRenderer(), false, getAttributesToShow(), dateProvider));
		areaObjectToSelectList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		selectable = new LinkedList<AreaObjectModel>();
		panel.add(new JScrollPane(areaObjectToSelectList), BorderLayout.CENTER);
		superPanel.add(panel, BorderLayout.EAST);
		
		JPanel sumPanel = null;
		if (sumSettings != null && !sumSettings.isEmpty()){
			sumFields = new ArrayList<JTextField>(sumSettings.size());
			sumPanel =  new JPanel(new SpringLayout());
			// Each sum gets a label and a field in sumSettings order, so the n-th field belongs to
			// the n-th setting.
			for (Tupel<String, Map<String, String[]>> tupel : sumSettings){
				sumPanel.add(new JLabel(tupel.getElement1()));
				JTextField field = new JTextField(5);
				field.setEditable(false);
				sumPanel.add(field);
				sumFields.add(field);
			}
			SpringUtilities.makeCompactGrid(sumPanel, sumSettings.size(), 2, 2, 2, 2, 2);
		}
		
		// With neither a subclass component nor sums, the three columns fill the pane; otherwise
		// they are pushed west and the extras are stacked in a column beside them.
		Component s = getSouthComponent();
		if (s == null && sumPanel == null){
			add(superPanel, BorderLayout.CENTER);
		} else {
			JPanel specialPanel = new JPanel(new BorderLayout());
			specialPanel.add(superPanel, BorderLayout.WEST);
			
			JPanel specialInnerPanel = new JPanel(new BorderLayout());
			if (s != null){
				specialInnerPanel.add(s, BorderLayout.NORTH);
			}
			if (sumPanel != null){				
				specialInnerPanel.add(sumPanel, BorderLayout.SOUTH);
			}
			specialPanel.add(specialInnerPanel, BorderLayout.CENTER);
			add(specialPanel, BorderLayout.WEST);
		}
	}
	
	/**
	 * Updates the visible candidates in place by walking selectable in order, with index pointing
	 * at the next visible row. Matching objects are kept or inserted at index, and others are
	 * removed if they are the row at index. Example: selectable [A, B, C], shown [A, C], and only
	 * B matches. A is removed, B is inserted at row 0, then C, now at row 1, is removed, leaving
	 * [B]. An empty filter shows everything, since every string starts with "".
	 */
	private void preChoose(){
		String text = preChooserTextField.getText().toLowerCase();
		DefaultListModel dlm = (DefaultListModel) areaObjectToSelectList.getModel();
		areaObjectToSelectList.getSelectedValues();
		int index = 0;
		for(AreaObjectModel areaObjectModel: selectable){
			// Case-insensitive prefix match on either the shortcut or the display name.
			boolean matches = 	areaObjectModel.getShortcut().toLowerCase().startsWith(text) || 
								areaObjectModel.getDisplayname().toLowerCase().startsWith(text);
			AreaObjectModel currentShown = index >= dlm.size() ? null:(AreaObjectModel) dlm.getElementAt(index);
			boolean currentInList = currentShown != null && currentShown.equals(areaObjectModel); 
			if (matches){
				if(currentInList){
					//element is present - do nothing
					index++;
				} else {
					dlm.insertElementAt(areaObjectModel, index);
					index++;
				}
			} else {
				if (currentInList){
					dlm.removeElementAt(index);
				}
			}
		}
	}
	
	/**
	 * Reads sum labels from offer.area.sum.1, .2 and so on, stopping at the first missing number.
	 * For sum n and each layer, attribute keys come from offer.area.sum.n.<layer>.1, .2 and so on,
	 * where <layer> is the display name with spaces turned into underscores. For example, layer
	 * "North Field" uses offer.area.sum.1.North_Field.1. Layers without keys map to an empty
	 * array.
	 */
	private List<Tupel<String, Map<String, String[]>>> getSumSettings(){
		List<String> sumNames = new LinkedList<String>();
		int i = 1;
		String sumName; 
		while ((sumName = ModelEnviroment.getProperties().getProperty("offer.area.sum."+i)) != null){
			sumNames.add(sumName);
			i++;
		}
		Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
		List<Tupel<String, Map<String, String[]>>> sums = new ArrayList<Tupel<String, Map<String, String[]>>>(sumNames.size());
		int innerCounter = 1;
		for(String name: sumNames){
			Map<String, String[]> map = new HashMap<String, String[]>();
			
			for(AreaLayerModel layer: layers){
				String layerName = layer.getDisplayname();
				// Only the property key uses underscores; the map stays keyed by the real display
				// name because recalcSums looks layers up by that name.
				String propLayerName = layerName.replace(' ', '_');
				List<String> attributes = new LinkedList<String>();
				i = 1;
				String attribute; 
				while((attribute = ModelEnviroment.getProperties().getProperty("offer.area.sum."+innerCounter+"."+propLayerName+"."+i)) != null){
					attributes.add(attribute);
					i++;
				}
				String[] attributeArray = new String[attributes.size()];
				attributeArray = attributes.toArray(attributeArray);
				map.put(layerName, attributeArray);
			}
			
			sums.add(new Tupel<String, Map<String, String[]>>(name, map));
			innerCounter++;
		}
		
		return sums;
	}
	
	/**
	 * Same numbering scheme as the sums, from offer.area.attributeToShow.<layer>.1, .2 and so on,
	 * giving per layer display name the attribute keys passed to both list renderers.
	 */
	private Map<String, String[]> getAttributesToShow(){
		Map<String, String[]> map = new HashMap<String, String[]>();
		Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
		for(AreaLayerModel layer: layers){
			String layerName = layer.getDisplayname();
			String propLayerName = layerName.replace(' ', '_');
			List<String> attributes = new LinkedList<String>();
			int i = 1;
			String attribute; 
			while((attribute = ModelEnviroment.getProperties().getProperty("offer.area.attributeToShow."+propLayerName+"."+i)) != null){
				attributes.add(attribute);
				i++;
			}
			String[] attributeArray = new String[attributes.size()];
			attributeArray = attributes.toArray(attributeArray);
			map.put(layerName, attributeArray);
		}
		return map;
	}

	/**
	 * Subclass hook called from the constructor through buildLayout, so an override runs before
	 * the subclass's own fields are assigned; a non-null result is placed beside the lists, above
	 * any sums.
	 */
	protected Component getSouthComponent() {
		return null;
	}

	/**
	 * Also called during construction; null means no extra chooser button.
	 */
	protected Action getSpecialChooserAction(){
		return null;
	}

	public AreaLayerModel getSelectedAreaLayer(){
		return (AreaLayerModel) layerComboBox.getSelectedItem();
	}
	
	/**
	 * Parses each sum field as an int in sumSettings order; text that is not an integer, such as a
	 * floating total "2.5", yields 0. Returns an empty array when no sums are configured.
	 */
	public int[] getSums(){
		if(sumFields != null){
			int[] sums = new int[sumFields.size()];
			int count = 0;
			for(JTextField sumField: sumFields){ 
				String sum = sumField.getText();
				try{
					sums[count] = Integer.parseInt(sum);
				} catch (NumberFormatException ex){
					sums[count] = 0;
				}
				count++;
			}
			return sums;
		} else {
			return new int[0];
		}
	}
	
	/**
	 * Removes the objects from the chosen list, then reloads the candidates so that removed
	 * objects of the current layer reappear, filtered by the current text.
	 */
	public void removeSelection(Set<AreaObjectModel> areaObjectModels){
		DefaultListModel dlm = (DefaultListModel) selectedAreaObjectList.getModel();
		for(Object areaObjectModel: areaObjectModels){
			dlm.removeElement(areaObjectModel);
		}
		loadAreaObjectsForLayer();
	}
	
	/**
	 * Objects already chosen are dropped first so none is listed twice; the rest are appended in
	 * hash-set order, not input order. All given objects are then taken out of both the visible
	 * candidates and selectable, which keeps the two in step for preChoose.
	 */
	public void addSelection(Collection<AreaObjectModel> areaObjectModels){
		Set<AreaObjectModel> set = new HashSet<AreaObjectModel>(areaObjectModels);
		DefaultListModel dlm = (DefaultListModel) selectedAreaObjectList.getModel();
		for(int i = 0; i < dlm.size(); i++){
			set.remove(dlm.getElementAt(i));
		}
		for(Object areaObjectModel: set){
			dlm.addElement(areaObjectModel);
		}
		
		dlm = (DefaultListModel) areaObjectToSelectList.getModel();
		for(Object areaObjectModel: areaObjectModels){
			dlm.removeElement(areaObjectModel);
			selectable.remove(areaObjectModel);
		}
	}

	/**
	 * Copies the chosen objects in display order, so later changes to the list do not affect the
	 * returned collection.
	 */
	public Collection<AreaObjectModel> getSelectedAreaObjects() {
		DefaultListModel dlm = (DefaultListModel) selectedAreaObjectList.getModel();
		int size = dlm.size();
		List<AreaObjectModel> list = new ArrayList<AreaObjectModel>(size);
		for(int i = 0; i < size ; i++){
			list.add((AreaObjectModel)dlm.elementAt(i));
		}
		return list;
	}
	
	public JList getSelectedAreaObjectList(){
		return selectedAreaObjectList;
	}
	
	/**
	 * Replaces the whole choice, then reloads the candidates of the current layer without the
	 * chosen objects.
	 */
	public void setSelectedAreaObjects(Collection<AreaObjectModel> areaObjectModels){
		DefaultListModel dlm = (DefaultListModel) selectedAreaObjectList.getModel();
		dlm.clear();
		selectable.clear();
		for(AreaObjectModel areaObjectModel: areaObjectModels){
			dlm.addElement(areaObjectModel);
			selectable.add(areaObjectModel);
		}
		loadAreaObjectsForLayer();
	}
	
	/**
	 * Fetches all objects of the selected layer and puts those not already chosen into both the
	 * visible list and selectable, then reapplies the filter text. With no layer selected, both
	 * stay empty.
	 */
	private void loadAreaObjectsForLayer(){
		DefaultListModel dlm = (DefaultListModel) areaObjectToSelectList.getModel();
		dlm.clear();
		selectable.clear();
		AreaLayerModel areaLayerModel = (AreaLayerModel) layerComboBox.getSelectedItem();
		if (areaLayerModel != null) {
			Collection<AreaObjectModel> areaObjectModels = modelEnviroment.getAllCaller().getAreaCaller().fetchAreas(CollectionUtil.buildHashSet(new AreaLayerModel[]{areaLayerModel}), null);
			DefaultListModel selectedDlm = (DefaultListModel) selectedAreaObjectList.getModel();
			for(AreaObjectModel areaObjectModel: areaObjectModels){
				//only add areas which are not already selected
				if(!selectedDlm.contains(areaObjectModel)){
					dlm.addElement(areaObjectModel);
					selectable.add(areaObjectModel); 
				}
			}
		}
		preChoose();
	}

	/**
	 * Besides the panel itself, only the layer combo box and the two arrow actions are switched.
	 */
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		layerComboBox.setEnabled(enabled);
		addAction.setEnabled(enabled);
		removeAction.setEnabled(enabled);
	}
	
	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}
	
	/**
	 * For every chosen object, each sum setting looks up the attribute keys for the object's layer
	 * display name. It adds the object's current values, as of the date provider's date, into that
	 * sum's slot: INTEGER values into integerValues, FLOAT values into doubleValues, other types
	 * ignored. A field shows the integer total if any integer was counted, otherwise the floating
	 * total, otherwise "0". Example: INTEGER values 3 and 4 give "7".
	 */
	protected void recalcSums() {
			if (sumSettings != null && !sumSettings.isEmpty()){
				// Collected into a set, so each object is counted once.
				Set<AreaObjectModel> toCalculate = getAreaObjectModelsToCalculate();
				
				//collect data for calculation
				Integer[] integerValues = new Integer[sumSettings.size()];
				Double[] doubleValues = new Double[sumSettings.size()];
				for (AreaObjectModel areaObjectModel : toCalculate){
					if (areaObjectModel != null){
						AreaLayerModel areaLayer = areaObjectModel.getAreaLayer();
						if(areaLayer != null ){
							String layerName = areaLayer.getDisplayname();
							Iterator<Tupel<String, Map<String, String[]>>> sumIter = sumSettings.iterator();
							int counter = 0;
							while(sumIter.hasNext()){
								Tupel<String, Map<String, String[]>> tupel = sumIter.next();
								Map<String, String[]> map = tupel.getElement2();
								String[] attributes = map.get(layerName);
								if (attributes != null && attributes.length > 0){
									//calc current
									Map<String, AreaAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributesWithKeys(
											areaObjectModel, 
											dateProvider.getDate());
									for (String attribute : attributes){
										AreaAttributeValueModel areaAttributeValueModel = attributeMap.get(attribute);
										if(areaAttributeValueModel != null){
											AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel = areaAttributeValueModel.getAreaAttributeValueDescriptor();
											switch(areaAttributeValueDescriptorModel.getAttributeValueType()){
												case INTEGER:{
													Integer iSetValue = integerValues[counter];
													if (iSetValue == null){
														iSetValue = 0;
													}
													Integer iValue = areaAttributeValueModel.getIntegerValue();
													if (iValue != null){
														iSetValue += iValue;
													}
													integerValues[counter] = iSetValue;
													break;
												}
												case FLOAT:{
													Double dSetValue = doubleValues[counter];
													if (dSetValue == null){
														dSetValue = 0.0;
													}
													Double dValue = areaAttributeValueModel.getFloatValue();
													if (dValue != null){
														dSetValue += dValue;
													}
													doubleValues[counter] = dSetValue;
													break;
												}
											}
										}
									}
								}
								
								// Advanced for every setting, including skipped ones, so the slot
								// index stays aligned with sumFields.
								counter++;
							}
						}
					}
				}
				
				//printResults
				int counter = 0;
				for(JTextField field : sumFields){
					String value = "0";
					// An integer total wins, and a floating total for the same sum is then not
					// shown.
					Integer i = integerValues[counter];
					if (i != null){
						value = i.toString();
					} else {
						Double d = doubleValues[counter];
						if (d != null){
							value = d.toString();
						}
					}
					field.setText(value);
					counter++;
				}
			}
		
	}

	/**
	 * Subclass hook that by default returns every chosen object; an override can sum a different
	 * set.
	 */
	protected Set<AreaObjectModel> getAreaObjectModelsToCalculate() {
		ListModel model = selectedAreaObjectList.getModel();
		Set<AreaObjectModel> toCalculate = new HashSet<AreaObjectModel>();
		for (int i = 0; i < model.getSize(); i++){
			toCalculate.add((AreaObjectModel) model.getElementAt(i));
		}
		return toCalculate;
	}

	/**
	 * Keeps the sum fields in step with the chosen list for every kind of list change.
	 */
	private class SelectedAreaListDataListener implements ListDataListener{
		
		public void intervalAdded(ListDataEvent e) {
			recalcSums();
		}
		
		public void intervalRemoved(ListDataEvent e) {
			recalcSums();
		}
		
		public void contentsChanged(ListDataEvent e) {
			recalcSums();
		}
		
	}

	/**
	 * A layer change reloads the candidate list.
	 */
	private class ComboBoxActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			loadAreaObjectsForLayer();
		}
	}
	
	private class AddAction extends AbstractAction{
		private static final long serialVersionUID = 1855595610337609014L;

		private AddAction(){
			// "<" because the chosen objects sit in the west column; moves the highlighted
			// candidates there.
			super("<");
		}
		
		public void actionPerformed(ActionEvent e) {
			Object[] areaObjectModels = areaObjectToSelectList.getSelectedValues();
			Set<AreaObjectModel> set = new HashSet<AreaObjectModel>();
			for(Object object: areaObjectModels){
				set.add((AreaObjectModel) object);
			}
			addSelection(set);
		}
		
	}
	
	private class RemoveAction extends AbstractAction{
		
		private static final long serialVersionUID = 4906786251997661609L;

		private RemoveAction(){
			// Moves the highlighted chosen objects back toward the candidate column.
			super(">");
		}
		
		public void actionPerformed(ActionEvent e) {
			Object[] areaObjectModels = selectedAreaObjectList.getSelectedValues();
			Set<AreaObjectModel> set = new HashSet<AreaObjectModel>();
			for(Object object: areaObjectModels){
				set.add((AreaObjectModel) object);
			}
			removeSelection(set);
		}
		
	}
}
