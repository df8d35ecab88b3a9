/*
 * Reads an RDF/XML file into an in-memory ontology model built with the DAML spec, then writes the
 * whole model to a second file.
 */
package org.rallario.tests.sync;

import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class GraphMultiplier {
	
	public static void main(String[] args) throws IOException {
		Model model = ModelFactory.createOntologyModel(OntModelSpec.DAML_MEM);
		FileReader reader = new FileReader("/Users/jdoe/Desktop/RallaRioTools1.1/files/tests/dbworld.rdf");
		model.read(reader, "","RDF/XML");
		reader.close();
		
		FileOutputStream out = new FileOutputStream("/Users/jdoe/Desktop/RallaRioTools1.1/files/tests/dbworld_clean.rdf");
		// With no language given, Jena writes RDF/XML.
		model.write(out);
		out.close();

	}

}
