/*
 * Edits the done-condition blocks of a service's mobile input form in three columns: a list of
 * blocks, the conditions of the selected block, and a type-specific editor for the allowed values
 * of the selected condition. setValue reads the form through MobileMaskUtil, filters it with
 * cleanupDoneConditionBlocks and fills the block list. Add and remove actions change the same
 * DoneConditionBlock and DoneCondition objects that the list models hold. The value editor's
 * contents are copied back into the last selected condition whenever the selection moves and
 * before adaptValuesToModel. adaptValuesToModel filters the blocks again and writes the form back
 * to the model as XML.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.configuration.gui.service.mobilemask.donecondition.AbstractMobileDoneConditionPane;
import de.alrevio.peppergis.configuration.gui.service.mobilemask.donecondition.BooleanMobileDoneConditionPane;
import de.alrevio.peppergis.configuration.gui.service.mobilemask.donecondition.IntegerMobileDoneConditionPane;
import de.alrevio.peppergis.configuration.gui.service.mobilemask.donecondition.StaticChoiceMobileDoneConditionPane;
import de.alrevio.peppergis.configuration.gui.service.mobilemask.donecondition.StringMobileDoneConditionPane;
import de.alrevio.peppergis.mobile.jaxb.AllowedValue;
import de.alrevio.peppergis.mobile.jaxb.DoneCondition;
import de.alrevio.peppergis.mobile.jaxb.DoneConditionBlock;
import de.alrevio.peppergis.mobile.jaxb.Form;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class ServiceMobileMaskDoneConditionEditPane extends JPanel implements EditableSubComponent<ServiceModel> {

    private static final long serialVersionUID = 1169177473095106096L;

    /**
     * Set by setValue and may be null. Supplies the value descriptors for the condition renderer,
     * the value editor and the target dialog.
     */
    private ServiceModel serviceModel;

    private JList<DoneConditionBlock> doneConditionBlockList;
    
    private JList<DoneCondition> doneConditionList;
    
    private JPanel valuePanel;
    
    /**
     * Type-specific editor currently shown in valuePanel, or null when no condition with a
     * supported descriptor is selected. storeLastDoneCondition reads its allowed values.
     */
    private AbstractMobileDoneConditionPane doneConditionPane;
    
    private AddDoneConditionBlockAction addDoneConditionBlockAction;
    private RemoveDoneConditionBlockAction removeDoneConditionBlockAction;
    private AddDoneConditionAction addDoneConditionAction;
    private RemoveDoneConditionAction removeDoneConditionAction;
    
    /**
     * Condition whose values the editor shows. Its allowed values are overwritten from the editor
     * before the selection moves away or the form is saved.
     */
    private DoneCondition lastDoneCondition;
    
    /**
     * Applied to every new value editor, and combined with the current selection when enabling the
     * remove actions.
     */
    private boolean editable = true;
    
	public ServiceMobileMaskDoneConditionEditPane() {
		super(new BorderLayout());
		
		buildLayout();
	}

	/**
	 * Builds the three columns and wires the selection listeners that keep the condition list and
	 * value editor in step with the block selection.
	 */
	private void buildLayout() {
        JPanel flowPanel = new JPanel(new SpringLayout());

        JPanel centerPanel = new JPanel(new BorderLayout());
        doneConditionBlockList = new JList<>(new DefaultListModel());
        doneConditionBlockList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        centerPanel.add(new JScrollPane(doneConditionBlockList), BorderLayout.CENTER);
        
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(new JButton(removeDoneConditionBlockAction = new RemoveDoneConditionBlockAction()), BorderLayout.WEST);
        pane.add(new JButton(addDoneConditionBlockAction = new AddDoneConditionBlockAction()), BorderLayout.EAST);
        centerPanel.add(pane, BorderLayout.SOUTH);
        
        flowPanel.add(centerPanel);

        centerPanel = new JPanel(new BorderLayout());
        doneConditionList = new JList<>(new DefaultListModel());
        doneConditionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        centerPanel.add(new JScrollPane(doneConditionList), BorderLayout.CENTER);
        
        pane = new JPanel(new BorderLayout());
        pane.add(new JButton(removeDoneConditionAction = new RemoveDoneConditionAction()), BorderLayout.WEST);
        pane.add(new JButton(addDoneConditionAction = new AddDoneConditionAction()), BorderLayout.EAST);
        centerPanel.add(pane, BorderLayout.SOUTH);
        
        flowPanel.add(centerPanel);
        
        valuePanel = new JPanel(new BorderLayout());
        
        flowPanel.add(valuePanel);
        
        // Lays out one row of three columns, with 5 pixel offsets and 5 pixel padding between
        // cells.
        SpringUtilities.makeCompactGrid(flowPanel, 1, 3, 5, 5, 5, 5);

        add(flowPanel, BorderLayout.CENTER);
        
        // Blocks carry nothing to display, so each one is shown by its 1-based position. The block
        // at index 0 is rendered as "1".
        doneConditionBlockList.setCellRenderer(new DefaultListCellRenderer() {
    		private static final long serialVersionUID = 8818976791385909118L;

    		@Override
		    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		        return super.getListCellRendererComponent(list, Integer.toString(index + 1), index, isSelected,
		                cellHasFocus);
		    }
		});

        doneConditionList.setCellRenderer(new DefaultListCellRenderer() {
    		private static final long serialVersionUID = 8818976791385909118L;

    		@Override
		    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    			DoneCondition doneCondition = (DoneCondition)value;
    			
    			// The map is rebuilt for each rendered cell. A target with no usable descriptor is
    			// shown as "?". For example, the second condition targeting a descriptor named
    			// Status renders as "2 - Status".
    			Map<String, ServiceValueDescriptorModel> descMap = createDescMap(serviceModel);

    			ServiceValueDescriptorModel descriptor = descMap.get(doneCondition.getTarget());
    			
    			String text = Integer.toString(index + 1) + " - " + (descriptor == null ? "?" : descriptor.getName());
    			
		        return super.getListCellRendererComponent(list, text, index, isSelected,
		                cellHasFocus);
		    }
		});
        
        // The old condition is stored before lastDoneCondition is replaced. Without that step,
        // edits made in the value editor would be lost when the user picks another condition.
        doneConditionList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				storeLastDoneCondition();
				lastDoneCondition = doneConditionList.getSelectedValue();
				setValuesToValuePanel(lastDoneCondition);
				
				removeDoneConditionAction.setEnabled(editable && lastDoneCondition != null);
			}
		});

        // On a block change, pending edits are stored and the editor is cleared. The condition
        // list is then refilled with the block's own condition objects, so the add and remove
        // actions change that block directly.
        doneConditionBlockList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				storeLastDoneCondition();
				lastDoneCondition = null;
				setValuesToValuePanel(lastDoneCondition);
				@SuppressWarnings("unchecked")
				DefaultListModel<DoneCondition> dlm = (DefaultListModel<DoneCondition>)doneConditionList.getModel();
				dlm.clear();
				
				DoneConditionBlock block = doneConditionBlockList.getSelectedValue();
				if (block != null) {
					block.getDoneCondition().forEach(condition -> dlm.addElement(condition));
				}
				
				removeDoneConditionBlockAction.setEnabled(editable && block != null);
			}
		});
	}
	
	/**
	 * Finds the descriptor whose key equals the condition's target, comparing with EqualsBuilder
	 * so null keys are handled. It then builds a fresh editor for the descriptor's value type. A
	 * missing descriptor or an unsupported type leaves the panel empty.
	 */
	private void setValuesToValuePanel(DoneCondition doneCondition) {
		if (doneCondition == null) {
			clearValuePanel();
		} else {
			String key = doneCondition.getTarget();
			
			ServiceValueDescriptorModel desc = StreamSupport.stream(serviceModel.iterableServiceValueDescriptors().spliterator(), false).filter(candidate -> new EqualsBuilder().append(key, candidate.getKey()).isEquals()).findFirst().orElse(null);
			
			if (desc == null) {
				clearValuePanel();
			} else {
				
				switch (desc.getServiceValueType()) {
				case BOOLEAN:
					doneConditionPane = new BooleanMobileDoneConditionPane();
					break;
				case INTEGER:
					doneConditionPane = new IntegerMobileDoneConditionPane();
					break;
				case STATIC_CHOICE:
					doneConditionPane = new StaticChoiceMobileDoneConditionPane(desc.iterableStaticChoiceValues());
					break;
				case STRING:
					doneConditionPane = new StringMobileDoneConditionPane();
					break;
				default:
					doneConditionPane = null;
					break;
				}
				
				if (doneConditionPane == null) {
					clearValuePanel();
				} else {
					// The new editor takes the current editable state and is filled from the
					// condition's allowed values before it replaces whatever valuePanel held.
					doneConditionPane.setEditable(editable);
					doneConditionPane.setValues(doneCondition.getAllowedValue());
					valuePanel.removeAll();
					valuePanel.add(doneConditionPane, BorderLayout.CENTER);
					valuePanel.revalidate();
					// Asks Swing to repaint within one millisecond so the swapped editor becomes
					// visible.
					repaint(1L);
				}
			}
		}
	}
	
	private void clearValuePanel() {
		doneConditionPane = null;
		valuePanel.removeAll();
		valuePanel.revalidate();
		repaint(1L);
	}
	
	/**
	 * Replaces the contents of the condition's allowed-value list in place. If no editor is shown,
	 * the list is emptied. cleanupDoneConditionBlocks then drops such a condition on save.
	 */
	private void storeLastDoneCondition() {
		if (lastDoneCondition != null) {
			List<AllowedValue> allowedValues = doneConditionPane == null ? Collections.emptyList() : doneConditionPane.getAllowedValues();
			
			List<AllowedValue> sAllowedValues = lastDoneCondition.getAllowedValue();
			sAllowedValues.clear();
			sAllowedValues.addAll(allowedValues);
		}
	}
	
	/**
	 * Remove actions receive the flag directly. The selection listeners additionally require a
	 * selection once the selection changes.
	 */
	@Override
	public void setEditable(boolean enabled) {
		editable = enabled;
		addDoneConditionAction.setEnabled(enabled);
		addDoneConditionBlockAction.setEnabled(enabled);
		
		removeDoneConditionAction.setEnabled(enabled);
		removeDoneConditionBlockAction.setEnabled(enabled);
		
		if (doneConditionPane != null) {
			doneConditionPane.setEditable(enabled);
		}
	}
	
	/**
	 * Discards the current editor without storing it. lastDoneCondition is reset so that a later
	 * store cannot write into a condition from the previous model.
	 */
	@Override
	public void clear() {
		clearValuePanel();
		((DefaultListModel<?>)doneConditionList.getModel()).clear();
		((DefaultListModel<?>)doneConditionBlockList.getModel()).clear();
		
		lastDoneCondition = null;
	}

	/**
	 * Shows cleaned copies of the form's blocks. The form's own block list stays unchanged until
	 * adaptValuesToModel replaces it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setValue(ServiceModel model) {
		clear();
		
		serviceModel = model;
		if (model != null) {
			Form form = MobileMaskUtil.getFormFromService(model);
			
			List<DoneConditionBlock> blocks = cleanupDoneConditionBlocks(form.getDoneConditionBlock());
			
			DefaultListModel<DoneConditionBlock> dlm = (DefaultListModel<DoneConditionBlock>)doneConditionBlockList.getModel();
			blocks.forEach(block -> dlm.addElement(block));
		}
	}
	
	/**
	 * Returns new blocks and leaves the input unchanged. A condition survives only if its target
	 * is a supported descriptor and at least one of its allowed values fits that descriptor's
	 * type. A block survives only if at least one of its conditions survives. For example, an
	 * INTEGER condition with values "5" and "abc" keeps only "5". With only "abc" it is dropped,
	 * and a block holding only that condition is dropped too. Empty blocks and conditions without
	 * values are removed as well.
	 */
	private List<DoneConditionBlock> cleanupDoneConditionBlocks(List<DoneConditionBlock> doneConditionBlock) {

		Map<String, ServiceValueDescriptorModel> descMap = createDescMap(serviceModel);
		
		List<DoneConditionBlock> result = new ArrayList<>(doneConditionBlock.size());
		
		for (DoneConditionBlock block: doneConditionBlock) {
			List<DoneCondition> doneConditions = block.getDoneCondition();
			List<DoneCondition> filtered = new ArrayList<>(doneConditions.size());
			for (DoneCondition doneCondition: doneConditions) {
				String target = doneCondition.getTarget();
				ServiceValueDescriptorModel svd = descMap.get(target);
				if (svd != null) {
					List<AllowedValue> allowedValues = doneCondition.getAllowedValue().stream().filter(allowed -> {
						String value = allowed.getAllowedValue();
						
						// svd is effectively final, so the lambda can capture it. Each allowed
						// value is checked against the descriptor type.
						switch (svd.getServiceValueType()) {
						case BOOLEAN:
							return StringUtil.isTrue(value) || StringUtil.isFalse(value);
						case INTEGER:
							try {
								// Rejects null, non-numeric text and numbers outside int range
								// such as "3000000000".
								Integer.parseInt(value);
								
								return true;
							} catch (Exception ex) {
								return false;
							}
						case STATIC_CHOICE:
							for (StaticChoiceValueModel staticChoiceValueModel: svd.iterableStaticChoiceValues()) {
								// A static-choice value must equal the stored value of one of the
								// descriptor's choices.
								if (new EqualsBuilder().append(staticChoiceValueModel.getValue(), value).isEquals()) {
									return true;
								}
							}
							
							return false;
						case STRING:
							return true;
						default:
							return false;
						}
					}).collect(Collectors.toList());
					
					if (!allowedValues.isEmpty()) {
						// Builds a fresh condition holding only the accepted values, so the
						// original's allowed-value list keeps its entries.
						DoneCondition newDoneCondition = MobileMaskUtil.OBJECT_FACTORY.createDoneCondition();
						newDoneCondition.setTarget(doneCondition.getTarget());
						newDoneCondition.getAllowedValue().addAll(allowedValues);
						filtered.add(newDoneCondition);
					}
				}
			}
			
			if (!filtered.isEmpty()) {
				DoneConditionBlock newDoneConditionBlock = MobileMaskUtil.OBJECT_FACTORY.createDoneConditionBlock();
				newDoneConditionBlock.getDoneCondition().addAll(filtered);
				result.add(newDoneConditionBlock);
			}
		}
		
		return result;		
	}

	/**
	 * Maps descriptor keys to descriptors of supported types. With duplicate keys, the later
	 * descriptor in iteration order wins.
	 */
	private Map<String, ServiceValueDescriptorModel> createDescMap(ServiceModel model) {
		Map<String, ServiceValueDescriptorModel> descMap = new HashMap<>();
		for (ServiceValueDescriptorModel desc: model.iterableServiceValueDescriptors()) {
			if (checkDesc(desc)) {
				descMap.put(desc.getKey(), desc);
			}
		}
		
		return descMap;
	}

	/**
	 * Only these four value types have a matching editor and validation rule.
	 */
	private boolean checkDesc(ServiceValueDescriptorModel desc) {
		switch (desc.getServiceValueType()) {
		case BOOLEAN:
		case INTEGER:
		case STATIC_CHOICE:
		case STRING:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Stores pending editor values first, so the selected condition's latest edits are included.
	 * The blocks are collected in displayed order, filtered, written into the form's list and
	 * serialized to XML on the model. The list model itself is not filtered, so dropped entries
	 * stay visible until the next setValue.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void adaptValuesToModel(ServiceModel model) {
		storeLastDoneCondition();
		
		Form form = MobileMaskUtil.getFormFromService(model);
		
		DefaultListModel<DoneConditionBlock> blockDlm = (DefaultListModel<DoneConditionBlock>)doneConditionBlockList.getModel();
		List<DoneConditionBlock> result = new ArrayList<>(blockDlm.getSize());
		
		for (int i = 0; i < blockDlm.getSize(); i++) { 
			result.add(blockDlm.getElementAt(i));
		}
		
		result = cleanupDoneConditionBlocks(result);
		
		List<DoneConditionBlock> doneConditionBlocks = form.getDoneConditionBlock();
		doneConditionBlocks.clear();
		doneConditionBlocks.addAll(result);
		
		model.setMobileInputMaskXml(MobileMaskUtil.createFormXml(form));
	}
	
    /**
     * Appends an empty block without selecting it. Unless it gets a condition with a valid value,
     * the block is dropped on save.
     */
    private class AddDoneConditionBlockAction extends AbstractAction {

		private static final long serialVersionUID = 4477912978169750135L;

		public AddDoneConditionBlockAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        	DoneConditionBlock block = MobileMaskUtil.OBJECT_FACTORY.createDoneConditionBlock();
			@SuppressWarnings("unchecked")
            DefaultListModel<DoneConditionBlock> blockDlm = (DefaultListModel<DoneConditionBlock>)doneConditionBlockList.getModel();
			blockDlm.addElement(block);
        }
    }
    
    private class RemoveDoneConditionBlockAction extends AbstractAction {

		private static final long serialVersionUID = 6814569393844914028L;

		public RemoveDoneConditionBlockAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
            // Starts disabled. The block selection listener enables it once a block is selected
            // and the pane is editable.
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        	int selected = doneConditionBlockList.getSelectedIndex();
        	if (selected >= 0) {
        		@SuppressWarnings("unchecked")
				DefaultListModel<DoneConditionBlock> blockDlm = (DefaultListModel<DoneConditionBlock>)doneConditionBlockList.getModel();
        		// Removes only the displayed element. The form is updated the next time
        		// adaptValuesToModel runs.
        		blockDlm.removeElementAt(selected);
        	}
        }
    }

    /**
     * Needs a selected block. The new condition is added both to that block's list and to the
     * displayed list, starting with no allowed values.
     */
    private class AddDoneConditionAction extends AbstractAction {
		private static final long serialVersionUID = 362159749438732693L;

		public AddDoneConditionAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        	DoneConditionBlock selected = doneConditionBlockList.getSelectedValue();
			if (selected != null) {
				String target = getTarget();
				
				if (target != null) {
			    	DoneCondition doneCondition = MobileMaskUtil.OBJECT_FACTORY.createDoneCondition();
	            	doneCondition.setTarget(target);
	            	selected.getDoneCondition().add(doneCondition);
	            	@SuppressWarnings("unchecked")
					DefaultListModel<DoneCondition> dlm = (DefaultListModel<DoneCondition>)doneConditionList.getModel();
	            	dlm.addElement(doneCondition);
				}
			}
        }

		/**
		 * Offers the supported descriptors sorted by name and then key. Returns null when there
		 * are none or when the dialog is not confirmed with the yes option.
		 */
		private String getTarget() {
			Map<String, ServiceValueDescriptorModel> descMap = createDescMap(serviceModel);
			List<ServiceValueDescriptorModel> descriptors = descMap.values().stream().sorted((d1,  d2) -> new ComparatorBuilder().append(d1.getName(), d2.getName()).append(d1.getKey(), d2.getKey()).compare()).collect(Collectors.toList());

			if (descriptors.isEmpty()) return null;
			
        	AbstractModelComboBox<ServiceValueDescriptorModel> comboBox = new AbstractModelComboBox<ServiceValueDescriptorModel>(descriptors, false) {
				private static final long serialVersionUID = -6165956807744560320L;
				@Override
				protected String getStringRepresentation(ServiceValueDescriptorModel t) {
					return t.getName();
				}
        	};
			int choice = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(ServiceMobileMaskDoneConditionEditPane.this), comboBox, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (choice == JOptionPane.YES_OPTION) {
				ServiceValueDescriptorModel desc = comboBox.getSelectedItem();
				
				return desc.getKey();
			}
			
			return null;
		}
    }
    
    private class RemoveDoneConditionAction extends AbstractAction {

		private static final long serialVersionUID = -6299709111711472478L;

		public RemoveDoneConditionAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
            // Starts disabled. The condition selection listener enables it once a condition is
            // selected and the pane is editable.
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        	DoneCondition selected = doneConditionList.getSelectedValue();
        	if (selected != null) {
        		DoneConditionBlock selectedBlock = doneConditionBlockList.getSelectedValue();
        		if (selectedBlock != null) {
        			// Removes the condition from the block's own list and from the displayed list
        			// at the selected index, so both stay in the same order.
        			selectedBlock.getDoneCondition().remove(selected);
        			int selectedIndex = doneConditionList.getSelectedIndex();
        			@SuppressWarnings("unchecked")
					DefaultListModel<DoneCondition> dlm = (DefaultListModel<DoneCondition>)doneConditionList.getModel();
        			dlm.removeElementAt(selectedIndex);
        		}
        	}
        }
    }
    
	@Override
	public boolean isEditable() {
		return editable;
	}
	
	/**
	 * Writes the current edits into the loaded model. Does nothing until setValue has received a
	 * non-null model.
	 */
	public void refershServiceValues() {
		if (serviceModel != null) {
			adaptValuesToModel(serviceModel);
		}
	}
}
