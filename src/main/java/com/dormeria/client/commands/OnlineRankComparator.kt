/*
 * Orders pairs by descending member rank using compareValues(b, a); because null counts as
 * smallest there, null ranks sort last.
 */
package com.dormeria.client.commands

import com.dormeria.buster.api.Guild
import com.dormeria.buster.api.World

internal class OnlineRankComparator: Comparator<Pair<Guild.Member,World?>> {
    override fun compare(
        a: Pair<Guild.Member, World?>,
        b: Pair<Guild.Member, World?>
    ): Int = compareValues(b.first.rank, a.first.rank)
}
