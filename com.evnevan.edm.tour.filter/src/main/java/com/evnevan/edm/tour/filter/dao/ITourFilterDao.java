/*
 * Marker contract for the tour filter DAO, adding nothing to the generic database access object.
 */
package com.evnevan.edm.tour.filter.dao;

import com.evnevan.persistency.db.connect.IS4DatabaseAccessObject;

public interface ITourFilterDao extends IS4DatabaseAccessObject {

}
