/*
 * Reads an RDF/XML file into a model and finds its individual subjects. For each subject it runs a
 * query on a local Sesame repository opened from the same path, and writes the first result row's
 * predicates and values to standard output as an RDF/XML block. The first argument serves both as
 * the model file and as the repository location. Any exception is printed and ends the run.
 */
package org.rallario.tests;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.impl.StatementImpl;
import org.openrdf.rio.rdfxml.RdfXmlWriter;

/**
 * does a CONCISE_BOUNDED_DESCRIPTION on a given model and writes it as RDF/XML to stdout
 */
public class TransformGraph {

	public static void main(String[] args) throws IOException {

		// arg stuff
		if(args.length == 0){Message.error(TransformGraph.class, "missing repository, e.g. /home/alice/repo1"); System.exit(-1);}
		
		LocalRepository rep = null;
		try {
			ModelFactory mf = new JenaModelFactory();
			ModelFile model = mf.getModelFile(new File(args[0]), Format.RDFXML, "first");
			
			Model m = new org.rallario.sail.model.Model();
			m.addAll(model.getModel());
			
	        // The subjects come from the file's model, not from the repository, and each one
	        // drives one query.
	        Set subjects = MSG.buildIndividualSubjects(m);
	        
			LocalService localService = Sesame.createLocalService(args[0]);
			rep = (LocalRepository)localService.getRepository("first");
			String rq = "select distinct subject as ?r from {subject} rdf:type {} order by ?r " +
			"using namespace " +
			"rdf=http://www.w3.org/1999/02/22-rdf-syntax-ns#";
			
			for (Iterator iter = subjects.iterator(); iter.hasNext();) {
				Resource r = (Resource) iter.next();

				// with CONSTRUCT wie jena
				// prepare and execute query
				Query q = Query.parse(rep, rq, Query.SPARQL, "http://x", r);
				ValueTable result = q.evaluate();
				
				// Because of the break at its end, this loop runs at most once, so only row 0 of
				// each result is used.
				while (result.numberOfResultRows() > 0){
					RowType row = result.getRow(0);
					Resource v = (Resource) row.getValue(0);
					
					Graph stm = new Graph();
					// Each predicate listed by the query becomes one statement: the row's subject,
					// that predicate, and the query value bound to the predicate's local name.
					for (Iterator it = q.listPredicates(); it.hasNext();) {
						URI p = (URI) it.next();
						Value o = q.getValue(p.getLocalName());
						Statement s = new StatementImpl(v,p,o);
						stm.add(s);
					}
					
					// A new writer is started and ended for each subject, so the output holds one
					// complete RDF/XML document per subject.
					RdfXmlWriter w = new RdfXmlWriter(System.out);
					w.startRdf();
					Model m1 = new org.rallario.sail.model.Model().filter(stm.getStatements().iterator(), new Graph());
					
					for (Iterator j = m1.iterator(); j.hasNext();) {
						Statement s = (Statement) j.next();
						w.handleStatement(s);
					}
					w.endRdf();
					// finished one statement-block, next to go...
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();               
		}

	}
}
