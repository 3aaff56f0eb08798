// Stand-in for Wynntils' chat event (host; plain, called members only).
package com.wynntils.handlers.chat.event

import com.wynntils.core.text.StyledText
import net.neoforged.bus.api.Event
import net.neoforged.bus.api.ICancellableEvent

/** Cancelling it hides the message. */
class ChatMessageReceivedEvent(val originalStyledText: StyledText) : Event(), ICancellableEvent
