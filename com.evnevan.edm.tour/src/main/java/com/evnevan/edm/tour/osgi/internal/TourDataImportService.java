package com.evnevan.edm.tour.osgi.internal;

import com.evnevan.edm.tour.importexport.TourDataImport;
import com.evnevan.importexport.IImport;
import com.evnevan.importexport.context.AbstractImportContext;
import com.evnevan.semantic.mbus.medium.IMBusMediumMapper;
import com.evnevan.targetdeviceid.ITargetDeviceId;
import com.evnevan.utils.crypt.ICrypt;

import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.ComponentFactory;

/**
 * This class is the <b>OSGi service component</b> implementation for the
 * <b>meter reading tour import</b> through the <b>S4 importexport concept</b>
 * {@link com.evnevan.importexport.IImport}. The implementation is
 * delegated to the data access object
 * {@link com.evnevan.edm.tour.importexport.TourDataImport}.
 * <p>
 * The <i>activate(ComponentContext)</i> method {@link
 * #activate(ComponentContext componentContextS4)} resolves the needed services
 * (FTP and HTTP factories, cryptography, target device id and M-Bus medium
 * mapper) and initializes the delegated implementation.
 * </p>
 * <p>
 * The <i>deactivate(ComponentContext)</i> method {@link
 * #deactivate(ComponentContext componentContextS4)} prepares the data access object
 * {@link com.evnevan.edm.tour.importexport.TourDataImport} for close and
 * cleares the service references of this service component.
 * </p>
 */
public class TourDataImportService implements IImport {

  /** Service reference to the <b>FTP service component factory</b>
   * for creation of FTP client and connections.
   */
  private ComponentFactory ftpFactory = null;

  /** Service reference to the <b>HTTP service component factory</b>
   * for creation of HTTP client and connections.
   */
  private ComponentFactory httpFactory = null;

  /** Reference to {@link com.evnevan.utils.crypt.ICrypt} implementation.
   */
  private ICrypt crypt = null;

  /**
   * The service reference to the data access object.
   * {@link com.evnevan.edm.tour.importexport.TourDataImport}
   */
  private TourDataImport tourImport = null;

  /** Reference to {@link ITargetDeviceId} implementation.
   */
  private ITargetDeviceId targetDeviceId = null;

  /** Reference to default IMBusMediumMapper service.
   */
  private IMBusMediumMapper mediummapper;

  /**
   * Activate implementation for the <b>OSGi service component</b> lifecycle
   * management. The method resolves the needed services and activates the
   * data access object for the <b>tour import</b>
   * {@link com.evnevan.edm.tour.importexport.TourDataImport} with them.
   * @param pComponentContext the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void activate(final ComponentContext pComponentContext) {

    // get services for FTP, HTTP, cryptography, target device id and medium mapper
    ftpFactory = (ComponentFactory) pComponentContext.locateService(
        "ftpService");
    // Only the import needs the HTTP factory besides FTP; the export component resolves FTP alone.
    httpFactory = (ComponentFactory) pComponentContext.locateService(
        "httpService");
    crypt = (ICrypt) pComponentContext.locateService(
        "aesCbcCryptService");
    targetDeviceId =
        (ITargetDeviceId) pComponentContext.locateService(
            "targetDeviceIdService");

    // This reference name has no "Service" suffix, unlike the others. It must still match the
    // component's declared reference name exactly, or locateService returns null.
    mediummapper = (IMBusMediumMapper) pComponentContext.locateService(
        "mbusMediumMapper");

    // create and activate data access object
    tourImport = new TourDataImport();
    // The delegate's activate is called without a try block here. Any runtime exception leaves
    // activate and reaches the component runtime, which then treats the activation as failed.
    tourImport.activate(ftpFactory, httpFactory, crypt, targetDeviceId,mediummapper);
  }

  /**
   * Deactivate implementation for the <b>OSGi service component</b> lifecycle
   * management. The method deactivates the data access object
   * {@link com.evnevan.edm.tour.importexport.TourDataImport} and clears
   * the local service references for {@link #ftpFactory}, {@link #httpFactory},
   * {@link #crypt} and {@link #targetDeviceId}.
   * @param pComponentContext the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void deactivate(final ComponentContext pComponentContext) {
    // deactivate tourImport
    tourImport.deactivate();

    ftpFactory = null;
    httpFactory = null;
    crypt = null;

    targetDeviceId = null;
  }

  /**
   * See also {@link com.evnevan.importexport.IImport} for comments.
   * {@inheritDoc}
   */
  @Override
  public final Object importData(final AbstractImportContext pImportContext) throws Exception {

    // Needs activate to have run, because tourImport is null until then. deactivate does not clear
    // tourImport, so calls after deactivate reach the deactivated delegate.
    return tourImport.importData(pImportContext);
  }

  /**
   * See also {@link com.evnevan.importexport.IImport} for comments.
   * {@inheritDoc}
   */
  public final Object importData(final AbstractImportContext pImportContext,
      final IProgressMonitor pProgressMonitor)
          throws Exception {

    // The progress monitor is passed through unchanged; reporting and cancellation are handled by
    // the delegate.
    return tourImport.importData(pImportContext,
                           pProgressMonitor);
  }
}
