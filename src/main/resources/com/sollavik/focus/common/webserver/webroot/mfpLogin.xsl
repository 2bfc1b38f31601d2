<?xml version="1.0" encoding="UTF-8"?>
<!-- The log-in page on a printer's panel: release by reference. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:include href="common.xsl"/>
<xsl:template match="/XmlRemoteQueuemonitor">
  <html>
    <xsl:call-template name="head"><xsl:with-param name="title" select="publicpagetitle"/></xsl:call-template>
    <body>
      <xsl:call-template name="banner"><xsl:with-param name="title" select="publicpagewelcome"/></xsl:call-template>
      <xsl:call-template name="reference-form"><xsl:with-param name="type">MFP</xsl:with-param></xsl:call-template>
    </body>
  </html>
</xsl:template>
</xsl:stylesheet>
