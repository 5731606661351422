/*
 * Checked exception that carries a numeric error code and an optional JSON text alongside the
 * message.
 */
package com.oblaria.util;

public class DataException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays -1 for the constructors that take no code; ErrorJSON is set by no constructor, only by
	 * assigning the field directly.
	 */
	public int ErrorCode = -1;
    public String ErrorJSON = null;

    public DataException() {
        super();
    }

    public DataException(String msg) {
        super(msg);
        ErrorCode = -1;
    }

    public DataException(int errorCode, String msg) {
        super(msg);
        ErrorCode = errorCode;
    }

    public DataException(Throwable cause) {
        super(cause);
    }

    public DataException(int errorCode, String msg, Throwable cause) {
        super(msg, cause);
        ErrorCode = errorCode;
    }

}
