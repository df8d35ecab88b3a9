package org.rallario.exceptions;

/**
 * Thrown when signed data are not valid.
 */
public class InvalidSignedDataException extends Exception{
	/**
	 * The default constructor of the exception.
	 */
	public InvalidSignedDataException(){
		// Every instance carries this fixed message; no constructor takes a detail message or
		// cause.
		super("The signed data are not valid");
	}
}
