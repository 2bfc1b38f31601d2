<?xml version="1.0" encoding="UTF-8"?>
<!-- The Admin log-in page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:include href="common.xsl"/>
<xsl:template match="/XmlRemoteQueuemonitor">
  <html>
    <xsl:call-template name="head"><xsl:with-param name="title" select="adminlogintitle"/></xsl:call-template>
    <body>
      <xsl:call-template name="banner"><xsl:with-param name="title" select="adminloginwelcome"/></xsl:call-template>
      <xsl:call-template name="login-form">
        <xsl:with-param name="type">Admin</xsl:with-param>
        <xsl:with-param name="boilerplate" select="adminloginboilerplate"/>
        <xsl:with-param name="user" select="adminloginuserid"/>
        <xsl:with-param name="password" select="adminloginpassword"/>
        <xsl:with-param name="hint" select="adminloginpasswordhint"/>
        <xsl:with-param name="button" select="(adminloginbuttonalttext | memberpageloginbuttonalttext)[1]"/>
        <xsl:with-param name="note" select="adminloginnote"/>
      </xsl:call-template>
    </body>
  </html>
</xsl:template>
</xsl:stylesheet>
