package org.rallario.tests.sync;

import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;

public class GraphMultiplier {
	
	public static void main(String[] args) throws FileNotFoundException {
		// Reads the file into a DAML model and writes it back as RDF/XML to a second file.
		Model model = ModelFactory.createOntologyModel(OntModelSpec.DAML_MEM);
		model.read(new FileReader("/Users/jdoe/Desktop/RallaRioTools1.1/files/tests/dbworld.rdf"), "","RDF/XML");
		
		model.write(new FileOutputStream("/Users/jdoe/Desktop/RallaRioTools1.1/files/tests/dbworld_clean.rdf"));

	}

}
