package org.rallario.urlresolvers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DefaultURLResolver implements IURLResolver{

	//Opens the URL directly.
	//For advanced cases (e.g., proxy, ...) this url2stream method has to be overridden

	public DefaultURLResolver() {
	}
		
	/**
	 * Opens the URL with no proxy or cache; the caller must close the returned stream.
	 */
	public InputStream url2stream(URL url)throws IOException {
		return url.openStream();
	}
	


}
