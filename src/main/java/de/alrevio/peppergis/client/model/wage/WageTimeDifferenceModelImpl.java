/*
 * Client-side model of a wage time difference record: a few plain fields, two referenced models
 * and two child sets that load lazily. An instance can be a proxy that holds only its identity, so
 * every accessor first calls commonCaller.fetchModel to fill it in. Child sets load on first use
 * through fetchChildren, or in bulk for many parents through the static attach methods. Each
 * public setter compares old and new values, marks the model dirty, wraps the assignment in a
 * ChangeSet start/finish pair and then fires a value-changed event. Incoming DTOs go through
 * updateByDto, updateMasterRelationsByDto and checkStaleByDto, and createDto and createProxy build
 * outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.wage.WageSingleTimeDifferenceDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceAttachmentDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceFullDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DataSourceType;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class WageTimeDifferenceModelImpl extends AbstractModel<WageTimeDifferenceFullDto, WageTimeDifferenceProxyDto> implements WageTimeDifferenceModel
{
	/**
	 * Each constant holds the property-name string for one model property. That string is passed
	 * to the caller to fetch children and to ChangeSet to record a change, and the constant itself
	 * keys the fireValueChanged events.
	 */
	public enum WageTimeDifferenceModelEnum
	{
		WAGE_SINGLE_TIME_DIFFERENCES("wageSingleTimeDifferences"),
		SET_DATE("setDate"),
		DATA_SOURCE("dataSource"),
		PROCESS("process"),
		COMMENT("comment"),
		TT_STAFF("ttStaff"),
		TT_DISPONENT("ttDisponent"),
		RESPONSE("response"),
		RESPONSE_DATE("responseDate"),
		ATTACHMENTS("attachments");
		
		/**
		 * Fixed per constant at construction. For example, ATTACHMENTS carries "attachments", and
		 * that exact string is what fetchChildren receives.
		 */
		private String propertyName;
		
		private WageTimeDifferenceModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}
		
		public String getPropertyName()
		{
			return this.propertyName;
		}
	}
	
	/**
	 * Used for a new model with no id. It passes this instance to ChangeSet once with a null
	 * property name, and no field is assigned between the two calls.
	 */
	public WageTimeDifferenceModelImpl()
	{
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Used for a model with a known id. Both child sets stay null until first accessed, and the
	 * other fields hold whatever the superclass and later fetches provide.
	 */
	public WageTimeDifferenceModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}
	
	/**
	 * Null means not loaded yet, while an empty set means loaded with no children. Every accessor
	 * relies on this difference, and setProxy(true) and updateMasterRelationsByDto reset the field
	 * to null. LinkedHashSet keeps the order in which children were fetched or added.
	 */
	private Set<WageSingleTimeDifferenceModel> wageSingleTimeDifferences = null;
	
	/**
	 * Fetches the model if it is a proxy, then loads the set if needed and returns its size. For a
	 * model with no id the set becomes empty without any call, so a new model returns 0.
	 */
	@Override
	public int countWageSingleTimeDifferences()
	{
		if(isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.wageSingleTimeDifferences == null)
		{
			this.wageSingleTimeDifferences = new LinkedHashSet<>();
			
			// A model with no id cannot have stored children, so the fetch is skipped and the set
			// stays empty but counts as loaded.
			if(this.getId() != null)
			{
				// The raw Collection is added unchecked. Its elements are trusted to be
				// WageSingleTimeDifferenceModel instances keyed by the "wageSingleTimeDifferences"
				// property.
				final Collection wageSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.WAGE_SINGLE_TIME_DIFFERENCES.getPropertyName());
				this.wageSingleTimeDifferences.addAll(wageSingleTimeDifferencesCollection);
			}
		}
		
		return this.wageSingleTimeDifferences.size();
	}
	
	/**
	 * Runs the same fetch and lazy load as countWageSingleTimeDifferences, then hands out an
	 * ImmutableIterator built over the loaded set.
	 */
	@Override
	public Iterator<WageSingleTimeDifferenceModel> iterateWageSingleTimeDifferences()
	{
		if(isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.wageSingleTimeDifferences == null)
		{
			this.wageSingleTimeDifferences = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection wageSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.WAGE_SINGLE_TIME_DIFFERENCES.getPropertyName());
				this.wageSingleTimeDifferences.addAll(wageSingleTimeDifferencesCollection);
			}
		}
		
		return new ImmutableIterator<>(this.wageSingleTimeDifferences);
	}

	
	/**
	 * The load happens when this method is called, because the iterator is created right away, not
	 * when the Iterable is first looped over.
	 */
	@Override
	public Iterable<WageSingleTimeDifferenceModel> iterableWageSingleTimeDifferences()
	{
		return new IteratorIterable<>(this.iterateWageSingleTimeDifferences());
	}
	
	/**
	 * Adding a child that is already present does nothing and fires no event. Otherwise the child
	 * is added, an event fires with the child as new value and null as old value, and the child's
	 * back-reference is pointed at this model. Null can be added and fires the event, but it gets
	 * no back-reference.
	 */
	@Override
	public void addWageSingleTimeDifference(WageSingleTimeDifferenceModel wageSingleTimeDifference)
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.wageSingleTimeDifferences == null)
		{
			this.wageSingleTimeDifferences = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection wageSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.WAGE_SINGLE_TIME_DIFFERENCES.getPropertyName());
				this.wageSingleTimeDifferences.addAll(wageSingleTimeDifferencesCollection);
			}
		}
		
		// This membership check runs before the back-reference is set. So a second call for the
		// same child, including one made from the child's setter, returns here.
		if(this.wageSingleTimeDifferences.contains(wageSingleTimeDifference))
			return;
		
		this.wageSingleTimeDifferences.add(wageSingleTimeDifference);
		// The event fires before the child's setWageTimeDifference call, so listeners see the set
		// already updated.
		this.fireValueChanged(WageTimeDifferenceModelEnum.WAGE_SINGLE_TIME_DIFFERENCES, wageSingleTimeDifference, null);
		
		if(wageSingleTimeDifference != null)
			wageSingleTimeDifference.setWageTimeDifference(this);
	}
	
	/**
	 * Removing a child that is absent does nothing. Otherwise the child is removed, the event
	 * fires with the removed child as its first argument, and the child's back-reference is
	 * cleared.
	 */
	@Override
	public void removeWageSingleTimeDifference(WageSingleTimeDifferenceModel wageSingleTimeDifference)
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.wageSingleTimeDifferences == null)
		{
			this.wageSingleTimeDifferences = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection wageSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.WAGE_SINGLE_TIME_DIFFERENCES.getPropertyName());
				this.wageSingleTimeDifferences.addAll(wageSingleTimeDifferencesCollection);
			}
		}
		
		if(!this.wageSingleTimeDifferences.contains(wageSingleTimeDifference))
			return;
		
		this.wageSingleTimeDifferences.remove(wageSingleTimeDifference);
		this.fireValueChanged(WageTimeDifferenceModelEnum.WAGE_SINGLE_TIME_DIFFERENCES, wageSingleTimeDifference, null);
		
		if(wageSingleTimeDifference != null)
			wageSingleTimeDifference.setWageTimeDifference(null);
	}
	
	/**
	 * Clears all children with a single event carrying null for both values. That event fires even
	 * when the set was already empty.
	 */
	@Override
	public void clearWageSingleTimeDifferences()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.wageSingleTimeDifferences == null)
		{
			this.wageSingleTimeDifferences = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection wageSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.WAGE_SINGLE_TIME_DIFFERENCES.getPropertyName());
				this.wageSingleTimeDifferences.addAll(wageSingleTimeDifferencesCollection);
			}
		}
		
		// The copy is taken before clear so the former children are still known afterwards and
		// their back-references can be reset to null.
		final ArrayList<WageSingleTimeDifferenceModel> oldWageSingleTimeDifferences = new ArrayList<>(this.wageSingleTimeDifferences);

		this.wageSingleTimeDifferences.clear();
		this.fireValueChanged(WageTimeDifferenceModelEnum.WAGE_SINGLE_TIME_DIFFERENCES, null, null);
		
		for(WageSingleTimeDifferenceModel oldWageSingleTimeDifference : oldWageSingleTimeDifferences)
			if(oldWageSingleTimeDifference != null)
				oldWageSingleTimeDifference.setWageTimeDifference(null);
	}
	
	/**
	 * Triggers the same proxy fetch and lazy load as the other accessors, so an answer of true
	 * means the stored set is really empty, not merely unloaded.
	 */
	@Override
	public boolean isWageSingleTimeDifferencesEmpty()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.wageSingleTimeDifferences == null)
		{
			this.wageSingleTimeDifferences = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection wageSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.WAGE_SINGLE_TIME_DIFFERENCES.getPropertyName());
				this.wageSingleTimeDifferences.addAll(wageSingleTimeDifferencesCollection);
			}
		}
		
		return this.wageSingleTimeDifferences.isEmpty();
	}
	
	/**
	 * Loads the set first, so asking about a child of an unloaded model goes to the caller instead
	 * of returning false.
	 */
	@Override
	public boolean containsWageSingleTimeDifference(WageSingleTimeDifferenceModel wageSingleTimeDifference)
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.wageSingleTimeDifferences == null)
		{
			this.wageSingleTimeDifferences = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection wageSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.WAGE_SINGLE_TIME_DIFFERENCES.getPropertyName());
				this.wageSingleTimeDifferences.addAll(wageSingleTimeDifferencesCollection);
			}
		}
		
		return this.wageSingleTimeDifferences.contains(wageSingleTimeDifference);
	}
	
	/**
	 * Reports only whether the set is loaded. It neither fetches a proxy nor loads children, so
	 * callers can test cheaply before deciding on a bulk attach.
	 */
	@Override
	public boolean isWageSingleTimeDifferencesInitialized()
	{
		return this.wageSingleTimeDifferences != null;
	}

	
	/**
	 * Same as calling the two-argument form with forced set to false, so parents that already have
	 * a loaded set are left alone.
	 */
	@SuppressWarnings("unchecked")
	public static void attachWageSingleTimeDifferences(Collection<? extends WageTimeDifferenceModel> parents)
	{
		attachWageSingleTimeDifferences(parents, false);
	}
	
	/**
	 * Loads child sets for many parents with one fetchChildrenByParents call instead of one
	 * fetchChildren per parent. Parents that are null, have no id or are not
	 * WageTimeDifferenceModelImpl are skipped. Example: given three parents where one has no id
	 * and one is already loaded, only the third is fetched unless forced is true. Every remaining
	 * parent must share the same CommonCaller instance, otherwise a RuntimeException is thrown.
	 */
	@SuppressWarnings("unchecked")
	public static void attachWageSingleTimeDifferences(Collection<? extends WageTimeDifferenceModel> parents, boolean forced)
	{
		final Set<WageTimeDifferenceModelImpl> filteredParents = new HashSet<>();
		
		CommonCaller commonCaller = null;
		
		for(WageTimeDifferenceModel parent : parents)
		{
			if(parent == null)
				continue;
			
			if(parent.getId() == null)
				continue;
			
			if(!(parent instanceof WageTimeDifferenceModelImpl))
				continue;
			
			final WageTimeDifferenceModelImpl parentImpl = (WageTimeDifferenceModelImpl)parent;
			
			// Each proxy parent is still fetched one at a time here, before its set state is
			// examined.
			if(parent.isProxy())
				parentImpl.commonCaller.fetchModel(parentImpl);
			
			// When forced is true, already-loaded parents are kept in the batch and their current
			// set contents are replaced.
			if(!forced && parentImpl.wageSingleTimeDifferences != null)
				continue;
			
			filteredParents.add(parentImpl);
			
			if(commonCaller == null)
			{
				commonCaller = parentImpl.commonCaller;
			}
			else
			{
				if(commonCaller != parentImpl.commonCaller)
					throw new RuntimeException();
			}
		}
		
		// When no parent is left, commonCaller is still null, so this guard is what prevents the
		// call on a null caller.
		if(!filteredParents.isEmpty())
		{
			final Collection<WageSingleTimeDifferenceModel> children = commonCaller.fetchChildrenByParents(filteredParents, WageTimeDifferenceModelEnum.WAGE_SINGLE_TIME_DIFFERENCES.getPropertyName());
			
			// The sets are replaced before the children are handed out, so a parent with no
			// children ends up loaded and empty rather than null.
			filteredParents.forEach(parent -> parent.wageSingleTimeDifferences = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each child is routed by its own back-reference, not by the order of the result.
				// A child whose parent is null, or whose parent's set is still null, is dropped.
				final WageTimeDifferenceModelImpl parent = (WageTimeDifferenceModelImpl)child.getWageTimeDifference();
				
				if(parent != null)
				{
					if(parent.wageSingleTimeDifferences != null)
						parent.wageSingleTimeDifferences.add(child);
				}
			});
		}
	}
	
	/**
	 * Like every plain field, this is valid only once the model is no longer a proxy, so it is
	 * read only through its getter.
	 */
	private Date setDate;
	
	@Override
	public Date getSetDate()
	{
		// A proxy is fetched before the field is read. Otherwise the getter would return null for
		// an unloaded value.
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		return this.setDate;
	}
	
	@Override
	public void setSetDate(Date setDate)
	{
		// The public path always passes true, so every outside change marks the model dirty and is
		// recorded in ChangeSet.
		this.setSetDate(setDate, true);
	}
	
	/**
	 * When setDirty is false, the field changes and the event fires, but the dirty flag and
	 * ChangeSet are left untouched.
	 */
	private void setSetDate(Date setDate, boolean setDirty)
	{
		// The old value is read through the getter, so a proxy is loaded first and the comparison
		// is made against real data.
		final Date oldSetDate = this.getSetDate();
		
		// EqualsBuilder compares the two values null-safely with equals. Setting an equal date, or
		// null over null, changes nothing and fires no event.
		if(new EqualsBuilder().append(oldSetDate, setDate).isEquals())
			return;
		
		if(setDirty)
		{
			// The order matters: mark dirty, open the change, assign, close the change, and only
			// then notify listeners with the new and old values.
			this.setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceModelEnum.SET_DATE.getPropertyName());
		}
		
		this.setDate = setDate;
		
		if(setDirty)
			ChangeSet.finishChange();
		
		this.fireValueChanged(WageTimeDifferenceModelEnum.SET_DATE, setDate, oldSetDate);
	}
	
	/**
	 * An enum value that comes from the DTO in updateByDto and is sent back out by createDto.
	 */
	private DataSourceType dataSource;
	
	@Override
	public DataSourceType getDataSource()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		return this.dataSource;
	}
	
	@Override
	public void setDataSource(DataSourceType dataSource)
	{
		this.setDataSource(dataSource, true);
	}
	
	private void setDataSource(DataSourceType dataSource, boolean setDirty)
	{
		// As in setSetDate, the getter is used so a proxy is fetched before the old value is
		// compared.
		final DataSourceType oldDataSource = this.getDataSource();
		
		if(new EqualsBuilder().append(oldDataSource, dataSource).isEquals())
			return;
		
		if(setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceModelEnum.DATA_SOURCE.getPropertyName());
		}
		
		this.dataSource = dataSource;
		
		if(setDirty)
			ChangeSet.finishChange();
		
		this.fireValueChanged(WageTimeDifferenceModelEnum.DATA_SOURCE, dataSource, oldDataSource);
	}
	
	private EntryProcess process;
	
	@Override
	public EntryProcess getProcess()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		return this.process;
	}
	
	@Override
	public void setProcess(EntryProcess process)
	{
		this.setProcess(process, true);
	}
	
	private void setProcess(EntryProcess process, boolean setDirty)
	{
		// Reading through getProcess makes sure the stored process is loaded before it is compared
		// with the new one.
		final EntryProcess oldProcess = this.getProcess();
		
		if(new EqualsBuilder().append(oldProcess, process).isEquals())
			return;
		
		if(setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceModelEnum.PROCESS.getPropertyName());
		}
		
		this.process = process;
		
		if(setDirty)
			ChangeSet.finishChange();
		
		this.fireValueChanged(WageTimeDifferenceModelEnum.PROCESS, process, oldProcess);
	}
	
	/**
	 * Free text. It is compared with equals, so setting an equal string from a different instance
	 * is treated as no change.
	 */
	private String comment;
	
	@Override
	public String getComment()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		return this.comment;
	}
	
	@Override
	public void setComment(String comment)
	{
		this.setComment(comment, true);
	}
	
	private void setComment(String comment, boolean setDirty)
	{
		final String oldComment = this.getComment();
		
		if(new EqualsBuilder().append(oldComment, comment).isEquals())
			return;
		
		if(setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceModelEnum.COMMENT.getPropertyName());
		}
		
		this.comment = comment;
		
		if(setDirty)
			ChangeSet.finishChange();
		
		this.fireValueChanged(WageTimeDifferenceModelEnum.COMMENT, comment, oldComment);
	}
	
	/**
	 * Resolved from the model cache when a DTO arrives, and written back out as a proxy DTO by
	 * createDto.
	 */
	private AccountModel ttStaff;
	
	@Override
	public AccountModel getTtStaff()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		return this.ttStaff;
	}
	
	@Override
	public void setTtStaff(AccountModel ttStaff)
	{
		this.setTtStaff(ttStaff, true);
	}
	
	private void setTtStaff(AccountModel ttStaff, boolean setDirty)
	{
		final AccountModel oldTtStaff = this.getTtStaff();
		
		// References are compared with ==, not equals. Two distinct AccountModel instances count
		// as a change even if they describe the same account.
		if(oldTtStaff == ttStaff)
			return;
		
		if(setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceModelEnum.TT_STAFF.getPropertyName());
		}
		
		this.ttStaff = ttStaff;
		
		if(setDirty)
			ChangeSet.finishChange();
		
		this.fireValueChanged(WageTimeDifferenceModelEnum.TT_STAFF, ttStaff, oldTtStaff);
	}
	
	/**
	 * Resolved through the model cache in updateByDto and compared by reference in its setter.
	 */
	private UserModel ttDisponent;
	
	@Override
	public UserModel getTtDisponent()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		return this.ttDisponent;
	}
	
	@Override
	public void setTtDisponent(UserModel ttDisponent)
	{
		this.setTtDisponent(ttDisponent, true);
	}
	
	private void setTtDisponent(UserModel ttDisponent, boolean setDirty)
	{
		final UserModel oldTtDisponent = this.getTtDisponent();
		
		// Compared by reference, like ttStaff, so only the very same instance counts as unchanged.
		if(oldTtDisponent == ttDisponent)
			return;
		
		if(setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceModelEnum.TT_DISPONENT.getPropertyName());
		}
		
		this.ttDisponent = ttDisponent;
		
		if(setDirty)
			ChangeSet.finishChange();
		
		this.fireValueChanged(WageTimeDifferenceModelEnum.TT_DISPONENT, ttDisponent, oldTtDisponent);
	}
	
	/**
	 * A text field compared with equals in its setter, like comment.
	 */
	private String response;
	
	@Override
	public String getResponse()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		return this.response;
	}
	
	@Override
	public void setResponse(String response)
	{
		this.setResponse(response, true);
	}
	
	private void setResponse(String response, boolean setDirty)
	{
		final String oldResponse = this.getResponse();
		
		if(new EqualsBuilder().append(oldResponse, response).isEquals())
			return;
		
		if(setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceModelEnum.RESPONSE.getPropertyName());
		}
		
		this.response = response;
		
		if(setDirty)
			ChangeSet.finishChange();
		
		this.fireValueChanged(WageTimeDifferenceModelEnum.RESPONSE, response, oldResponse);
	}
	
	/**
	 * Compared with EqualsBuilder, so two Date objects holding the same instant count as equal and
	 * no event fires.
	 */
	private Date responseDate;
	
	@Override
	public Date getResponseDate()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		return this.responseDate;
	}
	
	@Override
	public void setResponseDate(Date responseDate)
	{
		this.setResponseDate(responseDate, true);
	}
	
	private void setResponseDate(Date responseDate, boolean setDirty)
	{
		final Date oldResponseDate = this.getResponseDate();
		
		if(new EqualsBuilder().append(oldResponseDate, responseDate).isEquals())
			return;
		
		if(setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceModelEnum.RESPONSE_DATE.getPropertyName());
		}
		
		this.responseDate = responseDate;
		
		if(setDirty)
			ChangeSet.finishChange();
		
		this.fireValueChanged(WageTimeDifferenceModelEnum.RESPONSE_DATE, responseDate, oldResponseDate);
	}
	
	/**
	 * Follows the same null-versus-empty rule and lazy loading as wageSingleTimeDifferences, keyed
	 * by the "attachments" property.
	 */
	private Set<WageTimeDifferenceAttachmentModel> attachments = null;
	
	/**
	 * Fetches a proxy, loads attachments on first use, and returns the count. It returns 0 for a
	 * model with no id without asking the caller.
	 */
	@Override
	public int countAttachments()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.attachments == null)
		{
			this.attachments = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection attachmentsCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
				this.attachments.addAll(attachmentsCollection);
			}
		}
		
		return this.attachments.size();
	}
	
	/**
	 * Loads the attachments if needed and returns an ImmutableIterator over the loaded set.
	 */
	@Override
	public Iterator<WageTimeDifferenceAttachmentModel> iterateAttachments()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.attachments == null)
		{
			this.attachments = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection attachmentsCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
				this.attachments.addAll(attachmentsCollection);
			}
		}
		
		return new ImmutableIterator<>(this.attachments);
	}

	
	/**
	 * Loading happens now, when the iterator is created, not later during iteration.
	 */
	@Override
	public Iterable<WageTimeDifferenceAttachmentModel> iterableAttachments()
	{
		return new IteratorIterable<>(this.iterateAttachments());
	}
	
	/**
	 * Adding an attachment that is already present is ignored. Otherwise the event fires, and then
	 * the attachment's back-reference is set through setDifference.
	 */
	@Override
	public void addAttachment(WageTimeDifferenceAttachmentModel attachment)
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.attachments == null)
		{
			this.attachments = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection attachmentsCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
				this.attachments.addAll(attachmentsCollection);
			}
		}
		
		if(this.attachments.contains(attachment))
			return;
		
		this.attachments.add(attachment);
		this.fireValueChanged(WageTimeDifferenceModelEnum.ATTACHMENTS, attachment, null);
		
		if(attachment != null)
			attachment.setDifference(this);
	}
	
	/**
	 * Does nothing for an absent attachment. Otherwise it removes the attachment, fires the event
	 * and clears the back-reference with setDifference(null).
	 */
	@Override
	public void removeAttachment(WageTimeDifferenceAttachmentModel attachment)
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.attachments == null)
		{
			this.attachments = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection attachmentsCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
				this.attachments.addAll(attachmentsCollection);
			}
		}
		
		if(!this.attachments.contains(attachment))
			return;
		
		this.attachments.remove(attachment);
		this.fireValueChanged(WageTimeDifferenceModelEnum.ATTACHMENTS, attachment, null);
		
		if(attachment != null)
			attachment.setDifference(null);
	}
	
	/**
	 * Fires one event with null for both values, then clears the back-reference of every former
	 * attachment using the copy taken beforehand.
	 */
	@Override
	public void clearAttachments()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.attachments == null)
		{
			this.attachments = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection attachmentsCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
				this.attachments.addAll(attachmentsCollection);
			}
		}
		
		final ArrayList<WageTimeDifferenceAttachmentModel> oldAttachments = new ArrayList<>(this.attachments);

		this.attachments.clear();
		this.fireValueChanged(WageTimeDifferenceModelEnum.ATTACHMENTS, null, null);
		
		for(WageTimeDifferenceAttachmentModel oldAttachment : oldAttachments)
			if(oldAttachment != null)
				oldAttachment.setDifference(null);
	}
	
	/**
	 * Loads the set first, so the result reflects stored attachments rather than whether they have
	 * been loaded.
	 */
	@Override
	public boolean isAttachmentsEmpty()
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.attachments == null)
		{
			this.attachments = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection attachmentsCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
				this.attachments.addAll(attachmentsCollection);
			}
		}
		
		return this.attachments.isEmpty();
	}
	
	/**
	 * Loads the set first, so this can trigger a fetchChildren call.
	 */
	@Override
	public boolean containsAttachment(WageTimeDifferenceAttachmentModel attachment)
	{
		if(this.isProxy())
			this.commonCaller.fetchModel(this);
		
		if(this.attachments == null)
		{
			this.attachments = new LinkedHashSet<>();
			
			if(this.getId() != null)
			{
				final Collection attachmentsCollection = this.commonCaller.fetchChildren(this, WageTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
				this.attachments.addAll(attachmentsCollection);
			}
		}
		
		return this.attachments.contains(attachment);
	}
	
	/**
	 * Tells whether attachments are loaded, without fetching the model or its children.
	 */
	@Override
	public boolean isAttachmentsInitialized()
	{
		return this.attachments != null;
	}

	
	/**
	 * Same as the two-argument form with forced set to false, so parents that are already loaded
	 * are skipped.
	 */
	@SuppressWarnings("unchecked")
	public static void attachAttachments(Collection<? extends WageTimeDifferenceModel> parents)
	{
		attachAttachments(parents, false);
	}
	
	/**
	 * Works the same way as attachWageSingleTimeDifferences: it filters the parents, requires a
	 * single shared CommonCaller, makes one batch fetch, and routes each attachment through
	 * getDifference.
	 */
	@SuppressWarnings("unchecked")
	public static void attachAttachments(Collection<? extends WageTimeDifferenceModel> parents, boolean forced)
	{
		final Set<WageTimeDifferenceModelImpl> filteredParents = new HashSet<>();
		
		CommonCaller commonCaller = null;
		
		for(WageTimeDifferenceModel parent : parents)
		{
			if(parent == null)
				continue;
			
			if(parent.getId() == null)
				continue;
			
			if(!(parent instanceof WageTimeDifferenceModelImpl))
				continue;
			
			final WageTimeDifferenceModelImpl parentImpl = (WageTimeDifferenceModelImpl)parent;
			
			if(parent.isProxy())
				parentImpl.commonCaller.fetchModel(parentImpl);
			
			if(!forced && parentImpl.attachments != null)
				continue;
			
			filteredParents.add(parentImpl);
			
			if(commonCaller == null)
			{
				commonCaller = parentImpl.commonCaller;
			}
			else
			{
				if(commonCaller != parentImpl.commonCaller)
					throw new RuntimeException();
			}
		}
		
		if(!filteredParents.isEmpty())
		{
			final Collection<WageTimeDifferenceAttachmentModel> children = commonCaller.fetchChildrenByParents(filteredParents, WageTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
			
			// Creating empty sets first means that parents with no attachments become loaded and
			// empty instead of staying null.
			filteredParents.forEach(parent -> parent.attachments = new LinkedHashSet<>());
			children.forEach(child -> {
				final WageTimeDifferenceModelImpl parent = (WageTimeDifferenceModelImpl)child.getDifference();
				
				if(parent != null)
				{
					if(parent.attachments != null)
						parent.attachments.add(child);
				}
			});
		}
	}
	
	/**
	 * Turning a model into a proxy throws away both child sets, so the next access reloads them.
	 * Setting proxy to false keeps whatever is already loaded.
	 */
	@Override
	public void setProxy(boolean proxy)
	{
		super.setProxy(proxy);
		
		if(proxy)
		{
			this.wageSingleTimeDifferences = null;
			this.attachments = null;
		}
	}
	
	/**
	 * Copies the plain fields straight from the DTO and resolves both references through the model
	 * cache, without dirty marking, ChangeSet or events. For each child array the DTO carries, the
	 * matching set is only emptied or created here and is filled in updateMasterRelationsByDto. A
	 * child array that is null leaves the current set as it is.
	 */
	@Override
	protected void updateByDto(WageTimeDifferenceFullDto wageTimeDifferenceDto)
	{
		final WageSingleTimeDifferenceDto[] wageSingleTimeDifferences = wageTimeDifferenceDto.getWageSingleTimeDifferences();
		if(wageSingleTimeDifferences != null)
			if(this.wageSingleTimeDifferences == null)
				this.wageSingleTimeDifferences = new LinkedHashSet<>();
			else
				this.wageSingleTimeDifferences.clear();
		
		this.setDate = wageTimeDifferenceDto.getSetDate();
		this.dataSource = wageTimeDifferenceDto.getDataSource();
		this.process = wageTimeDifferenceDto.getProcess();
		this.comment = wageTimeDifferenceDto.getComment();
		// The cache turns the nested DTO into the shared model instance, and that instance is what
		// the reference setters compare with ==.
		this.ttStaff = (AccountModel)this.getModelCache().getModel(wageTimeDifferenceDto.getTtStaff());
		this.ttDisponent = (UserModel)this.getModelCache().getModel(wageTimeDifferenceDto.getTtDisponent());
		this.response = wageTimeDifferenceDto.getResponse();
		this.responseDate = wageTimeDifferenceDto.getResponseDate();
		
		final WageTimeDifferenceAttachmentDto[] attachments = wageTimeDifferenceDto.getAttachments();
		if(attachments != null)
			if(this.attachments == null)
				this.attachments = new LinkedHashSet<>();
			else
				this.attachments.clear();
	}
	
	/**
	 * Rebuilds each child set from the DTO array, in array order, using the cached model
	 * instances. Example: two single-difference DTOs give a set of two. A null array resets the
	 * set to null, so the next access fetches it lazily. No back-references, events or dirty flags
	 * are touched.
	 */
	@Override
	protected void updateMasterRelationsByDto(WageTimeDifferenceFullDto wageTimeDifferenceDto)
	{
		final WageSingleTimeDifferenceDto[] wageSingleTimeDifferences = wageTimeDifferenceDto.getWageSingleTimeDifferences();
		if(wageSingleTimeDifferences != null)
		{
			if(this.wageSingleTimeDifferences == null)
				this.wageSingleTimeDifferences = new LinkedHashSet<>();
			else
				this.wageSingleTimeDifferences.clear();
			
			for(WageSingleTimeDifferenceDto wageSingleTimeDifferenceDto : wageSingleTimeDifferences)
			{
				final WageSingleTimeDifferenceModel wageSingleTimeDifferenceModel = (WageSingleTimeDifferenceModel)this.getModelCache().getModel(wageSingleTimeDifferenceDto);
				this.wageSingleTimeDifferences.add(wageSingleTimeDifferenceModel);
			}
		}
		else
		{
			this.wageSingleTimeDifferences = null;
		}
		
		final WageTimeDifferenceAttachmentDto[] attachments = wageTimeDifferenceDto.getAttachments();
		if(attachments != null)
		{
			if(this.attachments == null)
				this.attachments = new LinkedHashSet<>();
			else
				this.attachments.clear();
			
			for(WageTimeDifferenceAttachmentDto attachmentDto : attachments)
			{
				final WageTimeDifferenceAttachmentModel attachmentModel = (WageTimeDifferenceAttachmentModel)this.getModelCache().getModel(attachmentDto);
				this.attachments.add(attachmentModel);
			}
		}
		else
		{
			this.attachments = null;
		}
	}
	
	/**
	 * For each nested DTO whose model is already cached, this hands the check to that model's
	 * checkStaleState, which may throw StaleStateException. Nested models that are not cached are
	 * skipped, and this model's own plain fields are not checked here.
	 */
	@Override
	protected void checkStaleByDto(WageTimeDifferenceFullDto wageTimeDifferenceDto) throws StaleStateException
	{
		final WageSingleTimeDifferenceDto[] wageSingleTimeDifferenceDtos = wageTimeDifferenceDto.getWageSingleTimeDifferences();
		if(wageSingleTimeDifferenceDtos != null)
		{
			for(WageSingleTimeDifferenceDto wageSingleTimeDifferenceDto : wageSingleTimeDifferenceDtos)
			{
				final WageSingleTimeDifferenceModelImpl wageSingleTimeDifferenceModel = (WageSingleTimeDifferenceModelImpl)this.getModelCache().getModel(WageSingleTimeDifferenceModel.class, wageSingleTimeDifferenceDto.getId());
				
				if(wageSingleTimeDifferenceModel != null)
					wageSingleTimeDifferenceModel.checkStaleState(wageSingleTimeDifferenceDto);
			}
		}
		
		final AccountDto ttStaffDto = wageTimeDifferenceDto.getTtStaff();
		// A reference DTO without an id cannot match a cached model, so it is skipped before the
		// lookup.
		if(ttStaffDto != null && ttStaffDto.getId() != null)
		{
			AccountModelImpl ttStaffModel = (AccountModelImpl)this.getModelCache().getModel(AccountModel.class, ttStaffDto.getId());
			
			if(ttStaffModel != null)
				ttStaffModel.checkStaleState(ttStaffDto);
		}
		
		final UserDto ttDisponentDto = wageTimeDifferenceDto.getTtDisponent();
		if(ttDisponentDto != null && ttDisponentDto.getId() != null)
		{
			UserModelImpl ttDisponentModel = (UserModelImpl)this.getModelCache().getModel(UserModel.class, ttDisponentDto.getId());
			
			if(ttDisponentModel != null)
				ttDisponentModel.checkStaleState(ttDisponentDto);
		}
		
		final WageTimeDifferenceAttachmentDto[] attachmentDtos = wageTimeDifferenceDto.getAttachments();
		if(attachmentDtos != null)
		{
			for(WageTimeDifferenceAttachmentDto attachmentDto : attachmentDtos)
			{
				final WageTimeDifferenceAttachmentModelImpl attachmentModel = (WageTimeDifferenceAttachmentModelImpl)this.getModelCache().getModel(WageTimeDifferenceAttachmentModel.class, attachmentDto.getId());
				
				if(attachmentModel != null)
					attachmentModel.checkStaleState(attachmentDto);
			}
		}
	}
	
	/**
	 * Builds a full DTO for sending. A model with no id is identified by its temporary UUID,
	 * otherwise by id and version. Values are read through the getters, so a proxy is fetched
	 * first. References are sent as their proxy DTOs, and the child sets are not included.
	 */
	@Override
	public WageTimeDifferenceFullDto createDto()
	{
		final Long id = this.getId();
		
		final WageTimeDifferenceFullDto wageTimeDifferenceDto;
		
		if(id == null)
			wageTimeDifferenceDto = new WageTimeDifferenceFullDto(this.getTempUUID());
		else
			wageTimeDifferenceDto = new WageTimeDifferenceFullDto(id, this.getVersion());
		
		wageTimeDifferenceDto.setSetDate(this.getSetDate());
		wageTimeDifferenceDto.setDataSource(this.getDataSource());
		wageTimeDifferenceDto.setProcess(this.getProcess());
		wageTimeDifferenceDto.setComment(this.getComment());
		
		final AccountModelImpl ttStaff = (AccountModelImpl)this.getTtStaff();
		if(ttStaff != null)
			wageTimeDifferenceDto.setTtStaff(ttStaff.createProxy());
		
		final UserModelImpl ttDisponent = (UserModelImpl)this.getTtDisponent();
		if(ttDisponent != null)
			wageTimeDifferenceDto.setTtDisponent(ttDisponent.createProxy());
		
		wageTimeDifferenceDto.setResponse(this.getResponse());
		wageTimeDifferenceDto.setResponseDate(this.getResponseDate());
		
		return wageTimeDifferenceDto;
	}
	
	/**
	 * Builds an identity-only DTO, using the temporary UUID or the id and version. It reads no
	 * fields and never triggers a fetch.
	 */
	@Override
	public WageTimeDifferenceProxyDto createProxy()
	{
		final Long id = this.getId();
		
		final WageTimeDifferenceProxyDto wageTimeDifferenceDto;
		
		if(id == null)
			wageTimeDifferenceDto = new WageTimeDifferenceProxyDto(this.getTempUUID());
		else
			wageTimeDifferenceDto = new WageTimeDifferenceProxyDto(id, this.getVersion());
		
		return wageTimeDifferenceDto;
	}
}
