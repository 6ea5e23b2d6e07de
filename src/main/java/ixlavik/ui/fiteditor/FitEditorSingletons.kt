/*
 * Keeps each fit-editor composable lambda as a val of a singleton object, so each one is built
 * once and every caller passes the same instance. Callers hand these lambdas to widgets as icons,
 * menu buttons, suggestion rows and the grid header. Because the reference never changes, Compose
 * sees an equal parameter on each recomposition. Most entries only forward to a single Icons
 * function. None of them holds state, and they can be used in any order.
 */
package ixlavik.ui.fiteditor

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import compose.widgets.HeaderRowScope
import compose.widgets.TextCell
import compose.widgets.defaultTextItemContent
import eve.data.EveItemType
import ixlavik.IxlavikContext
import ixlavik.ui.ActionsMenuButton
import ixlavik.ui.ActionsMenuScope
import ixlavik.ui.Icons

/**
 * Composable lambdas shared by the fit editor: action icons, menu buttons, suggestion rows and the grid header.
 */
internal object FitEditorSingletons {

    internal val keyShortcutsTooltip: @Composable () -> Unit = {
        FitEditorKeyShortcutsTooltip()
    }

    /**
     * Takes the menu body from the caller and places it inside a button titled "Fit Actions", so
     * this one lambda serves every menu body passed to it.
     */
    internal val fitActionsMenuButton: @Composable (menuContent: @Composable ActionsMenuScope.() -> Unit) -> Unit =
        { menuContent ->
            ActionsMenuButton("Fit Actions") {
                // The call resolves against the ActionsMenuScope receiver that ActionsMenuButton's
                // content lambda provides, so menuContent runs with that scope as its receiver.
                menuContent()
            }
        }

    internal val fitInfoIcon: @Composable () -> Unit = {
        Icons.EveItemInfo()
    }

    internal val copyFitIcon: @Composable () -> Unit = {
        Icons.Copy()
    }

    internal val copyWithOptionsIcon: @Composable () -> Unit = {
        Icons.CopyWithOptions()
    }

    internal val editIcon: @Composable () -> Unit = {
        Icons.Edit()
    }

    internal val hashtagIcon: @Composable () -> Unit = {
        Icons.Hashtag()
    }

    internal val fitPricesIcon: @Composable () -> Unit = {
        Icons.Prices()
    }

    internal val packForBattleIcon: @Composable () -> Unit = {
        Icons.PackForBattle()
    }

    internal val loadChargesIcon: @Composable () -> Unit = {
        Icons.LoadCharges()
    }

    internal val optimizeFitIcon: @Composable () -> Unit = {
        Icons.OptimizeFit()
    }

    internal val suggestedItemContent: @Composable RowScope.(EveItemType, String) -> Unit = { itemType, text ->
        DefaultSuggestedEveItemTypeContent(itemType, text)
    }

    internal val suggestedDroneContent: @Composable RowScope.(EveItemType, String) -> Unit = { itemType, text ->
        DefaultSuggestedEveItemTypeContent(itemType, text)
    }

    /**
     * The first argument is ignored, which is why its type can be Any?; only the text is drawn,
     * with no item icon unlike the two lambdas above.
     */
    internal val suggestedChargeContent: @Composable RowScope.(Any?, String) -> Unit = { _, text ->
        defaultTextItemContent(text)
    }

    internal val deleteIcon: @Composable () -> Unit = {
        Icons.Delete()
    }

    internal val plusOneIcon: @Composable () -> Unit = {
        Icons.PlusOne()
    }

    internal val minusOneIcon: @Composable () -> Unit = {
        Icons.MinusOne()
    }

    /**
     * Draws the same icon as plusOneIcon, but through a separate lambda instance held in its own
     * field.
     */
    internal val plusOneIcon2: @Composable () -> Unit = {
        Icons.PlusOne()
    }

    internal val minusOneIcon2: @Composable () -> Unit = {
        Icons.MinusOne()
    }

    internal val moveUpIcon: @Composable () -> Unit = {
        Icons.MoveUp()
    }

    internal val moveDownIcon: @Composable () -> Unit = {
        Icons.MoveDown()
    }

    internal val cutIcon: @Composable () -> Unit = {
        Icons.Cut()
    }

    internal val copyItemIcon: @Composable () -> Unit = {
        Icons.Copy()
    }

    internal val pasteIcon: @Composable () -> Unit = {
        Icons.Paste()
    }

    internal val pasteIcon2: @Composable () -> Unit = {
        Icons.Paste()
    }

    internal val addToCargoIcon: @Composable () -> Unit = {
        Icons.AddToCargo()
    }

    internal val editMutationIcon: @Composable () -> Unit = {
        Icons.EditMutation()
    }

    internal val editMutationIcon2: @Composable () -> Unit = {
        Icons.EditMutation()
    }

    internal val revertMutationIcon: @Composable () -> Unit = {
        Icons.RevertMutation()
    }

    internal val itemInfoIcon: @Composable () -> Unit = {
        Icons.EveItemInfo()
    }

    internal val itemPricesIcon: @Composable () -> Unit = {
        Icons.Prices()
    }

    internal val openInNewIcon: @Composable () -> Unit = {
        Icons.OpenInNew()
    }

    internal val openInNewIcon2: @Composable () -> Unit = {
        Icons.OpenInNew()
    }

    /**
     * Columns 0 to 2 get empty cells and columns 3 to 6 get titles, so each title sits over the
     * grid column with the same index.
     */
    internal val fitGridHeader: @Composable HeaderRowScope.() -> Unit = {
        EmptyCell(0)
        EmptyCell(1)
        EmptyCell(2)
        TextCell(3, "Power")
        TextCell(4, "CPU")
        TextCell(5, "Range")
        TextCell(6, "Effect")
        // The price column is only shown when enabled in the settings
        AnimatedVisibility(IxlavikContext.settings.prices.showInFitEditor) {
            // With showInFitEditor false the header has only cells 0 to 6; when it is true, column
            // 7 animates in with the title "Price".
            TextCell(7, "Price")
        }
    }
}
