/*
 * Exposes lookup maps of each resource kind on Res, keyed by the bare resource name. Each public
 * extension property reads a private Lazy delegate, so a map is built once, on first access. Only
 * the drawable map is filled, by _collectCommonMainDrawable0Resources. The string, string-array,
 * plural and font maps are always empty.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.zaltetia.inspektor.inspektor.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

private val allDrawableResourcesDelegate: Lazy<Map<String, DrawableResource>> = lazy {
  val map = mutableMapOf<String, DrawableResource>()
  // The collector fills this map in place and reads each drawable property, so the first access
  // here also creates every drawable's own lazy value.
  _collectCommonMainDrawable0Resources(map)
  map
}

private val allStringResourcesDelegate: Lazy<Map<String, StringResource>> = lazy {
  val map = mutableMapOf<String, StringResource>()
  map
}

private val allStringArrayResourcesDelegate: Lazy<Map<String, StringArrayResource>> = lazy {
  val map = mutableMapOf<String, StringArrayResource>()
  map
}

private val allPluralStringResourcesDelegate: Lazy<Map<String, PluralStringResource>> = lazy {
  val map = mutableMapOf<String, PluralStringResource>()
  map
}

private val allFontResourcesDelegate: Lazy<Map<String, FontResource>> = lazy {
  val map = mutableMapOf<String, FontResource>()
  map
}

/**
 * Every access returns the same cached map instance.
 */
public val Res.allDrawableResources: Map<String, DrawableResource>
  get() = allDrawableResourcesDelegate.value

public val Res.allStringResources: Map<String, StringResource>
  get() = allStringResourcesDelegate.value

public val Res.allStringArrayResources: Map<String, StringArrayResource>
  get() = allStringArrayResourcesDelegate.value

public val Res.allPluralStringResources: Map<String, PluralStringResource>
  get() = allPluralStringResourcesDelegate.value

public val Res.allFontResources: Map<String, FontResource>
  get() = allFontResourcesDelegate.value
