package com.sdk.getidlib.internal

/**
 * The sides of a document to upload; a single-sided document has no back.
 */
class DocumentToUpload(val front: ByteArray, val back: ByteArray?)
