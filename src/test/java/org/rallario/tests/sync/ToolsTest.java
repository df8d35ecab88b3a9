/*
 * Checks three helpers: the subgraph generator drops a given number of MSGs from an RDF/XML file,
 * the Jena-to-Sesame conversion keeps every statement including blank nodes and tagged literals,
 * and the stream comparison still finds a difference when reads come back short.
 */
package org.rallario.tests.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openrdf.model.Graph;
import org.openrdf.model.impl.URIImpl;
import org.rallario.rdfsync.MSGModel;
import org.rallario.utils.JenaSesameUtils;
import org.rallario.utils.StreamTools;

public class ToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void subGraphLacksTheDroppedMSGs() throws IOException {
		File graph = folder.newFile("g.rdf");
		FileWriter writer = new FileWriter(graph);
		writer.write("<?xml version=\"1.0\"?>\n<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:ex=\"http://ex.org/t#\">\n");
		// Each description's parseType Resource makes a blank node, so the file holds six MSGs.
		for (int i = 0; i < 6; i++)
			writer.write("<rdf:Description rdf:about=\"http://ex.org/" + i + "\"><ex:n rdf:parseType=\"Resource\"><ex:v>" + i + "</ex:v></ex:n></rdf:Description>\n");
		writer.write("</rdf:RDF>\n");
		writer.close();
		SubGraphGenerator.main(new String[] {graph.getPath(), "2"});
		// Dropping 2 of the 6 MSGs leaves 4 in the file with the _DIFF_2 suffix.
		assertEquals(4, new MSGModel(graph.getPath() + "_DIFF_2").getMsgsNumber());
	}

	@Test
	public void modelToGraphKeepsEveryStatement() {
		Model model = JenaSesameUtils.statementToModel("http://ex.org/s", "http://ex.org/p", "http://ex.org/o");
		// A blank subject with a language-tagged literal is added, so the graph must hold 2
		// statements.
		model.add(model.createResource(), model.createProperty("http://ex.org/p"), model.createLiteral("v", "en"));
		Graph graph = JenaSesameUtils.modelToGraph(model);
		assertEquals(2, graph.size());
		assertTrue(graph.match(new URIImpl("http://ex.org/s"), new URIImpl("http://ex.org/p"), new URIImpl("http://ex.org/o")).hasNext());
	}

	@Test
	public void sameStreamComparesPastShortReads() throws IOException {
		byte[] data = new byte[3000];
		byte[] other = new byte[3000];
		// Both arrays are zeros except index 2500, beyond the first short read.
		other[2500] = 1;
		assertTrue(StreamTools.sameStream(inTwoReads(data), new ByteArrayInputStream(data)));
		assertFalse(StreamTools.sameStream(inTwoReads(data), inTwoReads(other)));
	}

	/**
	 * The first read gives only the first 1000 bytes.
	 */
	private static InputStream inTwoReads(byte[] data) {
		// A SequenceInputStream reads from one stream at a time, so the first read stops at 1000
		// bytes.
		return new SequenceInputStream(new ByteArrayInputStream(data, 0, 1000), new ByteArrayInputStream(data, 1000, data.length - 1000));
	}
}
