/*
 * Edits the list of agencies: a single-selection list in the center with Remove and Add buttons
 * below it, and number, name and address fields on the right. Selecting an entry first writes the
 * fields back into the previously selected agency and then loads the new one; close() does the
 * same write-back for the last selection. The list model and agencyDeleteable are kept
 * index-aligned, so every insertion or removal in one must be mirrored in the other. When the
 * agency being written back has no parcel yet, a virtual parcel is imported from the address
 * fields.
 */
package de.alrevio.peppergis.client.gui.customer.agency;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.communication.ImportCaller;
import de.alrevio.peppergis.client.gui.address.AddressPane;
import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.offer.AgencyModelImpl;
import de.alrevio.peppergis.type.ImportParcelProcess;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.math.projection.Wgs84Factory;

public class AgencyPane extends JPanel {

  private static final long serialVersionUID = -8112151922312135730L;

  private JTextField agencyNumber;

  private JTextField agencyName;

  private AddressPane addressPane;

  private JList agencyList;

  private AddAction addAction;

  private RemoveAction removeAction;

  private ModelEnviroment modelEnviroment;

  /**
   * Agency whose values the fields currently show; edits are flushed into it on the next selection
   * change or on close().
   */
  private AgencyModel lastSelected;

  /**
   * One flag per list index saying whether Remove may be enabled for the agency at that index;
   * same order and length as the list model.
   */
  private List<Boolean> agencyDeleteable = new LinkedList<>();

  public AgencyPane(final ModelEnviroment modelEnviroment) {
    super(new BorderLayout());

    this.modelEnviroment = modelEnviroment;
    buildLayout();
    fillValues();
  }

  /**
   * Loads all agencies from the server and asks for each one's deletability in the same loop, so
   * flag i belongs to list entry i.
   */
  private void fillValues() {
    Collection<AgencyModel> agencies = modelEnviroment.getAllCaller().getBaseCaller()
        .getAllAgencies();
    DefaultListModel dlm = (DefaultListModel) agencyList.getModel();

    for (AgencyModel agency : agencies) {
      dlm.addElement(agency);

      boolean deletable = modelEnviroment.getAllCaller().getBaseCaller()
          .isAgencyDeletable(agency);
      agencyDeleteable.add(deletable);
    }
  }

  private void buildLayout() {
    JPanel listPanel = new JPanel(new BorderLayout());

    agencyList = new JList(new DefaultListModel());
    agencyList.setCellRenderer(new AgencyRenderer(agencyList.getCellRenderer()));
    agencyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    agencyList.addListSelectionListener(new AgencyListSelectionListener());

    listPanel.add(new JScrollPane(agencyList), BorderLayout.CENTER);

    JPanel listButtonPanel = new JPanel(new BorderLayout());
    addAction = new AddAction();

    listButtonPanel.add(new JButton(addAction), BorderLayout.EAST);

    removeAction = new RemoveAction();
    // Nothing is selected yet; the selection listener enables it per agency.
    removeAction.setEnabled(false);
    listButtonPanel.add(new JButton(removeAction), BorderLayout.WEST);

    listPanel.add(listButtonPanel, BorderLayout.SOUTH);

    listPanel.setPreferredSize(new Dimension(200, 500));
    add(listPanel, BorderLayout.CENTER);

    JPanel dataPanel = new JPanel(new SpringLayout());

    dataPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.agency.agencyNumber")));
    dataPanel.add(agencyNumber = new JTextField(20));

    dataPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.agency.agencyName")));
    dataPanel.add(agencyName = new JTextField(20));
    
    // Blank cell puts the address pane in the value column, giving the 3 by 2 grid below: number
    // label and field, name label and field, blank and address pane.
    dataPanel.add(new JLabel(""));
    
    this.addressPane = new AddressPane(modelEnviroment
          .getAllCaller().getBaseCaller().getDefaultCountry());
    dataPanel.add(addressPane);

    SpringUtilities.makeCompactGrid(dataPanel, 3, 2, // rows,
        // cols
        5, 5, // initX, initY
        2, 2); // xPad,
               // yPad

    JPanel sDataPanel = new JPanel(new BorderLayout());
    sDataPanel.add(dataPanel, BorderLayout.NORTH);

    add(sDataPanel, BorderLayout.EAST);
  }

  private class AddAction extends AbstractAction {

    private static final long serialVersionUID = -2844946265286347163L;

    public AddAction() {
      super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      // A new agency starts with number "?" and an empty name and is always deletable; selecting
      // it fires the listener, which saves the previous agency's edits first.
      AgencyModel agencyModel = new AgencyModelImpl();
      agencyModel.setAgencyNumber("?");
      agencyModel.setName("");

      DefaultListModel dlm = (DefaultListModel) agencyList.getModel();
      dlm.addElement(agencyModel);

      agencyDeleteable.add(true);

      agencyList.setSelectedValue(agencyModel, true);
    }
  }

  private class RemoveAction extends AbstractAction {

    private static final long serialVersionUID = 5328910570753774908L;

    public RemoveAction() {
      super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      AgencyModel agencyModel = (AgencyModel) agencyList.getSelectedValue();

      if (agencyModel != null) {
        // The index is read before removeElement, because removing the element changes the
        // selection; it then drops the matching deletability flag.
        int index = agencyList.getSelectedIndex();

        DefaultListModel dlm = (DefaultListModel) agencyList.getModel();
        dlm.removeElement(agencyModel);

        agencyDeleteable.remove(index);

        agencyModel.delete();
      }
    }
  }

  private class AgencyRenderer extends AbstractStringListCellRenderer {

    public AgencyRenderer(final ListCellRenderer listCellRenderer) {
      super(listCellRenderer);
    }

    @Override
    protected String getString(final Object value) {
      // Non-agency values fall back to toString, and null renders as an empty string.
      if (value instanceof AgencyModel) {
        AgencyModel agencyModel = (AgencyModel) value;
        return agencyModel.getAgencyNumber() + " - " + agencyModel.getName();
      } else {
        return value == null ? "" : value.toString();
      }
    }
  }

  private class AgencyListSelectionListener implements ListSelectionListener {

    @Override
    public void valueChanged(final ListSelectionEvent e) {

      // Must run before the fields are overwritten; otherwise the edits made to the previously
      // selected agency would be lost.
      adaptCurrentValues();

      AgencyModel agencyModel = (AgencyModel) agencyList.getSelectedValue();

      // No selection: fields are emptied and locked and Remove is disabled, so typing has no
      // target agency.
      if (agencyModel == null) {
        agencyName.setText("");
        agencyName.setEditable(false);

        agencyNumber.setText("");
        agencyNumber.setEditable(false);

        removeAction.setEnabled(false);

        addressPane.setEnabled(false);

      } else {
        agencyName.setText(agencyModel.getName());
        agencyName.setEditable(true);

        agencyNumber.setText(agencyModel.getAgencyNumber());
        // The number stays editable only while the agency has no id; an agency with an id keeps
        // its number.
        agencyNumber.setEditable(agencyModel.getId() == null);

        int index = agencyList.getSelectedIndex();

        // Remove follows the flag at the same index; for example, entries added with Add have
        // true.
        removeAction.setEnabled(agencyDeleteable.get(index));

        addressPane.setEnabled(true);
        addressPane.setParcel(agencyModel.getParcel());
      }

      // Stored even when null, so the next adaptCurrentValues call does nothing after a
      // deselection.
      lastSelected = agencyModel;
    }

  }

  /**
   * Flushes pending edits in the fields into the selected agency; call it before reading the
   * agencies back.
   */
  public void close() {
    adaptCurrentValues();
  }

  /**
   * Copies number and name from the fields into lastSelected. Address fields are read only when
   * the agency has no parcel; an existing parcel is not updated here.
   */
  private void adaptCurrentValues() {
    if (lastSelected != null) {
      lastSelected.setAgencyNumber(agencyNumber.getText());
      lastSelected.setName(agencyName.getText());

      ParcelModel parcel = lastSelected.getParcel();

      if (parcel == null) {
        LogisticLocationDto<String> location = new LogisticLocationDto<>("");
        location.setCity(addressPane.getCity());
        location.setCountry(addressPane.getCountry().name());
        location.setDistrict(addressPane.getDistrict());
        location.setHousenumber(String.valueOf(addressPane.getHousenumber()));
        location.setExtension(addressPane.getHousenumberExtension());
        location.setPostcode(addressPane.getPostcode());
        location.setStreet(addressPane.getStreet());

        // The location gets a point at coordinate (0.0, 0.0) as its geometry, alongside the
        // address taken from the pane.
        ImmutablePoint newPoint = ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE
            .createCoordinate(0.0, 0.0));
        location.setGeom(ImmutablePointDto.create(newPoint));

        ImportCaller importCaller = modelEnviroment.getAllCaller().getImportCaller();
        // Finds or imports a VIRTUAL parcel for this location, then marks it with the current user
        // as editor and an OPEN import process before attaching it to the agency.
        parcel = importCaller.findOrImportParcel(location, ParcelType.VIRTUAL);

        parcel.setEditorUser(ModelEnviroment.getUserInformation().getUserModel());
        parcel.setImportProcess(ImportParcelProcess.OPEN);
        lastSelected.setParcel(parcel);
      }
    }
  }
}
