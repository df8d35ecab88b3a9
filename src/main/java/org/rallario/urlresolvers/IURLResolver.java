package org.rallario.urlresolvers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Implementations return an open stream on the URL's content; callers close it.
 */
public interface IURLResolver {
	//Dereferences the URL and returns a stream on its content.
	//For advanced cases (e.g., proxy, caching, ...) user may need to override this url2stream method

	public InputStream url2stream(URL u) throws IOException;
}
