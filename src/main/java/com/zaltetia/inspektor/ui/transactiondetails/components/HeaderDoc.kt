/*
 * Serializable record holding three text fields that describe one header.
 */
package com.zaltetia.inspektor.ui.transactiondetails.components

import kotlinx.serialization.Serializable

/**
 * kotlinx serialization uses these property names as the encoded keys.
 */
@Serializable
data class HeaderDoc(
    val mdnSlug: String,
    val name: String,
    val summary: String,
)
