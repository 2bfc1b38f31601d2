/*
 * Builds a tree of sites, portals, servers and printers from settings XML as a SAX handler.
 * startElement opens a context (site, portal, server, printer list, printer) by setting flags and
 * current ids. characters buffers the text that follows, and endElement assigns that text to the
 * innermost open object. The private helpers walk sites, then portals, then servers, then printers
 * through the current ids, so a missing id makes them throw; the catch blocks in both element
 * methods log and swallow this. getSites returns the tree, and getPrinters returns a flat map of
 * finished printers by name.
 */
package com.sollavik.focus.director.settings.importer;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.destination.BoundDestination;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.common.util.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SettingsXmlHandler extends DefaultHandler {

	/**
	 * Holds only the text seen since the last start or end tag, because both element methods clear
	 * it on exit.
	 */
	private StringBuilder textBuffer = new StringBuilder(256);
	// Map of sites
	private Map<String, Site> sites;
	// current Site identifier
	private String currentSiteId;
	// indicates whether this handler is currently working on a Site
	private boolean inSite;
	// current Portal identifier
	private String currentPortalId;
	// current portal image identifier
	private String mainImageId;
	// current portal image file name
	private String mainImageFile;
	// indicates whether this handler is currently working on a Portal
	private boolean inPortal;
	// current Focus Server identifier
	private String currentServerId;
	// current printer being processed
	private Printer2 currentPrinter;
	// indicates whether this handler is currently working on a printer list
	private boolean inPrinterList = false;
	/**
	 * Override flags are read from a start tag and held until the matching end tag applies them to
	 * the current printer.
	 */
	private boolean releaseOverride = false;
	private boolean anonymityOverride = false;
	private boolean localNameOverride = false;
	/**
	 * Holds the lowercased media sizes of the printer being read; a new list is created at each
	 * mediaSizeList start tag.
	 */
	private List<String> mediaSizes = null;
	/**
	 * Keeps its value across printers until another mediaSize marked default replaces it.
	 */
	private String defaultMediaSize = "";
	private boolean inMediaSizeList = false;
	/**
	 * Set by a mediaSize start tag with default="true" and consumed by that element's end tag.
	 */
	private boolean defaultMediaSizePending = false;
	/**
	 * Holds printers from every server in one map keyed by printer name, so a later printer with
	 * the same name replaces an earlier one.
	 */
	private Map<String, Printer2> printers = new HashMap<String, Printer2>();

	public SettingsXmlHandler() {
		super();
		inSite = false;
		inPortal = false;
		sites = new TreeMap<String, Site>();
		currentSiteId = "";
		currentPortalId = "";
		mainImageId = "";
		mainImageFile = "";
		currentServerId = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		try {
			String strDescription;
			Logger.log(Level.FINER, "startElement: " + localName + ", qName: "
					+ qName);

			/*
			 * <site id="siteID" description="site description">
			 * 
			 * ..........
			 * 
			 * </site>
			 */
			if ("site".equalsIgnoreCase(localName)) {
				// extract/assign site description
				String strId = attributes.getValue("id");
				// A site with no id and no description is named "Site #0".
				if (strId == null)
					strId = "0";
				strDescription = attributes.getValue("description");
				if (strDescription == null)
					strDescription = "Site #" + strId;

				// The description becomes the map key. A taken key gets a numbered suffix, so a
				// second "Main" becomes "Main [1]" and a third becomes "Main [2]"; the loop stops
				// after 1000 suffixes.
				currentSiteId = strDescription;
				int i = 0;
				while (sites.get(currentSiteId) != null && i < 1000) {
					currentSiteId = strDescription + " ["
							+ Integer.toString(++i) + "]";
				}

				// Create the site object and put it in the site list
				String siteId = currentSiteId;
				Site site = new Site();
				site.setId(currentSiteId);
				// The description is set to the same deduplicated key, so Site.toString and
				// SiteComparator use the suffixed name.
				site.setDescription(siteId);

				Logger.log(Level.FINER, "parsed out a siteID: " + currentSiteId);
				sites.put(site.getId(), site);
				// set flag indicating we're working on a site now
				inSite = true;
			} else if (inSite) {
				/*
				 * <portal lang="language" location="country"
				 * default="yes/no" display="yes/no">
				 * 
				 * ..........
				 * 
				 * </portal>
				 */
				if ("portal".equalsIgnoreCase(localName)) {
					// New portal - new portal info object
					Logger.log(Level.FINER, "Creating new portalInfo object...");
					String languageCode = (attributes.getValue("lang") == null) ? "en"
							: attributes.getValue("lang");

					// The codes cn and jp are rewritten to zh and ja before the portal id is
					// built.
					if (languageCode.equalsIgnoreCase("cn"))
						languageCode = "zh";
					else if (languageCode.equalsIgnoreCase("jp"))
						languageCode = "ja";

					String countryCode = (null == attributes
							.getValue("location")) ? null : attributes
							.getValue("location");

					boolean defaultPortal = "yes".equalsIgnoreCase(attributes
							.getValue("default"));
					boolean displayInUI = "yes".equalsIgnoreCase(attributes
							.getValue("display"));

					// The id is the lowercased language, plus "_" and the uppercased country when
					// a location is present. For example, lang="EN" with location="us" gives
					// en_US. A repeated id replaces the earlier portal in the site's map.
					String portalId = languageCode.toLowerCase();
					if (null != countryCode) {
						countryCode = countryCode.toUpperCase();
						portalId += "_" + countryCode;
					}

					Portal portal = new Portal(portalId, languageCode,
							countryCode, defaultPortal, displayInUI);
					portals().put(portal.getPortalId(), portal);
					Logger.log(Level.FINER, "... created portalInfo object for ID: "
							+ portalId
							+ "; label is: "
							+ portal.getLabel());
					currentPortalId = portal.getPortalId();
					// set flag indicating we're working on a portal now
					inPortal = true;
				} else if (inPortal) {
					// Only the attributes are kept here; the base-64 body is decoded when the
					// element ends.
					if ("mainImage".equalsIgnoreCase(localName)) {
						/**
						 * <mainImage id="image ID"
						 * filename="Image File Name"><![CDATA [Image Data]]>
						 * </mainImage/>
						 */
						this.mainImageId = attributes.getValue("id");
						this.mainImageFile = attributes.getValue("filename");
					}

					else if ("focusSerialNumber".equalsIgnoreCase(localName)) {
						/*
						 * <focusSerialNumber personality="..."
						 * label="something">##############</focusSerialNumber>
						 */
						String personality = "";
						personality = attributes.getValue("personality");
						// A missing or empty personality becomes Default, and Personal becomes
						// Personal4Test when the AppContext environment name is DEV or QA.
						if (personality == null || personality.length() == 0) {
							personality = "Default";
						}
						if (personality.equalsIgnoreCase("Personal")) {
							AppContext appContext = AppContext.getInstance();
							String envName = appContext.getEnvironmentName();
							if (envName.equalsIgnoreCase("DEV")
									|| envName.equalsIgnoreCase("QA")) {
								personality = "Personal4Test";
							}
						}

						strDescription = attributes.getValue("label");
						Map<String, Server> servers = servers();
						// A missing label becomes "Server #n", where n is the current server
						// count. A numbered suffix is then added until the name is free; for
						// example, a taken "Print" gives "Print [1]".
						if (strDescription == null) {
							int p = 0;
							if (servers != null)
								p = servers.size();
							strDescription = "Server #" + p;
						}
						if (servers != null) {
							int i = 1;
							String s1 = strDescription;
							while (i < 1000 && servers.get(s1) != null)
								s1 = strDescription + " [" + i++ + "]";
							strDescription = s1;
						}

						Server server;
						// A server left current by an earlier printerList is reused and relabeled,
						// keeping its original map key. Otherwise a new server is added under the
						// label.
						if (currentServerId == null)
							server = null;
						else
							server = currentServer();

						if (server == null) {
							server = new Server();
							server.setId(strDescription);
							servers().put(server.getId(), server);
						}

						server.setLabel(strDescription);
						server.setPersonality(personality);
						currentServerId = server.getId();
					} else if ("printerList".equalsIgnoreCase(localName)) {
						// Ensure we have an identifier for the focus server
						if (currentServer() == null) {
							if (currentServerId == null) {
								currentServerId = "placeholder";
							}

							Server server = new Server();
							server.setId(currentServerId);
							servers().put(server.getId(), server);
						}
						inPrinterList = true;
					} else if (inPrinterList) {
						if ("printer".equalsIgnoreCase(localName)) {
							String pds = attributes.getValue("pds");
							// intercept special case where there is printer but
							// no PDS attribute assigned to it
							String strPDS = pds == null ? currentServerId : pds;
							currentPrinter = new Printer2();
							currentPrinter.setPds(strPDS);
						} else if ("releaseMode".equalsIgnoreCase(localName)) {
							strDescription = attributes.getValue("override");
							releaseOverride = strDescription == null ? false
									: strDescription.equalsIgnoreCase("true");
						} else if ("anonymityLevel".equalsIgnoreCase(localName)) {
							strDescription = attributes.getValue("override");
							anonymityOverride = strDescription == null ? false
									: strDescription.equalsIgnoreCase("true");
						} else if ("printerLocalName"
								.equalsIgnoreCase(localName)) {
							strDescription = attributes.getValue("override");
							localNameOverride = strDescription == null ? false
									: strDescription.equalsIgnoreCase("true");
						} else if ("mediaSizeList".equalsIgnoreCase(localName)) {
							mediaSizes = new ArrayList<String>();
							inMediaSizeList = true;
						}
						// This test is separate from the chain above and is case-sensitive; it
						// only fires once a mediaSizeList has opened.
						if (inMediaSizeList && "mediaSize".equals(localName)) {
							defaultMediaSizePending = "true"
									.equals(attributes.getValue("default"));
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any failure, including a null lookup in the helper chain, is logged and the element
			// is skipped; the buffer is still cleared below.
			Logger.log(Level.FINER, "startElement caught exception: " + ex.getMessage());
		}
		textBuffer.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		try {
			// The raw text is kept for mainImage, and the unescaped copy is used for everything
			// else.
			String strEscapedData = textBuffer.toString();
			String strData = XmlUtil.unescapeXml(strEscapedData);
			Logger.log(Level.FINER, "endElement: " + localName + ", qName: " + qName + ", data: " + strData);

			Logger.log(Level.FINER, "Looking for portal with ID: " + currentPortalId);

			// Elements closing outside a site are ignored.
			if (inSite) {
				Site site = currentSite();
				if (site == null) {
					Logger.log(Level.FINER, "Could not find site with ID: "
							+ currentPortalId);
					return;
				}
				/*
				 * <site id="siteID" description="site description">
				 * 
				 * ..........
				 * 
				 * </site>
				 */
				if ("site".equals(localName)) {
					// Closing a site clears all nested context flags, so portal content that
					// follows outside a site is ignored.
					inSite = false;
					inPortal = false;
					inPrinterList = false;
				}

				if (inPortal) {
					Portal portal = currentPortal();
					/*
					 * <portal lang="language" location="country"
					 * default="yes/no" display="yes/no">
					 * 
					 * ..........
					 * 
					 * </portal>
					 */
					if ("portal".equals(localName)) {
						// Turn off the contextual portal flag
						inPortal = false;
						inPrinterList = false;
					} else if ("focusSerialNumber".equalsIgnoreCase(localName)) {
						String strSerialNumber = strData;
						if (strSerialNumber != null
								&& strSerialNumber.length() > 0) {
							Server server = currentServer();
							if (server != null)
								server.setSerialNumber(strSerialNumber);
						}
						currentServerId = null;
					} else if ("mainImage".equalsIgnoreCase(localName)) {
						/**
						 * <mainImage id="image ID"
						 * filename="Image File Name"><![CDATA [Image Data]]>
						 * </mainImage/>
						 */
						String unescapedBase64Data = strEscapedData;

						// Unescapes the base-64 text, decodes it to bytes and stores the image
						// under the id and file name taken from the start tag.
						unescapedBase64Data = XmlUtil
								.unescapeXml(unescapedBase64Data);

						// decode base-64 binary from data part of XML
						byte[] imageData = Base64Codec.decode(unescapedBase64Data
								.getBytes());
						portal.addImage(mainImageId, mainImageFile, imageData);
					}

					else if (inPrinterList) {
						if (inMediaSizeList) {
							if ("mediaSize".equalsIgnoreCase(localName)) {
								if (defaultMediaSizePending) {
									defaultMediaSize = strData;
								}
								mediaSizes.add(strData.toLowerCase());
								defaultMediaSizePending = false;
							} else if (localName.equals("mediaSizeList")) {
								// Joins the sizes with semicolons and brackets the one equal to
								// the default. For example, "a4" marked default followed by
								// "letter" gives "[a4];letter;".
								String sizeList = "";
								for (String ms : mediaSizes) {
									if (ms.equals(defaultMediaSize)) {
										sizeList += "[" + ms + "];";
									} else {
										sizeList += ms + ";";
									}
								}
								currentPrinter.setMediaSizes(sizeList);
								inMediaSizeList = false;
							}
						} else if ("printerList".equals(localName)) { // </printerList>
							// turn off printer-list flag
							inPrinterList = false;
						} else if (localName.equals("printer")) {
							// The printer is stored under its name both in the current server and
							// in the flat map.
							printers().put(currentPrinter.getName(),
									currentPrinter);
							this.printers.put(currentPrinter.getName(),
									currentPrinter);
						} else if (localName.equals("name")) {
							currentPrinter.setName(strData);
						} else if (localName.equals("printerAliasNum")) {
							currentPrinter.setAliasNumber(strData);
						} else if (localName.equals("type")) {
							currentPrinter.setType(strData);
						} else if (localName.equals("color")) {
							// Color, and attended below, are true only when the text is exactly
							// "1".
							currentPrinter.setColor(strData.equals("1"));
						} else if (localName.equals("releaseMode")) {
							currentPrinter.setPrivacyLevel(Destination.PRIVACY_LEVEL
									.fromString(strData));
							currentPrinter.setReleaseOverride(releaseOverride);
							// Each override flag is reset once applied, so it cannot carry over to
							// the next printer.
							releaseOverride = false;
						} else if (localName.equals("anonymityLevel")) {
							currentPrinter
									.setAnonymityLevel(Destination.ANONYMITY_LEVEL
											.fromValue(Integer.parseInt(strData)));
							currentPrinter
									.setAnonymityOverride(anonymityOverride);
							anonymityOverride = false;
						} else if (localName.equals("attended")) {
							currentPrinter.setAttended(strData.equals("1"));
						} else if (localName.equals("printerLocalName")) {
							currentPrinter.setLocalName(strData);
							currentPrinter
									.setLocalNameOverride(localNameOverride);
							localNameOverride = false;
						} else if (localName.equals("printerBindingType")) {
							// When ServerSettings turns binding types off, the XML value is
							// ignored and EXCLUSIVE is used.
							if (ServerSettings.getEnablePrinterBindingType()) {
								currentPrinter
										.setBindingType(BoundDestination.BINDING_TYPE
												.fromValue(strData));
							} else {
								// Use default; ignore the value from the XML
								currentPrinter
										.setBindingType(BoundDestination.BINDING_TYPE.EXCLUSIVE);
							}
						} else if (localName.equals("duplexing")) {
							currentPrinter
									.setDuplexing(Destination.DUPLEXING_TYPE
											.fromString(strData));
						}
					} else if (!"".equals(localName)) {
						// Assuming anything else to be a setting for the Portal
						portal.putSetting(localName, strData);
					}
				}
			}
		} catch (Exception ex) {
			Logger.log(Level.FINER, "endElement caught exception: " + ex.getMessage());
		}
		textBuffer.setLength(0);
	}

	@Override
	public void characters(char chars[], int start, int length) {
		// SAX may deliver one element's text in several chunks, so each chunk is appended.
		if (length > 0) {
			textBuffer.append(chars, start, length);
		}
	}

	private Site currentSite() {
		return sites.get(currentSiteId);

	}

	private Portal currentPortal() {
		return portals().get(currentPortalId);
	}

	private Server currentServer() {
		return servers().get(currentServerId);
	}

	/**
	 * Each of these helpers throws NullPointerException when an id along the chain has no entry;
	 * the throw is caught in startElement or endElement.
	 */
	private Map<String, Portal> portals() {
		return sites.get(currentSiteId).getPortals();
	}

	private Map<String, Server> servers() {
		return portals().get(currentPortalId).getServers();
	}

	private Map<String, Printer2> printers() {
		return servers().get(currentServerId).getPrinters();
	}

	public Map<String, Site> getSites() {
		return sites;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, Printer2> getPrinters() {
		return printers;
	}
}
