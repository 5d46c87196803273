package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Full Dto-Implementation for {@link AreaDelivererBranchDto}
 */
public class AreaDelivererBranchFullDto extends AbstractSpecificDto implements AreaDelivererBranchDto {

    /**
     * Seriennummer
     */
    private static final long serialVersionUID = 1127299332062315332L;

    /**
     * Dto zur GIS-Branch, welche zugeordnet wurde
     */
    private BranchDto branch;

    /**
     * Bezug zum Zustellerdatensatz
     */
    private AreaDelivererDto deliverer;

    /**
     * Startzeitpunkt des Zustellers in der Branch
     */
    private Date startTime;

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
     * Passes id and version to the superclass; every field below stays null until its setter runs.
     */
    public AreaDelivererBranchFullDto(Long id, Long version) {
        super(id, version);
    }

    public AreaDelivererBranchFullDto(Long replaceId) {
        super(replaceId);
    }

    public BranchDto getBranch() {
        return branch;
    }

    public void setBranch(BranchDto branch) {
        this.branch = branch;
    }

    /**
     * Typed to the AreaDelivererDto interface, so any implementation of it can be stored.
     */
    public AreaDelivererDto getDeliverer() {
        return deliverer;
    }

    public void setDeliverer(AreaDelivererDto deliverer) {
        this.deliverer = deliverer;
    }

    /**
     * Returns the stored Date itself, not a copy; a caller changing it alters this dto.
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * Stores the given Date reference without copying or checking it; null is accepted.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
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

}
