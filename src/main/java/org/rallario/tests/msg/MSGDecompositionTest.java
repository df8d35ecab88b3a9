package org.rallario.tests.msg;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;

import org.openrdf.model.Resource;
import org.openrdf.model.ValueFactory;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.rio.RDFFormat;
import org.openrdf.sail.memory.MemoryStore;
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
		rep1.getConnection().add(new File("testfiles/testFile1.rdf"), "", RDFFormat.RDFXML, new Resource[0]);
		
		super.setUp();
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
}
