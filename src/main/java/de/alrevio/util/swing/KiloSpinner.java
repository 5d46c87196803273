/*
 * Unit spinner whose stored numbers are 1000 times the shown amount; a maximum of 5 is passed on
 * as 5000, with a step of 1000.
 */
package de.alrevio.util.swing;

public class KiloSpinner extends UnitSpinner {

    private static final long serialVersionUID = -1442641374341359627L;

    public KiloSpinner(String unit, Long maximum) {
        super(unit, 0l, 0l, maximum == null ? null : maximum * 1000l, 1000l);
    }

    @Override
    protected long getFactor() {
        return 1000l;
    }

}
