package org.rallario.model.MSG;

/**
 * Interface specifying the internal contract of a Minimum Self-contained Graph (MSG).
 * Every implementer must implement serialization to XML and NTRIPLES Methods,
 * a method to compare two MSGs semantics, and MD5 hashing methods
 */
public interface IMSG {
	
	public String[] getInvolvedURIs();
	
	public String getRDFXML();
	
	public String getNTRIPLES();
	
	/**
	 * Semantic equality, independent of how the graph was serialised.
	 */
	public abstract boolean hasSemanticsOf(IMSG msg);

	/**
	 * Digest of the canonical form, equal for semantically equal MSGs.
	 */
	public byte[] hashMD5();

}
