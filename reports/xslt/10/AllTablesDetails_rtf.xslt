<?xml version="1.0" encoding="UTF-8"?>
<!-- AllTablesDetails report as RTF: the raw report XML as an RTF document with a heading per
     object, its details and its sections as tables. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="windows-1252"/>

  <xsl:template match="/Report">
    <xsl:text>{\rtf1\ansi\ansicpg1252\deff0{\fonttbl{\f0\fswiss Arial;}}{\colortbl;\red0\green0\blue128;}&#10;\f0\fs20&#10;</xsl:text>
    <xsl:text>{\pard\sb0\sa120\b\fs32\cf1 </xsl:text><xsl:call-template name="esc"><xsl:with-param name="s" select="@title"/></xsl:call-template><xsl:text>\par}&#10;</xsl:text>
    <xsl:if test="@design != ''"><xsl:text>{\pard Design: </xsl:text><xsl:call-template name="esc"><xsl:with-param name="s" select="@design"/></xsl:call-template><xsl:text>\par}&#10;</xsl:text></xsl:if>
    <xsl:if test="@model != ''"><xsl:text>{\pard Model: </xsl:text><xsl:call-template name="esc"><xsl:with-param name="s" select="@model"/></xsl:call-template><xsl:text>\par}&#10;</xsl:text></xsl:if>
    <xsl:text>{\pard\sa120 Date: </xsl:text><xsl:value-of select="@date"/><xsl:text>\par}&#10;</xsl:text>
    <xsl:for-each select="Filter"><xsl:text>{\pard\sa120 Filter: </xsl:text><xsl:call-template name="esc"><xsl:with-param name="s" select="."/></xsl:call-template><xsl:text>\par}&#10;</xsl:text></xsl:for-each>
    <xsl:apply-templates select="Object | Section"/>
    <xsl:text>}&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="Object">
    <xsl:text>{\pard\sb240\sa120\b\fs26\cf1 </xsl:text><xsl:call-template name="esc"><xsl:with-param name="s" select="*[1]"/></xsl:call-template><xsl:text>\par}&#10;</xsl:text>
    <xsl:for-each select="Detail">
      <xsl:text>{\pard{\b </xsl:text><xsl:call-template name="esc"><xsl:with-param name="s" select="@label"/></xsl:call-template><xsl:text>:} </xsl:text>
      <xsl:call-template name="esc"><xsl:with-param name="s" select="."/></xsl:call-template><xsl:text>\par}&#10;</xsl:text>
    </xsl:for-each>
    <xsl:apply-templates select="Section[Row]"/>
  </xsl:template>

  <xsl:template match="Section">
    <xsl:if test="@title != ''">
      <xsl:text>{\pard\sb120\sa60\b </xsl:text><xsl:call-template name="esc"><xsl:with-param name="s" select="@title"/></xsl:call-template><xsl:text>\par}&#10;</xsl:text>
    </xsl:if>
    <xsl:apply-templates select="Head | Row"/>
    <xsl:text>\pard\par&#10;</xsl:text>
  </xsl:template>

  <!-- one table row; the cells share 9000 twips -->
  <xsl:template match="Head | Row">
    <xsl:variable name="n" select="count(../Head/Cell)"/>
    <xsl:variable name="w" select="floor(9000 div $n)"/>
    <xsl:text>\trowd\trgaph60</xsl:text>
    <xsl:for-each select="Cell">
      <xsl:text>\clbrdrt\brdrs\clbrdrl\brdrs\clbrdrb\brdrs\clbrdrr\brdrs\cellx</xsl:text><xsl:value-of select="$w * position()"/>
    </xsl:for-each>
    <xsl:text>&#10;</xsl:text>
    <xsl:for-each select="Cell">
      <xsl:text>\pard\intbl </xsl:text>
      <xsl:if test="local-name(..) = 'Head'"><xsl:text>\b </xsl:text></xsl:if>
      <xsl:call-template name="esc"><xsl:with-param name="s" select="."/></xsl:call-template>
      <xsl:if test="local-name(..) = 'Head'"><xsl:text>\b0 </xsl:text></xsl:if>
      <xsl:text>\cell&#10;</xsl:text>
    </xsl:for-each>
    <xsl:text>\row&#10;</xsl:text>
  </xsl:template>

  <!-- the text with RTF's \ { } escaped and line breaks as \line -->
  <xsl:template name="esc">
    <xsl:param name="s"/>
    <xsl:choose>
      <xsl:when test="$s = ''"/>
      <xsl:otherwise>
        <xsl:variable name="c" select="substring($s, 1, 1)"/>
        <xsl:choose>
          <xsl:when test="$c = '\' or $c = '{' or $c = '}'"><xsl:value-of select="concat('\', $c)"/></xsl:when>
          <xsl:when test="$c = '&#10;'"><xsl:text>\line </xsl:text></xsl:when>
          <xsl:otherwise><xsl:value-of select="$c"/></xsl:otherwise>
        </xsl:choose>
        <xsl:call-template name="esc"><xsl:with-param name="s" select="substring($s, 2)"/></xsl:call-template>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
