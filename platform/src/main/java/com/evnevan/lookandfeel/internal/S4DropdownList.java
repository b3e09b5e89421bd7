package com.evnevan.lookandfeel.internal;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

import com.evnevan.lookandfeel.IDropdownList;
import com.evnevan.lookandfeel.IListEntry;
import com.evnevan.lookandfeel.rendering.IStringRenderer;
import com.evnevan.lookandfeel.rendering.ListEntry;

/**
 * Drop-down list on a read-only combo box; the entries in the order of its
 * items. Only the user's choices notify the modify listeners, not the changes
 * made through this interface.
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

	/**
	 * true while this interface changes the combo box
	 */
	private boolean changing = false;

	S4DropdownList(final Combo combo) {
		super(combo);
	}

	private Combo combo() {
		return (Combo) control;
	}

	public void addModifyListener(final ModifyListener listener) {
		combo().addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if (!changing) {
					listener.modifyText(event);
				}
			}
		});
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
		changing = true;
		combo().setItems(texts);
		changing = false;
	}

	public void setSelection(final IListEntry entry) {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] == entry) {
				select(i);
			}
		}
	}

	public void setText(final Object text) {
		select(combo().indexOf(String.valueOf(text)));
	}

	/**
	 * chooses the item with the index, none for -1
	 */
	private void select(final int index) {
		changing = true;
		if (index < 0) {
			combo().deselectAll();
		} else {
			combo().select(index);
		}
		changing = false;
	}
}
