/*
 * Builds the tabbed detail view for one meter in a reading tour. setInput stores the tour and
 * meter data and then creates a tab folder under the parent. It adds tab bodies in a fixed order,
 * choosing some by the meter's alarm flag, the tour's privileges and whether it is an ad hoc tour.
 * Overview and meter tabs are always added, and the folder is told it is finished after the last
 * tab.
 */
package com.evnevan.edm.ui.mobile.view.reading.details.internal;

import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.MeterTableContentData;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.ITabbedFolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ReadingMeterDetailPanel {
  private ITabbedFolder tabFolder = null;
  private final Composite parent;
  private MeterTableContentData data = null;
  private ReadingTour tour = null;

  public ReadingMeterDetailPanel(final Composite parent) {
    this.parent = parent;
  }

  /**
   * Each call creates a new tab folder under the same parent, so it should be called once per
   * panel.
   */
  public final void setInput(final ReadingTour tour, final MeterTableContentData data) {
    this.tour = tour;
    this.data = data;
    addTabs();
  }

  private void addTabs() {
    ILookAndFeelManager lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance()
        .getService(ILookAndFeelManager.class);
    this.tabFolder = lookAndFeelManager.createTabFolder(this.parent);
    // The overview tab always comes first; every tab body is added to the folder simply by being
    // constructed with it.
    new ReadingMeterDetailOverviewTabBody(this.tabFolder, SWT.NONE, Messages.READING_METER_DETAIL_OVERVIEW, this.data, this.tour);
    if (this.data.hasAlarm()) {
      new ReadingMeterAlarmsTabBody(this.tabFolder, SWT.NONE, Messages.READING_METER_DETAIL_ALARMS, this.data, this.tour);
    }
    // The location tab needs the show-location privilege and is never shown for ad hoc tours.
    if((!this.tour.isAdHocTour()) && (this.tour.isPrivilegeShowLocation())) {
      new ReadingMeterDetailLocationTabBody(this.tabFolder, SWT.NONE, Messages.READING_METER_DETAIL_LOCATION, this.data);
    }
    new ReadingMeterDetailMeterTabBody(this.tabFolder, SWT.NONE, Messages.READING_METER_DETAIL_METER, this.data);
    if (this.tour.isPrivilegeShowReading()) {
      new ReadingMeterDetailReadingTabBody(this.tabFolder, SWT.NONE, Messages.READING_METER_DETAIL_READING, this.data, this.tour);
    }
    // The customer tab follows the same rule as location, but uses the show-customer privilege.
    if((!this.tour.isAdHocTour()) && (this.tour.isPrivilegeShowCustomer())) {
      new ReadingMeterDetailCustomerTabBody(this.tabFolder, SWT.NONE, Messages.READING_METER_DETAIL_CUSTOMER, this.data);
    }
    // Called only after every tab body has been created, marking the folder's tab set as complete.
    this.tabFolder.finished();
  }
}
