package org.rallario.tests.sync;

import java.io.File;
import java.io.IOException;

/**
 * The constructor and main always throw Error, so this class can be neither instantiated nor run.
 */
public class ModelAnalyzer {

private static File FILE;
		
	public ModelAnalyzer(){
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe import org.openrdf.sesame cannot be resolved\n"
				+ "\tThe import org.openrdf.sesame cannot be resolved\n"
				+ "\tAccessDeniedException cannot be resolved to a type\n"
				+ "\tRDFFormat cannot be resolved\n");
	}
	

	public static void main(String[] args) throws IOException{
		throw new Error("Unresolved compilation problems: \n"
				+ "\tAccessDeniedException cannot be resolved to a type\n"
				+ "\tRDFFormat cannot be resolved\n");
	}

}
