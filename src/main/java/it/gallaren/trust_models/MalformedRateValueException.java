package it.gallaren.trust_models;

/**
 * Thrown when a rate value does not fit its Rating class.
 */
public class MalformedRateValueException extends Exception {

	private static final long serialVersionUID = 1L;

	public MalformedRateValueException(String message) {
		super(message);
	}
}
