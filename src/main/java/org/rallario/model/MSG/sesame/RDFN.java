package org.rallario.model.MSG.sesame;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.openrdf.model.Graph;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.impl.GraphImpl;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.RepositoryResult;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.rdfxml.util.RDFXMLPrettyWriter;
import org.openrdf.sail.memory.MemoryStore;
import org.rallario.utils.Utils;

/**
 * Reifies a collection of {@link org.rallario.model.MSG.sesame.SMSG} graphs involving a given URI or BNode.
 *
 */
public class RDFN {
	
	/**
	 * The internal repository container for this RDFN (it is built union-wise
	 * on the composing MSGs).
	 */
	protected Repository _rdfn=new SailRepository(new MemoryStore());
	
	/**
	 * Composing MSGs keyed by the hex string of their MD5 digest, which lets getMSGbyHash look
	 * them up by digest.
	 */
	protected HashMap msgs=new HashMap();
	
	protected Resource res;

	/**
	 * Constructor
	 * @param repository the repository to be explored
	 * @param r the resource the RDFN surrounds
	 * @param msgCache cache of already built MSGs by statement, may be null
	 */
	public RDFN(Repository repository, Resource r,HashMap msgCache) throws IOException, RepositoryException {
		super();
		// Statements already covered by a collected MSG. A start statement found here gets no MSG
		// of its own.
		Set composingStatements = new HashSet();
		res=r;
		_rdfn.initialize();
		ArrayList involvedStats=new ArrayList();
		// Gathers statements with r as subject, then statements with r as object. A statement with
		// r in both places is listed twice, but composingStatements skips the second copy.
		RepositoryConnection conn = repository.getConnection();
		try {
		RepositoryResult<Statement> involved = conn.getStatements(r, null, null, false);
		while(involved.hasNext()) {
			Statement element = involved.next();
			involvedStats.add(element);
		}
		RepositoryResult<Statement> involved2 = conn.getStatements(null,null,r, false);
		while (involved2.hasNext()) {
			Statement element = involved2.next();
			involvedStats.add(element);
		}
		} finally {
			conn.close();
		}

		//if a statement is not inside any collected composing statement
		//then add its msg to collection  
		for (int i = 0; i < involvedStats.size(); i++){
			Statement stat = (Statement) involvedStats.get(i);

			if(!composingStatements.contains(stat)){
				
				SMSG msg =SMSG.getInstance(repository, stat,msgCache);
				
				// containsValue uses AbsMSG.equals, so a semantically equal MSG reached from
				// another start statement is kept only once.
				if(!msgs.containsValue(msg)){
					msgs.put(Utils.toHexString(msg.hashMD5()),msg);
					composingStatements.addAll(msg.getStatements());
				}
			}
		}
		// The internal graph is the union of the kept MSGs. A failure here is only printed, which
		// can leave the RDFN partly filled.
		try {buildInternalGraph();} catch (RepositoryException e) {e.printStackTrace(); 
		}
	}
	
	/**
	 * No shared cache, so each start statement builds a new SMSG.
	 */
	public RDFN(Repository repository, Resource resource) throws IOException,
			RepositoryException {
		this(repository, resource, null);
	}

	/**
	 * Adds the graphs of all composing MSGs to the internal repository.
	 * @throws RepositoryException
	 */
	private void buildInternalGraph() throws RepositoryException {
		Iterator iter = msgs.values().iterator();
		RepositoryConnection conn = _rdfn.getConnection();
		try {
			while(iter.hasNext()){
				SMSG msg=(SMSG)iter.next();
				conn.add(msg.getGraph());
			}
		} finally {
			conn.close();
		}
	}
	public Collection<Statement> getStatements() throws RepositoryException {
		RepositoryConnection conn = _rdfn.getConnection();
		try {
			RepositoryResult<Statement> stmts = conn.getStatements(null, null, null, false);
			return stmts.asList();
		} finally {
			conn.close();
		}
	}
	public Graph getGraph() throws RepositoryException{
		RepositoryConnection conn = _rdfn.getConnection();
		try {
			RepositoryResult<Statement> stats=conn.
			getStatements(null, null, null, false);
			Graph graph = new GraphImpl();
			graph.addAll(stats.asList());
			return graph;
		} finally {
			conn.close();
		}
	}
	/**
	 * Array order follows HashMap iteration, not the order in which MSGs were found.
	 */
	public SMSG[] getComposingMSGs(){
		SMSG[] result =new SMSG[msgs.size()];
		int i=0;
		Iterator iter = msgs.values().iterator();
		while(iter.hasNext()){
			SMSG element = (SMSG)iter.next();
			result[i]=element;
			i++;
		}
		return result;
	}
	public String toString() {
		String output="RDFN surrounding "+ res+ " contains "
		+ msgs.size()+" MSGs:\n";
		Iterator iter = msgs.values().iterator();
		while (iter.hasNext()) {
			output+=iter.next().toString()+"\n";
		}
		output+="RDFN hashcode:"+hashCode();
		return output;
	}
	public String getRDFXML(){
		StringWriter sw=new StringWriter();
		RDFXMLPrettyWriter writer = new RDFXMLPrettyWriter(sw);
		try {
			RepositoryConnection conn = _rdfn.getConnection();
			try {conn.export(writer);} finally {conn.close();}
		} catch (RepositoryException e) {e.printStackTrace();
		} catch (RDFHandlerException e) {e.printStackTrace();}
		return sw.toString();
	}
	
	/**
	 * Order-independent sum of MSG hashes, reduced modulo 268435455 to fit an int. For example, a
	 * sum of 268435456 gives 1, and a negative sum gives a negative result.
	 */
	public int hashCode(){
		long totalsum=0;
		Iterator iter = msgs.values().iterator();
		while (iter.hasNext()) {
			totalsum+=iter.next().hashCode();
		}
		return (int) (totalsum%268435455L);
	}
	
	/**
	 * 
	 * @return the MSG contained found in this RDFN matching this hash, null otherwise
	 */
	public SMSG getMSGbyHash(byte[] hash){
		// The key format matches the constructor's hex keys. An unknown digest returns null.
		return (SMSG) msgs.get(Utils.toHexString(hash));
	}
	
	/**
	 * RDFNs count as equal when their summed MSG hashes match, whatever resource they surround.
	 */
	public boolean equals(Object obj){
		if(obj instanceof RDFN)
			if(this.hashCode()==obj.hashCode())
				return true;
			else
				return false;
		else
			return false;
	}
}
