/*
 * Carries one deliverer document: its name, raw content bytes, category, creation date and end of
 * validity, plus the deliverer it belongs to, the user who edited the record and the kind of
 * change made. Identity and version go through the two constructors to AbstractSpecificDto. Every
 * other field is set afterwards through its setter and stays null until then. Related records are
 * typed by their interfaces, so any implementation of AreaDelivererDto or UserDto can be linked.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Full Dto-Implementation for {@link AreaDelivererDocumentDto}
 */
public class AreaDelivererDocumentFullDto extends AbstractSpecificDto implements AreaDelivererDocumentDto {

    /**
     * Seriennummer
     */
    private static final long serialVersionUID = -652747022244674751L;

    /**
     * Dokument Name
     */
    private String name;

    /**
     * Dokument Bytes
     */
    private byte[] data;

    /**
     * Dokument Kategorie
     */
    private DelivererDocumentType category;

    /**
     * Dokument Erstellungsdatum
     */
    private Date date;

    /**
     * Dokument Gueltigkeitsende
     */
    private Date validTill;

    /**
     * Zustellerzuordnung
     */
    private AreaDelivererDto areaDeliverer;

    /**
     * Editor, welche den Zustellerzuordnungsdatensatz bearbeitet hat
     */
    private UserDto editor;

    /**
     * Enum, welche die Art der Aenderung beinhaltet, die am Datensatz
     * vorgenommen wurde
     */
    private HistoryChangeType historyChangeType;

    public AreaDelivererDocumentFullDto(Long id, Long version) {
        super(id, version);
    }

    public AreaDelivererDocumentFullDto(Long replaceId) {
        super(replaceId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored array itself, so a caller that changes it also changes this object's
     * content.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * The passed array is kept by reference, not copied, and both an empty array and null are
     * accepted.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public DelivererDocumentType getCategory() {
        return category;
    }

    public void setCategory(DelivererDocumentType category) {
        this.category = category;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getValidTill() {
        return validTill;
    }

    /**
     * Nothing here checks that validTill lies after date, and the Date is kept by reference like
     * the byte array.
     */
    public void setValidTill(Date validTill) {
        this.validTill = validTill;
    }

    public AreaDelivererDto getAreaDeliverer() {
        return areaDeliverer;
    }

    public void setAreaDeliverer(AreaDelivererDto areaDeliverer) {
        this.areaDeliverer = areaDeliverer;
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
