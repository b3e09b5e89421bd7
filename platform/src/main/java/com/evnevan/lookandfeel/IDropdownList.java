package com.evnevan.lookandfeel;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;

/**
 * a themed drop-down list to choose one of its entries
 */
public interface IDropdownList extends IWidget {

	void addModifyListener(ModifyListener listener);

	void addSelectionListener(SelectionListener listener);

	/**
	 * @return the chosen entry, or null
	 */
	IListEntry getSelection();

	/**
	 * @return the index of the chosen entry, or -1
	 */
	int getSelectionIndex();

	void removeAll();

	/**
	 * @param items
	 *            the entries: IListEntry objects or objects shown by their
	 *            string value
	 */
	void setItems(Object[] items);

	void setListEntries(IListEntry[] entries);

	void setSelection(IListEntry entry);

	/**
	 * chooses the entry showing the text (the string value of the object)
	 */
	void setText(Object text);
}
