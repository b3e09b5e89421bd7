package com.evnevan.stubs.rights;

import com.evnevan.base.osgi.internal.Activator;
import com.evnevan.configuration.preference.IS4PreferenceContext;
import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;
import com.evnevan.rightmanagement.login.ILogin;
import com.evnevan.rightmanagement.rights.IRights;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.service.component.ComponentContext;

/**
 * Stand-in for the sign-in and rights modules: the signed-in user is the one
 * of the "login" settings, with its id (userId), its groups (groupIds, comma
 * separated) and its granted rights (rights, comma separated right ids; the
 * access mode asked for is not told apart).
 */
public class SignInStub implements ILogin, IRights {

	private IS4PreferenceStore configuration = null;

	protected void activate(final ComponentContext context) {
		configuration = (IS4PreferenceStore) context.locateService("configurationService"); //$NON-NLS-1$
	}

	public long getCurrentUserID() {
		return settings().getLong("userId"); //$NON-NLS-1$
	}

	public boolean check(final String right, final int mode) {
		return list("rights").contains(right); //$NON-NLS-1$
	}

	public boolean isMember(final Long groupId) {
		return list("groupIds").contains(String.valueOf(groupId)); //$NON-NLS-1$
	}

	private List list(final String key) {
		return Arrays.asList(settings().getString(key).split("\\s*,\\s*")); //$NON-NLS-1$
	}

	private IPreferenceStore settings() {
		IS4PreferenceContext context = new S4PreferenceContext();
		context.setScope(0);
		context.setName("login"); //$NON-NLS-1$
		context.setEncrypted(false);
		try {
			return configuration.load(context);
		} catch (Exception e) {
			Activator.getInstance().log(1, this, e);
			throw new IllegalStateException(e);
		}
	}
}
