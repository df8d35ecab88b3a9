package org.rallario.tests.sync;

import java.io.File;
import java.io.IOException;

import org.rallario.rdfsync.MSGModel;

/**
 * Prints the number of MSGs and of triples of the RDF/XML model named by the first argument.
 */
public class ModelAnalyzer {

private static File FILE;
		
	public ModelAnalyzer(){
	}
	

	public static void main(String[] args) throws IOException{
		FILE = new File(args[0]);
		MSGModel model = new MSGModel(FILE.getPath());
		System.out.println(FILE + ": " + model.getMsgsNumber() + " MSGs, " + model.getTriplesNumber() + " triples");
	}

}
