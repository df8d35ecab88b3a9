package org.rallario.signing;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.rallario.utils.Utils;

/**
 * Canonical string of an RDF graph: one line per triple, lines sorted, blank nodes relabelled
 * so that the string depends only on the graph, not on parser ids or statement order.
 * Blank nodes are told apart by repeatedly hashing their surroundings; nodes still alike after
 * that are taken one by one and the smallest resulting string is kept, so isomorphic graphs
 * always give the same string.
 */
public class RDFC14Ner {

	private static final String SELF = "_:self";

	private final List<Statement> statements = new ArrayList<Statement>();
	private String canonicalString;

	/**
	 * @param lang Jena's language name, e.g. "RDF/XML" or "N-TRIPLE"
	 */
	public RDFC14Ner(InputStream in, String base, String lang) {
		this(ModelFactory.createDefaultModel().read(in, base, lang));
	}

	public RDFC14Ner(Model model) {
		StmtIterator iter = model.listStatements();
		while (iter.hasNext())
			statements.add(iter.nextStatement());
	}

	public String getCanonicalString() {
		if (canonicalString == null) {
			Map<RDFNode, String> colours = new HashMap<RDFNode, String>();
			for (Statement st : statements) {
				if (st.getSubject().isAnon())
					colours.put(st.getSubject(), "");
				if (st.getObject().isAnon())
					colours.put(st.getObject(), "");
			}
			canonicalString = canonicalize(colours);
		}
		return canonicalString;
	}

	/**
	 * Refines the colours until they stop splitting; then either every blank node has its own
	 * colour, or the first class of alike nodes is split by trying each of its members.
	 */
	private String canonicalize(Map<RDFNode, String> colours) {
		colours = refine(colours);
		Map<String, List<RDFNode>> classes = new HashMap<String, List<RDFNode>>();
		for (Map.Entry<RDFNode, String> entry : colours.entrySet()) {
			if (!classes.containsKey(entry.getValue()))
				classes.put(entry.getValue(), new ArrayList<RDFNode>());
			classes.get(entry.getValue()).add(entry.getKey());
		}
		for (String colour : new TreeSet<String>(classes.keySet())) {
			List<RDFNode> alike = classes.get(colour);
			if (alike.size() > 1) {
				String best = null;
				for (RDFNode node : alike) {
					Map<RDFNode, String> tried = new HashMap<RDFNode, String>(colours);
					tried.put(node, Utils.toMD5(colour + "*"));
					String result = canonicalize(tried);
					if (best == null || result.compareTo(best) < 0)
						best = result;
				}
				return best;
			}
		}
		List<String> sorted = new ArrayList<String>(new TreeSet<String>(colours.values()));
		Map<RDFNode, String> labels = new HashMap<RDFNode, String>();
		for (Map.Entry<RDFNode, String> entry : colours.entrySet())
			labels.put(entry.getKey(), "c" + sorted.indexOf(entry.getValue()));
		return lines(labels, null);
	}

	/**
	 * Each round a blank node's colour becomes the hash of its colour and of the sorted lines
	 * of its triples, written with the current colours of the other blank nodes.
	 */
	private Map<RDFNode, String> refine(Map<RDFNode, String> colours) {
		int classes = new HashSet<String>(colours.values()).size();
		while (true) {
			Map<RDFNode, String> next = new HashMap<RDFNode, String>();
			for (RDFNode node : colours.keySet())
				next.put(node, Utils.toMD5(colours.get(node) + "|" + lines(colours, node)));
			int nextClasses = new HashSet<String>(next.values()).size();
			if (nextClasses == classes)
				return colours;
			colours = next;
			classes = nextClasses;
		}
	}

	/**
	 * The sorted triple lines, blank nodes written with their label; with self set, only the
	 * triples that hold self, which is written as SELF.
	 */
	private String lines(Map<RDFNode, String> labels, RDFNode self) {
		List<String> lines = new ArrayList<String>();
		for (Statement st : statements) {
			RDFNode subject = st.getSubject(), object = st.getObject();
			if (self != null && !self.equals(subject) && !self.equals(object))
				continue;
			lines.add(term(subject, labels, self) + " <" + st.getPredicate().getURI() + "> "
					+ term(object, labels, self) + " .");
		}
		Collections.sort(lines);
		StringBuffer sb = new StringBuffer();
		for (String line : lines)
			sb.append(line).append('\n');
		return sb.toString();
	}

	private static String term(RDFNode node, Map<RDFNode, String> labels, RDFNode self) {
		if (node.isAnon())
			return node.equals(self) ? SELF : "_:" + labels.get(node);
		if (node.isURIResource())
			return "<" + node.asNode().getURI() + ">";
		Literal literal = (Literal) node;
		String text = "\"" + literal.getLexicalForm().replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r") + "\"";
		if (literal.getLanguage() != null && !literal.getLanguage().equals(""))
			text += "@" + literal.getLanguage();
		if (literal.getDatatypeURI() != null)
			text += "^^<" + literal.getDatatypeURI() + ">";
		return text;
	}
}
