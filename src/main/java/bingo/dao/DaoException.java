/*
 * Unchecked exception for data-access failures, carrying a message and optionally the underlying
 * cause.
 */
package bingo.dao;

/**
 * Dao 操作异常
 */
public class DaoException extends RuntimeException {
    private static final long serialVersionUID = -3589745320719423681L;

    public DaoException(String message) {
        super(message);
    }

    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
