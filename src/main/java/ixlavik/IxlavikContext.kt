/*
 * Holds process-wide state. The game data is loaded when the object is first touched. The price
 * display settings are Compose state, so composables that read them redraw when a setting changes.
 */
package ixlavik

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import eve.data.EveData

object IxlavikContext {

    val eveData = EveData.load()

    val settings = Settings()

    class Settings {
        val prices = PriceSettings()
    }

    class PriceSettings {
        var showInFitEditor by mutableStateOf(true)
        var showInFitEditorSuggestedItems by mutableStateOf(true)
    }
}
