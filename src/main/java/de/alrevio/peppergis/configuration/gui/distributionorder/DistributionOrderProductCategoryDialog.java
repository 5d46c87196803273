/*
 * Edits the product categories of a distribution order configuration context in a modal dialog. A
 * list with an edit pane works on wrapper objects that hold a copy of the category name and, for
 * existing categories, the real model. Removals are only recorded, and the models are not touched
 * until OK. On OK the edit pane's text goes to the selected wrapper, removed categories are cut
 * off from their products and deleted, new wrappers get fresh models that are added to the
 * context, names are written back, and the subclass hook runs. Cancel just disposes, so wrapper
 * edits are dropped.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductCategoryModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductCategoryModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.util.EmptyValueChangeObservable;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Subclasses must implement afterOk to react to the category that was selected when OK was
 * pressed.
 */
public abstract class DistributionOrderProductCategoryDialog extends CommonDialog
{
	private static final long serialVersionUID = 6553225674431707875L;
	/**
	 * Assigned in getMainComponent; the document listener and the OK action both read it.
	 */
	private AbstractEditableJListWithEditPane<DistributionOrderProductCategoryModelWrapper> list;
	private ModelEnviroment modelEnviroment;
	/**
	 * Shared by all wrappers of this dialog and decremented once per wrapper, so the first gets
	 * -1, the second -2, and so on. This gives each wrapper its own identity for equals and
	 * hashCode.
	 */
	private long distributionOrderProductCategoryModelWrapperTempIdCounter = -1;
	/**
	 * Wrappers removed from the list; their models are deleted only when OK is pressed.
	 */
	private List<DistributionOrderProductCategoryModelWrapper> deleted = new LinkedList<DistributionOrderProductCategoryModelWrapper>();
	private DistributionOrderConfigurationContext context;
	/**
	 * May be null; in that case no element is selected unless some category also equals null.
	 */
	private DistributionOrderProductCategoryModel toSelect;
	/**
	 * Set as a side effect of createEditComponent, so it stays null until the list asks for its
	 * edit component.
	 */
	private DistributionOrderProductCategoryEditPane distributionOrderProductCategoryEditPane;

	public DistributionOrderProductCategoryDialog(java.awt.Component parent, ModelEnviroment modelEnviroment, DistributionOrderConfigurationContext context, DistributionOrderProductCategoryModel toSelect)
	{
		super(parent
				, ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.productCategory")
				,Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;
		this.context = context;
		this.toSelect = toSelect;
		// The layout is built before pack so the packed size covers the components, and the dialog
		// is centred only after its size is known.
		buildLayout();
		pack();
		SwingUtils.centerDialog(this, parent);
	}
	
	@Override
	protected Action getOkAction()
	{
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok"))
		{
			private static final long serialVersionUID = 7220409324705535881L;

			public void actionPerformed(ActionEvent e)
			{
				// Changes are applied before dispose; the afterOk hook therefore runs while the
				// dialog is still open.
				adaptChangesToModel();
				dispose();
			}
		};
	}
	
	private void adaptChangesToModel()
	{
		// adapt edit pane changes to wrapper
		DistributionOrderProductCategoryModelWrapper selected = list.getSelectedElement();
		// Only the selected wrapper can hold text not yet copied from the edit field; with no
		// selection this step is skipped.
		if(selected!=null)
		{
			distributionOrderProductCategoryEditPane.adaptValuesToModel(selected);
		}
		
		// delete deleted elements
		deleted.forEach(w->
		{
			DistributionOrderProductCategoryModel model = w.getDistributionOrderProductCategoryModel();
			// A wrapper added and then removed before OK has no model, so there is nothing to
			// delete.
			if(model!=null)
			{
				// The products are copied into a separate list, sized by the count, so clearing
				// their category does not iterate the live product collection.
				List<DistributionOrderProductModel> products = new ArrayList<DistributionOrderProductModel>(model.countDistributionOrderProducts());
				model.iterableDistributionOrderProducts().forEach(p->products.add(p));
				products.forEach(p->p.setCategory(null));
				// The model is deleted only after every product has lost its reference to it.
				model.delete();
			}
		});
		
		// add new elements and apply names
		List<DistributionOrderProductCategoryModelWrapper> elements = list.getElements();
		List<DistributionOrderProductCategoryModel> toAdd = new LinkedList<DistributionOrderProductCategoryModel>();
		elements.forEach(w->
		{
			DistributionOrderProductCategoryModel model = w.getDistributionOrderProductCategoryModel();
			// A null model marks a wrapper made by createNewElement; it gets a new model, which is
			// queued for the context.
			if(model==null)
			{
				model = new DistributionOrderProductCategoryModelImpl();
				w.setDistributionOrderProductCategoryModel(model);
				toAdd.add(model);
			}
			// Names are written for every remaining element, so renames of existing categories
			// also reach their models.
			model.setName(w.getName());
		});
		// Only newly created models are added; existing ones are already in the context.
		context.addAll(toAdd);
		
		// For a new selected element this is the model created just above, so a selection never
		// yields null here.
		afterOk(selected==null ? null : selected.getDistributionOrderProductCategoryModel());
	}
	
	protected abstract void afterOk(DistributionOrderProductCategoryModel model);

	@Override
	protected Action getCancelAction()
	{
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"))
		{
			private static final long serialVersionUID = 7220409324705535881L;

			public void actionPerformed(ActionEvent e)
			{
				// Nothing is written back; the wrappers and the deleted list are discarded with
				// the dialog.
				dispose();
			}
		};
	}
	
	protected Component getMainComponent()
	{
		JPanel mainPanel = new JPanel(new BorderLayout());
		
		list = new AbstractEditableJListWithEditPane<DistributionOrderProductCategoryModelWrapper>(modelEnviroment)
		{
			private static final long serialVersionUID = 5502220177150382971L;
			@Override
			protected EditableSubComponent<DistributionOrderProductCategoryModelWrapper> createEditComponent(ModelEnviroment modelEnviroment)
			{
				// Stores the pane in the dialog field so the OK action and the string
				// representation can read its text field.
				return distributionOrderProductCategoryEditPane = new DistributionOrderProductCategoryEditPane();
			}
			@Override
			protected void remove(DistributionOrderProductCategoryModelWrapper t)
			{
				// Only records the wrapper; the actual delete happens in adaptChangesToModel.
				DistributionOrderProductCategoryDialog.this.deleted.add(t);
				
			}
			@Override
			protected String getStringRepresentation(DistributionOrderProductCategoryModelWrapper t)
			{
				// some magic to show the rename in real time
				DistributionOrderProductCategoryModelWrapper selected = list.getSelectedElement();
				// For the selected element, the text still being typed is shown instead of the
				// stored wrapper name, so the list shows a rename live.
				if(selected!=null && selected.equals(t))
				{
					return distributionOrderProductCategoryEditPane.name.getText();
				}
				return t.getName();
			}
			@Override
			protected Tupel<DistributionOrderProductCategoryModelWrapper, Integer> createNewElement()
			{
				// A new wrapper has no model and an empty name until OK creates its model.
				return new Tupel<DistributionOrderProductCategoryModelWrapper, Integer>(new DistributionOrderProductCategoryModelWrapper(), null);
			}
		};
		// fill list
		List<DistributionOrderProductCategoryModel> categories = context.getProductCategories();
		List<DistributionOrderProductCategoryModelWrapper> filtered = new LinkedList<DistributionOrderProductCategoryModelWrapper>();
		Holder<DistributionOrderProductCategoryModelWrapper> wToSelect = new Holder<DistributionOrderProductCategoryModelWrapper>();
		categories.forEach(c->
		{
			// Categories already marked deleted are left out of the list.
			if(!c.isDeleted())
			{
				DistributionOrderProductCategoryModelWrapper wrapper = new DistributionOrderProductCategoryModelWrapper(c);
				filtered.add(wrapper);
				// EqualsBuilder.append treats two nulls as equal and otherwise calls equals, so a
				// null toSelect matches no non-null category; with no match the holder stays empty
				// and null is passed as the selection.
				if(new EqualsBuilder().append(c, toSelect).isEquals())
				{
					wToSelect.setElement(wrapper);
				}
			}
		});
		list.setElements(filtered);
		list.setSelectedValue(wToSelect.getElement());
		
		mainPanel.add(list, BorderLayout.NORTH);
		
		return mainPanel;
	}
	
	// ******************************************
	// edit panel
	// ******************************************
	private class DistributionOrderProductCategoryEditPane extends JPanel implements EditableSubComponent<DistributionOrderProductCategoryModelWrapper>
	{
		private static final long serialVersionUID = -8653771246464950416L;
		/**
		 * Read directly by the list's getStringRepresentation for the live rename display.
		 */
		private JTextField name;

		public DistributionOrderProductCategoryEditPane()
		{
			super(new BorderLayout());
			buildLayout();
		}

		private void buildLayout()
		{
			name = new JTextField(30);
			// Every insert, remove or attribute change repaints the list so the renamed entry is
			// redrawn.
			name.getDocument().addDocumentListener(new RefreshDocumentListener());
			
			JPanel panel = SwingUtils.buildBlockPanel(
					new String[]{"messages.default.name"},
					new Component[]{name},
					ModelEnviroment.getMessageResolver(),
					5, 5, 5, 5,false, null).getElement1();
			
			add(panel, BorderLayout.NORTH);
		}
		
		/**
		 * Kept beside the text field state so isEditable can report what setEditable last set.
		 */
		private boolean editable = true;
		public void setEditable(boolean b)
		{
			editable = b;
			name.setEditable(b);
		}
		public void clear()
		{
			name.setText("");
		}
		/**
		 * Loads the wrapper's stored name; adaptValuesToModel copies it back the other way.
		 */
		public void setValue(DistributionOrderProductCategoryModelWrapper t)
		{
			name.setText(t.getName());
		}
		public void adaptValuesToModel(DistributionOrderProductCategoryModelWrapper t)
		{
			t.setName(name.getText());
		}
		public boolean isEditable()
		{
			return editable;
		}
	}
	
	private class RefreshDocumentListener implements DocumentListener
	{
		public void insertUpdate(DocumentEvent e)
		{
			// The argument is the maximum delay in milliseconds before the repaint is done.
			DistributionOrderProductCategoryDialog.this.list.repaint(1);
		}
		public void removeUpdate(DocumentEvent e)
		{
			DistributionOrderProductCategoryDialog.this.list.repaint(1);
		}
		public void changedUpdate(DocumentEvent e)
		{
			DistributionOrderProductCategoryDialog.this.list.repaint(1);
		}
	}
	
	// ******************************************
	// model
	// ******************************************
	private class DistributionOrderProductCategoryModelWrapper extends EmptyValueChangeObservable implements DistributionOrderProductCategoryModel
	{
		
		/**
		 * Null for a category created in this dialog until OK assigns it a new model.
		 */
		private DistributionOrderProductCategoryModel distributionOrderProductCategoryModel;
		private long tempUUID;
		private String name;

		public DistributionOrderProductCategoryModelWrapper()
		{
			this(null);
		}

		public DistributionOrderProductCategoryModelWrapper(DistributionOrderProductCategoryModel distributionOrderProductCategoryModel)
		{
			super();
			this.distributionOrderProductCategoryModel = distributionOrderProductCategoryModel;
			// Post-decrement: this wrapper takes the current counter value and the next one gets
			// one less.
			this.tempUUID = distributionOrderProductCategoryModelWrapperTempIdCounter--;
			// The name is copied, so edits change only the wrapper until OK writes them to the
			// model.
			this.name = this.distributionOrderProductCategoryModel==null ? "" : this.distributionOrderProductCategoryModel.getName();
		}
		
		public Long getTempUUID()
		{
			return tempUUID;
		}

		/**
		 * Apart from the name, the temp id and the wrapped model reference, the interface methods
		 * here do nothing or return fixed null, zero or false values.
		 */
		public Long getId()
		{
			return null;
		}

		public Long getVersion()
		{
			return 0l;
		}

		public boolean isDirty()
		{
			return false;
		}

		public void delete()
		{
		}

		public void uncreate()
		{
			// only dummy
		}
		@Override
		public void undelete()
		{
			// only dummy
		}
		@Override
		public boolean isDeleted()
		{
			return false;
		}

		@Override
		public boolean isProxy()
		{
			return false;
		}

		@Override
		public AbstractProxyDto createProxy()
		{
			return null;
		}

		public AbstractSpecificDto createDto()
		{
			return null;
		}

		@Override
		public Date getCreationDate()
		{
			return null;
		}

		@Override
		public Date getLastModifiedDate()
		{
			return null;
		}
		
		@Override
		public void fireModelValueChangeEvent(ValueChangeEvent event)
		{
			// only dummy
		}
		
		@Override
		public void updateByDto(Dto dto)
		{
			// only dummy:
		}
		
		@Override
		public void setProxy(boolean proxy)
		{
			// only dummy:
		}

		@Override
		public void addValueChangeListener(ValueChangeListener listener)
		{
			// only dummy:
		}
		@Override
		public void removeValueChangeListener(ValueChangeListener listener)
		{
			// only dummy:
		}
		public String getName()
		{
			return name;
		}
		public void setName(String name)
		{
			this.name = name;
		}
		@Override
		public int countDistributionOrderProducts()
		{
			return 0;
		}
		@Override
		public Iterator<DistributionOrderProductModel> iterateDistributionOrderProducts()
		{
			return null;
		}
		@Override
		public Iterable<DistributionOrderProductModel> iterableDistributionOrderProducts()
		{
			return null;
		}
		@Override
		public void addDistributionOrderProduct(DistributionOrderProductModel distributionOrderProduct)
		{
			// just a dummy
		}
		@Override
		public void removeDistributionOrderProduct(DistributionOrderProductModel distributionOrderProduct)
		{
			// just a dummy
		}
		@Override
		public void clearDistributionOrderProducts()
		{
			// just a dummy
		}
		@Override
		public boolean isDistributionOrderProductsEmpty()
		{
			return false;
		}
		@Override
		public boolean containsDistributionOrderProduct(DistributionOrderProductModel distributionOrderProduct)
		{
			return false;
		}
		@Override
		public boolean isDistributionOrderProductsInitialized()
		{
			return false;
		}
		public DistributionOrderProductCategoryModel getDistributionOrderProductCategoryModel()
		{
			return distributionOrderProductCategoryModel;
		}
		public void setDistributionOrderProductCategoryModel(DistributionOrderProductCategoryModel distributionOrderProductCategoryModel)
		{
			this.distributionOrderProductCategoryModel = distributionOrderProductCategoryModel;
		}
		
		@Override
		public boolean equals(Object obj)
		{
			if(obj instanceof DistributionOrderProductCategoryModelWrapper)
			{
				DistributionOrderProductCategoryModelWrapper other = (DistributionOrderProductCategoryModelWrapper)obj;
				// Equality uses only the temp id, so renaming a wrapper does not change how it
				// matches the list selection, and two wrappers around the same model are still
				// distinct.
				return new EqualsBuilder().append(tempUUID, other.tempUUID).isEquals();
			}
			// Objects that are not wrappers fall back to the inherited equality check.
			return super.equals(obj);
		}
		
		@Override
		public int hashCode()
		{
			// Built from the same temp id as equals, so equal wrappers give equal hash codes.
			return new HashCodeBuilder().append(tempUUID).toHashCode();
		}

		@Override
		public void setCreationDate(Date creationDate)
		{
			// only dummy
		}

		@Override
		public CommonCaller getCommonCaller()
		{
			// only dummy
			return null;
		}
	}
}
