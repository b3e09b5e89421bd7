package com.evnevan.persistency.dao;

/**
 * Transfer object that a data access object stores in the database.
 */
public interface IS4DatabasePersistentObject {
}
