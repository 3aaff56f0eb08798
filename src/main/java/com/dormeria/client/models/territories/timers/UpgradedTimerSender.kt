package com.dormeria.client.models.territories.timers

import com.dormeria.buster.protocol.serverbound.ServerboundTerritoryAttackedPacket
import com.dormeria.buster.types.guilds.AttackTimer
import com.dormeria.client.buster.BusterService
import net.ixrerex.esl.future.AbstractCompletable
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * Future that sends a timer that a defense line made trusted as an attack packet as soon as it is
 * constructed.
 */
class UpgradedTimerSender(private val timer: AttackTimer) : AbstractCompletable<Unit>(), Continuation<Unit> {
    /**
     * Sending starts synchronously here, so the future may already be complete when construction
     * ends.
     */
    init {
        ::start.startCoroutine(this)
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    suspend fun start() {
        BusterService.send(ServerboundTerritoryAttackedPacket(timer))
    }

    // Completes this future with the outcome of the send
    override fun resumeWith(result: Result<Unit>) {
        // A failed Result always holds an exception, so this assertion cannot throw.
        if (result.isFailure)
            raise(result.exceptionOrNull()!!)
        else
            complete(result.getOrThrow())
    }
}
