/*
 * Marker interface that lets event objects pass through Java serialization; it adds no members.
 */
package com.taptap.sdk.db.data.model

import java.io.Serializable

internal interface SerializableEvent : Serializable
