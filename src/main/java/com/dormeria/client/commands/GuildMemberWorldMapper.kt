/*
 * Pairs each guild member with the nullable World that WorldList returns for that member.
 */
package com.dormeria.client.commands

import com.dormeria.buster.api.Guild
import com.dormeria.buster.api.World
import com.dormeria.client.buster.WorldList

private object GuildMemberWorldMapper: ((Guild.Member) -> Pair<Guild.Member, World?>) by { member ->
    member to WorldList[member]
}
