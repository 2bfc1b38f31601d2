<?xml version="1.0" encoding="UTF-8"?>
<!-- Parts shared by the remote queue monitor pages: head and colours, banner, login form, job list. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8" doctype-public="-//W3C//DTD HTML 4.01//EN"/>

<xsl:variable name="sid" select="/*/session-iD"/>

<xsl:template name="head">
  <xsl:param name="title"/>
  <head>
    <title><xsl:value-of select="$title"/></title>
    <style type="text/css">
      body { font-family: sans-serif; background: <xsl:value-of select="/*/primarycolour"/>; color: <xsl:value-of select="/*/primarytextcolour"/>; }
      .banner { background: <xsl:value-of select="/*/bannercolour"/>; color: <xsl:value-of select="/*/bannertextcolour"/>; border: 3px solid <xsl:value-of select="/*/bannerbordercolour"/>; padding: 6px; }
      .box { background: <xsl:value-of select="/*/secondarycolour"/>; color: <xsl:value-of select="/*/secondarytextcolour"/>; padding: 8px; margin: 8px 0; }
      .message { font-weight: bold; }
      table.list { background: <xsl:value-of select="/*/queuemonitorcolour"/>; color: <xsl:value-of select="/*/queuemonitortextcolour"/>; border-collapse: collapse; }
      table.list th { background: <xsl:value-of select="/*/queuemonitorpageheadercolour"/>; color: <xsl:value-of select="/*/queuemonitorpageheadertextcolour"/>; }
      table.list td, table.list th { border: 1px solid #999; padding: 2px 6px; }
      table.list th a { color: inherit; }
    </style>
  </head>
</xsl:template>

<!-- Logo, title, the session's message and the language choice. -->
<xsl:template name="banner">
  <xsl:param name="title"/>
  <div class="banner">
    <xsl:if test="/*/corporatelogofilename">
      <img src="/{/*/corporatelogofilename}" alt=""/>
    </xsl:if>
    <h1><xsl:value-of select="$title"/></h1>
  </div>
  <xsl:if test="/*/session-status-message">
    <p class="message"><xsl:value-of select="/*/session-status-message"/></p>
  </xsl:if>
  <xsl:if test="/*/multiple-languages-enabled = '1'">
    <form method="get" action="FocusHome.class">
      <input type="hidden" name="sessionId" value="{$sid}"/>
      <select name="userLang" onchange="this.form.submit()">
        <xsl:for-each select="/*/language-collection/single-language">
          <option value="{code}">
            <xsl:if test="selected = '1'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
            <xsl:value-of select="name"/>
          </option>
        </xsl:for-each>
      </select>
      <noscript><input type="submit" value="OK"/></noscript>
    </form>
  </xsl:if>
</xsl:template>

<!-- A user name and password form for the given session type. -->
<xsl:template name="login-form">
  <xsl:param name="type"/>
  <xsl:param name="boilerplate"/>
  <xsl:param name="user"/>
  <xsl:param name="password"/>
  <xsl:param name="hint"/>
  <xsl:param name="button"/>
  <xsl:param name="note"/>
  <div class="box">
    <p><xsl:value-of select="$boilerplate"/></p>
    <form method="post" action="FocusLogin.class">
      <input type="hidden" name="sessionId" value="{$sid}"/>
      <input type="hidden" name="sessionType" value="{$type}"/>
      <table>
        <tr><td><xsl:value-of select="$user"/></td><td><input type="text" name="username"/></td></tr>
        <tr><td><xsl:value-of select="$password"/></td><td><input type="password" name="password"/> <xsl:value-of select="$hint"/></td></tr>
      </table>
      <input type="submit" value="{$button}"/>
    </form>
    <p><xsl:value-of select="$note"/></p>
  </div>
  <p><a href="FocusHome.class?sessionId={$sid}"><xsl:value-of select="/*/mainpage"/></a></p>
</xsl:template>

<!-- The public reference form (release code, e-mail address or job reference). -->
<xsl:template name="reference-form">
  <xsl:param name="type"/>
  <div class="box">
    <p><xsl:value-of select="/*/publicloginprompt"/></p>
    <p><xsl:value-of select="/*/publicpageprintrefboilerplate1"/><br/><xsl:value-of select="/*/publicpageprintrefboilerplate2"/></p>
    <form method="post" action="FocusLogin.class">
      <input type="hidden" name="sessionId" value="{$sid}"/>
      <input type="hidden" name="sessionType" value="{$type}"/>
      <xsl:value-of select="/*/publicpageprintreference"/>: <input type="text" name="reference"/>
      <xsl:text> </xsl:text><xsl:value-of select="/*/publicpagefindbuttonlabel"/>
      <input type="submit" value="{/*/publicpagefindbuttonalttext}"/>
    </form>
    <p><xsl:value-of select="/*/publicpagenote1"/><br/><xsl:value-of select="/*/publicpagenote2"/></p>
  </div>
</xsl:template>

<xsl:template name="sort-header">
  <xsl:param name="sort"/>
  <xsl:param name="label"/>
  <th><a href="FocusJobList.class?sessionId={$sid}&amp;sortName={$sort}"><xsl:value-of select="$label"/></a></th>
</xsl:template>

<!-- The job list with the actions the page allows (a space-separated list of print, pause, delete). -->
<xsl:template name="job-list">
  <xsl:param name="actions"/>
  <xsl:variable name="r" select="/XmlRemoteQueuemonitor"/>
  <p><xsl:value-of select="$r/queuemonitorpagecurrentoperator"/><xsl:text> </xsl:text><xsl:value-of select="$r/userid"/>
     | <a href="FocusJobList.class?sessionId={$sid}"><xsl:value-of select="$r/queuemonitorpagerefresh"/></a>
     | <a href="FocusLogout.class?sessionId={$sid}"><xsl:value-of select="$r/queuemonitorpagelogout"/></a></p>
  <form method="get" action="FocusJobList.class">
    <input type="hidden" name="sessionId" value="{$sid}"/>
    <select name="sortPrinter" onchange="this.form.submit()">
      <option value="all printers">all printers</option>
      <xsl:for-each select="$r/printerlist-collection/single-printer">
        <option value="{printeronname}">
          <xsl:if test="printeronname = $r/sort-printer"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
          <xsl:value-of select="printeronname"/>
        </option>
      </xsl:for-each>
    </select>
    <noscript><input type="submit" value="OK"/></noscript>
  </form>
  <xsl:variable name="total" select="number($r/num-printjobs)"/>
  <xsl:variable name="first" select="number($r/currentjobs)"/>
  <xsl:variable name="shown" select="count($r/printjob-collection/single-job[requestid])"/>
  <p><xsl:value-of select="$r/queuemonitorpagejobs"/><xsl:text> </xsl:text>
     <xsl:choose><xsl:when test="$shown &gt; 0"><xsl:value-of select="$first + 1"/>-<xsl:value-of select="$first + $shown"/></xsl:when><xsl:otherwise>0</xsl:otherwise></xsl:choose>
     <xsl:value-of select="$r/queuemonitorpageof"/><xsl:value-of select="$r/num-printjobs"/>
     <xsl:if test="$first &gt; 0"> <a href="FocusJobList.class?sessionId={$sid}&amp;preNext=previous"><xsl:value-of select="$r/queuemonitorpageprevious"/></a></xsl:if>
     <xsl:if test="$first + $shown &lt; $total"> <a href="FocusJobList.class?sessionId={$sid}&amp;preNext=next"><xsl:value-of select="$r/queuemonitorpagenext"/></a></xsl:if></p>
  <p><xsl:value-of select="$r/queuemonitorpagesortnote"/><xsl:text> </xsl:text><xsl:value-of select="$r/queuemonitorpageselectnote"/></p>
  <form method="post" action="FocusJobAction.class">
    <input type="hidden" name="sessionId" value="{$sid}"/>
    <table class="list">
      <tr>
        <th></th>
        <xsl:call-template name="sort-header"><xsl:with-param name="sort">requestid</xsl:with-param><xsl:with-param name="label" select="$r/queuemonitorpagejobid"/></xsl:call-template>
        <xsl:call-template name="sort-header"><xsl:with-param name="sort">ptid</xsl:with-param><xsl:with-param name="label" select="$r/queuemonitorpagereference"/></xsl:call-template>
        <xsl:call-template name="sort-header"><xsl:with-param name="sort">docname</xsl:with-param><xsl:with-param name="label" select="$r/queuemonitorpagedocumentname"/></xsl:call-template>
        <xsl:call-template name="sort-header"><xsl:with-param name="sort">size</xsl:with-param><xsl:with-param name="label" select="$r/queuemonitorpagesize"/></xsl:call-template>
        <xsl:call-template name="sort-header"><xsl:with-param name="sort">time</xsl:with-param><xsl:with-param name="label" select="$r/queuemonitorpagetime"/></xsl:call-template>
        <xsl:call-template name="sort-header"><xsl:with-param name="sort">pages</xsl:with-param><xsl:with-param name="label" select="$r/queuemonitorpagepages"/></xsl:call-template>
        <th><xsl:value-of select="$r/queuemonitorpageprinterid"/></th>
        <xsl:call-template name="sort-header"><xsl:with-param name="sort">owner</xsl:with-param><xsl:with-param name="label" select="$r/queuemonitorpageowner"/></xsl:call-template>
        <xsl:call-template name="sort-header"><xsl:with-param name="sort">status</xsl:with-param><xsl:with-param name="label" select="$r/queuemonitorpagestatus"/></xsl:call-template>
      </tr>
      <!-- The model's element names: requestname is the owner reference, dir the printer, owner the e-mail. -->
      <xsl:for-each select="$r/printjob-collection/single-job[requestid]">
        <tr>
          <td><input type="checkbox" name="jobId" value="{requestid}">
            <xsl:if test="enablecheckbox = '1'"><xsl:attribute name="disabled">disabled</xsl:attribute></xsl:if></input></td>
          <td><xsl:value-of select="requestid"/></td>
          <td><xsl:value-of select="requestname"/></td>
          <td><xsl:value-of select="documentname"/></td>
          <td><xsl:value-of select="size"/></td>
          <td><xsl:value-of select="time"/></td>
          <td><xsl:value-of select="pages"/></td>
          <td><xsl:value-of select="dir"/></td>
          <td><xsl:value-of select="owner"/></td>
          <td><xsl:value-of select="status"/></td>
        </tr>
      </xsl:for-each>
    </table>
    <xsl:if test="contains($actions, 'print')"><button type="submit" name="action" value="print"><xsl:value-of select="$r/queuemonitorpageprint"/></button></xsl:if>
    <xsl:if test="contains($actions, 'pause')"><button type="submit" name="action" value="pause"><xsl:value-of select="$r/queuemonitorpagepause"/></button></xsl:if>
    <xsl:if test="contains($actions, 'delete')"><button type="submit" name="action" value="delete"><xsl:value-of select="$r/queuemonitorpagedelete"/></button></xsl:if>
  </form>
  <xsl:if test="$r/history"><p><xsl:value-of select="$r/history"/></p></xsl:if>
  <p><xsl:value-of select="$r/queuemonitorpagefinishnote"/></p>
</xsl:template>

</xsl:stylesheet>
