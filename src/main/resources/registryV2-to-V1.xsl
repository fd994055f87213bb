<?xml version="1.0" encoding="UTF-8"?>
<!--
  registryV2-to-V1.xsl: writes the legacy registry.xml (v1) from the master
  registry (v2, registry.dat). RegistryHandlerImpl.save() runs it after each
  save; registryV1-to-V2.xsl reads the result back.

  Only what is installed is written: installed product aliases, in each the
  installed products it references, in each the installed components.
  Aliases keep id + version and products id + release, so that
  RegistryHandlerImpl.syncRegistries matches them with the master's entries.
  JVMs, install dates and the other v2-only data are not written.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:gpr="http://www.bea.com/ns/cie/gpr"
    exclude-result-prefixes="gpr">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <!-- products by "id|release", as a product-ref names them -->
  <xsl:key name="product" match="gpr:registry/gpr:products/gpr:product"
           use="concat(@id, '|', @release)"/>

  <xsl:template match="/gpr:registry">
    <bea-product-information>
      <host home="{@home}" name="{@host}">
        <xsl:apply-templates
            select="gpr:product-aliases/gpr:product-alias[@status = 'installed']"/>
      </host>
    </bea-product-information>
  </xsl:template>

  <!-- one product alias: "10.3.6.0" gives level 10.3, service pack 6, patch 0;
       the version is padded with ".0" parts so that missing parts read as 0 -->
  <xsl:template match="gpr:product-alias">
    <xsl:variable name="v" select="concat(@version, '.0.0.0.0')"/>
    <xsl:variable name="major" select="substring-before($v, '.')"/>
    <xsl:variable name="r1" select="substring-after($v, '.')"/>
    <xsl:variable name="minor" select="substring-before($r1, '.')"/>
    <xsl:variable name="r2" select="substring-after($r1, '.')"/>
    <xsl:variable name="sp" select="substring-before($r2, '.')"/>
    <xsl:variable name="r3" select="substring-after($r2, '.')"/>
    <xsl:variable name="patch" select="substring-before($r3, '.')"/>

    <!-- the alias's install dir, else the home -->
    <xsl:variable name="dir">
      <xsl:choose>
        <xsl:when test="string(gpr:install-info/@install-dir)">
          <xsl:value-of select="gpr:install-info/@install-dir"/>
        </xsl:when>
        <xsl:otherwise>
          <xsl:value-of select="/gpr:registry/@home"/>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:variable>

    <product format="1.0" name="{@id}">
      <release level="{$major}.{$minor}"
               ServicePackLevel="{$sp}"
               PatchLevel="{$patch}"
               Status="{@status}"
               BeaProductVersion="{@version}"
               InstallDir="{$dir}">
        <!-- the installed products this alias references -->
        <xsl:for-each select="gpr:product-ref">
          <xsl:apply-templates
              select="key('product', concat(@product, '|', @release))[@status = 'installed']"/>
        </xsl:for-each>
      </release>
    </product>
  </xsl:template>

  <!-- one product, with its installed components -->
  <xsl:template match="gpr:product">
    <component name="{@id}" version="{@release}"
               InstallDir="{gpr:install-info/@install-dir}">
      <xsl:for-each select="gpr:component[@status = 'installed']">
        <component name="{@id}"/>
      </xsl:for-each>
    </component>
  </xsl:template>

</xsl:stylesheet>
