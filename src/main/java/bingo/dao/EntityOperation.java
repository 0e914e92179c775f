/*
 * Kinds of entity write passed to IEntityWrapper.wrap.
 */
package bingo.dao;

public enum EntityOperation {
    insert, update, delete
}
