package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DelivererProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Deliverer model whose child sets (night surcharge, max salary, working times) load lazily, one
 * at a time or in batches. Scalar getters resolve the proxy before reading their field.
 */
public class DelivererModelImpl extends AbstractModel<DelivererFullDto, DelivererProxyDto> implements DelivererModel
{
    /**
     * Null means not loaded yet, which is different from loaded and empty.
     * isNightSurchargeInitialized reports this, and the attach methods skip sets that are already
     * non-null unless forced.
     */
    private Set<DelivererNightSurchargeModel> nightSurcharge = null;

    @Override
    public void clearNightSurcharge()
    {
        // Resolve the proxy first so the model is complete before its children are fetched through
        // the same caller.
        if( isProxy() ) commonCaller.fetchModel( this );
        if( nightSurcharge == null )
        {
            nightSurcharge = new LinkedHashSet();
            // Without an id nothing is fetched, and the set becomes initialized as empty. Later
            // calls therefore never fetch it, even after an id is assigned.
            if( getId() != null ) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll( nightSurchargeCollection );
            }
        }

        // Copy before clearing, because the children are unlinked only after the set is already
        // empty and the event has fired.
        ArrayList<DelivererNightSurchargeModel> oldNightSurcharge = new ArrayList( nightSurcharge );

        nightSurcharge.clear();

        // A clear fires one event with null new and old values, not one event per removed child.
        fireValueChanged( DelivererModelEnum.NIGHT_SURCHARGE, null, null );

        // Back-references are dropped after the event. Null entries, which the set can hold, are
        // skipped.
        for( DelivererNightSurchargeModel oldANightSurcharge : oldNightSurcharge )  {
            if( oldANightSurcharge != null ) oldANightSurcharge.setDeliverer( null );
        }
    }

    @Override
    public boolean isNightSurchargeEmpty()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( nightSurcharge == null )
        {
            nightSurcharge = new LinkedHashSet();
            if( getId() != null ) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll( nightSurchargeCollection );
            }
        }
        return nightSurcharge.isEmpty();
    }

    @Override
    public boolean containsANightSurcharge( DelivererNightSurchargeModel aNightSurcharge )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( nightSurcharge == null )
        {
            nightSurcharge = new LinkedHashSet();
            if( getId() != null ) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll( nightSurchargeCollection );
            }
        }
        return nightSurcharge.contains( aNightSurcharge );
    }

    @Override
    public boolean isNightSurchargeInitialized()
    {
        return nightSurcharge != null;
    }

    public static void attachANightSurcharges( Collection<? extends DelivererModel> parents )
    {
        attachANightSurcharges( parents, false );
    }

    /**
     * Loads this child set for many deliverers with a single fetchChildrenByParents call instead
     * of one fetch per parent. Null parents, parents without an id, and other DelivererModel
     * implementations are ignored. With forced set, sets that are already loaded are reloaded and
     * their old contents are discarded.
     */
    public static void attachANightSurcharges( Collection<? extends DelivererModel> parents, boolean forced )
    {
        Set<DelivererModelImpl> filteredParents = new HashSet();

        CommonCaller commonCaller = null;
        for( DelivererModel parent : parents )
        {
            if( parent == null || parent.getId() == null || !( parent instanceof DelivererModelImpl ) ) continue;
            DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
            if( parent.isProxy() ) {
                // Fetch model if this is not already done for some reason
                parentImpl.commonCaller.fetchModel( parentImpl );
            }
            // The proxy is resolved even for parents that are skipped here.
            if( !forced && parentImpl.nightSurcharge != null ) continue;

            filteredParents.add( parentImpl );

            // Every parent in the batch must share one CommonCaller instance. If they differ, a
            // RuntimeException is thrown before any set is replaced, but parents looked at earlier
            // may already have been fetched.
            if( commonCaller == null ) commonCaller = parentImpl.commonCaller;
            else if( commonCaller != parentImpl.commonCaller ) throw new RuntimeException();
        }
        // This also prevents a call on a null commonCaller when no parent qualified.
        if( filteredParents.isEmpty() ) return;

        Collection<DelivererNightSurchargeModel> children = commonCaller.fetchChildrenByParents( filteredParents, DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName() );
        // Every batched parent gets a fresh empty set before children are distributed, so a parent
        // without children ends up initialized and empty, not null.
        filteredParents.forEach( ( parent ) -> ( (DelivererModelImpl)parent ).nightSurcharge = new LinkedHashSet<>() );
        children.forEach( ( child ) -> {
            // Children are matched to parents through getDeliverer(), so that value must be a
            // DelivererModelImpl or the cast fails.
            DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
            // A child whose deliverer is null or not yet loaded is dropped. A child of a deliverer
            // outside the batch whose set is already loaded is still added to that set.
            if( parent == null || parent.nightSurcharge == null ) return;
            parent.nightSurcharge.add( child );
        });
    }

    /**
     * Same lazy rule as nightSurcharge: null means not loaded.
     */
    private Set<DelivererMaxSalaryModel> maxSalary = null;
    /**
     * Scalar fields hold server values only after the proxy is resolved. Read them through the
     * getters.
     */
    private Boolean blockMobileData;
    private Integer mobilePauseTime;
    private String gpsDeactivationCode;
    private byte[] logo;

    @Override
    public int countMaxSalary()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }
        return maxSalary.size();
    }

    @Override
    public Iterator<DelivererMaxSalaryModel> iterateMaxSalary()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }
        return new ImmutableIterator<>( maxSalary );
    }

    @Override
    public Iterable<DelivererMaxSalaryModel> iterableMaxSalary()
    {
        return new IteratorIterable<>( iterateMaxSalary() );
    }

    @Override
    public void addAMaxSalary( DelivererMaxSalaryModel aMaxSalary )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }
        // A duplicate add does nothing: no event and no setDeliverer. A null element can be added,
        // and it fires an event but sets no back-reference.
        if( maxSalary.contains( aMaxSalary ) ) return;

        maxSalary.add( aMaxSalary );

        // The element is passed as the new value with a null old value. Removal passes the same
        // shape, so listeners cannot tell an add from a remove by the arguments alone.
        fireValueChanged( DelivererModelEnum.MAX_SALARY, aMaxSalary, null );

        // The back-reference is set after the event, so listeners see the set already changed but
        // the child not yet linked.
        if( aMaxSalary != null ) aMaxSalary.setDeliverer( this );
    }

    @Override
    public void removeAMaxSalary( DelivererMaxSalaryModel aMaxSalary )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }
        // Removing an element that is not present fires no event and leaves its deliverer
        // unchanged.
        if(!maxSalary.contains( aMaxSalary ) ) return;

        maxSalary.remove( aMaxSalary );

        fireValueChanged( DelivererModelEnum.MAX_SALARY, aMaxSalary, null );

        // The child's deliverer is cleared only after listeners have seen the removal.
        if( aMaxSalary != null ) aMaxSalary.setDeliverer( null );
    }

    @Override
    public void clearMaxSalary()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }

        ArrayList<DelivererMaxSalaryModel> oldMaxSalary = new ArrayList( maxSalary );

        maxSalary.clear();

        fireValueChanged( DelivererModelEnum.MAX_SALARY, null, null );

        for( DelivererMaxSalaryModel oldAMaxSalary : oldMaxSalary )  {
            if( oldAMaxSalary != null ) oldAMaxSalary.setDeliverer( null );
        }
    }

    @Override
    public boolean isMaxSalaryEmpty()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }
        return maxSalary.isEmpty();
    }

    @Override
    public boolean containsAMaxSalary( DelivererMaxSalaryModel aMaxSalary )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }
        return maxSalary.contains( aMaxSalary );
    }

    @Override
    public boolean isMaxSalaryInitialized()
    {
        return maxSalary != null;
    }

    public static void attachAMaxSalarys( Collection<? extends DelivererModel> parents )
    {
        attachAMaxSalarys( parents, false );
    }

    public static void attachAMaxSalarys( Collection<? extends DelivererModel> parents, boolean forced )
    {
        Set<DelivererModelImpl> filteredParents = new HashSet();

        CommonCaller commonCaller = null;
        for( DelivererModel parent : parents )
        {
            if( parent == null || parent.getId() == null || !( parent instanceof DelivererModelImpl ) ) continue;
            DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
            if( parent.isProxy() ) {
                // Fetch model if this is not already done for some reason
                parentImpl.commonCaller.fetchModel( parentImpl );
            }
            if( !forced && parentImpl.maxSalary != null ) continue;

            filteredParents.add( parentImpl );

            if( commonCaller == null ) commonCaller = parentImpl.commonCaller;
            else if( commonCaller != parentImpl.commonCaller ) throw new RuntimeException();
        }
        if( filteredParents.isEmpty() ) return;

        Collection<DelivererMaxSalaryModel> children = commonCaller.fetchChildrenByParents( filteredParents, DelivererModelEnum.MAX_SALARY.getPropertyName() );
        filteredParents.forEach( ( parent ) -> ( (DelivererModelImpl)parent ).maxSalary = new LinkedHashSet<>() );
        children.forEach( ( child ) -> {
            DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
            if( parent == null || parent.maxSalary == null ) return;
            parent.maxSalary.add( child );
        });
    }

    @Override
    public Boolean getBlockMobileData()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        return blockMobileData;
    }

    @Override
    public void setBlockMobileData( Boolean blockMobileData )
    {
        setBlockMobileData( blockMobileData, true );
    }

    /**
     * With setDirty false, the value and event still apply, but the model is not marked dirty and
     * ChangeSet records nothing.
     */
    private void setBlockMobileData( Boolean blockMobileData, boolean setDirty )
    {
        // Reading through the getter resolves a proxy, so the comparison sees the loaded value
        // rather than an unloaded field.
        Boolean oldBlockMobileData = getBlockMobileData();
        // EqualsBuilder compares nulls safely. Setting an equal value fires no event and marks
        // nothing dirty.
        if( new EqualsBuilder().append( oldBlockMobileData, blockMobileData ).isEquals() ) return;

        if( setDirty )
        {
            setDirty( true );
            // The ChangeSet bracket must enclose only the assignment. finishChange runs before
            // listeners are notified.
            ChangeSet.startChange( this, DelivererModelEnum.BLOCK_MOBILE_DATA.getPropertyName() );
        }

        this.blockMobileData = blockMobileData;

        if( setDirty ) ChangeSet.finishChange();

        // Listeners receive the new value first and the old value second.
        fireValueChanged( DelivererModelEnum.BLOCK_MOBILE_DATA, blockMobileData, oldBlockMobileData );
    }

    @Override
    public Integer getMobilePauseTime()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        return mobilePauseTime;
    }

    @Override
    public void setMobilePauseTime( Integer mobilePauseTime )
    {
        setMobilePauseTime( mobilePauseTime, true );
    }

    private void setMobilePauseTime( Integer mobilePauseTime, boolean setDirty )
    {
        // Same pattern as setBlockMobileData: the proxy is resolved before comparing, and equal
        // values are ignored.
        Integer oldMobilePauseTime = getMobilePauseTime();
        if( new EqualsBuilder().append( oldMobilePauseTime, mobilePauseTime ).isEquals() ) return;

        if( setDirty )
        {
            setDirty( true );
            ChangeSet.startChange( this, DelivererModelEnum.MOBILE_PAUSE_TIME.getPropertyName() );
        }

        this.mobilePauseTime = mobilePauseTime;

        if( setDirty ) ChangeSet.finishChange();

        fireValueChanged( DelivererModelEnum.MOBILE_PAUSE_TIME, mobilePauseTime, oldMobilePauseTime );
    }

    @Override
    public String getGpsDeactivationCode()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        return gpsDeactivationCode;
    }

    @Override
    public void setGpsDeactivationCode( String gpsDeactivationCode )
    {
        setGpsDeactivationCode( gpsDeactivationCode, true );
    }

    private void setGpsDeactivationCode( String gpsDeactivationCode, boolean setDirty )
    {
        // Same pattern as setBlockMobileData: the proxy is resolved before comparing, and equal
        // values are ignored.
        String oldGpsDeactivationCode = getGpsDeactivationCode();
        if( new EqualsBuilder().append( oldGpsDeactivationCode, gpsDeactivationCode ).isEquals() ) return;

        if( setDirty )
        {
            setDirty( true );
            ChangeSet.startChange( this, DelivererModelEnum.GPS_DEACTIVATION_CODE.getPropertyName() );
        }

        this.gpsDeactivationCode = gpsDeactivationCode;

        if( setDirty ) ChangeSet.finishChange();

        fireValueChanged( DelivererModelEnum.GPS_DEACTIVATION_CODE, gpsDeactivationCode, oldGpsDeactivationCode );
    }

    @Override
    public byte[] getLogo()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        return logo;
    }

    @Override
    public void setLogo( byte[] logo )
    {
        setLogo( logo, true );
    }

    private void setLogo( byte[] logo, boolean setDirty )
    {
        byte[] oldLogo = getLogo();
        // The byte[] overload compares contents, so a different array with the same bytes counts
        // as no change.
        if( new EqualsBuilder().append( oldLogo, logo ).isEquals() ) return;

        if( setDirty )
        {
            setDirty( true );
            ChangeSet.startChange( this, DelivererModelEnum.LOGO.getPropertyName() );
        }

        // The caller's array is stored as is. Changing its bytes later alters the logo without an
        // event or a dirty flag.
        this.logo = logo;

        if( setDirty ) ChangeSet.finishChange();

        fireValueChanged( DelivererModelEnum.LOGO, logo, oldLogo );
    }

    /**
     * Same lazy rule as nightSurcharge: null means not loaded.
     */
    private Set<DelivererWorkingTimesModel> workingTimes = null;

    @Override
    public int countWorkingTimes()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }
        return workingTimes.size();
    }

    @Override
    public Iterator<DelivererWorkingTimesModel> iterateWorkingTimes()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }
        return new ImmutableIterator<>( workingTimes );
    }

    @Override
    public Iterable<DelivererWorkingTimesModel> iterableWorkingTimes()
    {
        return new IteratorIterable<>( iterateWorkingTimes() );
    }

    @Override
    public void addWorkingTime( DelivererWorkingTimesModel workingTime )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }
        // A duplicate add does nothing. A null element is added and announced but gets no
        // back-reference.
        if( workingTimes.contains( workingTime ) ) return;

        workingTimes.add( workingTime );

        fireValueChanged( DelivererModelEnum.WORKING_TIMES, workingTime, null );

        if( workingTime != null ) workingTime.setDeliverer( this );
    }

    @Override
    public void removeWorkingTime( DelivererWorkingTimesModel workingTime )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }
        // Removing an absent element is a no-op with no event.
        if(!workingTimes.contains( workingTime ) ) return;

        workingTimes.remove( workingTime );

        fireValueChanged( DelivererModelEnum.WORKING_TIMES, workingTime, null );

        if( workingTime != null ) workingTime.setDeliverer( null );
    }

    @Override
    public void clearWorkingTimes()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }

        // The copy lets the children be unlinked after the set is emptied and the single clear
        // event has fired.
        ArrayList<DelivererWorkingTimesModel> oldWorkingTimes = new ArrayList( workingTimes );

        workingTimes.clear();

        fireValueChanged( DelivererModelEnum.WORKING_TIMES, null, null );

        for( DelivererWorkingTimesModel oldWorkingTime : oldWorkingTimes )  {
            if( oldWorkingTime != null ) oldWorkingTime.setDeliverer( null );
        }
    }

    @Override
    public boolean isWorkingTimesEmpty()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }
        return workingTimes.isEmpty();
    }

    @Override
    public boolean containsWorkingTime( DelivererWorkingTimesModel workingTime )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }
        return workingTimes.contains( workingTime );
    }

    @Override
    public boolean isWorkingTimesInitialized()
    {
        return workingTimes != null;
    }

    public static void attachWorkingTimes( Collection<? extends DelivererModel> parents )
    {
        attachWorkingTimes( parents, false );
    }

    public static void attachWorkingTimes( Collection<? extends DelivererModel> parents, boolean forced )
    {
        Set<DelivererModelImpl> filteredParents = new HashSet();

        CommonCaller commonCaller = null;
        for( DelivererModel parent : parents )
        {
            if( parent == null || parent.getId() == null || !( parent instanceof DelivererModelImpl ) ) continue;
            DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
            if( parent.isProxy() ) {
                // Fetch model if this is not already done for some reason
                parentImpl.commonCaller.fetchModel( parentImpl );
            }
            // Already loaded sets are kept unless forced. Proxies are resolved before this check.
            if( !forced && parentImpl.workingTimes != null ) continue;

            filteredParents.add( parentImpl );

            // A mixed CommonCaller throws a RuntimeException before any set is replaced.
            if( commonCaller == null ) commonCaller = parentImpl.commonCaller;
            else if( commonCaller != parentImpl.commonCaller ) throw new RuntimeException();
        }
        if( filteredParents.isEmpty() ) return;

        Collection<DelivererWorkingTimesModel> children = commonCaller.fetchChildrenByParents( filteredParents, DelivererModelEnum.WORKING_TIMES.getPropertyName() );
        // Empty sets first, so parents with no children end up loaded and empty, and a forced
        // reload drops old entries.
        filteredParents.forEach( ( parent ) -> ( (DelivererModelImpl)parent ).workingTimes = new LinkedHashSet<>() );
        children.forEach( ( child ) -> {
            DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
            // Children with no deliverer, or whose deliverer's set is not loaded, are dropped.
            if( parent == null || parent.workingTimes == null ) return;
            parent.workingTimes.add( child );
        });
    }

    /**
     * Null means not loaded, following the same rule as the other child sets.
     */
    private Set<DelivererHolidaySettingsModel> holidaySettings = null;

}
