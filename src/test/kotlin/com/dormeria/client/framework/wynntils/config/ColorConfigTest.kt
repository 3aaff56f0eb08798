/*
 * Checks how ColorConfig derives its default value from the field behind a Config.Entry of a
 * Storage object. Config.entries yields the three fields of Colors in declaration order, and each
 * entry goes to ColorConfig with a bare PersistedOwner.
 */
package com.dormeria.client.framework.wynntils.config

import com.dormeria.client.TestGame
import com.dormeria.client.framework.config.Config
import com.dormeria.client.framework.config.Storage
import com.wynntils.core.persisted.PersistedOwner
import net.ixrerex.esl.color.Color
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class ColorConfigTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() = TestGame.start()
    }

    object Colors : Storage {
        var int = 0x11223344
        var color = Color(1, 2, 3, 4)
        var text = "x"
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun `the default converts from an Int or a Color and refuses any other type`() {
        // The cast is unchecked, so the Int and String entries only show their real type when
        // ColorConfig reads the field.
        val (int, color, text) = Config.entries(Colors).map { it as Config.Entry<Color> }
        val owner = object : PersistedOwner {}
        // The Int is read with alpha in its top byte: 0x11223344 gives alpha 0x11 and red, green,
        // blue 0x22, 0x33, 0x44, and Color takes alpha last.
        assertEquals(Color(0x22, 0x33, 0x44, 0x11), ColorConfig(Colors, int, owner).metadata.defaultValue)
        assertEquals(Color(1, 2, 3, 4), ColorConfig(Colors, color, owner).metadata.defaultValue)
        assertThrows(IllegalArgumentException::class.java) { ColorConfig(Colors, text, owner) }
    }
}
