package org.rallario.exceptions;

/**
 * Checked exception thrown for indicating one of the cases:<br>
 * - The specified certificate cannot be found<br>
 * - The remote certificate is different from the one stored locally<br>
 * - The certificate hasn't been uploaded
 */
public class NoPublicAvailabilityException extends Exception{
	/**
	 * The default constructor.
	 */
	public NoPublicAvailabilityException(){
		// Constructing the exception prints this text to standard output, while getMessage() stays
		// null because no message is passed to super.
		System.out.println("Cannot find the specified certificate or local and remote certificate aren't the same or the certificate hasn't been uploaded");
	}
}
