/*
 * OSGi component that publishes IMeterReplacementResultProvider. activate creates a
 * ReplacementResultProviderImpl and activates it with that class's own RESOURCENAME constant;
 * deactivate shuts it down and drops it. Every query forwards unchanged to that one instance, so
 * its keys, values and lookup behaviour all come from the implementation.
 */
package com.evnevan.edm.replacement.osgi.internal;

import com.evnevan.edm.replacement.result.IMeterReplacementResultProvider;
import com.evnevan.edm.replacement.result.internal.ReplacementResultProviderImpl;

import java.util.HashMap;

import org.osgi.service.component.ComponentContext;

/**
 * OSGI service implementation for the {@link IMeterReplacementResultProvider}.
 */
public class ReplacementResultProviderService implements IMeterReplacementResultProvider {
    
    /**
     * The {@link ReplacementResultProviderImpl} implementation for the {@link IMeterReplacementResultProvider} interface.
     */
    private ReplacementResultProviderImpl resultprovider;
     
    /**
     * Activates the component.
     *
     * @param context
     *            the component context
     */
    protected final void activate(final ComponentContext context) {
        resultprovider = new ReplacementResultProviderImpl();
        // The resource name comes from the implementation class itself, so this service never
        // chooses the source on its own.
        resultprovider.activate(ReplacementResultProviderImpl.RESOURCENAME);
    }
    
    /**
     * Deactivates the component.
     *
     * @param context
     *            the component context
     */
    protected final void deactivate(final ComponentContext context) {
        // The check lets a repeated deactivate pass without touching a null field.
        if (resultprovider != null) {
            resultprovider.deactivate();
            // After this, forwarded queries reach a null reference until the component is
            // activated again.
            resultprovider = null;
        }
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.result.IMeterReplacementResultProvider#getResultClassKey(java.lang.String)
     */
    @Override
    public String getResultClassKey(final String internal) {
        // How an unknown or null argument is handled is up to the implementation.
        return resultprovider.getResultClassKey(internal);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.result.IMeterReplacementResultProvider#getResultClassKeys()
     */
    @Override
    public String[] getResultClassKeys() {
        // Returns the array exactly as the implementation provides it.
        return resultprovider.getResultClassKeys();
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.result.IMeterReplacementResultProvider#getResultClassValue(java.lang.String)
     */
    @Override
    public String getResultClassValue(final String replacementresultkey) {
        return resultprovider.getResultClassValue(replacementresultkey);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.result.IMeterReplacementResultProvider#getResultClassValues()
     */
    @Override
    public String[] getResultClassValues() {
        return resultprovider.getResultClassValues();
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.result.IMeterReplacementResultProvider#getResultClasses()
     */
    @Override
    public HashMap getResultClasses() {
        // Returns the raw HashMap exactly as the implementation provides it.
        return resultprovider.getResultClasses();
    }
    
}
