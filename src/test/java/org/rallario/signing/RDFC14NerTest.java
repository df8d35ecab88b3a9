package org.rallario.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class RDFC14NerTest {

	private static String canonical(String ntriples) {
		return new RDFC14Ner(new ByteArrayInputStream(ntriples.getBytes()), "", "N-TRIPLE").getCanonicalString();
	}

	@Test
	public void blankNodeIdsAndOrderDoNotMatterButLiteralsDo() {
		String first = canonical("<http://ex.org/a> <http://ex.org/p> _:x .\n"
				+ "_:x <http://ex.org/q> _:y .\n_:y <http://ex.org/name> \"Anna\"@en .\n");
		String second = canonical("_:n2 <http://ex.org/name> \"Anna\"@en .\n"
				+ "_:n1 <http://ex.org/q> _:n2 .\n<http://ex.org/a> <http://ex.org/p> _:n1 .\n");
		String changed = canonical("<http://ex.org/a> <http://ex.org/p> _:x .\n"
				+ "_:x <http://ex.org/q> _:y .\n_:y <http://ex.org/name> \"Bruno\"@en .\n");
		assertEquals(first, second);
		assertFalse(first.equals(changed));
	}

	@Test
	public void blankNodesThatLookAlikeAreStillToldApart() {
		// every node has one edge in and one out: only trying the nodes one by one separates
		// two triangles from a hexagon, and finds the same string for two writings of each
		String triangles = canonical(cycle("a", 3) + cycle("b", 3));
		String trianglesAgain = canonical(cycle("m", 3) + cycle("k", 3));
		String hexagon = canonical(cycle("h", 6));
		assertEquals(triangles, trianglesAgain);
		assertFalse(triangles.equals(hexagon));
	}

	private static String cycle(String name, int length) {
		String triples = "";
		for (int i = 0; i < length; i++)
			triples += "_:" + name + i + " <http://ex.org/next> _:" + name + ((i + 1) % length) + " .\n";
		return triples;
	}
}
