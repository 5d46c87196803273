/*
 * Builds four Swing actions that set a tour's mobile flags from the tour setting dialog. One pair
 * writes true or false to the mobile-active flag, and the other pair writes true or false to the
 * already-synced flag. Each action looks up the tour through the dialog's panel only when it
 * fires, so it acts on whichever tour the panel holds at that moment.
 */
package de.alrevio.peppergis.tourmanager.handler.action.tour;

import de.alrevio.peppergis.tourmanager.gui.tour.TourSettingDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class TourSettingActions {

    private Action mobileActiveTrueAction;

    private Action mobileActiveFalseAction;

    private Action mobileAlreadySyncedTrueAction;

    private Action mobileAlreadySyncedFalseAction;

    /**
     * Dialog that every action goes through to reach the tour. It is set once in the constructor
     * and then read on each action event.
     */
    private TourSettingDialog tourSettingDialog;

    

    public TourSettingActions(TourSettingDialog tourSettingDialog) {
        super();
        this.tourSettingDialog = tourSettingDialog;
        initialize();
    }

    /**
     * The anonymous AbstractAction subclasses capture this instance and reach the dialog field
     * when they fire. The string passed to each one becomes the action's name, which a bound
     * button shows as its label. Both pairs use the same two names, so callers must tell them
     * apart by getter, not by name.
     */
    private void initialize() {
        this.mobileActiveTrueAction = new AbstractAction("Ja") {

            private static final long serialVersionUID = -3628778162952024072L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The tour is fetched fresh on every event rather than cached, so changing the
                // panel's tour needs no new actions.
                tourSettingDialog.getTourSettingPanel().getTour().setMobileActive(true);
            }
        };
        
        this.mobileActiveFalseAction = new AbstractAction("Nein") {

            private static final long serialVersionUID = -6899941905603213650L;

            @Override
            public void actionPerformed(ActionEvent e) {
                tourSettingDialog.getTourSettingPanel().getTour().setMobileActive(false);
            }
        };

        this.mobileAlreadySyncedTrueAction = new AbstractAction("Ja") {

            private static final long serialVersionUID = -3911500256115171765L;

            @Override
            public void actionPerformed(ActionEvent e) {
                tourSettingDialog.getTourSettingPanel().getTour().setMobileAlreadySynced(true);
            }
        };
        
        this.mobileAlreadySyncedFalseAction = new AbstractAction("Nein") {

            private static final long serialVersionUID = 7665329049744934256L;

            @Override
            public void actionPerformed(ActionEvent e) {
                tourSettingDialog.getTourSettingPanel().getTour().setMobileAlreadySynced(false);
            }
        };
    }

    public Action getMobileActiveTrueAction() {
        return mobileActiveTrueAction;
    }

    public Action getMobileActiveFalseAction() {
        return mobileActiveFalseAction;
    }

    public Action getMobileAlreadySyncedTrueAction() {
        return mobileAlreadySyncedTrueAction;
    }

    public Action getMobileAlreadySyncedFalseAction() {
        return mobileAlreadySyncedFalseAction;
    }

    
    
}
