/*
 * Starts the desktop app: it loads the game data, opens the fit store under the user's home
 * directory, and shows one window. A tab row in that window switches between four screens. The
 * selected screen is kept by name, and both the tab row's index and the content shown are derived
 * from that name. The settings screen writes straight into the shared price settings.
 */
package ixlavik

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import compose.utils.VerticallyCenteredRow
import ixlavik.fitting.Fit
import ixlavik.fitting.FitSerializer
import ixlavik.ui.fiteditor.FitEditorScreen
import ixlavik.ui.graphs.GraphsScreen
import ixlavik.ui.market.MarketScreen
import ixlavik.utils.StoredCollection
import java.io.File

fun main() {
    // Reading the property runs IxlavikContext's initialiser, so the data is parsed before the
    // window opens rather than on first use inside a screen.
    IxlavikContext.eveData
    // The fit storage is created once here and passed down, so every recomposition works with the
    // same instance.
    val fitStorage = StoredCollection(File(System.getProperty("user.home"), ".ixlavik-fit"), FitSerializer)
    application {
        Window(::exitApplication, rememberWindowState(width = 1100.dp, height = 800.dp), title = "Ixlavik") {
            MaterialTheme { IxlavikScreens(fitStorage) }
        }
    }
}

private val screens = listOf("Fit Editor", "Market", "Graphs", "Settings")

@Composable
fun IxlavikScreens(fitStorage: StoredCollection<Unit, Fit>) = Column {
    var screen by remember { mutableStateOf(screens[0]) }
    // indexOf maps the selected name back to its tab position for the indicator.
    TabRow(screens.indexOf(screen)) {
        for (name in screens) {
            Tab(selected = name == screen, onClick = { screen = name }, text = { Text(name) })
        }
    }
    // Any name other than the first three falls through to the settings screen.
    when (screen) {
        "Fit Editor" -> FitEditorScreen(fitStorage)
        "Market" -> MarketScreen()
        "Graphs" -> GraphsScreen()
        else -> SettingsScreen()
    }
}

@Composable
fun SettingsScreen() = Column {
    val prices = IxlavikContext.settings.prices
    VerticallyCenteredRow {
        // Toggling writes to the shared state, which the fit editor and the suggestion rows read
        // when they draw prices.
        Checkbox(prices.showInFitEditor, { prices.showInFitEditor = it })
        Text("Show prices in the fit editor")
    }
    VerticallyCenteredRow {
        Checkbox(prices.showInFitEditorSuggestedItems, { prices.showInFitEditorSuggestedItems = it })
        Text("Show prices of suggested items")
    }
}
