<?xml version="1.0" encoding="UTF-8"?>
<!-- The Members log-in page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:include href="common.xsl"/>
<xsl:template match="/XmlRemoteQueuemonitor">
  <html>
    <xsl:call-template name="head"><xsl:with-param name="title" select="memberpagetitle"/></xsl:call-template>
    <body>
      <xsl:call-template name="banner"><xsl:with-param name="title" select="memberpagewelcome"/></xsl:call-template>
      <xsl:call-template name="login-form">
        <xsl:with-param name="type">Members</xsl:with-param>
        <xsl:with-param name="boilerplate" select="memberpageboilerplate"/>
        <xsl:with-param name="user" select="memberpageemail"/>
        <xsl:with-param name="password" select="memberpagepassword"/>
        <xsl:with-param name="hint" select="memberpagepasswordhint"/>
        <xsl:with-param name="button" select="memberpageloginbuttonalttext"/>
        <xsl:with-param name="note" select="memberpagenote"/>
      </xsl:call-template>
    </body>
  </html>
</xsl:template>
</xsl:stylesheet>
