package com.evnevan.lookandfeel.internal;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

import com.evnevan.lookandfeel.IDropdownList;
import com.evnevan.lookandfeel.IListEntry;
import com.evnevan.lookandfeel.rendering.IStringRenderer;
import com.evnevan.lookandfeel.rendering.ListEntry;

/**
 * drop-down list on a read-only combo box; the entries in the order of its
 * items
 */
class S4DropdownList extends S4Widget implements IDropdownList {

	/**
	 * shows objects by their string value
	 */
	private static final IStringRenderer STRING_VALUE = new IStringRenderer() {
		public String toString(final Object object) {
			return String.valueOf(object);
		}
	};

	private IListEntry[] entries = new IListEntry[0];

	S4DropdownList(final Combo combo) {
		super(combo);
	}

	private Combo combo() {
		return (Combo) control;
	}

	public void addModifyListener(final ModifyListener listener) {
		combo().addModifyListener(listener);
	}

	public void addSelectionListener(final SelectionListener listener) {
		combo().addSelectionListener(listener);
	}

	public IListEntry getSelection() {
		int index = combo().getSelectionIndex();
		return index < 0 ? null : entries[index];
	}

	public int getSelectionIndex() {
		return combo().getSelectionIndex();
	}

	public void removeAll() {
		setListEntries(new IListEntry[0]);
	}

	public void setItems(final Object[] items) {
		IListEntry[] listEntries = new IListEntry[items.length];
		for (int i = 0; i < items.length; i++) {
			listEntries[i] = items[i] instanceof IListEntry ? (IListEntry) items[i] : new ListEntry(STRING_VALUE, items[i]);
		}
		setListEntries(listEntries);
	}

	public void setListEntries(final IListEntry[] listEntries) {
		entries = listEntries;
		String[] texts = new String[entries.length];
		for (int i = 0; i < entries.length; i++) {
			texts[i] = entries[i].getText();
		}
		combo().setItems(texts);
	}

	public void setSelection(final IListEntry entry) {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] == entry) {
				combo().select(i);
				return;
			}
		}
	}

	public void setText(final Object text) {
		int index = combo().indexOf(String.valueOf(text));
		if (index < 0) {
			combo().deselectAll();
		} else {
			combo().select(index);
		}
	}
}
