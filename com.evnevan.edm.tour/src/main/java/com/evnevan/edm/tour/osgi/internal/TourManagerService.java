package com.evnevan.edm.tour.osgi.internal;

import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.tour.dao.IMeteringPointDao;
import com.evnevan.edm.tour.dao.IReadingTourDao;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.manager.internal.TourManager;
import com.evnevan.persistency.exception.ImportWarningException;
import com.evnevan.targetdeviceid.ITargetDeviceId;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.ComponentFactory;

/**
 * This class is the <b>OSGi service component</b> implementation for the
 * <b>meter reading tour manager</b>,
 * backed by the business functionality delivered by the
 * {@link com.evnevan.edm.tour.manager.internal.TourManager}
 * <p>
 * The <i>activate(ComponentContext)</i> method {@link
 * #activate(ComponentContext componentContextS4)} resolves the needed services for
 * {@link IReadingTourDao} and configurations.
 * </p>
 * <p>
 * The <i>deactivate(ComponentContext)</i> method {@link
 * #deactivate(ComponentContext componentContextS4)} cleares the service references
 * to services and activated delegates.
 * </p>
 */
public class TourManagerService implements ITourManager {

  /** Service reference to the <b>database DAO</b>
   * {@link com.evnevan.edm.tour.dao.IReadingTourDao}.
   */
  private IReadingTourDao readingTourDao = null;

  /** Service reference to the <b>database DAO</b>
   * {@link com.evnevan.edm.tour.dao.IMeteringPointDao}.
   */
  private IMeteringPointDao meteringPointDao = null;

  /** Service reference to the <b>meter reading manager</b>
   * {@link com.evnevan.edm.reading.manager.IMeterReadingManager}.
   */
  private IMeterReadingManager meterReadingManager = null;

  /** Reference to the {@link com.evnevan.configuration.preference.IS4PreferenceStore}
   * implementation for property access.
   */
  private IS4PreferenceStore configuration = null;

  /** Service reference to the <b>importFactory</b>
   * for creation of the tour data import delegate.
   */
  private ComponentFactory importFactory = null;

  /** Service reference to the <b>exportFactory</b>
   * for creation of the meter data export delegate.
   */
  private ComponentFactory exportFactory = null;

  /** Instance delegate for the tour manager implementation. */
  private TourManager tourManager = null;

  /** Reference to {@link ITargetDeviceId} implementation.
   */
  private ITargetDeviceId targetDeviceId = null;

  /** Reference to {@link IMeterReplacementManager} implementation
   */
  private IMeterReplacementManager meterReplacementManager = null;

  /**
   * The import warning counter
   */
  private int importWarningCounter = 0;

  /**
   * Returns the import warning counter of this service.
   * @return the import warning counter
   */
  public final int getImportWarningCounter() {
    // importTourFromFile resets this before throwing and leaves it at 0 otherwise, so for
    // non-negative counts it reads 0 once that call has finished.
    return importWarningCounter;
  }

  /**
   * Method is called by OSGi container to activate this component.
   * See also {@link ITourManager} for business function comments.
   * @param pComponentContext the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void activate(final ComponentContext pComponentContext) {
    // get services for databases import and export
    readingTourDao =
        (IReadingTourDao) pComponentContext.locateService(
            "databaseConnectorService");
    meteringPointDao =
        (IMeteringPointDao) pComponentContext.locateService(
            "meteringPointConnectorService");
    meterReadingManager =
        (IMeterReadingManager) pComponentContext.locateService(
            "meterReadingManagerService");
    configuration =
        (IS4PreferenceStore) pComponentContext.locateService(
            "configurationService");
    importFactory =
        (ComponentFactory) pComponentContext.locateService(
            "tourDataImportService");
    exportFactory =
        (ComponentFactory) pComponentContext.locateService(
            "meterDataExportService");
    targetDeviceId =
        (ITargetDeviceId) pComponentContext.locateService(
            "targetDeviceIdService");
    meterReplacementManager = (IMeterReplacementManager)
        pComponentContext.locateService("meterReplacementManager");

    // create and activate data access object
    tourManager = new TourManager();
    // The delegate is built only after every reference is located. The names passed to
    // locateService must match the reference names in this component's declaration, or null is
    // handed on.
    tourManager.activate(readingTourDao, meteringPointDao,
        meterReadingManager, meterReplacementManager,
        configuration, importFactory, exportFactory,
        targetDeviceId);

  }

  /**
   * The deactivate method of this component.
   * @param pComponentContext the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void deactivate(final ComponentContext pComponentContext) {
    // tourManager is null if activate never reached its creation, so this guard keeps deactivate
    // from failing.
    if (tourManager != null) {
      tourManager.deactivate();
      tourManager = null;
    }

    readingTourDao = null;
    meteringPointDao = null;
    meterReadingManager = null;
    configuration = null;
    importFactory = null;
    exportFactory = null;
    targetDeviceId = null;
    meterReplacementManager = null;
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @Override
  public final void deleteTour(final long pReadingTourId) throws Exception {
    // Every delegating method needs an active component, because tourManager is null before
    // activate and after deactivate.
    tourManager.deleteTour(pReadingTourId);
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @Override
  public final int importTourFromFile(final IProgressMonitor pProgressMonitor)
      throws Exception {
    int returnValue = tourManager.importTourFromFile(pProgressMonitor);
    // The delegate reports the count the DAO gave after its most recent storeTour call.
    importWarningCounter = importWarningCounter + tourManager.getImportWarningCounter();
    // Any warning turns the call into an ImportWarningException whose message is the count, e.g.
    // "3". By then the tours are already stored, and returnValue is never delivered.
    if (importWarningCounter > 0) {
      // report the accumulated warnings once and start counting anew
      int warnings = importWarningCounter;
      // The counter is reset before throwing, so each batch of warnings is reported once and the
      // next import starts from 0.
      importWarningCounter = 0;
      throw new ImportWarningException(Integer.toString(warnings));
    }
    return returnValue;
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @Override
  public final int importTourFromFtp(final int pFtpConfigurationId,
      final IProgressMonitor pProgressMonitor) throws Exception {
    return tourManager.importTourFromFtp(pFtpConfigurationId,
        pProgressMonitor);
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @SuppressWarnings("rawtypes")
  @Override
  public final int exportTourToFile(final List pReadingTours,
      final IProgressMonitor pProgressMonitor) throws Exception {
    return tourManager.exportTourToFile(pReadingTours, pProgressMonitor);
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @SuppressWarnings("rawtypes")
  @Override
  public final int exportTourToFtp(final int pFtpConfigurationId,
      final List pReadingTours, final IProgressMonitor pProgressMonitor)
      throws Exception {
    return tourManager.exportTourToFtp(pFtpConfigurationId,
        pReadingTours, pProgressMonitor);
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @Override
  public final void storeTour(final ReadingTour pReadingTour) throws Exception {
    tourManager.storeTour(pReadingTour);
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @Override
  public final void storeTour(final ReadingTour pReadingTour, final boolean ignoreMeteringPoints) throws Exception {
    tourManager.storeTour(pReadingTour, ignoreMeteringPoints);
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @SuppressWarnings("rawtypes")
  @Override
  public final List getAllTours(final boolean withMeteringPoints) throws Exception {
    // Passes withMeteringPoints through unchanged; false loads the tours without their metering
    // points.
    return tourManager.getAllTours(withMeteringPoints);
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @Override
  public final ReadingTour getTour(final long pReadingTourId, final boolean withMeteringPoints) throws Exception {
    // withMeteringPoints decides whether the metering points are loaded together with the tour.
    return tourManager.getTour(pReadingTourId, withMeteringPoints);
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @Override
  public final void storeMeteringPoint(final MeteringPoint pMeteringPoint)
      throws Exception {
    tourManager.storeMeteringPoint(pMeteringPoint);
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @Override
  public final MeteringPoint getMeteringPoint(final String pMeterDeviceNumber,
      final String pMeterDeviceKey, final long pReadingTourId)
          throws Exception {
    return tourManager.getMeteringPoint(pMeterDeviceNumber,
                                        pMeterDeviceKey,
                                        pReadingTourId);
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @Override
  public final MeteringPoint getMeteringPoint(final long pMeteringPointId)
      throws Exception {
    return tourManager.getMeteringPoint(pMeteringPointId);
  }

  /**
   * See also {@link ITourManager} for comments.
   * {@inheritDoc}
   */
  @SuppressWarnings("rawtypes")
  @Override
  public final List getReplacementMeteringPoints(final ReadingTour pReadingTour)
      throws Exception {
    return tourManager.getReplacementMeteringPoints(pReadingTour);
  }
}
