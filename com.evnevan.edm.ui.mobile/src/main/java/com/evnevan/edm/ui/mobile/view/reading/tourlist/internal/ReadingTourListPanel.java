/*
 * Builds a titled table of reading tours, with tour name, type, content and state columns, plus an
 * alarm column when the rights check passes. A JFace TableViewer draws the rows, a
 * TourTableContentProvider supplies them and a TourTableLabelProvider renders them. Each update
 * method changes the content provider first and then tells the viewer, keeping the two in step.
 * Removing a row, adding a tour at the top and the beep setting go through the content provider.
 */
package com.evnevan.edm.ui.mobile.view.reading.tourlist.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.ILabel;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.ITable;
import com.evnevan.rightmanagement.rights.IRights;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.osgi.service.log.LogService;

/**
 * Panel showing the reading tour list.
 */
public class ReadingTourListPanel {
  private TableViewer tableViewer = null;
  private final ILookAndFeelManager lookAndFeelManager;
  /**
   * May stay null when the rights service is absent; the alarm column is then left out.
   */
  private IRights rightManager = null;
  private TourTableContentProvider contentProvider;

  /**
   * CTOR.
   * 
   * @param parent parent Composite
   */
  public ReadingTourListPanel(final Composite parent) {
    // The look-and-feel manager is used straight away for every widget, so the constructor depends
    // on this service being present.
    lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance().getService(
          ILookAndFeelManager.class);

    rightManager = (IRights) Activator.getInstance().getService(IRights.class);
    // A missing rights service is only logged; the panel is still built, just without alarms.
    if (rightManager == null) {
      Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1,
            IRights.class.getName());
    }

    Composite innerComposite = lookAndFeelManager.createComposite(parent);
    innerComposite.setLayout(lookAndFeelManager.getLayoutFactory().createGridLayout(1, false));

    addTitle(innerComposite);
    addTable(innerComposite);
  }

  private void addTitle(final Composite parent) {
    ILabel title = lookAndFeelManager.createTitle(parent,
          Messages.ACTION_START_READINGTOURLISTVIEW);
    GridData data = new GridData();
    // Indents the title 3 pixels from the left edge.
    data.horizontalIndent = 3;
    title.setLayoutData(data);
  }

  private void addTable(final Composite parent) {
    ITable tourTable = lookAndFeelManager.createTable(parent, true);
    tourTable.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

    Table nativeTable = (Table) tourTable.getNativeWidget();
    tableViewer = new TableViewer(nativeTable);
    // The content provider receives this panel as its constructor argument.
    contentProvider = new TourTableContentProvider(this);

    tableViewer.setContentProvider(contentProvider);

    tableViewer.setLabelProvider(new TourTableLabelProvider(lookAndFeelManager));

    // Property names are added in the same order as the columns, so property index k names column
    // k. Widths are 110, 75, 55 and 80, plus 55 for alarms.
    List columns = new ArrayList();
    columns.add("TOUR_NAME");
    tourTable.addColumn(Messages.READING_TABLE_TOUR_NAME, 110);

    columns.add("TOUR_TYPE");
    tourTable.addColumn(Messages.READING_TABLE_TOUR_TYPE, 75);

    columns.add("TOUR_CONTENT");
    tourTable.addColumn(Messages.READING_TABLE_TOUR_CONTENT, 55);

    columns.add("TOUR_STATE");
    tourTable.addColumn(Messages.READING_TABLE_TOUR_STATE, 80);

    // alarm column only for users allowed to see alarms
    if (rightManager != null && rightManager.check("com.evnevan.edm.tour.reading.showAlarm", 6)) {
      // Only reached when the rights service exists and check passes for the show-alarm right with
      // argument 6.
      columns.add("ALARMS");
      tourTable.addColumn(Messages.READING_TABLE_ALARMS, 55);
    }

    String[] columnsArray = (String[]) columns.toArray(new String[columns.size()]);

    tableViewer.setColumnProperties(columnsArray);

    // Setting an input, here a String, makes the viewer fetch its first rows from the content
    // provider.
    tableViewer.setInput("");
  }

  /**
   * @return ISelection
   */
  public final ISelection getTableSelection() {
    return this.tableViewer.getSelection();
  }

  /**
   * @param data TourTableContentData
   */
  public final void refreshTableItem(final TourTableContentData data) {
    // Redraws only the row for this element, not the whole table.
    tableViewer.refresh(data);
  }

  /**
   * Refreshes the current tour item.
   */
  public final void refreshTour() {
    // The provider updates the current tour and returns its element, whose row is then redrawn.
    TourTableContentData tableData = contentProvider.refreshTour();
    this.refreshTableItem(tableData);
  }

  /**
   * Refreshes all tours.
   */
  public final void refreshAll() {
    // The provider reloads first, so the full refresh that follows reads the new data.
    contentProvider.refreshAll();
    tableViewer.refresh();
  }

  /**
   * @param data TourTableContentData
   */
  public final void removeTableItem(final TourTableContentData data) {
    // The element leaves the provider's data before its row leaves the viewer.
    contentProvider.remove(data);
    tableViewer.remove(data);
  }

  /**
   * @param tour ReadingTour
   */
  public final void addTour(final ReadingTour tour) {
    TourTableContentData tableData = contentProvider.addTour(tour);
    // Inserting at index 0 puts the new tour at the top of the table.
    tableViewer.insert(tableData, 0);
  }

  /**
   * @return TableViewer
   */
  public final TableViewer getTableViewer() {
    return tableViewer;
  }

  /**
   * @param doBeep true / false
   */
  public void setBeep(final boolean doBeep) {
    // Passes the flag to the content provider.
    contentProvider.setBeep(doBeep);
  }
}
