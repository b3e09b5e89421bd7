package com.evnevan.action.command;

import com.evnevan.action.AbstractS4Action;

/**
 * registry of the program's actions by id
 */
public interface ICommandFactory {

	void registerAction(String id, AbstractS4Action action);

	/**
	 * @return the action registered under the id, or null
	 */
	AbstractS4Action findAction(String id);
}
