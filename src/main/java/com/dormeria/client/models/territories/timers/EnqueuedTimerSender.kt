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
 * Future that sends a timer newly enqueued from chat as an attack packet as soon as it is constructed.
 */
class EnqueuedTimerSender(private val timer: AttackTimer) : AbstractCompletable<Unit>(), Continuation<Unit> {
    /**
     * start() runs on the constructing thread until its first suspension, so completion can happen
     * before the constructor returns.
     */
    init {
        ::start.startCoroutine(this)
    }

    /**
     * With no dispatcher, code after a suspension resumes on whichever thread resumes the send.
     */
    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    suspend fun start() {
        BusterService.send(ServerboundTerritoryAttackedPacket(timer))
    }

    // Completes this future with the outcome of the send
    override fun resumeWith(result: Result<Unit>) {
        if (result.isFailure)
            raise(result.exceptionOrNull()!!)
        else
            complete(result.getOrThrow())
    }
}
