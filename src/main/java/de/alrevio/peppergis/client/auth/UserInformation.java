/*
 * Describes what the signed-in user may see and do: login, admin and super-user flags, module and
 * role checks, background tiles, and per-context id restrictions returned as IdSet. IdSet encodes
 * "no restriction" as a null id set, so its methods test isAll before touching the set, and append
 * merges restrictions with unrestricted absorbing any finite set.
 */
package de.alrevio.peppergis.client.auth;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.type.UserRole;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.List;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

public interface UserInformation
{
    
    public String getLogin();

	public boolean isAdmin();
	
	public UserModel getUserModel();
	
	public boolean hasModule(PeppergisModule module,boolean edit);
	
	public IdSet getAreaLayerIds(Set<PeppergisModule> modules,boolean edit);

    public boolean hasAtLeastOneModule(Set<PeppergisModule> modules, boolean edit);

	public IdSet getContextAreaLayerIds(PeppergisModuleContext peppergisModuleContext,boolean edit);

	public IdSet getContextPostcodeIds(PeppergisModuleContext peppergisModuleContext,boolean edit);

	public IdSet getContextBranchIds(PeppergisModuleContext peppergisModuleContext,boolean edit);

	public IdSet getContextDeliveryRoundIds(PeppergisModuleContext peppergisModuleContext,boolean edit);

    public IdSet getContextDistributionOrderPoiIds(PeppergisModuleContext peppergisModuleContext, boolean edit);

    public boolean isSuperUser();

    public List<Tupel<BackgroundTileType, String>> getBackgroundTiles();

    public boolean isImportExport(PeppergisModule dateManager);
    
    public void reloadBackgroundTiles();

    /**
     * True when the user holds a role of one of the kinds.
     */
    public boolean hasAtLeastOneRole(UserRole... roles);

    /**
     * Delegates to the varargs check with a one-element array, so both methods agree for a single
     * role.
     */
    public default boolean hasUserRole(UserRole role) {
        return hasAtLeastOneRole(role);
    }
	
	public static class IdSet
	{
	    /**
	     * Built by the no-arg constructor, so its ids are null and it allows every id.
	     */
	    protected static IdSet ALL_ALLOWED_SET=new IdSet();
	    
		private Set<Long> ids;
		
		public IdSet()
		{
			this(null);
		}

		/**
		 * Stores the given set itself, not a copy, so addAll and append later change the caller's
		 * set; null means unrestricted.
		 */
		public IdSet(Set<Long> ids)
        {
            this.ids = ids;
        }

        public boolean contains(Long id)
        {
            // isAll short-circuits before ids is dereferenced: with ids {4, 7}, contains(7) is
            // true and contains(5) false; with null ids any id gives true.
            return isAll() || ids.contains(id);
        }

        public boolean isAll()
		{
			return ids==null;
		}

        public Set<Long> getIds()
        {
            return ids;
        }

        public void setAllAllowed()
        {
            ids=null;
        }

        public void addAll(Set<Long> set)
        {
            // A no-op when unrestricted; otherwise the stored set must accept additions.
            if (!isAll())
                ids.addAll(set);
        }

        public void append(IdSet toAdd)
        {
            // Union of two restrictions: {1,2} appended with {3} becomes {1,2,3}, while appending
            // an unrestricted set makes this one unrestricted for good.
            if (toAdd.isAll())
                setAllAllowed();
            else
                addAll(toAdd.getIds());
        }

        public boolean hasAtLeastOneId()
        {
            // An unrestricted set counts as having ids; an empty finite set does not.
            return isAll() || !ids.isEmpty();
        }

    }
	

}
