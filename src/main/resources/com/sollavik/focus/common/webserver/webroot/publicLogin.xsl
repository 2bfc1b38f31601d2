<?xml version="1.0" encoding="UTF-8"?>
<!-- The home page: public release by reference, and the ways to the other log-in pages. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:include href="common.xsl"/>
<xsl:template match="/XmlRemoteQueuemonitor">
  <html>
    <xsl:call-template name="head"><xsl:with-param name="title" select="homepagetitle"/></xsl:call-template>
    <body>
      <xsl:call-template name="banner"><xsl:with-param name="title" select="homepagewelcome"/></xsl:call-template>
      <h2><xsl:value-of select="publicpagewelcome"/></h2>
      <xsl:call-template name="reference-form"><xsl:with-param name="type">General Delivery</xsl:with-param></xsl:call-template>
      <ul>
        <li><a href="FocusHome.class?sessionId={$sid}&amp;sessionType=Members"><xsl:value-of select="mainpagememberloginbuttonalttext"/></a> - <xsl:value-of select="memberloginprompt"/></li>
        <li><a href="FocusHome.class?sessionId={$sid}&amp;sessionType=Operator"><xsl:value-of select="mainpageoperatorloginbuttonalttext"/></a> - <xsl:value-of select="operatorloginprompt"/></li>
        <li><a href="FocusHome.class?sessionId={$sid}&amp;sessionType=Admin"><xsl:value-of select="administratorlogin"/></a> - <xsl:value-of select="administratorloginprompt"/></li>
      </ul>
    </body>
  </html>
</xsl:template>
</xsl:stylesheet>
