/*
 * Holds one shared instance of each toolkit service, so every tool in the process reaches the same
 * file system, HTTP helpers, loaders and auth manager by name instead of building its own.
 */
package com.bm.xchange.toolkit.cli;

import com.bm.xchange.toolkit.bootstrap.BootstrapConfLoader;
import com.bm.xchange.toolkit.cli.remote.http.auth.AuthParamManager;
import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.net.http.client.HttpClientFactory;
import com.bm.xchange.toolkit.net.http.client.HttpConnector;
import com.bm.xchange.toolkit.net.http.client.flow.HttpFlowFactory;
import com.bm.xchange.toolkit.workspace.WorkspaceLoader;

/**
 * Shared toolkit instances. Fields initialize in textual order, so authParamManager comes after
 * the HTTP parts it is built from.
 */
public interface CLIUtilsClasses {
	/**
	 * Interface fields are implicitly public static final, so these instances are created once and
	 * never replaced.
	 */
	FileSystem fileSystem = new FileSystem();
	HttpFlowFactory httpFlowFactory = new HttpFlowFactory();
	HttpConnector httpConnector = new HttpConnector();
	HttpClientFactory httpClientFactory = new HttpClientFactory();
	BootstrapConfLoader bootstrapConfLoader = new BootstrapConfLoader();
	WorkspaceLoader workspaceLoader = new WorkspaceLoader();
	/**
	 * Needs the three HTTP fields above to be built first, because the constructor rejects null
	 * with requireNonNull.
	 */
	AuthParamManager authParamManager = new AuthParamManager(httpConnector, httpClientFactory, httpFlowFactory);
}
