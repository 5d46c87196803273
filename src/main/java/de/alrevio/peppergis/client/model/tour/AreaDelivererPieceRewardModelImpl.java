/*
 * Client-side model of a piece reward that holds a reward amount and a type. Getters fetch the
 * model through commonCaller while it is a proxy. Public setters mark it dirty, record a ChangeSet
 * step named after the nested enum and fire a change event. updateByDto loads both fields from a
 * server DTO, and createDto and createProxy produce the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererPieceRewardFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererPieceRewardProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DelivererPieceRewardType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererPieceRewardModelImpl extends AbstractModel<AreaDelivererPieceRewardFullDto, AreaDelivererPieceRewardProxyDto>
        implements AreaDelivererPieceRewardModel {

    private Double reward;

    private DelivererPieceRewardType type;

    public enum AreaDelivererPieceRewardModelEnum {

        REWARD("reward"),
        TYPE("type");

        private String propertyName;

        AreaDelivererPieceRewardModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * A new, unsaved instance records one ChangeSet step with no property name, whereas the id
     * constructor below records none.
     */
    public AreaDelivererPieceRewardModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public AreaDelivererPieceRewardModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public Double getReward() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return reward;
    }

    @Override
    public void setReward(Double reward) {
        setReward(reward, true);
    }

    /**
     * Equal values, such as null over null or 3.0 over 3.0, return early with no dirty flag, no
     * ChangeSet step and no event. With setDirty false the event still fires, but nothing is
     * recorded.
     */
    private void setReward(Double reward, boolean setDirty) {
        Double oldReward = getReward();
        if (new EqualsBuilder().append(oldReward, reward).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererPieceRewardModelEnum.REWARD.getPropertyName());
        }
        this.reward = reward;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererPieceRewardModelEnum.REWARD, reward, oldReward);
    }

    @Override
    public DelivererPieceRewardType getType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return type;
    }

    @Override
    public void setType(DelivererPieceRewardType type) {
        setType(type, true);
    }

    private void setType(DelivererPieceRewardType type, boolean setDirty) {
        DelivererPieceRewardType oldType = getType();
        // Enum constants compare by identity, so re-setting the current type changes nothing.
        if (new EqualsBuilder().append(oldType, type).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererPieceRewardModelEnum.TYPE.getPropertyName());
        }
        this.type = type;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererPieceRewardModelEnum.TYPE, type, oldType);
    }

    /**
     * Writes both fields directly, so loading from the server neither marks the model dirty nor
     * fires events.
     */
    @Override
    protected void updateByDto(AreaDelivererPieceRewardFullDto areaDelivererPieceRewardDto) {
        reward = areaDelivererPieceRewardDto.getReward();
        type = areaDelivererPieceRewardDto.getType();
    }

    @Override
    protected void updateMasterRelationsByDto(AreaDelivererPieceRewardFullDto areaDelivererPieceRewardDto) {
    }

    /**
     * There are no linked models to check, so this never reports stale state.
     */
    @Override
    protected void checkStaleByDto(AreaDelivererPieceRewardFullDto areaDelivererPieceRewardDto) throws StaleStateException {
    }

    /**
     * A model without an id is keyed by its temporary UUID, otherwise by id and version. Values
     * are read through the getters, which fetch a proxy first.
     */
    @Override
    public AreaDelivererPieceRewardFullDto createDto() {
        AreaDelivererPieceRewardFullDto areaDelivererPieceRewardDto;
        Long id = getId();
        if (id == null) {
            areaDelivererPieceRewardDto = new AreaDelivererPieceRewardFullDto(getTempUUID());
        } else {
            areaDelivererPieceRewardDto = new AreaDelivererPieceRewardFullDto(id, getVersion());
        }
        areaDelivererPieceRewardDto.setReward(getReward());
        areaDelivererPieceRewardDto.setType(getType());
        return areaDelivererPieceRewardDto;
    }

    /**
     * Holds only the identity, chosen by the same id-or-UUID rule as createDto.
     */
    @Override
    public AreaDelivererPieceRewardProxyDto createProxy() {
        AreaDelivererPieceRewardProxyDto areaDelivererPieceRewardDto;
        Long id = getId();
        if (id == null) {
            areaDelivererPieceRewardDto = new AreaDelivererPieceRewardProxyDto(getTempUUID());
        } else {
            areaDelivererPieceRewardDto = new AreaDelivererPieceRewardProxyDto(id, getVersion());
        }
        return areaDelivererPieceRewardDto;
    }
}
