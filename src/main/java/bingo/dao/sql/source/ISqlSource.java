/*
 * Supplies SQL text by id, signalling failure with DaoException.
 */
package bingo.dao.sql.source;

import bingo.dao.DaoException;

public interface ISqlSource {
    public String getSql(final String id) throws DaoException;
}
