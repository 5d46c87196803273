/*
 * Holds one set of multipliers for the deliverer calculation, a street factor and a mission
 * factor, that apply between startTime and endTime. It also links to the employment settings it
 * belongs to and records the editing user and the kind of change. Several such entries can sit in
 * the factors array of AreaDelivererEmploymentFullDto, each for its own period. Both factors are
 * boxed Doubles and may be null until set.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Full Dto-Implementation for {@link AreaDelivererFactorDto}
 */
public class AreaDelivererFactorFullDto extends AbstractSpecificDto implements AreaDelivererFactorDto {

    /**
     * Seriennummer
     */
    private static final long serialVersionUID = -3720987217378887286L;

    /**
     * Multiplikator-Strasse Faktor-Strasse
     */
    private Double streetFactor;

    /**
     * Multiplikator-Mission Faktor-Mission
     */
    private Double missionFactor;

    /**
     * Zuordnung zur zugrunde liegenden ZustellerEinstellungen
     */
    private AreaDelivererEmploymentDto delivererEmployment;

    /**
     * Editor, welche den Zustellerzuordnungsdatensatz bearbeitet hat
     */
    private UserDto editor;

    /**
     * Enum, welche die Art der Aenderung beinhaltet, die am Datensatz
     * vorgenommen wurde
     */
    private HistoryChangeType historyChangeType;

    /**
     * Startdatum, ab welchem diese Zuordnungseinstellung greift
     */
    private Date startTime;

    /**
     * Enddatum, ab welchem diese Zuordnungseinstellung nicht mehr greift
     */
    private Date endTime;

    public AreaDelivererFactorFullDto(Long id, Long version) {
        super(id, version);
    }

    public AreaDelivererFactorFullDto(Long replaceId) {
        super(replaceId);
    }

    public Double getStreetFactor() {
        return streetFactor;
    }

    public void setStreetFactor(Double streetFactor) {
        this.streetFactor = streetFactor;
    }

    public Double getMissionFactor() {
        return missionFactor;
    }

    public void setMissionFactor(Double missionFactor) {
        this.missionFactor = missionFactor;
    }

    /**
     * Set this to the same employment whose factors array holds this entry, since neither side
     * updates the other.
     */
    public AreaDelivererEmploymentDto getDelivererEmployment() {
        return delivererEmployment;
    }

    public void setDelivererEmployment(AreaDelivererEmploymentDto delivererEmployment) {
        this.delivererEmployment = delivererEmployment;
    }

    public UserDto getEditor() {
        return editor;
    }

    public void setEditor(UserDto editor) {
        this.editor = editor;
    }

    public HistoryChangeType getHistoryChangeType() {
        return historyChangeType;
    }

    public void setHistoryChangeType(HistoryChangeType historyChangeType) {
        this.historyChangeType = historyChangeType;
    }

    /**
     * The period is not checked here: startTime may be null, equal to endTime or after it, and
     * both Dates are kept by reference.
     */
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    /**
     * A null endTime is accepted as is, and no meaning is given to it here.
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

}
