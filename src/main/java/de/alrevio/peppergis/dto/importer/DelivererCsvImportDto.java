/*
 * Settings for a deliverer CSV import. The Field enum lists each column that can be mapped, while
 * the class adds a branch creation flag, a collection of layer names and counts named after
 * rewards, working times, loan objects, regular area objects and availability. The counts are
 * plain ints that start at 0, and the layer collection stays null until a setter runs. No setter
 * checks its input, so any int, including a negative one, is stored as given.
 */
package de.alrevio.peppergis.dto.importer;

import java.util.Collection;

/**
 * The field definitions for the deliverer import. Including the field names.
 *
 */
public class DelivererCsvImportDto extends GenericCsvDto {

    private static final long serialVersionUID = -615860565820659867L;

    /**
     * The field definitions for the deliverer import.
     *
     */
    public static enum Field {
        /**
         * Enum constants serialize by name, so renaming one breaks any serialized object that
         * refers to it, while reordering changes ordinal() and the order of values().
         */
        NUMBER,
        SALUTATION,
        ACADEMIC_TITLE,
        LAST_NAME,
        FIRST_NAME,
        WORKING_TYPE,
        WORKING_STATUS,
        WORKING_STATUS_START_TIME,
        MAX_WORKING_DAYS,
        BRANCH,
        BRANCH_VALID_FROM,
        PRIORITY_LOCATION,
        ACCOUNT,
        PASSWORD,
        STREET_FACTOR,
        MISSION_FACTOR,
        HOUR_REWARD,
        MONTH_REWARD,
        KILOMETER_REWARD_MOTOR,
        KILOMETER_REWARD_BIKE,
        MAX_SALARY,
        NIGHT_SURCHARGE,
        REWARD_START_TIME,
        PARCEL_KEY,
        BIRTHDAY,
        VEHICLE,
        PRODUCT,
        SERVICE,
        PHONE,
        MOBILE_PHONE,
        EMAIL,
        HOLIDAY_COUNT,
        HOLIDAY_SET,
        MAX_DISTANCE,
        MAX_WEIGHT,
        VALID_FROM_PREFIX,
        NIGHT_SURCHARGE_START_TIME_MINUTES_PREFIX,
        NIGHT_SURCHARGE_END_TIME_MINUTES_PREFIX,
        NIGHT_SURCHARGE_MIN_MINUTES_PREFIX,
        FLAT_DAY_REWARD_PREFIX,
        FLAT_MONTH_REWARD_PREFIX,
        MAX_DAY_WORKING_HOURS_PREFIX,
        WORKING_TIME_VALID_FROM,
        /**
         * One constant per weekday, Monday to Sunday, follows for day minutes and again for
         * status, so iterating values() sees them in that weekday order.
         */
        DAYMINUTESMONDAY,
        DAYMINUTESTUESDAY,
        DAYMINUTESWEDNESDAY,
        DAYMINUTESTHURSDAY,
        DAYMINUTESFRIDAY,
        DAYMINUTESSATURDAY,
        DAYMINUTESSUNDAY,
        STATUSMONDAY,
        STATUSTUESDAY,
        STATUSWEDNESDAY,
        STATUSTHURSDAY,
        STATUSFRIDAY,
        STATUSSATURDAY,
        STATUSSUNDAY,
        WEEKWORKINGHOURS,
        /**
         * Loan columns: loan date, return date, security return date, loan object and loan number.
         */
        LOANDATE,
        RETURNDATE,
        SECURITYRETURNDATE,
        DELIVERERLOANOBJECT,
        LOANNUMBER,
        /**
         * The REGULARAREAOBJECT columns cover the object, its layer, start and end time, one
         * column per weekday, a parcel and deliverer information.
         */
        REGULARAREAOBJECT,
        REGULARAREAOBJECTLAYER,
        REGULARAREAOBJECTSTARTTIME,
        REGULARAREAOBJECTENDTIME,
        REGULARAREAOBJECTMONDAY,
        REGULARAREAOBJECTTUESDAY,
        REGULARAREAOBJECTWEDNESDAY,
        REGULARAREAOBJECTTHURSDAY,
        REGULARAREAOBJECTFRIDAY,
        REGULARAREAOBJECTSATURDAY,
        REGULARAREAOBJECTSUNDAY,
        REGULARAREAOBJECTPARCEL,
        REGULARAREAOBJECTDELIVERERINFORMATION,
        BIRTH_NAME,
        SALARY_TYPE,
        HOLIDAY_VALID_FROM,
        AREA_LAYER,
        /**
         * The last constant has the highest ordinal; appending new constants after it leaves all
         * existing ordinals unchanged.
         */
        AUTO_CREATE_ACCOUNT;
    }

    /**
     * A plain boolean defaults to false, so it is only true after setCreateBranch(true).
     */
    private boolean createBranch;
    /**
     * getLayers hands out the stored collection itself, so changes made through it affect this
     * object.
     */
    private Collection<String> layers;
    private int rewardCount;
    private int workingTimeCount;
    private int loanObjectCount;
    private int regularAreaObjectCount;

    /**
     * Handled like the other counts: an int starting at 0 with a plain getter and setter.
     */
    private int avaiabilityCount;

    public void setCreateBranch(boolean createBranch) {
        this.createBranch = createBranch;
    }

    public boolean isCreateBranch() {
        return createBranch;
    }

    public Collection<String> getLayers() {
        return layers;
    }

    public void setLayers(Collection<String> layers) {
        this.layers = layers;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public int getWorkingTimeCount() {
        return workingTimeCount;
    }

    public void setWorkingTimeCount(int workingTimeCount) {
        this.workingTimeCount = workingTimeCount;
    }

    public int getLoanObjectCount() {
        return loanObjectCount;
    }

    public void setLoanObjectCount(int loanObjectCount) {
        this.loanObjectCount = loanObjectCount;
    }

    public int getRegularAreaObjectCount() {
        return regularAreaObjectCount;
    }

    public void setRegularAreaObjectCount(int regularAreaObjectCount) {
        this.regularAreaObjectCount = regularAreaObjectCount;
    }

    public int getAvaiabilityCount() {
        return avaiabilityCount;
    }

    public void setAvaiabilityCount(int avaiabilityCount) {
        this.avaiabilityCount = avaiabilityCount;
    }

}
