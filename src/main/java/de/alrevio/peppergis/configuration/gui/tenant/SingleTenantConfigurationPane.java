/*
 * Edits a single tenant in a form with number, name, invoice-system key and callback URL fields,
 * placed above a two-list chooser of area layers. The constructor loads every area layer, sorts it
 * by display name and builds the form around that list. setValue copies a tenant into the fields
 * and marks its layers as chosen, and clear empties everything. adaptValuesToModel writes the
 * fields back and moves layer ownership to or from the tenant.
 */
package de.alrevio.peppergis.configuration.gui.tenant;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.TwoListChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.TenantModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;

public class SingleTenantConfigurationPane extends JPanel implements EditableSubComponent<TenantModel>{

	private static final long serialVersionUID = -7809411178016933349L;

	private JTextField number; 
	private JTextField name;

	private JTextField lexwareKey; 
	private JTextField lexwareCallbackUrl; 
	
	private TwoListChooserPane<AreaLayerModel> layers;
	
	private boolean editable=true;

	/**
	 * Every area layer, sorted by display name. clear, setValue and adaptValuesToModel all use it
	 * as the full candidate set, and it is not reloaded after construction.
	 */
	private List<AreaLayerModel> allLayers;
	
	public SingleTenantConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		
		// All discriminator values are passed, so layers of every area-object type are loaded.
		this.allLayers=new ArrayList<>(modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values()));
		Collections.sort(this.allLayers, (l1,l2)->new ComparatorBuilder().append(l1.getDisplayname(),l2.getDisplayname()).compare());


		buildLayout(allLayers);
		
	}

	private void buildLayout(List<AreaLayerModel> allLayers) {
		
		JPanel top=new JPanel(new SpringLayout());
		
		 WidthUnifier labelWidthUnifier = new WidthUnifier();
		 WidthUnifier componentWidthUnifier = new WidthUnifier();

		// Counts grid rows. Each row holds two label/field pairs, so it is incremented once per
		// two pairs: two rows here, laid out in four columns below.
		int rowCount=0;
		
		JLabel label=new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.number"));
		labelWidthUnifier.add(label);
		top.add(label);
		number=new JTextField();
		componentWidthUnifier.add(number);
		top.add(number);

		label=new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"));
		labelWidthUnifier.add(label);
		top.add(label);
		name=new JTextField();
		componentWidthUnifier.add(name);
		top.add(name);

		rowCount++;
		
		label=new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.lexware.key"));
		labelWidthUnifier.add(label);
		top.add(label);
		lexwareKey=new JTextField();
		componentWidthUnifier.add(lexwareKey);
		top.add(lexwareKey);

		label=new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.lexware.callbackUrl"));
		labelWidthUnifier.add(label);
		top.add(label);
		lexwareCallbackUrl=new JTextField();
		componentWidthUnifier.add(lexwareCallbackUrl);
		top.add(lexwareCallbackUrl);

		rowCount++;
		
        // Called only after every label and field has been added, so all labels share one width
        // and all fields share another.
        labelWidthUnifier.unifyWidth();
        componentWidthUnifier.unifyWidth();
		PeppergisGuiConstants.makeCompactGrid(top, rowCount, 4);
		
		add(top,BorderLayout.NORTH);
		
		// The anonymous subclass supplies each layer's display name as its text in both lists.
		this.layers=new TwoListChooserPane<AreaLayerModel>(allLayers) {

			private static final long serialVersionUID = 4432210375154147097L;

			@Override
			protected String getStringRepresentation(AreaLayerModel t) {
				return t.getDisplayname();
			}
			
		};

		add(this.layers,BorderLayout.CENTER);
	}

	@Override
	public void setEditable(boolean b) {
		this.editable=b;
		this.number.setEditable(b);
		this.name.setEditable(b);
		this.lexwareKey.setEditable(b);
		this.lexwareCallbackUrl.setEditable(b);
		this.layers.setEditable(b);
	}

	@Override
	public void clear() {
		this.number.setText("");
		this.name.setText("");
		this.lexwareKey.setText("");
		this.lexwareCallbackUrl.setText("");
		// Shows every layer as available with none selected.
		this.layers.setElements(allLayers, Collections.emptyList());
	}

	@Override
	public void setValue(TenantModel t) {
		if(t==null) {
			clear();
		}else {
			this.number.setText(t.getNumber());
			this.name.setText(t.getName());
			this.lexwareKey.setText(t.getInvoiceSystemKey());
			this.lexwareCallbackUrl.setText(t.getInvoiceSystemCallbackUrl());
			
			// The tenant's own layers are copied and sorted the same way as allLayers, so the
			// selected list keeps the same display-name order.
			List<AreaLayerModel> layers=CollectionUtil.iterableToList(t.iterableAreaLayers());
			Collections.sort(layers, (l1,l2)->new ComparatorBuilder().append(l1.getDisplayname(),l2.getDisplayname()).compare());
			this.layers.setElements(allLayers, layers);
		}
	}

	@Override
	public void adaptValuesToModel(TenantModel t) throws UpdateFailedException {
		t.setNumber(this.number.getText());
		t.setName(this.name.getText());
		t.setInvoiceSystemKey(this.lexwareKey.getText());
		t.setInvoiceSystemCallbackUrl(this.lexwareCallbackUrl.getText());
		
		
		// A set is used for fast lookup. Membership depends on AreaLayerModel's equals and
		// hashCode.
		Set<AreaLayerModel> selectedLayers=new HashSet<>(this.layers.getSelectedElements());
		// Selected layers get this tenant. An unselected layer is detached only if it currently
		// belongs to this tenant (null-safe equals through EqualsBuilder). For example, a layer
		// owned by tenant X and left unselected while editing tenant Y stays with X, but if it is
		// selected it moves to Y.
		this.allLayers.forEach(l->{
			if(selectedLayers.contains(l)) {
				l.setTenant(t);
			}else if(new EqualsBuilder().append(t, l.getTenant()).isEquals()) {
				l.setTenant(null);
			}
		});
	}

	@Override
	public boolean isEditable() {
		return this.editable;
	}

}
