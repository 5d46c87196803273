/*
 * Wraps either a delivery round or a bare name so both kinds can be sorted together by name, and
 * hasRound tells which kind an entry is.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price;

import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;

public class DistributionOrderDeliveryRoundWrapper implements Comparable<DistributionOrderDeliveryRoundWrapper> {

    private String name;
    private DeliveryRoundModel round;

    public DistributionOrderDeliveryRoundWrapper(DeliveryRoundModel round) {
        this.round = round;
        this.name = round.getName();
    }

    public DistributionOrderDeliveryRoundWrapper(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(DistributionOrderDeliveryRoundWrapper o) {
        // Uses plain String ordering of the names, so sorting is case-sensitive and a name-only
        // wrapper sorts among round-backed ones by its name alone.
        return this.getName().compareTo(o.getName());
    }

    public boolean hasRound() {
        return round != null;

    }
}
