/*
 * Starts a Sesame server from a system config file. It makes sure a repository configuration with
 * ID "mem" exists on the server and on a local service opened at the path given as the first
 * argument. It then initializes that repository and prints every statement it holds, exiting with
 * status 0 afterwards; exceptions are printed instead.
 */
package org.rallario.tests.msg;

import java.io.File;
import java.io.IOException;

import org.openrdf.model.Statement;

public class TestMSG {

	public static void main(String[] args) throws IOException {

		// arg stuff
		if(args.length == 0){Message.error(TestMSG.class, "missing repository, e.g. /home/alice/repo1");System.exit(-1);}
		
		LocalRepository rep = null;
		try {
	 
			SystemConfig systemConfig =
	            SystemConfig.openConfig(new File("/tmp/system.ttl"));
			SesameServer sesameServer =
	            new SesameServer(systemConfig);
			sesameServer.startup();
			sesameServer.verifyIntegrity();
			LocalService localService = Sesame.createLocalService(args[0]);
			RepositoryConfig cfg = sesameServer.getRepositoryConfig("mem");
			// When the server has no "mem" config, the code takes it from the system config. If
			// that has none either, it creates a memory repository config and registers it there,
			// then sets a copy on the server.
			if (cfg == null){
				cfg = systemConfig.getRepositoryConfig("mem");
		        if (cfg == null) {                            
		            cfg = new RepositoryConfig("mem", "memory");
		            systemConfig.setRepositoryConfig(cfg);
		        }	    
		        RepositoryConfig rc = new RepositoryConfig(cfg.getRepositoryID(), "mem", cfg.getDescription(),cfg.getParameters());
		        
		        sesameServer.setRepositoryConfig(rc);
			}
			localService = Sesame.createLocalService(args[0]);
			cfg = localService.getRepositoryConfig("mem");
			// The local service gets its own "mem" config only when it has none yet.
			if (cfg == null){
	            if (cfg == null) {                            
	                cfg = new RepositoryConfig("mem", "memory");
	                localService.setRepositoryConfig(cfg);
	            }
			}
			localService = Sesame.createLocalService(args[0]);
			localService.instantiate();
			rep = (LocalRepository)localService.getRepository("mem");
			rep.setMode(LocalRepository.AUTOMATIC_MODE);
			rep.initialize();
			// Null subject, predicate and object match every statement, and false leaves out
			// inferred ones.
			StatementIterator it = rep.getConnection().getStatements(null,null,null,false);
			while (it.hasNext()) {
				Statement s = it.next();
				System.out.println(s);
			}
			System.exit(0);
			
		} catch (Exception e) {
			e.printStackTrace();               
		}

	}

}
