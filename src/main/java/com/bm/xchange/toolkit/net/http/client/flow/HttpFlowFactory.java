/*
 * Supplies the body handler that gives a response body as an InputStream, which the caller must
 * close.
 */
package com.bm.xchange.toolkit.net.http.client.flow;

import java.io.InputStream;
import java.net.http.HttpResponse.BodyHandler;
import java.net.http.HttpResponse.BodyHandlers;

public class HttpFlowFactory {

	public BodyHandler<InputStream> responseOfInputStream() {
		return BodyHandlers.ofInputStream();
	}
}
