// Stand-in for Wynntils' persisted owner marker (host; plain, called members only).
package com.wynntils.core.persisted

interface PersistedOwner
