/*
 * Client-side model of a sort volume scaling entry: a minimum and maximum volume, a piece time and
 * a link to its owning wage parameter. While isProxy() is true, every getter first calls
 * commonCaller.fetchModel. Each setter first compares the new value with the old one read through
 * the getter. On a change it sets the dirty flag, brackets the assignment with
 * ChangeSet.startChange/finishChange and fires a value-changed event. The wage parameter setter
 * also detaches the entry from the old parameter's sort volume scaling collection and adds it to
 * the new one's. updateByDto and createDto/createProxy move data between this model and the server
 * DTOs.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.SortVolumeScalingFullDto;
import de.alrevio.peppergis.dto.wage.SortVolumeScalingProxyDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class SortVolumeScalingModelImpl
        extends
        AbstractModel<SortVolumeScalingFullDto, SortVolumeScalingProxyDto>
        implements SortVolumeScalingModel {

    /**
     * Property names per field: the string goes to ChangeSet.startChange and the constant to
     * fireValueChanged.
     */
    public static enum SortVolumeScalingModelEnum {
        MIN_VOLUME("minVolume"),

        MAX_VOLUME("maxVolume"),

        PIECE_TIME("pieceTime"),

        WAGE_PARAMETER("wageParameter");

        private String propertyName;

        private SortVolumeScalingModelEnum(String propertyName) {
            this.propertyName = propertyName;

        }

        public String getPropertyName() {
            return propertyName;
        }

    }

    private Integer minVolume;

    private Integer maxVolume;

    private Double pieceTime;

    private WageParameterModel wageParameter;

    /**
     * Constructor for a new, unsaved entry. It records one ChangeSet change on this instance with
     * a null property name.
     */
    public SortVolumeScalingModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Constructor for an entity known by server id. The fields are loaded lazily, through
     * commonCaller.fetchModel, the first time a getter sees isProxy() true.
     */
    public SortVolumeScalingModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public Integer getMinVolume() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return minVolume;
    }

    @Override
    public void setMinVolume(Integer minVolume) {
        setMinVolume(minVolume, true);
    }

    /**
     * Integer values are compared with equals, not by identity. So two separate Integer objects
     * holding 500 count as equal and the call returns with no event. setDirty false skips only the
     * dirty flag and the ChangeSet bracket.
     */
    private void setMinVolume(Integer minVolume, boolean setDirty) {
        Integer oldMinVolume = getMinVolume();
        if (new EqualsBuilder().append(oldMinVolume, minVolume).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet
                    .startChange(this,
                            SortVolumeScalingModelEnum.MIN_VOLUME
                                    .getPropertyName());
        }
        this.minVolume = minVolume;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SortVolumeScalingModelEnum.MIN_VOLUME, minVolume,
                oldMinVolume);
    }

    @Override
    public Integer getMaxVolume() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return maxVolume;
    }

    @Override
    public void setMaxVolume(Integer maxVolume) {
        setMaxVolume(maxVolume, true);
    }

    /**
     * Same flow as setMinVolume(Integer, boolean). Nothing here checks the new maximum against the
     * minimum.
     */
    private void setMaxVolume(Integer maxVolume, boolean setDirty) {
        Integer oldMaxVolume = getMaxVolume();
        if (new EqualsBuilder().append(oldMaxVolume, maxVolume).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet
                    .startChange(this,
                            SortVolumeScalingModelEnum.MAX_VOLUME
                                    .getPropertyName());
        }
        this.maxVolume = maxVolume;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SortVolumeScalingModelEnum.MAX_VOLUME, maxVolume,
                oldMaxVolume);
    }

    @Override
    public Double getPieceTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return pieceTime;
    }

    @Override
    public void setPieceTime(Double pieceTime) {
        setPieceTime(pieceTime, true);
    }

    /**
     * Double.equals compares bit patterns: 0.0 and -0.0 count as different values and fire an
     * event, while NaN over NaN counts as equal and returns early.
     */
    private void setPieceTime(Double pieceTime, boolean setDirty) {
        Double oldPieceTime = getPieceTime();
        if (new EqualsBuilder().append(oldPieceTime, pieceTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet
                    .startChange(this,
                            SortVolumeScalingModelEnum.PIECE_TIME
                                    .getPropertyName());
        }
        this.pieceTime = pieceTime;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SortVolumeScalingModelEnum.PIECE_TIME, pieceTime,
                oldPieceTime);
    }

    @Override
    public WageParameterModel getWageParameter() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return wageParameter;
    }

    @Override
    public void setWageParameter(WageParameterModel wageParameter) {
        setWageParameter(wageParameter, true);
    }

    /**
     * Reassigns the owning wage parameter. From parameter P to Q: P.removeSortVolumeScaling(this),
     * then the field becomes Q, then the event fires with (Q, P), and then
     * Q.addSortVolumeScaling(this). The check is by identity, so passing the same instance does
     * nothing at all.
     */
    private void setWageParameter(WageParameterModel wageParameter,
            boolean setDirty) {
        WageParameterModel oldWageParameter = getWageParameter();
        if (oldWageParameter == wageParameter) {
            return;
        }
        if (oldWageParameter != null) {
            oldWageParameter
                    .removeSortVolumeScaling(SortVolumeScalingModelImpl.this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet
                    .startChange(this,
                            SortVolumeScalingModelEnum.WAGE_PARAMETER
                                    .getPropertyName());
        }
        this.wageParameter = wageParameter;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SortVolumeScalingModelEnum.WAGE_PARAMETER,
                wageParameter, oldWageParameter);
        // This runs after the assignment, so Q already sees itself as this entry's parameter when
        // it adds the entry. Passing null leaves the entry attached to no parameter.
        if (this.wageParameter != null) {
            this.wageParameter
                    .addSortVolumeScaling(SortVolumeScalingModelImpl.this);
        }
    }

    /**
     * Direct field overwrite from the server DTO. No setter logic runs: there is no event, no
     * dirty flag, no ChangeSet change and no update to any wage parameter's collection. The
     * parameter model comes from the model cache.
     */
    @Override
    protected void updateByDto(SortVolumeScalingFullDto sortVolumeScalingDto) {
        this.minVolume = sortVolumeScalingDto.getMinVolume();
        this.maxVolume = sortVolumeScalingDto.getMaxVolume();
        this.pieceTime = sortVolumeScalingDto.getPieceTime();
        this.wageParameter = (WageParameterModel) getModelCache().getModel(
                sortVolumeScalingDto.getWageParameter());
    }

    /**
     * Empty for this model; the wage parameter link is set in updateByDto.
     */
    @Override
    protected void updateMasterRelationsByDto(
            SortVolumeScalingFullDto sortVolumeScalingDto) {

    }

    /**
     * Delegates the stale check to the cached WageParameterModelImpl. It is skipped when the DTO
     * has no wage parameter, the parameter has no id, or the cache returns null for that id.
     */
    @Override
    protected void checkStaleByDto(SortVolumeScalingFullDto sortVolumeScalingDto)
            throws StaleStateException {
        WageParameterDto wageParameterDto = sortVolumeScalingDto
                .getWageParameter();
        if (wageParameterDto != null && wageParameterDto.getId() != null) {
            WageParameterModelImpl wageParameterModel = (WageParameterModelImpl) getModelCache()
                    .getModel(WageParameterModel.class,
                            wageParameterDto.getId());
            if (wageParameterModel != null) {
                wageParameterModel.checkStaleState(wageParameterDto);
            }
        }
    }

    /**
     * Builds a full DTO identified by the temporary UUID when there is no id, and otherwise by id
     * and version. It copies the three scalar values through the getters.
     */
    @Override
    public SortVolumeScalingFullDto createDto() {
        Long id = getId();
        SortVolumeScalingFullDto sortVolumeScalingDto;
        if (id == null) {
            sortVolumeScalingDto = new SortVolumeScalingFullDto(getTempUUID());
        } else {
            sortVolumeScalingDto = new SortVolumeScalingFullDto(id, getVersion());
        }

        sortVolumeScalingDto.setMinVolume(getMinVolume());

        sortVolumeScalingDto.setMaxVolume(getMaxVolume());

        sortVolumeScalingDto.setPieceTime(getPieceTime());

        // Only a proxy DTO of the wage parameter is embedded, and only when one is set. The cast
        // requires a WageParameterModelImpl.
        WageParameterModelImpl wageParameter = (WageParameterModelImpl) getWageParameter();
        if (wageParameter != null) {
            sortVolumeScalingDto.setWageParameter(wageParameter.createProxy());
        }

        return sortVolumeScalingDto;
    }

    /**
     * Identity-only DTO: a temporary UUID before the entity has an id, and id plus version
     * afterwards. No getters are called, so no fetch happens.
     */
    @Override
    public SortVolumeScalingProxyDto createProxy() {
        Long id = getId();
        SortVolumeScalingProxyDto sortVolumeScalingDto;
        if (id == null) {
            sortVolumeScalingDto = new SortVolumeScalingProxyDto(getTempUUID());
        } else {
            sortVolumeScalingDto = new SortVolumeScalingProxyDto(id,
                    getVersion());
        }
        return sortVolumeScalingDto;
    }
}
