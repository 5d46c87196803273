/*
 * Base for distribution order configuration lists that are edited in an editable list with a form
 * beside it. Subclasses supply the elements, form components, message keys and model access. The
 * inner list subclass forwards its hooks to them, and the form is a block panel whose value, edit
 * and clear calls go to the subclass. A listener on the shared context reloads the list, keeping
 * the selection, whenever the subclass accepts a refresh event. A shared document listener
 * repaints the list, so subclasses can make labels follow typing.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.DefaultBlockPanel;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.DistributionOrderContextRefreshEvent;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.DistributionOrderContextRefreshListener;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractDistributionOrderListConfigurationPane<T extends Model> extends JPanel{
	private static final long serialVersionUID = 8015904615800406895L;
	protected static final int TEXT_COLS = 20;
	protected static final int TEXT_ROWS = 5;
	private ModelEnviroment modelEnviroment;
	private AbstractEditableJListWithEditPane<T> list;
	private DistributionOrderConfigurationContext context;
	public AbstractDistributionOrderListConfigurationPane(ModelEnviroment modelEnviroment, DistributionOrderConfigurationContext context) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.context = context;
		this.context.addRefreshContextListener(new RefreshListener());
		buildLayout();
	}
	private void buildLayout() {
		list = new AbstractEditableJListWithEditPane<T>(modelEnviroment) {
			private static final long serialVersionUID = -7716973389883049444L;
			@Override
			protected EditableSubComponent<T> createEditComponent(ModelEnviroment modelEnviroment) {
				return AbstractDistributionOrderListConfigurationPane.this.createEditComponent(modelEnviroment);
			}
			@Override
			protected void remove(T t) {
				AbstractDistributionOrderListConfigurationPane.this.remove(t);
			}
			@Override
			protected String getStringRepresentation(T t) {
				// The selected element is labelled from the live form through
				// getCurrentStringRepresentation, and all others from their stored values.
				// Together with the repaint listener, this makes the selected label change while
				// the user types.
				T selected = this.getSelectedElement();
				if (selected != null && new EqualsBuilder().append(selected, t).isEquals()){
					return getCurrentStringRepresentation();
				}
				return AbstractDistributionOrderListConfigurationPane.this.getStringRepresentation(t);
			}
			@Override
			protected Tupel<T, Integer> createNewElement() {
				T newElement = AbstractDistributionOrderListConfigurationPane.this.createNewElement();
				// Subclasses are told about a new element before the list receives it.
				AbstractDistributionOrderListConfigurationPane.this.fireNewElementCreated(newElement);
				return new Tupel<T, Integer>(newElement, null);
			}
			@Override
			protected void handleUpdateFailedException(EditableSubComponent.UpdateFailedException e) {
				super.handleUpdateFailedException(e);
				// After the inherited handling, the exception message is shown in an error dialog
				// placed at the nearest window or internal frame.
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(AbstractDistributionOrderListConfigurationPane.this), e.getMessage(), ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
			}
			@Override
			protected boolean isRemoveAble(T t) {
				return super.isRemoveAble(t) && AbstractDistributionOrderListConfigurationPane.this.isRemoveAble(t);
			}
			@Override
			protected void reorder() {
				// After the inherited reorder, list positions become sort orders: three elements
				// get 0, 1 and 2 in displayed order.
				super.reorder();
				int i=0;
				for (T t : getElements()){
					setSortOrder(t,i);
					i++;
				}
			}
		};
		// Deleted elements are left out of the list.
		list.setElements(getFilteredElements());
		add(list, BorderLayout.CENTER);
	}
	protected abstract void setSortOrder(T t, int sortOrder);
	/**
	 * A null id set blocks removal completely. Otherwise an element can be removed only if its id
	 * is not in use: with used ids {4, 7}, id 7 is blocked and id 5 is allowed.
	 */
	private boolean isRemoveAble(T t) {
		Set<Long> usedModelIds = getUsedModelIds();
		return usedModelIds != null && !usedModelIds.contains(t.getId());
	}
	protected abstract Set<Long> getUsedModelIds() ;
	/**
	 * Reads the subclass elements again on each call and copies the non-deleted ones into a new
	 * list in the same order.
	 */
	private Iterable<T> getFilteredElements() {
		Iterable<T> elements = getInitialElements();
		List<T> filtered = new LinkedList<>();
		elements.forEach(e ->{
			if (!e.isDeleted()){
				filtered.add(e);
			}
		});
		return filtered;
	}
	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}
	/**
	 * The three arrays from the subclass describe the label rows. The width unifiers are also
	 * passed to getCenterComponent, so an extra component can line up with the block panel. When
	 * such a component exists, the block panel goes on top of a CenterPanel with the extra part
	 * below.
	 */
	protected EditableSubComponent<T> createEditComponent(ModelEnviroment modelEnviroment) {
		String[] messageKeys = getMessageKeys();
		Component[] componentsArray = getComponentsArray();
		boolean[] valignTop = getValignTopForLabels();
		WidthUnifier componentWidthUnifier = new WidthUnifier();
		WidthUnifier labelWidthUnifier = new WidthUnifier();
		DefaultBlockPanel<T> blockPanel = new DefaultBlockPanel<T>(messageKeys, componentsArray, ModelEnviroment.getMessageResolver(), 5, 5, 5, 5, true, labelWidthUnifier, componentWidthUnifier, valignTop){
			private static final long serialVersionUID = 3160318665437782742L;

			@Override
			public void setValue(T t) {
				AbstractDistributionOrderListConfigurationPane.this.setValueToComponents(t);
			}
			@Override
			public void adaptValuesToModel(T t) throws EditableSubComponent.UpdateFailedException {
				AbstractDistributionOrderListConfigurationPane.this.adaptComponentValuesToModel(t);
			}
			@Override
			public void setEditable(boolean b) {
				AbstractDistributionOrderListConfigurationPane.this.setEditable(b);
			}
			@Override
			public void clear() {
				AbstractDistributionOrderListConfigurationPane.this.clear();
			}
		};
		Component centerComponent = getCenterComponent(labelWidthUnifier, componentWidthUnifier);
		if (centerComponent != null){
			return	new CenterPanel(blockPanel, centerComponent);
		}
		else {
			return blockPanel;
		}
	}
	/**
	 * Delegates every form call to the wrapped block panel; the center component has no part in
	 * loading or saving values.
	 */
	private class CenterPanel extends JPanel implements EditableSubComponent<T> {
		private static final long serialVersionUID = -387698384866315389L;
		private EditableSubComponent<T> editableSubComponent;
		public CenterPanel(EditableSubComponent<T> editableSubComponent, Component center) {
			super(new BorderLayout());
			this.editableSubComponent = editableSubComponent;
			add((Component)this.editableSubComponent, BorderLayout.NORTH);
			add(center, BorderLayout.CENTER);
		}
		@Override
		public void setEditable(boolean b) {
			editableSubComponent.setEditable(b);
		}
		@Override
		public void clear() {
			editableSubComponent.clear();
		}
		@Override
		public void setValue(T t) {
			editableSubComponent.setValue(t);
		}
		/**
		 * An UpdateFailedException from the wrapped panel is passed on to the list's handler.
		 */
		@Override
		public void adaptValuesToModel(T t) throws UpdateFailedException {
			editableSubComponent.adaptValuesToModel(t);
		}
		@Override
		public boolean isEditable() {
			return editableSubComponent.isEditable();
		}
	}
	/**
	 * Returns no extra component by default, so the plain block panel is used.
	 */
	protected Component getCenterComponent(WidthUnifier labelWidthUnifier, WidthUnifier componentWidthUnifier) {
		return null;
	}
	protected List<T> getElements() {
		return list.getElements();
	}
	protected abstract void clear();
	protected abstract void fireNewElementCreated(T element);
	protected abstract void setEditable(boolean editable);
	protected abstract Iterable<T> getInitialElements();
	protected abstract void adaptComponentValuesToModel(T t) throws EditableSubComponent.UpdateFailedException;
	protected abstract void setValueToComponents(T t);
	protected abstract String[] getMessageKeys();
	protected abstract Component[] getComponentsArray();
	protected abstract void remove(T t);
	protected abstract String getStringRepresentation(T t);
	protected abstract String getCurrentStringRepresentation();
	protected abstract T createNewElement();
	protected abstract boolean[] getValignTopForLabels();
	/**
	 * Remembers the selection, empties the list, reloads the filtered elements and reselects the
	 * same value if one was selected.
	 */
	protected void refresh(){
		T selected = this.list.getSelectedElement();
		list.clear();
		list.setElements(getFilteredElements());
		if (selected != null){
			list.setSelectedValue(selected);
		}
		
	}
	protected abstract boolean isRefresh(DistributionOrderContextRefreshEvent e);
	protected DistributionOrderConfigurationContext getContext() {
		return context;
	}
	private class RefreshListener implements DistributionOrderContextRefreshListener{
		@Override
		public void refresh(DistributionOrderContextRefreshEvent e) {
			// Only events the subclass accepts cause a reload.
			if (isRefresh(e)){
				AbstractDistributionOrderListConfigurationPane.this.refresh();
			}
		}		
	}
	public boolean close(){
		return list.close();
	}
	/**
	 * One instance is shared, so subclasses can attach it to several text documents; each edit
	 * asks the list to repaint within 1 ms.
	 */
	private RepaintDocumentListener repaintDocumentListener = new RepaintDocumentListener();
	protected RepaintDocumentListener getRepaintDocumentListener() {
		return repaintDocumentListener;
	}
	private class RepaintDocumentListener implements DocumentListener{
		@Override
		public void insertUpdate(DocumentEvent e) {
			list.repaint(1L);
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			list.repaint(1L);
		}
		@Override
		public void changedUpdate(DocumentEvent e) {
			list.repaint(1L);
		}
	}
}
