/*
 * Exposes tour reading as an OSGi declarative services component. activate looks up each
 * collaborating service by its reference name and hands them all to a newly created
 * TourReadingManager, and every public operation is then forwarded to that one instance. Apart
 * from this wiring the class has no logic of its own. It must be activated before any forwarded
 * method is called, because until then the inner manager field is null and each call would fail
 * with a NullPointerException.
 */
package com.evnevan.edm.tour.reading.osgi.internal;

import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.device.proxy.bluetooth.receiver.IBluetoothReceiverProxy;
import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.tour.reading.manager.internal.TourReadingManager;
import com.evnevan.rightmanagement.login.ILogin;
import com.evnevan.semantic.devicedefinition.IDeviceDefinitionProvider;
import com.evnevan.semantic.mbus.deviceid.IMBusDeviceIDMapper;
import com.evnevan.utils.gps.service.IGps;

import java.util.Calendar;
import java.util.List;
import java.util.Observer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.component.ComponentContext;

/**
 * OSGi component that delegates all tour reading operations to a
 * {@link TourReadingManager}.
 */
public class TourReadingManagerService implements ITourReadingManager {

  /**
   * Service references are filled in by activate and are used only to be passed to the inner
   * manager, which does the work.
   */
  private ITourManager tourManager = null;
  private IMeterReadingManager meterReadingManager = null;
  private IBluetoothReceiverProxy bluetoothReceiverProxy = null;
  private IGps gpsLocator = null;
  private IS4PreferenceStore configuration = null;
  private ILogin loginManager = null;
  private IMBusDeviceIDMapper deviceIdMapper = null;
  private IDeviceDefinitionProvider deviceDefinitionProvider = null;
  /**
   * The single delegate created in activate. Every public method reads this field, so it is the
   * state shared between activation and all later calls.
   */
  private TourReadingManager tourReadingManager = null;
  private IMeterReplacementManager meterReplacementManager = null;
  private int importWarningCounter = 0;

  public final int getImportWarningCounter() {

    return this.importWarningCounter;
  }

  /**
   * Called by the component runtime on activation. Each locateService string must match a
   * reference name declared for this component. A name with no bound service yields null, and that
   * null is passed on unchecked.
   */
  protected final void activate(final ComponentContext context) {

    this.tourManager =
        (ITourManager) context.locateService("tourManagerService");
    this.meterReadingManager =
        (IMeterReadingManager) context
            .locateService("meterReadingManagerService");
    this.meterReplacementManager =
        (IMeterReplacementManager) context
            .locateService("meterReplacementManagerService");
    this.bluetoothReceiverProxy =
        (IBluetoothReceiverProxy) context
            .locateService("bluetoothReceiverProxyService");
    this.gpsLocator = (IGps) context.locateService("gpsLocatorService");

    this.configuration =
        (IS4PreferenceStore) context.locateService("configurationService");

    this.loginManager = (ILogin) context.locateService("loginService");
    this.deviceIdMapper =
        (IMBusDeviceIDMapper) context.locateService("deviceIdMapperService");
    this.deviceDefinitionProvider =
        (IDeviceDefinitionProvider) context
            .locateService("deviceDefinitionProviderService");

    // A fresh manager is created on each activation. It receives the services in this fixed
    // argument order, which must match the parameter list of TourReadingManager.activate.
    this.tourReadingManager = new TourReadingManager();
    this.tourReadingManager.activate(this.tourManager,
        this.meterReadingManager, this.meterReplacementManager,
        this.bluetoothReceiverProxy, this.gpsLocator, this.configuration,
        this.loginManager, this.deviceIdMapper, this.deviceDefinitionProvider);

  }

  /**
   * The inner manager shuts down first, while the references it was given are still held here, and
   * only then does this component drop its own references.
   */
  protected final void deactivate(final ComponentContext context) {

    this.tourReadingManager.deactivate();

    this.tourManager = null;
    this.meterReadingManager = null;
    this.bluetoothReceiverProxy = null;
    this.gpsLocator = null;
    this.configuration = null;
    this.loginManager = null;
    this.deviceIdMapper = null;
    this.deviceDefinitionProvider = null;

  }

  /**
   * Receiver control is forwarded as is. No exception is caught here, so anything the inner
   * manager throws reaches the caller unchanged.
   */
  public final void startReceiver() throws Exception {

    this.tourReadingManager.startReceiver();

  }

  public final void stopReceiver() throws Exception {

    this.tourReadingManager.stopReceiver();

  }

  public final void purgeReading(final long tourid) throws Exception {

    this.tourReadingManager.purgeReading(tourid);

  }

  /**
   * Tour lifecycle calls act on the same inner instance that later answers isTourRunning,
   * isAnyTourRunning and getRunningTour.
   */
  public final void startTour(final ReadingTour readingtour) throws Exception {

    this.tourReadingManager.startTour(readingtour);

  }

  public final void stopTour() throws Exception {

    this.tourReadingManager.stopTour();

  }

  public final boolean isTourRunning(final long tourid) {

    return this.tourReadingManager.isTourRunning(tourid);

  }

  public final boolean isAnyTourRunning() {

    return this.tourReadingManager.isAnyTourRunning();

  }

  public final ReadingTour getRunningTour() {

    return this.tourReadingManager.getRunningTour();

  }

  /**
   * The progress monitor is passed through untouched, so progress reporting and cancellation are
   * left to the inner manager.
   */
  public final void storeRunningTour(final IProgressMonitor monitor)
      throws Exception {

    this.tourReadingManager.storeRunningTour(monitor);

  }

  public final MeterReading getLastReading(final String meterDeviceNumber) {

    return this.tourReadingManager.getLastReading(meterDeviceNumber);

  }

  public final boolean isReceiverRunning() {

    return this.tourReadingManager.isReceiverRunning();

  }

  /**
   * Observers are registered with the inner manager rather than kept here, and deleteObserver
   * removes them there as well.
   */
  public final void addObserver(final Observer observer) {

    this.tourReadingManager.addObserver(observer);

  }

  public final void deleteObserver(final Observer observer) {

    this.tourReadingManager.deleteObserver(observer);

  }

  public final MeteringPoint getNextUnreadMeteringPoint() {

    return this.tourReadingManager.getNextUnreadMeteringPoint();

  }

  /**
   * Raw List types are returned exactly as the inner manager produces them, and element types are
   * not checked here.
   */
  public final List getReadMeteringPoints() {

    return this.tourReadingManager.getReadMeteringPoints();

  }

  public final List getUnreadMeteringPoints() {

    return this.tourReadingManager.getUnreadMeteringPoints();

  }

  public final void skipMeteringPoint(final boolean forward) {

    this.tourReadingManager.skipMeteringPoint(forward);

  }

  /**
   * For a manual reading at one metering point, the list of readings and the reading date are
   * forwarded as given. The MeterReading that the inner manager returns is handed back to the
   * caller.
   */
  public final MeterReading storeManualMeterReading(
      final MeteringPoint meteringpoint, final List readings,
      final java.util.Calendar readingdate) {

    return this.tourReadingManager.storeManualMeterReading(meteringpoint,
        readings, readingdate);

  }

  /**
   * Replacement workflow steps are each forwarded to the inner manager, which holds the
   * replacement state between these calls.
   */
  public final void prepareReplacement(final String meternumber,
      final boolean manualmeter) {

    this.tourReadingManager.prepareReplacement(meternumber, manualmeter);

  }

  public final MeteringPoint getNextUnreplacedMeteringPoint() {

    return this.tourReadingManager.getNextUnreplacedMeteringPoint();

  }

  public final void cancelReplacement(final String status) {

    this.tourReadingManager.cancelReplacement(status);

  }

  public final void finishReplacement() {

    this.tourReadingManager.finishReplacement();

  }

  public final MeteringPoint getNextReplacementMeteringPoint() {

    return this.tourReadingManager.getNextReplacementMeteringPoint();

  }

  /**
   * This is the only replacement step that declares Exception, so callers must handle a failure to
   * set the next point, while the other replacement calls declare none.
   */
  public final void setNextReplacementMeteringPoint(
      final MeteringPoint toreplace) throws Exception {

    this.tourReadingManager.setNextReplacementMeteringPoint(toreplace);

  }

  public final void prepareReplacementFinished() {

    this.tourReadingManager.prepareReplacementFinished();

  }

  public final boolean isReceiverError() {

    return this.tourReadingManager.isReceiverError();

  }

}
