package com.evnevan.edm.tour.osgi.internal;

import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.tour.importexport.MeterDataExport;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.importexport.IExport;
import com.evnevan.importexport.context.AbstractExportContext;
import com.evnevan.targetdeviceid.ITargetDeviceId;
import com.evnevan.utils.crypt.ICrypt;

import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.ComponentFactory;

/**
 * This class is the <b>OSGi service component</b> implementation for the
 * <b>meter reading tour export</b> through the <b>S4 importexport concept</b>
 * {@link com.evnevan.importexport.IExport}. The implementation is
 * delegated to the data access object
 * {@link com.evnevan.edm.tour.importexport.MeterDataExport}.
 * <p>
 * The <i>activate(ComponentContext)</i> method {@link
 * #activate(ComponentContext componentContextS4)} resolves the needed services
 * (FTP factory, cryptography, meter reading and replacement managers, target
 * device id and tour manager) and initializes the delegated implementation.
 * </p>
 * <p>
 * The <i>deactivate(ComponentContext)</i> method {@link
 * #deactivate(ComponentContext componentContextS4)} prepares the data access object
 * {@link com.evnevan.edm.tour.importexport.MeterDataExport} for close and
 * cleares the service references of this service component.
 * </p>
 */
public class MeterDataExportService implements IExport {

  /** Service reference to the <b>FTP service component factory</b>
   * for creation of FTP client and connections.
   */
  private ComponentFactory ftpFactory = null;

  /** Reference to {@link com.evnevan.utils.crypt.ICrypt} implementation.
   */
  private ICrypt crypt = null;

  /** The service reference to {@link IMeterReadingManager}
   * implementation */
  private IMeterReadingManager meterReadingManager = null;

  /**
   * The service reference to the data access object.
   * {@link com.evnevan.edm.tour.importexport.MeterDataExport}
   */
  private MeterDataExport meterDataExport = null;

  /**
   * The service reference of {@link IMeterReplacementManager} implementation
   */
  private IMeterReplacementManager meterReplacementManager;

  /**
   * The service reference of {@link ITargetDeviceId} implementation
   */
  private ITargetDeviceId targetDeviceId;

  /**
   * The service reference of {@link ITourManager} implementation
   */
  private ITourManager tourManager;

  /**
   * Activate implementation for the <b>OSGi service component</b> lifecycle
   * management. The method resolves the needed services and activates the
   * data access object for the <b>meter reading export</b>
   * {@link com.evnevan.edm.tour.importexport.MeterDataExport} with them.
   * @param pComponentContext the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void activate(final ComponentContext pComponentContext) {

    // get services for FTP, cryptography, managers and target device id
    ftpFactory = (ComponentFactory) pComponentContext.locateService(
        "ftpService");
    // The names given to locateService must match the reference names declared for this component.
    // A missing service yields null, which is passed to the export delegate unchecked.
    crypt = (ICrypt) pComponentContext.locateService(
        "aesCbcCryptService");
    meterReadingManager = (IMeterReadingManager) pComponentContext
        .locateService("meterReadingManagerService");

    meterReplacementManager = (IMeterReplacementManager) pComponentContext
        .locateService("meterReplacementManagerService");

    targetDeviceId = (ITargetDeviceId) pComponentContext
        .locateService("targetDeviceIdService");

    tourManager = (ITourManager) pComponentContext
        .locateService("tourManagerService");

    // create and activate data access object
    meterDataExport = new MeterDataExport();
    // The delegate's activate is called without a try block here. Any runtime exception leaves
    // activate and reaches the component runtime, which then treats the activation as failed.
    meterDataExport.activate(ftpFactory, crypt, meterReadingManager,
        meterReplacementManager, targetDeviceId, tourManager);
  }

  /**
   * Deactivate implementation for the <b>OSGi service component</b> lifecycle
   * management. The method deactivates the data access object
   * {@link com.evnevan.edm.tour.importexport.MeterDataExport} and clears
   * the local service references for {@link #ftpFactory}, {@link #crypt},
   * {@link #meterReadingManager}, {@link #meterReplacementManager}
   * and {@link #targetDeviceId}.
   * @param pComponentContext the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void deactivate(final ComponentContext pComponentContext) {
    // deactivate meterDataExport
    if (meterDataExport != null) {
      // The null check lets deactivate run even when meterDataExport was never assigned, for
      // example when a cast above failed. It also lets deactivate run a second time after the
      // field was cleared.
      meterDataExport.deactivate();
      meterDataExport = null;
    }

    ftpFactory = null;
    crypt = null;
    meterReadingManager = null;
    meterReplacementManager = null;
    targetDeviceId = null;
  }

  /**
   * See also {@link com.evnevan.importexport.IExport} for comments.
   * {@inheritDoc}
   */
  public final void exportData(final AbstractExportContext pExportContext,
      final Object pToExportData) throws Exception {
    // Valid only between activate and deactivate. deactivate sets meterDataExport to null, so a
    // call outside that window throws a NullPointerException.
    meterDataExport.exportData(pExportContext, pToExportData);
  }

  /**
   * See also {@link com.evnevan.importexport.IExport} for comments.
   * {@inheritDoc}
   */
  public final void exportData(final AbstractExportContext pExportContext,
      final Object pToExportData, final IProgressMonitor pProgressMonitor)
          throws Exception {
    // The progress monitor is passed through unchanged; reporting and cancellation are handled by
    // the delegate.
    meterDataExport.exportData(pExportContext, pToExportData,
        pProgressMonitor);
  }
}
