package com.evnevan.configuration.preference;

/**
 * Names a preference set of the {@link IS4PreferenceStore}.
 */
public interface IS4PreferenceContext {

	void setScope(int scope);

	void setName(String name);

	String getName();

	/**
	 * @param encrypted
	 *            whether the set is stored encrypted
	 */
	void setEncrypted(boolean encrypted);

	boolean isEncrypted();
}
