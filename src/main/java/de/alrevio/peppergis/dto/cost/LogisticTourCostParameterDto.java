/*
 * Immutable set of tour cost parameters: per-km rewards for motor vehicles and bikes, a day flat
 * rate, an hourly rate, night surcharge settings, and a RouteVehicleType for each of POI, pick
 * point and area. Every value is set once in the constructor and read through getters, with no
 * setters. Value equality comes from the overridden equals and hashCode, which both use all eleven
 * properties, so equal instances hash alike and can serve as map or set keys.
 */
package de.alrevio.peppergis.dto.cost;

import de.alrevio.logistic.type.RouteVehicleType;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class LogisticTourCostParameterDto implements Serializable {
	private static final long serialVersionUID = 6363186883764075563L;

	private Integer kmRewardMotor;

	private Integer kmRewardBike;

	private Integer flatDayReward;

	private Integer hourReward;

	/**
	 * The only Double property. It is compared with Double.equals, so values must match exactly to
	 * be equal.
	 */
	private Double nightSurcharge;

	private Integer nightSurchargeMinMinutes;

	private Integer nightSurchargeStart;

	private Integer nightSurchargeEnd;

	private RouteVehicleType vehiclePoi;

	private RouteVehicleType vehiclePickPoint;

	private RouteVehicleType vehicleArea;

	/**
	 * Accepts any value, including null, without checks. Nulls then take part in equals and
	 * hashCode like any other value.
	 */
	public LogisticTourCostParameterDto(Integer kmRewardMotor, Integer kmRewardBike, Integer flatDayReward,
			Integer hourReward, Double nightSurcharge, Integer nightSurchargeMinMinutes, Integer nightSurchargeStart,
			Integer nightSurchargeEnd, RouteVehicleType vehiclePoi, RouteVehicleType vehiclePickPoint,
			RouteVehicleType vehicleArea) {
		super();
		this.kmRewardMotor = kmRewardMotor;
		this.kmRewardBike = kmRewardBike;
		this.flatDayReward = flatDayReward;
		this.hourReward = hourReward;
		this.nightSurcharge = nightSurcharge;
		this.nightSurchargeMinMinutes = nightSurchargeMinMinutes;
		this.nightSurchargeStart = nightSurchargeStart;
		this.nightSurchargeEnd = nightSurchargeEnd;
		this.vehiclePoi = vehiclePoi;
		this.vehiclePickPoint = vehiclePickPoint;
		this.vehicleArea = vehicleArea;
	}

	public Integer getKmRewardMotor() {
		return kmRewardMotor;
	}

	public Integer getKmRewardBike() {
		return kmRewardBike;
	}

	public Integer getFlatDayReward() {
		return flatDayReward;
	}

	public Integer getHourReward() {
		return hourReward;
	}

	public Double getNightSurcharge() {
		return nightSurcharge;
	}

	public Integer getNightSurchargeMinMinutes() {
		return nightSurchargeMinMinutes;
	}

	public Integer getNightSurchargeStart() {
		return nightSurchargeStart;
	}

	public Integer getNightSurchargeEnd() {
		return nightSurchargeEnd;
	}

	public RouteVehicleType getVehiclePoi() {
		return vehiclePoi;
	}

	public RouteVehicleType getVehiclePickPoint() {
		return vehiclePickPoint;
	}

	public RouteVehicleType getVehicleArea() {
		return vehicleArea;
	}

	@Override
	public boolean equals(Object obj) {
		// Uses instanceof, so null yields false, and a subclass instance can compare equal when
		// all eleven properties match.
		if (obj instanceof LogisticTourCostParameterDto) {
			LogisticTourCostParameterDto other = (LogisticTourCostParameterDto) obj;
			// EqualsBuilder compares each pair in turn with null-aware equals, so two null
			// properties count as equal. Any single mismatch makes the result false.
			return new EqualsBuilder()
				.append(this.getFlatDayReward(), other.getFlatDayReward())
				.append(this.getHourReward(), other.getHourReward())
				.append(this.getKmRewardBike(), other.getKmRewardBike())
				.append(this.getKmRewardMotor(), other.getKmRewardMotor())
				.append(this.getNightSurcharge(), other.getNightSurcharge())
				.append(this.getNightSurchargeEnd(), other.getNightSurchargeEnd())
				.append(this.getNightSurchargeMinMinutes(), other.getNightSurchargeMinMinutes())
				.append(this.getNightSurchargeStart(), other.getNightSurchargeStart())
				.append(this.getVehicleArea(), other.getVehicleArea())
				.append(this.getVehiclePickPoint(), other.getVehiclePickPoint())
				.append(this.getVehiclePoi(), other.getVehiclePoi())
				.isEquals();
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Appends the same eleven properties as equals, which keeps the hashCode contract.
		// HashCodeBuilder treats null properties as a fixed contribution rather than failing.
		return new HashCodeBuilder()
				.append(this.getFlatDayReward())
				.append(this.getHourReward())
				.append(this.getKmRewardBike())
				.append(this.getKmRewardMotor())
				.append(this.getNightSurcharge())
				.append(this.getNightSurchargeEnd())
				.append(this.getNightSurchargeMinMinutes())
				.append(this.getNightSurchargeStart())
				.append(this.getVehicleArea())
				.append(this.getVehiclePickPoint())
				.append(this.getVehiclePoi())
				.toHashCode();
	}

}
