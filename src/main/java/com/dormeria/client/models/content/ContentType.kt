/*
 * Describes a kind of content by an id and its ordered stage builders.
 */
package com.dormeria.client.models.content

import net.ixrerex.esl.other.Printable

interface ContentType: List<Stage.Builder>, Printable {
    val id: String
}
