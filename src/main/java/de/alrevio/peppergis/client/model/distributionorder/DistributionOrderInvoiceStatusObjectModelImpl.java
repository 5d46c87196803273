/*
 * Client-side model of one invoice status entry of a distribution order, holding seven properties
 * that are read lazily and tracked for changes. Each getter calls commonCaller.fetchModel(this)
 * while isProxy() is true before returning its field. Each public setter compares the old and new
 * value, marks the model dirty, wraps the assignment in a ChangeSet change named by the enum's
 * property name and then fires a value-changed event. Full DTOs come in through updateByDto and go
 * out through createDto, while createProxy sends only identity.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderInvoiceStatusObjectFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderInvoiceStatusObjectProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DistributionOrderInvoiceStatusObjectModelImpl extends AbstractModel<DistributionOrderInvoiceStatusObjectFullDto, DistributionOrderInvoiceStatusObjectProxyDto> implements DistributionOrderInvoiceStatusObjectModel
{
	/**
	 * Property keys for this model: the string is passed to ChangeSet.startChange and the constant
	 * itself to fireValueChanged, so both must stay in step when a property is added or renamed.
	 */
	public static enum DistributionOrderInvoiceStatusObjectModelEnum
	{
		DISTRIBUTION_ORDER("distributionOrder"),
		DATE("date"),
		STATUS("status"),
		INVOICE_SYSTEM_REFERENCE("invoiceSystemReference"),
		TYPE("type"),
		PDF("pdf"),
		INVOICE_SYSTEM_ADDITIONAL_DATA("invoiceSystemAdditionalData");

		private String propertyName;

		private DistributionOrderInvoiceStatusObjectModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}
	}

	private DistributionOrderModel distributionOrder;

	private Date date;

	private DistributionOrderInvoiceStatus status;

	private String invoiceSystemReference;

	private DistributionOrderInvoiceType type;

	private byte[] pdf;

	private byte[] invoiceSystemAdditionalData;

	/**
	 * Opens and at once closes a ChangeSet change with a null property name, a change naming no
	 * single property, before any setter runs; the id-taking constructor below does neither.
	 */
	public DistributionOrderInvoiceStatusObjectModelImpl()
	{
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Used for a model that already has an id; the given caller is the one every getter uses for
	 * its fetch.
	 */
	public DistributionOrderInvoiceStatusObjectModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	@Override
	public DistributionOrderModel getDistributionOrder()
	{
		// The fetch happens only while isProxy() is true; every getter below repeats this step, so
		// any getter, and any setter through its old-value read, may trigger a fetch.
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrder;
	}

	@Override
	public void setDistributionOrder(DistributionOrderModel distributionOrder)
	{
		setDistributionOrder(distributionOrder, true);
	}

	/**
	 * Keeps both sides of the parent link in step. Example: moving from order A to order B calls
	 * A.removeDistributionOrderInvoiceStatu(this), assigns B inside the change, fires (B, A), then
	 * calls B.addDistributionOrderInvoiceStatu(this).
	 */
	private void setDistributionOrder(DistributionOrderModel distributionOrder, boolean setDirty)
	{
		DistributionOrderModel oldDistributionOrder = getDistributionOrder();
		// Identity, not equals, decides here: passing the same instance again returns before any
		// removal, dirty flag or event, so a repeated call cannot add this entry twice.
		if (oldDistributionOrder == distributionOrder)
		{
			return;
		}
		if (oldDistributionOrder != null)
		{
			oldDistributionOrder.removeDistributionOrderInvoiceStatu(this);
		}
		// The assignment is the only step placed between startChange and finishChange; the event
		// and the add to the new order run after the change is closed.
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderInvoiceStatusObjectModelEnum.DISTRIBUTION_ORDER.getPropertyName());
		}
		this.distributionOrder = distributionOrder;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderInvoiceStatusObjectModelEnum.DISTRIBUTION_ORDER, distributionOrder, oldDistributionOrder);
		// Reads the field rather than the argument; a null order leaves this entry attached to no
		// order, with only the removal from the old one done.
		if (this.distributionOrder != null)
		{
			this.distributionOrder.addDistributionOrderInvoiceStatu(this);
		}
	}

	@Override
	public Date getDate()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return date;
	}

	@Override
	public void setDate(Date date)
	{
		setDate(date, true);
	}

	/**
	 * Same steps as the order setter but with no back-references; EqualsBuilder treats two nulls
	 * as equal and compares dates by equals, so null over null or an equal Date object returns
	 * early.
	 */
	private void setDate(Date date, boolean setDirty)
	{
		Date oldDate = getDate();
		if (new EqualsBuilder().append(oldDate, date).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderInvoiceStatusObjectModelEnum.DATE.getPropertyName());
		}
		this.date = date;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderInvoiceStatusObjectModelEnum.DATE, date, oldDate);
	}

	@Override
	public DistributionOrderInvoiceStatus getStatus()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return status;
	}

	@Override
	public void setStatus(DistributionOrderInvoiceStatus status)
	{
		setStatus(status, true);
	}

	private void setStatus(DistributionOrderInvoiceStatus status, boolean setDirty)
	{
		DistributionOrderInvoiceStatus oldStatus = getStatus();
		if (new EqualsBuilder().append(oldStatus, status).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderInvoiceStatusObjectModelEnum.STATUS.getPropertyName());
		}
		this.status = status;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderInvoiceStatusObjectModelEnum.STATUS, status, oldStatus);
	}

	@Override
	public String getInvoiceSystemReference()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return invoiceSystemReference;
	}

	@Override
	public void setInvoiceSystemReference(String invoiceSystemReference)
	{
		setInvoiceSystemReference(invoiceSystemReference, true);
	}

	private void setInvoiceSystemReference(String invoiceSystemReference, boolean setDirty)
	{
		String oldInvoiceSystemReference = getInvoiceSystemReference();
		if (new EqualsBuilder().append(oldInvoiceSystemReference, invoiceSystemReference).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderInvoiceStatusObjectModelEnum.INVOICE_SYSTEM_REFERENCE.getPropertyName());
		}
		this.invoiceSystemReference = invoiceSystemReference;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderInvoiceStatusObjectModelEnum.INVOICE_SYSTEM_REFERENCE, invoiceSystemReference, oldInvoiceSystemReference);
	}

	@Override
	public DistributionOrderInvoiceType getType()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(DistributionOrderInvoiceType type)
	{
		setType(type, true);
	}

	private void setType(DistributionOrderInvoiceType type, boolean setDirty)
	{
		DistributionOrderInvoiceType oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderInvoiceStatusObjectModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderInvoiceStatusObjectModelEnum.TYPE, type, oldType);
	}

	@Override
	public byte[] getPdf()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return pdf;
	}

	@Override
	public void setPdf(byte[] pdf)
	{
		setPdf(pdf, true);
	}

	private void setPdf(byte[] pdf, boolean setDirty)
	{
		byte[] oldPdf = getPdf();
		// EqualsBuilder compares arrays element by element, so a new array with the same bytes
		// returns without a dirty flag or event; a different array is stored by reference, not
		// copied.
		if (new EqualsBuilder().append(oldPdf, pdf).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderInvoiceStatusObjectModelEnum.PDF.getPropertyName());
		}
		this.pdf = pdf;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderInvoiceStatusObjectModelEnum.PDF, pdf, oldPdf);
	}

	@Override
	public byte[] getInvoiceSystemAdditionalData()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return invoiceSystemAdditionalData;
	}

	@Override
	public void setInvoiceSystemAdditionalData(byte[] invoiceSystemAdditionalData)
	{
		setInvoiceSystemAdditionalData(invoiceSystemAdditionalData, true);
	}

	private void setInvoiceSystemAdditionalData(byte[] invoiceSystemAdditionalData, boolean setDirty)
	{
		byte[] oldInvoiceSystemAdditionalData = getInvoiceSystemAdditionalData();
		if (new EqualsBuilder().append(oldInvoiceSystemAdditionalData, invoiceSystemAdditionalData).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderInvoiceStatusObjectModelEnum.INVOICE_SYSTEM_ADDITIONAL_DATA.getPropertyName());
		}
		this.invoiceSystemAdditionalData = invoiceSystemAdditionalData;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderInvoiceStatusObjectModelEnum.INVOICE_SYSTEM_ADDITIONAL_DATA, invoiceSystemAdditionalData, oldInvoiceSystemAdditionalData);
	}

	/**
	 * Overwrites every field straight from the DTO, bypassing the setters: no dirty flag, no
	 * ChangeSet change, no value-changed event and no add or remove on the parent order's invoice
	 * status collection. The parent order is looked up in the model cache from the nested DTO.
	 */
	@Override
	protected void updateByDto(DistributionOrderInvoiceStatusObjectFullDto distributionOrderInvoiceStatusObjectDto)
	{
		distributionOrder = (DistributionOrderModel) getModelCache().getModel(distributionOrderInvoiceStatusObjectDto.getDistributionOrder());
		date = distributionOrderInvoiceStatusObjectDto.getDate();
		status = distributionOrderInvoiceStatusObjectDto.getStatus();
		invoiceSystemReference = distributionOrderInvoiceStatusObjectDto.getInvoiceSystemReference();
		type = distributionOrderInvoiceStatusObjectDto.getType();
		pdf = distributionOrderInvoiceStatusObjectDto.getPdf();
		invoiceSystemAdditionalData = distributionOrderInvoiceStatusObjectDto.getInvoiceSystemAdditionalData();
	}

	@Override
	protected void updateMasterRelationsByDto(DistributionOrderInvoiceStatusObjectFullDto distributionOrderInvoiceStatusObjectDto)
	{
	}

	/**
	 * The stale check is handed to the parent order only when the DTO carries an order with an id
	 * and that order is already cached; in any other case nothing is checked and no exception is
	 * thrown.
	 */
	@Override
	protected void checkStaleByDto(DistributionOrderInvoiceStatusObjectFullDto distributionOrderInvoiceStatusObjectDto) throws StaleStateException
	{
		DistributionOrderDto distributionOrderDto = distributionOrderInvoiceStatusObjectDto.getDistributionOrder();
		if (distributionOrderDto != null && distributionOrderDto.getId() != null)
		{
			DistributionOrderModelImpl distributionOrderModel = (DistributionOrderModelImpl) getModelCache().getModel(DistributionOrderModel.class, distributionOrderDto.getId());
			if (distributionOrderModel != null)
			{
				distributionOrderModel.checkStaleState(distributionOrderDto);
			}
		}
	}

	/**
	 * A model without an id is identified by its temporary UUID, one with an id by id and version.
	 * Values are read through the getters, so a proxy is fetched first; the parent order goes out
	 * only as its proxy DTO, and a null order leaves it unset.
	 */
	@Override
	public DistributionOrderInvoiceStatusObjectFullDto createDto()
	{
		Long id = getId();
		DistributionOrderInvoiceStatusObjectFullDto distributionOrderInvoiceStatusObjectDto;
		if (id == null)
		{
			distributionOrderInvoiceStatusObjectDto = new DistributionOrderInvoiceStatusObjectFullDto(getTempUUID());
		} else
		{
			distributionOrderInvoiceStatusObjectDto = new DistributionOrderInvoiceStatusObjectFullDto(id, getVersion());
		}
		DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl) getDistributionOrder();
		if (distributionOrder != null)
		{
			distributionOrderInvoiceStatusObjectDto.setDistributionOrder(distributionOrder.createProxy());
		}
		distributionOrderInvoiceStatusObjectDto.setDate(getDate());
		distributionOrderInvoiceStatusObjectDto.setStatus(getStatus());
		distributionOrderInvoiceStatusObjectDto.setInvoiceSystemReference(getInvoiceSystemReference());
		distributionOrderInvoiceStatusObjectDto.setType(getType());
		distributionOrderInvoiceStatusObjectDto.setPdf(getPdf());
		distributionOrderInvoiceStatusObjectDto.setInvoiceSystemAdditionalData(getInvoiceSystemAdditionalData());
		return distributionOrderInvoiceStatusObjectDto;
	}

	/**
	 * Same identity choice as createDto, but no property values are copied, so the result names
	 * this entry without carrying its data.
	 */
	@Override
	public DistributionOrderInvoiceStatusObjectProxyDto createProxy()
	{
		Long id = getId();
		DistributionOrderInvoiceStatusObjectProxyDto distributionOrderInvoiceStatusObjectDto;
		if (id == null)
		{
			distributionOrderInvoiceStatusObjectDto = new DistributionOrderInvoiceStatusObjectProxyDto(getTempUUID());
		} else
		{
			distributionOrderInvoiceStatusObjectDto = new DistributionOrderInvoiceStatusObjectProxyDto(id, getVersion());
		}
		return distributionOrderInvoiceStatusObjectDto;
	}
}
