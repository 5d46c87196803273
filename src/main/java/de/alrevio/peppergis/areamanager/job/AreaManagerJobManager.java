/*
 * Sets the job and trigger group names for the area manager's jobs through inherited static fields
 * when the class loads.
 */
package de.alrevio.peppergis.areamanager.job;

import de.alrevio.peppergis.client.job.AbstractClientJobManager;

public class AreaManagerJobManager extends AbstractClientJobManager {

    static {
        JOB_GROUP_NAME = "AREA_MANAGER_JOBS";
        TRIGGER_GROUP_NAME = "AREA_MANAGER_TRIGGERS";
    }

}
