package org.rallario.utils;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;

import org.openrdf.OpenRDFException;
import org.openrdf.model.Graph;
import org.openrdf.model.impl.GraphImpl;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFParser;
import org.openrdf.rio.Rio;
import org.openrdf.rio.helpers.StatementCollector;

/**
 * Moves statements between Jena models and Sesame graphs.
 */
public class JenaSesameUtils {

	public JenaSesameUtils() {
	}

	/**
	 * A model holding the single statement (subject, predicate, object), the object a resource.
	 */
	public static Model statementToModel(String subjectURI, String predicateURI, String objectURI) {
		Model model = ModelFactory.createDefaultModel();
		model.add(model.createResource(subjectURI), model.createProperty(predicateURI),
				model.createResource(objectURI));
		return model;
	}

	public static Model statementToModel(String subjectURI, String predicateURI, URI objectURI) {
		return statementToModel(subjectURI, predicateURI, objectURI.toString());
	}

	/**
	 * A Sesame graph with the model's statements, passed over as N-Triples; a failure is
	 * printed and leaves the graph as far as it got.
	 */
	public static Graph modelToGraph(Model model) {
		StringWriter sw = new StringWriter();
		model.write(sw, "N-TRIPLE");
		Graph graph = new GraphImpl();
		RDFParser parser = Rio.createParser(RDFFormat.NTRIPLES);
		parser.setRDFHandler(new StatementCollector(graph));
		try {
			parser.parse(new StringReader(sw.toString()), "");
		} catch (OpenRDFException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return graph;
	}

}
