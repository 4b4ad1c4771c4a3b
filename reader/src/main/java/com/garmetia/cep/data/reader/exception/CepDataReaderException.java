/*
 * Unchecked exception for reader errors that carries only a message.
 */
package com.garmetia.cep.data.reader.exception;

public class CepDataReaderException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CepDataReaderException(String message) {
		super(message);
	}
}
