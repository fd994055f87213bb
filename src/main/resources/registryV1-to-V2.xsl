<?xml version="1.0" encoding="UTF-8"?>
<!--
  registryV1-to-V2.xsl: reads the legacy registry.xml (v1) into the layout of
  the master registry (v2). RegistryHandlerImpl loads the result, flags the
  entries found only here as legacy, and keeps the master's entries for the
  others (matched on alias id + version and product id + release).

  What registry.xml lists is installed: each product/release is an installed
  product alias, each component in it an installed product (written once,
  even when several aliases reference it), each component in that an
  installed component. The alias keeps the Status it was written with when
  it is one the code knows.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns="http://www.bea.com/ns/cie/gpr">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <!-- the products of all releases by "name|version", to write each once -->
  <xsl:key name="product" match="product/release/component"
           use="concat(@name, '|', @version)"/>

  <xsl:template match="/bea-product-information">
    <registry home="{host/@home}" host="{host/@name}">
      <product-aliases>
        <xsl:apply-templates select="host/product/release"/>
      </product-aliases>
      <products>
        <!-- the first occurrence of each product -->
        <xsl:apply-templates select="host/product/release/component[
            generate-id() = generate-id(key('product', concat(@name, '|', @version))[1])]"/>
      </products>
      <jvms/>
    </registry>
  </xsl:template>

  <!-- one product alias -->
  <xsl:template match="release">
    <!-- BeaProductVersion, else level.ServicePackLevel.PatchLevel -->
    <xsl:variable name="version">
      <xsl:choose>
        <xsl:when test="string(@BeaProductVersion)">
          <xsl:value-of select="@BeaProductVersion"/>
        </xsl:when>
        <xsl:otherwise>
          <xsl:value-of select="@level"/>
          <xsl:text>.</xsl:text>
          <xsl:value-of select="@ServicePackLevel"/>
          <xsl:if test="not(string(@ServicePackLevel))">0</xsl:if>
          <xsl:text>.</xsl:text>
          <xsl:value-of select="@PatchLevel"/>
          <xsl:if test="not(string(@PatchLevel))">0</xsl:if>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:variable>

    <!-- a status the code knows (StatusImpl), else installed -->
    <xsl:variable name="status">
      <xsl:choose>
        <xsl:when test="@Status = 'installed' or @Status = 'uninstalled'
                        or @Status = 'notinstalled' or @Status = 'upgraded'">
          <xsl:value-of select="@Status"/>
        </xsl:when>
        <xsl:otherwise>installed</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>

    <product-alias id="{../@name}" version="{$version}" status="{$status}">
      <install-info install-dir="{@InstallDir}"/>
      <xsl:for-each select="component">
        <product-ref product="{@name}" release="{@version}"/>
      </xsl:for-each>
    </product-alias>
  </xsl:template>

  <!-- one product, with its components -->
  <xsl:template match="release/component">
    <product id="{@name}" release="{@version}" status="installed">
      <install-info install-dir="{@InstallDir}"/>
      <xsl:for-each select="component">
        <component id="{@name}" status="installed"/>
      </xsl:for-each>
    </product>
  </xsl:template>

</xsl:stylesheet>
