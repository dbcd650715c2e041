/*
 * Res is the root for the generated resources. readBytes and getUri prepend the package's
 * composeResources directory to a relative path. The empty nested objects exist only as receivers
 * for extension properties such as Res.drawable.bell.
 */
package com.zaltetia.inspektor.inspektor.generated.resources

import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public object Res {
  /**
   * The argument is relative to the prefix, so "drawable/bell.png" reads the same file that the
   * bell item lists.
   */
  @OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
  public suspend fun readBytes(path: String): ByteArray =
    readResourceBytes("composeResources/com.zaltetia.inspektor.inspektor.generated.resources/" + path)

  @OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
  public fun getUri(path: String): String =
    getResourceUri("composeResources/com.zaltetia.inspektor.inspektor.generated.resources/" + path)

  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
