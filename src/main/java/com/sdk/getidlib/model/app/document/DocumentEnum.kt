/*
 * Defines six document kinds, each with a lowercase, hyphenated name string separate from its
 * constant name.
 */
package com.sdk.getidlib.model.app.document

enum class DocumentEnum(val documentName: String) {
    PASSPORT("passport"),
    DRIVING_LICENCE("driving-licence"),
    ID_CARD("id-card"),
    RESIDENCE_PERMIT("residence-permit"),
    VOTER_CARD("voter-card"),
    ADDRESS_CARD("address-card")
}
