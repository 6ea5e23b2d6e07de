/*
 * Keeps each composable lambda as a val of one object, so it is built once and the same instance
 * can be passed around, not a fresh lambda on each recomposition. Most take no arguments and draw
 * a single icon from Icons. The others wrap menu items in a button, draw a suggestion row or lay
 * out the header cells. The object holds no state but these fields; the header reads the price
 * setting each time it composes.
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
internal object `ComposableSingletons$FitEditorKt` {

    /**
     * Takes no inputs; all tooltip content comes from FitEditorKeyShortcutsTooltip.
     */
    internal val `lambda$-696610704`: @Composable () -> Unit = {
        FitEditorKeyShortcutsTooltip()
    }

    /**
     * The caller supplies the menu items, and this lambda places them inside a button labelled
     * "Fit Actions".
     */
    internal val `lambda$529434129`: @Composable (menuContent: @Composable ActionsMenuScope.() -> Unit) -> Unit =
        { menuContent ->
            ActionsMenuButton("Fit Actions") {
                // menuContent is an extension on ActionsMenuScope, so calling it with no explicit
                // receiver works only because the button's content lambda provides that scope as
                // its receiver.
                menuContent()
            }
        }

    /**
     * Icon-only lambdas like this one are presumably used as the leading visual of an action,
     * since each just emits one icon and nothing else.
     */
    internal val `lambda$-1929103362`: @Composable () -> Unit = {
        Icons.EveItemInfo()
    }

    internal val `lambda$-1593906123`: @Composable () -> Unit = {
        Icons.Copy()
    }

    internal val `lambda$-430324938`: @Composable () -> Unit = {
        Icons.CopyWithOptions()
    }

    internal val `lambda$733256247`: @Composable () -> Unit = {
        Icons.Edit()
    }

    internal val `lambda$1896837432`: @Composable () -> Unit = {
        Icons.Hashtag()
    }

    internal val `lambda$-1234548679`: @Composable () -> Unit = {
        Icons.Prices()
    }

    internal val `lambda$-70967494`: @Composable () -> Unit = {
        Icons.PackForBattle()
    }

    internal val `lambda$1092613691`: @Composable () -> Unit = {
        Icons.LoadCharges()
    }

    internal val `lambda$-2038772420`: @Composable () -> Unit = {
        Icons.OptimizeFit()
    }

    /**
     * Draws a suggested item row from both the item type and its display text, within the caller's
     * RowScope.
     */
    internal val `lambda$546209466`: @Composable RowScope.(EveItemType, String) -> Unit = { itemType, text ->
        DefaultSuggestedEveItemTypeContent(itemType, text)
    }

    internal val `lambda$1074247006`: @Composable RowScope.(EveItemType, String) -> Unit = { itemType, text ->
        DefaultSuggestedEveItemTypeContent(itemType, text)
    }

    /**
     * The item argument is ignored, so any value type works here and only the text is shown.
     */
    internal val `lambda$767670958`: @Composable RowScope.(Any?, String) -> Unit = { _, text ->
        defaultTextItemContent(text)
    }

    internal val `lambda$-918337570`: @Composable () -> Unit = {
        Icons.Delete()
    }

    internal val `lambda$-2019701132`: @Composable () -> Unit = {
        Icons.PlusOne()
    }

    internal val `lambda$1772572253`: @Composable () -> Unit = {
        Icons.MinusOne()
    }

    internal val `lambda$-1033118443`: @Composable () -> Unit = {
        Icons.PlusOne()
    }

    internal val `lambda$-203830653`: @Composable () -> Unit = {
        Icons.MinusOne()
    }

    internal val `lambda$-184087865`: @Composable () -> Unit = {
        Icons.MoveUp()
    }

    internal val `lambda$1499617696`: @Composable () -> Unit = {
        Icons.MoveDown()
    }

    internal val `lambda$1116113182`: @Composable () -> Unit = {
        Icons.Cut()
    }

    internal val `lambda$1572274075`: @Composable () -> Unit = {
        Icons.Copy()
    }

    internal val `lambda$-1141498949`: @Composable () -> Unit = {
        Icons.Paste()
    }

    internal val `lambda$472657147`: @Composable () -> Unit = {
        Icons.Paste()
    }

    internal val `lambda$283472773`: @Composable () -> Unit = {
        Icons.AddToCargo()
    }

    internal val `lambda$-718883585`: @Composable () -> Unit = {
        Icons.EditMutation()
    }

    internal val `lambda$-2144964443`: @Composable () -> Unit = {
        Icons.EditMutation()
    }

    internal val `lambda$1693372456`: @Composable () -> Unit = {
        Icons.RevertMutation()
    }

    internal val `lambda$-1725116946`: @Composable () -> Unit = {
        Icons.EveItemInfo()
    }

    internal val `lambda$-1441687519`: @Composable () -> Unit = {
        Icons.Prices()
    }

    internal val `lambda$66766159`: @Composable () -> Unit = {
        Icons.OpenInNew()
    }

    internal val `lambda$-1635722284`: @Composable () -> Unit = {
        Icons.OpenInNew()
    }

    /**
     * Each cell gets its column index explicitly. Columns 0 to 2 get empty header cells, and the
     * labels start at index 3. Any column added or moved needs its index shifted here too.
     */
    internal val `lambda$-1750465097`: @Composable HeaderRowScope.() -> Unit = {
        EmptyCell(0)
        EmptyCell(1)
        EmptyCell(2)
        TextCell(3, "Power")
        TextCell(4, "CPU")
        TextCell(5, "Range")
        TextCell(6, "Effect")
        // The price column is only shown when enabled in the settings
        AnimatedVisibility(IxlavikContext.settings.prices.showInFitEditor) {
            // When the setting is off, column 7 gets no header cell at all. AnimatedVisibility
            // animates the cell in or out rather than switching it abruptly.
            TextCell(7, "Price")
        }
    }
}
