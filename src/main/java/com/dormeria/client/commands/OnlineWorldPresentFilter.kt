/*
 * A predicate that keeps only member–world pairs with a non-null world; OnlineMembersCommand uses
 * it to count members as online.
 */
package com.dormeria.client.commands

import com.dormeria.buster.api.Guild
import com.dormeria.buster.api.World

internal object OnlineWorldPresentFilter: ((Pair<Guild.Member,World?>) -> Boolean) by { (_, world) ->
    world != null
}
