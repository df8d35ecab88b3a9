/*
 * Loads the RDF file given first into a Sesame repository. For the subject of each statement, it
 * computes the MSG of that subject's statements and adds the result back to the same repository.
 */
package org.rallario.tests.msg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;

public class CompareMSG {
	public static void main(String[] args) throws IOException {
		
		if(args.length < 2) {
			Message.info(CompareMSG.class, "Usage: CompareMSG file1_RDFXML file2_N3 [RDFXML|N3]",50);
			System.exit(-1);
		}
		
		// N3 is the default; RDFXML is chosen only when exactly three arguments are given and the
		// third is "RDFXML".
		RDFFormat format = RDFFormat.N3;
		
		if (args.length == 3 && args[2] !=null && args[2].equals("RDFXML")){ 
			format = RDFFormat.RDFXML;
		} 
		
		// First, create one sesame store and load the first RDF file into it
		SailUpdateException expe = null;
		try {
			
			AdminListener adminListener = new StdOutAdminListener(System.out);
			
			LocalRepository rep = (LocalRepository)Utils.createSesame("db1");
			rep.setMode(LocalRepository.AUTOMATIC_MODE);
			rep.initialize();
			
			Model m = new LocalRepositoryModel(rep, adminListener);

			m.addAll(new ModelFile(new File(args[0])).getModel());
			
	        // Add the MSG of every subject to the repository
			Iterator it = m.iterator();
			
			// A subject with several statements is handled once per statement, so its MSG is
			// computed that many times.
			while (it.hasNext()) {
				Resource uri = ((Statement)it.next()).getSubject();
				Model subgraph = m.filter(uri, null, null);
		        // The subject's own statements serve as both graphs and as the starting list.
		        Model msg = MSG.getMSG(subgraph, subgraph, new ArrayList(subgraph));
		        rep.getConnection().add(msg,new Resource[0]);
			}
			
			return;
			
		} catch (AccessDeniedException e) {
			// Only AccessDeniedException is turned into an IOException; other exceptions leave
			// main as they are.
			throw new IOException("Can't write RDF/XML format to file: " + e.getMessage());
		}
		
	}
}
