/*
 * Contract for the criteria DAO: the generic database access operations plus a lookup of all
 * criteria that belong to one filter id.
 */
package com.evnevan.edm.tour.filter.dao;

import com.evnevan.persistency.db.connect.IS4DatabaseAccessObject;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

public interface ITourFilterCriteriaDao extends IS4DatabaseAccessObject {

	public List findByTourFilterId(final long p_filterId) throws PersistencyException;
}
