package org.rallario.exceptions;

/** 
 * Thrown to indicate that another MSG with the same semantics
 * but a different identifier is associated with an owner certificate.
 */
public class NameDuplicateException extends Exception {
		
}
