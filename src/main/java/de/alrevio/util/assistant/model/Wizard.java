/*
 * Holds a wizard's title and its pages in insertion order; pages are added with addPage and read
 * by index, as a read-only list, or flattened into their fields.
 */
package de.alrevio.util.assistant.model;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * container of a wizard
 *
 */
public class Wizard {
	private String title;
	private List<Page> pages;

	public Wizard(String title) {
		this.title = title;
		this.pages = new LinkedList<Page>();
	}

	/**
	 * Keeps the given list itself, so addPage changes the caller's list too.
	 */
	public Wizard(String title, List<Page> pages) {
		this.title = title;
		this.pages = pages;
	}

	public void addPage(Page page) {
		this.pages.add(page);
	}

	public String getTitle() {
		return title;
	}

	public List<Page> getPages() {
		return Collections.unmodifiableList(pages);
	}

	/**
	 * A LinkedHashSet keeps each field once, in page order, even when several pages share it; the
	 * result is read-only.
	 */
	public Collection<Field<?>> getFields() {
		Set<Field<?>> set = new LinkedHashSet<>();
		for (Page page : pages) {
			set.addAll(page.getFields());
		}
		return Collections.unmodifiableSet(set);
	}

	public int countPages() {
		return this.pages.size();
	}

	public Page getPageAt(int index) {
		return this.pages.get(index);
	}

}
