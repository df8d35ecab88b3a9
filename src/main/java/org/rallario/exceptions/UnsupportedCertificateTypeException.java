package org.rallario.exceptions;

/**
 * Thrown if the programmer tries to create or extract
 * informations from a certificate that is not of a supported type.
 */
public class UnsupportedCertificateTypeException extends Exception{
}
