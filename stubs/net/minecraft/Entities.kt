// Stand-in for Minecraft's entities, positions and boss bars (host; plain, called members only).
@file:Suppress("ClassName", "FunctionName")

package net.minecraft

import com.mojang.authlib.GameProfile
import java.util.UUID

/** Position. */
interface class_2374 {
    fun method_10216(): Double
    fun method_10214(): Double
    fun method_10215(): Double
}

/** Vec3. */
data class class_243(@JvmField val field_1352: Double, @JvmField val field_1351: Double, @JvmField val field_1350: Double) : class_2374 {
    override fun method_10216() = field_1352
    override fun method_10214() = field_1351
    override fun method_10215() = field_1350

    /** closerThan: strictly within [radius] of [pos]. */
    fun method_24802(pos: class_2374, radius: Double): Boolean {
        val dx = field_1352 - pos.method_10216()
        val dy = field_1351 - pos.method_10214()
        val dz = field_1350 - pos.method_10215()
        return dx * dx + dy * dy + dz * dz < radius * radius
    }
}

/** EntityType. */
class class_1299<T>(val name: String) {
    override fun toString() = name

    companion object {
        @JvmField val field_6097 = class_1299<class_1657>("player")
    }
}

/** Entity; the host moves it through [position]. */
open class class_1297(
    private val type: class_1299<*>,
    var position: class_243 = class_243(0.0, 0.0, 0.0),
    var customName: class_2561? = null,
) {
    fun method_19538(): class_243 = position
    fun method_5864(): class_1299<*> = type
    fun method_5797(): class_2561? = customName
}

/** Player. */
open class class_1657(val profile: GameProfile) : class_1297(class_1299.field_6097)

/** LocalPlayer. */
class class_746(profile: GameProfile) : class_1657(profile)

/** BossEvent: only its colour and overlay kinds. */
abstract class class_1259 {
    enum class class_1260 { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
    enum class class_1261 { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }
}

/** ClientboundBossEventPacket with one operation: add when [add] is set, else update name. */
class class_2629(val id: UUID, val name: class_2561, val add: Add? = null) {
    class Add(
        val progress: Float, val color: class_1259.class_1260, val overlay: class_1259.class_1261,
        val darkenScreen: Boolean = false, val playMusic: Boolean = false, val createWorldFog: Boolean = false,
    )

    /**
     * In the game this packet can also remove a bar or change its progress, style or flags, and
     * dispatch calls the matching handler method, but this stub can only dispatch an add or a name
     * update.
     */
    fun method_34091(handler: class_5881) {
        if (add == null) handler.method_34102(id, name)
        else with(add) { handler.method_34103(id, name, progress, color, overlay, darkenScreen, playMusic, createWorldFog) }
    }

    /** Handler. */
    interface class_5881 {
        fun method_34103(
            id: UUID, name: class_2561, progress: Float, color: class_1259.class_1260, overlay: class_1259.class_1261,
            darkenScreen: Boolean, playMusic: Boolean, createWorldFog: Boolean,
        ) {}

        fun method_34102(id: UUID, name: class_2561) {}
    }
}
