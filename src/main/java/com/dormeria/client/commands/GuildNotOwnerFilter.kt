/*
 * A predicate over member–world pairs that keeps each member whose rank is not OWNER, so a null
 * rank also passes.
 */
package com.dormeria.client.commands

import com.dormeria.buster.api.Guild
import com.dormeria.buster.api.World

private object GuildNotOwnerFilter: ((Pair<Guild.Member,World?>) -> Boolean) by { (member) ->
    member.rank != Guild.Rank.OWNER
}
