package com.evnevan.lookandfeel;

import org.eclipse.swt.widgets.Composite;

import com.evnevan.lookandfeel.dialog.MessageDialog;
import com.evnevan.lookandfeel.layout.ILayoutFactory;

/**
 * the look and feel service: themed widgets, dialogs and layouts
 */
public interface ILookAndFeelManager {

	IButton createButton(Composite parent, String text);

	IButton createCheckboxButton(Composite parent, String text);

	IButton createRadioButton(Composite parent, String text);

	IDropdownList createCombo(Composite parent);

	/**
	 * @return a composite; it fills its parent when the parent has a
	 *         GridLayout
	 */
	Composite createComposite(Composite parent);

	/**
	 * @return the content composite of a scrolled composite made in the parent
	 */
	Composite createScrolledComposite(Composite parent, boolean horizontal, boolean vertical);

	ILabel createLabel(Composite parent, String text);

	ILabel createTitle(Composite parent, String text);

	ILabel createWrappedLabel(Composite parent, String text);

	ILabel createCenteredWrappedLabel(Composite parent, String text);

	IText createText(Composite parent, String text);

	/**
	 * @param lines
	 *            true to show the grid lines
	 */
	ITable createTable(Composite parent, boolean lines);

	ITabbedFolder createTabFolder(Composite parent);

	IProgressBar createProgressBar(Composite parent);

	MessageDialog createMessageDialog(String title, String text);

	/**
	 * marks an input field
	 * 
	 * @param focus
	 *            true to put the focus into the field
	 * @param error
	 *            true to show the field in the error colour, false in the
	 *            normal one
	 * @param selectAll
	 *            true to select its text
	 */
	void updateText(IText text, boolean focus, boolean error, boolean selectAll);

	ILayoutFactory getLayoutFactory();

	IUIAttributes getUIAttributes();
}
