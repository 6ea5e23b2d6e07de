/*
 * Shows an outlined button that opens a dropdown menu of actions. The button and the menu share
 * one remembered DropdownMenuState. The button sets it to open, dismissal closes it, and each menu
 * item closes it before running its action.
 */
package ixlavik.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.DropdownMenuState
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import compose.utils.HSpacer
import compose.utils.close

/**
 * The items of an actions menu; each runs its action and closes the menu.
 */
class ActionsMenuScope(private val menuState: DropdownMenuState) {

    @Composable
    fun Action(text: String, icon: @Composable () -> Unit, action: () -> Unit) =
        DropdownMenuItem(onClick = { menuState.close(); action() }) {
            icon()
            HSpacer(IxlavikTheme.spacing.medium)
            Text(text)
        }
}

@Composable
fun ActionsMenuButton(text: String, content: @Composable ActionsMenuScope.() -> Unit) {
    // remember keeps the same state across recompositions, so the menu's open status survives
    // redraws.
    val menuState = remember { DropdownMenuState() }
    Box {
        OutlinedButton(onClick = { menuState.status = DropdownMenuState.Status.Open(Offset.Zero) }) {
            Text(text)
        }
        DropdownMenu(menuState, onDismissRequest = { menuState.close() }) {
            ActionsMenuScope(menuState).content()
        }
    }
}
