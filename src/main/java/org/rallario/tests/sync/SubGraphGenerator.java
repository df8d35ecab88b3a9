package org.rallario.tests.sync;

import org.rallario.rdfsync.MSGModel;

/**
 * The constructor, createRandomSubGraph and main always throw Error; msgModel and originalFilePath
 * are never set.
 */
public class SubGraphGenerator {

	private MSGModel msgModel;
	private String originalFilePath;

	public SubGraphGenerator(String rdfFile){
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe import org.apache.log4j cannot be resolved\n"
				+ "\tThe import org.openrdf.sesame cannot be resolved\n"
				+ "\tThe import org.openrdf.sesame cannot be resolved\n"
				+ "\tLogger cannot be resolved to a type\n"
				+ "\tLogger cannot be resolved\n"
				+ "\tRDFFormat cannot be resolved\n"
				+ "\tlogger cannot be resolved\n"
				+ "\tAccessDeniedException cannot be resolved to a type\n"
				+ "\te cannot be resolved\n");
	}
	/**
	 * Cannot be reached through an instance, since the constructor always throws.
	 */
	public void createRandomSubGraph(int numberOfMSGSToRemove){
		throw new Error("Unresolved compilation problems: \n"
				+ "\tlogger cannot be resolved\n"
				+ "\tAccessDeniedException cannot be resolved to a type\n"
				+ "\te cannot be resolved\n");
	}
	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
