/*
 * Tests importing and exporting tours over FTP against an in-process Apache FtpServer. startServer
 * creates a temp home directory and a user with write permission, starts the server on a free
 * local port and points the "ftp" setting port.1 at it. The tests then call the manager with
 * configuration 1. stopServer stops the server and clears the setting.
 */
package com.evnevan.izarmobile.tests.tour;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.utils.ftp.exception.FtpConnectionException;

/**
 * tours imported from and exported to the FTP server of the "ftp" settings
 * (configuration 1: user izar, data path /izar), an Apache FtpServer on
 * 127.0.0.1 at a free port
 */
public class TourFtpTest {

	private static FtpServer server;

	private static File home;

	private static int port;

	private final ITourManager manager = Tours.manager();

	@BeforeClass
	public static void startServer() throws Exception {
		home = Files.createTempDirectory("ftp").toFile();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port; the real one is read back after the server
		// starts.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("izar");
		// The user name, password and home directory match configuration 1 of the ftp settings, so
		// the manager's login lands in the temp directory.
		user.setPassword("izar");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		// The chosen port is only known once the server runs, so the setting is written after
		// start.
		port = factory.getListener("default").getPort();
		// Kept in the static port field so the unreachable-server test can put it back.
		UI.setting("ftp", true, "port.1", String.valueOf(port));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
		UI.setting("ftp", true, "port.1", null);
	}

	private void importSample(final String prefix) throws Exception {
		// The file goes in the Control folder below the user's data path, which the import reads.
		Tours.put(new File(home, "izar/BPDA000000001/Control").getPath(), "tours.tdp", Tours.sample(prefix));
		// The sample always yields two tours.
		assertEquals(2, manager.importTourFromFtp(1, new NullProgressMonitor()));
	}

	@Test
	public void importsToursFromTheFtpServer() throws Exception {
		importSample("FTP");
		assertEquals(2, Tours.tour("FTP-1").getMeteringPoint().size());
	}

	@Test
	public void exportsToursToTheFtpServer() throws Exception {
		importSample("FTPEXPORT");
		// The Data folder is emptied first so Tours.only finds just the exported file.
		String data = Tours.empty(new File(home, "izar/BPDA000000001/Data").getPath()).getPath();
		manager.exportTourToFtp(1, Collections.singletonList(Tours.tour("FTPEXPORT-1")), new NullProgressMonitor());
		String xml = new String(Tours.only(data), UTF_8);
		assertTrue(xml, xml.contains("<tourData storageId=\"FTPEXPORT-1\""));
		// The exported file's name is the folder's id, an underscore, ten digits and _MDP.
		assertTrue(new File(data).list()[0].matches("BPDA000000001_\\d{10}_MDP"));
		Tours.awaitDeleted("FTPEXPORT-1");
	}

	@Test
	public void anUnreachableServerGivesFtpConnectionException() throws Exception {
		// A port is bound and closed again, so nothing listens on it when the import connects.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		socket.close();
		UI.setting("ftp", true, "port.1", String.valueOf(socket.getLocalPort()));
		try {
			manager.importTourFromFtp(1, new NullProgressMonitor());
			fail("no FtpConnectionException");
		} catch (FtpConnectionException e) {
			// expected
		} finally {
			// The real server's port is restored even when the test fails, so other tests still
			// reach the server.
			UI.setting("ftp", true, "port.1", String.valueOf(port));
		}
	}
}
