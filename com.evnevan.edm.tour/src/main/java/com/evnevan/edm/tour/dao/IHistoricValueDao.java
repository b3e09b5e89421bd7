package com.evnevan.edm.tour.dao;

import com.evnevan.persistency.db.connect.IS4DatabaseAccessObject;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

/**
 * Definition of the historic meteringpoint values interface.
 * 
 */
@SuppressWarnings("PMD")
public interface IHistoricValueDao extends IS4DatabaseAccessObject
{
    /**
     * Delete historic meteringpoint values by meteringpoint id.
     * 
     */
    public void deleteByMeteringPointId(long meteringPointId)
            throws PersistencyException;

    /**
     * Find historic meteringpoint values by meteringpoint id.
     * 
     */
    public List findByMeteringPointId(long meteringPointId)
            throws PersistencyException;

    /**
     * Find historic meteringpoint values by meteringpoint id and semantic id.
     * 
     */
    public List findByMeteringPointIdAndSemanticId(long meteringPointId,
            String semanticId) throws PersistencyException;
}
