package com.evnevan.rightmanagement.rights;

/**
 * the rights of the signed-in user
 */
public interface IRights {

	/**
	 * @param right
	 *            the right's id
	 * @param mode
	 *            the access mode asked for
	 * @return true if the user is granted the right
	 */
	boolean check(String right, int mode);

	/**
	 * @return true if the user is a member of the group
	 */
	boolean isMember(Long groupId);
}
