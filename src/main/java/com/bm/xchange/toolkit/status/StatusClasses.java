/*
 * Wires the status tool's object graph as interface constants: the parser feeds the status client,
 * which the CLI uses alongside shared components inherited from CLIUtilsClasses. Initializers run
 * in textual order, so each dependency is declared first.
 */
package com.bm.xchange.toolkit.status;

import com.bm.xchange.toolkit.cli.CLIUtilsClasses;
import com.bm.xchange.toolkit.cli.spi.ToolCLI;
import com.bm.xchange.toolkit.status.cli.StatusCLI;
import com.bm.xchange.toolkit.status.regEx.Parser;
import com.bm.xchange.toolkit.status.regEx.ParserImpl;

public interface StatusClasses extends CLIUtilsClasses {
	Parser parser = new ParserImpl();
	StatusClient statusClient = new StatusClientImpl(httpConnector, httpFlowFactory, fileSystem, parser);

	ToolCLI statusCLI = new StatusCLI(bootstrapConfLoader, workspaceLoader, fileSystem, authParamManager, httpClientFactory, statusClient);
}
