package org.rallario.tests.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.Model;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openrdf.model.Graph;
import org.openrdf.model.impl.URIImpl;
import org.rallario.rdfsync.MSGModel;
import org.rallario.utils.JenaSesameUtils;

public class ToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void subGraphLacksTheDroppedMSGs() throws IOException {
		File graph = folder.newFile("g.rdf");
		FileWriter writer = new FileWriter(graph);
		writer.write("<?xml version=\"1.0\"?>\n<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:ex=\"http://ex.org/t#\">\n");
		for (int i = 0; i < 6; i++)
			writer.write("<rdf:Description rdf:about=\"http://ex.org/" + i + "\"><ex:n rdf:parseType=\"Resource\"><ex:v>" + i + "</ex:v></ex:n></rdf:Description>\n");
		writer.write("</rdf:RDF>\n");
		writer.close();
		SubGraphGenerator.main(new String[] {graph.getPath(), "2"});
		assertEquals(4, new MSGModel(graph.getPath() + "_DIFF_2").getMsgsNumber());
	}

	@Test
	public void modelToGraphKeepsEveryStatement() {
		Model model = JenaSesameUtils.statementToModel("http://ex.org/s", "http://ex.org/p", "http://ex.org/o");
		model.add(model.createResource(), model.createProperty("http://ex.org/p"), model.createLiteral("v", "en"));
		Graph graph = JenaSesameUtils.modelToGraph(model);
		assertEquals(2, graph.size());
		assertTrue(graph.match(new URIImpl("http://ex.org/s"), new URIImpl("http://ex.org/p"), new URIImpl("http://ex.org/o")).hasNext());
	}
}
