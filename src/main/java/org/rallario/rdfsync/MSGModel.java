/*
 * Loads RDF statements into an in-memory Sesame repository, splits the graph into MSGs through
 * RDFN and SMSG, and indexes each MSG by the first half of an MD5 over its canonical
 * serialization. Every constructor fills the repository, then obtains the digest, then builds the
 * index. The index is built once, so it depends on the digest already being set. The index is held
 * in three structures that are filled together: key to serialization, hex key to MSG list, and a
 * flat list of every MSG. Callers compare or list keys, turn chosen keys back into RDF/XML, or add
 * statements and write the repository out. Adding statements later does not change the index.
 */
package org.rallario.rdfsync;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.openrdf.model.Graph;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.impl.GraphImpl;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.RepositoryResult;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.RDFParseException;
import org.openrdf.rio.rdfxml.util.RDFXMLPrettyWriter;
import org.openrdf.sail.memory.MemoryStore;
import org.rallario.model.MSG.sesame.RDFN;
import org.rallario.model.MSG.sesame.SMSG;
import org.rallario.signing.RDFC14Ner;
import org.rallario.tests.sync.ByteString;

public class MSGModel {

	 private final int PARSEERROREXIT = 1;
	 /**
	  * Repository holding every statement of the model. It is read by the index build, getGraph,
	  * getMSGsInvolvingResource and storeRepository.
	  */
	 private Repository lr;
	 /**
	  * Path given at construction. storeRepository derives its output name from it. It stays null
	  * for the Repository and Graph constructors.
	  */
	 private String rdfFile;
	 /**
	  * Every extracted MSG in extraction order. MSGs that share a key are all kept here.
	  */
	 private ArrayList<SMSG> overallMsgs = new ArrayList<SMSG>();
	 /**
	  * Only one serialization is kept per key, so a later MSG with an equal key replaces the
	  * earlier text. getMsgsNumber therefore counts distinct keys.
	  */
	 private HashMap<ByteString, String> mapping = new HashMap<ByteString, String>(); //the map is indexed with the MD5(MSG).
	 /**
	  * Every indexed MSG under the hex form of its key.
	  */
	 private HashMap<String, List<SMSG>> msgsByHash = new HashMap<String, List<SMSG>>();
	 /**
	  * One digest instance is reset and reused by every hash call.
	  */
	 private MessageDigest md5;

	/**
	 * Returns 0 when second is a prefix of first, so {1,2,3} against {1,2} compares as equal.
	 */
	private Comparator<byte[]> comparator = new Comparator<byte[]>(){

		public int compare(byte[] first, byte[] second) {

			// Loops over second.length, so first must be at least as long. Bytes compare as signed
			// values, so 0x80 (-128) orders before 0x00.
			for(int i=0; i<second.length;i++){
				if(first[i]<second[i])
					return -1;
				if(first[i]>second[i])
					return 1;
			}
			return 0;
		}		
	};
	
	/**
	 * Reads the file as RDF/XML only if it exists, so a missing path yields an empty model with an
	 * empty index. Load errors are printed and construction carries on.
	 */
	public MSGModel(String RDFXMLFile){

		lr = new SailRepository(new MemoryStore());
		try {
			lr.initialize();
		} catch (RepositoryException e1) {
			e1.printStackTrace();
		}
		this.rdfFile = RDFXMLFile;
		File f = new File(RDFXMLFile);
		if (f.exists()) {
			try {
				addData(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RDFParseException e) {
				e.printStackTrace();
			} catch (RepositoryException e) {
				e.printStackTrace();
			}
		}

		// Must run before buildMSGIndex, which hashes through md5.
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			buildMSGIndex();
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
	}

	public MSGModel(String serializedRDF, RDFFormat inputFormat){
		this(serializedRDF, inputFormat, "RDF/XML");
	}
	
	/**
	 * Unlike the one-argument constructor, this reads the file without checking that it exists. A
	 * failed read is printed and the index is built over whatever loaded. indexFormat picks
	 * "RDF/XML" or "N-TRIPLE" serializations, and anything else falls back to RDF/XML.
	 */
	public MSGModel(String serializedRDF, RDFFormat inputFormat, String indexFormat){
		this.rdfFile=serializedRDF;
		lr=new SailRepository(new MemoryStore());
		try {
			lr.initialize();
		} catch (RepositoryException e1) {
			e1.printStackTrace();
		}
		
		try {
			addData(new File(serializedRDF), inputFormat);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RDFParseException e) {
			e.printStackTrace();
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			buildMSGIndex(indexFormat);
		} catch (RepositoryException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Uses the caller's repository as given, without initialising it, so the caller's later
	 * changes are visible to queries. The index still reflects only the statements present now.
	 */
	public MSGModel(Repository repository) {
		this.lr = repository;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			buildMSGIndex();
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Copies the graph's statements into a fresh in-memory store.
	 */
	public MSGModel(Graph graph) {
		lr = new SailRepository(new MemoryStore());
		try {
			lr.initialize();
		} catch (RepositoryException e1) {
			e1.printStackTrace();
		}
		try {
			addData(graph);
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			buildMSGIndex();
		} catch (RepositoryException e) {
			e.printStackTrace();
		}
	}

	private void buildMSGIndex() throws RepositoryException {
		this.buildMSGIndex("RDF/XML");
	}
	
	/**
	 * Works on a copy of every statement. It repeatedly takes the subject of the first remaining
	 * statement, extracts that subject's MSGs, records each under its hash, and deletes the
	 * subject's neighbourhood graph from the copy. It stops when the copy is empty.
	 */
	private void buildMSGIndex(String format) throws RepositoryException {
		try {
		
		Repository temp = new SailRepository(new MemoryStore());
		temp.initialize();
		RepositoryConnection tempRepConn = temp.getConnection();
		try {
		RepositoryConnection conn = lr.getConnection();
		try {
		// Copying first lets the loop delete statements without touching lr.
		tempRepConn.add(conn.getStatements(null, null, null, false),new Resource[0]);
		} finally {
			conn.close();
		}
		
			boolean condition =true;
			// repeatedly take a subject, extract its MSGs and remove them until the copy is empty
			while (condition) {
				RepositoryResult<Statement> statements = tempRepConn.getStatements(
						null, null, null, false, new Resource[] {});
				Statement element = null;
				if (statements.hasNext()) {
					element = statements.next();
					// Closes the result before the removal below changes the copy.
					statements.close();
					RDFN neigh = new RDFN(temp, element.getSubject());
					
					SMSG[] msgs = neigh.getComposingMSGs();
					for (int i = 0; i < msgs.length; i++) {
						String serialization;
						if(format.equals("RDF/XML"))
							serialization = msgs[i].getRDFXML();
						else if (format.equals("N-TRIPLE"))
							serialization = msgs[i].getNTRIPLES();
						else //default RDF/XML
							serialization = msgs[i].getRDFXML();
						// The key is computed from the canonical form rather than from the raw
						// text.
						ByteString key = new ByteString(rdfToMD5Bytes(serialization,format));
						mapping.put(key, serialization);
						// The list is created on the first MSG with this key; later MSGs with an
						// equal key are appended to it.
						if(!msgsByHash.containsKey(key.toString()))
							msgsByHash.put(key.toString(), new ArrayList<SMSG>());
						msgsByHash.get(key.toString()).add(msgs[i]);
						overallMsgs.add(msgs[i]);
					}
					// The loop ends only when the copy is empty, so each pass depends on this
					// removal taking out the statement just chosen.
					tempRepConn.remove(neigh.getGraph(), new Resource[] {});
				} else
					condition = false;
			}
		} finally {
			tempRepConn.close();
		}
			
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	
	private void addData(Graph graph) throws RepositoryException {
		Iterator<Statement> iter = graph.iterator();
		RepositoryConnection conn = lr.getConnection();
		try {
			while(iter.hasNext()){
				Statement statement = iter.next();
				conn.add(statement, new Resource[]{});
			}
		} finally {
			conn.close();
		}
		
	}

	private void addData(File rdfFile) throws FileNotFoundException,
			IOException, RDFParseException, RepositoryException {	
		addData(rdfFile, RDFFormat.RDFXML);
	}

	/**
	 * Parses with an empty base URI and adds the statements to the default context.
	 */
	private void addData(File rdfFile, RDFFormat format) throws FileNotFoundException,
	IOException, RDFParseException, RepositoryException {	
		RepositoryConnection conn = lr.getConnection();
		try {
			conn.add(rdfFile, "", format, new Resource[]{});
		} finally {
			conn.close();
		}
	}

	private void addData(String[] rdfxmls) throws IOException,
			RDFParseException, RepositoryException {
		
		addData(rdfxmls, RDFFormat.RDFXML);
	}

	/**
	 * Each string is a path to a file, not serialized RDF. All files are added over one
	 * connection.
	 */
	private void addData(String[] rdfxmls, RDFFormat format) throws IOException,
	RDFParseException, RepositoryException {
		RepositoryConnection conn = lr.getConnection();
		try {
			for (int i = 0; i < rdfxmls.length; i++) {
				conn.add(new File(rdfxmls[i]),"", format ,new Resource[]{});
			}
		} finally {
			conn.close();
		}
	}

	/**
	 * Reads exactly size bytes from in and adds the statements they hold; the index is left
	 * as it is.
	 */
	public void addSerializedMSG(InputStream in, int size, RDFFormat format) throws IOException {
		byte[] buffer = new byte[size];
		// readFully blocks until exactly size bytes arrive and throws EOFException if the stream
		// ends sooner. Parse and repository errors are rethrown wrapped in IOException.
		new DataInputStream(in).readFully(buffer);
		try {
			RepositoryConnection conn = lr.getConnection();
			try {
				conn.add(new ByteArrayInputStream(buffer), "", format, new Resource[]{});
			} finally {
				conn.close();
			}
		} catch (RDFParseException e) {
			throw new IOException(e);
		} catch (RepositoryException e) {
			throw new IOException(e);
		}
	}

	/**
	 * @return the indexed MSGs whose key has this hex form, none for an unknown one
	 */
	public List<SMSG> getMSGsByHash(String hex) {
		// An unknown key gets a fresh empty list. A known key returns the stored list itself, so
		// changing it changes the index.
		if (!msgsByHash.containsKey(hex))
			return new ArrayList<SMSG>();
		return msgsByHash.get(hex);
	}

	/**
	 * @return the hex form of every key
	 */
	public Set<String> getAllMSGHashes() {
		// A sorted copy, so iteration is in ascending hex order.
		return new TreeSet<String>(msgsByHash.keySet());
	}

	public List<SMSG> getAllMSGs() {
		// The internal list itself, not a copy.
		return overallMsgs;
	}

	public SMSG[] getMSGsInvolvingResource(Resource resource) {
		RDFN rdfn = null;
		try {
			// Built on the whole repository, so it also sees statements added after construction.
			rdfn = new RDFN(this.lr, resource);
		} catch (RepositoryException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rdfn.getComposingMSGs();
	}

	public Graph getGraph() throws RepositoryException{
		Graph tmpGraph = new GraphImpl();
		RepositoryConnection conn = lr.getConnection();
		try {
			// The fourth argument asks for inferred statements too.
			RepositoryResult<Statement> stats = conn.getStatements(null, null, null, true, new Resource[]{});
			tmpGraph.addAll(stats.asList());
		} finally {
			conn.close();
		}
		return tmpGraph;
	}

	
	public void storeRepository(String[] msgs) throws RDFParseException, RepositoryException, RDFHandlerException{
		this.storeRepository(msgs, RDFFormat.RDFXML);
	}
	
	/**
	 * Adds the given files, then exports the whole repository as RDF/XML next to the model file,
	 * with "_UP" before the last extension. For example "/d/m.v2.rdf" splits into "/d/m", "v2",
	 * "rdf" and is written as "/d/m.v2_UP.rdf", while "m" becomes "m_UP". An IOException is
	 * rethrown as RDFHandlerException. The index is not rebuilt.
	 */
	public void storeRepository(String[] msgs, RDFFormat format) throws RDFParseException,
			RepositoryException, RDFHandlerException {
		try {
		this.addData(msgs, format);
		String updatedFilePath = "";
		String[] pieces = this.rdfFile.split("\\.");
		//the file name has an extension
		if(pieces.length> 1){
			String ext = pieces[pieces.length-1];
			String pathAndName = "";
			for(int i=0;i<pieces.length-1;i++){
				pathAndName += pieces[i];
				if(i<pieces.length-2)
					pathAndName+=".";
			}
			updatedFilePath = pathAndName + Constants.UPLOADED_FILE_SUFFIX + "." + ext;
		}//else no extension
		else 
			updatedFilePath = this.rdfFile+Constants.UPLOADED_FILE_SUFFIX;
		File updatedFile = new File(updatedFilePath);
		System.out.println("Storing the RDF file in: "+updatedFile);
			FileOutputStream outFile = new FileOutputStream(updatedFile);
			try {
				RDFXMLPrettyWriter writer = new RDFXMLPrettyWriter(outFile);
				RepositoryConnection conn = lr.getConnection();
				try {
					conn.export(writer,new Resource[]{});
				} finally {
					conn.close();
				}
			} finally {
				outFile.close();
			}
		} catch (IOException e) {
			throw new RDFHandlerException(e);
		}
	}

	
	public String getFilePath() {
		return this.rdfFile;
	}
	
	public Set<String> getSerializedForm(Set<ByteString> sums){
		Set<String> msgs = new HashSet<String>();
		// Keys not in the index are skipped silently. Equal serializations collapse into one entry
		// of the result set.
		for(ByteString hash : sums)
			if(mapping.containsKey(hash))
				msgs.add(mapping.get(hash));
		return msgs;
	}
	
	public String getRDFXMLSerialization(Set sums) throws IOException, RepositoryException, RDFParseException, RDFHandlerException {
		Set<String> msgs = getSerializedForm(sums);
		Repository tempRep = new SailRepository(new MemoryStore());
		tempRep.initialize();
		RepositoryConnection tempRepConn = tempRep.getConnection();
		// Each serialization is parsed as RDF/XML, and all of them are merged into one temporary
		// store before being exported as a single document.
		for(Iterator<String> iter = msgs.iterator(); iter.hasNext(); ){		
			String msg = iter.next();
			tempRepConn.add(new StringReader(msg), "",RDFFormat.RDFXML,new Resource[]{});			
		}
		StringWriter sw = new StringWriter();
        RDFXMLPrettyWriter writer = new RDFXMLPrettyWriter(sw);
        tempRepConn.export(writer, new Resource[]{});
        return sw.toString();
	}

	public int compareHashes(byte[] first, byte[] second) {
		return comparator.compare(first,second);
	}

	/**
	 * Sorted by ByteString's own ordering, whereas getSumsAsList follows HashMap order.
	 */
	public Set<ByteString> getSums() {
		TreeSet<ByteString> sortedSet = new TreeSet<ByteString>();
		sortedSet.addAll(mapping.keySet());
		return sortedSet; 
	}
	
	public List<ByteString> getSumsAsList() {
		ArrayList<ByteString> result = new ArrayList<ByteString>();
		result.addAll(mapping.keySet());
		return result;
	}

	public SortedSet<ByteString> getOrderedMSGSet(){
		TreeSet<ByteString> set = new TreeSet<ByteString>();
		set.addAll(mapping.keySet());
		return set;
	}
	
	public int getMsgsNumber() {
		return this.mapping.keySet().size();
	}

	public int getTriplesNumber() {
		int overallTriples=0;
		// Walks every extracted MSG, so triples of MSGs that share a key are counted once per MSG.
		for(SMSG msg : overallMsgs){
			Iterator<Statement> iter = msg.getGraph().iterator();
			while(iter.hasNext()){
				iter.next();
				overallTriples++;
			}
		}
		return overallTriples;
	}
	
	private String rdfToMD5String(String model, String format) {
		return toHexString(rdfToMD5Bytes(model, format));
	}

	/**
	 * Turns the serialization into bytes with the platform default charset and canonicalises it in
	 * the given format. It then runs MD5 over the canonical string's UTF-8 bytes and keeps the
	 * first 8 of the 16 digest bytes.
	 */
	private byte[] rdfToMD5Bytes(String model, String format){
		ByteArrayInputStream inStream = new ByteArrayInputStream(model.getBytes());
		RDFC14Ner canonicalizer = new RDFC14Ner(inStream, "", format);
		try {
			md5.reset();
			md5.update(canonicalizer.getCanonicalString().getBytes("UTF-8"));
			byte[] digest = md5.digest();
			// keep only the first half of the MD5 digest
			byte[] newdigest = new byte[digest.length / 2];
			for (int i = 0; i < newdigest.length; i++) {
				newdigest[i] = digest[i];
			}
			return newdigest; 
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
			return null;
		}
	}
	
	private String rdfToMD5(String model) {
		return rdfToMD5String(model, "RDF/XML");
	}

	/**
	 * Maps a nibble value 0 to 15 to its lowercase hex digit.
	 */
	char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
			'b', 'c', 'd', 'e', 'f' };

	/*
	 * Convert a byte array to a hex string.
	 */
	private String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Masking before the shift drops sign extension, so byte 0xA5 (-91) gives indices 10
			// and 5 and the text "a5".
			sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
			sb.append(hexChar[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * 16 / 2 = 8 for MD5, matching the length rdfToMD5Bytes returns.
	 */
	public int getHashesLength() {
		return md5.getDigestLength()/2;
	}
}
