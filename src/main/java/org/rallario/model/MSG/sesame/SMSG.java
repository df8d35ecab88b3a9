package org.rallario.model.MSG.sesame;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.openrdf.model.BNode;
import org.openrdf.model.Graph;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.GraphImpl;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.RepositoryResult;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.RDFParseException;
import org.openrdf.rio.ntriples.NTriplesWriter;
import org.openrdf.rio.rdfxml.RDFXMLWriter;
import org.openrdf.rio.rdfxml.util.RDFXMLPrettyWriter;
import org.openrdf.sail.memory.MemoryStore;
import org.rallario.model.MSG.AbsMSG;
import org.rallario.model.RallaRioOnt;
import org.rallario.signing.RDFC14Ner;
import org.rallario.utils.Utils;

/**
 * Implementation of a Minimum Self-contained graph (MSG), i.e. 
 * a graph which cannot be split in two or more mutually disjoint sets of Nodes
 * (where one Node is either a URI or a BNode).
 * 
 * If two MSGs are semantically different (not equal) their triples
 * hash code is very likely to be different too. And vice versa,
 * if two MSGs are semantically equal they share the same hash code.
 */
public class SMSG extends AbsMSG{

	private static boolean enableCache = false;

	/**
	 * Returns a new external interface of to a certain SMSG graph.
	 * @param repository the repository to be explored
	 * @param st the triple to start the exploration of the repository from
	 * @return an instance of the interface
	 */
	public static SMSG getInstance(Repository repository, Statement st) throws RepositoryException {
		return new SMSG(repository, st);	
	}
	/**
	 * With a cache, every statement visited while building an MSG maps to that MSG, so a later
	 * start statement inside it reuses the same instance. A null cache always builds a new MSG.
	 */
	public static SMSG getInstance(Repository repository, Statement st,HashMap<Statement, SMSG> graphCache) throws RepositoryException {
		SMSG msg;
		if(graphCache==null)
			return new SMSG(repository, st);
		if(graphCache.containsKey(st))
			msg= graphCache.get(st);
		else {
			msg=new SMSG(repository, st);
			Iterator<Statement> iter=msg.visitedStatements.iterator();
			while(iter.hasNext()){
				graphCache.put(iter.next(), msg);
			}
		}
		return msg;
	}
	
	/**
	 * Internal repository storing the collected minimum graph surrounding this statement.
	 */
	private Repository _msg;

	/**
	 * Reference to the whole base graph
	 */
	private Repository repository;

	/**
	 * collection of visited nodes during the building of the MSG
	 */
	private HashSet<Value> visitedNodes=new HashSet<Value>();
	/**
	 * Statements already added to this MSG. Each recursive call checks this set first, so every
	 * statement is added and expanded once.
	 */
	private HashSet<Statement> visitedStatements = new HashSet<Statement>();

	/**
	 * Constructor.
	 * @param repository the repository to be explored
	 * @param st the triple to start the exploration of the repository from
	 */
	private SMSG(Repository repository, Statement st) throws RepositoryException {
		// Base repository read during the walk; the collected triples go only into _msg. A walk
		// that fails, or is too deep for the stack, throws rather than leave a partial MSG.
		this.repository = repository;
		_msg = new SailRepository(new MemoryStore());
		try {
			_msg.initialize();
			_buildMSG(st);
		} catch (StackOverflowError e) {
			throw new RepositoryException(e);
		} catch (RepositoryException e) {
			throw e;
		}
	}

	/**
	 * True when the resource has rdf:type MSGSignatureStatement in the base repository; errors
	 * give false.
	 */
	private boolean isMsgStatement(Resource resource){
		boolean result=false;
		try {			
			ValueFactory f = repository.getValueFactory();		
			RepositoryConnection conn = repository.getConnection();
			try {
				result= conn.getStatements(resource,
						RDF.TYPE,f.createURI(RallaRioOnt.SESAME_MSG_SIGNATURE_STATEMENT.toString()), false).hasNext();
			} finally {
				conn.close();
			}
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Follows statements with value as subject (only possible for resources) and statements with
	 * value as object.
	 */
	private void addAllInvolvingStatements(Value value) throws RepositoryException {
		RepositoryConnection conn=repository.getConnection();
		try {
		if(value instanceof Resource) {
			RepositoryResult<Statement> i = conn.getStatements((Resource)value, null, null, false);
			while (i.hasNext()){
				Statement cs = i.next();
				if(!this.visitedStatements.contains(cs))
					_buildMSG(cs);
			}
		}
		RepositoryResult<Statement> i = conn.getStatements(null, null, value, false);
		while (i.hasNext()){
			Statement cs = i.next();
			if(!this.visitedStatements.contains(cs))
				_buildMSG(cs);
		}
		} finally {
			conn.close();
		}
	}
	
	/**
	 * Finds reified MSG signature statements whose rdf:subject, rdf:predicate and rdf:object match
	 * st. It then adds their rdf:object triple, whose subject is the signature node, so that node
	 * is expanded as well.
	 */
	private void includeMSGSignatures(Statement st) throws RepositoryException {
		RepositoryConnection conn=repository.getConnection();
		try {
		//for every statement,
		//I can have some attached signatures
		//so i incorporate those in this msg
		RepositoryResult<Statement> hasSubjIter=conn.getStatements(null,
				RallaRioOnt.SUBJECT, st.getSubject(), false);
		while(hasSubjIter.hasNext()){
			Statement subj = hasSubjIter.next();
			//verify is a valid MSG statement and not just an ordinary (subj,pred,obj)
			if(!isMsgStatement(subj.getSubject()))
				continue;
			RepositoryResult<Statement> hasPredIter=
				conn.getStatements(subj.getSubject(),
					RallaRioOnt.PREDICATE, st.getPredicate(), false);
			while(hasPredIter.hasNext()){
				Statement pred = hasPredIter.next();
				RepositoryResult<Statement>  hasObjIter=conn.getStatements(pred.getSubject(),
						RallaRioOnt.OBJECT, st.getObject(), false);
				while(hasObjIter.hasNext()){
					Statement element = hasObjIter.next();
					if(!this.visitedStatements.contains(element))
						_buildMSG(element);
				}
			}
		}
		} finally {
			conn.close();
		}
	}
	
	/**
	 * Adds to this MSG the given triple and, recursively, the triples reachable through
	 * BNodes, MSG signature statements and attached signatures.
	 * @param st a triple to build this Minimum Self-contained graph on
	 */
	private void _buildMSG(Statement st) throws RepositoryException {
		//1) add statement triple to the repository/MSG graph
		RepositoryConnection msgConn = _msg.getConnection();
		try {
			msgConn.add(st);
		} finally {
			msgConn.close();
		}
		// Marked before recursing, so cycles back to this statement stop here.
		visitedStatements.add(st);
		Resource subject = st.getSubject();
		Value object = st.getObject();

		// Visited flags are read before marking, so a node's neighbours are expanded only the
		// first time it appears.
		boolean subjVisited = visitedNodes.contains(subject);
		boolean objVisited = visitedNodes.contains(object);

		if (!subjVisited)
			visitedNodes.add(subject);
		if (!objVisited)
			visitedNodes.add(object);
			
		boolean searchForSignatureNeeded = true;

		//2.1) if this is the first time I meet this subject, then examine it
		boolean subjectIsMsgSignatureStatement=isMsgStatement(st.getSubject());
		// Only BNodes and MSG signature statements are expanded through the subject. A URI subject
		// does not pull in its other statements, which keeps the MSG minimal.
		if (!subjVisited && (
				(st.getSubject() instanceof BNode) || 
				subjectIsMsgSignatureStatement)){
			//then include in msg all statements in which this node is involved
			addAllInvolvingStatements(st.getSubject());
			// Only statements that expanded no node search for signatures of themselves in step 3.
			searchForSignatureNeeded = false;
			if(subjectIsMsgSignatureStatement){
				// Adds the signed triple described by the signature node, so the data and its
				// signature end up in one MSG.
				includeReifiedStatement(st.getSubject());
			}
		}

		// 2.2) if this is the first time I meet this object, then examine it
		if (!objVisited) {
			// URI and literal objects end the walk here; only a BNode object links further
			// statements.
			if(st.getObject() instanceof BNode){
				addAllInvolvingStatements(st.getObject());
				searchForSignatureNeeded = false;
			}
		}
		
		//3) if a statement corresponding to st has been signed within MSG-like statements
		//then add to this msg those statements
		if (searchForSignatureNeeded)
			includeMSGSignatures(st);
	
	}
	
	/**
	 * A reified statement is a msg signature statement which is not a BNode.
	 * Since it's reified and inside it two nodes talk 
	 * (typically one of them is a BNode in the original statement)
	 * preventing the acknowledgment of the reified MSG sign stat. from the reified side,
	 * (i.e. criteria 2.1 for visiting a node) 
	 * then it is here that i must get it into the msg if the other MSG's side
	 * knows it.
	 * So, therefore, resource is any non-BNode {@link SMSG#isMsgStatement isMsgStatement}
	 * @param resource the resource to examine for a reified statement
	 */
	private void includeReifiedStatement(Resource resource)throws RepositoryException {
		RepositoryResult<Statement> iter;
		RepositoryConnection conn=repository.getConnection();
		try {
		// All three of rdf:subject, rdf:predicate and rdf:object must be present, or nothing is
		// added. Only the first value of each is used.
		iter=conn.getStatements(resource, RallaRioOnt.SUBJECT, null, false);
		
		if(!iter.hasNext())
			return;
		RepositoryResult<Statement> iter2=conn.getStatements(resource, RallaRioOnt.PREDICATE, null, false);
		if(!iter2.hasNext())
			return;
		RepositoryResult<Statement> iter3=conn.getStatements(resource, RallaRioOnt.OBJECT, null, false);
		if(!iter3.hasNext())
			return;
		Value subject = iter.next().getObject();
		Value predicate = iter2.next().getObject();
		Value object = iter3.next().getObject();
		// A non-URI predicate or a literal subject cannot form a triple, so it is ignored.
		// Otherwise the first matching base triple is built into this MSG.
		if(predicate instanceof URI && subject instanceof Resource) {
			RepositoryResult<Statement> finalIter = conn.getStatements((Resource)subject, (URI)predicate, object, false);
			//if it actually has it, I make a graph relative to this statement
			//reified statement DEEP building:
			if(finalIter.hasNext()) {
				Statement stat = finalIter.next();
				if(!this.visitedStatements.contains(stat))
					_buildMSG(stat);
			}
		}
		} finally {
			conn.close();
		}
	}

	/**
	 * Returns the set of (distinct) URIs among the nodes visited while building the MSG.
	 * 
	 * @return the array of unique URIs involved
	 */
	public String[] getInvolvedURIs() {
		// BNodes and literals are dropped. The visited set already makes the values distinct.
		ArrayList<String> uris=new ArrayList<String>();
		Iterator<Value> iter = visitedNodes.iterator();
		while (iter.hasNext()) {
			Value element = iter.next();
			if(element instanceof URI)
				uris.add(element.toString());
		}
		return uris.toArray(new String[0]);
	}
	
	
	/**
	 * Includes BNodes and literals as well as URIs.
	 */
	public Value[] getInvolvedNodes() {
		return  visitedNodes.toArray(new Value[0]);
	}
	/**
	 * Graph string representation in RDF/XML format, using the pretty output writer.
	 * @return the graph in RDF/XML syntax
	 */
	public String getRDFXML(){
		StringWriter sw=new StringWriter();
		RDFXMLPrettyWriter writer=new RDFXMLPrettyWriter(sw);
		try {
			RepositoryConnection conn = _msg.getConnection();
			try {conn.export(writer);} finally {conn.close();}
		} catch (RepositoryException e) {
			e.printStackTrace();
		} catch (RDFHandlerException e) {e.printStackTrace();}
		return sw.toString();
	}

	/**
	 * Graph string representation in NTRIPLES format.
	 * @return the graph in N-Triples syntax
	 */
	public String getNTRIPLES(){
		StringWriter sw=new StringWriter();
		NTriplesWriter writer=new NTriplesWriter(sw);
		try {
			RepositoryConnection conn = _msg.getConnection();
			try {conn.export(writer);} finally {conn.close();}
		} catch (RepositoryException e) {e.printStackTrace();} catch (RDFHandlerException e) {
			e.printStackTrace();
		}
		return sw.toString();
	}

	/**
	 * The N-Triples string; when out is not null, its bytes are also written to out.
	 */
	public String getNTRIPLES(OutputStream out) throws IOException {
		String ntriples = getNTRIPLES();
		if (out != null)
			out.write(ntriples.getBytes());
		return ntriples;
	}
	
	public Set<Statement> getStatements() {
		// Returns the live internal set, not a copy; RDFN adds it to the statements it treats as
		// covered.
		return visitedStatements;
	}
	public Graph getGraph(){
		// A new graph is filled on each call, so changing it leaves _msg untouched.
		Graph copyOfTheGraph=new GraphImpl();
		try {		
			RepositoryConnection conn = _msg.getConnection();
			try {
				RepositoryResult<Statement> statements = conn.getStatements(null, null, null, false);
				copyOfTheGraph.addAll(statements.asList());
			} finally {
				conn.close();
			}
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
		return copyOfTheGraph;
	}
	
	/**
	 * @param value the original Value
	 * @return If Value is a BNode returns a null pointer
	 * Returns the Value otherwise
	 */
	public Value skipIfBNode(Value value) {
		Value result;
		if (value instanceof BNode) 
			result=null; 
		else 
			result=value;
		return result;
	}
	public String toString() {
		// Concatenation runs left to right, so hashCode() fills MD5hash before it is hex-encoded.
		String output= "MSG hashCode:"+hashCode()+"\n"+"MD5hash:"+Utils.toHexString(MD5hash)+"\n";
		try {
			RepositoryConnection conn = _msg.getConnection();
			try {
			RepositoryResult<Statement> iter = conn.getStatements(null, null, null, false);			
				while (iter.hasNext()) {
				Statement element = iter.next();
				output+=(element.getSubject())+"--"+element.getPredicate()+"--"+element.getObject()+"\n";
			}
			} finally {
				conn.close();
			}
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
		return output;
	}
	
	/**
	 * Demo entry point that reads testfiles/repository.rdf relative to the working directory and
	 * prints one MSG.
	 */
	public static void main(String[] args) {
		Repository rep = new SailRepository(
				new MemoryStore());
		try {
			rep.initialize();
			rep.getConnection().add(new File("testfiles/repository.rdf"), "", RDFFormat.RDFXML, new Resource[0]);
		} catch (RDFParseException e) {
			e.printStackTrace();
		} catch (RepositoryException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ValueFactory f = rep.getValueFactory();
		SMSG msg1 = null;
		try {
			msg1 = new SMSG(rep,
					rep.getConnection().getStatements(f.createURI("http://www.purl.org/net/ontology/beer#Carapils"),
							f.createURI("http://annotations.example/ontology.owl#hasAnnotation"), null, false).next());
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
		System.out.println("MSG1 IS:\n"+msg1.toString());
	}
	
	/**
	 * Calculates the hash code from the canonical string of the MSG
	 * and caches its MD5 digest.
	 */
	public int hashCode(){
		// Overrides the N-Triples route: the graph is exported as RDF/XML and read into a Jena
		// model. The flag is set first, so an exception thrown during canonicalisation is not
		// retried.
		if(!this.canonicalStringHashCalculated){
			this.canonicalStringHashCalculated=true;
		StringWriter wr=new StringWriter();
		RDFXMLWriter writer = new RDFXMLWriter(wr);
		try {
			RepositoryConnection conn = _msg.getConnection();
			try {conn.export(writer);} finally {conn.close();}
		} catch (RepositoryException e) {e.printStackTrace();
		} catch (RDFHandlerException e) {e.printStackTrace();}
		String rdfXml=wr.toString();

		Model cleanModel = ModelFactory.createDefaultModel();
		//re-read the graph through Jena before canonicalization
		cleanModel.read(new StringReader(rdfXml), "", "RDF/XML");			

		// The canonicaliser works from the Jena model rather than from the exported text.
		RDFC14Ner canonicalizer=new RDFC14Ner(cleanModel);
		String myCanonicalString=canonicalizer.getCanonicalString();
		
			// Both values come from one string, so equal MD5 digests imply equal hash codes, which
			// keeps equals and hashCode consistent.
			MD5hash=Utils.toMD5bytes(myCanonicalString);
			myCanonicalStringHash=myCanonicalString.hashCode();
		}
		return this.myCanonicalStringHash;
	}
	
}
