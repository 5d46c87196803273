package de.alrevio.peppergis.dto.job;

import java.io.Serializable;

/**
 * A job the server knows, by name, with its description and whether it is active and running now.
 */
public class JobDto implements Serializable {

	private static final long serialVersionUID = -3980975590719186124L;

	private String name;
	private String description;
	private boolean active;
	private boolean running;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
