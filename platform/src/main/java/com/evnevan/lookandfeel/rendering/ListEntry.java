package com.evnevan.lookandfeel.rendering;

import com.evnevan.lookandfeel.IListEntry;

/**
 * a list entry: an object and the renderer of its text
 */
public class ListEntry implements IListEntry {

	private final IStringRenderer renderer;

	private final Object data;

	public ListEntry(final IStringRenderer renderer, final Object data) {
		this.renderer = renderer;
		this.data = data;
	}

	public String getText() {
		return renderer.toString(data);
	}
}
