/*
 * Keeps the registered actions in a map from id to action, with both calls synchronized on the
 * factory so registration and lookup from different threads see one map.
 */
package com.evnevan.action.command.internal;

import java.util.HashMap;
import java.util.Map;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.action.command.ICommandFactory;

/**
 * the "commandFactory" service
 */
public class CommandFactory implements ICommandFactory {

	private final Map actions = new HashMap();

	public synchronized void registerAction(final String id, final AbstractS4Action action) {
		// A second registration under the same id replaces the first; a null id is also accepted
		// by HashMap.
		actions.put(id, action);
	}

	public synchronized AbstractS4Action findAction(final String id) {
		return (AbstractS4Action) actions.get(id);
	}
}
