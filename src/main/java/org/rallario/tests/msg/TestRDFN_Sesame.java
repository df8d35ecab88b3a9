/*
 * Loads a fixed RDF/XML file into a Sesame repository and takes the statements whose subject is
 * one fixed URI. It computes their MSG with RDFN.getMSG, then saves as N3, to a temporary file,
 * those statements of the MSG whose object is a second fixed URI.
 */
package org.rallario.tests.msg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.openrdf.model.URI;
import org.openrdf.model.impl.URIImpl;

public class TestRDFN_Sesame {

    private static final String FILE = "/Users/devuser/Documents/dbin/john.rdf";
    
    public static void main(String[] args) throws IOException {
        
        try {
            LocalRepository rep = (LocalRepository)Utils.createSesame("repname", true);
            rep.initialize();
            
            RDFFormat frm = RDFFormat.RDFXML;
            
            rep.getConnection().add(new File(FILE), "", frm);

            Model m = new LocalRepositoryModel(rep, new StdOutAdminListener(System.out));

            // 1st transformation: MSG of a single resource
            Model m1 = new org.rallario.sail.model.Model();
            URI uri = new URIImpl("http://a.com/id/johnpoc");
            
            // The subject's statements serve as both graphs and as the starting list for getMSG.
            Model subgraph = m.filter(uri, null, null);
            Model msg = RDFN.getMSG(subgraph, subgraph, new ArrayList(subgraph));
            m1.addAll(msg);
            
            // Only statements whose object is the second URI are saved; the two nulls leave
            // subject and predicate unrestricted.
            m1.filter(null, null, new URIImpl("http://a.com/id/johnpoc2")).save("/tmp/test.n3", RDFFormat.N3);

        } catch (AccessDeniedException e) {
            e.printStackTrace();
        }

    }
}
