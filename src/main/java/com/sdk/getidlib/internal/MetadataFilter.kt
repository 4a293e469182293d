package com.sdk.getidlib.internal

import com.sdk.getidlib.model.app.metadata.Metadata

/**
 * MetadataFilter is a class for filtering metadata object [Metadata].
 *
 * @constructor Creates MetadataFilter
 */
internal class MetadataFilter {

    /**
     * Filters given [Metadata].
     *
     * Filtering rules:
     * - externalId: strip leading and trailing whitespaces, filter out if empty or too long
     * - filtering entire labelsMap [filterLabelsMap]
     *
     * @param metadata [Metadata] to be filtered
     */
    fun filter(metadata: Metadata?): Metadata? {
        return metadata?.let {
            Metadata(filterExternalId(it.externalId), filterLabelsMap(it.labels))
        }
    }

    /**
     * Filters given Metadata labels map.
     *
     * Filtering rules:
     * - total number of labels must be no more than 31
     * - key must be unique
     * - key length must be <= 256 characters
     * - value length must be <= 256 characters
     * - filter out empty strings and strings with only white characters
     * @param labels [Map<String, String>] to be filtered
     */
    private fun filterLabelsMap(labels: Map<String, String>?): Map<String, String>? {
        if (labels == null || labels.isEmpty()) {
            return null
        }
        val filteredLabelsMap = mutableMapOf<String, String>()
        for (entry in labels) {
            // The size check comes first, so once 31 labels are kept every later entry is dropped,
            // and which ones survive depends on the map's iteration order.
            if (filteredLabelsMap.size < 31 &&
                entry.key.length < 257 &&
                entry.value.length < 257
            ) {
                // Keys and values are only trimmed for the blank check; the stored key and value
                // keep their original whitespace, so " a " is kept as " a ".
                if (entry.key.trim().isNotEmpty() && (entry.value.trim().isNotEmpty()))
                    filteredLabelsMap[entry.key] = entry.value
            }
        }
        // An empty result becomes null, so a map of only blank labels looks the same as no labels.
        return if (filteredLabelsMap.isEmpty()) null else filteredLabelsMap
    }

    /**
     * Filters given String externalId
     *
     * Filtering rules:
     * - trim externalId from leading and trailing whitespaces
     * - trimmed length must be <= 256 characters
     * - filter out empty strings and strings with only white characters
     */
    private fun filterExternalId(externalId: String?): String? {
        val trimmed = externalId?.trim()
        // The 256 limit applies after trimming, so a 260-character id with 4 surrounding spaces is
        // kept.
        return if (trimmed.isNullOrEmpty() || trimmed.length > 256) null else trimmed
    }
}
