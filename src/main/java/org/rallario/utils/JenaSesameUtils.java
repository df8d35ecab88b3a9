package org.rallario.utils;

import com.hp.hpl.jena.rdf.model.Model;

import java.net.URI;

import org.openrdf.model.Graph;

/**
 * Every member here, the constructor included, throws an Error on each call, so no instance is
 * ever built and no Model or Graph is ever returned.
 */
public class JenaSesameUtils {

	public JenaSesameUtils() {
		throw new Error("Unresolved compilation problems: \n\tThe import org.openrdf.sesame cannot be resolved\n\tThe import org.openrdf.sesame cannot be resolved\n\tThe import org.openrdf.sesame cannot be resolved\n\tThe import org.openrdf.sesame cannot be resolved\n\tThe import org.openrdf.sesame cannot be resolved\n\tThe import org.openrdf.sesame cannot be resolved\n\tLocalRepository cannot be resolved to a type\n\tThe method getTempRepository(boolean) is undefined for the type JenaSesameUtils\n\tRDFFormat cannot be resolved\n\tAdminMsgCollector cannot be resolved to a type\n\tAccessDeniedException cannot be resolved to a type\n\te cannot be resolved\n\tLocalRepository cannot be resolved to a type\n\tLocalService cannot be resolved to a type\n\tLocalService cannot be resolved to a type\n\tLocalRepository cannot be resolved to a type\n\tConfigurationException cannot be resolved to a type\n\te cannot be resolved\n");
	}

	public static Model statementToModel(String subjectURI, String predicateURI, String objectURI) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static Model statementToModel(String subjectURI, String predicateURI, URI objectURI) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static Graph modelToGraph(Model citation) {
		throw new Error("Unresolved compilation problems: \n\tLocalRepository cannot be resolved to a type\n\tThe method getTempRepository(boolean) is undefined for the type JenaSesameUtils\n\tRDFFormat cannot be resolved\n\tAdminMsgCollector cannot be resolved to a type\n\tAccessDeniedException cannot be resolved to a type\n\te cannot be resolved\n");
	}

}
