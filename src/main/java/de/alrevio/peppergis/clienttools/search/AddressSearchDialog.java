/*
 * Shows a modal dialog for searching parcels by address, with an address entry pane at the top, a
 * result table in the centre and a search button at the bottom. The country choices come from the
 * countries that the street-net caller reports as having parcels. The default country is kept only
 * if it is among them. The search action stays disabled until the postcode, city, district or
 * street holds usable text, and each search clears and refills the table. The dialog owns its own
 * ModelEnviroment and closes it once the window has closed.
 */
package de.alrevio.peppergis.clienttools.search;

import de.alrevio.peppergis.client.gui.address.AddressTable;
import de.alrevio.peppergis.client.gui.address.ListedAddressPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AddressSearchDialog extends JDialog {
    private static final long serialVersionUID = 1811672020246558708L;

    private ListedAddressPane listedAddressPane;
    private AddressTable addressTable;
    /**
     * Created with this dialog as owner and closed in processWindowEvent; every server call below
     * goes through it.
     */
    private ModelEnviroment modelEnviroment = new ModelEnviroment(this);
    /**
     * Kept as a field so that the change listener enables and disables the same action the button
     * runs.
     */
    private Action searchAction;

    public AddressSearchDialog(Window parent) {
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.parcel.internal.search"), Dialog.ModalityType.APPLICATION_MODAL);
        buildLayout();
        pack();
        SwingUtils.center(this);
    }

    private void buildLayout() {
        try {
            // An IOException while reading the icon becomes an unchecked exception, so the dialog
            // is not built.
            setIconImage(ImageIO.read(AddressSearchDialog.class.getResourceAsStream("/images/pepper.png")));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        getContentPane().setLayout(new BorderLayout());

        List<Tupel<Country, Integer>> countries = modelEnviroment.getAllCaller().getStreetNetCaller()
                .fetchPostcodesWithAtLeastOneParcel();
        // Only the country of each tuple is used; the Integer part is ignored here.
        Country[] countryArray = new Country[countries.size()];
        Country defaultCountry = modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry();
        boolean found = false;
        int i = 0;
        for (Tupel<Country, Integer> tupel : countries) {
            Country country = tupel.getElement1();
            countryArray[i++] = country;
            // The countries are compared by identity, so an equal but distinct Country object
            // counts as not found.
            if (country == defaultCountry) {
                found = true;
            }
        }
        // If the default is not offered, the first listed country replaces it; with an empty list
        // the fetched default stays, although the pane gets an empty array.
        if (!found && !countries.isEmpty()) {
            defaultCountry = countryArray[0];
        }

        listedAddressPane = new ListedAddressPane(countryArray, defaultCountry);
        getContentPane().add(listedAddressPane, BorderLayout.NORTH);

        addressTable = new AddressTable();
        getContentPane().add(new JScrollPane(addressTable), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        JButton search = new JButton(searchAction = new AbstractAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.search")) {
            private static final long serialVersionUID = 6909248606531788694L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The last criterion is passed as null. Each result pairs a parcel with a Double
                // that is shown beside it in the table.
                List<Tupel<ParcelModel, Double>> result = modelEnviroment.getAllCaller()
                        .getStreetSearchCaller()
                        .searchParcelsInternal(listedAddressPane.getCountry(), listedAddressPane.getPostcode(),
                                listedAddressPane.getCity(), listedAddressPane.getDistrict(),
                                listedAddressPane.getStreet(), listedAddressPane.getHousenumber(),
                                listedAddressPane.getHousenumberExtension(), null);
                // Rows are cleared before the result is checked, so an empty result leaves an
                // empty table as well as showing the message.
                addressTable.removeAllRows();
                if (result.isEmpty()) {
                    JOptionPane.showMessageDialog(addressTable, ModelEnviroment.getMessageResolver()
                            .resolveMessage("messages.default.search.noresult"));
                } else {
                    for (Tupel<ParcelModel, Double> tupel : result) {
                        addressTable.addParcel(tupel.getElement1(), tupel.getElement2());
                    }
                }

            }
        });
        buttonPanel.add(search, BorderLayout.EAST);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        listedAddressPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // A postcode counts if it is not blank; city, district and street count only if
                // they are still non-blank after normalizing.
                boolean b = !StringUtil.isBlank(listedAddressPane.getPostcode())
                        || checkSearchAbleNormalize(listedAddressPane.getCity())
                        || checkSearchAbleNormalize(listedAddressPane.getDistrict())
                        || checkSearchAbleNormalize(listedAddressPane.getStreet());
                searchAction.setEnabled(b);
            }

        });
        // The action starts disabled, and only a change event from the address pane can enable it.
        searchAction.setEnabled(false);
    }

    private boolean checkSearchAbleNormalize(String s) {
        String n = StringUtil.normalize(s);
        return !StringUtil.isBlank(n);
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // The environment is closed after the base class has handled the event, and only on
        // WINDOW_CLOSED, not on closing.
        if (e.getID() == WindowEvent.WINDOW_CLOSED) {
            modelEnviroment.close();

        }
    }

}
