/*
 * A checked exception that carries a message and its underlying cause.
 */
package app.crypto;

import codes.ErrorCode;

public class CryptoException extends Exception {
	public CryptoException(String message, Throwable innerException, ErrorCode code) {
		super(message, innerException);
	}
}
