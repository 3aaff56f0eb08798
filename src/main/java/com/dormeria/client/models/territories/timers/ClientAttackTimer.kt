package com.dormeria.client.models.territories.timers

/**
 * Attack timer that tracks whether it is owned.
 */
interface ClientAttackTimer {
    /**
     * Mutable, so implementations must allow ownership to change after the timer exists.
     */
    var isOwned: Boolean
}
