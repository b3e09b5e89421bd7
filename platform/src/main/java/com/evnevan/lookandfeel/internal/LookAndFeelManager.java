/*
 * Builds the themed widgets by creating each SWT control in the given parent and wrapping it in
 * the matching S4 class, whose getNativeWidget returns that control. Tab folders and composites
 * are stretched over a GridLayout parent through fill. The same object is the layout factory and
 * the colour set, so getLayoutFactory and getUIAttributes hand back this instance. The colour
 * table is static and shared by all instances.
 */
package com.evnevan.lookandfeel.internal;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

import com.evnevan.lookandfeel.IButton;
import com.evnevan.lookandfeel.IDropdownList;
import com.evnevan.lookandfeel.ILabel;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.IProgressBar;
import com.evnevan.lookandfeel.ITabbedFolder;
import com.evnevan.lookandfeel.ITable;
import com.evnevan.lookandfeel.IText;
import com.evnevan.lookandfeel.IUIAttributes;
import com.evnevan.lookandfeel.dialog.MessageDialog;
import com.evnevan.lookandfeel.layout.ILayoutFactory;

/**
 * The ILookAndFeelManager service: plain SWT widgets with bold titles and
 * light colours; it is its own layout factory and colour set.
 */
public class LookAndFeelManager implements ILookAndFeelManager, ILayoutFactory, IUIAttributes {

	/**
	 * the colours by their COLOR_ id (the background one is the system's)
	 */
	private static final Color[] COLORS = { null, new Color(255, 255, 255), new Color(211, 211, 211),
			new Color(255, 160, 160), new Color(170, 230, 170), new Color(160, 190, 255), new Color(255, 240, 140) };

	/**
	 * the colour of a field marked as wrong
	 */
	private static final Color ERROR_COLOR = COLORS[3];

	public IButton createButton(final Composite parent, final String text) {
		return createButton(parent, text, SWT.PUSH);
	}

	public IButton createCheckboxButton(final Composite parent, final String text) {
		return createButton(parent, text, SWT.CHECK);
	}

	public IButton createRadioButton(final Composite parent, final String text) {
		return createButton(parent, text, SWT.RADIO);
	}

	/**
	 * The style picks the kind: SWT.PUSH, SWT.CHECK or SWT.RADIO from the three public creators;
	 * S4Button wraps all of them.
	 */
	private IButton createButton(final Composite parent, final String text, final int style) {
		Button button = new Button(parent, style);
		button.setText(text);
		return new S4Button(button);
	}

	public IDropdownList createCombo(final Composite parent) {
		// READ_ONLY keeps the user from typing text that is no entry, so the combo's selection
		// index always points into the entries S4DropdownList keeps.
		return new S4DropdownList(new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN));
	}

	public Composite createComposite(final Composite parent) {
		return (Composite) fill(new Composite(parent, SWT.NONE));
	}

	/**
	 * lets the control fill its parent when the parent has a GridLayout
	 */
	private Control fill(final Control control) {
		// Other layouts are left alone because GridData only suits a GridLayout parent.
		if (control.getParent().getLayout() instanceof GridLayout) {
			control.setLayoutData(new GridData(GridData.FILL_BOTH));
		}
		return control;
	}

	/**
	 * The content is kept as wide and as high as the visible area, or as its
	 * own size needs where it may scroll that way.
	 */
	public Composite createScrolledComposite(final Composite parent, final boolean horizontal, final boolean vertical) {
		// The scroll bars follow the flags; with neither set nothing scrolls and the content is
		// only sized to the visible area.
		final ScrolledComposite scrolled = new ScrolledComposite(parent, (horizontal ? SWT.H_SCROLL : SWT.NONE)
				| (vertical ? SWT.V_SCROLL : SWT.NONE));
		fill(scrolled);
		final Composite content = new Composite(scrolled, SWT.NONE);
		scrolled.setContent(content);
		// On each resize the content is measured at the area's width when it may not scroll
		// sideways, so wrapped text gets its height from that width. Example: area 300x200,
		// vertical only, content needing 300x450 gets 300x450 and scrolls; needing 300x120 it gets
		// 300x200 and still fills the area.
		scrolled.addListener(SWT.Resize, new Listener() {
			public void handleEvent(final Event event) {
				Rectangle area = scrolled.getClientArea();
				Point size = content.computeSize(horizontal ? SWT.DEFAULT : area.width, SWT.DEFAULT);
				content.setSize(horizontal ? Math.max(size.x, area.width) : area.width,
						vertical ? Math.max(size.y, area.height) : area.height);
			}
		});
		return content;
	}

	public ILabel createLabel(final Composite parent, final String text) {
		return createLabel(parent, text, SWT.NONE);
	}

	public ILabel createTitle(final Composite parent, final String text) {
		ILabel title = createLabel(parent, text, SWT.NONE);
		// The bold font is owned by the shared JFace font registry, so the label must not dispose
		// it.
		title.getNativeWidget().setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		return title;
	}

	public ILabel createWrappedLabel(final Composite parent, final String text) {
		return createLabel(parent, text, SWT.WRAP);
	}

	public ILabel createCenteredWrappedLabel(final Composite parent, final String text) {
		return createLabel(parent, text, SWT.WRAP | SWT.CENTER);
	}

	private ILabel createLabel(final Composite parent, final String text, final int style) {
		Label label = new Label(parent, style);
		label.setText(text);
		return new S4Label(label);
	}

	public IText createText(final Composite parent, final String text) {
		Text field = new Text(parent, SWT.BORDER | SWT.SINGLE);
		field.setText(text);
		return new S4Text(field);
	}

	public ITable createTable(final Composite parent, final boolean lines) {
		// SINGLE with FULL_SELECTION lets one row at a time be chosen and highlighted across all
		// columns.
		Table table = new Table(parent, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(lines);
		return new S4Table(table);
	}

	public ITabbedFolder createTabFolder(final Composite parent) {
		// The cast back holds because fill returns the control it was given.
		return new S4TabbedFolder((TabFolder) fill(new TabFolder(parent, SWT.TOP)));
	}

	public IProgressBar createProgressBar(final Composite parent) {
		return new S4ProgressBar(new ProgressBar(parent, SWT.HORIZONTAL | SWT.SMOOTH));
	}

	public MessageDialog createMessageDialog(final String title, final String text) {
		return new MessageDialog(title, text);
	}

	public void updateText(final IText text, final boolean focus, final boolean error, final boolean selectAll) {
		// The cast requires an IText made by createText, whose native widget is an SWT Text.
		Text field = (Text) text.getNativeWidget();
		// A null background restores the platform default, so passing false undoes an earlier
		// error colour.
		field.setBackground(error ? ERROR_COLOR : null);
		if (focus) {
			field.setFocus();
		}
		if (selectAll) {
			field.selectAll();
		}
	}

	public ILayoutFactory getLayoutFactory() {
		return this;
	}

	/**
	 * Margins of 2 pixels replace the GridLayout default of 5.
	 */
	public GridLayout createGridLayout(final int numColumns, final boolean makeColumnsEqualWidth) {
		GridLayout layout = new GridLayout(numColumns, makeColumnsEqualWidth);
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		return layout;
	}

	public IUIAttributes getUIAttributes() {
		return this;
	}

	public Color getColor(final Integer id) {
		// The id indexes COLORS directly, so it must be one of the COLOR_ constants 0 to 6;
		// COLOR_BACKGROUND hits the null slot and returns the widget background of the current
		// Display.
		Color color = COLORS[id.intValue()];
		return color == null ? Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND) : color;
	}
}
