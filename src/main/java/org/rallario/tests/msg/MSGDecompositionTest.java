/*
 * JUnit tests of MSG decomposition. setUp loads one RDF/XML file both as an MSGModel and into an
 * in-memory Sesame repository, and the first tests check the total MSG count and the number of
 * MSGs per resource. The other tests check three things: a read through MSGModel closes its
 * connection, a long RDF list comes back whole or fails with RepositoryException, and
 * storeRepository reports a failed write.
 */
package org.rallario.tests.msg;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.sail.memory.MemoryStore;
import org.rallario.model.MSG.sesame.RDFN;
import org.rallario.model.MSG.sesame.SMSG;
import org.rallario.rdfsync.MSGModel;

public class MSGDecompositionTest extends TestCase {

	private MSGModel model1;
	private List<SMSG> msgs1;
	private SailRepository rep1;
	
	@Override
	protected void setUp() throws Exception {
		
		model1 = new MSGModel("testfiles/testFile1.rdf");
		msgs1 = model1.getAllMSGs();
		
		rep1 = new SailRepository(new MemoryStore());
		rep1.initialize();
		RepositoryConnection conn = rep1.getConnection();
		// rep1 supplies the ValueFactory used to build the URIs looked up in the tests, and
		// tearDown shuts it down.
		conn.add(new File("testfiles/testFile1.rdf"), "", RDFFormat.RDFXML, new Resource[0]);
		conn.close();
		
		super.setUp();
	}	

	@Override
	protected void tearDown() throws Exception {
		rep1.shutDown();
		super.tearDown();
	}
	
	public void testTotalNumerOfMSGs(){
		assertEquals(msgs1.size(), 7);
	}
	
	public void testMSGsStatements(){
		ValueFactory f = rep1.getValueFactory();
		
		SMSG[] msgs = model1.getMSGsInvolvingResource(f.createURI("http://ex.org/1/"));
		assertEquals(msgs.length, 2);
		
		msgs = model1.getMSGsInvolvingResource(f.createURI("http://ex.org/2/"));
		assertEquals(msgs.length, 4);
		
		msgs = model1.getMSGsInvolvingResource(f.createURI("http://ex.org/3/"));
		assertEquals(msgs.length, 3);
		
		msgs = model1.getMSGsInvolvingResource(f.createURI("http://ex.org/4/"));
		assertEquals(msgs.length, 1);
	}

	public void testReadingARepositoryLeavesNoConnectionOpen() throws Exception {
		SailRepository rep = new SailRepository(new MemoryStore());
		rep.initialize();
		RepositoryConnection conn = rep.getConnection();
		conn.add(new File("testfiles/repository.rdf"), "", RDFFormat.RDFXML, new Resource[0]);
		// The test closes its own connection before the read, so any connection still open
		// afterwards belongs to MSGModel.
		conn.close();
		new MSGModel(rep).getMSGsInvolvingResource(rep.getValueFactory().createURI("http://www.purl.org/net/ontology/beer#Carapils"));
		long start = System.currentTimeMillis();
		// shutDown waits 20 s for any connection still open
		rep.shutDown();
		// Finishing in under 10 s shows that shutDown did not wait for an open connection.
		assertTrue(System.currentTimeMillis() - start < 10000);
	}

	public void testALongListIsWholeOrAnError() throws Exception {
		SailRepository rep = new SailRepository(new MemoryStore());
		rep.initialize();
		ValueFactory f = rep.getValueFactory();
		URI head = f.createURI("http://ex.org/list");
		List<Statement> list = new ArrayList<Statement>();
		Resource node = head;
		// Builds 20000 nodes, each reached through rdf:rest from the one before and carrying its
		// index through rdf:first, so the list holds 40000 statements.
		for (int i = 0; i < 20000; i++) {
			Resource next = f.createBNode();
			list.add(f.createStatement(node, RDF.REST, next));
			list.add(f.createStatement(next, RDF.FIRST, f.createLiteral(i)));
			node = next;
		}
		RepositoryConnection conn = rep.getConnection();
		conn.add(list, new Resource[0]);
		conn.close();
		try {
			// The walk from the head must return all 40000 statements. A RepositoryException is
			// the only other outcome accepted; a partial result fails the assertion.
			assertEquals(list.size(), new RDFN(rep, head).getStatements().size());
		} catch (RepositoryException e) {
			// too deep for this stack: the walk fails instead of giving a part of the MSG
		}
	}

	public void testAFailedStoreIsReported() throws Exception {
		File dir = Files.createTempDirectory("store").toFile();
		MSGModel model = new MSGModel(new File(dir, "m.rdf").getPath());
		// storeRepository writes to the model path with _UP before the extension, so a folder with
		// that name makes the write fail.
		new File(dir, "m_UP.rdf").mkdir();
		try {
			// The test passes only if the failure surfaces as an RDFHandlerException.
			model.storeRepository(new String[0]);
			fail("m_UP.rdf is a folder, so it cannot be written");
		} catch (RDFHandlerException e) {
		}
	}
}
