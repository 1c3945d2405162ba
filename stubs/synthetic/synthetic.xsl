<?xml version="1.0" encoding="UTF-8"?>
<!--
  Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), which runs only on an
  old Kotlin outside Maven. For each res/layout/<layout>.xml it writes the accessors the plugin would give:
  receiver=activity: package kotlinx.android.synthetic.main.<layout>, on Activity, support Fragment and Dialog;
  receiver=view: package kotlinx.android.synthetic.main.<layout>.view, on View.
  The first view of each id is taken; unqualified tags are android.widget.*, View/ViewStub android.view.*.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:android="http://schemas.android.com/apk/res/android">
    <xsl:output method="text" encoding="UTF-8"/>
    <xsl:param name="layout"/>
    <xsl:param name="receiver"/>
    <xsl:key name="byId" match="*[@android:id]" use="@android:id"/>

    <xsl:template match="/">
        <xsl:variable name="name" select="substring-before($layout, '.xml')"/>
        <xsl:text>// Generated at build time by stubs/synthetic/synthetic.xsl from res/layout/</xsl:text>
        <xsl:value-of select="$layout"/>
        <xsl:text>&#10;@file:Suppress("UNCHECKED_CAST", "unused")&#10;package kotlinx.android.synthetic.main.</xsl:text>
        <xsl:value-of select="$name"/>
        <xsl:if test="$receiver = 'view'">.view</xsl:if>
        <xsl:text>&#10;&#10;import com.velterio.design.R&#10;&#10;</xsl:text>
        <xsl:for-each select="//*[@android:id and starts-with(@android:id, '@+id/')
                and generate-id() = generate-id(key('byId', @android:id)[1])
                and local-name() != 'include' and local-name() != 'fragment' and local-name() != 'merge']">
            <xsl:variable name="id" select="substring-after(@android:id, '@+id/')"/>
            <xsl:variable name="type">
                <xsl:choose>
                    <xsl:when test="contains(local-name(), '.')"><xsl:value-of select="local-name()"/></xsl:when>
                    <xsl:when test="local-name() = 'View' or local-name() = 'ViewStub'">android.view.<xsl:value-of select="local-name()"/></xsl:when>
                    <xsl:when test="local-name() = 'WebView'">android.webkit.WebView</xsl:when>
                    <xsl:otherwise>android.widget.<xsl:value-of select="local-name()"/></xsl:otherwise>
                </xsl:choose>
            </xsl:variable>
            <xsl:choose>
                <xsl:when test="$receiver = 'view'">
                    <xsl:value-of select="concat('val android.view.View.', $id, ' get() = findViewById&lt;', $type, '&gt;(R.id.', $id, ')&#10;')"/>
                </xsl:when>
                <xsl:otherwise>
                    <xsl:value-of select="concat('val android.app.Activity.', $id, ' get() = findViewById&lt;', $type, '&gt;(R.id.', $id, ')&#10;')"/>
                    <xsl:value-of select="concat('val android.support.v4.app.Fragment.', $id, ' get() = view!!.findViewById&lt;', $type, '&gt;(R.id.', $id, ')&#10;')"/>
                    <xsl:value-of select="concat('val android.app.Dialog.', $id, ' get() = findViewById&lt;', $type, '&gt;(R.id.', $id, ')&#10;')"/>
                </xsl:otherwise>
            </xsl:choose>
        </xsl:for-each>
    </xsl:template>
</xsl:stylesheet>
