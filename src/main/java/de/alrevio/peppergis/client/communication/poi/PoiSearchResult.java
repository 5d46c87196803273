/*
 * Holds the entries of a POI search, each bundling a POI with its branch, deliverer, area
 * deliverer and a main flag. Every value is set only through a constructor, and neither class has
 * setters. The entries collection is stored and returned as it was passed, so the caller and this
 * result share the same instance.
 */
package de.alrevio.peppergis.client.communication.poi;

import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;

import java.util.Collection;

/**
 *
 * The result of the poi search.
 *
 */
public class PoiSearchResult {

    /**
     * Not checked in the constructor, so a null passed in is returned as null by the getter.
     */
    private Collection<PoiSearchResultEntry> entries;

    /**
     * Constructor.
     */
    public PoiSearchResult(Collection<PoiSearchResultEntry> entries) {
        this.entries = entries;
    }

    /**
     * Returns the entries.
     */
    public Collection<PoiSearchResultEntry> getEntries() {
        return entries;
    }

    /**
     * A entry of the search result.
     *
     */
    public static class PoiSearchResultEntry {
        /**
         * The constructor checks none of these references, so any of them may be null as far as
         * this class is concerned.
         */
        private PoiModel poi;
        private BranchModel branch;
        private DelivererModel deliverer;
        private AreaDelivererModel areaDeliverer;
        /**
         * Passed through unchanged; nothing in this class derives it from the other fields.
         */
        private boolean main;

        /**
         * Constructor.
         */
        public PoiSearchResultEntry(PoiModel poi,
                                    BranchModel branch,
                                    DelivererModel deliverer,
                                    AreaDelivererModel areaDeliverer,
                                    boolean main) {
            this.poi = poi;
            this.branch = branch;
            this.deliverer = deliverer;
            this.areaDeliverer = areaDeliverer;
            this.main = main;
        }
        /**
         * Returns the poi.
         */
        public PoiModel getPoi() {
            return poi;
        }
        /**
         * Returns the branch.
         */
        public BranchModel getBranch() {
            return branch;
        }
        /**
         * Returns the deliverer.
         */
        public DelivererModel getDeliverer() {
            return deliverer;
        }

        /**
         * Returns the areaDeliverer.
         */
        public AreaDelivererModel getAreaDeliverer() {
            return areaDeliverer;
        }
        /**
         * Returns the main.
         */
        public boolean isMain() {
            return main;
        }
    }
}
