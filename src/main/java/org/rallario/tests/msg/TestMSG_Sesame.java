package org.rallario.tests.msg;

import java.io.IOException;
import java.util.List;

import org.rallario.model.MSG.sesame.SMSG;
import org.rallario.rdfsync.MSGModel;

/**
 * Test the MSG decomposition for a given file, using Sesame
 */
public class TestMSG_Sesame {

	public static void main(String[] args) throws IOException {

		MSGModel model = new MSGModel("testfiles/testFile1.rdf");
		
		List<SMSG> msgs = model.getAllMSGs();
		for (SMSG smsg : msgs) {
			System.out.println("\nMSG:\n");
			System.out.println(smsg.getNTRIPLES());
		}
	}
}
