package org.rallario.exceptions;

/**
 * Thrown to indicate an empty model.
 */
public class EmptyModelException extends Exception {
		
}
