<?xml version="1.0" encoding="UTF-8"?>
<!-- One metadata file to one link of list.html: the class's short name, opening its section of details.html. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8" omit-xml-declaration="yes"/>
    <xsl:template match="/*">
        <xsl:variable name="short">
            <xsl:call-template name="short-name">
                <xsl:with-param name="name" select="name()"/>
            </xsl:call-template>
        </xsl:variable>
        <a href="details.html#{name()}" target="details" style="display:block; font-family:Tahoma; font-size:small;"><xsl:value-of select="$short"/></a>
        <xsl:text>&#10;</xsl:text>
    </xsl:template>
    <xsl:template name="short-name">
        <xsl:param name="name"/>
        <xsl:choose>
            <xsl:when test="contains($name, '.')">
                <xsl:call-template name="short-name">
                    <xsl:with-param name="name" select="substring-after($name, '.')"/>
                </xsl:call-template>
            </xsl:when>
            <xsl:otherwise><xsl:value-of select="$name"/></xsl:otherwise>
        </xsl:choose>
    </xsl:template>
</xsl:stylesheet>
