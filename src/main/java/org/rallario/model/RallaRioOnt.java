package org.rallario.model;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;

import java.io.StringWriter;

import org.openrdf.model.URI;
import org.openrdf.model.impl.URIImpl;
import org.openrdf.model.vocabulary.RDF;

/**
 * This class use JENA Semantic Web Framework 
 * to create a RDF/OWL like ontology to manage
 * the RallaRio vocabulary's terms.
 */
public class RallaRioOnt{
	/** The rdf:type property. */
    public static final URI TYPE = RDF.TYPE;

    /** A model representing the RDFTrust's ontology*/
    private static OntModel model = ModelFactory.createOntologyModel();

    /** The namespace of the vocabulary as a string. */
    static final String NAMESPACE_URI = "http://vocab.example/RDFTrustToolkit#";
    /**
     * Prefix bound to NAMESPACE_URI in the static block, so written RDF/XML shows terms as
     * RDFTrust:name instead of full URIs.
     */
    private static final String NAMESPACE = "RDFTrust";

    /** The "X509certificate" property */
    public static final Property X509_CERTIFICATE = 
    	model.createProperty(NAMESPACE_URI,"X.509certificate");

    /** The "PGP certificate" property. */
    public static final Property PGP_CERTIFICATE=
    	model.createProperty(NAMESPACE_URI,"PGPcertificate");
	/** The "Base64 sigvalue" inverse functional property */
    public static final Property BASE64_SIG_VALUE = 
	model.createInverseFunctionalProperty(NAMESPACE_URI + "Base64sigvalue");
	/** The "MSGSignatureStatement" class */
	public static final OntClass MSG_SIGNATURE_STATEMENT = 
		model.createClass(NAMESPACE_URI + "MSGSignatureStatement");
    /** Sesame URI counterpart of the "MSGSignatureStatement" class */
    public static final URI SESAME_MSG_SIGNATURE_STATEMENT=
    	new URIImpl(NAMESPACE_URI + "MSGSignatureStatement");
	/** The "MSGRevocationBySig" subproperty */
	public static final Property MSG_REVOCATIONBYSIGNATURE =
		model.createProperty(NAMESPACE_URI,"MSGRevocationBySig");
	/** The "MSGRevocationByHash" subproperty */
	public static final Property MSG_REVOCATIONBYHASH =
		model.createProperty(NAMESPACE_URI,"MSGRevocationByHash");
	/** The "MSGStrongRevocationByHash" subproperty */
	public static final Property MSG_STRONGREVOCATIONBYHASH =
		model.createProperty(NAMESPACE_URI,"MSGStrongRevocationByHash");
	/** The "InvolvedURI" property of a Signature statement */
	public static final Property INVOLVED_URI= 
		model.createProperty(NAMESPACE_URI,"InvolvedURI");

	/** The "subject" property of a standard reification statement */
	public static final URI SUBJECT = RDF.SUBJECT;
	/** The "predicate" property of a standard reification statement */
	public static final URI PREDICATE = RDF.PREDICATE;
	/** The "object" property of a standard reification statement */
	public static final URI OBJECT =RDF.OBJECT;

	static {
		// Static initialisers run in textual order, so model and every term field above already
		// exist when this block runs.
		model.setNsPrefix(NAMESPACE ,NAMESPACE_URI);
		// Makes MSGSignatureStatement a subclass of rdf:Statement, because signature statements
		// are reified triples described by rdf:subject, rdf:predicate and rdf:object.
		MSG_SIGNATURE_STATEMENT.addSuperClass(
			model.getOntClass( "http://www.w3.org/1999/02/22-rdf-syntax-ns#Statement" ) );
	}

	/**
	 * Private constructor: the vocabulary is used only through the static fields.
	 */
	private RallaRioOnt(){
        
    }
	
	/**
	 * Writes the shared ontology model as RDF/XML with an empty base URI, on every call.
	 */
	public String toString(){		
	    StringWriter writer =new StringWriter();
	    model.writeAll(writer,"RDF/XML","");
		return writer.toString();
	}

}
