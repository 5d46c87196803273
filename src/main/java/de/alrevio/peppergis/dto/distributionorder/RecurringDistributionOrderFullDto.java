/*
 * Full form of a recurring distribution order: a name, a ValidTimeRhythm, a master order and the
 * array of orders in the series. It is a mutable bean: the constructors set only identity through
 * AbstractSpecificDto, and every other field starts null.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;

public class RecurringDistributionOrderFullDto extends AbstractSpecificDto implements RecurringDistributionOrderDto{

	private static final long serialVersionUID = 6875869457680803294L;
	
	private String name;
	
	private ValidTimeRhythm rhythm;
	
	private DistributionOrderDto master;
	
	/**
	 * Null until set; nothing here checks that the master appears in the array or that entries are
	 * non-null.
	 */
	private DistributionOrderDto[] distributionOrders;
	
	public RecurringDistributionOrderFullDto(Long id, Long version) {
		super(id, version);
	}
	
	public RecurringDistributionOrderFullDto(Long id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ValidTimeRhythm getRhythm() {
		return rhythm;
	}

	public void setRhythm(ValidTimeRhythm rhythm) {
		this.rhythm = rhythm;
	}

	public DistributionOrderDto getMaster() {
		return master;
	}

	public void setMaster(DistributionOrderDto master) {
		this.master = master;
	}

	public DistributionOrderDto[] getDistributionOrders() {
		return distributionOrders;
	}

	/**
	 * Stores the given array itself, and the getter returns that same array, so element changes on
	 * either side are shared.
	 */
	public void setDistributionOrders(DistributionOrderDto[] distributionOrders) {
		this.distributionOrders = distributionOrders;
	}
}
