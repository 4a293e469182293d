package com.sdk.getidlib.model.app.auth

/**
 * How the host authenticates a flow: with an SDK [Key] or a ready [Token].
 */
interface AuthInterface
