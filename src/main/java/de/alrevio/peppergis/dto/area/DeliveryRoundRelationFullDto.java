package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.WeekDay;

import java.util.Date;

/**
 * This Dto class represents full dtos.
 */
public class DeliveryRoundRelationFullDto
    extends AbstractSpecificDto
    implements DeliveryRoundRelationDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = 1803113229307784535L;

    /**
     * Reference to deliveryRound.
     */
    private DeliveryRoundDto deliveryRound;

    /**
     * Reference to parameter.
     */
    private WageParameterDto parameter;

    /**
     * Reference to validFrom.
     */
    private Date validFrom;

    /**
     * Reference to weekDay.
     */
    private WeekDay weekDay;

    /**
     * Reference to status.
     */
    private DeliveryRoundStatus status;

    /**
     * Reference to areaObject.
     */
    private AreaObjectDto areaObject;

    /**
     * Both constructors only forward to the superclass; all six references start out null.
     */
    public DeliveryRoundRelationFullDto(Long id, Long version) {
        super(id, version);
    }

    public DeliveryRoundRelationFullDto(Long replaceId) {
        super(replaceId);
    }

    /**
     * Returns associated deliveryRound reference.
     */
    public DeliveryRoundDto getDeliveryRound() {
        return deliveryRound;
    }

    /**
     * Accepts any DeliveryRoundDto, including null, without checking it against areaObject.
     */
    public void setDeliveryRound(DeliveryRoundDto deliveryRound) {
        this.deliveryRound = deliveryRound;
    }

    /**
     * Returns associated parameter reference.
     */
    public WageParameterDto getParameter() {
        return parameter;
    }

    /**
     * The parameter is stored as given; null is allowed.
     */
    public void setParameter(WageParameterDto parameter) {
        this.parameter = parameter;
    }

    /**
     * Returns associated validFrom reference.
     */
    public Date getValidFrom() {
        return validFrom;
    }

    /**
     * validFrom is a mutable Date kept by reference; caller changes after the call show through.
     */
    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    /**
     * Returns associated weekDay reference.
     */
    public WeekDay getWeekDay() {
        return weekDay;
    }

    /**
     * No consistency check ties weekDay, status or validFrom to each other or to the delivery
     * round.
     */
    public void setWeekDay(WeekDay weekDay) {
        this.weekDay = weekDay;
    }

    /**
     * Returns associated status reference.
     */
    public DeliveryRoundStatus getStatus() {
        return status;
    }

    public void setStatus(DeliveryRoundStatus status) {
        this.status = status;
    }

    /**
     * Returns associated areaObject reference.
     */
    public AreaObjectDto getAreaObject() {
        return areaObject;
    }

    /**
     * Only this side's reference is set; nothing else is updated.
     */
    public void setAreaObject(AreaObjectDto areaObject) {
        this.areaObject = areaObject;
    }


}
