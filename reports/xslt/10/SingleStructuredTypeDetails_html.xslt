<?xml version="1.0" encoding="UTF-8"?>
<!-- SingleStructuredTypeDetails report as HTML: the raw report XML (Report, Filter, Object, Detail,
     Section, Head, Row, Cell) as one HTML page. An object's first child is its name; it is also
     the anchor the table of contents page links to. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/Report">
    <html>
      <head>
        <title><xsl:value-of select="@title"/></title>
        <style type="text/css">
          body { font-family: Tahoma, Arial, sans-serif; font-size: small; }
          h1 { color: navy; }
          h2 { color: navy; border-bottom: 1px solid navy; margin-top: 24px; }
          h3 { color: #333366; margin-bottom: 4px; }
          table { border-collapse: collapse; margin-bottom: 8px; }
          th, td { border: 1px solid #999999; padding: 2px 6px; text-align: left; vertical-align: top; }
          th { background-color: #dde3f0; }
          .info { color: #555555; }
        </style>
      </head>
      <body>
        <h1><xsl:value-of select="@title"/></h1>
        <p class="info">
          <xsl:if test="@design != ''">Design: <xsl:value-of select="@design"/><br/></xsl:if>
          <xsl:if test="@model != ''">Model: <xsl:value-of select="@model"/><br/></xsl:if>
          Date: <xsl:value-of select="@date"/>
        </p>
        <xsl:for-each select="Filter">
          <p class="info">Filter: <xsl:value-of select="."/></p>
        </xsl:for-each>
        <xsl:apply-templates select="Object | Section"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="Object">
    <a name="{*[1]}"></a>
    <h2><xsl:value-of select="*[1]"/></h2>
    <xsl:if test="Detail">
      <table>
        <xsl:for-each select="Detail">
          <tr><th><xsl:value-of select="@label"/></th><td><xsl:value-of select="."/></td></tr>
        </xsl:for-each>
      </table>
    </xsl:if>
    <xsl:apply-templates select="Section[Row]"/>
  </xsl:template>

  <xsl:template match="Section">
    <xsl:if test="@title != ''"><h3><xsl:value-of select="@title"/></h3></xsl:if>
    <table>
      <tr><xsl:for-each select="Head/Cell"><th><xsl:value-of select="."/></th></xsl:for-each></tr>
      <xsl:for-each select="Row">
        <tr><xsl:for-each select="Cell"><td><xsl:value-of select="."/></td></xsl:for-each></tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
