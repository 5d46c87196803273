/*
 * Shows all tenants from the environment's base caller in an editable list whose edit pane is
 * SingleTenantConfigurationPane. The anonymous list subclass defines how a tenant is labelled,
 * created and deleted. close is passed on to the list.
 */
package de.alrevio.peppergis.configuration.gui.tenant;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.TenantModel;
import de.alrevio.peppergis.client.model.base.TenantModelImpl;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import org.apache.poi.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class TenantConfigurationPane extends JPanel{

	private static final long serialVersionUID = 7816680662704545618L;

    private ModelEnviroment modelEnviroment;

	private AbstractEditableJListWithEditPane<TenantModel> tenant;

	public TenantConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());

		this.modelEnviroment=modelEnviroment;
		
		buildLayout();
		// Must follow buildLayout, because fillValues writes into the list it creates.
		fillValues();
	}

	private void fillValues() {
		List<TenantModel> tenants=this.modelEnviroment.getAllCaller().getBaseCaller().fetchAllTenants();
		this.tenant.setElements(tenants);
	}


	private void buildLayout() {
		
		this.tenant=new AbstractEditableJListWithEditPane<TenantModel>(modelEnviroment, false, true, true, false) {
			
			private static final long serialVersionUID = 6997697500910326085L;

			@Override
			protected EditableSubComponent<TenantModel> createEditComponent(	ModelEnviroment modelEnviroment) {
				return new SingleTenantConfigurationPane(modelEnviroment);
			}

			@Override
			protected void remove(TenantModel t) {
				// The tenant's area-layer and branch links are cleared before the tenant itself is
				// deleted.
				t.clearAreaLayers();
				t.clearBranches();
				t.delete();
			}

			@Override
			protected String getStringRepresentation(TenantModel t) {
				// For example, number "12" and name "North" give "12 - North".
				String string=t.getNumber()+" - "+t.getName();
				
				return StringUtil.isBlank(string)?"?":string;
			}

			@Override
			protected Tupel<TenantModel, Integer> createNewElement() {
				// All text properties start as empty strings, so the edit pane shows empty fields
				// and the label reads " - " rather than containing "null".
				TenantModel tenant=new TenantModelImpl();
				tenant.setInvoiceSystemCallbackUrl("");
				tenant.setInvoiceSystemKey("");
				tenant.setName("");
				tenant.setNumber("");
				
				// The second element is the current element count, which is the index just past
				// the last element.
				return new Tupel<>(tenant, getElements().size());
			}
		};
		add(tenant,BorderLayout.CENTER);
		
		
	}

	public void close() {
		this.tenant.close();
	}
	
}
