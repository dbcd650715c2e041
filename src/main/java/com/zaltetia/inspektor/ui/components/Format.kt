package com.zaltetia.inspektor.ui.components

import java.util.Locale

internal enum class Format {
  Json,
  Unknown;

  companion object {

    fun parse(contentType: String?): Format {
      // Lowercased with Locale.ROOT so matching ignores case and does not depend on the device
      // locale; a null content type yields Unknown.
      val contentTypeStr = contentType?.lowercase(Locale.ROOT)?.substringBefore(';')?.trim()

      // Parameters such as a charset are dropped before the media type is matched.
      return when (contentTypeStr) {
        "application/json" -> Json
        else -> Unknown
      }
    }
  }
}
