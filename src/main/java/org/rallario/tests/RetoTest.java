/*
 * Builds two small graphs, each with a URI root linked through a chain of two blank nodes to a
 * literal. It then builds the MSG of the first graph from one of its statements and prints the
 * MSG's N-Triples with their byte length, its statements, object-only keys, signatures and linked
 * subjects.
 */
package org.rallario.tests;

import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.impl.BNodeImpl;
import org.openrdf.model.impl.LiteralImpl;
import org.openrdf.model.impl.StatementImpl;
import org.openrdf.model.impl.URIImpl;
import org.rallario.model.MSG.sesame.SMSG;

public class RetoTest {

	private static final String NAMESPACE = "http://pippo.it#";
	
	public static void main(String[] args) {
		
		URI rootA= new URIImpl(NAMESPACE+"A");
		URI rootB= new URIImpl(NAMESPACE+"B");
		URI auth= new URIImpl(NAMESPACE+"author");
		URI knows= new URIImpl(NAMESPACE+"knows");
		URI givenName = new URIImpl(NAMESPACE+"given-name");

		Graph stm = new Graph();
		// Both BNodeImpl instances labelled "A1" name the same blank node, so the three statements
		// form a single chain from A to "Anna".
		stm.add(rootA,auth,new BNodeImpl("A1"));
		stm.add(new BNodeImpl("A1"),knows,new BNodeImpl("A2"));
		stm.add(new BNodeImpl("A2"),givenName, new LiteralImpl("Anna"));

		Graph stm2 = new Graph();
		Statement r2 = new StatementImpl(rootB,auth,new BNodeImpl("B1"));
		stm2.add(r2);
		stm2.add(new BNodeImpl("B1"),knows,new BNodeImpl("B2"));
		stm2.add(new BNodeImpl("B2"),givenName,new LiteralImpl("Bruno") );

		
		// FINAL DEBUG
		Statement s1 = stm.getStatements().iterator().next();
		
		
		// s1 is whichever statement the graph's iterator yields first, so the starting statement
		// depends on Graph's iteration order.
		SMSG msg = SMSG.getInstance(stm, s1, null);
		String ntriples = msg.getNTRIPLES();
		// The printed length is in bytes under the platform charset, which can differ from the
		// character count.
		byte[] ntr = ntriples.getBytes(); 
		System.out.println(""+ntr.length+", "+new String(ntr));
				
		System.out.println("final statements:\n"+msg.getStatements());
		System.out.println("ObjectsOnly:\n"+msg.getObjectOnly().keySet());
		System.out.println("Signatures:\n"+msg.getSignatures());
		System.out.println("LinkedSubjs:\n"+msg.getLinkedSubjects());
	}
}
