<?xml version="1.0" encoding="UTF-8"?>
<!-- One metadata file to one section of details.html: the class, its parent class (the program adds the
     subclasses after that line), its XML name and tables of its properties and collections. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8" omit-xml-declaration="yes"/>
    <xsl:template match="/*">
        <xsl:text>&#10;</xsl:text>
        <a name="{name()}"></a>
        <xsl:text>&#10;</xsl:text>
        <h3 style="font-family:Tahoma; color:navy;"><xsl:value-of select="name()"/></h3>
        <xsl:text>&#10;</xsl:text>
        <div style="font-family:Tahoma; font-size:small;">
            <xsl:text>&#10;</xsl:text>
            <xsl:text>Parent class : </xsl:text><a href="#{@parentClass}"><xsl:value-of select="@parentClass"/></a>
            <xsl:text>&#10;</xsl:text>
            <br/>XML name : <xsl:value-of select="@xmlName"/>
            <xsl:text>&#10;</xsl:text>
        </div>
        <xsl:text>&#10;</xsl:text>
        <xsl:if test="property">
            <table border="1" cellspacing="0" cellpadding="2" style="font-family:Tahoma; font-size:small;">
                <tr><th>Property</th><th>XML name</th><th>Data type</th><th>Getter</th><th>Setter</th><th>XML type</th></tr>
                <xsl:for-each select="property">
                    <tr>
                        <td><xsl:value-of select="@name"/></td>
                        <td><xsl:value-of select="@xmlName"/></td>
                        <td><xsl:value-of select="@dataType"/></td>
                        <td><xsl:value-of select="@getter"/></td>
                        <td><xsl:value-of select="@setter"/></td>
                        <td><xsl:choose><xsl:when test="@xmlType"><xsl:value-of select="@xmlType"/></xsl:when><xsl:otherwise>attribute</xsl:otherwise></xsl:choose></td>
                    </tr>
                </xsl:for-each>
            </table>
            <xsl:text>&#10;</xsl:text>
        </xsl:if>
        <xsl:if test="collection">
            <br/>
            <table border="1" cellspacing="0" cellpadding="2" style="font-family:Tahoma; font-size:small;">
                <tr><th>Collection</th><th>XML name</th><th>Item XML name</th><th>Data type</th><th>Getter</th><th>Create item</th></tr>
                <xsl:for-each select="collection">
                    <tr>
                        <td><xsl:value-of select="@name"/></td>
                        <td><xsl:value-of select="@xmlName"/></td>
                        <td><xsl:value-of select="@itemXmlName"/></td>
                        <td><xsl:value-of select="@dataType"/></td>
                        <td><xsl:value-of select="@getter"/></td>
                        <td><xsl:value-of select="@createItem"/></td>
                    </tr>
                </xsl:for-each>
            </table>
            <xsl:text>&#10;</xsl:text>
        </xsl:if>
        <hr/>
        <xsl:text>&#10;</xsl:text>
    </xsl:template>
</xsl:stylesheet>
