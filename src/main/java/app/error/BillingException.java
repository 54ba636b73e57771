package app.error;

@SuppressWarnings("serial")
public class BillingException extends Exception {

	/**
	 * Constructor
	 */
	public BillingException() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            The detail message
	 */
	public BillingException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            The detail message
	 * @param cause
	 *            A Throwable that holds the cause of the exception.
	 */
	public BillingException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor
	 * 
	 * @param cause
	 *            A Throwable that holds the cause of the exception.
	 */
	public BillingException(Throwable cause) {
		super(cause);
	}

}
