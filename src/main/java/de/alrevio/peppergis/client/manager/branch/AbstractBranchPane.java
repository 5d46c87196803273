/*
 * Base panel that shows and edits the common fields of one branch: name, tenant, information text
 * and a distribution-order location, plus rows a subclass contributes. initialize builds the
 * widgets once from data fetched through the model environment, then setBranch copies the branch
 * into them. adaptValuesToModel copies the widget values back, but only after the subclass accepts
 * the name. A null branch clears the form and disables the name field and location box. Subclasses
 * fill, clear and save their own fields through the matching abstract hooks.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.TenantModel;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractBranchPane extends JPanel {

    private static final long                  serialVersionUID = -2869950721898662429L;
    private ModelEnviroment                    modelEnviroment;
    private BranchModel                        branch;
    private JTextField                         branchName;
    private JTextArea                          infoArea;
    private boolean                            editable;

    private DateProvider                       dateProvider;

    // references
    private AbstractModelComboBox<PoiModel>    poi;
    private AbstractModelComboBox<TenantModel> tenant;

    public AbstractBranchPane( final BranchModel           branch,
                               final boolean               editable,
                               final ModelEnviroment modelEnviroment,
                               final boolean               poiTypeEnabled,
                               final DateProvider dateProvider

    ) {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        this.editable = editable;
        this.dateProvider = dateProvider;

        // Widgets must exist before setBranch fills them. getAdditionalTopComponents runs inside
        // this call, before any subclass constructor body, so subclass fields are not yet assigned
        // when it executes.
        initialize();

        setBranch(branch);
    }

    private void fillValues() {

        if (branch == null) {
            clear();
        } else {
            String nameString = StringUtil.nullToEmpty(branch.getName());

            branchName.setText(nameString);
            infoArea.setText(StringUtil.nullToEmpty(branch.getInformation()));

            // Name editing is switched off for the two fixed names, so those branches keep their
            // name in this form.
            if (nameString.equals("Fahrer-Hauptgruppe") || nameString.equals("Zusteller-Hauptgruppe")) {
                branchName.setEnabled(false);
            } else {
                branchName.setEnabled(true);
            }
            poi.setSelectedValue(branch.getPoi());
            // The location box is re-enabled here because clear disables it; the tenant box keeps
            // the state set from editable at construction.
            poi.setEnabled(true);
            tenant.setSelectedValue(branch.getTenant());
            fillAdditionalValues(branch);
        }
    }

    protected abstract void fillAdditionalValues( BranchModel newBranch );

    /**
     * Empties the form and selects the first entry of each non-empty combo box, leaving a box
     * untouched when its list is empty. The name field and location box stay disabled until a
     * branch is set.
     */
    protected void clear() {

        branchName.setEnabled(false);
        poi.setEnabled(false);

        branchName.setText("");
        infoArea.setText("");

        if (poi.getModel().getSize() > 0) {
            poi.setSelectedIndex(0);
        }
        if (tenant.getModel().getSize() > 0) {
            tenant.setSelectedIndex(0);
        }

        clearAdditionals();
    }

    protected abstract void clearAdditionals();

    /**
     * Writes nothing if checkName rejects the name, so the branch is never half-updated; with no
     * branch set it does nothing and reports success.
     */
    protected boolean adaptValuesToModel() {
        if (branch != null) {
            String name = branchName.getText();
            if( !checkName(name, branch)) return false;
            branch.setName(name);
            branch.setInformation(infoArea.getText());
            branch.setPoi(poi.getSelectedItem());
            branch.setTenant(tenant.getSelectedItem());
            adaptAdditionalValuesToModel(branch);
        }
        return true;
    }

    protected abstract void adaptAdditionalValuesToModel( BranchModel b );

    protected abstract boolean checkName( String name, BranchModel branch );

    protected abstract List<Tupel<String, Component>> getAdditionalTopComponents( boolean editable );
    
    private void initialize() {

        JPanel top = new JPanel(new SpringLayout());

        // Counts label-and-component pairs; makeCompactGrid needs exactly rowCount times two
        // children. With no additional components that is four rows and eight children.
        int rowCount = 0;

        // branchname
        top.add(createLabel("messages.default.name"));
        branchName = new JTextField("");
        branchName.setPreferredSize(new Dimension(390, 25));
        branchName.setEditable(editable);
        top.add(branchName);

        rowCount++;

        // TenantModel
        top.add(createLabel("messages.customer.companyName"));

        List<TenantModel> tenantList = modelEnviroment.getAllCaller().getBaseCaller().fetchAllTenants();
        tenant = new AbstractModelComboBox<TenantModel>(tenantList, true) {

            private static final long serialVersionUID = -4422090963627421207L;

            @Override
            protected String getStringRepresentation( final TenantModel t ) {
                return t.getNumber() + " - " + t.getName();
            }
        };
        tenant.setPreferredSize(new Dimension(390, 25));
        tenant.setEnabled(editable);
        top.add(tenant);
        rowCount++;

        
        // Each additional entry adds its label text and component as one more grid row, placed
        // between the tenant and information rows.
        for( Tupel<String, Component> additional : getAdditionalTopComponents(editable)){
            JLabel label = new JLabel(additional.getElement1());
            label.setVerticalAlignment(SwingConstants.TOP);
            top.add(label);
            top.add(additional.getElement2());
            rowCount++;
        }
        


        // information
        top.add(createLabel("messages.default.information"));
        infoArea = new JTextArea(5, 20);
        infoArea.setEditable(editable);
        top.add(infoArea);
        rowCount++;

        // poi
        List<PoiModel> poiList =
                modelEnviroment.getAllCaller().getTourCaller().fetchPoisWithTypes(Collections.singletonList(PoiType.DISTRIBUTION_ORDER_LOCATION));
        poi = new AbstractModelComboBox<PoiModel>(poiList, true) {

            private static final long serialVersionUID = 9113391399654720564L;

            @Override
            protected String getStringRepresentation( final PoiModel t ) {
                return t.getPoiNumber();
            }
        };

        top.add(createLabel("de.alrevio.peppergis.type.PoiType.DISTRIBUTION_ORDER_LOCATION"));
        top.add(poi);
        rowCount++;

        // make grid
        SpringUtilities.makeCompactGrid(top, rowCount, 2, 0, 5, 0, 5);

        // add to contentPane
        super.add(top, BorderLayout.NORTH);

        super.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * Replaces the location choices, then reselects the branch's location, or the first entry when
     * no branch is set, so the selection matches the new list.
     */
    public void refreshPois( final List<PoiModel> pois ) {
        poi.setModels(pois);
        if (branch == null) {
            if (poi.getModel().getSize() > 0) {
                poi.setSelectedIndex(0);
            }
        } else {
            poi.setSelectedValue(branch.getPoi());
        }
    }
    
    protected void fireTypeSelection( final BranchType type ) {
        
    }

    private JLabel createLabel( final String key ) {
        JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(key));
        label.setVerticalAlignment(SwingConstants.TOP);
        return label;
    }

    public BranchModel getBranch() {
        return branch;
    }

    /**
     * Every branch change refills all widgets, including the subclass fields through
     * fillAdditionalValues or clearAdditionals.
     */
    protected void setBranch( final BranchModel branch ) {
        this.branch = branch;
        fillValues();
    }
}
