/*
 * Orders member–world pairs by descending rank by comparing b's rank against a's; both ranks must
 * be non-null, since the !! operator throws otherwise.
 */
package com.dormeria.client.commands

import com.dormeria.buster.api.Guild
import com.dormeria.buster.api.World

private class GuildRankComparator: Comparator<Pair<Guild.Member,World?>> {
    override fun compare(
        a: Pair<Guild.Member, World?>,
        b: Pair<Guild.Member, World?>
    ): Int = b.first.rank!!.compareTo(a.first.rank!!)
}
