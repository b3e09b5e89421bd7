package com.evnevan.rightmanagement.login;

/**
 * the signed-in user
 */
public interface ILogin {

	long getCurrentUserID();
}
