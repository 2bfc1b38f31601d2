<?xml version="1.0" encoding="UTF-8"?>
<!-- The Operator log-in page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:include href="common.xsl"/>
<xsl:template match="/XmlRemoteQueuemonitor">
  <html>
    <xsl:call-template name="head"><xsl:with-param name="title" select="operatorpagetitle"/></xsl:call-template>
    <body>
      <xsl:call-template name="banner"><xsl:with-param name="title" select="operatorpagewelcome"/></xsl:call-template>
      <xsl:call-template name="login-form">
        <xsl:with-param name="type">Operator</xsl:with-param>
        <xsl:with-param name="boilerplate" select="operatorpageboilerplate"/>
        <xsl:with-param name="user" select="operatorpageuserid"/>
        <xsl:with-param name="password" select="operatorpagepassword"/>
        <xsl:with-param name="hint" select="operatorpagepasswordhint"/>
        <xsl:with-param name="button" select="operatorpageloginbuttonalttext"/>
        <xsl:with-param name="note" select="operatorpagenote"/>
      </xsl:call-template>
    </body>
  </html>
</xsl:template>
</xsl:stylesheet>
