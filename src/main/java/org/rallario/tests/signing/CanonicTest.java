/*
 * Writes a four-node blank-node chain to a test file as RDF/XML, then canonicalizes that same file
 * 1000 times with RDFC14Ner and prints each distinct hashCode of the canonical string. A single
 * printed hash means every run gave the same canonical form; more than one means it varied between
 * runs. The file must be written before the loop reads it. generateRDFList builds an RDF list that
 * mixes distinct resources with repeated copies of one resource.
 */
package org.rallario.tests.signing;

import com.hp.hpl.jena.rdf.model.AnonId;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.rallario.signing.RDFC14Ner;

public class CanonicTest {

	private static final int iterationsNumber = 1000;

	private static final String namespace = "http://sbltkhkl/";
	private static final String TESTFILE = "testfiles/bnodesChain.rdf";

	private static Model generateRDFList(int differentEntries, int repeatedEntries) {
		Model model = ModelFactory.createDefaultModel();
		// Distinct entries fill indexes 0 to differentEntries-1 and the repeated ones follow; for
		// (3,2) that gives resources 0, 1, 2, then "thesame" twice.
		RDFNode[] elements = new RDFNode[differentEntries+repeatedEntries];
		for (int i=0;i<differentEntries;i++) {
			elements[i] = model.createResource(namespace+i);
		}
		for (int i=0;i<repeatedEntries;i++) {
			elements[differentEntries+i] = model.createResource(namespace+"thesame");
		}
		model.createList(elements);	
		return model;
	}
	
	private static Model generateBnodeChain(int size, boolean useAttribute) {
	      Model model = ModelFactory.createDefaultModel();
	      
	      Property next = model.createProperty(namespace+"next");
	      Property attribute = model.createProperty(namespace+"attribute");

	      // Each pass links the current node to a fresh blank node, so size 4 gives 5 blank nodes
	      // and 4 next triples; attributes label nodes 0 to size-1, and the last node gets none.
	      Resource node = model.createResource(new AnonId());
	      for (int i=0;i<size;i++) {  
	    	  Resource nextNode = model.createResource(new AnonId());
	    	  node.addProperty(next, nextNode);
	    	  if (useAttribute) node.addProperty(attribute, model.createLiteral(Integer.toString(i)));
	    	  node = nextNode;
	      }
		return model;
	}

	public static void main(String[] args) throws IOException {
		Model model = generateBnodeChain(4,false);
		model.write(System.out);	  
		try {
			// A failure here ends the run, so the reads below never pick up an older file.
			FileOutputStream testFile = new FileOutputStream(TESTFILE);
			model.write(testFile);
			testFile.close();
		} catch (FileNotFoundException e) {
			throw e;
		}
		
	      // Canonicalize the same file repeatedly and collect the distinct hashes obtained
	      ArrayList<Integer> knownHashes = new ArrayList<Integer>();
	      for (int i=0;i<iterationsNumber;i++) {
			
	    	  // A new stream and canonicalizer per pass, so each result comes from a fresh parse
	    	  // of the file.
	    	  RDFC14Ner canonicalizer = new RDFC14Ner(new FileInputStream(TESTFILE),"","RDF/XML");
	    	  Integer hash = canonicalizer.getCanonicalString().hashCode();
	    	  // Integer.equals compares values, so contains keeps one entry per distinct hash.
	    	  if (!knownHashes.contains(hash)) knownHashes.add(hash);
	      }

	      System.out.println("Possible hashes:");
	      for (Integer integer : knownHashes) System.out.println(integer);
	}

}
