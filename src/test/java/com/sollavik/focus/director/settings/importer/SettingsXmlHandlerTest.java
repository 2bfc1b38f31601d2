/*
 * Parses the sites XML from the project's stubs directory with SettingsXmlHandler through XmlUtil.
 * It then walks the result: site, then locale portal, then server. It also reads the printer map
 * that parsing fills. The Director configuration is set up first because building printer entries
 * reads it.
 */
package com.sollavik.focus.director.settings.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.common.destination.Destination.PRIVACY_LEVEL;
import com.sollavik.focus.common.util.XmlUtil;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The portal's settings XML, as the portal stand-in serves it, read into sites, portals, servers and printers. */
class SettingsXmlHandlerTest {

	@TempDir
	static File dir;

	@Test
	void siteSettingsAreReadIntoTheSiteTreeAndPrinters() throws Exception {
		// the printer entries consult the Director's settings (a fresh, empty configuration)
		new File(dir, "Director.properties").createNewFile();
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		SettingsXmlHandler handler = new SettingsXmlHandler();
		// A relative path, so the test must run from the project root.
		try (Reader in = new FileReader(new File("stubs/portal/sites.xml"))) {
			XmlUtil.parse(in, handler);
		}
		Site site = handler.getSites().get("Example Company");
		Portal portal = site.getPortals().get("en_US");
		assertTrue(portal.isDisplayInUi() && portal.isDefaultPortal());
		assertEquals("5", portal.getSettings().getValue("hubInterval"));
		// The portal's first server, whose serial number the printer check below refers to.
		Server server = portal.getServers().values().iterator().next();
		assertEquals("TESTSN0001", server.getSerialNumber());
		assertEquals("Default", server.getPersonality());
		assertEquals(2, handler.getPrinters().size());
		Printer2 printer = handler.getPrinters().get("front-office");
		assertEquals("3000000101", printer.getAliasNumber());
		assertEquals("raw://127.0.0.1:9100", printer.getLocalName());
		// matchesPds with the server's serial number ties this printer to that server.
		assertTrue(printer.isLocalNameOverride() && printer.isColor() && printer.matchesPds("TESTSN0001"));
		assertEquals(PRIVACY_LEVEL.OPTIONAL, printer.getPrivacyLevel());
	}
}
