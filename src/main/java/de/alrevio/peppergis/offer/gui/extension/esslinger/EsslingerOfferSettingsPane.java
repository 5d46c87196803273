/*
 * Settings pane whose setPrintRunCount writes the print run into the first delivery count field.
 * When getDeliveryCounts returns null or an empty array, the value is dropped.
 */
package de.alrevio.peppergis.offer.gui.extension.esslinger;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.offer.gui.OfferSettingsPane;

import javax.swing.JFormattedTextField;

public class EsslingerOfferSettingsPane extends OfferSettingsPane {

    private static final long serialVersionUID = 354793995745453182L;

    public EsslingerOfferSettingsPane(ModelEnviroment modelEnviroment) {
        super(modelEnviroment);
    }

    @Override
    public void setPrintRunCount(Integer value) {
        JFormattedTextField[] deliveryCounts = getDeliveryCounts();
        if (deliveryCounts != null && deliveryCounts.length > 0) {
            deliveryCounts[0].setValue(value);
        }
    }

}
