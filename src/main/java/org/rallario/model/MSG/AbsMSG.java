package org.rallario.model.MSG;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;

import org.rallario.signing.RDFC14Ner;
import org.rallario.utils.Utils;

/**
 * Abstract class that offers a canonical hash code computation, an equals method and 
 * a MD5 hashing functionality.
 * 
 * If two MSGs are semantically different (not equal) their triples
 * hash code is very likely to be different too. And vice versa,
 * if two MSGs are semantically equal they share the same hash code.
 */
public abstract class AbsMSG implements IMSG {

	protected boolean canonicalStringHashCalculated=false;
	protected int myCanonicalStringHash=0;
	
	/**
	 * Internal container of the decoded signature statements which have
	 * signed the data inside the MSG.
	 */
	protected Collection signatureReports;
	
	/**
	 * Internal reference to a MD5 digest of the canonical string of the MSG.
	 */
	protected byte[] MD5hash;

	/**
	 * Calculates the hash code from the canonical MSG string and sets the internal cached MD5 hash byte array.
	 */
	public int hashCode() {
		if(!this.canonicalStringHashCalculated){
			// The flag is set before computing. If UTF-8 encoding fails, later calls return 0 and
			// hashMD5 returns null, with no retry.
			this.canonicalStringHashCalculated=true;
			try {
				// Canonicalising first gives semantically equal MSGs the same string, and so the
				// same hash and MD5 digest.
				ByteArrayInputStream inmine=new ByteArrayInputStream(getNTRIPLES().getBytes("UTF-8"));
				RDFC14Ner canonicalizer=new RDFC14Ner(inmine,"","N-TRIPLE");
				String myCanonicalString=canonicalizer.getCanonicalString();
				myCanonicalStringHash=myCanonicalString.hashCode();
				MD5hash=Utils.toMD5bytes(myCanonicalString);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return this.myCanonicalStringHash;
	}
	
	public boolean hasSemanticsOf(IMSG msg){
		return this.equals(msg);
	}
	
	public boolean equals(Object another){
		// Compares MD5 digests of the canonical strings. This stays consistent with hashCode,
		// which comes from the same string.
		if(another instanceof AbsMSG)
			return Arrays.equals(this.hashMD5(), ((AbsMSG) another).hashMD5());
		else
			return false;
	}

	/**
	 * @return the MD5hash of the MSG canonical string
	 */
	public byte[] hashMD5() {
		// hashCode is called virtually, so a subclass override is what fills MD5hash here.
		if(!this.canonicalStringHashCalculated)
			this.hashCode();
		return this.MD5hash;
	}	
}
