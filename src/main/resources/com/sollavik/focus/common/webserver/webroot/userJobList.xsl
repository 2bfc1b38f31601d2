<?xml version="1.0" encoding="UTF-8"?>
<!-- The job list of a userJobList session. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:include href="common.xsl"/>
<xsl:template match="/XmlRemoteQueuemonitor">
  <html>
    <xsl:call-template name="head"><xsl:with-param name="title" select="queuemonitorpagetitle"/></xsl:call-template>
    <body>
      <xsl:call-template name="banner"><xsl:with-param name="title" select="queuemonitorpagewelcome"/></xsl:call-template>
      <xsl:call-template name="job-list"><xsl:with-param name="actions">print delete</xsl:with-param></xsl:call-template>
    </body>
  </html>
</xsl:template>
</xsl:stylesheet>
