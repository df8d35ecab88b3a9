package org.rallario.tests.sync;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openrdf.OpenRDFException;
import org.openrdf.model.Graph;
import org.openrdf.model.impl.GraphImpl;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.Rio;
import org.rallario.model.MSG.sesame.SMSG;
import org.rallario.rdfsync.Constants;
import org.rallario.rdfsync.MSGModel;

/**
 * Makes sub-graphs of an RDF/XML model by dropping MSGs chosen at random; each is written next
 * to the model as model_DIFF_n, the files RDFsyncBatch reads.
 */
public class SubGraphGenerator {

	private MSGModel msgModel;
	private String originalFilePath;

	public SubGraphGenerator(String rdfFile){
		msgModel = new MSGModel(rdfFile);
		originalFilePath = rdfFile;
	}
	/**
	 * Writes the model less numberOfMSGSToRemove random MSGs, as RDF/XML, to the original path
	 * + SUFFIX_DIFF + numberOfMSGSToRemove.
	 */
	public void createRandomSubGraph(int numberOfMSGSToRemove){
		List<SMSG> msgs = new ArrayList<SMSG>(msgModel.getAllMSGs());
		Collections.shuffle(msgs);
		Graph graph = new GraphImpl();
		for (SMSG msg : msgs.subList(numberOfMSGSToRemove, msgs.size()))
			graph.addAll(msg.getGraph());
		try {
			OutputStream out = new FileOutputStream(originalFilePath + Constants.SUFFIX_DIFF + numberOfMSGSToRemove);
			Rio.write(graph, out, RDFFormat.RDFXML);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OpenRDFException e) {
			e.printStackTrace();
		}
	}
	/**
	 * args[0] names the model; each further argument is a number of MSGs to drop.
	 */
	public static void main(String[] args) {
		SubGraphGenerator generator = new SubGraphGenerator(args[0]);
		for (int i = 1; i < args.length; i++)
			generator.createRandomSubGraph(Integer.parseInt(args[i]));
	}
}
