/*
 * Stands for a user who holds every right: all module, role and import/export checks answer true
 * and all context id lookups return the shared unrestricted IdSet. Login is empty, the user model
 * is null and there are no background tiles. The class has no fields, so nothing changes between
 * calls.
 */
package de.alrevio.peppergis.client.auth;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.type.UserRole;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

public class SuperUserInformation implements UserInformation
{

    @Override
    public String getLogin()
    {
        return "";
    }

    @Override
    public boolean isAdmin()
    {
        return true;
    }

    @Override
    public boolean isSuperUser()
    {
        return true;
    }

    @Override
    public UserModel getUserModel()
    {
        // Null, not an empty model, so any caller that asks for the model must check for null
        // before using it.
        return null;
    }

    @Override
    public boolean hasModule(PeppergisModule module, boolean edit)
    {
        return true;
    }

    @Override
    public IdSet getAreaLayerIds(Set<PeppergisModule> modules, boolean edit)
    {
        // The returned set is shared by every caller; it cannot be narrowed through its own
        // methods, since addAll skips an unrestricted set and setAllAllowed only sets null again.
        return UserInformation.IdSet.ALL_ALLOWED_SET;
    }

    @Override
    public boolean hasAtLeastOneModule(Set<PeppergisModule> modules, boolean edit)
    {
        return true;
    }

    @Override
    public IdSet getContextAreaLayerIds(PeppergisModuleContext peppergisModuleContext, boolean edit)
    {
        return UserInformation.IdSet.ALL_ALLOWED_SET;
    }

    @Override
    public IdSet getContextPostcodeIds(PeppergisModuleContext peppergisModuleContext, boolean edit)
    {
        return UserInformation.IdSet.ALL_ALLOWED_SET;
    }

    @Override
    public IdSet getContextBranchIds(PeppergisModuleContext peppergisModuleContext, boolean edit)
    {
        return UserInformation.IdSet.ALL_ALLOWED_SET;
    }

    @Override
    public IdSet getContextDeliveryRoundIds(PeppergisModuleContext peppergisModuleContext, boolean edit)
    {
        return UserInformation.IdSet.ALL_ALLOWED_SET;
    }

    @Override
    public IdSet getContextDistributionOrderPoiIds(PeppergisModuleContext peppergisModuleContext, boolean edit)
    {
        return UserInformation.IdSet.ALL_ALLOWED_SET;
    }

    @Override
    public List<Tupel<BackgroundTileType, String>> getBackgroundTiles()
    {
        // An immutable empty list; adding to it throws UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public boolean isImportExport(PeppergisModule dateManager)
    {
        // The module argument is ignored, so import and export count as allowed for any module,
        // null included.
        return true;
    }

    /**
     * Nothing to reload because getBackgroundTiles always returns the empty list.
     */
    @Override
    public void reloadBackgroundTiles()
    {
    }

    @Override
    public boolean hasAtLeastOneRole(UserRole... roles)
    {
        // True for any arguments, including an empty varargs array.
        return true;
    }
}
