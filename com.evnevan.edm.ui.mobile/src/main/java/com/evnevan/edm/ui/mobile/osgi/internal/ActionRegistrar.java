/*
 * Registers one action instance for each command key with the command factory when the component
 * activates. Tour filter, GPS, tour reading, import and export, navigation and meter replacement
 * actions all go through the same registerAction call. Three keys come from an action's ID
 * constant; all others are string literals written inline, so a command resolves only if its
 * caller passes exactly the same string. Each action is created once here and that single object
 * is handed to the factory.
 */
package com.evnevan.edm.ui.mobile.osgi.internal;

import com.evnevan.action.command.ICommandFactory;
import com.evnevan.edm.ui.mobile.action.internal.GpsOptionsViewSaveAction;
import com.evnevan.edm.ui.mobile.action.internal.GpsOptionsViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ManualInputPopupStartAction;
import com.evnevan.edm.ui.mobile.action.internal.NavigationViewLeaveAction;
import com.evnevan.edm.ui.mobile.action.internal.NavigationViewSkipBackwardAction;
import com.evnevan.edm.ui.mobile.action.internal.NavigationViewSkipForwardAction;
import com.evnevan.edm.ui.mobile.action.internal.NavigationViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingDeleteTourConfirmAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingExportTourSelectionAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingImportTourSelectionAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingLeaveConfirmAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingMeterDetailViewLeaveAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingMeterDetailViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingMeterListViewLeaveAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingMeterListViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingPurgeTourConfirmAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingStartTourAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingStartTourAdHocAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingStopTourAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingTourListViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementCancelAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementConfigurationViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementFinishAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementNewMeterNumberViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementNewMeterViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementOldMeterValueAccessReleaseAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementOldMeterViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementReadAgainAction;
import com.evnevan.edm.ui.mobile.action.internal.TourFilterOptionsViewDeleteConfirmAction;
import com.evnevan.edm.ui.mobile.action.internal.TourFilterOptionsViewNewConfirmAction;
import com.evnevan.edm.ui.mobile.action.internal.TourFilterOptionsViewSaveAction;
import com.evnevan.edm.ui.mobile.action.internal.TourFilterOptionsViewSaveAsConfirmAction;
import com.evnevan.edm.ui.mobile.action.internal.TourFilterOptionsViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.TourReadingOptionsViewSaveAction;
import com.evnevan.edm.ui.mobile.action.internal.TourReadingOptionsViewStartAction;

import org.osgi.service.component.ComponentContext;

/**
 * Called by the OSGi runtime through activate; it keeps no fields and does all its work there.
 */
public class ActionRegistrar {

    /**
     * called by the OSGi-Runtime after activation of the component
     * The method registers all actions which are used 
     * @param ctx the context containing references to other services
     */
    public final void activate(ComponentContext ctx) {
        
        // The factory is found by the reference name "commandFactory", so that name must match the
        // component's declared reference. The rest of activate uses this object for every
        // registration. Some literal keys do not match their class names. The save-as, delete,
        // new, reading delete, purge and leave keys map to confirm actions. The tour reading save
        // key "TourReadingSaveAction" matches TourReadingOptionsViewSaveAction.ID. The meter
        // replacement keys include an "internal" path segment. The save-as run action, which takes
        // a filter name, is not registered here.
        ICommandFactory commandFactory = (ICommandFactory) ctx.locateService("commandFactory");
        
        /*
         * 
         * Filter Selection
         * 
         */
        
        // Start
        commandFactory.registerAction(TourFilterOptionsViewStartAction.ID, new TourFilterOptionsViewStartAction());
        
        // SaveAs
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.TourFilterSaveAsAction", new TourFilterOptionsViewSaveAsConfirmAction());
      
        // Save
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.TourFilterSaveAction", new TourFilterOptionsViewSaveAction());
      
        // Delete
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.TourFilterOptionsViewDeleteAction", new TourFilterOptionsViewDeleteConfirmAction());
        
        // New
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.TourFilterNewAction", new TourFilterOptionsViewNewConfirmAction());
      
        
        /*
         * 
         * GPS Configuration
         * 
         */
        
        // Start
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.GpsOptionsViewStartAction", new GpsOptionsViewStartAction());
        
        // Save
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.GpsSaveAction", new GpsOptionsViewSaveAction());
      
        
        /*
         * 
         * Tour Reading Configuration
         * 
         */
        
        // Start
        commandFactory.registerAction(TourReadingOptionsViewStartAction.ID, new TourReadingOptionsViewStartAction());
      
        // Save
        commandFactory.registerAction(TourReadingOptionsViewSaveAction.ID, new TourReadingOptionsViewSaveAction());

        // Tour List Start only for displaying the view !
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingTourListViewStartAction", new ReadingTourListViewStartAction());
        
        // Start Tour Ad Hoc
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingStartTourAdHocAction", new ReadingStartTourAdHocAction());
        
        // Start Tour
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingStartTourAction", new ReadingStartTourAction());
        
        // Stop Tour
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingStopTourAction", new ReadingStopTourAction());
        
        // Reading Navigation for displaying the view
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.NavigationViewStartAction", new NavigationViewStartAction());
        
        // Meter list for displaying the view
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingMeterListViewStartAction", new ReadingMeterListViewStartAction());
        
        /*
         * 
         * Reading Import/Export
         *
         */
      
        // Import
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingImportTourSelectionAction", new ReadingImportTourSelectionAction());
        
        // Export
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingExportTourSelectionAction", new ReadingExportTourSelectionAction());
        
        // Delete
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingDeleteTourAction", new ReadingDeleteTourConfirmAction());
        
        // Purge
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingPurgeTourAction", new ReadingPurgeTourConfirmAction());
        
        // Leave Tour Reading
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingLeaveAction", new ReadingLeaveConfirmAction());
        
        // Leave Tour Reading navigation
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.NavigationViewLeaveAction", new NavigationViewLeaveAction());
        // Leave Tour Reading Meter List
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingMeterListViewLeaveAction", new ReadingMeterListViewLeaveAction());
        // Leave Tour Reading Meter Details
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingMeterDetailViewLeaveAction", new ReadingMeterDetailViewLeaveAction());

        // Meter details for displaying the view
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingMeterDetailViewStartAction", new ReadingMeterDetailViewStartAction());
        
        // Navigation to next meter
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingMeterNavigationViewSkipForwardAction", new NavigationViewSkipForwardAction());
        // Navigation to previous meter
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.ReadingMeterNavigationViewSkipBackwardAction", new NavigationViewSkipBackwardAction());
        
        // Manual input
        commandFactory.registerAction("om.s4hy.edm.ui.mobile.action.ManualInputPopupStartAction", new ManualInputPopupStartAction());
        
        /*
         * 
         * Meter replacement actions
         *  
         */
        
        // Cancel meter replacement process
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementCancelAction", new ReplacementCancelAction());
        // enter old meter state process
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementOldMeterViewStartAction", new ReplacementOldMeterViewStartAction());
        // release value access of the old meter
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementOldMeterValueAccessReleaseAction", new ReplacementOldMeterValueAccessReleaseAction());
        // enter new meter
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementNewMeterViewStartAction", new ReplacementNewMeterViewStartAction());
        // finish meter replacement        
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementFinishAction", new ReplacementFinishAction());
        // Enter new meter number
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementNewMeterNumberViewStartAction", new ReplacementNewMeterNumberViewStartAction());
        // Start configuration for adding new meter
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementConfigurationViewStartAction", new ReplacementConfigurationViewStartAction());
        // Read old meter again
        commandFactory.registerAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementReadAgainAction", new ReplacementReadAgainAction());
    }

}
