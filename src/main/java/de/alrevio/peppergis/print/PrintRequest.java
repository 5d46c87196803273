/*
 * Mutable holder for a print request: the peppergis and command strings, command arguments,
 * objects, xmx, kill seconds, and slave URLs with their connection and read timeouts.
 */
package de.alrevio.peppergis.print;

import java.util.Collection;
import java.util.List;

public class PrintRequest{

	private String peppergis;
	private String command;
	private String[] commandArgs;
	private List<String> objects;
	/**
	 * Integer rather than int, so xmx and killSeconds stay null when unset, while the two int
	 * timeouts default to 0.
	 */
	private Integer xmx;
	private Integer killSeconds;
	private Collection<String> slaveUrls;
	private int slaveConnTimeout;
	private int slaveReadTimeout;
	/**
	 * The no-argument form leaves every reference null and both timeouts at 0.
	 */
	public PrintRequest() {
		super();
	}
	/**
	 * Sets only peppergis, command and commandArgs, and the other fields keep their defaults.
	 */
	public PrintRequest(final String peppergis, final String command, final String[] commandArgs) {
		super();
		this.peppergis = peppergis;
		this.command = command;
		this.commandArgs = commandArgs;
	}
	public String getPeppergis() {
		return this.peppergis;
	}
	public void setPeppergis(final String peppergis) {
		this.peppergis = peppergis;
	}
	public String getCommand() {
		return this.command;
	}
	public void setCommand(final String command) {
		this.command = command;
	}
	public String[] getCommandArgs() {
		return this.commandArgs;
	}
	/**
	 * Stores the caller's array itself, so later changes to it show through getCommandArgs.
	 */
	public void setCommandArgs(final String[] commandArgs) {
		this.commandArgs = commandArgs;
	}
	public List<String> getObjects() {
		return this.objects;
	}
	public void setObjects(final List<String> objects) {
		this.objects = objects;
	}
	public Integer getXmx() {
		return this.xmx;
	}
	public void setXmx(final Integer xmx) {
		this.xmx = xmx;
	}
	public Integer getKillSeconds() {
		return this.killSeconds;
	}
	public void setKillSeconds(final Integer killSeconds) {
		this.killSeconds = killSeconds;
	}
	public Collection<String> getSlaveUrls() {
		return this.slaveUrls;
	}
	/**
	 * The collection is kept by reference, not copied.
	 */
	public void setSlaveUrls(final Collection<String> slaveUrls) {
		this.slaveUrls = slaveUrls;
	}
	public int getSlaveConnTimeout() {
		return this.slaveConnTimeout;
	}
	public void setSlaveConnTimeout(final int slaveConnTimeout) {
		this.slaveConnTimeout = slaveConnTimeout;
	}
	public int getSlaveReadTimeout() {
		return this.slaveReadTimeout;
	}
	public void setSlaveReadTimeout(final int slaveReadTimeout) {
		this.slaveReadTimeout = slaveReadTimeout;
	}
}
