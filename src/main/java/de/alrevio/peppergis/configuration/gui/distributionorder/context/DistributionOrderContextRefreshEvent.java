package de.alrevio.peppergis.configuration.gui.distributionorder.context;

import java.util.EventObject;

/**
 * Used when the {@link DistributionOrderConfigurationContext} is refreshed, e.g. when nodes have been deleted.
 */
public class DistributionOrderContextRefreshEvent extends EventObject{
    
    /** serialVersionUID*/
    private static final long serialVersionUID = -6159624298965850516L;

    /** Formats changed?*/
    private boolean formatsChanged;
    
    /** Mediums changed?*/
    private boolean mediumsChanged;
    
    /** Products changed?*/
    private boolean productsChanged;
    
    /** Projects changed?*/
    private boolean projectsChanged;

    /**
     * Constructor
     * @param source source
     * @param formatsChanged formats changed?
     * @param mediumsChanged mediums changed?
     * @param productsChanged products changed?
     * @param projectsChanged projects changed?
     */
    public DistributionOrderContextRefreshEvent(Object source, boolean formatsChanged, boolean mediumsChanged, boolean productsChanged, boolean projectsChanged){
        // The flags are a snapshot taken when the context refreshes. The context resets its own
        // flags right afterwards, so this event is the only record of what changed.
        super(source);        
        // The four booleans are positional, and the context passes them in this same order:
        // formats, mediums, products, projects. Swapping two arguments silently misreports which
        // list changed.
        this.formatsChanged = formatsChanged;
        this.mediumsChanged = mediumsChanged;
        this.productsChanged = productsChanged;
        this.projectsChanged = projectsChanged;
    }

    /**
     * Returns, if the list of formats has been changed.
     * @return the formatsChanged
     */
    public boolean isFormatsChanged(){
        return formatsChanged;
    }

    /**
     * Returns, if the list of mediums has been changed.
     * @return the mediumsChanged
     */
    public boolean isMediumsChanged(){
        return mediumsChanged;
    }

    /**
     * Returns, if the list of products has been changed.
     * @return the productsChanged
     */
    public boolean isProductsChanged(){
        return productsChanged;
    }

    /**
     * Returns, if the list of projects has been changed.
     * @return the projectsChanged
     */
    public boolean isProjectsChanged(){
        return projectsChanged;
    }
   
}
