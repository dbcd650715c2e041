/*
 * Declares the drawable resources as lazily created DrawableResource values, reachable as
 * extension properties on Res.drawable. Each one has an id of the form "drawable:<name>" and a
 * single ResourceItem pointing at a file under the MD prefix; both png and xml files appear.
 * _collectCommonMainDrawable0Resources reads each property, which creates its value on first use,
 * and stores it in the caller's map under the bare name.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.zaltetia.inspektor.inspektor.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * This prefix is the same one Res.readBytes and Res.getUri prepend, so item paths and relative
 * lookups point at the same directory.
 */
private const val MD: String = "composeResources/com.zaltetia.inspektor.inspektor.generated.resources/"

private val bellDelegate: Lazy<DrawableResource> = lazy {
      // The empty qualifier set gives one variant with no qualifiers. The path expands to MD +
      // "drawable/bell.png".
      DrawableResource(
        "drawable:bell",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/bell.png", -1, -1),
    )
      )
}

public val Res.drawable.bell: DrawableResource by bellDelegate

private val format_indent_increaseDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
        "drawable:format_indent_increase",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/format_indent_increase.xml", -1, -1),
    )
      )
}

public val Res.drawable.format_indent_increase: DrawableResource by format_indent_increaseDelegate

private val inspektorDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
        "drawable:inspektor",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/inspektor.png", -1, -1),
    )
      )
}

public val Res.drawable.inspektor: DrawableResource by inspektorDelegate

private val round_content_copyDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
        "drawable:round_content_copy",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/round_content_copy.xml", -1, -1),
    )
      )
}

public val Res.drawable.round_content_copy: DrawableResource by round_content_copyDelegate

private val round_doneDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
        "drawable:round_done",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/round_done.xml", -1, -1),
    )
      )
}

public val Res.drawable.round_done: DrawableResource by round_doneDelegate

private val wrap_textDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
        "drawable:wrap_text",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/wrap_text.xml", -1, -1),
    )
      )
}

public val Res.drawable.wrap_text: DrawableResource by wrap_textDelegate

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Map keys omit the "drawable:" part of the id, so "bell" maps to the resource whose id is
  // "drawable:bell". A repeated key would overwrite the earlier entry.
  map.put("bell", Res.drawable.bell)
  map.put("format_indent_increase", Res.drawable.format_indent_increase)
  map.put("inspektor", Res.drawable.inspektor)
  map.put("round_content_copy", Res.drawable.round_content_copy)
  map.put("round_done", Res.drawable.round_done)
  map.put("wrap_text", Res.drawable.wrap_text)
}
