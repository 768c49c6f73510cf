package io.lorrevex.onetalk.model.response

/**
 * The reply to updateMultipleJunkStatus. The app reads none of its values.
 */
class UpdateMultipleJunkStatusResponse
