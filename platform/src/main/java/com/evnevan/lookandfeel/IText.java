/*
 * The single-line input field; updateText in LookAndFeelManager casts its native widget to an SWT
 * Text.
 */
package com.evnevan.lookandfeel;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;

/**
 * a themed input field of one line
 */
public interface IText extends IWidget {

	void addFocusListener(FocusListener listener);

	void addModifyListener(ModifyListener listener);

	String getText();

	void setEditable(boolean editable);

	void setText(String text);

	void setTextLimit(int limit);
}
