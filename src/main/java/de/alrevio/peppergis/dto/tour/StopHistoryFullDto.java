/*
 * Records one history entry for a stop as a mutable bean whose seven fields each have a plain
 * getter and setter with no checks. The stop link is typed StopDto, so it may hold a StopFullDto
 * or a StopProxyDto, while tour and deliverer are kept as plain strings rather than links.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WorkType;

import java.util.Date;

public class StopHistoryFullDto extends AbstractSpecificDto implements StopHistoryDto {
	private static final long serialVersionUID = 3655541245365602892L;

	public StopHistoryFullDto(Long id, Long version) {
		super(id, version);
	}
    
    public StopHistoryFullDto(Long replaceId) {
		super(replaceId);
	}

	/**
	 * A StopFullDto stored here may itself list this entry in its historys array, which forms a
	 * reference cycle.
	 */
	private StopDto stop;
    /**
     * Stored as plain String values, so this entry keeps whatever text was set and holds no link
     * that could follow changes made elsewhere later.
     */
    private String tour;
    private String deliverer;
    private WorkType workType;
    private UserDto loginUser;
    /**
     * The Date is stored by reference, so changing it after setDate also changes this entry.
     */
    private Date date;
    private HistoryChangeType historyChangeType;

	public StopDto getStop() {
        return stop;
    }

    public void setStop(StopDto stop) {
        this.stop = stop;
    }

    public String getTour() {
        return tour;
    }

    public void setTour(String tour) {
        this.tour = tour;
    }

    public String getDeliverer() {
        return deliverer;
    }

    public void setDeliverer(String deliverer) {
        this.deliverer = deliverer;
    }

    public WorkType getWorkType() {
        return workType;
    }

    public void setWorkType(WorkType workType) {
        this.workType = workType;
    }

    public UserDto getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(UserDto loginUser) {
        this.loginUser = loginUser;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public HistoryChangeType getHistoryChangeType() {
        return historyChangeType;
    }

    public void setHistoryChangeType(HistoryChangeType historyChangeType) {
        this.historyChangeType = historyChangeType;
    }
}
