package org.rallario.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;

public class Utils {
	
	public static String toMD5(String string){
		return toMD5(new String[] {string});
	}

	//ritorna la md5checksum di un array di stringhe
	public static String toMD5(String [] lista){
		return toMD5(Arrays.asList(lista));
	}

	//ritorna la md5checksum di una collections di stringhe
	public static String toMD5(Collection collection){
		// toHexString passes a null digest through as null.
		return toHexString(toMD5bytes(collection));
	}
	
	
	//Documentation
	/** 
	 * this method takes a string, calculates the md5 and returns the md5 bytes without conversion
	 * 
	 * @param lista the string
	 * @return byte[] of the md5 calculated on the string
	 */
	public static byte[] toMD5bytes(String lista){
		return  toMD5bytes(new String[] {lista});
	}
	
	
	//Documentation
	/** 
	 *    this method take an array of string. It conatenate all the string of this array
	 * calculate the md5 and return the bytes md5 without convertion
	 * 
	 * @param lista the array of strings
	 * @return array bytes of the md5 calculated on all the string of the array
	 */
	public static byte[] toMD5bytes(String [] lista){
		return  toMD5bytes(Arrays.asList(lista));
	}
	
	
	//Documentation
	/** 
	 *    this method take a collection of string. It conatenate all the string of this collection
	 * calculate the md5 and return the bytes md5 without convertion
	 * 
	 * @param collection the collection of strings
	 * @return array bytes of the md5 calculated on all the string of the collection
	 */
	public static byte[] toMD5bytes(Collection collection){
		
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			StringBuffer sb = new StringBuffer();
			// Strings are joined with no separator, so {"ab","c"} and {"a","bc"} give the same
			// digest. An empty collection hashes zero bytes.
			for (Iterator iter = collection.iterator(); iter.hasNext();) {
				// Every element must be a String, or this cast throws ClassCastException.
				String element = (String) iter.next();
				sb.append(element);
				}
			try {
				md5.update( sb.toString().getBytes( "UTF-8" ) );
			} catch ( UnsupportedEncodingException e1 ) {
				e1.printStackTrace();
			}
			return md5.digest();
		} catch ( NoSuchAlgorithmException e ) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable; callers must expect null.
		return null;
	}

	//ritorna la md5checksum di un file passato per stream
	public static String toMD5(File file) throws IOException{
		InputStream in = new FileInputStream(file);
		try {
			return toMD5(in);
		} finally {
			in.close();
		}
	}
	
	//ritorna la md5checksum di uno stream
	public static String toMD5(InputStream inputStream) throws IOException{
		// A 64 KB buffer is used for each read; the stream is read to its end and not closed here.
		byte[]buffer = new byte[65536];
		int read = 0;
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// The do/while(false) body runs exactly once.
			do { md5.reset();
			     while((read = inputStream.read(buffer))!=-1) md5.update(buffer, 0, read);

			} while(false);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return toHexString(md5.digest());
	}



	public static void main(String args[]){
		
		String [] strings = {"a","b","c"};
		System.out.println(toMD5(strings));
		
		Collection collezione = Arrays.asList(strings);
		System.out.println(toMD5(collezione));
		
	}
	
	
	static char[] hexChar = {
		'0' , '1' , '2' , '3' ,
		'4' , '5' , '6' , '7' ,
		'8' , '9' , 'a' , 'b' ,
		'c' , 'd' , 'e' , 'f'
		};



public static String toBase64String(byte[] b){
	return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(b);
}

/**
 * Each byte becomes two lowercase hex chars, so 16 MD5 bytes give 32 chars. For example, byte 0x3c
 * gives "3c", and byte -1 gives "ff" because masking drops the sign bits. A null input returns
 * null.
 */
public static  String toHexString( byte[] b ){
	if (b==null) return null;
	StringBuffer sb = new StringBuffer( b.length * 2 );
	for( int i=0; i<b.length; i++ ) {
		// look up high nibble char, then low nibble char
		sb.append( hexChar [ ( b[i] & 0xf0 ) >>> 4 ] ) ;
		sb.append( hexChar [ b[i] & 0x0f ] ) ;
	}
	return sb.toString();
}

}
