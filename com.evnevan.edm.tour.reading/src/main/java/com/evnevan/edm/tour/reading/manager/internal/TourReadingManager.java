/*
 * Runs one metering tour at a time: it holds the running tour, gives the Bluetooth receiver proxy
 * its radio keys and meter registrations, and sorts the tour's metering points into read and
 * unread lists, or replaced and unreplaced lists for replacement tours, as readings arrive.
 * Readings flow from the receiver proxy to a ReadingObserver, which calls update here; update
 * moves points between lists and notifies the view observers. Collaborators come from activate and
 * are dropped by deactivate, so activate must run first. startTour must come before storing,
 * skipping and replacement calls, and stopTour clears all per-tour state. A replacement runs
 * through setNextReplacementMeteringPoint or prepareReplacement, then finishReplacement or
 * cancelReplacement.
 */
package com.evnevan.edm.tour.reading.manager.internal;

import com.evnevan.configuration.preference.IS4PreferenceContext;
import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;
import com.evnevan.connect.application.radio.RadioKey;
import com.evnevan.device.module.security.IDeviceSecurityManager;
import com.evnevan.device.proxy.bluetooth.receiver.IBluetoothReceiverProxy;
import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.replacement.dao.MeterReplacement;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.tour.reading.manager.exception.ConfigurationNotAvailableException;
import com.evnevan.edm.tour.reading.manager.exception.GpsNotAvailableException;
import com.evnevan.edm.tour.reading.manager.exception.MeteringpointAlreadyReplacedException;
import com.evnevan.edm.tour.reading.manager.exception.NoTourRunningException;
import com.evnevan.edm.tour.reading.manager.exception.ReceiverNotStartedException;
import com.evnevan.edm.tour.reading.manager.exception.TourIsNoReplacementTourException;
import com.evnevan.edm.tour.reading.osgi.internal.Activator;
import com.evnevan.edm.tour.reading.util.internal.Messages;
import com.evnevan.rightmanagement.login.ILogin;
import com.evnevan.semantic.devicedefinition.IDeviceDefinition;
import com.evnevan.semantic.devicedefinition.IDeviceDefinitionProvider;
import com.evnevan.semantic.deviceid.IDeviceID;
import com.evnevan.semantic.mbus.deviceid.IMBusDeviceIDMapper;
import com.evnevan.utils.gps.service.IGps;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TimeZone;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.service.log.LogService;

/**
 * Serves as an Observable for views and as an Observer of its own ReadingObserver. View observers
 * are kept apart in viewObservers and are attached to the Observable only while a receiver or tour
 * makes notifications possible.
 */
public class TourReadingManager extends Observable implements
        ITourReadingManager, Observer {

    private ITourManager tourManager = null;

    private IMeterReadingManager meterReadingManager = null;

    private IMeterReplacementManager meterReplacementManager = null;

    private IBluetoothReceiverProxy bluetoothReceiverProxy = null;

    private IGps gpsLocator = null;

    private IS4PreferenceStore configuration = null;

    private ILogin loginManager = null;

    private IMBusDeviceIDMapper deviceIdMapper = null;
    
    private IDeviceDefinitionProvider deviceDefinitionProvider = null;

    /**
     * Gates getRunningTour; runningTour keeps its last reference after a stop, but getRunningTour
     * returns null once this flag is false.
     */
    private boolean tourrunning;

    private ReadingTour runningTour = null;

    /**
     * Created by startTour when none exists and set back to null by stopTour; many methods check
     * it for null because it is absent outside a tour.
     */
    private IReadingObserver readingObserver = null;
    
    /**
     * Holds every observer passed to addObserver and survives stopTour, so the next startTour can
     * re-attach them after deleteObservers has detached them from the Observable.
     */
    private final Set viewObservers = new HashSet();

    /**
     * Normal-tour points with no stored reading; its head is the point offered as next, and
     * skipMeteringPoint rotates it.
     */
    private final List unreadMeteringPoints = new ArrayList();

    /**
     * Points that already have a reading; for ad hoc tours it starts with every tour point and
     * grows as update reports new ones.
     */
    private final List readMeteringPoints = new ArrayList();

    /**
     * Replacement tours only: points not yet replaced, with the head being the point that the
     * replacement methods work on.
     */
    private final List unreplacedMeteringPoints = new ArrayList();

    /**
     * Replacement tours only: points moved here by finishReplacement or found replaced when the
     * tour started.
     */
    private final List replacedMeteringPoints = new ArrayList();

    /**
     * Keyed by meter device number; holds manual readings whose metering point id is 0, and
     * getLastReading consults it before anything else.
     */
    private Map manualMeterReadings = new HashMap();

    /*
     * replacement specific data
     */
    private MeteringPoint nextReplacementMeteringPoint;

    /**
     * Set by prepareReplacement with only the old metering point id; cancelReplacement and
     * stopTour set it back to null.
     */
    private MeterReplacement nextMeterReplacement;

    /**
     * Starts at 0 and is exposed read-only through getImportWarningCounter.
     */
    private int importWarningCounter = 0;

    /**
     * @return Returns the importWarningCounter.
     */
    public final int getImportWarningCounter() {
        return this.importWarningCounter;
    }

    /**
     * Stores all collaborators; most other methods dereference them without a null check, so this
     * has to run before any receiver or tour call.
     */
    public final void activate(final ITourManager tourManager,
            final IMeterReadingManager meterReadingManager,
            final IMeterReplacementManager meterReplacementManager,
            final IBluetoothReceiverProxy bluetoothReceiverProxy,
            final IGps gpsLocator, final IS4PreferenceStore configuration,
            final ILogin loginManager,
            final IMBusDeviceIDMapper deviceIdMapper,
            final IDeviceDefinitionProvider deviceDefinitionProvider) {
        this.tourManager = tourManager;
        this.meterReadingManager = meterReadingManager;
        this.meterReplacementManager = meterReplacementManager;
        this.bluetoothReceiverProxy = bluetoothReceiverProxy;
        this.gpsLocator = gpsLocator;
        this.configuration = configuration;
        this.loginManager = loginManager;
        this.deviceIdMapper = deviceIdMapper;
        this.deviceDefinitionProvider = deviceDefinitionProvider;
    }

    /**
     * Drops only the collaborator references; the running tour, its lists and the observers stay
     * as they are.
     */
    public final void deactivate() {
        tourManager = null;
        meterReadingManager = null;
        bluetoothReceiverProxy = null;
        meterReplacementManager = null;
        gpsLocator = null;
        configuration = null;
        loginManager = null;
        deviceIdMapper = null;
        deviceDefinitionProvider = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evnevan.edm.tour.reading.manager.ITourReadingManager#startReceiver()
     */
    public final void startReceiver() throws Exception {
        // A second call while the receiver is running returns here, so keys are not added again.
        if (isReceiverRunning()) {
            return;
        }

        // A failure to load the encrypted reading configuration raises
        // ConfigurationNotAvailableException before the proxy is touched.
        final IPreferenceStore readingConfiguration = loadConfiguration(
                "reading", true);

        // The security manager is looked up through the bundle activator on every call; when it is
        // absent, its two keys are skipped and only configured and built-in keys are added.
        IDeviceSecurityManager deviceSecurityManager = (IDeviceSecurityManager) Activator
                .getInstance().getService(IDeviceSecurityManager.class);

        if(deviceSecurityManager!=null) {
            if(deviceSecurityManager.isOpenMeteringKeySettable()) {
                bluetoothReceiverProxy.addDefaultRadioKey(deviceSecurityManager.getOpenMeteringKey().getByteArray());
            }
            if(deviceSecurityManager.isPriosRealdataKeySettable()) {
                bluetoothReceiverProxy.addDefaultRadioKey(deviceSecurityManager.getPriosRealdataKey().getByteArray());
            }
        } 
        
        // Only a configured key of exactly 16 characters is used; its String.getBytes result, in
        // the platform default charset, is added whole.
        if (readingConfiguration.getString(
                "defaultMeterKey").length() == 16) {
            bluetoothReceiverProxy.addDefaultRadioKey(readingConfiguration
                    .getString("defaultMeterKey")
                    .getBytes());
        }
        
        // For each built-in RadioKey, the key itself is added; with a 16-character configured key,
        // a combined key is added as well. That key takes its first 8 bytes from the configured
        // key and its last 8 from the default key, so configured bytes c0..c15 and default bytes
        // d0..d15 give c0..c7 followed by d0..d7.
        List defaultKeys = RadioKey.getDefaultKeys();
        for (Iterator defaultKeysIterator = defaultKeys.iterator(); defaultKeysIterator
                .hasNext();) {
            RadioKey defaultKey = (RadioKey) defaultKeysIterator.next();
            bluetoothReceiverProxy.addDefaultRadioKey(defaultKey.getKey());

            if (readingConfiguration.getString(
                    "defaultMeterKey")
                    .length() == 16) {
                byte[] openMeteringKey = new byte[16];                       
                System.arraycopy(readingConfiguration
                        .getString(
                                "defaultMeterKey")
                        .getBytes(), 0, openMeteringKey, 0, 8);
                System.arraycopy(defaultKey.getKey(), 0, openMeteringKey, 8, 8);
                bluetoothReceiverProxy.addDefaultRadioKey(openMeteringKey);
            }
        }

        // Telegram interpretation is turned off only for a running tour in TOUR_MODE_FAST; it
        // stays on when no tour is running.
        if (getRunningTour() != null
                && getRunningTour().getTourMode() == ReadingTour.TOUR_MODE_FAST) {
            bluetoothReceiverProxy.interpretTelegram(false);
        } else {
            bluetoothReceiverProxy.interpretTelegram(true);
        }
        // Started last, so every key above is already registered when receiving begins.
        bluetoothReceiverProxy.start();
    }

    /**
     * Load specified configuration.
     * 
     * @param name
     *            File name of the configuration.
     * @param encrypted
     *            Flag whether file is encrypted or not.
     * @return configuration.
     * @throws ConfigurationNotAvailableException
     *             if something isn't ok.
     */
    private IPreferenceStore loadConfiguration(final String name,
            final boolean encrypted) throws ConfigurationNotAvailableException {
        // Builds a scope-0 context with the given name and encryption flag. Any load exception is
        // logged and turned into ConfigurationNotAvailableException, so callers only have to
        // handle that one type.
        final IS4PreferenceContext context = new S4PreferenceContext();
        context.setScope(0);
        context.setName(name);
        context.setEncrypted(encrypted);
        IPreferenceStore store = null;
        try {
            store = this.configuration.load(context);
        } catch (final Exception e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            throw new ConfigurationNotAvailableException();
        }
        return store;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evnevan.edm.tour.reading.manager.ITourReadingManager#stopReceiver()
     */
    public final void stopReceiver() throws Exception {
        // Stops and clears the proxy without checking isReceiverRunning first.
        bluetoothReceiverProxy.stop();
        bluetoothReceiverProxy.clear();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evnevan.edm.tour.reading.manager.ITourReadingManager#purgeReading(long)
     */
    public final void purgeReading(final long tourId) throws Exception {

        // Replacement tours are rejected with a plain Exception before any reading or counter is
        // changed.
        final ReadingTour tour = tourManager.getTour(tourId, true);
        if (tour.isReplacementTour()) {
            throw new Exception("Cannot purge replacement tour");
        }
        // Deletion runs on a low-priority background thread, one metering point at a time; a
        // failure on one point is logged and the loop goes on. Inside run, this is the thread
        // object, so the log names the thread as its source.
        Thread t = new Thread() {
            public void run() {
                List meteringPoints = tour.getMeteringPoint();
                for (Iterator meteringPointsIterator = meteringPoints
                        .iterator(); meteringPointsIterator.hasNext();) {
                    MeteringPoint meteringPoint = (MeteringPoint) meteringPointsIterator
                            .next();
                    try {
                        meterReadingManager.deleteReadingByMeteringPoint(meteringPoint.getId());
                    } catch (Exception e) {
                        Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                    }
                }
            }
        };
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        // The counters are reset and the tour stored right away, without waiting for the thread,
        // so the method returns before the readings are actually gone.
        tour.setReadMeteringPointCounter(0);
        tour.setAlarmCounter(0);
        tourManager.storeTour(tour, true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evnevan.edm.tour.reading.manager.ITourReadingManager#startTour(com.
     * s4hy.edm.tour.dao.ReadingTour)
     */
    public final void startTour(final ReadingTour tour)
            throws Exception {
        // A null tour, or a call while another tour runs, returns without any exception, so the
        // caller cannot tell that nothing started.
        if (isAnyTourRunning() || tour==null) {
            return;
        }
        // The tour is set first because every later step reads it back through getRunningTour.
        setRunningTour(tour);
        readMeteringPoints.clear();
        unreadMeteringPoints.clear();
        replacedMeteringPoints.clear();
        unreplacedMeteringPoints.clear();
        // Clears the proxy and chooses telegram interpretation by tour mode, the same rule
        // startReceiver uses.
        if (bluetoothReceiverProxy != null) {
            bluetoothReceiverProxy.clear();
            if (getRunningTour() != null
                    && getRunningTour().getTourMode() == ReadingTour.TOUR_MODE_FAST) {
                bluetoothReceiverProxy.interpretTelegram(false);
            } else {
                bluetoothReceiverProxy.interpretTelegram(true);
            }
        }
        // Replacement tours split their points by meterReplacementManager.isMeterReplaced and keep
        // the tour's order in both lists.
        if (getRunningTour().isReplacementTour()) {
            for (Iterator iterator = getRunningTour().getMeteringPoint()
                    .iterator(); iterator.hasNext();) {
                MeteringPoint nextmeteringpoint = (MeteringPoint) iterator
                        .next();
                if (meterReplacementManager
                        .isMeterReplaced(nextmeteringpoint.getId())) {
                    replacedMeteringPoints.add(nextmeteringpoint);
                } else {
                    unreplacedMeteringPoints.add(nextmeteringpoint);
                }
            }
        }
        // Ad hoc tours make the proxy store every meter it hears, and all tour points count as
        // read from the start; meters not in the tour arrive later through update.
        if (getRunningTour().isAdHocTour()) {
            bluetoothReceiverProxy.storeAllMeter(true);
            List meteringPoints = getRunningTour().getMeteringPoint();
            for (Iterator meteringPointsIterator = meteringPoints.iterator(); meteringPointsIterator
                    .hasNext();) {
                MeteringPoint meteringPoint = (MeteringPoint) meteringPointsIterator
                        .next();
                readMeteringPoints.add(meteringPoint);
            }
        } else {
            // Normal tours register and sort each point through startMeteringPoint. Replacement
            // tours register nothing here; their points are registered one at a time by
            // prepareReplacement or setNextReplacementMeteringPoint.
            if (!getRunningTour().isReplacementTour()) {
                List meteringPoints = getRunningTour().getMeteringPoint();
                for (Iterator meteringPointsIterator = meteringPoints
                        .iterator(); meteringPointsIterator.hasNext();) {
                    MeteringPoint meteringPoint = (MeteringPoint) meteringPointsIterator
                            .next();
                    startMeteringPoint(meteringPoint);
                }
            }
        }
        final IPreferenceStore gpsConfiguration = loadConfiguration("gps",
                false);
        final IPreferenceStore readingConfiguration = loadConfiguration(
                "reading", true);
        // A reading observer left from earlier is reused as it is, with no new wiring.
        if (this.readingObserver == null) {
            // The GPS path needs both enableSerialGps and determineBestReadingPosition. If
            // claiming the GPS throws or returns false, stopTour undoes the start before
            // GpsNotAvailableException is raised.
            if (gpsConfiguration.getBoolean("enableSerialGps")
                    && readingConfiguration
                            .getBoolean("determineBestReadingPosition")) {
                boolean gpsOk = false;
                try {
                    gpsOk = this.gpsLocator.claimGps();
                } catch (Exception e) {
                    Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                    stopTour();
                    throw new GpsNotAvailableException();
                }

                if (!gpsOk) {
                    stopTour();
                    throw new GpsNotAvailableException();
                } else {
                    this.readingObserver = new ReadingObserver(this,
                            this.meterReadingManager, this.gpsLocator);
                    // Best-RSSI storage is switched on only when GPS positions are recorded; it is
                    // explicitly off otherwise.
                    bluetoothReceiverProxy.storeOnlyBestRssi(true);
                }
            } else {
                this.readingObserver = new ReadingObserver(this,
                        this.meterReadingManager, null);
                bluetoothReceiverProxy.storeOnlyBestRssi(false);
            }
            // View observers are re-attached here because the previous stopTour removed all
            // observers from the Observable.
            for (Iterator iterator = viewObservers.iterator(); iterator
                    .hasNext();) {
                super.addObserver((Observer) iterator.next());
            }
            // Completes the chain: the proxy notifies readingObserver, readingObserver notifies
            // this manager, and update then notifies the views.
            this.readingObserver.addObserver(this);
            bluetoothReceiverProxy.addObserver(this.readingObserver);
        }
        // Every tour point is mapped by its meter device number, for all tour types, so incoming
        // readings can be matched to points.
        List meteringPoints = getRunningTour().getMeteringPoint();
        for (Iterator meteringPointsIterator = meteringPoints.iterator(); meteringPointsIterator
                .hasNext();) {
            MeteringPoint meteringPoint = (MeteringPoint) meteringPointsIterator
                    .next();
            this.readingObserver.putMeterReading(meteringPoint
                    .getMeterDeviceNumber(), meteringPoint);
        }
        // Records the start time as a GMT calendar and the current user as last reader, then
        // persists the tour.
        getRunningTour().setLastReading(
                Calendar.getInstance(TimeZone.getTimeZone("GMT")));
        getRunningTour().setLastReader(loginManager.getCurrentUserID());
        tourManager.storeTour(getRunningTour(), true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evnevan.edm.tour.reading.manager.ITourReadingManager#stopTour()
     */
    public final void stopTour()
            throws ReceiverNotStartedException {
        // Does nothing when no tour is running.
        if (getRunningTour() != null) {
            bluetoothReceiverProxy.clear();
            // Non-ad-hoc tours unregister each point, including points of a replacement tour that
            // were never registered; ad hoc tours only switch storeAllMeter off again.
            if (!getRunningTour().isAdHocTour()) {
                List meteringPoints = getRunningTour().getMeteringPoint();
                for (Iterator meteringPointsIterator = meteringPoints
                        .iterator(); meteringPointsIterator.hasNext();) {
                    MeteringPoint meteringPoint = (MeteringPoint) meteringPointsIterator
                            .next();
                    stopMeteringPoint(meteringPoint);
                }
            } else {
                bluetoothReceiverProxy.storeAllMeter(false);
            }
            // The GPS is released whenever an observer exists and a locator is injected, even if
            // this tour never claimed it; a release failure is only logged.
            if (this.readingObserver != null) {
                if (this.gpsLocator != null) {
                    try {
                        this.gpsLocator.releaseGps();
                    } catch (Exception e) {
                        Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                    }
                }
                this.readingObserver.deleteObserver(this);
                this.readingObserver.stop();
                this.readingObserver = null;
            }
            // All per-tour lists and pending replacement data are cleared; setRunningTour(null)
            // only lowers the flag.
            this.unreadMeteringPoints.clear();
            this.readMeteringPoints.clear();
            this.replacedMeteringPoints.clear();
            this.unreplacedMeteringPoints.clear();
            this.manualMeterReadings.clear();
            this.nextMeterReplacement = null;
            this.nextReplacementMeteringPoint = null;
            setRunningTour(null);
            // Detaches the views from the Observable (they stay in viewObservers for the next
            // tour) and removes all observers from the proxy.
            deleteObservers();
            bluetoothReceiverProxy.deleteObservers();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evnevan.edm.tour.reading.manager.ITourReadingManager#isTourRunning(long)
     */
    public final boolean isTourRunning(final long tourId) {
        // Matches only the tour that is running now, by id.
        if (getRunningTour() != null && getRunningTour().getId() == tourId) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evnevan.edm.tour.reading.manager.ITourReadingManager#isAnyTourRunning
     * ()
     */
    public final boolean isAnyTourRunning() {
        if (this.getRunningTour() == null) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evnevan.edm.tour.reading.manager.ITourReadingManager#getRunningTour()
     */
    public final ReadingTour getRunningTour() {
        // The flag, not the reference, decides the result, because setRunningTour(null) keeps the
        // old reference.
        if (this.tourrunning) {
            return this.runningTour;
        }
        return null;
    }

    /**
     * Null only clears the flag; a non-null tour replaces the reference and raises the flag.
     */
    private void setRunningTour(final ReadingTour tour) {
        if (tour == null) {
            this.tourrunning = false;
        } else {
            if (this.runningTour != tour) {
                this.runningTour = tour;
            }
            this.tourrunning = true;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evnevan.edm.tour.reading.manager.ITourReadingManager#
     * storeRunningTour(org.eclipse.core.runtime.IProgressMonitor)
     */
    public final void storeRunningTour(IProgressMonitor progressMonitor)
            throws Exception {

        // A monitor that is already cancelled skips storing entirely.
        if (!progressMonitor.isCanceled()) {
            progressMonitor.subTask(Messages.STORE_TOUR);
            ReadingTour tourToStore = getRunningTour();

            // For replacement tours these sizes come from the replaced and unreplaced lists. Ad
            // hoc tours take the read list as their point list and count; other tours count read
            // plus unread, so 7 read and 3 unread give a total of 10 with 7 read.
            int readmeteringpoints = getReadMeteringPoints().size();
            int unreadmeteringpoints = getUnreadMeteringPoints().size();
            if (tourToStore.isAdHocTour()) {
                tourToStore.setMeteringPoint(getReadMeteringPoints());
                tourToStore.setMeteringPointCounter(readmeteringpoints);
            } else {
                tourToStore
                        .setMeteringPointCounter(readmeteringpoints
                                + unreadmeteringpoints);
            }

            tourToStore.setReadMeteringPointCounter(readmeteringpoints);
            // The tour is stored with the single-argument storeTour, unlike the two-argument call
            // used elsewhere, before any reading is written.
            tourManager.storeTour(tourToStore);

            // Stops when the monitor is cancelled. Only a reading whose id is still 0 gets the
            // point's id and is stored, so readings already stored are not written again.
            for (Iterator meteringPointIterator = tourToStore
                    .getMeteringPoint().iterator(); meteringPointIterator
                    .hasNext()
                    && !progressMonitor.isCanceled();) {
                MeteringPoint point = (MeteringPoint) meteringPointIterator
                        .next();

                if (this.readingObserver != null) {
                    MeterReading reading = this.readingObserver
                            .getLastReading(point.getMeterDeviceNumber());
                    if (reading != null && reading.getId() == 0) {
                        reading.setMeteringPointId(point.getId());
                        progressMonitor.subTask(Messages.STORE_READING
                                + point.getMeterDeviceNumber());
                        meterReadingManager.storeReading(reading);
                    }
                }
            }
            // The observer's cached readings are cleared even when the loop above was cancelled
            // partway.
            if (this.readingObserver != null) {
                this.readingObserver.clear();
            }
            Activator.getInstance().collectGarbage();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evnevan.edm.tour.reading.manager.ITourReadingManager#getLastReading(java.lang.String)
     */
    public final MeterReading getLastReading(String meterDeviceNumber) {
        // Looks in three places in order: the manual readings map, the reading observer, and
        // finally the stored last reading of the first tour point with the same device number. A
        // manual reading for a device therefore hides one the receiver has picked up.
        MeterReading reading = null;
        
        // Interning lets the loop below compare device numbers with ==; the HashMap lookup uses
        // equals, so it does not depend on interning.
        final String internMeterDeviceNumber = meterDeviceNumber.intern();

        if (!this.manualMeterReadings.isEmpty()) {
            reading = (MeterReading) this.manualMeterReadings
                    .get(internMeterDeviceNumber);
        }
        if (reading == null && this.readingObserver != null) {
            reading = this.readingObserver.getLastReading(internMeterDeviceNumber);
        }
        // fall back to readings already stored for a metering point of the running tour
        if (reading == null && getRunningTour() != null) {
            List meteringpoints = getRunningTour().getMeteringPoint();
            Iterator meteringpointiterator = meteringpoints.iterator();
            while (meteringpointiterator.hasNext() && reading == null) {
                MeteringPoint nextmeteringpoint = (MeteringPoint) meteringpointiterator
                        .next();
                String deviceNumber = nextmeteringpoint.getMeterDeviceNumber();
                // Points without a device number are skipped; a failed stored-reading lookup is
                // logged and the search goes on with the next point.
                String nextMeterDeviceNumber = deviceNumber != null ? deviceNumber
                        .intern() : null;
                if (nextMeterDeviceNumber != null
                        && internMeterDeviceNumber == nextMeterDeviceNumber) {
                    try {
                        reading = meterReadingManager
                                .getLastReading(nextmeteringpoint.getId());
                    } catch (Exception e) {
                        Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                    }
                }
            }
        }

        return reading;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evnevan.edm.tour.reading.manager.ITourReadingManager#isReceiverRunning()
     */
    public final boolean isReceiverRunning() {
        // Only STATUS_RUNNING counts as running; STATUS_STOPPED, 3, 5, any other status and a
        // missing proxy all give false.
        if (this.bluetoothReceiverProxy == null) {
            return false;
        } else {
            switch (bluetoothReceiverProxy.getStatus()) {
            case IBluetoothReceiverProxy.STATUS_STOPPED:
            case 3:    
            case 5:    
                return false;
            case IBluetoothReceiverProxy.STATUS_RUNNING:
                return true;

            default:
                return false;
            }
        }
    }

    /**
     * Points whose key is null or "manual" in any case are not registered with the receiver but
     * are still sorted below; a key without a device definition is not registered either.
     */
    private void startMeteringPoint(MeteringPoint meteringPoint) {
        String meterdevicekey = meteringPoint.getMeterDeviceKey();
        if (meterdevicekey != null
                && !meterdevicekey
                        .equalsIgnoreCase("manual")) {
            IDeviceDefinition deviceDefinition = this.deviceDefinitionProvider.getDeviceDefinition(meterdevicekey);
            if (deviceDefinition!=null) {
                IDeviceID deviceId = null;
                // Without a manufacturer ID, the device ID is built from the device number alone;
                // otherwise manufacturer, identification, medium and number are all used.
                if (deviceDefinition.getManufacturer().getID()==null) {
                    deviceId = deviceIdMapper.getDeviceID(null,null,null,meteringPoint.getMeterDeviceNumber());
                } else {
                    deviceId = deviceIdMapper.getDeviceID(deviceDefinition.getManufacturer().getID(),deviceDefinition.getIdentification(),meteringPoint.getMeterMedium(),meteringPoint.getMeterDeviceNumber());
                }
                // The meter password is passed as its String.getBytes bytes, or null when none is
                // set.
                if (meteringPoint.getMeterPassword() != null) {
                    bluetoothReceiverProxy.registerMeter(deviceId, meteringPoint
                            .getMeterPassword().getBytes());
                } else {
                    bluetoothReceiverProxy.registerMeter(deviceId,
                            null);
                }
            }
        }

        // A point counts as unread only when the reading lookup returns an empty list. A failed
        // lookup leaves readings null, so that point is put in the read list.
        List readings = null;
        try {
            readings = this.meterReadingManager.getReading(meteringPoint
                    .getId());
        } catch (Exception e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
        }
        if (readings != null && readings.isEmpty()) {
            this.unreadMeteringPoints.add(meteringPoint);
        } else {
            this.readMeteringPoints.add(meteringPoint);
        }
    }

    /**
     * Mirrors the registration in startMeteringPoint but always builds the device ID from
     * manufacturer, identification, medium and number, with no null-manufacturer branch.
     */
    private void stopMeteringPoint(MeteringPoint meteringPoint) {
        if (meteringPoint.getMeterDeviceKey() != null
                && !meteringPoint.getMeterDeviceKey().equalsIgnoreCase(
                "manual")) {
            IDeviceDefinition deviceDefinition = this.deviceDefinitionProvider.getDeviceDefinition(meteringPoint.getMeterDeviceKey());
            if (deviceDefinition!=null) {
                IDeviceID deviceId = deviceIdMapper.getDeviceID(deviceDefinition.getManufacturer().getID(),deviceDefinition.getIdentification(),meteringPoint.getMeterMedium(),meteringPoint.getMeterDeviceNumber());
                bluetoothReceiverProxy.unregisterMeter(deviceId);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Observable#addObserver(java.util.Observer)
     */
    public final void addObserver(final Observer observer) {
        // The observer is always remembered. It is attached at once only while the receiver runs
        // or a replacement tour is running (&& binds tighter than ||); otherwise the next
        // startTour attaches it.
        viewObservers.add(observer);
        if (isReceiverRunning()
                || isAnyTourRunning() && getRunningTour().isReplacementTour()) {
            super.addObserver(observer);
        }
    }

    /**
     * Detaches from the Observable only under the same condition as addObserver; otherwise an
     * observer attached by startTour stays attached until stopTour calls deleteObservers.
     */
    public final void deleteObserver(final Observer observer) {
        viewObservers.remove(observer);
        if (isReceiverRunning()
                || isAnyTourRunning() && getRunningTour().isReplacementTour()) {
            super.deleteObserver(observer);
        }
    }

    public final MeterReading storeManualMeterReading(
            final MeteringPoint meteringpoint, final List values,
            final Calendar readingdate) {
        // Copies the values so that later changes to the caller's list do not alter the reading.
        final List tmpvalues = new ArrayList(values);
        long meteringpointid = meteringpoint.getId();
        String meterdevicenumber = meteringpoint.getMeterDeviceNumber();
        
        MeterReading meterReading = new MeterReading();
        meterReading.setMeteringPointId(meteringpointid);
        meterReading.setReadingTime(readingdate.getTimeInMillis());
        meterReading.setValue(tmpvalues);
        
        // A point with an id is stored at once, and a storage failure is only logged. A point with
        // id 0 is held in memory by device number, and dropped when it has no device number.
        if (meteringpointid != 0) {
            try {
                meterReadingManager.storeReading(meterReading);
            } catch (Exception e) {
                Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            }
        } else {
            if (meterdevicenumber != null) {
                manualMeterReadings.put(meterdevicenumber, meterReading);
            }
        }
        // Feeds the point through update as if the receiver had read it, which moves it to the
        // read list and notifies the views.
        List data = new ArrayList();
        data.add(meteringpoint);
        update(this, data);
        return meterReading;
    }

    /**
     * Takes a list from the reading observer or storeManualMeterReading. Ad hoc tours add a point
     * only if it is not already read (equals comparison) and rewrite the tour's points and count.
     * Other tours move a point from unread to read only when it is in the unread list, so repeated
     * or unknown points change nothing.
     */
    public final void update(final Observable observable, final Object data) {
        if (data != null && data instanceof List) {
            List newmeteringpoints = (List) data;
            List updatedmeteringpoints = new ArrayList();
            if (getRunningTour() != null) {
                for (Iterator iterator = newmeteringpoints.iterator(); iterator
                        .hasNext();) {
                    Object next = iterator.next();
                    if (next instanceof MeteringPoint) {
                        MeteringPoint nextmeteringpoint = (MeteringPoint) next;
                        if (getRunningTour().isAdHocTour()) {
                            // The lists are locked so that getReadMeteringPoints and
                            // getUnreadMeteringPoints, which copy under the same locks, never see
                            // a half-done move; the nested lock order is always unread first, then
                            // read.
                            synchronized (readMeteringPoints) {
                                if (!readMeteringPoints
                                        .contains(nextmeteringpoint)) {
                                    readMeteringPoints.add(nextmeteringpoint);
                                    updatedmeteringpoints
                                            .add(nextmeteringpoint);
                                    runningTour.setMeteringPoint(
                                            getReadMeteringPoints());
                                    runningTour
                                            .setMeteringPointCounter(
                                                    getReadMeteringPoints()
                                                            .size());

                                }
                            }
                        } else {
                            synchronized (unreadMeteringPoints) {
                                if (unreadMeteringPoints
                                        .contains(nextmeteringpoint)) {
                                    synchronized (readMeteringPoints) {
                                        readMeteringPoints
                                                .add(nextmeteringpoint);
                                    }
                                    unreadMeteringPoints
                                            .remove(nextmeteringpoint);
                                    updatedmeteringpoints
                                            .add(nextmeteringpoint);
                                }
                            }
                        }
                    } else if (next instanceof ReadingTour) {
                        // A ReadingTour element passes the whole incoming list on to the views
                        // immediately, once per such element.
                        this.setChanged();
                        this.notifyObservers(data);
                    }
                }
                // Views get a single notification with only the points that actually moved.
                if (!updatedmeteringpoints.isEmpty()) {
                    this.setChanged();
                    this.notifyObservers(updatedmeteringpoints);
                }
            }
        } else {
            // Null or non-list data triggers a notification without an argument, and only when the
            // receiver reports errors.
            if (this.isReceiverError()) {
                this.setChanged();
                this.notifyObservers();
            }
        }
    }

    /**
     * Returns a copy; for replacement tours it is the unreplaced list, copied without the lock
     * used for the normal case.
     */
    public final List getUnreadMeteringPoints() {
        if (getRunningTour() != null && getRunningTour().isReplacementTour()) {
            return new ArrayList(unreplacedMeteringPoints);
        } else {
            synchronized (this.unreadMeteringPoints) {
                return new ArrayList(this.unreadMeteringPoints);
            }
        }

    }

    /**
     * Returns the head of the unread list whatever the tour type, or null when it is empty.
     */
    public final MeteringPoint getNextUnreadMeteringPoint() {
        if (!this.unreadMeteringPoints.isEmpty()) {
            return (MeteringPoint) this.unreadMeteringPoints.get(0);
        }
        return null;

    }

    /**
     * Any Throwable, including the NullPointerException raised when no tour is running, prints a
     * stack trace and gives null.
     */
    public final MeteringPoint getNextUnreplacedMeteringPoint() {
        try {
            if (getRunningTour().isReplacementTour()
                    && !this.unreplacedMeteringPoints.isEmpty()) {
                return (MeteringPoint) this.unreplacedMeteringPoints.get(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rotates the list used by the current tour type: forward moves the head to the tail ([A,B,C]
     * becomes [B,C,A]), backward moves the tail to the head ([C,A,B]). An empty list sends no
     * notification; otherwise views get the string "dontShout".
     */
    public final void skipMeteringPoint(boolean forward) {
        if (getRunningTour() != null && getRunningTour().isReplacementTour()) {
            if (!unreplacedMeteringPoints.isEmpty()) {
                if (forward) {
                    MeteringPoint meteringpoint = (MeteringPoint) unreplacedMeteringPoints
                            .remove(0);
                    unreplacedMeteringPoints.add(meteringpoint);
                } else {
                    MeteringPoint meteringpoint = (MeteringPoint) unreplacedMeteringPoints
                            .remove(unreplacedMeteringPoints.size() - 1);
                    unreplacedMeteringPoints.add(0, meteringpoint);
                }
                setChanged();
                notifyObservers("dontShout");
            }
        } else {
            if (!this.unreadMeteringPoints.isEmpty()) {
                if (forward) {
                    MeteringPoint meteringpoint = (MeteringPoint) this.unreadMeteringPoints
                            .remove(0);
                    this.unreadMeteringPoints.add(meteringpoint);
                } else {
                    MeteringPoint meteringpoint = (MeteringPoint) this.unreadMeteringPoints
                            .remove(this.unreadMeteringPoints.size() - 1);
                    this.unreadMeteringPoints.add(0, meteringpoint);
                }
                setChanged();
                notifyObservers("dontShout");
            }
        }
    }

    /**
     * Builds a new list under the list's lock, so callers may change or iterate it freely.
     */
    public final List getReadMeteringPoints() {
        List ret = new ArrayList();
        if (getRunningTour() != null && getRunningTour().isReplacementTour()) {
            synchronized (replacedMeteringPoints) {
                for (Iterator it = replacedMeteringPoints.iterator(); it
                        .hasNext();) {
                    ret.add(it.next());
                }
            }
        } else {
            synchronized (readMeteringPoints) {
                for (Iterator it = readMeteringPoints.iterator(); it.hasNext();) {
                    ret.add(it.next());
                }
            }
        }
        return ret;
    }

    /**
     * Works on the head of the unreplaced list. The old point's last reading is fetched before the
     * point is unregistered, then the point and that reading are stored; a storage failure is only
     * printed.
     */
    public final void prepareReplacement(String meterdevicenumber,
            boolean manualmeter) {
    	nextReplacementMeteringPoint = null;
    	nextMeterReplacement = null;

        MeteringPoint oldmeteringpoint = getNextUnreplacedMeteringPoint();
        MeterReading oldreading = getLastReading(oldmeteringpoint
                .getMeterDeviceNumber());

        this.stopMeteringPoint(oldmeteringpoint);

        try {
            tourManager.storeMeteringPoint(oldmeteringpoint);
            if (oldreading != null) {
                meterReadingManager.storeReading(oldreading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The key sets the new point's kind: "MANUAL" makes later checks against "manual" skip
        // receiver registration; "UNDEF" marks a receiver-read meter with no device definition
        // yet.
        String meterdevicekey;
        if (manualmeter) {
            meterdevicekey = "MANUAL";
        } else {
            meterdevicekey = "UNDEF";
        }

        // The new point copies the old one but gets the new device number and loses device id,
        // meter id and tour id, so it is not tied to the tour yet.
        MeteringPoint newmeteringpoint = new MeteringPoint(oldmeteringpoint);
        newmeteringpoint.setMeterDeviceNumber(meterdevicenumber);
        newmeteringpoint.setMeterDeviceKey(meterdevicekey);
        newmeteringpoint.setMeterDeviceId(null);
        newmeteringpoint.setMeterId(null);
        newmeteringpoint.setReadingTourId(0L);
        nextReplacementMeteringPoint = newmeteringpoint;

        // Only a non-manual meter is registered with the receiver, by device number alone, and
        // swapped for the old point in the observer's replacement set.
        if (!manualmeter) {
            IDeviceID deviceId = deviceIdMapper.getDeviceID(null,null,null,newmeteringpoint.getMeterDeviceNumber());
            if (newmeteringpoint.getMeterPassword() != null) {
                bluetoothReceiverProxy.registerMeter(deviceId, newmeteringpoint
                        .getMeterPassword().getBytes());
            } else {
                bluetoothReceiverProxy.registerMeter(deviceId,
                        null);
            }

            this.readingObserver.removeReplacementMeteringPoint(oldmeteringpoint);
            this.readingObserver.addReplacementMeteringPoint(newmeteringpoint);
        }

        // The pending replacement holds only the old point's id at this stage.
        MeterReplacement replacement = new MeterReplacement();
        replacement.setOldMeteringpointID(oldmeteringpoint.getId());
        nextMeterReplacement = replacement;
    }

    /**
     * Whether to unregister the new point depends on the old point's key being "manual", not on
     * the flag given to prepareReplacement.
     */
    public final void prepareReplacementFinished() {
        MeteringPoint newmeteringpoint = nextReplacementMeteringPoint;
        MeteringPoint oldmeteringpoint = getNextUnreplacedMeteringPoint();
        boolean manualmeter = oldmeteringpoint
                .getMeterDeviceKey()
                .equalsIgnoreCase("manual");

        if (!manualmeter) {
            this.stopMeteringPoint(newmeteringpoint);
        }
    }

    /**
     * Order matters: prepareReplacementFinished and the lookup above read the head of the
     * unreplaced list, so both run before the old point leaves it.
     */
    public final void finishReplacement() {
        try {
            MeteringPoint newmeteringpoint = nextReplacementMeteringPoint;
            MeteringPoint oldmeteringpoint = getNextUnreplacedMeteringPoint();

            prepareReplacementFinished();

            unreplacedMeteringPoints.remove(oldmeteringpoint);
            replacedMeteringPoints.add(oldmeteringpoint);
            tourManager.storeMeteringPoint(newmeteringpoint);

            // Takes the new meter's last reading, if any, as the replacement time and moves that
            // reading to the new point's id; without a reading the current time is used.
            MeterReading meterreading = getLastReading(newmeteringpoint
                    .getMeterDeviceNumber());

            long readingTime = System.currentTimeMillis();

            if (meterreading != null) {
                readingTime = meterreading.getReadingTime();
                meterreading.setMeteringPointId(newmeteringpoint.getId());
                meterReadingManager.storeReading(meterreading);
            }

            meterReplacementManager.storeReplacement(oldmeteringpoint.getId(),
                                                     new Long(newmeteringpoint.getId()), readingTime, null);

            // The replacement counts as one more read point of the tour, and views get the list
            // [old, new].
            getRunningTour().setReadMeteringPointCounter(
                    getRunningTour().getReadMeteringPointCounter() + 1);
            if (this.readingObserver != null) {
                this.readingObserver
                        .removeReplacementMeteringPoint(newmeteringpoint);
            }

            List meterlist = new LinkedList();
            meterlist.add(oldmeteringpoint);
            meterlist.add(newmeteringpoint);
            this.setChanged();
            this.notifyObservers(meterlist);

        } catch (Exception e) {
            e.printStackTrace();
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
        }
    }

    /**
     * Unregisters the old and any new point, removes them from the observer and deletes their
     * readings. The old point stays at the head of the unreplaced list and
     * nextReplacementMeteringPoint is kept.
     */
    public final void cancelReplacement(final String status) {
        final MeteringPoint newmeteringpoint = nextReplacementMeteringPoint;
        final MeteringPoint oldmeteringpoint = getNextUnreplacedMeteringPoint();

        this.stopMeteringPoint(oldmeteringpoint);
        if (newmeteringpoint != null) {
            this.stopMeteringPoint(newmeteringpoint);
        }

        if (this.readingObserver != null) {
            this.readingObserver.removeReplacementMeteringPoint(oldmeteringpoint);
            if (newmeteringpoint != null) {
                this.readingObserver.removeReplacementMeteringPoint(newmeteringpoint);
            }
        }

        try {
            meterReadingManager.deleteReadingByMeteringPoint(oldmeteringpoint
                    .getId());
            if (newmeteringpoint != null) {
                meterReadingManager.deleteReadingByMeteringPoint(newmeteringpoint
                        .getId());
            }
        } catch (Exception e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
        }

        // The replacement is recorded with the given status; a new point id is passed only when a
        // new point exists and its id differs from the old one, otherwise null is recorded.
        try {
            Long newmeteringpointid = null;
            if (newmeteringpoint!=null && newmeteringpoint.getId()!=oldmeteringpoint.getId()) {
                newmeteringpointid = new Long(newmeteringpoint.getId());
            }
            meterReplacementManager.storeReplacement(oldmeteringpoint.getId(),
                    newmeteringpointid, System.currentTimeMillis(), status);
        } catch (Exception e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
        }

        // Runs only when the pending replacement carries a new point id.
        if (nextMeterReplacement != null
                && nextMeterReplacement.getNewMeteringpointID() != null) {
            try {
                meterReadingManager
                        .deleteReadingByMeteringPoint(newmeteringpoint.getId());
            } catch (Exception e) {
                Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            }
        }

        nextMeterReplacement = null;

        // Views are notified with a list holding only the old point.
        this.setChanged();
        List changes = new LinkedList();
        changes.add(oldmeteringpoint);
        this.notifyObservers(changes);
    }

    public final MeteringPoint getNextReplacementMeteringPoint() {
        return nextReplacementMeteringPoint;
    }

    /**
     * Needs a running replacement tour. A point other than the current next replacement must still
     * be in the unreplaced list, or MeteringpointAlreadyReplacedException is thrown.
     */
    public final void setNextReplacementMeteringPoint(
            MeteringPoint meteringpoint) throws Exception {
        if (getRunningTour() == null) {
            throw new NoTourRunningException();
        }
        if (!getRunningTour().isReplacementTour()) {
            throw new TourIsNoReplacementTourException();
        }
        
        // Find out if the meteringpoint has already been replaced
        if (meteringpoint != getNextReplacementMeteringPoint()) {
            if (unreplacedMeteringPoints.isEmpty() || !unreplacedMeteringPoints.contains(meteringpoint)) {
                throw new MeteringpointAlreadyReplacedException();
            }
        }
        // Moves the chosen point to the head so getNextUnreplacedMeteringPoint returns it:
        // choosing C from [A,B,C] gives [C,A,B].
        if (unreplacedMeteringPoints.contains(meteringpoint) && !unreplacedMeteringPoints.get(0).equals(meteringpoint)) {
            unreplacedMeteringPoints.remove(meteringpoint);
            unreplacedMeteringPoints.add(0, meteringpoint);
        }

        // Existing readings of the point are deleted and the proxy is cleared, so the point starts
        // over with no reading.
        if (this.meterReadingManager != null) {
            this.meterReadingManager
                    .deleteReadingByMeteringPoint(meteringpoint.getId());
        }
        if (this.bluetoothReceiverProxy != null) {
            this.bluetoothReceiverProxy.clear();
        }

        // The observer swaps the previous replacement point for this one and then calls checkTour.
        if (this.readingObserver != null) {
            if (meteringpoint != null
                    && this.getNextReplacementMeteringPoint() != null) {
                this.readingObserver
                        .removeReplacementMeteringPoint(this
                                .getNextReplacementMeteringPoint());
                this.readingObserver
                        .addReplacementMeteringPoint(meteringpoint);
            }
            this.readingObserver.checkTour();
        }

        // The point becomes the next replacement and is registered through startMeteringPoint,
        // which also adds it to the read or unread list.
        nextReplacementMeteringPoint = meteringpoint;
        startMeteringPoint(nextReplacementMeteringPoint);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evnevan.edm.tour.reading.manager.ITourReadingManager#isReceiverError()
     */
    public final boolean isReceiverError() {
        // Receiver errors are reported only while the receiver runs; a stopped or missing receiver
        // gives false.
        if (isReceiverRunning()) {
            return this.bluetoothReceiverProxy.receiveErrors();
        }
        return false;
    }
}
