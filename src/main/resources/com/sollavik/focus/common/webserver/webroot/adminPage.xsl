<?xml version="1.0" encoding="UTF-8"?>
<!-- The administrator's page: the Director's settings and state, and the spool-server test. Passwords are not shown. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:include href="common.xsl"/>
<xsl:template name="row">
  <xsl:param name="label"/>
  <xsl:param name="value"/>
  <tr><th align="left"><xsl:value-of select="$label"/></th><td><xsl:value-of select="$value"/></td></tr>
</xsl:template>
<xsl:template match="/XmlPDSAdministration">
  <html>
    <xsl:call-template name="head"><xsl:with-param name="title" select="adminpagetitle"/></xsl:call-template>
    <body>
      <xsl:call-template name="banner"><xsl:with-param name="title" select="adminpagetitle"/></xsl:call-template>
      <p><a href="FocusLogout.class?sessionId={$sid}"><xsl:value-of select="adminpagelogout"/></a></p>
      <table class="list">
        <xsl:call-template name="row"><xsl:with-param name="label">Host name</xsl:with-param><xsl:with-param name="value" select="localhostname"/></xsl:call-template>
        <xsl:call-template name="row"><xsl:with-param name="label">Platform</xsl:with-param><xsl:with-param name="value" select="platformos"/></xsl:call-template>
        <xsl:call-template name="row"><xsl:with-param name="label">Product</xsl:with-param><xsl:with-param name="value" select="pdsversion"/></xsl:call-template>
        <xsl:call-template name="row"><xsl:with-param name="label">Software version</xsl:with-param><xsl:with-param name="value" select="softwareversion"/></xsl:call-template>
        <xsl:call-template name="row"><xsl:with-param name="label">Serial number</xsl:with-param><xsl:with-param name="value" select="pdsserialnumber"/></xsl:call-template>
        <xsl:call-template name="row"><xsl:with-param name="label">Licence</xsl:with-param><xsl:with-param name="value" select="pdslicense"/></xsl:call-template>
        <xsl:call-template name="row"><xsl:with-param name="label">Java</xsl:with-param><xsl:with-param name="value" select="concat(javaversion, ' ', javahome)"/></xsl:call-template>
        <xsl:call-template name="row"><xsl:with-param name="label">Free space (bytes)</xsl:with-param><xsl:with-param name="value" select="freespace"/></xsl:call-template>
        <xsl:call-template name="row"><xsl:with-param name="label">Log level</xsl:with-param><xsl:with-param name="value" select="setloglevel"/></xsl:call-template>
        <xsl:call-template name="row"><xsl:with-param name="label">Default language</xsl:with-param><xsl:with-param name="value" select="default-language-name"/></xsl:call-template>
        <xsl:call-template name="row"><xsl:with-param name="label">Administrator</xsl:with-param><xsl:with-param name="value" select="superadminid"/></xsl:call-template>
        <xsl:call-template name="row"><xsl:with-param name="label">Fixed IP address</xsl:with-param><xsl:with-param name="value" select="concat(fixip, ' ', fixipaddress, ' ', subnetmask, ' ', gateway)"/></xsl:call-template>
        <xsl:call-template name="row"><xsl:with-param name="label">Proxy</xsl:with-param><xsl:with-param name="value" select="concat(enableproxy, ' ', proxyaddress, ':', proxyport, ' ', proxyuser)"/></xsl:call-template>
        <tr><th align="left">Spool server</th><td><xsl:value-of select="spoolconnection"/>
          <form method="post" action="FocusAdmin.class"><input type="hidden" name="sessionId" value="{$sid}"/>
          <button type="submit" name="action" value="testServer">Test</button></form></td></tr>
      </table>
      <h2>Printers</h2>
      <table class="list">
        <tr><th>Name</th><th>Number</th><th>Device</th><th>Privacy</th><th>Reprints</th></tr>
        <xsl:for-each select="printerlist-collection/single-printer">
          <tr><td><xsl:value-of select="printeronname"/></td><td><xsl:value-of select="printeronnumber"/></td><td><xsl:value-of select="localname"/></td>
              <td><xsl:value-of select="privacymodel"/></td><td><xsl:value-of select="enablecheckbox"/> / <xsl:value-of select="maxreprint"/></td></tr>
        </xsl:for-each>
      </table>
      <h2>Users</h2>
      <table class="list">
        <tr><th>User</th><th>Class</th></tr>
        <xsl:for-each select="userlist-collection/single-user">
          <tr><td><xsl:value-of select="userid"/></td><td><xsl:value-of select="userclass"/></td></tr>
        </xsl:for-each>
      </table>
      <h2>Print valets</h2>
      <table class="list">
        <tr><th>Enabled</th><th>Port</th><th>Language</th><th>Printer</th></tr>
        <xsl:for-each select="printvaletlist-collection/single-printvalet">
          <tr><td><xsl:value-of select="enablecheckbox"/></td><td><xsl:value-of select="portname"/></td><td><xsl:value-of select="defaultlang"/></td><td><xsl:value-of select="printerassociation"/></td></tr>
        </xsl:for-each>
      </table>
      <h2>Log files</h2>
      <ul><xsl:for-each select="logfile-collection/single-logfile"><li><xsl:value-of select="logfilename"/></li></xsl:for-each></ul>
    </body>
  </html>
</xsl:template>
</xsl:stylesheet>
