package org.rallario.exceptions;

/**
 * Exception thrown if the info within an actual X509 certificate
 * don't provide access to the Public key info.
 */
public class PublicKeyExtractionException extends Exception {

}
