/*
 * Builds a synthetic model of connectsTo triples and writes it to a file. createBnodesChain places
 * a chain of blank nodes between two named resources, and createGroundTriple links two named
 * resources directly. All calls add to the one shared model field that writeFile serializes.
 */
package org.rallario.tests.sync;

import com.hp.hpl.jena.rdf.model.AnonId;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TestGraphGenerator {

	private static final String namespace = "http://research.example/test#";
	private Model model = ModelFactory.createDefaultModel();
	private Property connectsTo = model.createProperty(namespace,"connectsTo");

	public void createBnodesChain(int length, String startingURI, String endingUri){
		Resource previousBnode = model.createResource(namespace+startingURI);
		
		for (int i=0; i<length;i++){
			Resource bnode = model.createResource(new AnonId());
			// Each new blank node points back to the previous node and also gets a literal
			// "item"+i. For length 2 from "0" to "5": b1→0, b1→"item0", b2→b1, b2→"item1", then
			// 5→b2. With length 0, the ending resource points straight at the starting one.
			bnode.addProperty(connectsTo, previousBnode);
			bnode.addProperty(connectsTo, "item"+Integer.toString(i));
			previousBnode=bnode;
		}
		model.createResource(namespace+endingUri).addProperty(connectsTo, previousBnode);
	}
	
	private void createGroundTriple(String subject, String object) {
		Resource sub = model.createResource(namespace+subject);
		Resource obj = model.createResource(namespace+object);
		sub.addProperty(connectsTo, obj);
	}
	
	public void writeFile(String filePath, String format) throws IOException {
		try {
			FileOutputStream out = new FileOutputStream(filePath);
			model.write(out, format);
			out.close();
		} catch (FileNotFoundException e) {
			throw e;
		}
	}
	
	
	public static void main(String[] args) throws IOException {
		int singleBnodesMSGs=0;
		int twoBnodesMSGs=0;
		int threeBnodesMSGs=0;
		int groundTriples=8000;
		
		TestGraphGenerator gen = new TestGraphGenerator();
		// The end name is offset by the loop count, so start and end names do not clash within one
		// loop; a count of 3 gives 0→3, 1→4, 2→5.
		for (int i=0;i<singleBnodesMSGs;i++) gen.createBnodesChain(1, Integer.toString(i), Integer.toString(singleBnodesMSGs+i));
		for (int i=0;i<twoBnodesMSGs;i++) gen.createBnodesChain(2, Integer.toString(i), Integer.toString(twoBnodesMSGs+i));
		for (int i=0;i<threeBnodesMSGs;i++) gen.createBnodesChain(3, Integer.toString(i), Integer.toString(threeBnodesMSGs+i));
		
		// With threeBnodesMSGs at 0, subject and object names match, so each ground triple links a
		// resource to itself.
		for (int i=0;i<groundTriples;i++) gen.createGroundTriple(Integer.toString(i), Integer.toString(threeBnodesMSGs+i));
		
		gen.writeFile("/Users/jdoe/Desktop/RallaRioTools1.1/files/tests/ground.rdf", "RDF/XML");
	}
}
