<?xml version="1.0" encoding="UTF-8"?>
<!-- SingleStructuredTypeDetails report as PDF: the raw report XML as XSL-FO, which FOP renders
     (java -jar lib/fop.jar -c reports/fop.xconf -xml report_data.xml -xsl <this> -pdf <file>). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:output method="xml" encoding="UTF-8" indent="no"/>

  <!-- wide tables (more than 8 columns) are printed across the page in a smaller type -->
  <xsl:variable name="wide" select="count(//Head[count(Cell) &gt; 8]) &gt; 0"/>

  <xsl:template match="/Report">
    <fo:root font-family="Helvetica">
      <xsl:attribute name="font-size"><xsl:choose><xsl:when test="$wide">6.5pt</xsl:when><xsl:otherwise>9pt</xsl:otherwise></xsl:choose></xsl:attribute>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page"
                               margin-top="1.5cm" margin-bottom="1.5cm" margin-left="1.8cm" margin-right="1.8cm">
          <xsl:attribute name="page-height"><xsl:choose><xsl:when test="$wide">21cm</xsl:when><xsl:otherwise>29.7cm</xsl:otherwise></xsl:choose></xsl:attribute>
          <xsl:attribute name="page-width"><xsl:choose><xsl:when test="$wide">29.7cm</xsl:when><xsl:otherwise>21cm</xsl:otherwise></xsl:choose></xsl:attribute>
          <fo:region-body margin-bottom="1cm"/>
          <fo:region-after extent="0.8cm"/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:static-content flow-name="xsl-region-after">
          <fo:block text-align="end" font-size="8pt" color="#555555">
            <xsl:value-of select="@title"/> - <fo:page-number/>
          </fo:block>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="18pt" font-weight="bold" color="#000080" space-after="6pt"><xsl:value-of select="@title"/></fo:block>
          <xsl:if test="@design != ''"><fo:block color="#555555">Design: <xsl:value-of select="@design"/></fo:block></xsl:if>
          <xsl:if test="@model != ''"><fo:block color="#555555">Model: <xsl:value-of select="@model"/></fo:block></xsl:if>
          <fo:block color="#555555" space-after="8pt">Date: <xsl:value-of select="@date"/></fo:block>
          <xsl:for-each select="Filter"><fo:block color="#555555" space-after="8pt">Filter: <xsl:value-of select="."/></fo:block></xsl:for-each>
          <xsl:apply-templates select="Object | Section"/>
          <xsl:if test="not(Object | Section)"><fo:block/></xsl:if>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="Object">
    <fo:block font-size="13pt" font-weight="bold" color="#000080" space-before="14pt" space-after="4pt"
              border-bottom="0.5pt solid #000080" keep-with-next="always">
      <xsl:value-of select="*[1]"/>
    </fo:block>
    <xsl:for-each select="Detail">
      <fo:block><fo:inline font-weight="bold"><xsl:value-of select="@label"/>: </fo:inline><xsl:value-of select="."/></fo:block>
    </xsl:for-each>
    <xsl:apply-templates select="Section[Row]"/>
  </xsl:template>

  <xsl:template match="Section">
    <xsl:if test="@title != ''">
      <fo:block font-weight="bold" space-before="6pt" space-after="2pt" keep-with-next="always"><xsl:value-of select="@title"/></fo:block>
    </xsl:if>
    <fo:table table-layout="fixed" width="100%" border-collapse="collapse" space-after="4pt">
      <xsl:for-each select="Head/Cell">
        <fo:table-column column-width="proportional-column-width(1)"/>
      </xsl:for-each>
      <fo:table-header>
        <fo:table-row background-color="#dde3f0" font-weight="bold">
          <xsl:for-each select="Head/Cell"><xsl:call-template name="cell"/></xsl:for-each>
        </fo:table-row>
      </fo:table-header>
      <fo:table-body>
        <xsl:for-each select="Row">
          <fo:table-row><xsl:for-each select="Cell"><xsl:call-template name="cell"/></xsl:for-each></fo:table-row>
        </xsl:for-each>
        <xsl:if test="not(Row)">
          <fo:table-row><fo:table-cell number-columns-spanned="{count(Head/Cell)}"><fo:block/></fo:table-cell></fo:table-row>
        </xsl:if>
      </fo:table-body>
    </fo:table>
  </xsl:template>

  <xsl:template name="cell">
    <fo:table-cell border="0.5pt solid #999999" padding="1.5pt">
      <fo:block wrap-option="wrap" hyphenate="false"><xsl:call-template name="breakable"><xsl:with-param name="s" select="."/></xsl:call-template></fo:block>
    </fo:table-cell>
  </xsl:template>

  <!-- the text with a break opportunity (zero width space) after each underscore, so long
       names wrap inside their cells -->
  <xsl:template name="breakable">
    <xsl:param name="s"/>
    <xsl:choose>
      <xsl:when test="contains($s, '_')">
        <xsl:value-of select="substring-before($s, '_')"/><xsl:text>_&#x200B;</xsl:text>
        <xsl:call-template name="breakable"><xsl:with-param name="s" select="substring-after($s, '_')"/></xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$s"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
